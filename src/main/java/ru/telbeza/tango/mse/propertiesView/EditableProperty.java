/*
 * Writable property: adds a setter and listener registration to the read-only view that viewers
 * use.
 */
package ru.telbeza.tango.mse.propertiesView;

import ru.telbeza.tango.modspec.ParameterSpecificationListener;

public interface EditableProperty extends ViewableProperty {
	public void setValue(Object newValue);
	public void addListener(ParameterSpecificationListener l);
}
