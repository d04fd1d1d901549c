/*
 * Mutable pair holding the DOD and OCV of one profile table row.
 */
package com.jalrarel.fuelguagetools.model;

public class Aggregation {
	public int DOD;
	public int OCV;
	public Aggregation(int dOD, int oCV) {
		super();
		DOD = dOD;
		OCV = oCV;
	}
}
