/*
 * Builds the properties panel for a procedure node. It stacks editors and viewers vertically, and
 * each one reaches proc through an anonymous adapter that forwards values, errors, warnings and
 * listener registration, with ensureVisible going to the editor frame. The order is name, long
 * name, a read-only repeatable flag, a conditional required checkbox, then either an XHTML or a
 * plain-text help editor, depending on the model setting. Everything is decided once, in the
 * constructor.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.ValidationError;

public class ProcedureView extends PropertiesPanel
{

  public ProcedureView(final ProcedureSpecification proc, final EditorFrame editor)
  {
    // The heading text is fixed, and the icon comes from the procedure node.
    super(new JLabel("Procedure", proc.getIcon(), SwingConstants.CENTER));

    addComponent(new NameTextFieldEditor(new EditableProperty()
    {

                                          public Object getParent()
                                            { return proc; }

                                          // ensureVisible lets an editor ask the frame to bring
                                          // this procedure into view, for example when it reports
                                          // a validation problem.
                                          public void ensureVisible()
                                             { editor.ensureVisible(proc); }

                                          public void addListener(ParameterSpecificationListener l)
                                            { proc.addVisualizer(l); }

                                          public List<ValidationError> getErrors() { return proc.getErrors(); }

                                          public List<ValidationError> getWarnings() { return proc.getWarnings(); }
                                          public PropertyType getType() { return PropertyType.Name; }

                                          public Object getValue() { return proc.getName(); }

                                          // The cast requires a String value from the editor; any
                                          // other type throws before setName runs.
                                          public void setValue(Object value) { proc.setName((String)value); }
                                        },
                                        editor));

    addComponent(new TextFieldEditor(new EditableProperty()
    {

                                          public Object getParent()
                                            { return proc; }

                                          public void ensureVisible()
                                            { editor.ensureVisible(proc); }

                                          public void addListener(ParameterSpecificationListener l)
                                            { proc.addVisualizer(l); }

                                          public List<ValidationError> getErrors() { return proc.getErrors(); }

                                          public List<ValidationError> getWarnings() { return proc.getWarnings(); }

                                          public PropertyType getType() { return PropertyType.Longname; }

                                          public Object getValue() { return proc.getLongname(); }

                                          public void setValue(Object value) { proc.setLongname((String)value); }
                                        },
                                        editor));

    // Repeatable is shown but cannot be edited here. A ViewableProperty has no setter or listener
    // hook, and no editor frame is passed.
    addComponent(new CheckBoxViewer(new ViewableProperty()
    {

                                              public Object getParent()
                                                { return proc; }

                                              public void ensureVisible()
                                                 { editor.ensureVisible(proc); }

                                              public List<ValidationError> getErrors() { return proc.getErrors(); }

                                              public List<ValidationError> getWarnings() { return proc.getWarnings(); }

                                              public PropertyType getType()
                                                { return PropertyType.Repeatable; }

                                              public Object getValue()
                                                { return proc.isRepeatable(); }
                                            }
                                    ));

    // The checkbox is left out when the parent is an option, and also when the parent is a table
    // and the procedure is already required. For example, with a table parent and isRequired()
    // false the checkbox is shown; with isRequired() true it is not. Both conditions are checked
    // once, so ticking the box inside a table leaves it on screen until the panel is rebuilt.
    if (!(proc.getParent() instanceof OptionSpecification)
        &&!(proc.getParent() instanceof TableSpecification && proc.isRequired())) // neither in an Option nor a required Table entry
    {
      addComponent(new CheckBoxEditor(new EditableProperty()
      {

                                             public Object getParent()
                                               { return proc; }

                                             public void ensureVisible()
                                               { editor.ensureVisible(proc); }

                                             public void addListener(ParameterSpecificationListener l)
                                               { proc.addVisualizer(l); }

                                             public List<ValidationError> getErrors() { return proc.getErrors(); }

                                             public List<ValidationError> getWarnings() { return proc.getWarnings(); }

                                             public PropertyType getType() { return PropertyType.Required; }

                                             public Object getValue() { return proc.isRequired(); }

                                             // The value must be a Boolean; any other type fails
                                             // in this cast.
                                             public void setValue(Object value) { proc.setRequired((Boolean)value); }
                                           },
                                           editor));
    }

    // The root must be a ModuleSpecification.Root, or this cast throws. Its model's XHTML flag
    // picks the help editor, and the choice holds until the panel is rebuilt.
    if (((ModuleSpecification.Root) proc.getRoot()).getModel().isUsingXHTML())
      addComponent(new XhtmlEditor(new EditableProperty()
      {

                                            public Object getParent()
                                              { return proc; }

                                            public void ensureVisible()
                                              { editor.ensureVisible(proc); }

                                            public void addListener(ParameterSpecificationListener l)
                                              { proc.addVisualizer(l); }

                                            public List<ValidationError> getErrors() { return proc.getErrors(); }

                                            public List<ValidationError> getWarnings() { return proc.getWarnings(); }

                                            public PropertyType getType() { return PropertyType.Xhelp; }

                                            public Object getValue() { return proc.getXhelp(); }

                                            public void setValue(Object value) { proc.setXhelp((String)value); }
                                          },
                                          editor));

    else
      addComponent(new TextHelpEditor(new EditableProperty()
      {

                                                  public Object getParent()
                                                    { return proc; }

                                                  public void ensureVisible()
                                                    { editor.ensureVisible(proc); }

                                                  public void addListener(ParameterSpecificationListener l)
                                                    { proc.addVisualizer(l); }

                                                  public List<ValidationError> getErrors() { return proc.getErrors(); }

                                                  public List<ValidationError> getWarnings() { return proc.getWarnings(); }

                                                  public PropertyType getType() { return PropertyType.Help; }

                                                  public Object getValue() { return proc.getHelp(); }

                                                  // The plain-text help editor writes through setHelp
                                                  // and the XHTML editor writes through setXhelp, so
                                                  // each panel changes only one of the two.
                                                  public void setValue(Object value) { proc.setHelp((String)value); }
                                                },
                                                editor));
  }
}
