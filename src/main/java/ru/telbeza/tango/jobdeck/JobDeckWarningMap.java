/*
 * Holds each ParameterModel's warning list in two places: an insertion-ordered map, and as a child
 * of a tree root labelled with the deck name. put and remove keep both in step.
 */
package ru.telbeza.tango.jobdeck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The import warnings of a JobDeck: a tree of ParameterModelWarningLists under the deck name, which is also a map
 * from each ParameterModel to its list.
 */
public class JobDeckWarningMap extends DefaultTreeModel implements Iterable<ParameterModelWarningList> {
	private final Map<ParameterModel, ParameterModelWarningList> myMap = new LinkedHashMap<ParameterModel, ParameterModelWarningList>();
	
	public JobDeckWarningMap(String name) {
		super(new DefaultMutableTreeNode(name));
	}
	
	public void setName(String name) {
		((DefaultMutableTreeNode)getRoot()).setUserObject(name);
		// Fires a node change so a tree view shows the new root name.
		nodeChanged((DefaultMutableTreeNode)getRoot());
	}
	
	public ParameterModelWarningList put(ParameterModel pm, ParameterModelWarningList list) {
		// Removing first keeps one list per model: a replaced list is detached from the tree
		// before the new one is appended as the last child.
		ParameterModelWarningList old = remove(pm);
		list.setModel(this);
		myMap.put(pm, list);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
		insertNodeInto(list, root, root.getChildCount());
		return old;
	}
	
	public ParameterModelWarningList get(ParameterModel pm) {
		return myMap.get(pm);
	}
	
	public ParameterModelWarningList remove(ParameterModel pm) {
		ParameterModelWarningList old = myMap.remove(pm);
		if (old != null && old.getParent() == getRoot())
			removeNodeFromParent(old);
		return old;
	}
	
	@Override
	public Iterator<ParameterModelWarningList> iterator() {
		// Iterates a copy of the values, so put or remove during a loop does not disturb it.
		return new ArrayList<ParameterModelWarningList>(myMap.values()).iterator();
	}
}
