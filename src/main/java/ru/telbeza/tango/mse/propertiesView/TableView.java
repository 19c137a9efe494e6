/*
 * Builds the properties panel for a table specification: a centred "Table" header, then one row
 * per property in a fixed order (name, long name, repeatable flag, repeat constraints, an optional
 * required flag, and one help editor). Each row is backed by an anonymous adapter that reads and
 * writes the table directly and routes errors, warnings, listener registration and scroll-to
 * requests to the same table and editor frame. Which optional rows appear depends on the table's
 * parent and the model's XHTML setting, both read only while the panel is built.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class TableView extends PropertiesPanel {

	public TableView(TableSpecification tab, EditorFrame editor) {
		super(new JLabel("Table", tab.getIcon(), SwingConstants.CENTER));

		// The adapter casts the incoming value to String, so the editor must hand over a String.
		// Listeners are registered on the table itself via addVisualizer, so every table event
		// reaches every row, and each row filters by its own property type.
		addComponent(new NameTextFieldEditor(new EditableProperty() {
			@Override public PropertyType getType() {
				return PropertyType.Name;
			}

			@Override public Object getValue() {
				return tab.getName();
			}

			@Override public void setValue(Object value) {
				tab.setName((String)value);
			}

			@Override public void addListener(ParameterSpecificationListener l) {
				tab.addVisualizer(l);
			}

			@Override public List<ValidationError> getErrors() {
				return tab.getErrors();
			}

			@Override public List<ValidationError> getWarnings() {
				return tab.getWarnings();
			}

			@Override public void ensureVisible() {
				editor.ensureVisible(tab);
			}

			@Override public Object getParent() {
				return tab;
			}
		}, editor));

        addComponent(new TextFieldEditor(new EditableProperty() {
			@Override public PropertyType getType() {
				return PropertyType.Longname;
			}

			@Override public Object getValue() {
				return tab.getLongname();
			}

			@Override public void setValue(Object value) {
				tab.setLongname((String)value);
			}

			@Override public void addListener(ParameterSpecificationListener l) {
				tab.addVisualizer(l);
			}

			@Override public List<ValidationError> getErrors() {
				return tab.getErrors();
			}

			@Override public List<ValidationError> getWarnings() {
				return tab.getWarnings();
			}

			@Override public void ensureVisible() {
				editor.ensureVisible(tab);
			}

			@Override public Object getParent() {
				return tab;
			}
		}, editor));

		// The repeatable flag goes through a ViewableProperty, which has no setValue or
		// addListener, so this row cannot change the flag. It also receives no change
		// notifications through this adapter.
		addComponent(new CheckBoxViewer(new ViewableProperty() {
			@Override public PropertyType getType() {
				return PropertyType.Repeatable;
			}

			@Override public Object getValue() {
				return tab.isRepeatable();
			}

			@Override public List<ValidationError> getErrors() {
				return tab.getErrors();
			}

			@Override public List<ValidationError> getWarnings() {
				return tab.getWarnings();
			}

			@Override public void ensureVisible() {
				editor.ensureVisible(tab);
			}

			@Override public Object getParent() {
				return tab;
			}
		}));

		add(new RepeatConstraintsView(tab, editor));

		// The required editor is added only when the table's direct parent is not an
		// OptionSpecification; under an option the row is absent.
		if (!(tab.getParent() instanceof OptionSpecification)) {
			addComponent(new CheckBoxEditor(new EditableProperty() {
				@Override public PropertyType getType() {
					return PropertyType.Required;
				}

				@Override public Object getValue() {
					return tab.isRequired();
				}

				@Override public void setValue(Object value) {
					// The cast unboxes to a primitive boolean, so a null value would throw a
					// NullPointerException here.
					tab.setRequired((boolean)value);
				}

				@Override public void addListener(ParameterSpecificationListener l) {
					tab.addVisualizer(l);
				}

				@Override public List<ValidationError> getErrors() {
					return tab.getErrors();
				}

				@Override public List<ValidationError> getWarnings() {
					return tab.getWarnings();
				}

				@Override public void ensureVisible() {
					editor.ensureVisible(tab);
				}

				@Override public Object getParent() {
					return tab;
				}
			}, editor));
		}

		// The root is cast to ModuleSpecification.Root, so a table under any other root type fails
		// with a ClassCastException. Exactly one help row is built: an XHTML editor for Xhelp when
		// the model uses XHTML, otherwise a plain editor for Help.
		if (((ModuleSpecification.Root)tab.getRoot()).getModel().isUsingXHTML()) {
			addComponent(new XhtmlEditor(new EditableProperty() {
				@Override public PropertyType getType() {
					return PropertyType.Xhelp;
				}

				@Override public Object getValue() {
					return tab.getXhelp();
				}

				@Override public void setValue(Object value) {
					tab.setXhelp((String)value);
				}

				@Override public void addListener(ParameterSpecificationListener l) {
					tab.addVisualizer(l);
				}

				@Override public List<ValidationError> getErrors() {
					return tab.getErrors();
				}

				@Override public List<ValidationError> getWarnings() {
					return tab.getWarnings();
				}

				@Override public void ensureVisible() {
					editor.ensureVisible(tab);
				}

				@Override public Object getParent() {
					return tab;
				}
			}, editor));
		} else {
			addComponent(new TextHelpEditor(new EditableProperty() {
				@Override public PropertyType getType() {
					return PropertyType.Help;
				}

				@Override public Object getValue() {
					return tab.getHelp();
				}

				@Override public void setValue(Object value) {
					tab.setHelp((String)value);
				}

				@Override public void addListener(ParameterSpecificationListener l) {
					tab.addVisualizer(l);
				}

				@Override public List<ValidationError> getErrors() {
					return tab.getErrors();
				}

				@Override public List<ValidationError> getWarnings() {
					return tab.getWarnings();
				}

				@Override public void ensureVisible() {
					editor.ensureVisible(tab);
				}

				@Override public Object getParent() {
					return tab;
				}
			}, editor));
		}
	}
}
