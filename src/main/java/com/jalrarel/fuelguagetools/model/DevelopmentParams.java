/*
 * Holds tuning values in static fields with built-in defaults. When the class loads, values from a
 * params.config file in the working directory replace the defaults. Each line that is neither
 * empty nor starting with '#' is split at '=', and its key is compared case-insensitively with the
 * KEY_ constants; unknown keys are ignored. isConfig becomes true only when the whole file was
 * read without a caught exception. getCustomDODFilterByTmp picks the DOD ceiling for one of the
 * four temperatures.
 */
package com.jalrarel.fuelguagetools.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DevelopmentParams {
	
	private static float hCurrentRatio = 0.98f;
	
	private static float quickModeBootVoltage = 3450f;
	
	private static float dodFilter50 = 80f;
	private static float dodFilter25 = 80f;
	private static float dodFilter0 = 50f;
	private static float dodFilterN10 = 30f;
	
	private static float batteryPesudo1Ceil = 100;
	private static float batteryPesudo1Floor = 0;
	
	public final static String KEY_H_CURRENT_RATIO = "H_CURRENT_RATIO";
	
	/**
	 * Unlike the other keys, this key's text in the config file keeps the KEY_ prefix.
	 */
	public final static String KEY_QUICK_MOD_BOOT_VOLTAGE = "KEY_QUICK_MOD_BOOT_VOLTAGE"; 
	
	public final static String KEY_QUICK_MODE_DOD_CEILING_50 = "QUICK_MODE_DOD_CEILING_50";
	
	public final static String KEY_QUICK_MODE_DOD_CEILING_25 = "QUICK_MODE_DOD_CEILING_25";
	
	public final static String KEY_QUICK_MODE_DOD_CEILING_0 = "QUICK_MODE_DOD_CEILING_0";
	
	public final static String KEY_QUICK_MODE_DOD_CEILING_N_10 = "QUICK_MODE_DOD_CEILING_N_10";
	
	public final static String KEY_SLEA_BATTERY_PESUDO1_CEIL = "SLEA_BATTERY_PESUDO1_CEIL";
	
	public final static String KEY_SLEA_BATTERY_PESUDO1_FLOOR = "SLEA_BATTERY_PESUDO1_FLOOR";
	
	private static final String CONFIG_FILE_NAME = "params.config";
	
	/**
	 * Stays false when the file is absent or when reading stopped on a caught exception.
	 */
	public static boolean isConfig = false;
	
	static {
		// A relative name, so the file is looked up against the process's working directory.
		File file = new File(CONFIG_FILE_NAME);
		if (file.exists()) {
			String line = "";
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				while ((line = br.readLine()) != null) {
					// Lines are tested untrimmed, so "  #x" or a line of spaces is not skipped
					// here. Such lines only fail to match any key.
					if (line.startsWith("#") || "".equalsIgnoreCase(line)) {
						continue;
					}
					// keyValue[1] is the text between the first and second '=', empty for "KEY=", which
					// then fails as a bad number.
					String[] keyValue = line.split("=", -1);
					
					// Keys are not trimmed, so a space before '=' stops the match.
					// Float.parseFloat trims its argument, so spaces around the value are
					// accepted. Example: "h_current_ratio=0.95" sets hCurrentRatio to 0.95.
					if (KEY_H_CURRENT_RATIO.equalsIgnoreCase(keyValue[0])) {
						hCurrentRatio = Float.parseFloat(keyValue[1]);
						System.out.println("hcrrentratio=" + hCurrentRatio);
					} else if (KEY_QUICK_MOD_BOOT_VOLTAGE.equalsIgnoreCase(keyValue[0])) {
						quickModeBootVoltage = Float.parseFloat(keyValue[1]);
						System.out.println("qmbv=" + quickModeBootVoltage);
					} else if(KEY_QUICK_MODE_DOD_CEILING_50.equalsIgnoreCase(keyValue[0])) {
						dodFilter50 = Float.parseFloat(keyValue[1]);
						System.out.println("dodFilter50=" + dodFilter50);
					} else if (KEY_QUICK_MODE_DOD_CEILING_25.equalsIgnoreCase(keyValue[0])) {
						dodFilter25 = Float.parseFloat(keyValue[1]);
						System.out.println("dodFilter25=" + dodFilter25);
					} else if (KEY_QUICK_MODE_DOD_CEILING_0.equalsIgnoreCase(keyValue[0])) {
						dodFilter0 = Float.parseFloat(keyValue[1]);
						System.out.println("dodFilter0=" + dodFilter0);
					} else if (KEY_QUICK_MODE_DOD_CEILING_N_10.equalsIgnoreCase(keyValue[0])) {
						dodFilterN10 = Float.parseFloat(keyValue[1]);
						System.out.println("dodFilterN10=" + dodFilterN10);
					} else if (KEY_SLEA_BATTERY_PESUDO1_CEIL.equalsIgnoreCase(keyValue[0])) {
						batteryPesudo1Ceil = Float.parseFloat(keyValue[1]);
						System.out.println("batteryPesudo1Ceil=" + batteryPesudo1Ceil);
					} else if (KEY_SLEA_BATTERY_PESUDO1_FLOOR.equalsIgnoreCase(keyValue[0])) {
						batteryPesudo1Floor = Float.parseFloat(keyValue[1]);
						System.out.println("batteryPesudo1Floor=" + batteryPesudo1Floor);
					}
				}
				isConfig = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static float getHCurrentRatio() {
		return hCurrentRatio;
	}
	
	public static float getQuickModeBootVoltage() {
		return quickModeBootVoltage;
	}
	
	public static float getQuickModeDOD50() {
		return dodFilter50;
	}
	
	public static float getQuickModeDOD25() {
		return dodFilter25;
	}
	
	public static float getQuickModeDOD0() {
		return dodFilter0;
	}
	
	public static float getQuickModeDODN10() {
		return dodFilterN10;
	}
	
	/**
	 * Maps -10, 0, 25 and 50 to the N10, 0, 25 and 50 DOD ceilings. Any other temperature throws
	 * IllegalArgumentException.
	 */
	public static float getCustomDODFilterByTmp(int tmp) {
		if (tmp != -10 && tmp != 0 && tmp != 25 && tmp != 50) {
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");
		}
		switch (tmp) {
		case -10: {
			return DevelopmentParams.dodFilterN10;
		}
		case 0: {
			return DevelopmentParams.dodFilter0;
		}
		case 25: {
			return DevelopmentParams.dodFilter25;
		}
		case 50: {
			return DevelopmentParams.dodFilter50;
		} 
		}
		return -1;
	} 
	
	public static float getBatteryPesudo1Ceil() {
		return batteryPesudo1Ceil;
	}
	
	public static float getBatteryPesudo1Floor() {
		return batteryPesudo1Floor;
	}

	
	
}
