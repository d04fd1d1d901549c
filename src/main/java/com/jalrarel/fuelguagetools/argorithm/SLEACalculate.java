/*
 * Turns per-temperature battery profiles into evenly stepped DOD/OCV/R tables and uses them to
 * derive fuel-gauge parameters. calculateNewContinuousDORTable must run first: it fills dorTable
 * with four tables of equal length, one per Parameters.TEMP entry, which
 * calculateNewCustomDORTableByTemp then blends for any temperature. calculateBatteryPesudo1 reads
 * four such tables plus voltages and temperatures, stores per-curve values in pseudo1 and returns
 * the pseudo1 setting and OCV estimates for 0 and -10 degrees. calculateQMaxSysVoltage tests
 * eleven candidate voltages against each curve, with getVbat bisecting over DOD and checkResult
 * classifying the result, then picks one voltage from the truth table.
 */
package com.jalrarel.fuelguagetools.argorithm;

import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.DevelopmentParams;
import com.jalrarel.fuelguagetools.model.DodOcvRTable;
import com.jalrarel.fuelguagetools.model.Parameters;
import com.jalrarel.fuelguagetools.model.RValue;
import com.jalrarel.fuelguagetools.model.ResistanceVoltageTable;
import com.jalrarel.fuelguagetools.utils.LogUtils;
import com.jalrarel.fuelguagetools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:SLEA算法核心算法
 * @Class Name SLEACalculate
 */
public class SLEACalculate {
	/**
	 * Cell codes of the truth table built by calculateQMaxSysVoltage; getVbat maps each
	 * CHECK_RESULT to one of these.
	 */
	private static final int TRUE = 1;
	private static final int HIGH = 2;
	private static final int LOW = 0;

	private enum CHECK_RESULT {TRUE, HIGH, LOW};
	
	
	/**
	 * 电池数据表格
	 * 来自：用户输入
	 */
	private CustBatteryMeterTable batteryProfileMeterTable = null;
	/**
	 * R
	 */
	private ResistanceVoltageTable rTable = null;
	/**
	 * DOD OCV R Table
	 */
	private DodOcvRTable dorTable;
	
	/**
	 * dorTable starts empty and is only filled by calculateNewContinuousDORTable, so that call
	 * must come before any lookup by temperature.
	 */
	public SLEACalculate(CustBatteryMeterTable batteryProfileMeterTable, ResistanceVoltageTable resistanceTable){
		this.batteryProfileMeterTable = batteryProfileMeterTable;
		this.rTable = resistanceTable;
		this.dorTable = new DodOcvRTable();
	}
	
	/**
	 * 计算新的连续的DORTable
	 */
	public void calculateNewContinuousDORTable(){
		// Every curve is cut at the smallest final DOD among the four, so all four tables end up
		// with the same row count and can be blended row by row.
		int minDOD = calculateDORTableLength();
		int[][][] tmp = new int[4][][];
		for(int i=0;i<4;i++){
			tmp[i] = calculateNewContinuousDORTableByTemp(Parameters.TEMP[i], minDOD);
		}
		dorTable.setDORTable(tmp);
		LogUtils.log("----------------------------->oldTempTable\n");
		LogUtils.log(dorTable.toString());
	}
	
