/*
 * Reads the four Q_MAX_*_H_CURRENT defines, for 50, 25, 0 and -10, from header text into a
 * Parameters holder. The static block builds one regex per name in PREFIXES. parseInstance takes
 * the first integer after each name and caches the whole matched define in FileContentCache under
 * FLAG_OLD_BATTERY_PROFILE_METER_CURRENT and TEMP[i], so the cached text stays apart from
 * CustBatteryMeter's. A missing define throws ArgumentNotFoundException after the earlier ones
 * have already been cached.
 */
package com.jalrarel.fuelguagetools.model;

import com.jalrarel.fuelguagetools.exception.ArgumentNotFoundException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustBatteryMeterCurrent extends Parameters {
	private static String[] PREFIXES = {"Q_MAX_POS_50_H_CURRENT", "Q_MAX_POS_25_H_CURRENT", "Q_MAX_POS_0_H_CURRENT", "Q_MAX_NEG_10_H_CURRENT"};
	
	/**
	 * Entry i is built from PREFIXES[i] and is paired with TEMP[i] by parseInstance.
	 */
	public static String[] mCBMCRe = new String[4];
	
	public static final String[] REPLACE_PREFIXES = new String[] {
									"#define Q_MAX_POS_50_H_CURRENT ", 
									"#define Q_MAX_POS_25_H_CURRENT ", 
									"#define Q_MAX_POS_0_H_CURRENT ", 
									"#define Q_MAX_NEG_10_H_CURRENT "};
	
	static {
		for (int i = 0; i < 4; i++) {
			mCBMCRe[i] = "#define\\s+" + PREFIXES[i] + "\\s+(\\d+)";
		}
	}
	
	private CustBatteryMeterCurrent(int qMaxPos50, int qMaxPos25, int qMaxPos0, int qMaxNeg10) {
		super(qMaxPos50, qMaxPos25, qMaxPos0, qMaxNeg10);
	}
	
	public static CustBatteryMeterCurrent parseInstance(String content) throws ArgumentNotFoundException {
		int[] res = new int[4];
		for (int i = 0; i < 4; i++) {
			Pattern pattern = Pattern.compile(mCBMCRe[i]);
			Matcher matcher = pattern.matcher(content);
			if (matcher.find()) {
				// Only digits are captured, so a negative value or a decimal value does not match
				// the pattern. A value too large for an int throws NumberFormatException.
				res[i] = Integer.valueOf(matcher.group(1));
				FileContentCache.setParameterByTmp(FileContentCache.FLAG_OLD_BATTERY_PROFILE_METER_CURRENT, TEMP[i], matcher.group());
			} else {
				throw new ArgumentNotFoundException(PREFIXES[i]);
			}
		}
		return new CustBatteryMeterCurrent(res[0], res[1], res[2], res[3]);
	}
	
	/**
	 * The getters truncate the stored values to int.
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
		builder.append("CustBatteryMeterCurrent [mQ_MAX_POS_50=");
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
