/*
 * A read-only property: its type, value, validation errors and warnings, owning object, and a way
 * to bring it into view.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.util.ValidationError;

public interface ViewableProperty {
	PropertyType getType();

	Object getValue();

	List<ValidationError> getErrors();

	List<ValidationError> getWarnings();

	void ensureVisible();

	Object getParent();
}
