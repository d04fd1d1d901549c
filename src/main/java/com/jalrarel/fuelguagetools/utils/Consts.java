/*
 * Header file names, used for example in ResistanceVoltageTable's FileNotValidException to say
 * which file lacked a table.
 */
package com.jalrarel.fuelguagetools.utils;

public class Consts {
	
	public static final String FILE_CUST_BATTERY_METER_TABLE = "cust_battery_meter_table.h";
	public static final String FILE_MT_BATTERY_METER_TABLE = "mt_battery_meter_table.h";
	public static final String FILE_CUST_BATTERY_METER = "cust_battery_meter.h";
	public static final String FILE_MT_BATTERY_METER = "mt_battery_meter.h";

}
