/*
 * Shows a modal warning dialog with caller-supplied button labels and returns the chosen label.
 */
package ru.telbeza.tango.mse;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ConfirmDialog {
	public static String choose(JFrame parent, String message, String [] choices) {
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, choices);
		JDialog dialog = optionPane.createDialog(parent, "Warning");
		dialog.setVisible(true);
		// setVisible blocks until closed; getValue then holds the pressed label.
		return (String)optionPane.getValue();
	}
}
