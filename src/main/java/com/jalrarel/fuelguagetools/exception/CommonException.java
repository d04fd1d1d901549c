/*
 * Unchecked base class for the tool's exceptions. Its toString reports where the exception was
 * thrown instead of reporting its message.
 */
package com.jalrarel.fuelguagetools.exception;

public class CommonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CommonException() {
	}

	public CommonException(String msg) {
		super(msg);
	}

	/**
	 * Returns only the stack frames, one per line as "line, file, class:method". The class name
	 * and the message are left out.
	 */
	@Override
	public String toString() {
		StackTraceElement[] elements = this.getStackTrace();
		StringBuffer sb = new StringBuffer();
		for (StackTraceElement e : elements) {
			sb.append(e.getLineNumber() + "\t" + e.getFileName() +"\t" + e.getClassName() 
					+ ":" + e.getMethodName() + "\n");
		}
		return sb.toString();
	}
	
}
