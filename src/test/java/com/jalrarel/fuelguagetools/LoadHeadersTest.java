/*
 * Checks that Browse loads a meter header and a table header whatever their letter case or MT_
 * prefix, ticking one box per header and turning the hint black once both are in. It also checks
 * that a table header without its r_profile_t2 array makes the panel show an error dialog. The
 * headers are copies of the test samples in a temporary folder.
 */
package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Browse loads the two headers, in either name form. */
public class LoadHeadersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void browsingBothHeadersTicksBothBoxes() throws Exception {
        // These names differ from the sample names in case and prefix, so the test only passes if
        // Browse matches both forms.
        File meter = tmp.newFile("MT_Battery_Meter.h");
        File table = tmp.newFile("mt_battery_meter_table.H");
        Files.copy(Gui.sample(Gui.METER).toPath(), meter.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Gui.sample(Gui.TABLE).toPath(), table.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BatteryProfilePanel panel = Gui.call(BatteryProfilePanel::new);
        JCheckBox meterBox = Gui.field(panel, "chckbxCBM");
        JCheckBox tableBox = Gui.field(panel, "chckbxCBMT");
        JLabel hint = Gui.field(panel, "lblHint");

        // click returns at once, and choose then waits for the chooser to show before it picks the
        // file.
        Gui.click(panel, "key_browser");
        Gui.choose(meter);
        assertTrue(meterBox.isSelected());
        assertEquals(Gui.s("key_choose_two_files"), hint.getText());

        Gui.click(panel, "key_browser");
        Gui.choose(table);
        assertTrue(tableBox.isSelected());
        assertEquals(Gui.s("key_all_files_chosen"), hint.getText());
        assertEquals(Color.BLACK, hint.getForeground());
    }

    @Test
    public void aTableHeaderWithoutAnRProfileShowsTheError() throws Exception {
        File table = tmp.newFile(Gui.TABLE);
        String text = Gui.read(Gui.sample(Gui.TABLE).getPath());
        Files.write(table.toPath(), text.replace("r_profile_t2", "r_profile_x2").getBytes("UTF-8"));

        // invokeLater, not Gui.call, because the constructor opens a modal dialog, and
        // invokeAndWait would block until that dialog closed, so answer could never reach it.
        SwingUtilities.invokeLater(() -> new BatteryProfilePanel(new File[] { table }, null));
        String shown = Gui.answer(JOptionPane.OK_OPTION);
        assertTrue(shown, shown.endsWith("cannot find r_profile_t2 from cust_battery_meter_table.h file"));
    }
}
