/*
 * Starts the program through main, then checks the window title and the red hint asking for two
 * files. Answering No to the close question must leave the window showing.
 */
package com.jalrarel.fuelguagetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The program starts with its main window, and closing it asks first. */
public class MainTest {

    @Test
    public void startOpensTheMainWindowAndClosingAsksFirst() throws Exception {
        Main.main(new String[0]);

        // await polls up to 400 times, 50 ms apart, for a showing window that holds the panel.
        BatteryProfilePanel panel = Gui.await(BatteryProfilePanel.class);
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(panel);
        assertEquals(Gui.s("key_title"), frame.getTitle());
        JLabel hint = Gui.find(panel, JLabel.class,
                l -> Gui.s(BatteryProfilePanel.KEY_CHOOSE_TWO_FILES).equals(l.getText()));
        assertNotNull(hint);
        assertEquals(new Color(255, 0, 0), hint.getForeground());

        // close sends the same WINDOW_CLOSING event as the close box.
        assertEquals(Gui.s("key_exit") + ": " + Gui.s("key_exit_message"), Gui.close(frame, JOptionPane.NO_OPTION));
        assertTrue(frame.isShowing());
    }
}
