package ru.telbeza.tango.mse.propertiesView;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.telbeza.tango.modspec.Defaultable;
import ru.telbeza.tango.modspec.MultipleChoice;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * This class provides the view, and control, of the mode of a
 * {@link Defaultable} node.  This includes the reflection of the "required"
 * and "has default" properties, and allows the user to specify a default value.
 */
public class ModeView extends AbstractPropertyViewer 
                       implements ParameterSpecificationListener,
                                  DocumentListener, ActionListener,
                                  CaretListener, FocusListener,
                                  ItemListener
{
  /**
   * The main frame of the editor.
   */
  private final EditorFrame myParent;

  /**
   * The node being viewed and controlled.
   */
  private final Defaultable myDefaultable;

  /**
   * The buttons and their panel.
   */
  private final JPanel               myButtonRow;
  private final JRadioButton         myReqBtn;
  private final JRadioButton         myNotBtn;
  private final JRadioButton         myDefBtn;

  /**
   * The default value editing components.  A combo box is used for nodes
   * with choices; otherwise a text field and a check box are created, and
   * only the one fitting the datatype is visible.
   */
  private       JTextField     myDefTextEditor;
  private       JComboBox      myDefComboEditor;
  private       JCheckBox      myDefCheckEditor;
  private final JComponent     myDefEditor; // for generic treatment.

  /**
   * The property labels for the "Mode" and the "Default Value".
   */
  private final PropertyLabel myTitle;
  private final PropertyLabel myDefLabel;

  /**
   * True while this view changes the model or its own components, so that
   * the resulting events are ignored.
   */
  private boolean myUpdating = false;
  
  /**
   * Constructs a view for the given defaultable node, and its parent frame.
   */
  public
  ModeView ( Defaultable def, EditorFrame parent )
  {
    myParent = parent;
    myDefaultable = def;
    // Listen for changes to the node.
    myDefaultable.addVisualizer(this);
    // Layout.
    setAlignmentX(0.0f);
    // A vertical box, so the mode button row sits above the default value row, both aligned to the
    // left edge by their zero X alignment.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // The button header.
    myButtonRow = new JPanel();
    myButtonRow.setAlignmentX(0.0f);
    myButtonRow.setLayout(new BoxLayout(myButtonRow, BoxLayout.X_AXIS));
    myTitle = new PropertyLabel("Mode", new ViewableProperty() {
      public List<ValidationError> getErrors ()
      { return myDefaultable.getErrors(); }
      public List<ValidationError> getWarnings ()
      { return myDefaultable.getWarnings(); }
      public PropertyType getType () { return PropertyType.Required; }
      public Object getValue () { return null; }
      public void ensureVisible () {}
      public Object getParent ()
      { return myDefaultable; }
    });
    myDefBtn = new JRadioButton("Defaulted");
    myReqBtn = new JRadioButton("Required");
    myNotBtn = new JRadioButton("Not Required");
    ButtonGroup group = new ButtonGroup();
    group.add(myDefBtn);
    group.add(myReqBtn);
    group.add(myNotBtn);
    myDefBtn.addActionListener(this);
    myReqBtn.addActionListener(this);
    myNotBtn.addActionListener(this);
    myButtonRow.add(myTitle);
    // Pads the title out to the shared title column width, less the radio button's left inset, so
    // the button text lines up with the editors below. For example, a width of 120, a label of 40
    // and an inset of 4 give a gap of 76.
    myButtonRow.add(Box.createRigidArea(
                     new Dimension(PropertiesPanel.getTitleWidth() -
                                    myTitle.getPreferredSize().width -
                                    myReqBtn.getInsets().left,
                                   0)));
    myButtonRow.add(myDefBtn);
    myButtonRow.add(myReqBtn);
    myButtonRow.add(myNotBtn);
    // Add the header row to this widget.
    add(myButtonRow);
    // Fixed 10 pixel vertical gap between the mode row and the default row.
    add(Box.createRigidArea(
                     new Dimension(0, 10)));
    // The default expression line.
    JPanel row = new JPanel();
    row.setAlignmentX(0.0f);
    row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
    myDefLabel = new PropertyLabel(new ViewableProperty() {
      public List<ValidationError> getErrors ()
      { return myDefaultable.getErrors(); }
      public List<ValidationError> getWarnings ()
      { return myDefaultable.getWarnings(); }
      public PropertyType getType () { return PropertyType.Defaulted; }
      public Object getValue () { return null; }
      public void ensureVisible () {}
      public Object getParent ()
      { return myDefaultable; }
    });
    row.add(myDefLabel);
    // Same padding as the header row, without an inset, so the default editor starts at the title
    // column.
    row.add(Box.createRigidArea(
                     new Dimension(PropertiesPanel.getTitleWidth() -
                                    myDefLabel.getPreferredSize().width,
                                   0)));
    // Add choices?
    if (myDefaultable instanceof MultipleChoice)
    {
      Object[] choices = ((MultipleChoice)myDefaultable).getChoices();
      if ( (choices != null) && (choices.length != 0) )
      {
        // We have choices, copy their strings.
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; ++i)
        {
          // Each choice is shown by its toString, and the default value is matched against these
          // strings.
          names[i] = choices[i].toString();
          // Listen for any change to the names.
          if (choices[i] instanceof ParameterSpecification)
            ((ParameterSpecification)choices[i]).addVisualizer(this);
        }
        myDefComboEditor = new JComboBox<String>(names);
        // A combo built from an array selects its first entry; clearing it means no choice looks
        // like the default until myUpdateComponents sets the real one.
        myDefComboEditor.setSelectedItem(null);
      }
      else
        myDefComboEditor = new JComboBox<String>();
      // Always use a combo box.
      myDefComboEditor.addActionListener(this);
      // The generic handle used for enabling, focus checks and copy, cut and paste, whichever
      // editor was built.
      myDefEditor = myDefComboEditor;
      row.add(myDefEditor);
    } // combo box case.
    else
    {
      // Text field for the default.
      myDefTextEditor = new JTextField();
      myDefTextEditor.addCaretListener(this);
      myDefTextEditor.getDocument().addDocumentListener(this);
      myDefTextEditor.addFocusListener(this);
      row.add(myDefTextEditor);
      // Set up the boolean case.
      myDefCheckEditor = new JCheckBox();
      myDefCheckEditor.addItemListener(this);
      row.add(myDefCheckEditor);
      // Show the check box for booleans, the text field otherwise.
      if (myDefaultable.getDatatype() == Datatype.Boolean )
      {
        // Both the check box and the text field are kept in the row, because a later datatype
        // change can swap which one is visible.
        myDefEditor = myDefCheckEditor;
        myDefTextEditor.setVisible(false);
      }
      else
      {
        myDefEditor = myDefTextEditor;
        myDefCheckEditor.setVisible(false);
      }
    } // field case.
    // Add the default line to this.
    add(row);
    // Show the node's current state.
    myUpdateComponents();
  } // ModeView


  /**
   * Brings the buttons and the default editor in line with the node.
   */
  private void
  myUpdateComponents ()
  {
    myUpdating = true;
    // A forced default locks the node into the defaulted mode, so the editors, the title and the
    // Required button are all disabled.
    boolean enabled = ! myDefaultable.forcesDefault();
    if (myDefaultable.hasDefault())
    {
      myReqBtn.setSelected(false);
      myNotBtn.setSelected(false);
      myDefBtn.setSelected(true);
      myDefLabel.setEnabled(enabled);
      myDefEditor.setEnabled(enabled);
      if (myDefTextEditor != null)
      {
        // The datatype may have changed since construction, so visibility is decided again on each
        // update.
        if (myDefaultable.getDatatype() == Datatype.Boolean)
        {
          myDefTextEditor.setVisible(false);
          myDefCheckEditor.setVisible(true);
          // Any stored value other than exactly "true" leaves the box unchecked.
          myDefCheckEditor.setSelected(
                   myDefaultable.getDefaultValue().equals("true"));
        }
        else
        {
          myDefCheckEditor.setVisible(false);
          myDefTextEditor.setVisible(true);
          myDefTextEditor.setText(myDefaultable.getDefaultValue());
        }
        // Relayout is needed because the visible editor may have just been swapped.
        validate();
      }
      else
        myDefComboEditor.setSelectedItem(myDefaultable.getDefaultValue());
    }
    else
    {
      // Select required or optional.
      if (myDefaultable.isRequired())
      {
        myReqBtn.setSelected(true);
        myNotBtn.setSelected(false);
      }
      else
      {
        myReqBtn.setSelected(false);
        myNotBtn.setSelected(true);
      }
      myDefBtn.setSelected(false);
      // Without a default there is nothing to edit, so the editor is disabled even when a default
      // is not forced.
      myDefLabel.setEnabled(false);
      myDefEditor.setEnabled(false);
    }
    myTitle.setEnabled(enabled);
    // You can only make it non-required if client code allows it.
    myReqBtn.setEnabled( ! myDefaultable.forcesDefault() );
    myNotBtn.setEnabled( myDefaultable.allowsNonRequired() );
    myButtonRow.setEnabled(enabled);
    myUpdating = false;
  } // myUpdateComponents


  /**
   * Rebuilds the choices in our combo editor from the node, keeping the
   * default value selected.
   */
  private void
  myUpdateComboEditorChoices ()
  {
    // This generates events, which we need to ignore.
    myUpdating = true;
    myDefComboEditor.setSelectedItem(null);
    myDefComboEditor.removeAllItems();
    Object[] choices = ((MultipleChoice)myDefaultable).getChoices();
    if (choices != null)
      for (Object choice : choices)
        myDefComboEditor.addItem(choice.toString());
    // Try to maintain the selected item.
    myDefComboEditor.setEditable(true);
    myDefComboEditor.setSelectedItem(myDefaultable.getDefaultValue());
    // Back to non-editable so the user can only pick from the list.
    myDefComboEditor.setEditable(false);
    myUpdating = false;
  } // myUpdateComboEditorChoices


  // Visualizer interface
  public void 
  update (ParameterSpecificationEvent e)
  {
    // Events caused by this view's own commands are dropped, so the editor is not rewritten while
    // the user is still typing.
    if (!myUpdating)
    {
      switch (e.getType())
      {
        case Datatype_Changed :
        case Default_Changed  :
        case Required_Changed :
          myUpdateComponents();
          break;
        case Child_Added :
          if (myDefComboEditor != null)
          {
            ((ParameterSpecification)e.getXtraData()).addVisualizer(this);
            myUpdateComboEditorChoices();
          }
          break;
        case Child_Deleted :
          if (myDefComboEditor != null)
          {
            ((ParameterSpecification)e.getXtraData()).removeVisualizer(this);
            myUpdateComboEditorChoices();
          }
          break;
        case Name_Changed :
          // Only a renamed choice affects the combo box.
          if ( ( myDefComboEditor != null) && 
              ( e.getSource() != myDefaultable) )
            myUpdateComboEditorChoices();
          break;
        default : break;
      } // switch event type
    } // Only when we are not updating.
    // Always look at validity.
    if (e.getType() == ParameterSpecificationEvent.Type.Validity_Checked)
    {
      myTitle.checkValidity();
      myDefLabel.checkValidity();
    }
  } // update


  // CaretListener interface
  /**
   * The text field caret has moved; tell anyone that may be interested.
   */
  public void
  caretUpdate (CaretEvent e) { fireSelectionChanged(); }


  // ActionListener interface
  /**
   * A button has been pressed, or a choice picked in the combo box.
   */
  public void 
  actionPerformed (ActionEvent e)
  {
    if (myUpdating != true)
    {
      // The combo box and the three radio buttons share this listener.
      if (e.getSource() == myDefComboEditor)
        myUpdateDefaultableComboValue();
      else
        myUpdateDefaultableFlags(e);
    }
  } // actionPerformed


  // ItemListener interface
  /**
   * A checkbox has changed.  This is only relevant to the boolean datatype.
   */
  public void 
  itemStateChanged (ItemEvent e)
  {
    if (! myUpdating)
      myUpdateDefaultableCheckValue();
  } // itemStateChanged


  /**
   * A new mode button has been pressed.
   */
  private void
  myUpdateDefaultableFlags (ActionEvent e)
  {
    Object source = e.getSource();
    // Both flags are captured before the command runs, so undo restores the exact prior mode.
    boolean req = myDefaultable.isRequired();
    boolean def = myDefaultable.hasDefault();
    if (source == myReqBtn)
    {
      myParent.execute(new UndoableCommand() {
        public Object getChangedObject() { return myDefaultable; }
        public void execute() 
        { myDefaultable.setHasDefault(false); myDefaultable.setRequired(true); }
        public void undo() 
        { myDefaultable.setRequired(req); myDefaultable.setHasDefault(def); 
          myParent.ensureVisible((TreeNode)myDefaultable); }
        public void redo() { execute(); 
          myParent.ensureVisible((TreeNode)myDefaultable); }
      });
    }
    else if (source == myNotBtn)
    {
      myParent.execute(new UndoableCommand() {
        public Object getChangedObject() { return myDefaultable; }
        public void execute() 
        { myDefaultable.setHasDefault(false); myDefaultable.setRequired(false); }
        public void undo() 
        { myDefaultable.setRequired(req); myDefaultable.setHasDefault(def); 
          myParent.ensureVisible((TreeNode)myDefaultable); }
        public void redo() { execute(); 
          myParent.ensureVisible((TreeNode)myDefaultable); }
      });
    }
    else if (source == myDefBtn)
    {
      myParent.execute(new UndoableCommand() {
        public Object getChangedObject() { return myDefaultable; }
        // Defaulted also sets required, so a defaulted node is held as required with a default
        // value.
        public void execute() 
        { myDefaultable.setHasDefault(true); myDefaultable.setRequired(true); }
        public void undo() 
        { myDefaultable.setHasDefault(def); myDefaultable.setRequired(req); 
          myParent.ensureVisible((TreeNode)myDefaultable); }
        public void redo() { execute(); 
          myParent.ensureVisible((TreeNode)myDefaultable); }
      });
    }
  } // myUpdateDefaultableFlags


  // DocumentListener interface
  /**
   * The default value text has changed.
   */
  public void
  changedUpdate (DocumentEvent e) 
  { if (! myUpdating) myUpdateDefaultableTextValue(); }

  /**
   * The default value text has changed.
   */
  public void
  insertUpdate  (DocumentEvent e)
  { if (! myUpdating) myUpdateDefaultableTextValue(); }

  /**
   * The default value text has changed.
   */
  public void
  removeUpdate  (DocumentEvent e)
  { if (! myUpdating) myUpdateDefaultableTextValue(); }


  // FocusListener interface
  /**
   * The text field with the default, is gaining the focus.
   */
  public void
  focusGained (FocusEvent e) { }

  /**
   * The text field with the default, is losing the focus.
   * Resets the text to the node's current default value.
   */
  public void
  focusLost (FocusEvent e)
  { 
    if (myDefTextEditor != null)
    {
      // setText fires a remove and an insert; without this each would record a separate undoable
      // default change.
      myUpdating = true; // ignore the resulting document events.
      myDefTextEditor.setText(myDefaultable.getDefaultValue());
      myUpdating = false;
    }
  }


  /**
   * The default value was changed by typing in the text box.  Grab the
   * new value and register it.
   */
  private void
  myUpdateDefaultableTextValue ()
  {
    // Called on every document edit, so each keystroke becomes its own undoable command.
    myUpdateDefaultableValue(myDefTextEditor.getText());
  } // myUpdateDefaultableTextValue


  /**
   * The default value was changed by picking something new from the
   * combo box. Grab the new value and register it.
   */
  private void
  myUpdateDefaultableComboValue ()
  {
    myUpdateDefaultableValue(myDefComboEditor.getSelectedItem().toString());
  } // myUpdateDefaultableComboValue


  /**
   * The default value was changed in the check box by our boolean defaultable.
   */
  private void
  myUpdateDefaultableCheckValue ()
  { 
    myUpdateDefaultableValue(myDefCheckEditor.isSelected() ? 
                             "true" : "false"); 
  } // myUpdateDefaultableCheckValue


  /*
   * The given default value was set on the defaultable.  Make it undoable.
   */
  private void
  myUpdateDefaultableValue (String s)
  {
    final String newValue = s;
    // Read before the command runs, so undo restores the value from before this edit.
    final String oldValue = myDefaultable.getDefaultValue();
    // Suppresses the Default_Changed reaction; otherwise myUpdateComponents would call setText
    // inside a document notification, which Swing rejects with an IllegalStateException.
    myUpdating = true; // ignore our own change events
    myParent.execute(new UndoableCommand() {
      public Object getChangedObject() { return myDefaultable; }
      public void execute()
      { myDefaultable.setDefaultValue(newValue); }
      public void undo()
      { myDefaultable.setDefaultValue(oldValue); 
        myParent.ensureVisible((TreeNode)myDefaultable); }
      public void redo() { execute(); 
        myParent.ensureVisible((TreeNode)myDefaultable); }
    });
    myUpdating = false;
  } // myUpdateDefaultableValue


  // AbstractPropertyViewer
  /**
   * True if one of the mode buttons or the default editor has the focus.
   */
  public boolean
  hasCurrentFocus ()
  { return myReqBtn.isFocusOwner() || myNotBtn.isFocusOwner() ||
            myDefBtn.isFocusOwner() || myDefEditor.isFocusOwner(); }


  /**
   * Only if our text field has something selected.
   */
  public boolean
  canCopy ()
  { 
    if (myDefTextEditor != null)
      return (myUpdating != true) && (myDefTextEditor.getSelectedText() != null);
    return false;
  } // canCopy


  /**
   * Only if our text field has something selected.
   */
  public boolean
  canCut ()
  { 
    if (myDefTextEditor != null)
      return (myUpdating != true) && (myDefTextEditor.getSelectedText() != null);
    return false;
  } // canCut


  /**
   * Only if the text field's transfer handler can import the data.
   */
  public boolean
  canPaste (Transferable t)
  {
    // Pasting is offered only when the text field is the active editor, never for the check box or
    // combo box.
    if (myDefEditor == myDefTextEditor)
      return myDefTextEditor.getTransferHandler().canImport(
                  new TransferHandler.TransferSupport(myDefEditor, t));
    return false;
  } // canPaste


  /**
   * Copies from the current default editor.
   */
  public void
  copy ()
  {
    // The shared TransferHandler action works on the component given as the event source, here the
    // current default editor.
    TransferHandler.getCopyAction().actionPerformed(
          new ActionEvent(myDefEditor, ActionEvent.ACTION_PERFORMED, null));
  } // copy

  
  /**
   * Cuts from the current default editor.
   */
  public void
  cut ()
  {
    TransferHandler.getCutAction().actionPerformed(
          new ActionEvent(myDefEditor, ActionEvent.ACTION_PERFORMED, null));
  } // cut


  /**
   * Pastes into the current default editor.
   */
  public void
  paste ()
  {
    TransferHandler.getPasteAction().actionPerformed(
          new ActionEvent(myDefEditor, ActionEvent.ACTION_PERFORMED, null));
  } // paste
} // class ModeView
