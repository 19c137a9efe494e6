/*
 * Datatype drop-down for an argument; its choices are the datatypes supported by the module type
 * of the argument's model. It replaces the base undoable command with one that also saves the
 * argument's hasDefault and required flags, so undoing a datatype change puts those back as well.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.ValidationError;

@SuppressWarnings("serial")
public class DatatypeEditor extends ComboBoxEditor {
	private final ArgumentSpecification myArgument;
	private final EditorFrame myFrame;
	
	/**
	 * The adapter is built inline because super must be called first, so it captures the
	 * parameters, not the fields that are not yet set.
	 */
	@SuppressWarnings("unchecked")
	public DatatypeEditor(ArgumentSpecification arg, EditorFrame editor) {
		super(new EditableProperty() {
			@Override
			public PropertyType getType() { return PropertyType.Datatype; }
			@Override
			public Object getValue() {
				return arg.getDatatype();
			}
			@Override
			public void setValue(Object value) {
				arg.setDatatype((Datatype)value);
			}
			@Override
			public void addListener(ParameterSpecificationListener l) {
				arg.addVisualizer(l);
			}
			@Override
			public List<ValidationError> getErrors() {
				return arg.getErrors();
			}
			@Override
			public List<ValidationError> getWarnings() {
				return arg.getWarnings();
			}
			@Override
			public void ensureVisible() {
				editor.ensureVisible(arg);
			}
			@Override
			public Object getParent() {
				return arg;
			}
		}, ((ModuleSpecification.Root)arg.getRoot()).getModel().getModuleType().getSupportedDatatypes().toArray(), editor);
		myArgument = arg;
		myFrame = editor;
	}

	@Override
	protected void myUpdateProperty() {
		final Datatype newType = (Datatype)myEditor.getSelectedItem();
		final Datatype oldType = myArgument.getDatatype();
		// Saved before the change. Undo sets these flags after restoring the old type, so they end
		// as they were even if setting a type changes them.
		final boolean oldHasDefault = myArgument.hasDefault();
		final boolean oldRequired = myArgument.isRequired();
		myUpdating = true;
		myParent.execute(new UndoableCommand() {
			@Override
			public Object getChangedObject() {
				return myArgument;
			}
			@Override
			public void execute() {
				myArgument.setDatatype(newType);
			}
			@Override
			public void undo() {
				myArgument.setDatatype(oldType);
				myArgument.setHasDefault(oldHasDefault);
				myArgument.setRequired(oldRequired);
				myFrame.ensureVisible(myArgument);
			}
			@Override
			public void redo() {
				execute();
				myFrame.ensureVisible(myArgument);
			}
		});
		myUpdating = false;
	}
}
