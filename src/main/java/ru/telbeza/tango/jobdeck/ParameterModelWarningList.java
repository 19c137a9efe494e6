/*
 * A Swing tree node for one ParameterModel's messages that keeps a typed list in step with its
 * children, so the messages can be iterated and indexed as JobDeckMessage. add, insert and remove
 * change both the node's children and the list at the same index. clear removes each child through
 * the owning JobDeckWarningMap instead.
 */
package ru.telbeza.tango.jobdeck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A list of JobDeckMessage nodes in a JobDeckWarningMap.
 */
public class ParameterModelWarningList extends DefaultMutableTreeNode implements Iterable<JobDeckMessage> {
	/**
	 * Holds the child messages at the same indices as the node's children.
	 */
	private final List<JobDeckMessage> myList;
	private JobDeckWarningMap myTreeModel;
	private ParameterModel myPM;
	
	/**
	 * Create the list.
	 * @param name The name to display at the head of the list.
	 * @param model The model to which this list belongs.
	 * @param pm The ParameterModel the messages refer to.
	 */
	public ParameterModelWarningList(String name, JobDeckWarningMap model, ParameterModel pm) {
		super(name);
		myList = new ArrayList<JobDeckMessage>();
		myTreeModel = model;
		myPM = pm;
	}
	
	@Override
	public Iterator<JobDeckMessage> iterator() {
		return myList.iterator();
	}
	
	public void add(JobDeckMessage msg) {
		super.add(msg);
		myList.add(msg);
	}
	
	public void insert(JobDeckMessage msg, int index) {
		super.insert(msg, index);
		myList.add(index, msg);
	}
	
	@Override
	public void remove(int index) {
		super.remove(index);
		myList.remove(index);
	}
	
	public List<JobDeckMessage> toList() {
		return myList;
	}
	
	public JobDeckMessage get(int i) {
		return myList.get(i);
	}
	
	public boolean isEmpty() {
		return myList.isEmpty();
	}
	
	public int size() {
		return myList.size();
	}
	
	public void clear() {
		// Within this class the list shrinks only in remove(int), so the loop ends only when
		// removeNodeFromParent calls back into it.
		while(!myList.isEmpty())
			myTreeModel.removeNodeFromParent(get(0));
	}
	
	public JobDeckWarningMap getModel() {
		return myTreeModel;
	}
	
	public void setModel(JobDeckWarningMap model) {
		myTreeModel = model;
	}
	
	public ParameterModel getParameterModel() {
		return myPM;
	}
	
	public void setParameterModel(ParameterModel pm) {
		myPM = pm;
	}
	
	public void setName(String name) {
		setUserObject(name);
	}
	
	/**
	 * True when any message's level compares above Information; an empty or Information-only list
	 * reports no problems.
	 */
	public boolean hasProblems() {
		for(JobDeckMessage msg : this) {
			if(msg.getMessageLevel().compareTo(MessageLevel.Information) > 0)
				return true;
		}
		return false;
	}
	
	/**
	 * The copy is bound to the given map but refers to the same ParameterModel, with each message
	 * copied.
	 */
	public ParameterModelWarningList copy(JobDeckWarningMap model) {
		ParameterModelWarningList copy = new ParameterModelWarningList((String)getUserObject(), model, myPM);
		for(JobDeckMessage msg : this)
			copy.add(msg.copy());
		return copy;
	}
	
	@Override
	public String toString() {
		// The header is the tree label and the ordinal string, followed by one line per message
		// with its level left-aligned and padded to seven characters.
		StringBuilder builder = new StringBuilder(myPM.getTree().getLabel() + " - " + myPM.getOrdinalString() + "\n");
		for(JobDeckMessage msg : this) {
			builder.append(String.format("   %-7s : %s\n", msg.getMessageLevel(), msg.getMessage()));
		}
		return builder.toString();
	}
}
