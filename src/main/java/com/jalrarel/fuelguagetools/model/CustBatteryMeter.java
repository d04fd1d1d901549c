/*
 * Reads the Q_MAX_POS_50, Q_MAX_POS_25, Q_MAX_POS_0 and Q_MAX_NEG_10 defines from header text into
 * a Parameters holder, one value per temperature. The static block builds one regex per name in
 * PREFIXES. parseInstance takes the first integer after each name and records the whole matched
 * define in FileContentCache under the flag for this header and TEMP[i]. A missing define stops
 * parsing with ArgumentNotFoundException, but defines found before it are already cached.
 */
package com.jalrarel.fuelguagetools.model;

import com.jalrarel.fuelguagetools.exception.ArgumentNotFoundException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustBatteryMeter extends Parameters {
	private static final String[] PREFIXES = {"Q_MAX_POS_50", "Q_MAX_POS_25", "Q_MAX_POS_0", "Q_MAX_NEG_10"};
	
	/**
	 * Filled by the static block. Entry i matches the name PREFIXES[i], and parseInstance pairs it
	 * with TEMP[i].
	 */
	public static String[] mCBMRe = new String[4];
	
	public static final String[] REPLACE_PREFIXES = {
									"#define Q_MAX_POS_50 ", 
									"#define Q_MAX_POS_25 ", 
									"#define Q_MAX_POS_0 ", 
									"#define Q_MAX_NEG_10 "};
	
	static {
		for (int i = 0; i < 4; i++) {
			mCBMRe[i] = "#define\\s+" + PREFIXES[i] + "\\s+(\\d+)";
		}
	}
	
	private CustBatteryMeter(int qMaxPos50, int qMaxPos25, int qMaxPos0, int qMaxNeg10) {
		super(qMaxPos50, qMaxPos25, qMaxPos0, qMaxNeg10);
	}
	
	public static CustBatteryMeter parseInstance(String content) throws ArgumentNotFoundException {
		int[] res = new int[4];
		for (int i = 0; i < 4; i++) {
			Pattern pattern = Pattern.compile(mCBMRe[i]);
			Matcher matcher = pattern.matcher(content);
			if (matcher.find()) {
				// Integer.valueOf throws NumberFormatException when the digit run does not fit in
				// an int.
				res[i] = Integer.valueOf(matcher.group(1));
				FileContentCache.setParameterByTmp(FileContentCache.FLAG_OLD_BATTERY_PROFILE_METER, TEMP[i], matcher.group());
			} else {
				throw new ArgumentNotFoundException(PREFIXES[i]);
			}
		}
		return new CustBatteryMeter(res[0], res[1], res[2], res[3]);
	}
	
	/**
	 * The cast drops any fractional part of the stored value. The same holds for the other
	 * getters.
	 */
	public int getQMaxPos50() {
		return (int) mCs50;
	}
	
	public int getQMaxPos25() {
		return (int) mCs25;
	}
	
	public int getQMaxPos0() {
		return (int)mCs0;
	}
	
	public int getQMaxNeg10() {
		return (int)mCsN10;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CustBatteryMeter [mQ_MAX_POS_50=");
		builder.append(mCs50);
		builder.append(", mQ_MAX_POS_25=");
		builder.append(mCs25);
		builder.append(", mQ_MAX_POS_0=");
		builder.append(mCs0);
		builder.append(", mQ_MAX_NEG_10=");
		builder.append(mCsN10);
		builder.append("]");
		return builder.toString();
	}

}
