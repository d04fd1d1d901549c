package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrarel.fuelguagetools.argorithm.SLEACalculate;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SLEA window writes its results back into the new meter header, Yes then
 * recalculates the profile, and closing the window asks first.
 */
public class SystemLoadingAdjustTest {

    private static final String OUT = "newFiles/accurate_result/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A precise run answered Yes twice, as a user goes on to the SLEA window. */
    private SystemLoadingAdjustPanel openSlea() throws Exception {
        Gui.cleanOutput();
        BatteryProfilePanel panel = Gui.panel("3500", "3500", "3550", "3600");
        Gui.click(panel, "key_run");
        Gui.answer(JOptionPane.YES_OPTION);
        assertEquals(Gui.s("key_hint_load_slea_title") + ": " + Gui.s("key_hint_load_slea_message"),
                Gui.answer(JOptionPane.YES_OPTION));
        return Gui.await(SystemLoadingAdjustPanel.class);
    }

    /** Enters the four curves and the boot voltage, then presses Run. */
    private static void fillAndRun(SystemLoadingAdjustPanel slea) throws Exception {
        String[][] rows = { { "textFieldT", "50", "25", "5", "-5" },
                { "textFieldV", "3650", "3640", "3600", "3580" },
                { "textFieldC", "300", "400", "600", "800" } };
        for (String[] row : rows)
            for (int i = 1; i <= 4; i++)
                Gui.setText(slea, row[0] + i, row[i]);
        Gui.setText(slea, "textFieldOCV", "3500");
        Gui.click(slea, "key_run");
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @Test
    public void runWritesPseudo1AndSysVoltageBackThenRecalculates() throws Exception {
        SystemLoadingAdjustPanel slea = openSlea();
        assertEquals("10", Gui.text(slea, "textFieldRsence"));
        assertEquals("5", Gui.text(slea, "textFieldRpcb"));

        Gui.click(slea, "key_run");
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Required Field"));

        fillAndRun(slea);
        Gui.await(JOptionPane.class);

        // 3650 and 3640 mV lie at DOD 88.3 and 88.9 of the rescaled 50 and 25 ℃ curves.
        assertEquals("12", Gui.text(slea, "textFieldPHot"));
        assertEquals("12", Gui.text(slea, "textFieldPWarm"));
        assertEquals("12", Gui.text(slea, "textFieldBatteryPseudo1"));
        assertEquals("3551", Gui.text(slea, "textFieldLowV0"));
        assertEquals("3635", Gui.text(slea, "textFieldLowVN10"));
        assertEquals("OK", Gui.text(slea, "textFieldT0Warn"));
        // The -5 ℃ curve finds every candidate too high, so the lowest, 3500 - 50, is taken.
        assertEquals("3450", Gui.text(slea, "textFieldQMaxSysVoltage"));
        String meter = Gui.read(OUT + Gui.METER);
        assertTrue(meter.contains("#define BATTERYPSEUDO1 12\n"));
        assertTrue(meter.contains("#define Q_MAX_SYS_VOLTAGE 3450\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10 2040\n"));

        // Yes recalculates with the 50 and 25 ℃ OCVs and the two low-temperature boot voltages:
        // 3635 mV now lies at DOD 94 of the rescaled -10 ℃ table.
        assertTrue(Gui.answer(JOptionPane.YES_OPTION).endsWith("accurate_result"));
        assertTrue(Gui.answer(JOptionPane.NO_OPTION).endsWith("accurate_result"));
        meter = Gui.read(OUT + Gui.METER);
        assertTrue(meter.contains("#define Q_MAX_NEG_10 1918\n"));
        assertTrue(meter.contains("#define Q_MAX_NEG_10_H_CURRENT 1880\n"));
        assertTrue(meter.contains("#define Q_MAX_POS_50 2803\n"));
        assertTrue(meter.contains("#define BATTERYPSEUDO1 12\n"));
    }

    @Test
    public void aPanelOfItsOwnWritesIntoTheBrowsedHeaderAndAsksForTheMissingOcvs() throws Exception {
        File dir = tmp.getRoot();
        for (String name : new String[] { Gui.METER, Gui.TABLE })
            Files.copy(Gui.sample(name).toPath(), new File(dir, name).toPath());
        SystemLoadingAdjustPanel slea = Gui.call(SystemLoadingAdjustPanel::new);
        Gui.click(slea, "key_browser");
        Gui.choose(new File(dir, Gui.METER));
        Gui.click(slea, "key_browser");
        Gui.choose(new File(dir, Gui.TABLE));

        fillAndRun(slea);
        String shown = Gui.answer(JOptionPane.YES_OPTION);
        assertTrue(shown, shown.endsWith(dir.getPath()));
        String meter = Gui.read(new File(dir, Gui.METER).getPath());
        assertTrue(meter.contains("#define BATTERYPSEUDO1 16\n"));
        assertTrue(meter.contains("#define Q_MAX_SYS_VOLTAGE 3450\n"));
        // Yes recalculates without the 50 ℃ OCV that only a precise run hands on, so it asks for it.
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith(Gui.s("key_required_field_title")));
    }

    @Test
    public void aDodPastTheLastRowTakesThatRowsOcvAndR() {
        int[][] table = { { 0, 4200, 100 }, { 2, 4100, 150 } };
        assertArrayEquals(new float[] { 4100, 150 }, new SLEACalculate(null, null).getOCVRByDOD(table, 3), 0f);
    }

    @Test
    public void closingTheSleaWindowAsksAndHidesItOnYes() throws Exception {
        Window frame = SwingUtilities.getWindowAncestor(openSlea());

        assertEquals(Gui.s("key_exit") + ": " + Gui.s("key_exit_message"), Gui.close(frame, JOptionPane.YES_OPTION));
        assertFalse(frame.isVisible());
    }
}
