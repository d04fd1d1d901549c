/*
 * Unchecked exception for an array that cannot be found in a file; the message names both.
 */
package com.jalrarel.fuelguagetools.exception;

public class FileNotValidException extends CommonException {

	private static final long serialVersionUID = 1L;
	
	public FileNotValidException(String fileName, String arrayName) {
		super("cannot find " + arrayName + " from " + fileName + " file");
	}

}
