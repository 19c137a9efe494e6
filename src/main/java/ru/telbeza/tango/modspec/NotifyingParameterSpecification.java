package ru.telbeza.tango.modspec;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import javax.swing.event.EventListenerList;

import ru.telbeza.tango.util.TreeNode;

abstract class NotifyingParameterSpecification extends TreeNode implements VisualizableParameterSpecification {
	public abstract Object buildJAXBData();
	
	private EventListenerList myListeners = new EventListenerList();
	
	public NotifyingParameterSpecification(String nodename) {
		super(nodename);
	}
	
	public void addVisualizer(ParameterSpecificationListener vis) {
		if (vis!=null) {
			Object[] x = myListeners.getListeners(ParameterSpecificationListener.class);
			for (int i=0; i<x.length; i++) if (x[i]==vis) return;
			myListeners.add(ParameterSpecificationListener.class, vis);
		}
	}
	
	public void removeVisualizer(ParameterSpecificationListener vis) {
		if (vis!=null) myListeners.remove(ParameterSpecificationListener.class, vis);
	}
	
	protected void sendEvent(ParameterSpecificationEvent e) {
		Object[] l = myListeners.getListeners(ParameterSpecificationListener.class);
		for (int i=0; i<l.length; i++) ((ParameterSpecificationListener)l[i]).update(e);
		//If a node changes, it may change how other nodes appear (e.g TextualDefaultValue affects optionSpecification's text)
		//Notifying root that the node has changed allows model to notify JTree to redraw all nodes
		if (getRoot() instanceof ModuleSpecification.Root) ((ModuleSpecification.Root)getRoot()).getModel().nodeChanged(this);
	}
	
	public void markAsDirty() {
		//If the node changes, mark all ancestors as dirty
		if (getParent()!=null) ((NotifyingParameterSpecification)getParent()).markAsDirty();
	}
	
	//Serialization
	private void writeObject(ObjectOutputStream out) throws IOException {
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		myListeners = new EventListenerList();
	}
	
	private void readObjectNoData() throws ObjectStreamException {
	}
}
