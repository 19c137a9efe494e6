/*
 * Drop-down for an argument property that applies only to integers. It is enabled only while the
 * argument's datatype is an integer type.
 */
package ru.telbeza.tango.mse.propertiesView;

import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.mse.EditorFrame;

@SuppressWarnings("serial")
public class IntegerConstraintsView extends ComboBoxEditor {
	private final ArgumentSpecification myArgument;

	public IntegerConstraintsView(EditableProperty prop, ArgumentSpecification arg,
			Object[] values, EditorFrame parent) {
		super(prop, values, parent);
		myArgument = arg;
		setEnabled(ArgumentSpecification.isIntegerType(myArgument.getDatatype()));
	}
	
	/**
	 * Enablement is recalculated on Datatype_Changed, before the base class syncs the value and
	 * validity.
	 */
	@Override
	public void update(ParameterSpecificationEvent event) {
		switch (event.getType()) {
		case Datatype_Changed:
			setEnabled(ArgumentSpecification.isIntegerType(myArgument.getDatatype()));
			break;
		default:
			break;
		}
		super.update(event);
	}
}
