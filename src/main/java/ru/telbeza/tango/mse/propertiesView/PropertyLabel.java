/*
 * A JLabel that shows a property title and marks it with warning and error icons. It builds an
 * HTML tooltip from the validation messages whose property matches this label's type.
 * checkValidity reads the property's current warnings and errors, and paint draws icons based on
 * the flags it set.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.ToolTipManager;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.util.ValidationError;

public class PropertyLabel extends JLabel
{

  /**
   * The property supplies both the type used for matching and the lists of warnings and errors.
   */
  ViewableProperty myProperty;

  /**
   * True when no error matched the property type in the last check.
   */
  boolean     myValid;
  /**
   * True when no warning matched the property type in the last check.
   */
  boolean     mySafe;

  // Constructors:  1st if called with a String, 2nd if with the property's own type title

  public PropertyLabel (String title, ViewableProperty prop) {
    super(title+"    ");             // bit of padding !!
    // Only this constructor registers explicitly with the ToolTipManager. Swing also registers any
    // component once it is given non-null tooltip text.
    ToolTipManager.sharedInstance().registerComponent(this);
    myProperty = prop;
    checkValidity();
  }

  public PropertyLabel(ViewableProperty prop) {
    // The title comes from the property type, so labels for the same type read the same.
    super(prop.getType().getTitle()+"    ");             // bit of padding !!
    myProperty = prop;
    checkValidity();
  }

  /**
   * Warnings and errors are matched by comparing their property's toString with this type's
   * toString. Warnings are added first, then errors, into one message. For example, one matching
   * warning A and one matching error B give "<html>A<br>B" and clear both flags.
   */
  public void checkValidity () {
    myValid = true;
    mySafe = true;  // default

    setToolTipText(null);  // always, to get long multi-line tips right !
    StringBuilder msg = new StringBuilder();
    for (ValidationError error : myProperty.getWarnings()) {
      if (error.getProperty().toString().equals(myProperty.getType().toString())) {
        mySafe = false;

        if (msg.length() == 0)
          msg = new StringBuilder("<html>");
        else
          msg.append("<br>");

        msg.append(error.getMessage());
      }
    }
    for (ValidationError error : myProperty.getErrors()) {
      if (error.getProperty().toString().equals(myProperty.getType().toString())) {
        myValid = false;

        if (msg.length() == 0)
          msg = new StringBuilder("<html>");
        else
          msg.append("<br>");

        msg.append(error.getMessage());
      }
    }

    // With no match the tooltip stays null, as cleared above, so a valid label shows no tip.
    if ( ! myValid || ! mySafe)
      setToolTipText(msg.toString());

    repaint();
  }


  /**
   * Icons are drawn at the right edge over the padded title, with the error icon drawn last. When
   * both flags are set, the two icons overlap and the error icon is on top.
   */
  public void paint(Graphics g) {
    super.paint(g);
    if ( ! mySafe)
      g.drawImage(ResourceManager.WARNING_ICON_12.getImage(),getWidth()-12,5,null);

    if ( ! myValid)
      g.drawImage(ResourceManager.ERROR_ICON.getImage(),getWidth()-10,4,null);
  }
}
