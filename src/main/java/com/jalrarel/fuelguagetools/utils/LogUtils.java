/*
 * Sends messages to the log4j root logger at debug level, and because DEBUG is fixed to true,
 * every call reaches the logger.
 */
package com.jalrarel.fuelguagetools.utils;

import org.apache.log4j.Logger;

public class LogUtils {

	public final static Logger logger = Logger.getRootLogger();
	
	public static final boolean DEBUG = true;
	
	public final static void log(String msg) {
		if (!DEBUG)
			return;
		
		logger.debug(msg);
	}
	
}
