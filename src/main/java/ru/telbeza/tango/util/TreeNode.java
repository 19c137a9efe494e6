package ru.telbeza.tango.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import ru.telbeza.tango.jobdeck.JobDeckMessage;

/**
 * Tree node carrying a name, validation flags, validation errors and warnings, and job deck
 * messages. Many behaviours here return fixed defaults: visible, not pasteable, no icon.
 */
public class TreeNode extends DefaultMutableTreeNode implements Cloneable, Labelled
{
	private String myNodename;
	private List<JobDeckMessage> myMessages = new ArrayList<JobDeckMessage>();

	private boolean myIsNodeValid = true;	
	private boolean myIsBranchValid = true;
	private boolean myIsNodeSafe = true;
	private boolean myIsBranchSafe = true;

	private List<ValidationError> myErrors = new ArrayList<ValidationError>();
	private List<ValidationError> myWarnings = new ArrayList<ValidationError>();

	public TreeNode()
	{
		this(null, null);
	}

	public TreeNode(String nodename)
	{
		this(null, nodename);
	}

	public TreeNode(TreeNode parent, String nodename)
	{
		// setParent only records the parent. The node is not added to the parent's children.
		setParent(parent);
		myNodename = nodename;
	}
	
	public String getNodename()
	{
		return myNodename;
	}

	public String generateString(int childIndent)
	{
		// Needs a non-null name, since StringBuilder rejects null.
		StringBuilder str = new StringBuilder(myNodename);
		// "%Ns" applied to an empty string yields N spaces. generateString(0) leaves children
		// unindented and puts grandchildren at 4 spaces. A value of 0 or less selects "%s",
		// because "%0s" would throw.
		String fmt = childIndent > 0 ? String.format("%%%ds", childIndent) : "%s";		
		Enumeration<TreeNode> e = children();
		
		while (e.hasMoreElements())
		{
			str.append("\n").append(String.format(fmt, "")).append(e.nextElement().generateString(childIndent + 4));
		}
		
		return str.toString();
	}

	public String getLabel()
	{
		return "";
	}

	/**
	 * Returns the node's full pathname.
	 */
	public String getFullPath()
	{
		StringBuilder path = new StringBuilder();
		boolean first = true;

		// getPath runs root first. Every ancestor must be this TreeNode type for the cast. With
		// the default empty labels, a three-level path reads "..".
		for (javax.swing.tree.TreeNode n : getPath())
		{
			if (first)
			{
				first = false;
			}
			else
			{
				path.append('.');
			}
			path.append(((TreeNode)n).getLabel());
		}

		return path.toString();
	}

	/**
	 * Returns the collection of job deck messages associated with the node.
	 */
	public List<JobDeckMessage> getMessages()
	{
		// The live list is returned, so callers' changes affect the node.
		return myMessages;
	}

	/**
	 * Associates a message with the node.
	 */
	public void addMessage(JobDeckMessage msg)
	{
		myMessages.add(msg);
	}

	/**
	 * Walks up the parents until reaches the top and forces the node to be visible by expanding up the branch.
	 */
	public void ensureVisible()
	{
		TreeNode parent = (TreeNode)getParent();

		if (parent != null)
		{
			parent.ensureVisible();
		}
	}

	/**
	 * Returns true when the node is visible.
	 */
	public boolean isVisible()
	{
		return true;
	}

	/**
	 * Returns the node or the closest visible parent if the node is not visible.
	 */
	public TreeNode getVisibleNode()
	{
		return this;
	}

	/**
	 * Returns true when descendants are visible.
	 */
	public boolean areDescendantsVisible()
	{
		return true;
	}

	/**
	 * Returns the last visible descendant of the node, or the node itself if it has none.
	 */
	public TreeNode lastVisibleDescendant()
	{
		if (areDescendantsVisible())
		{
			int i = getChildCount() - 1;

			if (i >= 0)
			{
				return ((TreeNode)getChildAt(i)).lastVisibleDescendant();
			}
		}

		return this;
	}

	/**
	 * Returns true when the node is expanded.
	 */
	public boolean isExpanded()
	{
		// Asks the parent. On a node without a parent this throws NullPointerException.
		return ((TreeNode)getParent()).isExpanded();
	}

	public TreeNode closestExpandedAncestor()
	{
		TreeNode parent = (TreeNode)getParent();

		if (parent == null)
		{
			// A root counts as its own closest expanded ancestor, whatever its own state.
			return this;
		}
		else if (parent.isExpanded())
		{
			return isVisible() ? this : getVisibleNode();
		}
		else
		{
			return parent.closestExpandedAncestor();
		}
	}

	public boolean canPaste(TreeNode n)
	{
		return false;
	}

	public TreeNode paste(List<? extends TreeNode> nodes, int atIndex)
	{
		return null;
	}

	public TreeNode paste(TreeNode n, int atIndex)
	{
		return null;
	}

	public interface SearchAction
	{
		public void processMatch(TreeNode node, boolean nameMatch, boolean valueMatch);
	}

	public static abstract class NodeAction
	{
		public abstract boolean processNode(TreeNode node) throws Exception;
		/**
		 * Override to narrow or reorder the children that passAndDo visits.
		 */
		public Enumeration<?> childrenToProcess(TreeNode n)
		{
			return n.children();
		}
	}

