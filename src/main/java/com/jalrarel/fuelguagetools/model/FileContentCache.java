/*
 * Keeps shared static copies of text read from battery meter header files, stored by flag and
 * temperature. The getter and setter use the same slot order: 50 to 0, 25 to 1, 0 to 2 and -10 to
 * 3. That order matches Parameters.TEMP, so a parser looping over that array writes slot i
 * directly. ResistanceVoltageTable.parseInstance and QMaxSysVoltage.parseInstance write here, and
 * nothing is synchronized.
 */
package com.jalrarel.fuelguagetools.model;

public class FileContentCache {

	/** 外部使用时，为便于记忆，请使用此处定义的常量 */
	public final static String FLAG_OLD_BATTERY_PROFILE_METER = "oldBatteryProfileMeter";
	public final static String FLAG_OLD_BATTERY_PROFILE_METER_CURRENT = "oldBatteryProfileMeterCurrent";
	public final static String FLAG_OLD_BATTERY_PROFILE_METER_TABLE = "oldBatteryProfileMeterTable";
	public final static String FLAG_RESISTANCE_VOLTAGE_TABLE = "mResistanceVoltageTable";
	
	public static StringBuffer mBatteryMeterFileContent = new StringBuffer();

	/**
	 * Every four-slot array holds nulls until a matching setParameterByTmp call fills a slot.
	 */
	private static String[] oldBatteryProfileMeter = new String[4];
	private static String[] oldBatteryProfileMeterCurrent = new String[4];
	public static String oldBatteryPesudo1 = "";
	public static String oldQMaxSysVoltage = "";

	public static StringBuffer mBatteryMeterTableFileContent = new StringBuffer();

	private static String[] oldBatteryProfileMeterTable = new String[4];
	private static String[] oldResistanceVoltageTable = new String[4];

	public static final void setParameterByTmp(String flag, int tmp, String content) {
		// Any unsupported temperature throws before the index is computed, so the -1 fallback
		// below is never used.
		if (tmp != -10 && tmp != 0 && tmp != 25 && tmp != 50) {
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");
		}

		// Example: tmp 0 fails the first two tests and gives pos 2.
		int pos = tmp == 50 ? 0 : 
					tmp == 25 ? 1 : 
						tmp == 0 ? 2 : 
							tmp == -10 ? 3 : -1;
		// A flag matching none of the four constants is ignored, and the content is dropped
		// without error.
		if (FLAG_OLD_BATTERY_PROFILE_METER.equals(flag)) {
			oldBatteryProfileMeter[pos] = content;
		} else if (FLAG_OLD_BATTERY_PROFILE_METER_CURRENT.equals(flag)) {
			oldBatteryProfileMeterCurrent[pos] = content;
		} else if (FLAG_OLD_BATTERY_PROFILE_METER_TABLE.equals(flag)) {
			oldBatteryProfileMeterTable[pos] = content;
		} else if (FLAG_RESISTANCE_VOLTAGE_TABLE.equals(flag)) {
			oldResistanceVoltageTable[pos] = content;
		}
	}
	
	public static final String getParameterByTmp(String flag, int tmp) {
		if (tmp != -10 && tmp != 0 && tmp != 25 && tmp != 50) {
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");
		}

		int pos = tmp == 50 ? 0 : 
					tmp == 25 ? 1 : 
						tmp == 0 ? 2 : 
							tmp == -10 ? 3 : -1;

		// An unknown flag falls through to return null, and so does a known slot that was never
		// set.
		if (FLAG_OLD_BATTERY_PROFILE_METER.equals(flag)) {
			return oldBatteryProfileMeter[pos];
		} else if (FLAG_OLD_BATTERY_PROFILE_METER_CURRENT.equals(flag)) {
			return oldBatteryProfileMeterCurrent[pos];
		} else if (FLAG_OLD_BATTERY_PROFILE_METER_TABLE.equals(flag)) {
			return oldBatteryProfileMeterTable[pos];
		} else if (FLAG_RESISTANCE_VOLTAGE_TABLE.equals(flag)) {
			return oldResistanceVoltageTable[pos];
		}

		return null;
	}
}
