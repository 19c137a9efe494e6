package ru.telbeza.tango.jobdeck;

import javax.swing.tree.DefaultMutableTreeNode;

import ru.telbeza.tango.util.TreeNode;

/**
 * A message about a node of a JobDeck, shown in a JobDeckWarningMap.
 */
public class JobDeckMessage extends DefaultMutableTreeNode {
	private final MessageLevel myLevel;
	private TreeNode myNode;
	private final String myChildName;
	
	public JobDeckMessage(String message, MessageLevel level) {
		this(message, level, null);
	}
	
	public JobDeckMessage(String message, MessageLevel level, TreeNode node) {
		this(message, level, node, null);
	}
	
	/**
	 * Create a message.
	 * @param message The message text.
	 * @param level The severity.
	 * @param node The node the message refers to.
	 * @param childName The name of the child of the node the message refers to, e.g. a deleted parameter.
	 */
	public JobDeckMessage(String message, MessageLevel level, TreeNode node, String childName) {
		super(message, false);
		myLevel = level;
		myNode = node;
		myChildName = childName;
	}
	
	public MessageLevel getMessageLevel() {
		return myLevel;
	}
	
	public String getMessage() {
		return (String)getUserObject();
	}
	
	public void setNode(TreeNode node) {
		myNode = node;
	}
	
	public JobDeckMessage copy() {
		return new JobDeckMessage(getMessage(), myLevel, myNode, myChildName);
	}
}
