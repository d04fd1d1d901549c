package com.jalrarel.fuelguagetools;

import javax.swing.JFrame;

/**
 * The frame both windows are made of. Callers set its size, location, close operation and
 * listeners themselves.
 */
public class MyFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    public MyFrame(String title) {
        super(title);
    }
}
