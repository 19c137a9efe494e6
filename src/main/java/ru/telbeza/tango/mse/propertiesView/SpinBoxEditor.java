/*
 * Shows one integer property as a label and a spinner, and turns each spinner change into an
 * undoable command run by the editor frame. Data flows both ways: a user edit goes from
 * stateChanged to myUpdateProperty and then into a command that calls property.setValue, while
 * model events come back through update and rewrite the spinner. The myUpdating flag is set around
 * both directions, so neither write re-enters the other and one edit yields one command. All
 * clipboard operations are refused and do nothing.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;

public class SpinBoxEditor extends AbstractPropertyViewer implements ChangeListener, ParameterSpecificationListener
{
	private final EditorFrame myParent;
	private final EditableProperty myProperty;
	private final PropertyLabel myTitle;
	private final JSpinner myEditor;
	/**
	 * True while this class is writing to the spinner or to the property; both listener methods
	 * check it to break the feedback loop between them.
	 */
	private boolean myUpdating = false;

	private final int myDefault;

	public SpinBoxEditor(EditableProperty prop, int min, int max, int def, EditorFrame parent)
	{
		setAlignmentX(0f);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		myProperty = prop;
		myDefault = def;
		myParent = parent;
		myTitle = new PropertyLabel(myProperty);
		add(myTitle);

		// The step is 1 and the bounds are min to max; def is the start value and is reused
		// whenever the property later reports null.
		myEditor =  new JSpinner(new SpinnerNumberModel(def, min, max, 1));
		if (myProperty.getValue() != null)
			myEditor.setValue(myProperty.getValue());
		myEditor.addChangeListener(this);

		// The gap pads the label to the shared title width so spinners line up; for example, title
		// width 120, label 70 and left inset 2 give a gap of 48 pixels.
		add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth() - myTitle.getPreferredSize().width - myEditor.getInsets().left, 0)));
		add(myEditor);

		myProperty.addListener(this);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		myTitle.setEnabled(enabled);
		myEditor.setEnabled(enabled);
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		if (!myUpdating)
			myUpdateProperty();
	}

	@Override
	public void update(ParameterSpecificationEvent event)
	{
		// Only events of this property's own type reload the spinner, while validity events still
		// refresh the label below.
		if (!myUpdating && event.getType() == myProperty.getType().getEventType())
		{
			myUpdating = true;
			Object value = myProperty.getValue();
			myEditor.setValue(value == null ? myDefault : myProperty.getValue());
			myUpdating = false;
		}
		if (event.getType() == ParameterSpecificationEvent.Type.Validity_Checked)
			myTitle.checkValidity();
	}

	private void myUpdateProperty()
	{
		// The old value is captured before the command runs so that undo can restore it.
		final Object newValue = myEditor.getValue();
		final Object oldValue = myProperty.getValue();

		// The flag stays set while the frame executes the command, so any update event that
		// arrives meanwhile does not write back into the spinner.
		myUpdating = true;

		myParent.execute(new UndoableCommand()
		{
			@Override
			public Object getChangedObject()
			{
				return myProperty.getParent();
			}

			@Override
			public void execute()
			{
				myProperty.setValue(newValue);
			}

			@Override
			public void undo()
			{
				// Undo and redo also scroll the property into view; the first execute does not.
				myProperty.setValue(oldValue);
				myProperty.ensureVisible();
			}

			@Override
			public void redo()
			{
				execute();
				myProperty.ensureVisible();
			}
		});
		myUpdating = false;
	}

	@Override
	public boolean hasCurrentFocus()
	{
		return myEditor.isFocusOwner();
	}

	@Override
	public boolean canCopy(){ return false; }

	@Override
	public boolean canCut(){ return false; }

	@Override
	public boolean canPaste(Transferable t){ return false; }

	@Override
	public void copy(){}

	@Override
	public void cut(){}

	@Override
	public void paste(){}
}
