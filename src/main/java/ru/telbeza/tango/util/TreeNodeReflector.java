/*
 * Declares access to an object's tree node, its name and its neighbouring nodes.
 */
package ru.telbeza.tango.util;

public interface TreeNodeReflector
{
	public TreeNode getTreeNode();

	public String getTreeNodeName();

	public TreeNode getPreviousTreeNode();

	public TreeNode getNextTreeNode();
}
