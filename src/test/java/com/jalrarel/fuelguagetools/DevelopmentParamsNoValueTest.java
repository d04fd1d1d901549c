package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertEquals;

import com.jalrarel.fuelguagetools.model.DevelopmentParams;

import javax.swing.JLabel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * A key with no value stops the reading like a bad number, and the program still starts.
 * params.config is read once, at class load, so this class runs in a JVM of its own.
 */
public class DevelopmentParamsNoValueTest {

    @ClassRule
    public static final ExternalResource CONFIG = Gui.config("H_CURRENT_RATIO=\n");

    @Test
    public void aKeyWithoutValueKeepsTheDefaults() throws Exception {
        JLabel hint = Gui.field(Gui.call(BatteryProfilePanel::new), "lblHint");
        assertEquals(Gui.s(BatteryProfilePanel.KEY_CHOOSE_TWO_FILES), hint.getText());
        assertEquals(0.98f, DevelopmentParams.getHCurrentRatio(), 0f);
    }
}
