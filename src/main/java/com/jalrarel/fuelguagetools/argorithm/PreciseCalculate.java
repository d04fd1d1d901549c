/*
 * Turns per-temperature voltages into a depth of discharge (DOD) read from each battery profile
 * table, then into charge amounts and open-circuit voltages (OCV). calculate must run first: it
 * stores the table, fills ds with one DOD per Parameters.TEMP entry and derives nqs from the meter
 * values. getNqByTmp and getOCV only read that stored state, which each calculate call overwrites.
 */
package com.jalrarel.fuelguagetools.argorithm;

import com.jalrarel.fuelguagetools.BatteryProfilePanel;
import com.jalrarel.fuelguagetools.model.CustBatteryMeter;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.DevelopmentParams;
import com.jalrarel.fuelguagetools.model.Parameters;

public class PreciseCalculate {

    /**
     * One result per temperature, in Parameters.TEMP order; all zero until calculate runs.
     */
    private int[] nqs = new int[4];

    private CustBatteryMeter meter;

    private CustBatteryMeterTable mMeterTable;

    private float[] ds;

    /**
     * Maps -10, 0, 25 and 50 to nqs indexes 3, 2, 1 and 0; any other temperature throws.
     */
    public int getNqByTmp(int tmp) {
        if (tmp != -10 && tmp != 0 && tmp != 25 && tmp != 50)
            throw new IllegalArgumentException("Temperature must be -10, 0, 25, 50");

        int pos = -1;
        switch (tmp) {
            case -10:
                pos = 3;
                break;
            case 0:
                pos = 2;
                break;
            case 25:
                pos = 1;
                break;
            case 50:
                pos = 0;
                break;
            default:
                break;
        }

        return nqs[pos];
    }

    public PreciseCalculate calculate(Parameters voltage, CustBatteryMeter meter, CustBatteryMeterTable table) {
        if (meter == null || table == null)
            throw new IllegalArgumentException("arguments ara not allowed to be null");

        this.meter = meter;
        mMeterTable = table;

        ds = getDs(voltage, table);

        for (int i = 0; i < nqs.length; i++) {
            // The DOD is a percentage of the meter value at that temperature: 2000 with a DOD of
            // 15 gives round(2000*15/100) = 300.
            nqs[i] = Math.round(meter.getParamterByTmp(Parameters.TEMP[i]) * ds[i] / 100.0f);
        }

        return this;
    }

    public float[] getOCV() {
        if (ds == null)
            throw new IllegalStateException("calculate must be called first");

        // check whether table is erro
        if (mMeterTable == null)
            throw new IllegalStateException("cust_battery_meter_table.h parse error");

        float[] ocvs = new float[4];
        for (int i = 0; i < ocvs.length; i++) {
            ocvs[i] = getOCVByDOD(ds[i], mMeterTable.getBatteryProfileTableByTmp(Parameters.TEMP[i]));
        }
        return ocvs;
    }

    /**
     * Walks back from the last row. A DOD above the last row returns that row's OCV, and an exact
     * match returns its own OCV. Otherwise the first row with a smaller DOD is interpolated with
     * the next row: rows (10, 3900) and (20, 3800) at DOD 15 give 3800 +
     * (3900-3800)/(10-20)*(15-20) = 3850. A DOD below every row returns 0.
     */
    private float getOCVByDOD(float dod, int[][] table) {
        int prevOCV = 0;
        int nextOCV = 0;
        int prevDOD = 0;
        int nextDOD = 0;
        float currentOCV = 0.0f;
        for (int i = table.length - 1; i >= 0; i--) {
            if (table[table.length - 1][0] < dod) {
                currentOCV = table[table.length - 1][1];
                break;
            } else if (table[i][0] == dod) {
                currentOCV = table[i][1];
                break;
            } else if (table[i][0] < dod) {
                prevOCV = table[i + 1][1];
                nextOCV = table[i][1];
                prevDOD = table[i + 1][0];
                nextDOD = table[i][0];
                currentOCV = (nextOCV - prevOCV) * 1.f / (nextDOD - prevDOD) * (dod - prevDOD) + prevOCV;
                break;
            }
        }

        return currentOCV;
    }

    private float[] getDs(Parameters voltage, CustBatteryMeterTable table) {
        float[] ds = new float[4];
        for (int k = 0; k < 4; k++) {
            int[][] batteryProfileTk = table.getBatteryProfileTableByTmp(Parameters.TEMP[k]);
            int tableLength = batteryProfileTk.length;

            float vs = voltage.getParamterByTmp(Parameters.TEMP[k]);
            ds[k] = 0;
            // Walking up from the last row, the first row whose OCV is at or above the voltage
            // supplies the DOD; if none qualifies, the DOD stays 0.
            for (int i = tableLength - 1; i >= 0; i--) {
                if (vs <= batteryProfileTk[i][1]) {
                    ds[k] = batteryProfileTk[i][0];
                    break;
                }
            }

            // apply dod filter
            if (BatteryProfilePanel.getQuickCalculateDODFilter()
                    && ds[k] < DevelopmentParams.getCustomDODFilterByTmp(Parameters.TEMP[k])) {
                // With the panel's filter flag on and the DOD below the custom limit, the same
                // backward walk takes the largest row DOD not above that limit; with no such row
                // the DOD is unchanged.
                for (int i = tableLength - 1; i >= 0; i--) {
                    if (DevelopmentParams.getCustomDODFilterByTmp(Parameters.TEMP[k]) >= batteryProfileTk[i][0]) {
                        ds[k] = batteryProfileTk[i][0];
                        break;
                    }
                }
            }
        }
        return ds;
    }
}
