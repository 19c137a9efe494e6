/*
 * A read-only counterpart of the text row: it shows the value once at construction, subscribes to
 * no changes, and offers copy only. Caret moves still report selection changes.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class TextFieldViewer extends AbstractPropertyViewer implements CaretListener {
    private final JTextField myViewer;

    public TextFieldViewer(ViewableProperty prop) {
	    setAlignmentX(0);
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

	    PropertyLabel title = new PropertyLabel(prop);
	    title.setEnabled(false);
	    add(title);
	    add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth() - title.getPreferredSize().width, 0)));

	    // The value is cast to String. No column count is given, so the width follows the content
	    // and layout.
	    myViewer = new JTextField((String)prop.getValue());
		myViewer.setEditable(false);
	    myViewer.addCaretListener(this);
	    add(myViewer);
    }

	@Override public void caretUpdate(CaretEvent e) {
		fireSelectionChanged();
	}

	@Override public boolean hasCurrentFocus() {
		return myViewer.isFocusOwner();
	}

	@Override public boolean canCopy() {
		return myViewer.getSelectedText() != null;
	}

	/**
	 * Cut and paste are always refused, and the methods that would perform them do nothing.
	 */
	@Override public boolean canCut() {
		return false;
	}

	@Override public boolean canPaste(Transferable t) {
		return false;
	}

	@Override public void copy() {
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(myViewer, ActionEvent.ACTION_PERFORMED, null));
	}

	@Override public void cut() {}

	@Override public void paste() {}
}
