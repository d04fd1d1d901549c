/*
 * For each temperature in Parameters.TEMP, finds the open-circuit voltage at which the loaded
 * battery voltage still reaches the target vd, and returns the four results as a new Parameters.
 */
package com.jalrarel.fuelguagetools.argorithm;

import com.jalrarel.fuelguagetools.model.Parameters;
import com.jalrarel.fuelguagetools.model.RValue;
import com.jalrarel.fuelguagetools.model.ResistanceVoltageTable;
import com.jalrarel.fuelguagetools.utils.LogUtils;

public class QuickCalculate {
    public QuickCalculate() {
    }

    public Parameters calculate(Parameters parameters, ResistanceVoltageTable rvTable, float vd) {
        float[] vds = new float[4];

        for (int i = 0; i < vds.length; i++) {
            int tmp = Parameters.TEMP[i];

            LogUtils.log("@@@@@@@@@@@tmp=" + tmp);

            int[][] table = rvTable.getRProfileTableByTemp(tmp);
            float vs = 0.0f;
            float vBat = 0.0f;
            for (int j = table.length - 1; j >= 0; j--) {
                // Subtracts current/1000 times the sum of row resistance, RFG and RPCB from the
                // row's OCV: OCV 3800, current 500, resistance 100 and extras 50 give 3800 -
                // 0.5*150 = 3725.
                vBat = table[j][1] - parameters.getParamterByTmp(tmp) * 1.0f / 1000
                        * (table[j][0] + RValue.getRFGValue() + RValue.getRPCBValue());

                LogUtils.log("ocv=" + table[j][1] + ",current=" + parameters.getParamterByTmp(tmp) + ",r=" + table[j][0]);
                LogUtils.log("vBat=" + vBat);

                if (vd <= vBat) {
                    vs = table[j][1];

                    LogUtils.log("vs=" + vs);

                    break;
                }
            }
            // No row reached vd on the walk up from the last row, so the first row's OCV is used.
            if (vs == 0) {
                vs = table[0][1];

                LogUtils.log("vs(0)=" + vs);
            }
            vds[i] = vs;
        }

        return new Parameters(vds[0], vds[1], vds[2], vds[3]);
    }
}
