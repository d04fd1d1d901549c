/*
 * Parses the four battery_profile_t0 to battery_profile_t3 arrays of {DOD, OCV} pairs into an
 * int[4][rows][2] table, and can rescale the DOD column for a new capacity. parseInstance finds
 * each declaration with a multiline regex and caches the whole declaration in FileContentCache by
 * temperature. It keeps the declaration's leading type text in the static prefix, then collects
 * the brace pairs as Aggregation rows and converts them with Utils.convertList2Array.
 * getBatteryProfileTableByTmp maps the temperatures -10, 0, 25 and 50 to slots 0 to 3.
 */
package com.jalrarel.fuelguagetools.model;

import com.jalrarel.fuelguagetools.argorithm.PreciseCalculate;
import com.jalrarel.fuelguagetools.exception.FileNotValidException;
import com.jalrarel.fuelguagetools.utils.Consts;
import com.jalrarel.fuelguagetools.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustBatteryMeterTable {

	private static final String PREFIX_ARRAY_NAME = "battery_profile_t";
	
	/**
	 * Group 1 is a word at a line start beginning with an uppercase letter, plus the whitespace
	 * after it. Group 2 is the text after the first '{' that follows '=', up to the first "};".
	 */
	public static String[] mCBMTRe = new String[4];
	
	/**
	 * Set by the first successful parse only, and kept for later parses, even of other content.
	 */
	public static String prefix = null;
	
	/**
	 * Matches one {dod, ocv} pair of unsigned integers. Entries with a minus sign or a decimal
	 * point do not match and are skipped.
	 */
	public static final String mCBMArrayRe = "\\{\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\}";
	
	public static final String[] REPLACE_PREFIXES = {
						PREFIX_ARRAY_NAME + "0[] = \n{\n",
						PREFIX_ARRAY_NAME + "1[] = \n{\n",
						PREFIX_ARRAY_NAME + "2[] = \n{\n",
						PREFIX_ARRAY_NAME + "3[] = \n{\n"
	};
	
	static {
		for (int i = 0; i < 4; i++) {
			mCBMTRe[i] = "^([A-Z]\\w+\\s+)" + PREFIX_ARRAY_NAME + i + "\\[\\]\\s+=.*?\\{(.*?)\\};";
		}
	}
	
	/**
	 * Indexed [slot][row][COLUMN_DOD or COLUMN_OCV]. The slot comes from the mapping in
	 * getBatteryProfileTableByTmp.
	 */
	private int[][][] mBatteryProfileTable;

	private CustBatteryMeterTable(int[][][] batteryProfileTable) {
		this.mBatteryProfileTable = batteryProfileTable;
	}
	
	/**
	 * Rescales the DOD column of every profile table by the old Q_MAX over the new capacity.
	 * 
	 * @return a new table with the recalculated DOD values and the original OCV values
	 */
	public static CustBatteryMeterTable
			getNewBatteryProfileTables(CustBatteryMeter oldCBM,
					PreciseCalculate pc, CustBatteryMeterTable oldCBMT) {
		// Every slot of the result is sized by slot 0's row count, so all four old slots must have
		// that same length.
		int[][][] table = new int[4][oldCBMT.mBatteryProfileTable[0].length][2];
		CustBatteryMeterTable newCBMT = new CustBatteryMeterTable(table);
		for (int i = 0; i < oldCBMT.mBatteryProfileTable.length; i++) {
			float da = 0.0f;
			float dn = 0.0f;
			// The rows for TEMP[i] go where getBatteryProfileTableByTmp finds them, as in a parsed
			// table.
			int[][] newRows = newCBMT.getBatteryProfileTableByTmp(Parameters.TEMP[i]);
			for (int j = 0; j < oldCBMT.mBatteryProfileTable[i].length; j++) {
				// Example: a Q_MAX of 2000 and an old DOD of 50 give da = 100000. With 2500 from
				// getNqByTmp, dn = 40, which is stored. A zero divisor gives Infinity, and
				// Math.round turns that into Integer.MAX_VALUE.
				da = (int) oldCBM.getParamterByTmp(Parameters.TEMP[i]) 
						* oldCBMT.getBatteryProfileTableByTmp(Parameters.TEMP[i])[j][0];
				dn = da / pc.getNqByTmp(Parameters.TEMP[i]);
				newRows[j][0] = Math.round(dn);
				// OCV is copied unchanged.
				newRows[j][1] = oldCBMT.getBatteryProfileTableByTmp(Parameters.TEMP[i])[j][1];
			}
		}
		return newCBMT;
	}
	
	public static CustBatteryMeterTable parseInstance(String content) {
		List<List<Aggregation>> data = new ArrayList<List<Aggregation>>();
		// at 4 temperatures
		for (int i = 0; i < 4; i++) {
			// ^ matches at any line start and .*? crosses newlines.
			Pattern pattern = Pattern.compile(mCBMTRe[i], Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(content);
			if (matcher.find()) {
				// Only the first match ever seen sets prefix, so its type text applies to every
				// later table.
				if (prefix == null) {
					prefix = matcher.group(1);
				}
				FileContentCache.setParameterByTmp(FileContentCache.FLAG_OLD_BATTERY_PROFILE_METER_TABLE,
						Parameters.TEMP[i], matcher.group());
			} else {
				// The exception is unchecked. It aborts the whole parse, but arrays matched
				// earlier stay cached.
				throw new FileNotValidException(Consts.FILE_CUST_BATTERY_METER_TABLE, PREFIX_ARRAY_NAME + i);
			}
			Pattern arrayRe = Pattern.compile(mCBMArrayRe, Pattern.MULTILINE | Pattern.DOTALL);
			// Pairs are read only from this array's body, in file order.
			Matcher arrayMatcher = arrayRe.matcher(matcher.group(2));
			List<Aggregation> list = new ArrayList<Aggregation>();
			while (arrayMatcher.find()) {
				list.add(new Aggregation(Integer.valueOf(arrayMatcher.group(1)), 
						Integer.valueOf(arrayMatcher.group(2))));
			}
			// data already holds exactly i lists here, so this appends.
			data.add(i, list);
		}
		return new CustBatteryMeterTable(Utils.convertList2Array(data));
	}
	
	

	public final static int COLUMN_DOD = 0;
	public final static int COLUMN_OCV = 1; 

	/**
	 * Maps -10 to 0, 0 to 1, 25 to 2 and 50 to 3. Any other value throws before the switch.
	 */
	public int[][] getBatteryProfileTableByTmp(int tmp) {
		if (tmp != -10 && tmp != 0 && tmp != 25 && tmp != 50) {
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");
		}
		int pos = -1;
		switch (tmp) {
		case -10: {
			pos = 0;
			break;
		}
		case 0: {
			pos = 1;
			break;
		}
		case 25: {
			pos = 2;
			break;
		}
		case 50: {
			pos = 3;
			break;
		} 
		}
		return this.mBatteryProfileTable[pos];
	}

	/**
	 * Formats one temperature's rows as tab-indented C initializer lines, with a comma after every
	 * row but the last. Example: rows {0,4200} and {10,4100} give "\t{0,4200},\n\t{10,4100}\n".
	 * The loop bound is slot 0's length.
	 */
	public String get(int tmp) {
		int[][] t = this.getBatteryProfileTableByTmp(tmp);
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < this.mBatteryProfileTable[0].length; j++) {
			String split=",";
			if (j == t.length - 1)
				split = "";
			sb.append("\t{" + t[j][0] + "," + t[j][1] + "}" + split + "\n");
		}
		return sb.toString();
	}
	
	/**
	 * Debug dump with headings numbered by slot; every row, the last included, ends with a comma.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.mBatteryProfileTable.length; i++) {
			sb.append("battery_profile_table" + i + "={\n");
			for (int j = 0; j < this.mBatteryProfileTable[i].length; j++) {
				sb.append("\t{" + this.mBatteryProfileTable[i][j][0] + "," + this.mBatteryProfileTable[i][j][1] + "},\n");
			}
			sb.append("};\n\n");
		}
		return sb.toString();
	}
}
