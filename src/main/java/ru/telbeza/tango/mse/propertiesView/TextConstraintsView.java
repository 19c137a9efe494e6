/*
 * Builds a properties panel with three editors for a text argument's constraints: a spin box for
 * minimum length, a spin box for maximum length and a combo box for letter case. Each editor gets
 * an anonymous EditableProperty that reads and writes the ArgumentSpecification directly and
 * reports that argument's own errors and warnings, so all three share one validation list. The
 * panel registers itself as a visualizer of the argument. Whenever the datatype changes, it
 * enables the editors only while the datatype is String.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Component;
import java.util.List;

import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.TextCase;
import ru.telbeza.tango.util.ValidationError;

public class TextConstraintsView extends PropertiesPanel implements ParameterSpecificationListener {
	/**
	 * The argument whose constraints are edited; every adapter below reads, writes and subscribes
	 * through it.
	 */
	private final ArgumentSpecification myArgument;
	private final Component myMinEditor;
	private final Component myMaxEditor;
	private final Component myCaseEditor;

    public TextConstraintsView(ArgumentSpecification arg, EditorFrame editor) {
	    myArgument = arg;
	    // The panel registers itself to hear datatype changes; each adapter's addListener also
	    // forwards to this same argument, so editors and panel share one source of events.
	    myArgument.addVisualizer(this);

	    myMinEditor = new SpinBoxEditor(new EditableProperty() {
		    @Override public PropertyType getType() {
			    return PropertyType.MinLength;
		    }

		    @Override public Object getValue() {
			    // An unset minimum comes back as null rather than a number, which keeps an absent
			    // limit distinct from any actual length.
			    if (myArgument.hasMinimumLength()) {
				    return myArgument.getMinimumLength();
			    } else {
				    return null;
			    }
		    }

		    @Override public void setValue(Object value) {
			    // The value is cast to Integer, so the spin box must hand over Integer objects;
			    // anything else throws ClassCastException here.
			    myArgument.setMinimumLength((Integer)value);
		    }

		    @Override public void addListener(ParameterSpecificationListener l) {
			    myArgument.addVisualizer(l);
		    }

		    @Override public List<ValidationError> getErrors() {
			    return myArgument.getErrors();
		    }

		    @Override public List<ValidationError> getWarnings() {
			    return myArgument.getWarnings();
		    }

		    @Override public void ensureVisible() {
			    editor.ensureVisible(myArgument);
		    }

		    @Override public Object getParent() {
			    return myArgument;
		    }
	    }, ArgumentSpecification.MIN_TEXT_LENGTH, ArgumentSpecification.MAX_TEXT_LENGTH, ArgumentSpecification.MIN_TEXT_LENGTH, editor);
	    addComponent(myMinEditor);

	    myMaxEditor = new SpinBoxEditor(new EditableProperty() {
		    @Override public PropertyType getType() {
			    return PropertyType.MaxLength;
		    }

		    @Override public Object getValue() {
			    if (myArgument.hasMaximumLength()) {
				    return myArgument.getMaximumLength();
			    } else {
				    return null;
			    }
		    }

		    @Override public void setValue(Object value) {
			    myArgument.setMaximumLength((Integer)value);
		    }

		    @Override public void addListener(ParameterSpecificationListener l) {
			    myArgument.addVisualizer(l);
		    }

		    @Override public List<ValidationError> getErrors() {
			    return myArgument.getErrors();
		    }

		    @Override public List<ValidationError> getWarnings() {
			    return myArgument.getWarnings();
		    }

		    @Override public void ensureVisible() {
			    editor.ensureVisible(myArgument);
		    }

		    @Override public Object getParent() {
			    return myArgument;
		    }
	    }, ArgumentSpecification.MIN_TEXT_LENGTH, ArgumentSpecification.MAX_TEXT_LENGTH, ArgumentSpecification.MAX_TEXT_LENGTH, editor);
	    addComponent(myMaxEditor);

	    myCaseEditor = new ComboBoxEditor(new EditableProperty() {
		    @Override public PropertyType getType() {
			    return PropertyType.Case;
		    }

		    @Override public Object getValue() {
			    // Case is read without a has-check, so whatever getTextualCase returns, null
			    // included, is passed on as it is.
			    return myArgument.getTextualCase();
		    }

		    @Override public void setValue(Object value) {
			    myArgument.setTextualCase((TextCase)value);
		    }

		    @Override public void addListener(ParameterSpecificationListener l) {
			    myArgument.addVisualizer(l);
		    }

		    @Override public List<ValidationError> getErrors() {
			    return myArgument.getErrors();
		    }

		    @Override public List<ValidationError> getWarnings() {
			    return myArgument.getWarnings();
		    }

		    @Override public void ensureVisible() {
			    editor.ensureVisible(myArgument);
		    }

		    @Override public Object getParent() {
			    return myArgument;
		    }
	    }, TextCase.values(), editor);
	    addComponent(myCaseEditor);

	    // Sets the initial state to match the current datatype; for example, an argument whose
	    // datatype is not String starts with all three editors disabled.
	    setEnabled(myArgument.getDatatype() == Datatype.String);
    }

	/**
	 * Toggles only the three editors and does not call the superclass version, so the panel's own
	 * enabled flag is left unchanged.
	 */
	@Override public void setEnabled(boolean enabled) {
		myMinEditor.setEnabled(enabled);
		myMaxEditor.setEnabled(enabled);
		myCaseEditor.setEnabled(enabled);
	}

	/**
	 * Only Datatype_Changed is acted on; every other event type falls through the switch with no
	 * effect.
	 */
	@Override public void update(ParameterSpecificationEvent event) {
		//noinspection EnumSwitchStatementWhichMissesCases
		switch (event.getType()) {
			case Datatype_Changed:
				setEnabled(myArgument.getDatatype() == Datatype.String);
				break;
		}
	}
}
