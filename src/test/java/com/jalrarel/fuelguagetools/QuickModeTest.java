package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.junit.Test;

/** Boot currents and the boot voltage give new capacities through the r_profile tables. */
public class QuickModeTest {

    @Test
    public void runTurnsCurrentsIntoVoltagesAndAppliesTheDodCeilings() throws Exception {
        Gui.cleanOutput();
        BatteryProfilePanel panel = Gui.panel("300", "500", "800", "1500");
        Gui.selectQuickTab(panel);
        assertEquals("3450.0", Gui.text(panel, "textFieldBootVoltage"));

        Gui.click(panel, "key_run");
        String shown = Gui.answer(JOptionPane.NO_OPTION);
        assertTrue(shown, shown.endsWith("quick_result"));

        // With R_FG_VALUE 10 and FG_METER_RESISTANCE 5 the last rows whose loaded voltage reaches
        // 3450 mV are DOD 95, 90, 60 and 15; the -10 ℃ DOD 15 is raised to its ceiling, 30.
        String meter = Gui.read("newFiles/quick_result/" + Gui.METER);
        assertTrue(meter.contains("#define Q_MAX_POS_50 2803\n"));
        assertTrue(meter.contains("#define Q_MAX_POS_25 2610\n"));
        assertTrue(meter.contains("#define Q_MAX_POS_0 1620\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10 720\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10_H_CURRENT 706\n"));
        assertEquals("3930.0", Gui.text(panel, "textFieldOCVTempN10"));
    }
}
