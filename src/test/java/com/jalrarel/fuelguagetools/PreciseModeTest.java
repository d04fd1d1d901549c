/*
 * Runs precise mode from the panel and checks the headers written under newFiles/accurate_result.
 * It then calls the calculation classes directly to check the rescaled tables by temperature.
 * Last, it checks that an empty or malformed field stops the run with a dialog before anything is
 * written. Every test first removes newFiles, so output left by an earlier run cannot satisfy the
 * file checks.
 */
package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrarel.fuelguagetools.argorithm.PreciseCalculate;
import com.jalrarel.fuelguagetools.model.CustBatteryMeter;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.VoltageParameters;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** Four boot voltages give new capacities and rescaled profile tables. */
public class PreciseModeTest {

    private static final String OUT = "newFiles/accurate_result/";

    @Before
    public void clean() throws Exception {
        Gui.cleanOutput();
    }

    @Test
    public void runWritesNewCapacitiesAndTables() throws Exception {
        BatteryProfilePanel panel = Gui.panel("3500", "3500", "3550", "3600");

        Gui.click(panel, "key_run");
        // No ends the run at the success dialog, while the SLEA test answers Yes here to go on to
        // that window.
        String shown = Gui.answer(JOptionPane.NO_OPTION);
        assertTrue(shown, shown.endsWith(Gui.s("key_hint_calculate_success_message")
                + "." + File.separator + "newFiles" + File.separator + "accurate_result"));

        // The last rows at or above each voltage are DOD 95, 95, 90 and 85.
        String meter = Gui.read(OUT + Gui.METER);
        assertTrue(meter.contains("#define Q_MAX_POS_50 2803\n"));
        assertTrue(meter.contains("#define Q_MAX_POS_25 2755\n"));
        assertTrue(meter.contains("#define Q_MAX_POS_0 2430\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10 2040\n"));
        assertTrue(meter.contains("#define Q_MAX_POS_50_H_CURRENT 2747\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10_H_CURRENT 1999\n"));
        // The sample's Chinese comment must come through unchanged, which relies on FileUtil's
        // byte-for-byte ISO-8859-1 round trip.
        assertTrue(meter.contains("/* 电量计参数 */"));
        assertTrue(meter.contains("#define BATTERYPSEUDO1 6\n"));

        // The DODs of the 25 and -10 tables grow by 2900 / 2755 and 2400 / 2040.
        String table = Gui.read(OUT + Gui.TABLE);
        // Stretched DODs can pass 100, as in 105 at 3400 mV here and 118 at 3370 mV in the -10 ℃
        // table.
        assertTrue(table.contains("battery_profile_t2[] = \n{\n\t{0,4330},\n\t{5,4250},\n\t{11,4180},\n"));
        assertTrue(table.contains("\t{105,3400}\n"));
        assertTrue(table.contains("\t{118,3370}\n"));
        assertTrue(table.contains("R_PROFILE_STRUC r_profile_t2[] =\n{\n\t{120, 4330},"));

        // The run also writes a new OCV for each temperature back into the panel's fields.
        assertEquals("3525.0", Gui.text(panel, "textFieldOCVTemp50"));
        assertEquals("3520.0", Gui.text(panel, "textFieldOCVTemp25"));
        assertEquals("3575.0", Gui.text(panel, "textFieldOCVTemp0"));
        assertEquals("3610.0", Gui.text(panel, "textFieldOCVTempN10"));
    }

    @Test
    public void theRescaledTablesAreFoundByTheirTemperature() throws Exception {
        CustBatteryMeter meter = CustBatteryMeter.parseInstance(Gui.read(Gui.sample(Gui.METER).getPath()));
        CustBatteryMeterTable table = CustBatteryMeterTable.parseInstance(Gui.read(Gui.sample(Gui.TABLE).getPath()));
        // calculate returns the PreciseCalculate itself, so its result can be passed straight to
        // getNewBatteryProfileTables.
        PreciseCalculate pc = new PreciseCalculate().calculate(new VoltageParameters(3500, 3500, 3550, 3600), meter, table);

        CustBatteryMeterTable newTable = CustBatteryMeterTable.getNewBatteryProfileTables(meter, pc, table);
        // Row 20 matches the row written to the -10 ℃ file, which shows that lookup by temperature
        // returns the rescaled table and not the original.
        assertArrayEquals(new int[] { 118, 3370 }, newTable.getBatteryProfileTableByTmp(-10)[20]);
        assertArrayEquals(new int[] { 105, 3405 }, newTable.getBatteryProfileTableByTmp(50)[20]);
    }

    @Test
    public void emptyOrWrongFieldsShowTheirDialogAndWriteNothing() throws Exception {
        // The second precise field is left empty.
        BatteryProfilePanel panel = Gui.panel("3500", "", "3550", "3600");

        Gui.click(panel, "key_run");
        assertEquals(Gui.s("key_required_field_title") + ": " + Gui.s("key_required_field_message"),
                Gui.answer(JOptionPane.OK_OPTION));

        // The text 3.5V is not a number, so the run shows a format dialog and clears the field.
        Gui.setText(panel, "textFieldPTemp25", "3.5V");
        Gui.click(panel, "key_run");
        assertEquals(Gui.s("key_wrong_format_title") + ": " + Gui.s("key_wrong_format_message"),
                Gui.answer(JOptionPane.OK_OPTION));
        assertEquals("", Gui.text(panel, "textFieldPTemp25"));
        // Neither stopped run created newFiles, which clean had removed beforehand.
        assertFalse(new File("newFiles").exists());
    }
}
