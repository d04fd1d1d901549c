/*
 * Holds DOD, OCV and resistance rows for four temperatures as [slot][row][column] ints. The slots
 * are ordered 50, 25, 0, -10, the reverse of CustBatteryMeterTable's order.
 */
package com.jalrarel.fuelguagetools.model;

public class DodOcvRTable {
	public final static int COLUMN_DOD = 0;
	public final static int COLUMN_OCV = 1;
	public final static int COLUMN_NEW_R = 2;
	public final static int COLUMN_OLD_R = 0; 
	
	private int[][][] mDodOcvRTable;

	/**
	 * Leaves the table null, so setDORTable must be called before getDORTableByTemp or toString.
	 */
	public DodOcvRTable() {
		super();
	}
	
	public DodOcvRTable(int[][][] dorTable) {
		super();
		this.mDodOcvRTable = dorTable;
	}
	
	public void setDORTable(int[][][] dorTable) {
		this.mDodOcvRTable = dorTable;
	}
	
	/**
	 * Maps 50 to slot 0 and -10 to slot 3. Any other temperature throws IllegalArgumentException.
	 */
	public int[][] getDORTableByTemp(int tmp) {
		if (tmp != -10 && tmp != 0 && tmp != 25 && tmp != 50) {
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");
		}
		int pos = -1;
		switch (tmp) {
		case -10: {
			pos = 3;
			break;
		}
		case 0: {
			pos = 2;
			break;
		}
		case 25: {
			pos = 1;
			break;
		}
		case 50: {
			pos = 0;
			break;
		} 
		}
		return this.mDodOcvRTable[pos];
	}
	
	/**
	 * Reads columns 0 to 2 of each row, so every row needs at least three entries.
	 */
	@Override
	public String toString() {
		String blank="-------------------------------------------------------------\n";
		String msg = "";
		for (int i = 0; i < mDodOcvRTable.length; i++) {
			msg += blank;
			msg += "dorTable[" + i + "]=" + "\n";
			int [][] item = mDodOcvRTable[i];
			for (int j = 0; j < item.length; j++){ 
				msg += ("dod=" + item[j][0] + ",ocv=" + item[j][1] + ",r=" + item[j][2] + "\n");
			}
		}
		return msg;
	}
	
}
