/*
 * Vertical Swing container used as the base for all property panels. It holds an optional heading
 * and a column of components separated by spacers. It also routes clipboard actions to whichever
 * direct child property viewer has focus. The canCut, canCopy and canPaste queries record that
 * child, and cut, copy and paste act on the recorded child, so a query must come before the
 * matching action.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesPanel extends JPanel
{
  /**
   * The title width is static, so a change made through setTitleWidth applies to every panel.
   */
  private static int myTitleWidth = 150;

  /**
   * This stays null when the no-argument constructor is used; setHeadingIcon needs a panel built
   * with a heading.
   */
  protected JLabel myHeading;

  /**
   * Set only by the can* methods and read by cut, copy and paste. It can point to a viewer that
   * has since lost focus.
   */
  private AbstractPropertyViewer myCurrentViewer;

  public PropertiesPanel()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  public PropertiesPanel(JLabel heading)
  {
    myHeading = heading;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(Box.createRigidArea(new Dimension(0, 10)));
    add(myHeading);
    add(Box.createRigidArea(new Dimension(0, 20)));
  }

  public static int getTitleWidth() { return myTitleWidth; }

  public static void setTitleWidth(int titleWidth) { myTitleWidth = titleWidth; }

  /**
   * Every component added this way is preceded by a 15-pixel rigid gap, which produces the even
   * spacing between editors.
   */
  public void addComponent(Component c)
  {
    add(Box.createRigidArea(new Dimension(0, 15)));
    add(c);
  }

  public void setHeadingIcon(Icon i)
  {
    myHeading.setIcon(i);
  }

  public void cut()
  {
    if (myCurrentViewer != null)
      myCurrentViewer.cut();
  }

  public void copy()
  {
    if (myCurrentViewer != null)
      myCurrentViewer.copy();
  }

  public void paste()
  {
    if (myCurrentViewer != null)
      myCurrentViewer.paste();
  }

  public boolean canCut()
  {
    // The focus lookup is repeated on every query, so the recorded viewer follows the most recent
    // query rather than the most recent focus change.
    myCurrentViewer = getFocusOwner();

    return myCurrentViewer != null && myCurrentViewer.canCut();
  }

  public boolean canCopy()
  {
    myCurrentViewer = getFocusOwner();

    return myCurrentViewer != null && myCurrentViewer.canCopy();
  }

  public boolean canPaste(Transferable t)
  {
    myCurrentViewer = getFocusOwner();

    return myCurrentViewer != null && myCurrentViewer.canPaste(t);
  }

  /**
   * Only direct children are checked, and the first AbstractPropertyViewer reporting current focus
   * wins. The method returns null when none has focus.
   */
  AbstractPropertyViewer getFocusOwner()
  {
    for (Component c : getComponents())
    {
      if (c instanceof AbstractPropertyViewer && ((AbstractPropertyViewer)c).hasCurrentFocus())
        return (AbstractPropertyViewer)c;
    }

    return null;
  }

  /**
   * Walks up the container chain to the nearest PropertiesView ancestor. It does nothing when the
   * panel is not inside one.
   */
  public void fireSelectionChanged()
  {
    Container parent = getParent();

    while (parent != null && !(parent instanceof PropertiesView))
     parent = parent.getParent();

    if (parent != null)
      ((PropertiesView)parent).fireSelectionChanged();
  }
}
