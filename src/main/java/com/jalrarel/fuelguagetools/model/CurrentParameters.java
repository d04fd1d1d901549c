/*
 * Parameters subclass whose constructors only forward four per-temperature float values to
 * Parameters.
 */
package com.jalrarel.fuelguagetools.model;

public class CurrentParameters extends Parameters {
	public CurrentParameters() {
	}
	public CurrentParameters(float mCs50, float mCs25, float mCs0,
			float mCsN10) {
		super(mCs50, mCs25, mCs0, mCsN10);
	}

}
