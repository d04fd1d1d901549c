/*
 * Reads the integer values of the R_FG_VALUE and FG_METER_RESISTANCE defines from header text into
 * static fields that the getters return.
 */
package com.jalrarel.fuelguagetools.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RValue {

	private final static String mRFGValueRe = "#define\\s+R_FG_VALUE\\s+(\\d+)";
	
	private final static String mRPCBValueRe = "#define\\s+FG_METER_RESISTANCE\\s+(\\d+)";
	
	/**
	 * Both values start at 0 and keep their last parsed value when a later parse finds no match.
	 */
	private static int mRFGValue = 0;
	
	private static int mRPCBValue = 0;

	public static void parseRFGValue(String fileContent) {
		Pattern pattern = Pattern.compile(mRFGValueRe);
		Matcher matcher = pattern.matcher(fileContent);
		
		if (matcher.find()) {
			// Only the first match counts, and a digit run too large for int makes Integer.valueOf
			// throw NumberFormatException.
			mRFGValue = Integer.valueOf(matcher.group(1));
		}
	}
	
	public static void parseRPCBValue(String fileContent) {
		Pattern pattern = Pattern.compile(mRPCBValueRe);
		Matcher matcher = pattern.matcher(fileContent);
		
		if (matcher.find()) {
			mRPCBValue = Integer.valueOf(matcher.group(1));
		}
		
	}

	public static int getRFGValue() {
		return mRFGValue;
	}

	public static int getRPCBValue() {
		return mRPCBValue;
	}
}
