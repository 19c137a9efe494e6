/*
 * Base panel for one property row: subclasses report focus and clipboard support, and selection
 * changes go up to the enclosing panel.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.datatransfer.Transferable;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class AbstractPropertyViewer extends JPanel {
	public abstract boolean hasCurrentFocus();
	//Edit commands
	public abstract void cut();
	public abstract void copy();
	public abstract void paste();
	//Availability
	public abstract boolean canCut();
	public abstract boolean canCopy();
	public abstract boolean canPaste(Transferable clip);
	
	/**
	 * Does nothing while detached; once attached, the parent must be a PropertiesPanel or the cast
	 * fails.
	 */
	protected void fireSelectionChanged() {
		if (getParent() != null)
			((PropertiesPanel)getParent()).fireSelectionChanged();
	}
}
