/*
 * Picks the properties panel class for a tree node by testing its runtime type in a fixed order.
 * The first matching test decides. The module root is given its model rather than the node itself.
 * Nodes of any other type get null.
 */
package ru.telbeza.tango.mse.propertiesView;

import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSetSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.TreeNode;

public class PropertiesViewFactory
{
  public static PropertiesPanel createViewer(TreeNode node, EditorFrame editor)
  {
    // For example, a SwitchSpecification node passes the earlier tests and is answered with a
    // SwitchView; a node matching none of the eight tests falls through to null.
    if (node instanceof ModuleSpecification.Root)
      return new ModuleView(((ModuleSpecification.Root)node).getModel(), editor);
    else if (node instanceof ArgumentSpecification)
      return new ArgumentView((ArgumentSpecification)node, editor);
    else if (node instanceof SwitchSetSpecification)
      return new SwitchBankView((SwitchSetSpecification)node, editor);
    else if (node instanceof SwitchSpecification)
      return new SwitchView((SwitchSpecification)node, editor);
    else if (node instanceof OptionSpecification)
      return new OptionView((OptionSpecification)node, editor);
    else if (node instanceof ParameterSetSpecification)
      return new ParameterSetView((ParameterSpecification)node, editor);
    else if (node instanceof ProcedureSpecification)
      return new ProcedureView((ProcedureSpecification)node, editor);
    else if (node instanceof TableSpecification)
      return new TableView((TableSpecification)node, editor);
    else return null;
  }
}
