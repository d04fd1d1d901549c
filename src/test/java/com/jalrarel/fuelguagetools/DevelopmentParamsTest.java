package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * A params.config in the working directory sets the development parameters. It is read once,
 * at class load, so this class runs in a JVM of its own.
 */
public class DevelopmentParamsTest {

    @ClassRule
    public static final ExternalResource CONFIG = Gui.config("# development parameters\n\nH_CURRENT_RATIO=0.5\n"
            + "KEY_QUICK_MOD_BOOT_VOLTAGE=3460\nQUICK_MODE_DOD_CEILING_N_10=50\n");

    @Test
    public void paramsConfigSetsRatioBootVoltageAndCeiling() throws Exception {
        JLabel hint = Gui.field(Gui.call(BatteryProfilePanel::new), "lblHint");
        assertEquals(Gui.s("key_development_mode"), hint.getText());

        Gui.cleanOutput();
        BatteryProfilePanel panel = Gui.panel("300", "500", "800", "1500");
        Gui.selectQuickTab(panel);
        assertEquals("3460.0", Gui.text(panel, "textFieldBootVoltage"));

        Gui.click(panel, "key_run");
        Gui.answer(JOptionPane.NO_OPTION);

        // At 1500 mA only DOD 10 still reaches 3460 mV; the ceiling of 50 raises it to 50.
        String meter = Gui.read("newFiles/quick_result/" + Gui.METER);
        assertTrue(meter.contains("#define Q_MAX_NEG_10 1200\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10_H_CURRENT 600\n"));
    }
}