	/**
	 * 计算4条曲线中最短dod的长度作为所有的长度
	 * @return 最短dod的长度
	 */
	private int calculateDORTableLength(){
		// -1 marks that no curve has been read yet; each curve's last row is taken as its deepest
		// DOD.
		int min = -1;
		for(int i=0;i<4;i++){
			int[][] array = batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[i]);
			int dod = array[array.length-1][0];
			if(min == -1){
				min = dod;
			}else if(min > dod){
				min = dod;
			}
		}
		return min;
	}
	
	/**
	 * 计算连续的某一温度下的DORTable
	 * @param tmp 温度
	 * @param dodLimit dod上限
	 * @return 连续的某一温度下的DORTable
	 */
	private int[][] calculateNewContinuousDORTableByTemp(int tmp, int dodLimit){
		int[][] oldBatteryTable = batteryProfileMeterTable.getBatteryProfileTableByTmp(tmp);
		// Row i of the R table is read alongside row i of the battery table, so both must list the
		// same DOD rows in the same order.
		int[][] oldRTable = rTable.getRProfileTableByTemp(tmp);
		
		// Holds one entry per integer DOD starting at 0; index is always the next DOD to add and
		// equals the list size.
		List<TableItem> newDORList = new ArrayList<TableItem>();
		int index = 0;
		for(int i=0;i<oldBatteryTable.length;i++){
			int j = i;
			int currentDOD = oldBatteryTable[i][0];
			// A row repeating the DOD just added is skipped, so the first row for each DOD wins.
			if(index-1 == currentDOD){
				//去除相同DOD的项
				continue;
			}else if(dodLimit < currentDOD){
				//超过dod上限
				break;
			}else if(currentDOD != index){
				//线性插值补齐缺失的DOD，再重新处理当前项
				int diff = oldBatteryTable[i][0] - index;
				// The list must hold an entry here, so the profile has to start at DOD 0.
				TableItem prevItem = newDORList.get(index-1);
				for(int k=0;k<diff;k++){
					int prevDOD = prevItem.dod;
					int prevOCV = prevItem.ocv;
					int prevR = prevItem.r;
					int nextDOD = oldBatteryTable[j][0];
					int nextOCV = oldBatteryTable[j][1];
					int nextR = oldRTable[j][0];
					TableItem item = new TableItem();
					item.dod = index;
					// Linear interpolation between the last kept entry and row j. Example: prev
					// (DOD 2, OCV 4100), next (DOD 5, OCV 4070) gives DOD 3 →
					// round(-10*1+4100)=4090 and DOD 4 → 4080.
					item.ocv = Math.round((float)(nextOCV-prevOCV)/(nextDOD-prevDOD)*(item.dod-prevDOD)+prevOCV);
					item.r = Math.round((float)(nextR-prevR)/(nextDOD-prevDOD)*(item.dod-prevDOD)+prevR);
					newDORList.add(index,item);
					index++;
				}
				// Steps back so the same row is read again, now with index equal to its DOD, and
				// is stored by the else branch.
				i--;
			}else{
				TableItem item = new TableItem();
				item.dod = oldBatteryTable[i][0];
				item.ocv = oldBatteryTable[i][1];
				item.r = oldRTable[i][0];
				newDORList.add(index,item);
				index++;
			}
			
		}
		//长度不足时用最后一项补齐
		if(newDORList.size() < dodLimit + 1){
			TableItem tail = newDORList.get(newDORList.size()-1);
			for(int i=newDORList.size();i<dodLimit+1;i++){
				newDORList.add(i, tail);
			}
		}
		System.out.println("newDORList---------->"+newDORList);
		//每隔一项取一项
		int[][] newDORTable = new int[Math.round(((float)dodLimit+1)/2)][3];
		int m=0;
		for(int i=0;i<newDORTable.length;i++){
			TableItem item = newDORList.get(m);
			newDORTable[i][0] = item.dod;
			newDORTable[i][1] = item.ocv;
			newDORTable[i][2] = item.r;
			m+=2;
		}
		
		return newDORTable;
	}
	
	
	/**
	 * 按温度在相邻两条DORTable间插值
	 * @param temp
	 * @return
	 */
	public int[][] calculateNewCustomDORTableByTemp(int temp) {
		// Temperatures at or beyond the range ends take the TEMP[0] or TEMP[3] table unchanged,
		// with no blending.
		if(temp >= 50){
			return dorTable.getDORTableByTemp(Parameters.TEMP[0]);
		}
		if(temp <= -10){
			return dorTable.getDORTableByTemp(Parameters.TEMP[3]);
		}
		int[][] nextDORTable = null;
		int[][] prevDORTable = null;
		int nextTemp = -1,prevTemp = -1;
		int[][] newDORTable = new int[dorTable.getDORTableByTemp(Parameters.TEMP[0]).length][3];
		
		// Scans from TEMP[3] upward; the first entry above temp is the upper bound and the entry
		// after it the lower, matching the ordering implied by the clamps above.
		for(int i=3;i>=0;i--){
			if(temp == Parameters.TEMP[i]){
				return dorTable.getDORTableByTemp(Parameters.TEMP[i]);
			}else if(temp < Parameters.TEMP[i]){
				nextTemp = Parameters.TEMP[i];
				prevTemp = Parameters.TEMP[i+1];
				System.out.println("nextTemp="+nextTemp+",prevTemp="+prevTemp+",tmp="+temp);
				nextDORTable = dorTable.getDORTableByTemp(nextTemp);
				prevDORTable = dorTable.getDORTableByTemp(prevTemp);
				break;
			}
		}
		for(int i=0;i<nextDORTable.length;i++){
			newDORTable[i][0] = nextDORTable[i][0];
			// Per row, OCV and R are blended linearly in temperature while the DOD column is
			// copied. Example: prev 0° OCV 3900, next 25° OCV 4000, temp 10 → (-100)/(-25)*10+3900
			// = 3940.
			newDORTable[i][1] = Math.round((float)(prevDORTable[i][1]-nextDORTable[i][1])/(prevTemp-nextTemp)*(temp-prevTemp)+prevDORTable[i][1]);
			newDORTable[i][2] = Math.round((float)(prevDORTable[i][2]-nextDORTable[i][2])/(prevTemp-nextTemp)*(temp-prevTemp)+prevDORTable[i][2]);
		}
		LogUtils.log("temp="+temp);
		Utils.printArray2Log(newDORTable);
		return newDORTable;
	}

	/**
	 * 根据DOD查OCV、R值
	 * @param table
	 * @param dod
	 * @return
	 */
	public float[] getOCVRByDOD(int[][] table,float dod){
		// Rows are ascending DOD. A dod below the first row leaves both values at -1. A dod past
		// the last row takes that row's OCV and R.
		float currentOCV = -1, currentR = -1;
		float[] ocv_r = new float[2];
		// Scanning from the deepest row, the first row with DOD below dod pairs with the row after
		// it to bracket dod.
		for(int i=table.length-1;i>=0;i--){
			if(table[table.length-1][0] < dod){
				currentOCV = table[table.length-1][1];
				currentR = table[table.length-1][2];
				break;
			}
			if(table[i][0] == dod){
				currentOCV = table[i][1];
				currentR = table[i][2];
				break;
			}
			if(table[i][0] < dod){
				if(i == table.length-1){
					currentOCV = table[i][1];
					currentR = table[i][2];
					break;
				}
				int prevOCV = table[i+1][1];
				int nextOCV = table[i][1];
				int prevR = table[i+1][2];
				int nextR = table[i][2];
				int prevDOD = table[i+1][0];
				int nextDOD = table[i][0];
				// Example: rows (40, 3800) and (42, 3780), dod 41 →
				// (3800-3780)/(40-42)*(41-42)+3780 = 3790.
				currentOCV = (nextOCV-prevOCV)*1.0f/(nextDOD-prevDOD)*(dod-prevDOD)+prevOCV;
				currentR = (nextR-prevR)*1.0f/(nextDOD-prevDOD)*(dod-prevDOD)+prevR;
				break;
			}
			
		}
		ocv_r[0] = currentOCV;
		ocv_r[1] = currentR;
		return ocv_r;
	}
	
	/**
	 * Filled by calculateBatteryPesudo1 with 100 minus the truncated DOD of each curve; the getter
	 * returns this same array.
	 */
	private int[] pseudo1 = new int[4];
	
	public int[] getPseudo1() {
		return pseudo1;
	}

	/**
	 * 计算pesudo1电池参数
	 * @param voltages			4个温度下都电池电压
	 * @param temp				缓存的温度
	 * @param newDORTable		缓存的自定义4条DORTable
	 * @return	pesudo1,OCV-TempPos0,OCV-TempNeg10,Flag-TempPos0,Flag-TempNeg10
	 * 			1.OCV-TempPos0:0度对应的OCV值
	 * 			2.OCV-TempNeg10:-10度对应的OCV值
	 * 			3.Flag-TempPos0:0度对应的OCV值标志。1代表采用电池曲线中的OCV值，0代表采用计算得到的OCV值。
	 * 			4.Flag-TempNeg10:-10度对应的OCV值标志。1代表采用电池曲线中的OCV值，0代表采用计算得到的OCV值。
	 */
	public int[] calculateBatteryPesudo1(float[] voltages, float[] temp, int[][][] newDORTable) {
		//3.获得各条曲线对应的DOD
		float dod0 = getDODByOCV(voltages[0],newDORTable[0]);
		float dod1 = getDODByOCV(voltages[1],newDORTable[1]);
		float dod2 = getDODByOCV(voltages[2],newDORTable[2]);
		float dod3 = getDODByOCV(voltages[3],newDORTable[3]);
		// Truncation before subtracting: DOD 87.6 gives 100-87 = 13.
		pseudo1[0] = 100 - (int)dod0;
		pseudo1[1] = 100 - (int)dod1;
		pseudo1[2] = 100 - (int)dod2;
		pseudo1[3] = 100 - (int)dod3;

		LogUtils.log("pesudo01(DOD):"+dod0+"(HOT)"+","+dod1+"(WARM)"+","+dod2+"(COOL)"+","+dod3+"(COLD)");
		
		float diff0 = 100-dod0;
		float diff1 = 100-dod1;
		// The larger remaining capacity of the first two curves is clamped to the
		// DevelopmentParams bounds, otherwise rounded up, e.g. 12.3 → 13.
		float max = (diff0 > diff1) ? diff0 : diff1;
		float batterypesudo1 = 0.0f;
		if(max >= DevelopmentParams.getBatteryPesudo1Ceil()){
			batterypesudo1 = DevelopmentParams.getBatteryPesudo1Ceil();
		}else if(max <= DevelopmentParams.getBatteryPesudo1Floor()){
			batterypesudo1 = DevelopmentParams.getBatteryPesudo1Floor();
		}else{
			batterypesudo1 = (int)Math.ceil(max);
		}
		
		//4.计算0度时的OCV值
		float dod2Pesudo1 = batterypesudo1 + dod2;
		//COOL曲线上对应的OCV值
		float dod2OCV = getOCVByDOD(dod2Pesudo1, newDORTable[2]);
		
		//5.根据曲线三个点求解0度OCV
		LogUtils.log("25℃ Table=");
		Utils.printArray2Log(batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[1]));
		//100DOD，25度曲线上对应的OCV值
		float dod1OCV = getOCVByDOD(100,batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[1]));
		//ocvTempPos0
		float ocvTemp0 = 0f;
	
		// Value at 0° of the line through (temp[2], dod2OCV) and (25°, dod1OCV). Example: temp 10,
		// OCV 3500, 25° OCV 3400 → (87500-34000)/15 ≈ 3566.7.
		ocvTemp0 = (25*dod2OCV-dod1OCV*temp[2])/(25-temp[2]);
		
		//6.计算-10度时的OCV值
		float dod3Pesudo1 = batterypesudo1 + dod3;
		//COLD曲线上对应的OCV值
		float dod3OCV = getOCVByDOD(dod3Pesudo1, newDORTable[3]);
		//ocvTempPosN10
		float ocvTempN10 = 0f;
		// Both branches extend the line through (0°, ocvTemp0) and (temp[3], dod3OCV) to -10°,
		// anchored at a different end.
		if(temp[3] > 0){
			ocvTempN10 = (ocvTemp0-dod3OCV)*(-10-temp[3])/(0-temp[3])+dod3OCV;
		}else{
			ocvTempN10 = (dod3OCV-ocvTemp0)*(-10)/(temp[3]-0)+ocvTemp0;
		}
		// Row 1 OCV of the TEMP[2] and TEMP[3] profiles caps each estimate; when the estimate is
		// higher, the profile value replaces it and its flag becomes 1.
		float oldOcvTemp0 = batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[2])[1][1];
		float oldOcvTempN10 = batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[3])[1][1];
		int flagTemp0 = 0;
		System.out.println("ocvTemp0="+ocvTemp0+",oldOcvTemp0="+oldOcvTemp0);
		if(ocvTemp0 > oldOcvTemp0){
			ocvTemp0 = batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[2])[1][1];
			flagTemp0 = 1;
		}
		int flagTempN10 = 0;
		System.out.println("ocvTempN10="+ocvTempN10+",oldOcvTempN10="+oldOcvTempN10);
		if(ocvTempN10 > oldOcvTempN10){
			ocvTempN10 = batteryProfileMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[3])[1][1];
			flagTempN10 = 1;
		}
		
		// Five values: rounded pseudo1, the two OCV estimates, then the two flags.
		return new int[]{Math.round(batterypesudo1), Math.round(ocvTemp0), Math.round(ocvTempN10), flagTemp0, flagTempN10};
	}
	
	/**
	 * Classifies currentOCV against a window around the DOD of ocv. Example: DOD 40, pseudo1 13 →
	 * window OCV(53) to OCV(25); above OCV(25) is HIGH, below OCV(53) is LOW.
	 */
	private CHECK_RESULT checkResult(float currentOCV, float ocv, int batteryPesudo1, int[][] table){
		float dod = getDODByOCV(ocv,table);
		// OCV falls as DOD rises, so the window runs from ocvLeft (DOD+pseudo1, capped at 100) up
		// to ocvRight (DOD-15, floored at 0).
		float dodLeft = dod+batteryPesudo1>100?100:dod+batteryPesudo1;
		float dodRight = dod-15<0?0:dod-15;
		float ocvLeft = getOCVByDOD(dodLeft,table);
		float ocvRight = getOCVByDOD(dodRight,table);
		LogUtils.log("****************>customDod="+dod+",currentOCV="+currentOCV+",customOcv="+ocv+",ocvLeft="+ocvLeft+",ocvRight="+ocvRight);
		if(currentOCV>=ocvLeft && currentOCV<=ocvRight){
			LogUtils.log("1****************>customDod="+dod+",currentOCV="+currentOCV+",customOcv="+ocv+",ocvLeft="+ocvLeft+",ocvRight="+ocvRight);
			return CHECK_RESULT.TRUE;
		}else if(currentOCV>ocvRight){
			LogUtils.log("2****************>customDod="+dod+",currentOCV="+currentOCV+",customOcv="+ocv+",ocvLeft="+ocvLeft+",ocvRight="+ocvRight);
			return CHECK_RESULT.HIGH;
		}else{
			LogUtils.log("3****************>customDod="+dod+",currentOCV="+currentOCV+",customOcv="+ocv+",ocvLeft="+ocvLeft+",ocvRight="+ocvRight);
			return CHECK_RESULT.LOW;
		}
	}
	
	/**
	 * 根据OCV查DOD
	 * @param ocv
	 * @param table
	 * @return
	 */
	private float getDODByOCV(float ocv,int[][] table){
		int prevOCV = 0, nextOCV = 0, prevDOD = 0, nextDOD = 0;
		float currentDOD = 0;
		// Rows have DOD rising and OCV falling. An ocv below the last row's OCV clamps to the last
		// DOD; an ocv above every row's OCV ends the loop and returns 0.
		for(int i=table.length-1;i>=0;i--){
			if(table[table.length-1][1] > ocv){
				currentDOD = table[table.length-1][0];
				break;
			}
			if(table[i][1] == ocv){
				currentDOD = table[i][0];
				break;
			}
			if(table[i][1] > ocv){
				prevOCV = table[i+1][1];
				nextOCV = table[i][1];
				prevDOD = table[i+1][0];
				nextDOD = table[i][0];
				// Example: rows (40, 3800) and (42, 3780), ocv 3790 →
				// (40-42)/(3800-3780)*(3790-3780)+42 = 41.
				currentDOD = (nextDOD-prevDOD)*1.0f/(nextOCV-prevOCV)*(ocv-prevOCV)+prevDOD;
				break;
			}
			
		}
		return currentDOD;
	}
	
	/**
	 * 根据DOD查OCV
	 * @param dod
	 * @param table
	 * @return
	 */
	private float getOCVByDOD(float dod,int[][] table){
		int prevOCV = 0, nextOCV = 0, prevDOD = 0, nextDOD = 0;
		float currentOCV = 0;
		// Same bracketing as getOCVRByDOD, but a dod below the first row returns 0 instead of -1.
		for(int i=table.length-1;i>=0;i--){
			if(table[table.length-1][0] < dod){
				currentOCV = table[table.length-1][1];
				break;
			}
			if(table[i][0] == dod){
				currentOCV = table[i][1];
				break;
			}
			if(table[i][0] < dod){
				prevOCV = table[i+1][1];
				nextOCV = table[i][1];
				prevDOD = table[i+1][0];
				nextDOD = table[i][0];
				currentOCV = (nextOCV-prevOCV)*1.0f/(nextDOD-prevDOD)*(dod-prevDOD)+prevOCV;
				break;
			}
			
		}
		return currentOCV;
	}
	
	
	/**
	 * 计算系统电压
	 * @param cv
	 * @param voltages
	 * @return 系统电压
	 */
	public int calculateQMaxSysVoltage(float cv, float[] voltages,float[] currents,int[][][] table, int batteryPesudo1){

		// Row 0 holds eleven candidate voltages; rows 1 to 4 hold each curve's cell code for that
		// candidate.
		int[][] boolMatrix = new int[5][11];
		
		for(int i=0;i<boolMatrix[0].length;i++){
			
			// Candidates run from cv-50 to cv+50 in steps of 10, so column 5 is cv itself; e.g. cv
			// 3400 gives 3350…3450.
			boolMatrix[0][i] = (int)(cv - 50.0f + i*10);
			int prevDOD = 0;
			int nextDOD = 100;
			for(int j=0;j<4;j++){
				LogUtils.log("==============j="+j);
				// Every search starts over the full DOD range 0 to 100.
				int result = getVbat(prevDOD, nextDOD, currents[j], table[j], boolMatrix[0][i], voltages[j], batteryPesudo1);
				boolMatrix[j+1][i] = result;
			}	
			LogUtils.log("Truth Table");
			Utils.printArray2Log(boolMatrix);
		}
		
		int[] countHigh = new int[boolMatrix[0].length];
		int[] countLow = new int[boolMatrix[0].length];
		int[] countTrue = new int[boolMatrix[0].length];
		for(int i=0;i<boolMatrix[0].length;i++){
			for(int j=1;j<boolMatrix.length;j++){
				int item = boolMatrix[j][i];
				if(item == LOW)countLow[i]++;
				else if(item == HIGH)countHigh[i]++;
				else if(item == TRUE)countTrue[i]++;
			}
		}
		
		//1 - 情况：某列4条曲线均为TRUE
		// Priority order: the first all-TRUE column wins. Otherwise, when every column has only
		// TRUE or HIGH, the lowest candidate is used. Otherwise, when every column has only TRUE
		// or LOW, the highest is used. Otherwise the middle column, cv, is used.
		for(int j=0;j<countHigh.length; j++){
			if(countTrue[j] == 4){
				return boolMatrix[0][j];
			}
		}
		
		//2 -　情况：所有列均为TRUE或HIGH
		int count = 0;
		for(int j=0;j<countHigh.length; j++){
			if(countTrue[j]+countHigh[j] == 4)count++;
		}
		// count equals the column count only when no column holds a LOW.
		if(count == countHigh.length){
			return boolMatrix[0][0];
		}
		
		//3 —　情况：所有列均为TRUE或LOW
		count = 0;
		for(int j=countHigh.length-1;j>= 0; j--){
			if(countTrue[j]+countLow[j] == 4)count++;
		}
		if(count == countLow.length){
			return boolMatrix[0][boolMatrix[0].length-1];
		}
		
		//4 -　情况：还需要确定
		return boolMatrix[0][5];
	}

	private int getVbat(float leftDOD, float rightDOD, float current, int[][] table, int iterationV, float customV, int batteryPesudo1) {
		int ret = 0;
		// Midpoint rounded to 0.1 DOD: 0 and 100 give 50.0, then 75.0, 62.5 and so on.
		float currentDOD = Math.round((rightDOD + leftDOD)*10/2)/10.0f;
		LogUtils.log("getVbat-->leftDOD="+leftDOD+",rightDOD="+rightDOD+",currentDOD="+currentDOD);
		// Stops once the interval is under about one DOD, roughly eight halvings from 0–100, and
		// classifies the OCV at the midpoint.
		if(Math.abs(rightDOD - currentDOD) < 0.5f){
			float[] ocv_r = getOCVRByDOD(table,currentDOD);
			CHECK_RESULT result = checkResult(ocv_r[0], customV, batteryPesudo1, table);
			if(result == CHECK_RESULT.HIGH){
				ret = HIGH;
			}else if(result == CHECK_RESULT.LOW){
				ret = LOW;
			}else if(result == CHECK_RESULT.TRUE){
				ret = TRUE;
			}
			return ret;
		}

		float[] ocv_r = getOCVRByDOD(table,currentDOD);
		float allR = ocv_r[1]+RValue.getRFGValue()+RValue.getRPCBValue();
		// Terminal voltage is OCV minus current/1000 times total resistance. Example: OCV 3800,
		// current 500, allR 200 → 3700.
		float vBat = ocv_r[0] - current/1000*allR;
		LogUtils.log("OCV="+ocv_r[0]+",allR="+allR+",current vBat="+vBat);
		float middle = Math.round((rightDOD + leftDOD)*10/2)/10.0f;
		LogUtils.log("iterationV="+iterationV+",vBat="+vBat);
		// Voltage falls as DOD rises, so a voltage above the target searches deeper (middle to
		// right) and one below it searches shallower.
		if(vBat > iterationV){
			ret = getVbat(middle,rightDOD,current, table, iterationV, customV, batteryPesudo1);
		}else if(vBat < iterationV){
			ret = getVbat(leftDOD,middle,current, table, iterationV, customV, batteryPesudo1);
		}else{
			float[] ocv_r1 = getOCVRByDOD(table,currentDOD);
			CHECK_RESULT result = checkResult(ocv_r1[0], customV, batteryPesudo1, table);
			if(result == CHECK_RESULT.HIGH){
				ret = HIGH;
			}else if(result == CHECK_RESULT.LOW){
				ret = LOW;
			}else if(result == CHECK_RESULT.TRUE){
				ret = TRUE;
			}
		}

		return ret;
	}

	/**
	 * One row per integer DOD while a continuous table is built; toString feeds the list dump
	 * printed afterwards.
	 */
	private class TableItem{
		int dod;
		int ocv;
		int r;
		
		@Override
		public String toString() {
			return "[dod="+dod+", ocv="+ocv+", r="+r+"]\n";
		}
		
	}
}
