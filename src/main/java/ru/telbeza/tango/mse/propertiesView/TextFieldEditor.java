/*
 * A single-line text row that turns every change in the field into an undoable command on the
 * property, and copies model changes of the same property type back into the field. The myUpdating
 * flag breaks the loop between these two directions: while a command runs, or while the field is
 * being refreshed from the model, document events and model updates are ignored. Copy, cut and
 * paste go through Swing's standard transfer actions on the field, so cut and paste reach the
 * property through the same document-listener path as typing.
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;

public class TextFieldEditor extends AbstractPropertyViewer implements DocumentListener, CaretListener,
		ParameterSpecificationListener {
	private final EditorFrame myParent;
	private final EditableProperty myProperty;
    private final PropertyLabel myTitle;
    private final JTextField myEditor;
	/**
	 * True while this row writes to the model or to the field; it stops each direction from
	 * echoing back into the other.
	 */
	private boolean myUpdating = false;

    public TextFieldEditor(EditableProperty prop, EditorFrame parent) {
	    setAlignmentX(0);
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	    myProperty = prop;
	    myParent = parent;

	    myTitle = new PropertyLabel(myProperty);
	    myTitle.setAlignmentY(0);
	    add(myTitle);
	    // Pads the label to the shared title width so fields in different rows line up. For
	    // example, a title width of 120 and a label 80 wide gives a 40-pixel gap.
	    add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth() - myTitle.getPreferredSize().width, 0)));

	    // The initial value is cast to String. The 50 columns only set the preferred width.
	    myEditor = new JTextField((String)myProperty.getValue(), 50);
	    myEditor.getDocument().addDocumentListener(this);
	    myEditor.addCaretListener(this);
	    myEditor.setAlignmentY(0);
	    add(myEditor);

	    // The listener is registered last, so the field already exists when the first event
	    // arrives.
	    myProperty.addListener(this);
    }

	@Override public void setEnabled(boolean enabled) {
		myTitle.setEnabled(enabled);
		myEditor.setEnabled(enabled);
	}

	@Override public void changedUpdate(DocumentEvent e) {
		if (!myUpdating) myUpdateProperty();
    }

    @Override public void insertUpdate(DocumentEvent e) {
		if (!myUpdating) myUpdateProperty();
	}

	@Override public void removeUpdate(DocumentEvent e) {
		if (!myUpdating) myUpdateProperty();
	}

	@Override public void caretUpdate(CaretEvent e) {
		fireSelectionChanged();
	}

	/**
	 * The text is rewritten only for events of this property's type, and not while myUpdating is
	 * set. Otherwise the change this row just made would be written back into the field mid-edit,
	 * and setText would fire further document events. Validity events refresh the label whatever
	 * the flag.
	 */
	@Override public void update(ParameterSpecificationEvent event) {
		if (!myUpdating && (event.getType() == myProperty.getType().getEventType())) {
			myUpdating = true;
			myEditor.setText((String)myProperty.getValue());
			myUpdating = false;
		}
		if (event.getType() == ParameterSpecificationEvent.Type.Validity_Checked) {
			myTitle.checkValidity();
		}
	}

	/**
	 * Each document event becomes one command. The old value is read from the property before the
	 * command executes, so undoing restores the text as it was before that keystroke. For example,
	 * typing "c" after "ab" records old "ab" and new "abc". The flag is held around execute so
	 * that the model's resulting update is ignored.
	 */
	private void myUpdateProperty() {
		final String newValue = myEditor.getText();
		final String oldValue = (String)myProperty.getValue();
		myUpdating = true;
		myParent.execute(new UndoableCommand() {
			@Override public Object getChangedObject() {
				return myProperty.getParent();
			}

			@Override public void execute() {
				myProperty.setValue(newValue);
			}

			@Override public void undo() {
				myProperty.setValue(oldValue);
				myProperty.ensureVisible();
			}

			@Override public void redo() {
				execute();
				myProperty.ensureVisible();
			}
		});
		myUpdating = false;
	}

	@Override public boolean hasCurrentFocus() {
		return myEditor.isFocusOwner();
	}

	@Override public boolean canCopy() {
		// Copy and cut are refused while an update is in progress.
		return !myUpdating && myEditor.getSelectedText() != null;
	}

	@Override public boolean canCut() {
		return !myUpdating && myEditor.getSelectedText() != null;
	}

	@Override public boolean canPaste(Transferable t) {
		// Whether pasting is possible is left to the field's own transfer handler.
		return myEditor.getTransferHandler().canImport(new TransferHandler.TransferSupport(myEditor, t));
	}

	@Override public void copy() {
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(myEditor, ActionEvent.ACTION_PERFORMED, null));
	}

	@Override public void cut() {
		// cut() must automatically fire DocumentEvent, so process has not to be synchronized
		TransferHandler.getCutAction().actionPerformed(new ActionEvent(myEditor, ActionEvent.ACTION_PERFORMED, null));
	}

	@Override public void paste() {
		// paste() must automatically fire DocumentEvent, so process has not to be synchronized
		TransferHandler.getPasteAction().actionPerformed(new ActionEvent(myEditor, ActionEvent.ACTION_PERFORMED, null));
	}
}
