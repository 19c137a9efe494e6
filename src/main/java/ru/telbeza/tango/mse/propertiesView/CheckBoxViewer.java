/*
 * Read-only row that shows a boolean property as a disabled checkbox beside a disabled label.
 * Clipboard actions are not supported.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public class CheckBoxViewer extends AbstractPropertyViewer {
	private final JCheckBox myViewer;

	public CheckBoxViewer(ViewableProperty prop) {
		setAlignmentX(0);
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		PropertyLabel title = new PropertyLabel(prop);
		title.setEnabled(false);
		add(title);
		// The property value must be a non-null Boolean. It is read only once here, because no
		// listener is registered to refresh it.
		myViewer = new JCheckBox("", ((Boolean)prop.getValue()).booleanValue());
		// The gap lines the checkbox up with other rows. For example, a title width of 120, a
		// label of 70 and an inset of 4 give a 46-pixel gap.
		add(Box.createRigidArea(new Dimension(
				PropertiesPanel.getTitleWidth() - title.getPreferredSize().width - myViewer.getInsets().left, 0)));
		myViewer.setEnabled(false);
		add(myViewer);
	}
	
	@Override
	public boolean hasCurrentFocus() {
		return myViewer.isFocusOwner();
	}
	
	@Override
	public void cut() {}
	@Override
	public void copy() {}
	@Override
	public void paste() {}

	@Override
	public boolean canCut() {
		return false;
	}
	@Override
	public boolean canCopy() {
		return false;
	}
	@Override
	public boolean canPaste(Transferable t) {
		return false;
	}
}
