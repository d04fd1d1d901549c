/*
 * Reads the four arrays r_profile_t0 to r_profile_t3 from header text into a three-level int array
 * of two-column rows, and writes rows back out as text. parseInstance runs one regex per table.
 * For each table it caches the full source text in FileContentCache, records the type text before
 * the array name in prefix, and then collects the brace pairs.
 */
package com.jalrarel.fuelguagetools.model;

import com.jalrarel.fuelguagetools.exception.FileNotValidException;
import com.jalrarel.fuelguagetools.utils.Consts;
import com.jalrarel.fuelguagetools.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResistanceVoltageTable {

	/** 电阻电压 */
	private int[][][] mResistanceTable;
	public static String[] mRVTRe = new String[4];
	static {
		for (int i = 0; i < mRVTRe.length; i++) {
			// "[i]" in the pattern is a one-digit character class, so index 2 matches
			// r_profile_t2. Group 1 is the capitalized word and spacing before the name, and group
			// 2 is the body up to the first "};".
			mRVTRe[i] = "^([A-Z]\\w+\\s+)r_profile_t[" + i + "]\\[\\]\\s+=.*?\\{(.*?)\\};";
		}
	}
	/**
	 * Set only by the first table found in the first parseInstance call and never reset, so later
	 * parses keep that prefix.
	 */
	public static String prefix = null;
	private static final String PREFIX_ARRAY_NAME = "r_profile_t";
	public final static String mRVArrayRe = "\\{\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\}";
	public static final String[] REPLACE_PREFIXES = new String[] {
		"r_profile_t0 = \n{",
		"r_profile_t1 = \n{",
		"r_profile_t2 = \n{",
		"r_profile_t3 = \n{",
	};
	
	public final static int COLUMN_R = 0;
	public final static int COLUMN_OCV = 1;
	
	/**
	 * Keeps the caller's array reference, so later changes the caller makes to it show through
	 * this object.
	 */
	public ResistanceVoltageTable(int[][][] resistanceTable) {
		super();
		this.mResistanceTable = resistanceTable;
	}

	public static ResistanceVoltageTable parseInstance(String fileContent) {
		List<List<Aggregation>> tempList = new ArrayList<List<Aggregation>>();
		for (int i = 0; i < mRVTRe.length; i++) {
			// MULTILINE lets ^ match at each line start, and DOTALL lets the lazy parts span line
			// breaks.
			Pattern tPattern = Pattern.compile(mRVTRe[i], Pattern.MULTILINE | Pattern.DOTALL);
			Matcher tMatcher = tPattern.matcher(fileContent);
			if (tMatcher.find()) {
				if (prefix == null) {
					prefix = tMatcher.group(1);
				}
				// Table i is cached under Parameters.TEMP[i], so r_profile_t0 goes into the
				// 50-degree slot.
				FileContentCache.setParameterByTmp(FileContentCache.FLAG_RESISTANCE_VOLTAGE_TABLE, Parameters.TEMP[i], tMatcher.group());
				Pattern aPattern = Pattern.compile(mRVArrayRe, Pattern.MULTILINE | Pattern.DOTALL);
				Matcher aMatcher = aPattern.matcher(tMatcher.group(2));
				
				List<Aggregation> itemList = new ArrayList<Aggregation>();
				while (aMatcher.find() ) {
					// Each "{a, b}" pair in the body becomes one row, in source order.
					itemList.add(new Aggregation(Integer.valueOf(aMatcher.group(1)), Integer.valueOf(aMatcher.group(2))));
				}
				tempList.add(itemList);
			} else {
				// One missing table aborts the whole parse with FileNotValidException, which names
				// the header file and the array, such as r_profile_t3.
				throw new FileNotValidException(Consts.FILE_CUST_BATTERY_METER_TABLE, PREFIX_ARRAY_NAME + i);
			}
		}
		return new ResistanceVoltageTable(Utils.convertList2Array(tempList));
	}

	/** First level: 0 = -10, 1 = 0, 2 = 25, 3 = 50 degrees.
		Second level: row number.
		Third level: column 0 - resistance, column 1 - voltage */
	public int[][] getRProfileTableByTemp(int temp) {
		if (temp != 50 && temp != 25 && temp != 0 && temp != -10) {
			throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");
		}

		int pos = temp == -10 ? 0 : temp == 0 ? 1 : temp == 25 ? 2 : 3;
		return mResistanceTable[pos];
	}
	
	public String get(int temp) {
		int[][] rProfileT = getRProfileTableByTemp(temp);
		StringBuffer buff = new StringBuffer();
		// Example: rows {10,20} and {30,40} give "\t{10,20},\n\t{30,40}\n".
		for (int i = 0; i < rProfileT.length; i++) {
			// Only the last row is written without a trailing comma.
			buff.append("\t{" + rProfileT[i][COLUMN_R] + "," + rProfileT[i][COLUMN_OCV] + "}" + (i == rProfileT.length - 1 ? "" : ",") + "\n");
		}
		return buff.toString();
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < this.mResistanceTable.length; i++) {
			buff.append("mResistanceTable" + i + "={\n");
			for (int j = 0; j < this.mResistanceTable[0].length; j++) {
				buff.append("\t{" + mResistanceTable[i][j][0] + "," + mResistanceTable[i][j][1] + "},\n");
			}
			buff.append("};\n\n");
		}
		return buff.toString();
	}
}
