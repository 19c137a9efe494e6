/*
 * Builds the properties panel for a single option. Each editable field is wrapped in an anonymous
 * adapter that reads and writes the captured OptionSpecification. Unlike the module panel,
 * listeners, errors, warnings and ensureVisible all target the option itself, so diagnostics and
 * tree focus are specific to that option. Repeat constraints and mode get dedicated views that
 * receive the option and editor directly. The help editor is picked once, at construction, from
 * the owning module's XHTML setting.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class OptionView extends PropertiesPanel {

    public OptionView(final OptionSpecification opt, final EditorFrame editor) {
        // The header uses the option's own icon rather than the root's.
        super(new JLabel("Option", opt.getIcon(), JLabel.CENTER));
        // The option name goes through NameTextFieldEditor, the same component the module panel
        // uses for the module name.
        addComponent(new NameTextFieldEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Name;
            }

            public Object getValue() {
                return opt.getName();
            }

            public void setValue(Object value) {
                opt.setName((String) value);
            }

            // Listeners are registered on the option directly, with no cast, because the option
            // itself accepts visualizers.
            public void addListener(ParameterSpecificationListener l) {
                opt.addVisualizer(l);
            }

            // Errors and warnings are the option's own, so this panel can show diagnostics
            // different from those of sibling options or the module root.
            public List<ValidationError> getErrors() {
                return opt.getErrors();
            }

            public List<ValidationError> getWarnings() {
                return opt.getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(opt);
            }

            public Object getParent() {
                return opt;
            }
        }, editor));
        addComponent(new TextFieldEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Longname;
            }

            public Object getValue() {
                return opt.getLongname();
            }

            public void setValue(Object value) {
                opt.setLongname((String) value);
            }

            public void addListener(ParameterSpecificationListener l) {
                opt.addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return opt.getErrors();
            }

            public List<ValidationError> getWarnings() {
                return opt.getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(opt);
            }

            public Object getParent() {
                return opt;
            }
        }, editor));
        addComponent(new CheckBoxEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Repeatable;
            }

            // isRepeatable is boxed to a Boolean for the checkbox. setRepeatable unboxes the cast
            // value, so a null would throw NullPointerException.
            public Object getValue() {
                return opt.isRepeatable();
            }

            public void setValue(Object value) {
                opt.setRepeatable((Boolean) value);
            }

            public void addListener(ParameterSpecificationListener l) {
                opt.addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return opt.getErrors();
            }

            public List<ValidationError> getWarnings() {
                return opt.getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(opt);
            }

            public Object getParent() {
                return opt;
            }
        }, editor));
        // RepeatConstraintsView is added with add, while every other row here goes through
        // addComponent.
        add(new RepeatConstraintsView(opt, editor));
        addComponent(new ModeView(opt, editor));
        // The option's root is cast to ModuleSpecification.Root to reach the module model and its
        // XHTML flag. A root of any other type throws ClassCastException while the panel is being
        // built. The flag is read once, so a later change does not swap the help editor on this
        // panel.
        if (((ModuleSpecification.Root)opt.getRoot()).getModel().isUsingXHTML())
            addComponent(new XhtmlEditor(new EditableProperty() {
                public PropertyType getType() {
                    return PropertyType.Xhelp;
                }

                // XHTML help is read from and written to the option's Xhelp field, and the plain
                // Help field is left untouched.
                public Object getValue() {
                    return opt.getXhelp();
                }

                public void setValue(Object value) {
                    opt.setXhelp((String) value);
                }

                public void addListener(ParameterSpecificationListener l) {
                    opt.addVisualizer(l);
                }

                public List<ValidationError> getErrors() {
                    return opt.getErrors();
                }

                public List<ValidationError> getWarnings() {
                    return opt.getWarnings();
                }

                public void ensureVisible() {
                    editor.ensureVisible(opt);
                }

                public Object getParent() {
                    return opt;
                }
            }, editor));
        else
            addComponent(new TextHelpEditor(new EditableProperty() {
                public PropertyType getType() {
                    return PropertyType.Help;
                }

                // The plain-text branch edits only the option's Help field, with the option-level
                // diagnostics and ensureVisible target used by every other row here.
                public Object getValue() {
                    return opt.getHelp();
                }

                public void setValue(Object value) {
                    opt.setHelp((String) value);
                }

                public void addListener(ParameterSpecificationListener l) {
                    opt.addVisualizer(l);
                }

                public List<ValidationError> getErrors() {
                    return opt.getErrors();
                }

                public List<ValidationError> getWarnings() {
                    return opt.getWarnings();
                }

                public void ensureVisible() {
                    editor.ensureVisible(opt);
                }

                public Object getParent() {
                    return opt;
                }
            }, editor));
    }

}
