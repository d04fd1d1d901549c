package com.jalrarel.fuelguagetools.utils;

import com.jalrarel.fuelguagetools.model.Aggregation;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class Utils {

	/**
	 * Null input returns null, and an empty list fails at get(0). The outer size is always 4, and
	 * each table gets as many row slots as the first list. Column 0 holds DOD and column 1 holds
	 * OCV.
	 */
	public static int[][][] convertList2Array(List<List<Aggregation>> fileValueList) {
		if(fileValueList == null ) return null;
		
		int[][][] batteryProfileTable = new int[4][fileValueList.get(0).size()][];
		for (int i = 0; i < fileValueList.size(); i++) {
			List<Aggregation> list = fileValueList.get(i);
			int[][] row = new int[list.size()][2];
			for (int j = 0; j < list.size(); j++) {
				row[j][0] = list.get(j).DOD;
				row[j][1] = list.get(j).OCV;
				batteryProfileTable[i][j] = row[j];
			}
		}
		return batteryProfileTable;
	}
	
	/**
	 * Returns -99999 when the field is blank or not a number, so callers must test for that value.
	 */
	public static float getValue(JTextField tf) {
		float result = -99999;
		String content = tf.getText().trim();
		if ("".equals(content)) {
			tf.setFocusable(true);
			JOptionPane.showMessageDialog(tf, "The Field is required", "Required Field", JOptionPane.WARNING_MESSAGE);
			return result;
		}

		try {
			result = Float.valueOf(content);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(tf, "Number format is wrong, please re-enter", "Wrong Number", JOptionPane.WARNING_MESSAGE);
			tf.setText("");
			tf.setFocusable(true);
		}
		
		return result;
	}

	public static void printArray(int[][] a) {
		for (int i = 0; i < a.length; i++) {
			int[] nArray = a[i];
			for (int j = 0; j < nArray.length; j++) {
				System.out.print(nArray[j] + "   ");
			}
			System.out.println("");
		}
	}
	
	public static void printArray2Log(int[][] a) {
		String str = "";
		for (int i = 0; i < a.length; i++) {
			int[] nArray = a[i];
			for (int j = 0; j < nArray.length; j++) {
				str += nArray[j] + "   ";
			}
			str += "\n";
		}
		LogUtils.log(str);
	}

	/**
	 * Linear interpolation on the line through (x1, y1) and (x2, y2).
	 * 
	 * @param cn 1 takes m as a y value and returns its x, 2 takes m as an x value and returns its
	 *           y; any other value returns -1
	 */
	public static float interpolation(int x1, int y1, int x2, int y2, float m, int cn) {
		// The division is done in float, so a zero divisor gives Infinity or NaN instead of
		// throwing.
		// Example: (0,0), (10,100), m=50, cn=1 gives 10/100*50 + 0 = 5.
		if (cn == 1) {
			return (x2 - x1) * 1.0F / (y2 - y1) * (m - y1) + x1;
		} else if (cn == 2) {
			return (y2 - y1) * 1.0F / (x2 - x1) * (m - x1) + y1;
		}
		return -1;
	}
}
