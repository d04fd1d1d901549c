/*
 * Unchecked exception for a setting that is missing from cust_battery_meter.h; the message names
 * the setting and that file.
 */
package com.jalrarel.fuelguagetools.exception;

public class ArgumentNotFoundException extends CommonException {

	private static final long serialVersionUID = 1L;
	
	public ArgumentNotFoundException(String detailType) {
		super("Cannot find " + detailType + " in " + "cust_battery_meter.h");
	}
	
}
