/*
 * Finds the first Q_MAX_SYS_VOLTAGE define in header text and caches the whole matched text, not
 * just the number, in FileContentCache.oldQMaxSysVoltage.
 */
package com.jalrarel.fuelguagetools.model;

import com.jalrarel.fuelguagetools.exception.ArgumentNotFoundException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QMaxSysVoltage {

	public final static String REPLACE_PREFIXES = "#define Q_MAX_SYS_VOLTAGE ";
	public final static String mRe =  "#define\\s+Q_MAX_SYS_VOLTAGE\\s+(\\d+)\\.*";

	public static void parseInstance(String fileContent) throws ArgumentNotFoundException {
		Pattern pattern = Pattern.compile(mRe);
		Matcher matcher = pattern.matcher(fileContent);
		
		// group() is the full match, e.g. "#define Q_MAX_SYS_VOLTAGE 100". With no match,
		// ArgumentNotFoundException is thrown and the cached value stays as it was.
		if (matcher.find()) {
			FileContentCache.oldQMaxSysVoltage = matcher.group();
		} else {
			throw new ArgumentNotFoundException("Q_MAX_SYS_VOLTAGE");
		}
	}
}
