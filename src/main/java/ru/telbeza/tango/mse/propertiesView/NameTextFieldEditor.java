/*
 * A single-row Swing editor for one string-valued property, laid out as a title label, padding, a
 * text field and an Apply button. Pressing Enter in the field clicks Apply. Apply rejects a name
 * that is already used by another procedure; otherwise it sends the change as an undoable command
 * through the parent frame. Events for the property refresh the field, and moving focus anywhere
 * except Apply throws away text that was never applied. Copy, cut and paste are routed to the
 * field's own transfer handler.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;

public class NameTextFieldEditor extends AbstractPropertyViewer implements CaretListener, ParameterSpecificationListener {

	private final EditorFrame myParent;
	private final EditableProperty myProperty;
	private final PropertyLabel myTitle;
	private final JTextField myEditor;
	private final JButton myApplyBtn;
	/**
	 * True while this editor writes text into the field or runs its own command. It makes update()
	 * ignore the events that this editor's own change triggers, and canCopy and canCut return
	 * false during that time.
	 */
	private boolean myUpdating = false;

	public NameTextFieldEditor(EditableProperty prop, EditorFrame parent) {
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		myProperty = prop;
		myParent = parent;
		myTitle = new PropertyLabel(myProperty);
		myTitle.setAlignmentY(TOP_ALIGNMENT);
		add(myTitle);
		// The gap pads every row out to a shared title width so that the text fields line up. For
		// example, a title width of 150 and a 90-pixel label leave a 60-pixel gap.
		add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth()-myTitle.getPreferredSize().width,0)));
		myEditor = new JTextField((String)myProperty.getValue(), 50);
		myEditor.addCaretListener(this);
		myEditor.setAlignmentY(TOP_ALIGNMENT);
		myEditor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
		myEditor.getActionMap().put("ok", new ApplyAction());
		myEditor.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				// When focus moves to Apply, the typed text is kept so the click can apply it.
				// When focus goes anywhere else, the field is reset to the stored value.
				if (e.getOppositeComponent()!=myApplyBtn) {
					myUpdating = true;
					myEditor.setText((String)myProperty.getValue());
					myUpdating = false;
				}
			}
		});
		add(myEditor);
		myApplyBtn = new JButton("Apply") {
			public Dimension getPreferredSize() {
				// The width is fixed at 60, and the height follows the field's current height so
				// the two stay level.
				return new Dimension(60, myEditor.getSize().height);
			}
		};
		myApplyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				myUpdateProperty();
			}
		});
		myApplyBtn.setBorder(BorderFactory.createEtchedBorder());
		myApplyBtn.setAlignmentY(TOP_ALIGNMENT);
		add(myApplyBtn);
		myProperty.addListener(this);
	}
	
	/**
	 * Enter delegates to doClick, so the keyboard and the mouse reach myUpdateProperty through the
	 * same path.
	 */
	class ApplyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			myApplyBtn.doClick();
		}
	}
	
	public void setEnabled(boolean enabled) {
		myTitle.setEnabled(enabled);
		myEditor.setEnabled(enabled);
		myApplyBtn.setEnabled(enabled);
	}
	
	public void caretUpdate(CaretEvent e) {
		fireSelectionChanged();
	}

	public void update(ParameterSpecificationEvent event) {
		// Only events of this property's own event type reload the text, and only when this editor
		// did not cause them.
		if (!myUpdating && event.getType()==myProperty.getType().getEventType()) {
			myUpdating = true;
			myEditor.setText((String)myProperty.getValue());
			myUpdating = false;
		}
		// Validity events refresh the label even while myUpdating is set.
		if (event.getType() == ParameterSpecificationEvent.Type.Validity_Checked)
			myTitle.checkValidity();
	}
	
	private void myUpdateProperty() {
		final String oldValue = (String)myProperty.getValue();
		final String newValue = myEditor.getText();
		// The duplicate check only runs when the parent is a ProcedureBaseSpecification. On a
		// match, the user is warned and the old text is restored, and no command is issued.
		if ((myProperty.getParent() instanceof ProcedureBaseSpecification) && 
			(((ProcedureBaseSpecification) myProperty.getParent()).nameMatchesOtherProcedures(true, newValue))) {
			JOptionPane.showMessageDialog(this, "Name already in use for optional procedure", "Duplicate", JOptionPane.WARNING_MESSAGE);
			myUpdating = true;
			myEditor.setText(oldValue);
			myUpdating = false;
			return;
		}
		// The flag stays set across execute so the listener callback fired by setValue is ignored.
		myUpdating = true;
		// The command captures both strings, so undo and redo restore the exact values. Only undo
		// and redo scroll the property into view; the first execute does not.
		myParent.execute(new UndoableCommand() {
			public Object getChangedObject() {
				return myProperty.getParent();
			}

			public String getChangedName() {
				return oldValue;
			}

			public void execute() {
				myProperty.setValue(newValue);
			}

			public void undo() {
				myProperty.setValue(oldValue);
				myProperty.ensureVisible();
			}

			public void redo() {
				execute();
				myProperty.ensureVisible();
			}
		});
		myUpdating = false;
	}

	public boolean hasCurrentFocus() {
		return myEditor.isFocusOwner();
	}

	public boolean canCopy() {
		// Copy and cut are only offered when the field has a selection.
		return !myUpdating && myEditor.getSelectedText()!=null;
	}

	public boolean canCut() {
		return !myUpdating && myEditor.getSelectedText()!=null;
	}

	/**
	 * Whether a paste is possible depends on the field's own transfer handler.
	 */
	public boolean canPaste(Transferable t) {
		return myEditor.getTransferHandler().canImport(new TransferHandler.TransferSupport(myEditor, t));
	}

	public void copy() {
		// The standard clipboard actions are fired with the field as their source, so they act on
		// its selection and caret.
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(myEditor, ActionEvent.ACTION_PERFORMED, null));
	}

	public void cut() {
		TransferHandler.getCutAction().actionPerformed(new ActionEvent(myEditor, ActionEvent.ACTION_PERFORMED, null));
	}

	public void paste() {
		TransferHandler.getPasteAction().actionPerformed(new ActionEvent(myEditor, ActionEvent.ACTION_PERFORMED, null));
	}
}
