/*
 * Hosts the editor window for one module specification: a tree view and a properties view sit side
 * by side in a split pane and share the specification and one undo manager. A tree selection fills
 * the properties view and sets which of the parent frame's shared actions are enabled, while
 * keyboard focus decides which view receives cut, copy and paste. Every edit runs through execute,
 * undo and redo, which also replace matching optional procedures under other options with copies
 * of the edited one and store that swap in the command so it can be reversed and replayed. Saving
 * writes either .id or .xml according to the file extension. Conversion to a DtModule uses
 * preferences gathered once through a dialog and discarded when the module name or title changes.
 */
package ru.telbeza.tango.mse;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import ru.cluster.dict.DictException;
import ru.cluster.dict.DtMatrixProperties;
import ru.cluster.dict.DtModule;
import ru.cluster.gui.resources.ResourceManager;
import ru.cluster.util.DictionariesManager;
import ru.cluster.util.JAXBIO;
import ru.telbeza.converter.GCTModuleChecker;
import ru.telbeza.converter.GCTModuleDialog;
import ru.telbeza.converter.GCTModuleError;
import ru.telbeza.converter.GCTModuleErrorsDialog;
import ru.telbeza.converter.GCTModuleSpecConverter;
import ru.telbeza.converter.PVRConverter;
import ru.telbeza.tango.id.IdFileVisitor;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSetSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.modspec.SpecificationParent;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.modspec.VisualizableParameterSpecification;
import ru.telbeza.tango.modspec.dict.ModuleVersion;
import ru.telbeza.tango.mse.propertiesView.PropertiesView;
import ru.telbeza.tango.mse.treeview.TreeView;
import ru.telbeza.tango.mse.undo.UndoEvent;
import ru.telbeza.tango.mse.undo.UndoListener;
import ru.telbeza.tango.mse.undo.UndoManager;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.tango.util.Flag;
import ru.telbeza.tango.util.TreeNode;

/**
 * Serves as its own tree's selection listener and is registered in the constructor as a visualizer
 * of the specification root, so it receives that root's change events through update.
 */
public class EditorFrame extends JInternalFrame implements TreeSelectionListener, ParameterSpecificationListener {

