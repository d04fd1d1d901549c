/*
 * Launches the desktop tool. It configures log4j from a classpath properties file, then the Swing
 * event thread builds a titled frame holding a BatteryProfilePanel and shows it at a fixed size
 * and position. Closing the window only asks a localized yes/no question, and the program ends
 * only on yes.
 */
package com.jalrarel.fuelguagetools;

import com.jalrarel.fuelguagetools.utils.I18nUtils;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.PropertyConfigurator;

/**
 * MainClass
 * 
 */
public class Main {

    private static void initLog4j() {
        PropertyConfigurator.configure(Main.class.getResourceAsStream("/properties/log4j.properties"));
    }
    
    public static void main(String[] args) {
        
        initLog4j();
        
        // Frame creation is queued onto the event dispatch thread, where Swing components are
        // meant to be built.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                final JFrame frame = new MyFrame(I18nUtils.getI18nString("key_title"));
                frame.add(new BatteryProfilePanel());
                // Hands closing to the listener below; with a closing default action the frame
                // would vanish before the user answers.
                frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        int result = JOptionPane.showConfirmDialog(frame, 
                                I18nUtils.getI18nString(CommonPanel.KEY_EXIT_MESSAGE),
                                I18nUtils.getI18nString(CommonPanel.KEY_EXIT), 
                                JOptionPane.YES_NO_OPTION, 
                                JOptionPane.WARNING_MESSAGE);
                        if (result == JOptionPane.YES_OPTION)
                            System.exit(0);
                    }
                });
                frame.setSize(570, 250);
                frame.setLocation(300, 250);
                frame.setVisible(true);
            }
        });
    }
}
