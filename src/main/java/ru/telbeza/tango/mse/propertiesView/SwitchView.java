/*
 * Builds the properties panel for a single switch, with a name editor and a checkbox for the
 * switch's default value. Both fields use anonymous EditableProperty adapters that forward to sw,
 * attach listeners as visualizers of sw, share sw's error and warning lists, and report sw as the
 * changed object for undo.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class SwitchView extends PropertiesPanel
{
	public SwitchView(final SwitchSpecification sw, final EditorFrame editor)
	{
		super(new JLabel("Switch", sw.getIcon(), SwingConstants.CENTER));

		addComponent(new NameTextFieldEditor(new EditableProperty()
		{
			@Override
			public PropertyType getType()
			{
				return PropertyType.Name;
			}

			@Override
			public Object getValue()
			{
				return sw.getName();
			}

			@Override
			public void setValue(Object value)
			{
				sw.setName((String) value);
			}

			@Override
			public void addListener(ParameterSpecificationListener l)
			{
				sw.addVisualizer(l);
			}

			@Override
			public List<ValidationError> getErrors()
			{
				return sw.getErrors();
			}

			@Override
			public List<ValidationError> getWarnings()
			{
				return sw.getWarnings();
			}

			@Override
			public void ensureVisible()
			{
				editor.ensureVisible(sw);
			}

			@Override
			public Object getParent()
			{
				return sw;
			}
		}, editor));

		addComponent(new CheckBoxEditor(new EditableProperty()
		{
			@Override
			public PropertyType getType()
			{
				return PropertyType.Defaulted;
			}

			@Override
			public Object getValue()
			{
				// The value is read from the default-value specification but written back through
				// setDefaultValue, so reads and writes take different paths on sw.
				return sw.getDefaultValueSpecification().getDefaultValue();
			}

			@Override
			public void setValue(Object value)
			{
				// A Boolean true is stored as "true" and false as "false"; a null value would
				// throw while unboxing.
				sw.setDefaultValue(((Boolean) value) ? "true" : "false");
			}

			@Override
			public void addListener(ParameterSpecificationListener l)
			{
				sw.addVisualizer(l);
			}

			@Override
			public List<ValidationError> getErrors()
			{
				return sw.getErrors();
			}

			@Override
			public List<ValidationError> getWarnings()
			{
				return sw.getWarnings();
			}

			@Override
			public void ensureVisible()
			{
				// Editors such as SpinBoxEditor call this on undo and redo, so the panel scrolls
				// back to the changed switch.
				editor.ensureVisible(sw);
			}

			@Override
			public Object getParent()
			{
				return sw;
			}
		}, editor));
	}
}
