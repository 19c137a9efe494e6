/*
 * Builds the properties panel for a parameter-set node as a vertical stack of editors and viewers.
 * Each one gets an anonymous adapter that forwards value reads and writes, errors, warnings and
 * listener registration to ps, and sends ensureVisible requests to the editor frame. The display
 * order follows the order of the calls: name, long name, a read-only repeatable flag, repeat
 * constraints, an optional required checkbox, then one help editor. The model's XHTML setting
 * chooses which help editor is used. Which components appear is decided once, here in the
 * constructor.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class ParameterSetView extends PropertiesPanel
{

  public ParameterSetView(final ParameterSpecification ps, final EditorFrame editor)
  {
    // The heading shows the node's own icon. PropertiesPanel places it between a 10-pixel and a
    // 20-pixel spacer.
    super(new JLabel("ParameterSet", ps.getIcon(), SwingConstants.CENTER));
    // Each adapter reads ps on every call rather than copying its values, so an editor always sees
    // the node's current name, errors and warnings.
    addComponent(new NameTextFieldEditor(new EditableProperty()
    {

                                               public Object getParent()
                                                 { return ps; }

                                               public void ensureVisible()
                                                  { editor.ensureVisible(ps); }

                                               // Editors register through this method with
                                               // ps.addVisualizer, which ties them to later changes
                                               // on this node.
                                               public void addListener(ParameterSpecificationListener l)
                                                 { ps.addVisualizer(l); }

                                               public List<ValidationError> getErrors() { return ps.getErrors(); }

                                               public List<ValidationError> getWarnings() { return ps.getWarnings(); }

                                               public PropertyType getType() { return PropertyType.Name; }

                                               public Object getValue() { return ps.getName(); }

                                               // The cast assumes the editor hands back a String;
                                               // any other value type fails here with a
                                               // ClassCastException before ps is touched.
                                               public void setValue(Object value) { ps.setName((String)value); }
                                             },
                                             editor));

    addComponent(new TextFieldEditor(new EditableProperty()
    {

                                               public Object getParent()
                                                 { return ps; }

                                               public void ensureVisible()
                                                  { editor.ensureVisible(ps); }

                                               public void addListener(ParameterSpecificationListener l)
                                                 { ps.addVisualizer(l); }

                                               public List<ValidationError> getErrors() { return ps.getErrors(); }

                                               public List<ValidationError> getWarnings() { return ps.getWarnings(); }

                                               public PropertyType getType() { return PropertyType.Longname; }

                                               public Object getValue() { return ps.getLongname(); }

                                               public void setValue(Object value) { ps.setLongname((String)value); }
                                             },
                                             editor));


    // A ViewableProperty has no setValue or addListener and the viewer gets no editor frame, so
    // the repeatable flag is only shown here and cannot be changed from this panel.
    addComponent(new CheckBoxViewer(new ViewableProperty()
    {
                                      public Object getParent()
                                        { return ps; }

                                      public void ensureVisible()
                                         { editor.ensureVisible(ps); }

                                      public List<ValidationError> getErrors() { return ps.getErrors(); }

                                      public List<ValidationError> getWarnings() { return ps.getWarnings(); }

                                      public PropertyType getType() { return PropertyType.Repeatable; }

                                      // isRepeatable() is autoboxed into a Boolean so it fits the
                                      // Object return type.
                                      public Object getValue() { return ps.isRepeatable(); }
                                    }));

    // This uses add rather than addComponent, so no 15-pixel spacer is placed before the
    // repeat-constraints block.
    add(new RepeatConstraintsView(ps, editor));

    // The parent is checked only when the panel is built. Because PropertiesView caches panels per
    // node, a later change of parent does not add or remove this checkbox until the panel is
    // rebuilt.
    if (!(ps.getParent() instanceof OptionSpecification)
        && !(ps.getParent() instanceof TableSpecification)) // disable if Table
    {
      /* no Required editor for parameter sets inside options or tables */
      addComponent(new CheckBoxEditor(new EditableProperty()
      {

                                                 public Object getParent() { return ps; }

                                                 public void ensureVisible() { editor.ensureVisible(ps); }

                                                 public void addListener(ParameterSpecificationListener l) { ps.addVisualizer(l); }

                                                 public List<ValidationError> getErrors() { return ps.getErrors(); }

                                                 public List<ValidationError> getWarnings() { return ps.getWarnings(); }

                                                 public PropertyType getType() { return PropertyType.Required; }

                                                 public Object getValue() { return ps.isRequired(); }

                                                 // The checkbox editor is expected to supply a
                                                 // Boolean; any other type fails in this cast.
                                                 public void setValue(Object value) { ps.setRequired((Boolean)value); }
                                               },
                                               editor));
    }

    // getRoot() must return a ModuleSpecification.Root, or this cast throws. The help format is
    // fixed for the life of this panel; only a rebuild after PropertiesView.reset() picks up a
    // changed XHTML setting.
    if (((ModuleSpecification.Root) ps.getRoot()).getModel().isUsingXHTML())
      addComponent(new XhtmlEditor(new EditableProperty()
      {

                                          public Object getParent()
                                            { return ps; }

                                          public void ensureVisible()
                                            { editor.ensureVisible(ps); }

                                          public void addListener(ParameterSpecificationListener l)
                                            { ps.addVisualizer(l); }

                                          public List<ValidationError> getErrors() { return ps.getErrors(); }

                                          public List<ValidationError> getWarnings() { return ps.getWarnings(); }

                                          public PropertyType getType() { return PropertyType.Xhelp; }

                                          public Object getValue() { return ps.getXhelp(); }

                                          // Xhelp and Help are separate properties, so only one of
                                          // them can be edited from a given panel.
                                          public void setValue(Object value) { ps.setXhelp((String)value); }
                                        },
                                        editor));

    else
      addComponent(new TextHelpEditor(new EditableProperty()
      {

                                                public Object getParent()
                                                  { return ps; }

                                                public void ensureVisible()
                                                  { editor.ensureVisible(ps); }

                                                public void addListener(ParameterSpecificationListener l)
                                                  { ps.addVisualizer(l); }

                                                public List<ValidationError> getErrors() { return ps.getErrors(); }

                                                public List<ValidationError> getWarnings() { return ps.getWarnings(); }

                                                public PropertyType getType() { return PropertyType.Help; }

                                                public Object getValue() { return ps.getHelp(); }

                                                public void setValue(Object value)  { ps.setHelp((String)value); }
                                              },
                                              editor));
  }
}
