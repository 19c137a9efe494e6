/*
 * Builds the property panel for one argument specification. Most rows wrap an anonymous
 * EditableProperty that forwards get, set, listener registration, errors, warnings and
 * ensureVisible to the same arg and editor frame. Edits in any row reach arg through these
 * adapters. Each editor registered through addVisualizer then hears about changes on arg and can
 * refresh. Two rows are chosen once, at construction: whether Repeatable can be edited depends on
 * where the argument sits, and the help row depends on the model's XHTML setting.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.cluster.util.Units;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.OddOrEven;
import ru.telbeza.tango.util.ValidationError;

@SuppressWarnings("serial")
public class ArgumentView extends PropertiesPanel {
	/**
	 * The argument's icon titles the panel. Every adapter below captures arg and editor, so each
	 * row reads and writes the same argument and reports through the same frame.
	 */
	public ArgumentView(final ArgumentSpecification arg, final EditorFrame editor) {
		super(new JLabel("Argument", arg.getIcon(), SwingConstants.CENTER));
		// Every adapter registers its editor through arg.addVisualizer, so one argument notifies
		// all rows. ComboBoxEditor-based rows, for example, react to a value event only when it
		// matches their own property type.
		addComponent(new NameTextFieldEditor(new EditableProperty() {
			@Override
			public PropertyType getType() { return PropertyType.Name; }
			@Override
			public Object getValue() {
				return arg.getName();
			}
			@Override
			public void setValue(Object value) {
				arg.setName((String)value);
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
		}, editor));
		addComponent(new TextFieldEditor(new EditableProperty() {
			@Override
			public PropertyType getType() { return PropertyType.Longname; }
			@Override
			public Object getValue() {
				return arg.getLongname();
			}
			@Override
			public void setValue(Object value) {
				arg.setLongname((String)value);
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
		}, editor));
		// The units row offers the fixed Units.choices list, but ComboBoxEditor still shows a
		// current value that is not in that list.
		addComponent(new ComboBoxEditor(new EditableProperty() {
			@Override
			public PropertyType getType() { return PropertyType.Units; }
			@Override
			public Object getValue() {
				return arg.getUnits();
			}
			@Override
			public void setValue(Object value) {
				arg.setUnits((String)value);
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
		}, Units.choices, editor));
		// Datatype has its own editor because its undo also restores the argument's hasDefault and
		// required flags, not just the type.
		addComponent(new DatatypeEditor(arg, editor));
		// The OddOrEven row offers every OddOrEven value. It is disabled unless the current
		// datatype is an integer type, and this is rechecked on each Datatype_Changed event.
		addComponent(new IntegerConstraintsView(new EditableProperty() {
			@Override
			public PropertyType getType() { return PropertyType.OddOrEven; }
			@Override
			public Object getValue() {
				return arg.getOddOrEven();
			}
			@Override
			public void setValue(Object value) {
				arg.setOddOrEven((OddOrEven)value);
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
		}, arg, OddOrEven.values(), editor));
		// The text and repeat constraint panels take arg and editor directly and are added with
		// add, not addComponent.
		add(new TextConstraintsView(arg, editor));
		// Chosen once: inside a table the Repeatable flag is shown but cannot be changed, and
		// elsewhere it is an undoable checkbox. This class does not revisit the choice if the
		// parent changes later.
		if (arg.getParent() instanceof TableSpecification) {
			// The read-only viewer needs no setter or listener, so a plain ViewableProperty is
			// enough.
			addComponent(new CheckBoxViewer(new ViewableProperty() {
				@Override
				public PropertyType getType() { return PropertyType.Repeatable; }
				@Override
				public Object getValue() {
					return arg.isRepeatable();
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
			}));
		} else {
			addComponent(new CheckBoxEditor(new EditableProperty() {
				@Override
				public PropertyType getType() { return PropertyType.Repeatable; }
				@Override
				public Object getValue() {
					return arg.isRepeatable();
				}
				@Override
				public void setValue(Object value) {
					arg.setRepeatable((Boolean)value);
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
			}, editor));
		}
		add(new RepeatConstraintsView(arg, editor));
		addComponent(new ModeView(arg, editor));
		addComponent(new RangesView(arg, editor));
		// Assumes the argument's root is a ModuleSpecification.Root. Its model's XHTML setting
		// decides which help field, Xhelp or Help, the panel edits, and only that one is shown.
		if (((ModuleSpecification.Root)arg.getRoot()).getModel().isUsingXHTML()) {
			addComponent(new XhtmlEditor(new EditableProperty() {
				@Override
				public PropertyType getType() { return PropertyType.Xhelp; }
				@Override
				public Object getValue() {
					return arg.getXhelp();
				}
				@Override
				public void setValue(Object value) {
					arg.setXhelp((String)value);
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
			}, editor));
		} else {
			addComponent(new TextHelpEditor(new EditableProperty() {
				@Override
				public PropertyType getType() { return PropertyType.Help; }
				@Override
				public Object getValue() {
					return arg.getHelp();
				}
				@Override
				public void setValue(Object value) {
					arg.setHelp((String)value);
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
			}, editor));
		}
	}
}
