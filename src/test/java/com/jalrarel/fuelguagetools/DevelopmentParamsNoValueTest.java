package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertEquals;

import com.jalrarel.fuelguagetools.model.DevelopmentParams;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 7: a key with no value stops the reading like a bad number, and the program still starts.
 * params.config is read once, at class load, so this class runs in a JVM of its own.
 */
public class DevelopmentParamsNoValueTest {

    private static final File CONFIG = new File("params.config");

    @BeforeClass
    public static void writeConfig() throws Exception {
        Files.write(CONFIG.toPath(), "H_CURRENT_RATIO=\n".getBytes("UTF-8"));
    }

    @AfterClass
    public static void removeConfig() {
        CONFIG.delete();
    }

    @Test
    public void aKeyWithoutValueKeepsTheDefaults() throws Exception {
        JLabel hint = Gui.field(Gui.call(BatteryProfilePanel::new), "lblNewLabel_1");
        assertEquals(Gui.s(BatteryProfilePanel.KEY_CHOOSE_TWO_FILES), hint.getText());
        assertEquals(0.98f, DevelopmentParams.getHCurrentRatio(), 0f);
    }
}
