/*
 * Holds one float for each supported temperature (50, 25, 0 and -10 degrees), with getters,
 * setters and a lookup by temperature value.
 */
package com.jalrarel.fuelguagetools.model;

public class Parameters {

	/**
	 * FileContentCache uses this order for its slots, and ResistanceVoltageTable.parseInstance
	 * uses it to assign a temperature to each table index.
	 */
	public static final int[] TEMP = new int[] { 50, 25, 0, -10 };
	protected float mCs50;
	protected float mCs25;
	protected float mCs0;
	protected float mCsN10;

	public Parameters(){}

	public Parameters(float cs50, float cs25, float cs0, float csN10) {
		mCs50 = cs50;
		mCs25 = cs25;
		mCs0 = cs0;
		mCsN10 = csN10;
	}

	public float getCs50() {
		return mCs50;
	}

	public void setCs50(float cs50) {
		mCs50 = cs50;
	}

	public float getCs25() {
		return mCs25;
	}

	public void setCs25(float cs25) {
		mCs25 = cs25;
	}

	public float getCs0() {
		return mCs0;
	}

	public void setCs0(float cs0) {
		mCs0 = cs0;
	}

	public float getCsN10() {
		return mCsN10;
	}

	public void setCsN10(float csN10) {
		mCsN10 = csN10;
	}

	/**
	 * Unsupported temperatures throw IllegalArgumentException, and the switch covers all four
	 * accepted values, so the trailing return -1 cannot be reached.
	 */
	public float getParamterByTmp(int temp) {
		if (temp != 50 && temp != 25 && temp != 0 && temp != -10)
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");

		switch (temp) {
		case 50:
			return mCs50;
		case 25:
			return mCs25;
		case 0:
			return mCs0;
		case -10:
			return mCsN10;
		}

		return -1;
	}

	@Override
	public String toString() {
		return "Parameters [mCs50=" + mCs50 + ", mCs25=" + mCs25 + ", mCs0=" + mCs0 + ", mCsN10=" + mCsN10 + "]";
	}
}
