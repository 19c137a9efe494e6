/*
 * Row that edits a property through a drop-down and sends every user choice through the editor
 * frame as an undoable command. Model changes arrive through the listener registered on the
 * property. A shared myUpdating flag stops these two directions from triggering each other.
 * Subclasses override myUpdateProperty to change what the command saves and restores.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;

import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;

@SuppressWarnings("serial")
public class ComboBoxEditor extends AbstractPropertyViewer
		implements ActionListener, ParameterSpecificationListener {
	protected EditorFrame myParent;
	protected EditableProperty myProperty;
	private final PropertyLabel myTitle;
	protected JComboBox myEditor;
	/**
	 * True while this row is writing to the model or to the combo, so the echoes of its own writes
	 * are ignored.
	 */
	protected boolean myUpdating = false;

	public ComboBoxEditor(EditableProperty prop, Object[] values, EditorFrame parent) {
		setAlignmentX(0);
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		myProperty = prop;
		myParent = parent;
		myTitle = new PropertyLabel(myProperty);
		add(myTitle);
		myEditor = new JComboBox<>(values);
		// A non-editable JComboBox ignores setSelectedItem for items outside its list, so editing
		// is turned on briefly to show any current value.
		myEditor.setEditable(true);
		myEditor.setSelectedItem(myProperty.getValue());
		myEditor.setEditable(false);
		// Registered after the initial selection, so building the row does not issue a command.
		myEditor.addActionListener(this);
		add(Box.createRigidArea(new Dimension(
				PropertiesPanel.getTitleWidth() - myTitle.getPreferredSize().width - myEditor.getInsets().left, 0)));
		add(myEditor);
		myProperty.addListener(this);
	}
	
	/**
	 * Enables only the label and the combo; the panel itself keeps its own enabled state.
	 */
	public void setEnabled(boolean enabled) {
		myTitle.setEnabled(enabled);
		myEditor.setEnabled(enabled);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (!myUpdating)
			myUpdateProperty();
	}

	public void update(ParameterSpecificationEvent event) {
		if (!myUpdating)
			if (event.getType() == myProperty.getType().getEventType()) {
				myUpdating = true;
				myEditor.setSelectedItem(myProperty.getValue());
				myUpdating = false;
			}
		// Validity checks are handled even while this row is making its own update.
		if (event.getType() == ParameterSpecificationEvent.Type.Validity_Checked)
			myTitle.checkValidity();
	}

	protected void myUpdateProperty() {
		final Object newValue = myEditor.getSelectedItem();
		final Object oldValue = myProperty.getValue();
		// Set before execute so that any event caused by setValue does not reset the combo or
		// start a second command.
		myUpdating = true;
		myParent.execute(new UndoableCommand() {
			@Override
			public Object getChangedObject() {
				return myProperty.getParent();
			}
			@Override
			public void execute() {
				myProperty.setValue(newValue);
			}
			@Override
			public void undo() {
				myProperty.setValue(oldValue);
				myProperty.ensureVisible();
			}
			@Override
			public void redo() {
				execute();
				myProperty.ensureVisible();
			}
		});
		myUpdating = false;
	}
	
	@Override
	public boolean hasCurrentFocus() {
		return myEditor.isFocusOwner();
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