	/**
	 * A true result from processNode descends into childrenToProcess, and false skips that
	 * sub-tree. Checked exceptions are wrapped once. RuntimeExceptions, including wrappers from
	 * deeper calls, pass through unchanged.
	 */
	public static void passAndDo(Enumeration<?> nodes, NodeAction action) throws RuntimeException
	{
		try
		{
			while (nodes.hasMoreElements())
			{
				TreeNode n = (TreeNode)nodes.nextElement();

				if (action.processNode(n))
				{
					passAndDo(action.childrenToProcess(n), action);
				}
			}
		}
		catch (RuntimeException re)
		{
			throw re;
		}
		catch (Exception x)
		{
			throw new RuntimeException(x);
		}
	}

	/**
	 * Clones the node together with its sub-tree.
	 */
	public Object clone()
	{
		// DefaultMutableTreeNode.clone returns a node with no parent and no children, so the
		// sub-tree is rebuilt below.
		TreeNode n = (TreeNode)super.clone();
		// New lists keep the clone's lists independent of this node. The elements themselves are
		// shared.
		n.myErrors = new ArrayList<ValidationError>(myErrors);
		n.myWarnings = new ArrayList<ValidationError>(myWarnings);
		n.myMessages = new ArrayList<JobDeckMessage>(myMessages);
		for (int i = 0; i < getChildCount(); i++)
		{
			n.add((TreeNode)((TreeNode)getChildAt(i)).clone());
		}

		return n;
	}

	public Icon getIcon()
	{
		return null;
	}

	/**
	 * Returns true when the node is valid.
	 */
	public boolean isNodeValid()
	{
		return myIsNodeValid;
	}

	/**
	 * Marks the node as valid or invalid.
	 */
	public void setNodeValid(boolean valid)
	{
		myIsNodeValid = valid;
	}

	/**
	 * Returns true when the sub-tree the node belongs to is valid.
	 */
	public boolean isBranchValid()
	{
		return myIsBranchValid;
	}

	/**
	 * Marks the sub-tree the node belongs to valid or invalid.
	 */
	public void setBranchValid(boolean valid)
	{
		myIsBranchValid = valid;
	}

	/**
	 * Returns true when a node is safe (does not affect other nodes).
	 */
	public boolean isNodeSafe()
	{
		return myIsNodeSafe;
	}

	/**
	 * Marks the node as safe or unsafe to change (modify, rename, delete etc.).
	 */
	public void setNodeSafe(boolean safe)
	{
		myIsNodeSafe = safe;
	}

	/**
	 * Returns true when a sub-tree that node belongs to is safe (does not affect other nodes).
	 */
	public boolean isBranchSafe()
	{
		return myIsBranchSafe;
	}

	/**
	 * Marks the sub-tree that node belongs to as safe or unsafe to change (modify, rename, delete etc.).
	 */
	public void setBranchSafe(boolean safe)
	{
		myIsBranchSafe = safe;
	}

	/**
	 * Checks the validity of a node and the sub-tree it belongs to.
	 */
	public void checkValidity()
	{
	}

	/**
	 * Returns the node's error validation messages.
	 */
	public List<ValidationError> getErrors()
	{
		return myErrors;
	}

	/**
	 * Adds a node's error validation message.
	 */
	public void addError(ValidationError e)
	{
		myErrors.add(e);
	}

	/**
	 * Clears the node's error validation list.
	 */
	public void clearErrors()
	{
		myErrors.clear();
	}

	/**
	 * Returns the node's warning validation messages.
	 */
	public List<ValidationError> getWarnings()
	{
		return myWarnings;
	}

	/**
	 * Adds a node's warning validation message.
	 */
	public void addWarning(ValidationError e)
	{
		myWarnings.add(e);
	}

	/**
	 * Clears the node's warning validation messages.
	 */
	public void clearWarnings()
	{
		myWarnings.clear();
	}

	/**
	 * Returns a copy of the node.
	 */
	public TreeNode copy()
	{
		return null;
	}

	/**
	 * Searches and replaces text in a node.
	 */
	public void search(String lookingFor, String replaceWith, boolean matchCase, boolean matchWord, boolean nameNotValue, boolean parentExpanded, boolean parentPresent, SearchAction action)
	{
	}

	/**
	 * Only the name and flags are written, in this order, which readObject must mirror. Errors,
	 * warnings and messages are not saved.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeObject(myNodename);
		out.writeBoolean(myIsNodeValid);
		out.writeBoolean(myIsBranchValid);
		out.writeBoolean(myIsNodeSafe);
		out.writeBoolean(myIsBranchSafe);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		myNodename = (String)in.readObject();
		myIsNodeValid = in.readBoolean();
		myIsBranchValid = in.readBoolean();
		myIsNodeSafe = in.readBoolean();
		myIsBranchSafe = in.readBoolean();
		// Field initializers do not run on deserialization, so without these lines the lists would
		// be null.
		myErrors = new ArrayList<ValidationError>();
		myWarnings = new ArrayList<ValidationError>();
		myMessages = new ArrayList<JobDeckMessage>();
	}

	/**
	 * Called when the stream holds no data for this class. The fields then keep their JVM
	 * defaults.
	 */
	private void readObjectNoData() throws ObjectStreamException
	{
	}
}
