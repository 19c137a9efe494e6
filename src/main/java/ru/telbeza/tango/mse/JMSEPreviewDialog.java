/*
 * Declares a Swing dialog base whose subclasses must show a Previewable module given through
 * setModule.
 */
package ru.telbeza.tango.mse;

import javax.swing.JDialog;
import javax.swing.JFrame;

@SuppressWarnings("serial")
public abstract class JMSEPreviewDialog extends JDialog {
	public JMSEPreviewDialog(JFrame parent, String string) {
		super(parent, string);
	}

	public abstract void setModule(Previewable forModule);
}
