/*
 * Holds the same four temperature values as Parameters, and only toString differs, printing the
 * VoltageParameters label.
 */
package com.jalrarel.fuelguagetools.model;

public class VoltageParameters extends Parameters {

	public VoltageParameters() {
		super();
	}

	public VoltageParameters(float cs50, float cs25, float cs0, float csN10) {
		super(cs50, cs25, cs0, csN10);
	}

	@Override
	public String toString() {
		return "VoltageParameters [mCs50=" + mCs50 + ", mCs25=" + mCs25 + ", mCs0=" + mCs0 + ", mCsN10=" + mCsN10 + "]";
	}
}
