/*
 * Shows the exception message in a modal error dialog, as both text and title, and then logs the
 * exception through LogUtils.
 */
package com.jalrarel.fuelguagetools.utils;

import com.jalrarel.fuelguagetools.exception.CommonException;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExceptionUtil {

	public static void fileNotValid(Component parent, CommonException ex) {
		JOptionPane.showMessageDialog(parent, ex.getMessage(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		LogUtils.log(ex.toString());
	}
	
}
