/*
 * Builds the properties panel for a switch set with a name, a long name, the list of switches and
 * exactly one help field. Each field except the switch list gets an anonymous EditableProperty
 * that reads and writes straight through to sw. Each adapter registers listeners as visualizers of
 * sw, returns sw's own errors and warnings, and scrolls the editor to sw. The adapters differ only
 * in the property type and in the getter and setter pair they use. getParent returns sw, so
 * commands built by the editors name the switch set as the changed object.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class SwitchBankView extends PropertiesPanel
{
	public SwitchBankView(final SwitchSetSpecification sw, final EditorFrame editor)
	{
		super(new JLabel("Switch Set", sw.getIcon(), SwingConstants.CENTER));

		// The name uses NameTextFieldEditor, not the plain TextFieldEditor used for the long name.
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
				// The cast expects a String, and any other value type raises ClassCastException.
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
				// Errors and warnings belong to the whole switch set, so every adapter here
				// returns the same lists from sw.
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
		addComponent(new TextFieldEditor(new EditableProperty()
		{
			@Override
			public PropertyType getType()
			{
				return PropertyType.Longname;
			}

			@Override
			public Object getValue()
			{
				return sw.getLongname();
			}

			@Override
			public void setValue(Object value)
			{
				sw.setLongname((String) value);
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

		// The switch list gets sw and the editor directly instead of a property adapter.
		addComponent(new SwitchesView(sw, editor));

		// The model's XHTML flag picks one help editor: Xhelp with XhtmlEditor when it is set, and
		// plain Help with TextHelpEditor otherwise. The flag is read only once, at construction,
		// so a later change does not swap the editor in this panel. The cast assumes the root is a
		// ModuleSpecification.Root.
		if (((ModuleSpecification.Root) sw.getRoot()).getModel().isUsingXHTML())
		{
			addComponent(new XhtmlEditor(new EditableProperty()
			{
				@Override
				public PropertyType getType()
				{
					return PropertyType.Xhelp;
				}

				@Override
				public Object getValue()
				{
					return sw.getXhelp();
				}

				@Override
				public void setValue(Object value)
				{
					// Xhelp is stored as a String, just like the plain help text below.
					sw.setXhelp((String) value);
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
		}
		else
		{
			addComponent(new TextHelpEditor(new EditableProperty()
			{
				@Override
				public PropertyType getType()
				{
					return PropertyType.Help;
				}

				@Override
				public Object getValue()
				{
					return sw.getHelp();
				}

				@Override
				public void setValue(Object value)
				{
					sw.setHelp((String) value);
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
		}
	}
}