	public EditorFrame(ModuleSpecification spec, String filename, MSEFrame parent_, JMSEPreviewDialog previeDialog_) {
		super(filename, true, true, true, true);
        // The close button does nothing on its own here, so the frame never closes itself when the
        // user clicks it.
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		mySpecification= spec;
		myFilename= filename;
		myParent= parent_;
		myPreviewDialog_= previeDialog_;
		myUndoManager= new UndoManager();
		// Re-evaluates every action whenever the undo stack changes, which keeps Undo, Redo and
		// Save in step after each command.
		myUndoManager.addListener(new UndoListener() {
			public void update(UndoEvent e) {
				checkActions();
			}
		});
		myAddArgumentAction= new AddArgumentAction();
		myAddSwitchAction= new AddSwitchAction();
		myAddOptionAction= new AddOptionAction();
		myAddProcedureAction= new AddProcedureAction();
		myAddTableAction= new AddTableAction();
		myAddParameterSetAction= new AddParameterSetAction();
		myContextMenu= new JPopupMenu();
		// Left empty here; populateAddMenu rebuilds its items for the clicked node each time the
		// popup opens.
		myAddMenu= new JMenu("New");
		myContextMenu.add(myAddMenu);
		myContextMenu.addSeparator();
		// These are the parent frame's shared action objects, so enabling them in checkActions
		// also affects the main menu and toolbar.
		myContextMenu.add(new JMenuItem(parent_.getCutAction()));
		myContextMenu.add(new JMenuItem(parent_.getCopyAction()));
		myContextMenu.add(new JMenuItem(parent_.getPasteAction()));
		myContextMenu.addSeparator();
		myContextMenu.add(new JMenuItem(parent_.getDeleteAction()));
		myContextMenu.add(new JMenuItem(parent_.getRenameAction()));
		myContextMenu.add(new JMenuItem(parent_.getRenameAllAction()));
		myContextMenu.addSeparator();
		myContextMenu.add(new JMenuItem(parent_.getExpandAllAction()));
		myContextMenu.add(new JMenuItem(parent_.getCollapseAllAction()));
		myTreeView= new TreeView(spec, this);
		myTreeView.setMinimumSize(new Dimension(100,50));
		myPropertiesView= new PropertiesView(spec, this);
		myPropertiesView.setMinimumSize(new Dimension(100,50));
		JSplitPane splitter= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
			new JScrollPane(myTreeView), new JScrollPane(myPropertiesView));
		// The listener is attached before the root is selected so that the first selection fills
		// the properties view and sets the action states.
		myTreeView.addTreeSelectionListener(this);
		myTreeView.setSelectionPath(new TreePath(spec.getRoot()));
		// The popup trigger is checked on both press and release because Swing platforms differ on
		// which of the two events reports it.
		myTreeView.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					contextMenu(e);
				}
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					contextMenu(e);
				}
			}
		});
		splitter.setDividerSize(10);
		// A resize weight of 0.5 shares extra width equally between the two panes, and the divider
		// starts 300 pixels from the left.
		splitter.setResizeWeight(0.5);
		splitter.setDividerLocation(300);
		setContentPane(splitter);
		((VisualizableParameterSpecification)mySpecification.getRoot()).addVisualizer(this);
		
		// Registered on the global focus manager, so it sees focus moves in every window;
		// myCurrentView changes only when focus lands inside one of this editor's two views and
		// otherwise keeps its last value.
		KeyboardFocusManager kfm= KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("focusOwner")) {
					Component c= (Component) e.getNewValue();
					if (c == myTreeView || myTreeView.isAncestorOf(c)) {
						myCurrentView= myTreeView;
						checkActions();
					} 
					else if (c == myPropertiesView || myPropertiesView.isAncestorOf(c)) {
						myCurrentView= myPropertiesView;
						checkActions();
					}
				}
			}
		});
	}
	
	public void setTitle() {
		// A file named "mod.xml" with unsaved changes is shown as "mod.xml *".
		setTitle(myFilename + (mySpecification.isDirty() ? " *" : ""));
	}
	
	// implementation of TreeSelectionListener interface
	public void valueChanged(TreeSelectionEvent e) {
		// checkSelection may change the tree selection itself, which fires this listener again;
		// the flag turns that nested call into a no-op.
		if (myCheckingSelection) {
			return;
		}
		TreePath lead = e.getNewLeadSelectionPath();
		if (lead != null) {
			// sync selection of sibling option children
			TreeNode node= (TreeNode) lead.getLastPathComponent();
			myCheckingSelection= true;
			myTreeView.checkSelection(node);
			myCheckingSelection= false;
			// sync properties view
			myPropertiesView.view(node);
			validate(); // forces size change
			// set actions status based on the current node
			checkActions(node, myTreeView.getSelectionCount()>1);
			// When checkHighlightedNodes returns false and the node lies inside an optional
			// procedure that has matches, that procedure and all its matches are highlighted; for
			// example, a node in P under O1, with matches under O2 and O3, highlights three
			// procedures.
			if (!myTreeView.checkHighlightedNodes(node)) {
				ProcedureBaseSpecification optional= getAncestorOptionalProcedure(node);
				if (optional != null) {
					List<TreeNode> highlights= new ArrayList<TreeNode>(optional.findMatchingOptionalProcedures());
					if (!highlights.isEmpty()) {
						highlights.add(optional);
						myTreeView.highlightNodes(highlights, false);
					}
				}
			}
		}
	}
	
	public void refreshUI() {
		// Reapplies the UI delegates to every child, then resets and refills the properties view
		// with the current selection as if the selection had just changed.
		SwingUtilities.updateComponentTreeUI(this);
		// simulate selection change
		TreeNode node= (TreeNode) myTreeView.getLastSelectedPathComponent();
		myPropertiesView.reset();
		myPropertiesView.view(node);
		validate();
	}
	
	public void checkActions() {
		// Uses the last selected node and treats more than one selected row as a multi-selection.
		checkActions((TreeNode) myTreeView.getLastSelectedPathComponent(), myTreeView.getSelectionCount()>1);
	}
	
	void checkActions(TreeNode node, boolean multiSelect) {
		// With no selection, every action keeps its current enabled state.
		if (node == null) {
			return;
		}
		// Each tree node must implement SpecificationParent; its allowed child classes decide
		// which New actions are enabled.
		SpecificationParent ps= (SpecificationParent) node;
		List<Class> classes= ps.getAllowedChildClasses();
		myAddMenu.setEnabled(!multiSelect && !classes.isEmpty());
		myAddArgumentAction.setEnabled(classes.contains(ArgumentSpecification.class));
		if (myAddSwitchAction != null) {
			myAddSwitchAction.setEnabled(classes.contains(SwitchSetSpecification.class));
		}
		myAddOptionAction.setEnabled(classes.contains(OptionSpecification.class));
		if (myAddParameterSetAction != null) {
			myAddParameterSetAction.setEnabled(classes.contains(ParameterSetSpecification.class));
		}
		myAddProcedureAction.setEnabled(classes.contains(ProcedureSpecification.class));
		myAddTableAction.setEnabled(classes.contains(TableSpecification.class));
		myParent.getDeleteAction().setEnabled(true);
		// Move Up needs a parent and a position above zero; Move Down needs a position below the
		// last, so with three siblings the node at index 2 cannot move down, and the root can move
		// in neither direction.
		myParent.getMoveUpAction().setEnabled(!multiSelect && ps.getParent() != null && ps.getParent().getIndex(node) > 0);
		myParent.getMoveDownAction().setEnabled(!multiSelect && ps.getParent() != null && ps.getParent().getIndex(node) < ps.getParent().getChildCount()-1);
		myParent.getCutAction().setEnabled(canCut());
		myParent.getCopyAction().setEnabled(canCopy());
		// Reads the system clipboard on every check, so Paste follows whatever another application
		// has copied.
		myParent.getPasteAction().setEnabled(!multiSelect && canPaste(Toolkit.getDefaultToolkit().getSystemClipboard()));
		myParent.getUndoAction().setEnabled(myUndoManager.canUndo());
		myParent.getRedoAction().setEnabled(myUndoManager.canRedo());
		myParent.getRenameAction().setEnabled(!multiSelect);
		// Rename All applies only to a procedure directly under an option, the same test
		// getAncestorOptionalProcedure uses.
		myParent.getRenameAllAction().setEnabled(!multiSelect && ps instanceof ProcedureBaseSpecification && ps.getParent() instanceof OptionSpecification);
		myParent.getSaveAction().setEnabled(mySpecification.isDirty());
	}
	
	public AbstractAction getRenameAction() {
		return myParent.getRenameAction();
	}
	
	void contextMenu(MouseEvent e) {
		// Right-clicking empty space shows no menu; right-clicking a row already in the selection
		// keeps a multi-selection, and any other row replaces the selection.
		TreePath p= myTreeView.getPathForLocation(e.getX(), e.getY());
		if (p != null) {
			// Focusing the tree first lets the focus listener route cut, copy and paste to the
			// tree while the menu is open.
			myTreeView.requestFocusInWindow();
			if (!myTreeView.getSelectionModel().isPathSelected(p)) {
				myTreeView.setSelectionPath(p);
			}
			populateAddMenu((TreeNode) p.getLastPathComponent());
			myContextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * Under an option the top menu becomes "Add", with a New submenu (procedure, table, and
	 * parameter set for vega modules) and a Reuse submenu listing what
	 * findUnrelatedOptionalProcedures returns, which may be empty. Elsewhere it is a flat New
	 * menu, where Switch appears only for non-vega modules and Parameter Set only for vega.
	 */
	void populateAddMenu(TreeNode node) {
		myAddMenu.removeAll();
		if (node instanceof OptionSpecification) {
			myAddMenu.setText("Add");
			myAddMenu.setIcon(null);
			JMenu newMenu= new JMenu("New");
			newMenu.setIcon(ResourceManager.NEW_STAR_ICON_16);
			newMenu.add(new JMenuItem(myAddProcedureAction));
			newMenu.add(new JMenuItem(myAddTableAction));
			if (mySpecification.getModuleType() == ModuleType.vega) {
				newMenu.add(new JMenuItem(myAddParameterSetAction));
			}
			myAddMenu.add(newMenu);
			JMenu reuseMenu= new JMenu("Reuse");
			reuseMenu.setIcon(ResourceManager.RECYCLE_ICON_16);
			for (ProcedureBaseSpecification p : ProcedureBaseSpecification.findUnrelatedOptionalProcedures(node)) {
				reuseMenu.add(new JMenuItem(new ReuseOptionalProcedureAction(p)));
			}
			myAddMenu.add(reuseMenu);
		}
		else {
			myAddMenu.setText("New");
			myAddMenu.setIcon(ResourceManager.NEW_ICON_16);
			myAddMenu.add(new JMenuItem(myAddArgumentAction));
			if (mySpecification.getModuleType() != ModuleType.vega) {
				myAddMenu.add(new JMenuItem(myAddSwitchAction));
			}
			myAddMenu.add(new JMenuItem(myAddOptionAction));
			myAddMenu.add(new JMenuItem(myAddProcedureAction));
			myAddMenu.add(new JMenuItem(myAddTableAction));
			if (mySpecification.getModuleType() == ModuleType.vega) {
				myAddMenu.add(new JMenuItem(myAddParameterSetAction));
			}
		}
	}
	
	// gather info for conversion
	public boolean conversionPreferences() {
		// The locals are copied back into the fields only when the dialog returns true, so after a
		// cancel during a first run myGCTModuleName stays null and the next conversion asks again.
		StringBuffer GCTModuleName= myGCTModuleName;
		StringBuffer GCTModuleOption= myGCTModuleOption;
		Flag GCTWrapperModule= myGCTWrapperModule;
		Flag GCTMatrixModule= myGCTMatrixModule;
		Flag GCTLowerCase= myGCTLowerCase;
		Flag GCTSuppressTop= myGCTSuppressTop;
		if (GCTModuleName == null) {
			// create default values
			String tangoModuleName= mySpecification.getModuleName();
			// Builds the default name by overwriting a "XXXXX" filler with the upper-cased module
			// name, capped at MODULE_NAME_LENGTH. A name "ab" within the cap gives "ABXXX"; a
			// longer name replaces the whole filler because StringBuffer.replace clamps the end to
			// the buffer length.
			int len= tangoModuleName.length();
			if (len>ModuleSpecification.MODULE_NAME_LENGTH) {
				len= ModuleSpecification.MODULE_NAME_LENGTH;
			}
			GCTModuleName= new StringBuffer("XXXXX");
			GCTModuleName.replace(0, len, tangoModuleName.substring(0, len).toUpperCase());
			// The option text defaults to the specification title, or to an empty string when
			// there is none.
			GCTModuleOption= new StringBuffer(mySpecification.getTitle() == null ? "" : mySpecification.getTitle());
		}
		// The shared matrix properties get the current name and version before every dialog, even
		// when earlier answers are reused.
		myMatrixProperties.setName(mySpecification.getModuleName());
		myMatrixProperties.setVersion(mySpecification.getVersion());
		if (GCTModuleDialog.getInput(myParent, mySpecification.getVersion(), GCTModuleName, GCTModuleOption, GCTWrapperModule, GCTMatrixModule, GCTLowerCase, GCTSuppressTop, myMatrixProperties)) {
			myGCTModuleName= GCTModuleName;
			myGCTModuleOption= GCTModuleOption;
			myGCTWrapperModule= GCTWrapperModule;
			myGCTMatrixModule= GCTMatrixModule;
			myGCTLowerCase= GCTLowerCase;
			myGCTSuppressTop= GCTSuppressTop;
			return true;
		}
		else {
			return false;
		}
	}

    public void preview(){
    	// Picks conversion or native preview from the frame-wide mode; a mode value not listed
    	// leaves the preview unchanged.
    	switch (MSEFrame.mode) {
		case Geovation:
			conversionPreview();
			break;
		case G2:
			nativePreview();
			break;
		}
    }
    
	public void conversionPreview() {
		DtModule module = convertSpecification();
		if (module != null) {
			GCTModuleChecker.check(module);
			// The converted module must implement Previewable for this cast to succeed.
			myPreviewDialog_.setModule((Previewable) module);
 		}
	}

	DtModule convertSpecification() {
		// Returns null if the user declines the safety prompt or cancels the preference dialog;
		// callers treat null as no conversion.
		if (!mySpecification.isSafe()) {
			String[] choices= {"Convert", "Cancel"};
			String userChose= ConfirmDialog.choose(myParent, "<html>"+getFilename()+" is not safe for <i>geovation</i>, convert anyway?", choices);
			if (userChose.equals("Cancel")) {
				return null;
			}
		}
		// Preferences are requested only once; update clears myGCTModuleName on a name or title
		// change, which forces a new dialog.
		if (myGCTModuleName == null) {
			// obtain data from user
			if (!conversionPreferences()) {
				// cancelled?
				return null;
			}
		}
		DtModule GCTModule= GCTModuleSpecConverter.convertModule(mySpecification, myGCTModuleName.toString(), myGCTModuleOption.toString(), DictionariesManager.detectLevel(), myGCTWrapperModule.get(), myGCTMatrixModule.get(), myGCTLowerCase.get(), myGCTSuppressTop.get(), PVRConverter.START_INDENT);
		// Matrix properties are attached only when the user ticked the matrix option.
		if (myGCTMatrixModule.get()) {
			GCTModule.setMatrix(myMatrixProperties);
		}
		return GCTModule;
	}
	
	public void nativePreview() {
		ModuleVersion mv = new ModuleVersion(mySpecification);
		myPreviewDialog_.setModule(mv);
	}

	// implementation of ParameterSpecificationListener
	public void update(ParameterSpecificationEvent e) {
		// A name or title change discards the conversion preferences so their defaults are rebuilt
		// from the new values; a dirty change refreshes the asterisk in the title and the Save
		// action.
		switch (e.getType()) {
			case Name_Changed :
			case Title_Changed :
				myGCTModuleName= null;
				break;
			case Dirty_Changed:
				setTitle();
				myParent.getSaveAction().setEnabled(mySpecification.isDirty());
				break;
		}
	}
	
	public void cut() {
		// Routes to whichever view last held focus; before either view has had focus myCurrentView
		// is null, so the tree view is used.
		if (myCurrentView == myPropertiesView) {
			myPropertiesView.cut();
		}
		else {
			myTreeView.cut();
		}
	}
	
	public void copy() {
		if (myCurrentView == myPropertiesView) {
			myPropertiesView.copy();
		}
		else {
			myTreeView.copy();
		}
	}
	
	public void paste() {
		if (myCurrentView == myPropertiesView) {
			myPropertiesView.paste();
		}
		else {
			myTreeView.paste();
		}
	}
	
	public boolean canCut() {
		if (myCurrentView == myPropertiesView) {
			return myPropertiesView.canCut();
		}
		else {
			return myTreeView.canCut();
		}
	}
	
	public boolean canCopy() {
		if (myCurrentView == myPropertiesView) {
			return myPropertiesView.canCopy();
		}
		else {
			return myTreeView.canCopy();
		}
	}
	
	public boolean canPaste(Clipboard c) {
		try {
			if (myCurrentView == myPropertiesView) {
				// Clipboard.getContents throws IllegalStateException while the clipboard is
				// unavailable; that case simply disables Paste.
				return myPropertiesView.canPaste(c.getContents(null));
			}
			else {
				return myTreeView.canPaste(c.getContents(null));
			}
		} catch (IllegalStateException x) {
			return false;
		}
	}
	
	public void moveDown() {
		myTreeView.moveNodeDown();
	}
	
	public void moveUp() {
		myTreeView.moveNodeUp();
	}
	
	public void rename() {
		myTreeView.renameNode(false);
	}
	
	public void renameAll() {
		myTreeView.renameNode(true);
	}
	
	public void delete() {
		myTreeView.deleteNodes();
	}
	
	public void expandAll() {
		myTreeView.expandNode(true);
	}
	
	public void collapseAll() {
		myTreeView.collapseNode(true);
	}
	
	public Object[] find(String lookFor) {
		return myTreeView.find(lookFor);
	}
	
	public void moveToNode(Object node) {
		myTreeView.moveToNode(node);
	}
	
	public boolean isReadOnly() {
		// This editor always allows changes.
		return false;
	}
	
	public boolean isDirty() {
		return mySpecification.isDirty();
	}
	
	public boolean isSpecificationValid() {
		return mySpecification.isValid();
	}
	
	public boolean isUsingXHTML() {
		 return mySpecification.isUsingXHTML();
	 }
	
	public boolean canSupportXHTML() {
		 // XHTML support depends only on the .xml extension of the current file name.
		 return myFilename.endsWith(".xml");
	 }

	public void save() throws ModuleSpecificationException {
		// create file, if not there
		File f= new File(myFilename);
		try {
			// canWrite is false for a missing file, so the file is created; an existing read-only
			// file makes createNewFile return false, which is reported as an error.
			if (!f.canWrite()) {
				if (!f.createNewFile()) {
					throw new ModuleSpecificationException(String.format("Can't write file '%s'", myFilename));
				}
			}
		} catch (IOException ioe) {
			throw new ModuleSpecificationException(String.format("IO error : %s", ioe.getMessage()));
		}
		if (myFilename.endsWith(".id")) {
			try {
				PrintStream os= new PrintStream(f);
				mySpecification.accept(new IdFileVisitor(os));
				os.close();
				mySpecification.setDirty(false);
			} catch (FileNotFoundException fnfe) {
				throw new ModuleSpecificationException(String.format("File error : %s", fnfe.getMessage()));
			}
		}
		else if (myFilename.endsWith(".xml")) {
			// The model is first converted into the generated JAXB classes, which the marshaller
			// then writes.
			ru.telbeza.tango.modspec.jaxb.ModuleSpecification ms= mySpecification.buildJAXBData();
		    try (FileOutputStream os= new FileOutputStream(f)) {
				Marshaller m= JAXBIO.getMarshaller(ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName(), null);
				m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
				m.marshal(ms, os);
				mySpecification.setDirty(false);
			} catch (FileNotFoundException fnfe) {
				throw new ModuleSpecificationException(String.format("File error : %s", fnfe.getMessage()));
			} catch (JAXBException jaxbe) {
				throw new ModuleSpecificationException(String.format("XML error : %s", jaxbe.getMessage()));
			} catch (IOException ioe) {
				throw new ModuleSpecificationException(String.format("IO error : %s", ioe.getMessage()));
			}
		}
		else {
			throw new ModuleSpecificationException(String.format("Unknown file extension '%s'", myFilename));
		}
		setTitle();
	}
	
	public void saveConverted(String filename) throws ModuleSpecificationException {
		// create file, if not there
		File f= new File(filename);
		try {
			if (!f.canWrite()) {
				if (!f.createNewFile()) {
					throw new ModuleSpecificationException(String.format("Can't write file '%s'", filename));
				}
			}
		} catch (IOException ioe) {
			throw new ModuleSpecificationException(String.format("IO error : %s", ioe.getMessage()));
		}
		try {
			// A null module means conversion was cancelled or declined, which is reported as an
			// exception rather than a silent return.
			DtModule module= convertSpecification();
			if (module == null) {
				throw new ModuleSpecificationException("Cannot convert to PVR JobEditor xml");
			}
			List<GCTModuleError> errors= GCTModuleChecker.check(module);
			// With errors, the prompt repeats until the user picks Save or Cancel. "Details..."
			// shows the error dialog and asks again, and Cancel returns without saving or
			// throwing. One error reads "ABXXX has 1 conversion error, save anyway?" and two read
			// "errors".
			if (errors.size() > 0) {
				String[] choices= {"Details...", "Save", "Cancel"};
				String userChose;
				while (true) {
					userChose= ConfirmDialog.choose(myParent, String.format("%s has %d conversion error%s, save anyway?", myGCTModuleName, errors.size(), errors.size()>1 ? "s" : ""), choices);
					if (userChose.equals("Cancel")) {
						return;
					}
					else if (userChose.equals("Save")) {
						break;
					}
					else if (userChose.equals("Details...")) {
						new GCTModuleErrorsDialog(myParent, module, errors);
					}
				}
			}
			module.save(filename);
		} catch (DictException de) {
			throw new ModuleSpecificationException(String.format("IO error : %s", de.getMessage()));
		}
	}
	
	public String getDefaultFilename() {
		// New files default to the .id format named after the module, for example "mod.id".
		return mySpecification.getModuleName()+".id";
	}
	
	public String getFilename() {
		return myFilename;
	}
	
	public void setFilename(String filename) {
		myFilename= filename;
	}
	
	// propagate undo support
	
	public boolean canUndo() {
		 return myUndoManager.canUndo();
	 }
	 
	public boolean canRedo() {
		 return myUndoManager.canRedo();
	 }
	 
	/**
	 * The sync runs after the command, and its result is stored in the same command, so undo and
	 * redo reverse and replay exactly the swaps made here.
	 */
	public void execute(UndoableCommand cmd) {
		myUndoManager.execute(cmd);
		syncOptionalProcedures(cmd);
	}
	  
	public void undo() {
		UndoableCommand cmd= myUndoManager.undo();
		unsyncOptionalProcedures(cmd);
	}
	  
	public void redo() {
		UndoableCommand cmd= myUndoManager.redo();
		resyncOptionalProcedures(cmd);
	}
	
	ProcedureBaseSpecification getAncestorOptionalProcedure(TreeNode n) {
		// find optional procedure
		while (n != null && !(n instanceof ProcedureBaseSpecification && n.getParent() instanceof OptionSpecification)) {
			n= (TreeNode) n.getParent();
		}
		return n == null ? null : (ProcedureBaseSpecification) n;
	}
	
	// Optional procedures syncing
	
	void syncOptionalProcedures(UndoableCommand cmd) {
		Object changed= cmd.getChangedObject();
		// Only commands that changed a tree node can trigger syncing.
		if (!(changed instanceof TreeNode)) {
			return;
		}
		ProcedureBaseSpecification originator= getAncestorOptionalProcedure((TreeNode) changed);
		if (originator == null) {
			return;
		}
		// The command's changed name is passed to the matching only when the command changed the
		// optional procedure itself, not a node inside it.
		String override= originator == changed ? cmd.getChangedName() : null;
		List<ProcedureBaseSpecification> others= originator.findMatchingOptionalProcedures(override);
		if (!others.isEmpty()) {
			// replace each matching procedure with a copy of the originator
			Map<TreeNode, TreeNode> syncMap= new TreeMap<TreeNode, TreeNode>(new Comparator<TreeNode>() {
				public int compare(TreeNode n1, TreeNode n2) {
					return Integer.compare(n1.hashCode(), n2.hashCode());
				}
			});
			// Validation is turned off while nodes are removed and reinserted so the half-replaced
			// tree is not validated, then turned back on.
			mySpecification.enableValidation(false);
			List<TreeNode> highlights= new ArrayList<TreeNode>();
			highlights.add(originator);
			for (ProcedureBaseSpecification p : others) {
				TreeNode parent= (TreeNode) p.getParent();
				int index= parent.getIndex(p);
				mySpecification.removeNodeFromParent(p);
				// Each replaced procedure gets its own fresh copy of the originator, inserted at
				// the index the old one held.
				ParameterSpecification copy= originator.copy();
				mySpecification.insertNodeInto(copy, parent, index);
				syncMap.put(p, copy);
				highlights.add(copy);
			}
			mySpecification.enableValidation(true);
			// Records the old-to-copy map and the originator so that undo and redo can swap the
			// same node objects back and forth.
			cmd.setData(syncMap);
			cmd.setXtraData(originator);
			myTreeView.highlightNodes(highlights, true);
		}
		else { // nothing to sync
			// With no matches, any earlier highlighting is cleared.
			myTreeView.highlightNodes(null, false);
		}
	}

	void unsyncOptionalProcedures(UndoableCommand cmd) {
		@SuppressWarnings("unchecked")
		Map<TreeNode, TreeNode> syncMap= (Map<TreeNode, TreeNode>) cmd.getData();
		if (syncMap != null) {
			// put the original procedures back
			mySpecification.enableValidation(false);
			List<TreeNode> highlights= new ArrayList<TreeNode>();
			highlights.add((TreeNode)cmd.getXtraData());
			for (TreeNode oldProc : syncMap.keySet()) {
				TreeNode newProc= syncMap.get(oldProc);
				// Each copy is replaced, at its current parent and index, by the procedure it had
				// replaced.
				TreeNode parent= (TreeNode) newProc.getParent();
				int index= parent.getIndex(newProc);
				mySpecification.removeNodeFromParent(newProc);
				mySpecification.insertNodeInto(oldProc, parent, index);
				highlights.add(oldProc);
			}
			mySpecification.enableValidation(true);
			myTreeView.highlightNodes(highlights, true);
		}
		else { // nothing synced
			myTreeView.highlightNodes(null, false);
		}
	}
	
	void resyncOptionalProcedures(UndoableCommand cmd) {
		@SuppressWarnings("unchecked")
		Map<TreeNode, TreeNode> syncMap= (Map<TreeNode, TreeNode>) cmd.getData();
		if (syncMap != null) {
			// sync again
			mySpecification.enableValidation(false);
			List<TreeNode> highlights= new ArrayList<TreeNode>();
			highlights.add((TreeNode)cmd.getXtraData());
			for (TreeNode oldProc : syncMap.keySet()) {
				TreeNode newProc= syncMap.get(oldProc);
				// Reinserts the same copies made by execute, not new ones, so later commands that
				// refer to those copies still find them in the tree.
				TreeNode parent= (TreeNode) oldProc.getParent();
				int index= parent.getIndex(oldProc);
				mySpecification.removeNodeFromParent(oldProc);
				mySpecification.insertNodeInto(newProc, parent, index);
				highlights.add(newProc);
			}
			mySpecification.enableValidation(true);
			myTreeView.highlightNodes(highlights, true);
		}
		else { // nothing synced
			myTreeView.highlightNodes(null, false);
		}
	}

	public void ensureVisible(TreeNode node) {
		myTreeView.ensureVisible(node);
	}

	// local actions
	
	public class AddOptionAction extends AbstractAction {
		/**
		 * Each add action only forwards to the matching TreeView method; its mnemonic character
		 * picks the item in the New menu.
		 */
		public AddOptionAction() {
			super("Option", ResourceManager.TANGO_OPTION);
			putValue(MNEMONIC_KEY, (int)'O');
		}
	
		public void actionPerformed(ActionEvent e) {
			myTreeView.addOption();
	    }
	}
	
	public class AddParameterSetAction extends AbstractAction {
		public AddParameterSetAction() {
			super("Parameter Set", ResourceManager.TANGO_PARAMETERSET);
			putValue(MNEMONIC_KEY, (int)'S');
		}
	
		public void actionPerformed(ActionEvent e) {
			myTreeView.addParameterSet();
	    }
	}
	
	public class AddArgumentAction extends AbstractAction {
		public AddArgumentAction() {
			super("Argument", ResourceManager.TANGO_ARGUMENT);
			putValue(MNEMONIC_KEY, (int)'A');
		}
	
		public void actionPerformed(ActionEvent e) {
			myTreeView.addArgument();
	    }
	}
	
    public class AddProcedureAction extends AbstractAction {
		public AddProcedureAction() {
			super("Procedure", ResourceManager.TANGO_PROCEDURE);
			putValue(MNEMONIC_KEY, (int)'P');
		}
	
		public void actionPerformed(ActionEvent e) {
			myTreeView.addProcedure();
	    }
	}
	
	public class AddSwitchAction extends AbstractAction {
		public AddSwitchAction() {
			super("Switch", ResourceManager.SWITCHSET_ICON_16);
			putValue(MNEMONIC_KEY, (int)'W');
		}
	
		public void actionPerformed(ActionEvent e) {
			myTreeView.addSwitch();
	    }
	}
	
	public class AddTableAction extends AbstractAction {
		public AddTableAction() {
			super("Table", ResourceManager.TANGO_TABLE);
			putValue(MNEMONIC_KEY, (int)'T');
		}
	
		public void actionPerformed(ActionEvent e) {
			myTreeView.addTable();
	    }
	}
	
	public class ReuseOptionalProcedureAction extends AbstractAction {
		ProcedureBaseSpecification myProcedure;
		/**
		 * The label and icon are taken from the procedure when the Reuse menu is built, and the
		 * menu is rebuilt on every popup.
		 */
		public ReuseOptionalProcedureAction(ProcedureBaseSpecification proc) {
			super(proc.getName(), proc.getIcon());
			myProcedure= proc;
		}

		// reuse the procedure within the selected option
		public void actionPerformed(ActionEvent e) {
			myTreeView.reuseOptionalProcedure(myProcedure);
		}
	}

    // properties
	
	private String myFilename;
	private final MSEFrame myParent;
	final private TreeView myTreeView;
	final private PropertiesView myPropertiesView;
	final private JPopupMenu myContextMenu;
	final private JMenu myAddMenu;
	final private AbstractAction myAddArgumentAction;
	final private AbstractAction myAddSwitchAction;
	final private AbstractAction myAddOptionAction;
	final private AbstractAction myAddParameterSetAction;
	final private AbstractAction myAddProcedureAction;
	final private AbstractAction myAddTableAction;
	/**
	 * The view that last held keyboard focus, or null before either view has been focused; null
	 * routes clipboard work to the tree.
	 */
	private Component myCurrentView= null;
	
	// GCT Specification related
	
	private StringBuffer myGCTModuleName= null;
	/**
	 * Filled together with myGCTModuleName; the conversion reads it only when myGCTModuleName is
	 * set.
	 */
	private StringBuffer myGCTModuleOption= null;
	private Flag myGCTWrapperModule= new Flag(false);
	private Flag myGCTMatrixModule= new Flag(false);
	private Flag myGCTLowerCase= new Flag(false);
	/**
	 * Suppress-top starts on, while the wrapper, matrix and lower-case options start off.
	 */
	private Flag myGCTSuppressTop= new Flag(true);
	/**
	 * Reused across conversions; its name and version are overwritten each time preferences are
	 * gathered.
	 */
	private final DtMatrixProperties myMatrixProperties= new DtMatrixProperties();

	// misc

	private boolean myCheckingSelection= false;
	/**
	 * Shared with the tree and properties views, which are built on the same instance.
	 */
	final private ModuleSpecification mySpecification;
	final private UndoManager myUndoManager;
	private final JMSEPreviewDialog myPreviewDialog_;
}
