/*
 * Builds the Swing properties panel for a whole module specification. Each module-level field is
 * wrapped in an anonymous adapter and handed to an editor or a read-only viewer component. Every
 * adapter reads and writes the captured ModuleSpecification directly. Error and warning lookups,
 * listener registration and ensureVisible requests all go to the specification's root node, so
 * every row reports the same root-level diagnostics and reveals the same tree node. The help row
 * is chosen once, while the panel is being built, from the module's XHTML setting.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;

import ru.telbeza.tango.modspec.AttributeList;
import ru.telbeza.tango.modspec.ModuleCategory;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.VisualizableParameterSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class ModuleView extends PropertiesPanel {

    /**
     * Both parameters are final because every anonymous adapter below captures them. The adapters
     * call back into ms and editor each time a row is read or written, so they hold no copies of
     * the values.
     */
    public ModuleView(final ModuleSpecification ms, final EditorFrame editor) {
        // The header shows the fixed text "Module" with the root node's icon, centred. The root is
        // queried here, so the panel cannot be built for a specification whose root is null.
        super(new JLabel("Module", ms.getRoot().getIcon(), JLabel.CENTER));
        // The module name is edited through NameTextFieldEditor rather than the plain
        // TextFieldEditor used for the title. The adapter writes the new name straight into the
        // specification through setModuleName.
        addComponent(new NameTextFieldEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Name;
            }

            public Object getValue() {
                return ms.getModuleName();
            }

            public void setValue(Object value) {
                ms.setModuleName((String) value);
            }

            // The root is cast to VisualizableParameterSpecification to register the listener. If
            // the root is not of that type, the cast throws ClassCastException when the editor
            // registers, not when the panel is built.
            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            // Diagnostics come from the root, not from a per-field source. Every row on this panel
            // therefore receives the same error list and the same warning list.
            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            // Asks the editor frame to reveal the root node. Rows on this panel always point the
            // tree at the module's root, whichever field they show.
            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            // The parent is the module specification itself, while errors, warnings and visibility
            // requests use its root.
            public Object getParent() {
                return ms;
            }
        }, editor));
        // Version is shown read-only. This adapter supplies no setValue or addListener, so the row
        // has no path to change the specification.
        addComponent(new TextFieldViewer(new ViewableProperty() {
            public PropertyType getType() {
                return PropertyType.Version;
            }

            public Object getValue() {
                return ms.getVersion();
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }));
        addComponent(new TextFieldViewer(new ViewableProperty() {
            public PropertyType getType() {
                return PropertyType.Type;
            }

            // The module type is converted with toString. A null type would throw
            // NullPointerException here, on each read rather than at construction.
            public Object getValue() {
                return ms.getModuleType().toString();
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }));
        addComponent(new TextFieldViewer(new ViewableProperty() {
            public PropertyType getType() {
                return PropertyType.Creator;
            }

            // The creator and the created value of the next row are passed through unconverted,
            // and the viewer decides how to render them.
            public Object getValue() {
                return ms.getCreator();
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }));
        addComponent(new TextFieldViewer(new ViewableProperty() {
            public PropertyType getType() {
                return PropertyType.Created;
            }

            public Object getValue() {
                return ms.getCreated();
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }));
        // The title uses a plain TextFieldEditor. Its setter casts the incoming value to String,
        // so the editor must supply a String or null.
        addComponent(new TextFieldEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Title;
            }

            public Object getValue() {
                return ms.getTitle();
            }

            public void setValue(Object value) {
                ms.setTitle((String) value);
            }

            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }, editor));
        // The category choices come from ModuleCategory.getCategories() and are evaluated once,
        // when this row is built. A combo box opened later still offers the list fetched at
        // construction.
        addComponent(new ComboBoxEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Category;
            }

            // Reading the category can also write it. When no category is stored, one is derived
            // from the module name and saved into the specification, so later reads return it
            // directly. If the name yields null, nothing is saved, null is returned, and the
            // lookup runs again on the next read.
            public Object getValue() {
                String category = ms.getModuleCategory();
                if (category == null) {
                    category = ModuleCategory.getModuleCategory(ms.getModuleName());
                    if (category != null)
                        ms.setModuleCategory(category);
                }
                return category;
            }

            public void setValue(Object value) {
                ms.setModuleCategory((String) value);
            }

            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }, ModuleCategory.getCategories(), editor));
        // The input-buffer checkbox wraps hasInput in a Boolean for reading. On writing, the value
        // is cast to Boolean and unboxed into setHasInput, so a null value would throw
        // NullPointerException.
        addComponent(new CheckBoxEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.InputBuffer;
            }

            public Object getValue() {
                return ms.hasInput();
            }

            public void setValue(Object value) {
                ms.setHasInput((Boolean) value);
            }

            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }, editor));
        // The Uses list is edited as text. getValue renders the AttributeList with toString, and
        // setValue parses the edited string back with AttributeList.buildList. Both directions
        // must agree on the textual format for a value to survive a round trip. The trailing
        // arguments pass ms and the flag true, where the Creates row passes false.
        addComponent(new AttributesView(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Uses;
            }

            public Object getValue() {
                return ms.getUses().toString();
            }

            public void setValue(Object value) {
                ms.setUses(AttributeList.buildList((String) value));
            }

            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }, ms, true, editor));
        // The output-buffer checkbox follows the same Boolean boxing and unboxing as the
        // input-buffer row, through hasOutput and setHasOutput.
        addComponent(new CheckBoxEditor(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.OutputBuffer;
            }

            public Object getValue() {
                return ms.hasOutput();
            }

            public void setValue(Object value) {
                ms.setHasOutput((Boolean) value);
            }

            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }, editor));
        // The Creates list uses the same text round trip as Uses, through getCreates, setCreates
        // and AttributeList.buildList, with false as the flag argument.
        addComponent(new AttributesView(new EditableProperty() {
            public PropertyType getType() {
                return PropertyType.Creates;
            }

            public Object getValue() {
                return ms.getCreates().toString();
            }

            public void setValue(Object value) {
                ms.setCreates(AttributeList.buildList((String) value));
            }

            public void addListener(ParameterSpecificationListener l) {
                ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
            }

            public List<ValidationError> getErrors() {
                return ms.getRoot().getErrors();
            }

            public List<ValidationError> getWarnings() {
                return ms.getRoot().getWarnings();
            }

            public void ensureVisible() {
                editor.ensureVisible(ms.getRoot());
            }

            public Object getParent() {
                return ms;
            }
        }, ms, false, editor));
        // The XHTML setting is read only here, at construction. Changing it later does not swap
        // the help editor on a panel that already exists. A new ModuleView is needed to get the
        // other editor.
        if (ms.isUsingXHTML())
            addComponent(new XhtmlEditor(new EditableProperty() {
                public PropertyType getType() {
                    return PropertyType.Xhelp;
                }

                // The XHTML help and the plain help are separate fields (getXhelp/setXhelp versus
                // getHelp/setHelp). Each panel edits only one of them, and the other stays as it
                // is.
                public Object getValue() {
                    return ms.getXhelp();
                }

                public void setValue(Object value) {
                    ms.setXhelp((String) value);
                }

                public void addListener(ParameterSpecificationListener l) {
                    ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
                }

                public List<ValidationError> getErrors() {
                    return ms.getRoot().getErrors();
                }

                public List<ValidationError> getWarnings() {
                    return ms.getRoot().getWarnings();
                }

                public void ensureVisible() {
                    editor.ensureVisible(ms.getRoot());
                }

                public Object getParent() {
                    return ms;
                }
            }, editor));
        else
            addComponent(new TextHelpEditor(new EditableProperty() {
                public PropertyType getType() {
                    return PropertyType.Help;
                }

                // The plain-text help branch edits the help field through TextHelpEditor and uses
                // the same root-level diagnostics as every other row.
                public Object getValue() {
                    return ms.getHelp();
                }

                public void setValue(Object value) {
                    ms.setHelp((String) value);
                }

                public void addListener(ParameterSpecificationListener l) {
                    ((VisualizableParameterSpecification) ms.getRoot()).addVisualizer(l);
                }

                public List<ValidationError> getErrors() {
                    return ms.getRoot().getErrors();
                }

                public List<ValidationError> getWarnings() {
                    return ms.getRoot().getWarnings();
                }

                public void ensureVisible() {
                    editor.ensureVisible(ms.getRoot());
                }

                public Object getParent() {
                    return ms;
                }
            }, editor));
    }

}
