/*
 * A node that can hold specification children, limited to the listed classes.
 */
package ru.telbeza.tango.modspec;

import java.util.List;

import javax.swing.tree.TreeNode;

public interface SpecificationParent {
	public List<Class> getAllowedChildClasses();
	public TreeNode getParent();
}
