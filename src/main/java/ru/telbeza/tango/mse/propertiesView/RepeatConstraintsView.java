/*
 * A properties panel with spin boxes for the minimum and maximum repeat counts of a parameter and,
 * only for arguments, a combo box for repeat order. Each editor reads and writes through an
 * anonymous adapter around the parameter. The first write of min or max creates the repeat
 * constraints, so until then both values read as null. Enablement follows isRepeatable, and the
 * order editor also needs an ordered datatype. Both are re-evaluated on Repeatable_Changed and
 * Datatype_Changed.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Component;
import java.util.List;

import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.RepeatConstraints;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.Order;
import ru.telbeza.tango.util.ValidationError;

public class RepeatConstraintsView extends PropertiesPanel implements ParameterSpecificationListener {

	private final ParameterSpecification myRepeatable;
	private final Component myMinEditor;
	private final Component myMaxEditor;
	/**
	 * Non-final and left null for parameters that are not arguments; every use checks for null
	 * first.
	 */
	private Component myOrderEditor;

	public RepeatConstraintsView(ParameterSpecification ps, final EditorFrame editor) {
		myRepeatable = ps;
		myRepeatable.addVisualizer(this);

		myMinEditor = new SpinBoxEditor(new EditableProperty() {
			
			@Override
			public PropertyType getType() {
				return PropertyType.MinRepeats;
			}
			
			@Override
			public Object getValue() {
				// Null means no repeat constraints exist yet; the editor gets null until a first
				// edit creates them.
				if (myRepeatable.hasRepeatConstraints())
					return myRepeatable.getRepeatConstraints().getMin();
				else
					return null;
			}
			
			@Override
			public void setValue(Object value) {
				// Created lazily on the first write, so the setter below always has an object to
				// update.
				if (!myRepeatable.hasRepeatConstraints())
					myRepeatable.setRepeatConstraints(new RepeatConstraints(myRepeatable));
				myRepeatable.getRepeatConstraints().setMin((Integer)value);
			}
			
			@Override
			public void addListener(ParameterSpecificationListener l) {
				myRepeatable.addVisualizer(l);
			}
			
			@Override
			public List<ValidationError> getErrors() {
				return myRepeatable.getErrors();
			}

			@Override
			public List<ValidationError> getWarnings() {
				return myRepeatable.getWarnings();
			}

			@Override
			public void ensureVisible() {
				editor.ensureVisible(myRepeatable);						
			}

			@Override
			public Object getParent() {
				return myRepeatable;
			}			
		}, RepeatConstraints.MIN_REPEATS, RepeatConstraints.MAX_REPEATS, RepeatConstraints.MIN_REPEATS, editor);
		addComponent(myMinEditor);

		myMaxEditor = new SpinBoxEditor(new EditableProperty() {			
			@Override
			public PropertyType getType() {
				return PropertyType.MaxRepeats;
			}
			
			@Override
			public Object getValue() {
				if (myRepeatable.hasRepeatConstraints())
					return myRepeatable.getRepeatConstraints().getMax();
				else
					return null;
			}
			
			@Override
			public void setValue(Object value) {
				if (!myRepeatable.hasRepeatConstraints())
					myRepeatable.setRepeatConstraints(new RepeatConstraints(myRepeatable));
				myRepeatable.getRepeatConstraints().setMax((Integer)value);
			}
			
			@Override
			public void addListener(ParameterSpecificationListener l) {
				myRepeatable.addVisualizer(l);
			}
		
			@Override
			public List<ValidationError> getErrors() {
				return myRepeatable.getErrors();
			}

			@Override
			public List<ValidationError> getWarnings() {
				return myRepeatable.getWarnings();
			}

			@Override
			public void ensureVisible() {
				editor.ensureVisible(myRepeatable);						
			}

			@Override
			public Object getParent() {
				return myRepeatable;
			}			
		}, RepeatConstraints.MIN_REPEATS, RepeatConstraints.MAX_REPEATS, RepeatConstraints.MAX_REPEATS, editor);
		addComponent(myMaxEditor);
		
		// Runs before the order editor exists, so setEnabled skips it; the order editor gets its
		// state separately once it is built.
		setEnabled(myRepeatable.isRepeatable());
		
		if (myRepeatable instanceof ArgumentSpecification) {
			final ArgumentSpecification arg = (ArgumentSpecification)myRepeatable;
			myOrderEditor = new ComboBoxEditor(new EditableProperty() {
				@Override
				public PropertyType getType() {
					return PropertyType.OrderRepeats;
				}
				
				@Override
				public Object getValue() {
					return arg.getOrder();
				}
				
				@Override
				public void setValue(Object value) {
					arg.setOrder((Order)value);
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
					// Returns the parameter itself, the same object as arg.
					return myRepeatable;
				}			
			}, Order.values(), editor);
			addComponent(myOrderEditor);
			myOrderEditor.setEnabled(myRepeatable.isRepeatable() && ArgumentSpecification.isOrderedType(arg.getDatatype()));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		myMinEditor.setEnabled(enabled);
		myMaxEditor.setEnabled(enabled);
		if(myOrderEditor !=null) {
			// The cast holds because the order editor is created only when the parameter is an
			// ArgumentSpecification.
			final ArgumentSpecification arg = (ArgumentSpecification)myRepeatable;
			myOrderEditor.setEnabled(enabled && ArgumentSpecification.isOrderedType(arg.getDatatype()));
		}
	}

	@Override
	public void update(ParameterSpecificationEvent event) {
		switch(event.getType()) {
		case Repeatable_Changed :
			setEnabled(myRepeatable.isRepeatable());
			if (myOrderEditor !=null) {
				final ArgumentSpecification arg = (ArgumentSpecification)myRepeatable;
				myOrderEditor.setEnabled(myRepeatable.isRepeatable() && ArgumentSpecification.isOrderedType(arg.getDatatype()));
			}
			break;
		// A datatype change can only affect whether order is allowed, so min and max are left
		// alone.
		case Datatype_Changed:
			if (myOrderEditor !=null) {
				final ArgumentSpecification arg = (ArgumentSpecification)myRepeatable;
				myOrderEditor.setEnabled(myRepeatable.isRepeatable() && ArgumentSpecification.isOrderedType(arg.getDatatype()));
			}
			break;
		default:
			break;
		}
	}
}
