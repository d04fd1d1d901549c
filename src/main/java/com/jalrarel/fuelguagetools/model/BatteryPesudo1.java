/*
 * Finds the BATTERYPSEUDO1 define in header text and stores the matched text in
 * FileContentCache.oldBatteryPesudo1. If the define is absent, it throws ArgumentNotFoundException
 * and leaves the cache unchanged.
 */
package com.jalrarel.fuelguagetools.model;

import com.jalrarel.fuelguagetools.exception.ArgumentNotFoundException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatteryPesudo1 {
	
	public static final String mRe = "#define\\s+BATTERYPSEUDO1\\s+(\\d+)\\.*";
	
	public static final String REPLACE_PREFIXES = "#define BATTERYPSEUDO1 ";
	
	public static void parseInstance(String content) throws ArgumentNotFoundException {
		Pattern pattern = Pattern.compile(mRe);
		Matcher matcher = pattern.matcher(content);
		// find() takes the first occurrence. The stored text runs from #define through the digits
		// and any directly following dots, not to the end of the line.
		if (matcher.find()) {
			FileContentCache.oldBatteryPesudo1 = matcher.group();
		} else {
			throw new ArgumentNotFoundException("BATTERYPSEUDO1");
		}
	}
	
}
