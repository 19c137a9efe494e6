/*
 * Keeps a module specification as a Swing tree model whose root node holds module-level attributes
 * such as name, type, title, help and input/output flags, and whose children are argument, option,
 * parameter-set, procedure, switch and table specifications. A specification is created empty for
 * a new module, or built from JAXB data by the static loaders, which read XML or ID files;
 * buildJAXBData turns it back into JAXB objects. Setters and tree edits call markAsDirty, which
 * flags the model as changed and, once validation is enabled, reruns the root's checks. Each
 * change then sends a ParameterSpecificationEvent through the root node so listeners see it.
 */
package ru.telbeza.tango.modspec;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

import ru.cluster.gui.resources.ResourceManager;
import ru.cluster.util.JaxBWrapper;
import ru.telbeza.tango.id.IDImporter;
import ru.telbeza.tango.modspec.dict.ModuleVersion;
import ru.telbeza.tango.modspec.jaxb.ArgList;
import ru.telbeza.tango.modspec.jaxb.Argument;
import ru.telbeza.tango.modspec.jaxb.Option;
import ru.telbeza.tango.modspec.jaxb.ParameterSet;
import ru.telbeza.tango.modspec.jaxb.Procedure;
import ru.telbeza.tango.modspec.jaxb.Switch;
import ru.telbeza.tango.modspec.jaxb.Table;
import ru.telbeza.tango.paramtree.HelpProvider;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.tchain.JSException;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * The root of ModuleSpecification tree model. Encapsulates module-level attributes as well
 * as the list of ArgumentSpecification objects. As such, it also implements SpecificationFinder
 * interface.
 *
 */
public class ModuleSpecification extends DefaultTreeModel implements HelpProvider, SpecificationFinder {
	public static final int MODULE_NAME_LENGTH = 5; // required length of geovation1 module names
	public static final int TANGO_NAME_LIMIT = 12; // maximum length of tango module names
	
	// Inner class
	public class Root extends NotifyingParameterSpecification implements SpecificationParent, SpecificationFinder {
		/**
		 * The root node is named after this class's simple name, but its label comes from
		 * toString, which returns the module name, so the label follows later setModuleName calls.
		 */
		Root() {
			super(ModuleSpecification.class.getSimpleName());
		}
		
		/**
		 * Every Root shares one static list of the six child classes, filled by the static
		 * initializer below.
		 */
		@Override
		public List<Class> getAllowedChildClasses() {
			return myAllowedChildClasses;
		}

		@Override
		public ParameterSpecification findSpecification(Parameter p) {
			// Lookup goes to the model, which searches only the root's direct children, not deeper
			// nodes.
			return ModuleSpecification.this.findSpecification(p);
		}

		@Override
		public Object buildJAXBData() {
			// This gets JAXB data from child nodes. The JAXB data from the root has to be returned by ModuleSpecification.buildJAXBData().			
			ArgList al = new ArgList();
			// Children are written in tree order, so the ArgList keeps the order shown in the
			// tree. Each child must be a NotifyingParameterSpecification or the cast throws.
			for (int i = 0; i < getRoot().getChildCount(); i++)
				al.getArgumentOrSwitchOrProcedure().add(((NotifyingParameterSpecification)this.getChildAt(i)).buildJAXBData());
			return al;
		}
		
		@Override
		public String toString() {
			return myModuleName;
		}

		@Override
		public Icon getIcon() {
			return ResourceManager.TANGO_MODULE;
		}

		@Override
		public String getLabel() {
			return toString();
		}
		
		@Override
		public void markAsDirty() {
			// Edits to this node go through the model, so the dirty flag and optional revalidation
			// are handled in one place.
			ModuleSpecification.this.markAsDirty();
		}
		
		public ModuleSpecification getModel() {
			return ModuleSpecification.this;
		}
		
		@Override
		public void checkValidity() {
			clearErrors();
			clearWarnings();
			
			boolean valid = true, safe = true;
			
			for (int i = 0; i < this.getChildCount(); i++) {
				TreeNode node = (TreeNode)getChildAt(i); // it's ParameterSpecification
				node.checkValidity();
				if (!node.isBranchValid()) valid = false;
				if (!node.isBranchSafe()) safe = false;
			}
			setBranchValid(valid);
			setBranchSafe(safe);
			
			// Reset so that the flags below reflect only this node's own checks, not the
			// children's.
			valid = true;
			safe =  true;

			if (ParameterSpecification.hasDuplicateChildren(this)) {
				addError(new ValidationError(this, PropertyType.Child, "Duplicate children"));
				valid = false;
			}
			
			if (myModuleName == null || myModuleName.isEmpty()) {
				addError(new ValidationError(this,  PropertyType.Name, "Name is missing"));
				valid = false;
			} else {
				// The limit comes from getNameLimit: TANGO_NAME_LIMIT (12) for tango modules and
				// 1024 for every other non-null type.
				if (myModuleName.length() > getNameLimit()) {
					addError(new ValidationError(this, PropertyType.Name, "Name is too long"));
					valid = false;
				}
			}
			
			// geovation1 adds stricter rules. For example the name "ABCD" fails the five-character
			// rule and "abcde" fails the upper-case rule. These checks only add errors; the name
			// is never changed here.
			if (myModuleType == ModuleType.geovation1) {
				if (myModuleName != null && myModuleName.length() != MODULE_NAME_LENGTH) {
					addError(new ValidationError(this, PropertyType.Name, "Name should be " + MODULE_NAME_LENGTH + " characters long"));
					valid = false;
				}

				if (myModuleName != null && !myModuleName.equals(myModuleName.toUpperCase())) {
					addError(new ValidationError(this, PropertyType.Name, "Name should be upper case"));
					valid = false;
				}

				if (myTitle == null || myTitle.isEmpty()) {
					addError(new ValidationError(this, PropertyType.Title, "Title (module option name) is missing"));
					valid = false;
				}
			}
			
			// Help problems make the node unsafe, not invalid. Once an Xhelp object exists, the
			// plain help text is not checked at all, and help that is only whitespace counts as
			// missing.
			if (myXhelp == null && (myHelp == null || myHelp.isEmpty() || myHelp.trim().isEmpty())) {
				addWarning(new ValidationError(this,  PropertyType.Help, "Help is missing"));
				safe = false;
			}
			
			if (!valid) {
				setNodeValid(false);
				setBranchValid(false);
			}
			else {
				setNodeValid(true);
			}
			if (!safe) {
				setNodeSafe(false);
				setBranchSafe(false);
			}
			else {
				setNodeSafe(true);
			}
		}
		
		@Override
		public void setNodeValid(boolean valid) {
			// Each validity update also notifies listeners, so one checkValidity run can send
			// several Validity_Checked events.
			super.setNodeValid(valid);
			
			ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Validity_Checked, null);
			sendEvent(e);
		}
		
		@Override
		public void setBranchValid(boolean valid) {
			super.setBranchValid(valid);
			
			ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Validity_Checked, null);
			sendEvent(e);
		}
		
        // The tree node itself is not serialized
        private void writeObject(ObjectOutputStream out) throws IOException {
        }
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        }
        private void readObjectNoData()
        				throws ObjectStreamException {
        }
	} // Root
	
	/**
	 * Static, so every Root of every model returns this same list object.
	 */
	private static final List<Class> myAllowedChildClasses = new ArrayList<>();
	static long total = 0;
	
	static {
		myAllowedChildClasses.add(ArgumentSpecification.class);
		myAllowedChildClasses.add(OptionSpecification.class);
		myAllowedChildClasses.add(ParameterSetSpecification.class);
		myAllowedChildClasses.add(ProcedureSpecification.class);
		myAllowedChildClasses.add(SwitchSetSpecification.class);
		myAllowedChildClasses.add(TableSpecification.class);
	}
	
	private String myModuleName;
	private String myVersion;
	private ModuleType myModuleType;
	private ModuleVersion myModuleVersion;
	private String myModuleCategory;
	private String myStatus;
	private String myCreator;
	private String myHelp;
	/**
	 * Non-null only when XHTML help exists. Its presence turns off the missing-help warning and
	 * adds an xhelp element on export.
	 */
	private Xhelp myXhelp;
	private String myNotes;
	/**
	 * Creation timestamp, fixed at construction and copied unchanged into exported data.
	 */
	private final String myCreated;
	private String myTitle;
	private boolean myHasInput = true, myHasOutput = true;
	private boolean myDirty = false;
	/**
	 * While false, markAsDirty only sets the dirty flag and does not revalidate.
	 */
	private boolean myValidate = false;
	private AttributeList myCreates = new AttributeList();
	private AttributeList myUses = new AttributeList();
	/**
	 * True only when the loaded JAXB data carried xhelp; later setXhelp calls do not change it.
	 */
	private boolean myUsingXHTML = false;
	
	/**
	 * Constructor.
	 * 
	 * @param creator a user's name who created Module Specification
	 */
	public ModuleSpecification(String creator) {
		// The tree starts without a root, and Root is installed right after, because Root is an
		// inner class that needs this instance.
		super(null);
		setRoot(new Root());
		
		// The format gives the day, the month name abbreviated in the default locale, the year and
		// a 24-hour time, so the text depends on the machine's locale.
		DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		Date date = new Date();
		myCreated = dateFormat.format(date);
		myCreator = creator;
		// A placeholder version until setVersion is called.
		myVersion = "v?";
	}
	
	/**
	 * Constructor used to build module's top-level attributes from JAXB data.
	 * 
	 * @param mv JAXB data that describes ModuleSpecification.
	 */
	public ModuleSpecification(ru.telbeza.tango.modspec.jaxb.ModuleVersion mv) {
		super(null);
		setRoot(new Root());

		myModuleName = mv.getName();
		myVersion = mv.getVersion();
		myModuleCategory = mv.getCategory();
		myStatus = mv.getStatus();
		myCreator = mv.getCreator();
		myHelp = mv.getHelp();
		// The flag records whether the loaded data had XHTML help; the other constructor leaves it
		// false.
		myUsingXHTML = mv.getXhelp() != null;
		myXhelp = myUsingXHTML ? new Xhelp(mv.getXhelp()) : null;
		myNotes = mv.getNotes();
		myCreated = mv.getCreated();
		myTitle = mv.getTitle();
		if (mv.getType() != null) {
			// The string "g2" maps to cypress. Any other string must match a ModuleType constant
			// name exactly, or the type stays null.
			if (mv.getType().equals("g2")) myModuleType = ModuleType.cypress; // we changed the name
			else try {
				myModuleType = ModuleType.valueOf(mv.getType());
			} catch (IllegalArgumentException e) {
				; // unknown type leaves the module type unset
			}
			
			// geovation1 names are upper-cased on load, so they meet the upper-case rule in
			// checkValidity.
			if (ModuleType.geovation1.equals(myModuleType) && myModuleName != null) 
				myModuleName = myModuleName.toUpperCase();
		}
		myHasInput = mv.isInput();
		myHasOutput = mv.isOutput();

		// Each JAXB element becomes the matching specification node, in file order, and elements
		// of any other class are skipped. Nodes are added to Root directly rather than through
		// insertNodeInto, so loading marks nothing dirty and sends no Child_Added events.
		for (Object e : mv.getArgList().getArgumentOrSwitchOrProcedure()) {
			if (e instanceof Argument)
				((Root)getRoot()).add(new ArgumentSpecification((Argument)e));
			else if (e instanceof Option)
				((Root)getRoot()).add(new OptionSpecification((Option)e));
			else if (e instanceof ParameterSet)
				((Root)getRoot()).add(new ParameterSetSpecification((ParameterSet)e));
			else if (e instanceof Procedure)
				((Root)getRoot()).add(new ProcedureSpecification((Procedure)e));
			else if (e instanceof Table)
				((Root)getRoot()).add(new TableSpecification((Table)e));
			else if (e instanceof Switch)
				((Root)getRoot()).add(new SwitchSetSpecification((Switch)e));
		}
	}

	/**
	 * Collects JAXB data from child nodes and module root node and returns it in ModuleSpecification object.
	 * 
	 * @return ru.telbeza.tango.modspec.jaxb.ModuleSpecification jaxb object
	 */
	public ru.telbeza.tango.modspec.jaxb.ModuleSpecification buildJAXBData() {
		// Module attributes are copied from this model's fields, while the root node supplies the
		// child ArgList.
		ru.telbeza.tango.modspec.jaxb.ModuleSpecification ms = new ru.telbeza.tango.modspec.jaxb.ModuleSpecification();
		ru.telbeza.tango.modspec.jaxb.ModuleVersion mv = new ru.telbeza.tango.modspec.jaxb.ModuleVersion();
		ms.setModuleVersion(mv);

		mv.setName(myModuleName);
		mv.setVersion(myVersion);
		mv.setCategory(myModuleCategory);
		// A null type is left out of the export, and reading that data back leaves the type null
		// again.
		if (myModuleType != null) mv.setType(myModuleType.toString());
		mv.setStatus(myStatus);
		mv.setCreator(myCreator);
		mv.setNotes(myNotes);
		mv.setCreated(myCreated);
		mv.setTitle(myTitle);
		mv.setInput(myHasInput);
		mv.setOutput(myHasOutput);
		// The stored help is unchanged; only the exported copy is rewritten. For example, the help
		// text say "yes" is exported as say 'yes'.
		if (myHelp != null) mv.setHelp(myHelp.replaceAll("\"", "'")); // replace all quotes with apostrophes
		if (myXhelp != null) mv.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp)myXhelp.buildJAXBData());
		
		mv.setArgList((ArgList)((Root)getRoot()).buildJAXBData()); // get data from module.

		return ms;
	}
	
	/**
	 * Controls whether or not validation is enabled.
	 * 
	 * Once validation is enabled, isValid() and checkValidity() methods are invoked when
	 * model's or its children's state changes.
	 * 
	 * @param enable  <code>true</code> if enabled; <code>false</code> otherwise.
	 */
	public void enableValidation(boolean enable) {
		// Enabling runs one validation pass at once. Its boolean result is ignored; only the node
		// flags and events it produces matter.
		myValidate = enable;
		if (myValidate) isValid();
	}
	
	public void markAsDirty() {
		// The dirty flag is set before validation, so the Dirty_Changed event is sent before any
		// Validity_Checked events.
		setDirty(true);
		if (myValidate) isValid();
	}
	
	public void setDirty(boolean dirty) {
		// The event carries the previous value and is sent even when the flag does not change.
		boolean orig = myDirty;
		myDirty = dirty;
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) getRoot(), ParameterSpecificationEvent.Type.Dirty_Changed, orig);
		((NotifyingParameterSpecification) getRoot()).sendEvent(e);
	}
	
	public boolean isDirty() {
		return myDirty;
	}
	
	/**
	 * Each call reruns the whole tree check, with its validity events, instead of reading cached
	 * flags; isSafe does the same.
	 */
	public boolean isValid() {
		((Root)getRoot()).checkValidity();
		return ((Root)getRoot()).isBranchValid();
	}
	
	public boolean isSafe() {
		((Root)getRoot()).checkValidity();
		return ((Root)getRoot()).isBranchSafe();
	}
	
	@Override
	public TreeNode getRoot() {
		// The return type is narrowed so callers can use TreeNode methods without casting.
		return (TreeNode)super.getRoot();
	}
	
	// Static methods
	
	/**
	 * This static method is used to load ModuleSpecification, either from XML or ID file.
	 * 
	 * @param url URL of the file
	 * @return Module Specification object loaded from file.
	 * 
	 * @throws ModuleSpecificationException in case file is not available or if Module Specification object cannot be
	 * reconstructed from the data loaded from the file.
	 */
	public static ModuleSpecification loadSpecification (URL url) throws ModuleSpecificationException {
		// Only the URL's file part decides the format. Anything not ending in .xml goes to the ID
		// importer.
		if (url.getFile().endsWith(".xml")) { // XML file
			try {
		        // The JAXB context is built from the package that holds the generated
		        // ModuleSpecification class.
		        JaxBWrapper w = new JaxBWrapper(ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName());
		        Object e = w.unmarshallXMLString(url);
		        if (e instanceof ru.telbeza.tango.modspec.jaxb.ModuleSpecification)
		        	return new ModuleSpecification(((ru.telbeza.tango.modspec.jaxb.ModuleSpecification)e).getModuleVersion());
		        else throw new ModuleSpecificationException("Unknown JAXB object type");
			} catch (Exception jaxbe) {
				// Every failure here, including the unknown-type exception thrown just above, is
				// rewrapped with only its message.
				throw new ModuleSpecificationException(jaxbe.getMessage());
			}
		}
		else { // ID file
			try {
				return IDImporter.loadFromIDFile(url);
			} catch (JSException jse) {
				throw new ModuleSpecificationException(jse.getMessage());
			}
		}
	}
	
	/**
	 * This static method is used to load ModuleSpecification, either from XML or ID file.
	 * 
	 * @param fileName a string with full path/name of the file to be loaded
	 * @return Module Specification object loaded from file.
	 * 
	 * @throws ModuleSpecificationException in case file is not available or if Module Specification object cannot be
	 * reconstructed from the data loaded from the file.
	 */
	public static ModuleSpecification loadSpecification(String fileName) throws ModuleSpecificationException {
		// Readability is checked before the extension, so a missing file is reported as unreadable
		// even when its extension is unknown.
		File f = new File(fileName);
		if (!f.exists() || !f.isFile() || !f.canRead()) 
			throw new ModuleSpecificationException("Can't read file \"" + fileName + "\" for loading specification");
		
		if (fileName.endsWith(".xml")) { // XML file
			try {
				// The load time is printed to standard output in seconds; for example, 1500 ms
				// prints as 1.5s.
				long start = System.currentTimeMillis();
		        JaxBWrapper w = new JaxBWrapper(ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName());
		        Object e = w.unmarshallXMLString(f);
		        if (e instanceof ru.telbeza.tango.modspec.jaxb.ModuleSpecification) {
		        	ModuleSpecification ms = new ModuleSpecification(((ru.telbeza.tango.modspec.jaxb.ModuleSpecification)e).getModuleVersion());
		        	long duration = System.currentTimeMillis() - start;
		        	System.out.println("Time to load " + fileName + " = " + duration / 1000.0f + "s");
		        	return ms;
		        }
		        else throw new ModuleSpecificationException("Unknown JAXB object type");
			} catch (Exception x) {
				throw new ModuleSpecificationException(x.getMessage());
			}
		}
		else if (fileName.endsWith(".id")) { // ID file
			try {
				long start = System.currentTimeMillis();
				ModuleSpecification ms = IDImporter.loadFromIDFile(fileName);
				long duration = System.currentTimeMillis() - start;
				System.out.println("Time to load " + fileName + " = " + duration / 1000.0f + "s");
				return ms;
			} catch (JSException jse) {
				throw new ModuleSpecificationException(jse.getMessage());
			}
			catch (Exception x) {
				// Other failures are wrapped with toString, which keeps the exception class name
				// in the message.
				throw new ModuleSpecificationException(x.toString());
			}
		}
		else 
			throw new ModuleSpecificationException("Unknown file extension " + fileName);
	}
	
	// Methods of SpecificationFinder
	
	public ParameterSpecification findSpecification(Parameter p) {
		// This find is at ModuleSpecification level, so only top-level nodes are searched
		for (int i = 0; i < getRoot().getChildCount(); i++) {
			ParameterSpecification ps = (ParameterSpecification) getRoot().getChildAt(i);
			// A child matches when the names are equal and its nodename begins with the
			// parameter's nodename. For example, a parameter nodename "in" matches a child
			// nodename "input". The first match in child order wins, and null means no match.
			if (ps.getName().equals(p.getName()) && ps.getNodename().startsWith(p.getNodename()))
				return ps;
		}
		return null;
	}


	@Override
	public String getFullPath() { // returns the nodename of this item and all its ancestors
		return getRoot().getFullPath();
	}

	@Override
	public String getName() {
		return getModuleName();
	}
	
	// Setters and getters

	public String getModuleName() {
		return myModuleName;
	}
	
	public void setModuleName(String name) {
		String orig = myModuleName;
		myModuleName = name;
		// The model is marked dirty, and revalidated if validation is enabled, before the
		// Name_Changed event. Listeners therefore see updated validity flags, and the event
		// carries the old name. The other notifying setters follow the same order.
		markAsDirty();
		// root is the DefaultTreeModel field, which holds the same Root the constructor installed.
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Name_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public String getVersion() {
		return myVersion;
	}
	
	public void setVersion(String version) {
		myVersion = version;
	}
	
	public ModuleType getModuleType() {
		return myModuleType;
	}
	
	public void setModuleType(ModuleType type) {
		ModuleType orig = myModuleType;
		myModuleType = type;
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Type_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public int getNameLimit() {
		// No type gives -1. tango gives TANGO_NAME_LIMIT and every other type gives 1024.
		if (myModuleType == null) return -1;
		
		switch (myModuleType) {
		case tango: return TANGO_NAME_LIMIT;
		default: return 1024;
		}
	}
	
	@Override
	public String getReadmeText() {
		// The text comes from the dictionary ModuleVersion set through setModuleVersion.
		return myModuleVersion.getReadmeText();
	}
	
	@Override
	public String getHelp() {
		return myHelp;
	}
	
	public void setHelp(String help) {
		String orig = myHelp;
		myHelp = help;
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Help_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public String getXhelp() {
		// The first read creates an empty Xhelp, marks the model dirty and sends Xhelp_Changed.
		// From then on the missing-help warning no longer applies, and export includes an xhelp
		// element.
		if (myXhelp == null) {
			myXhelp = new Xhelp();
			markAsDirty();
			ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Xhelp_Changed, null);
			((NotifyingParameterSpecification) root).sendEvent(e);
		}
		return myXhelp.getValue();
	}
	
	public void setXhelp(String xhelp) {
		String orig;
		// When no Xhelp existed yet, the old value sent with the event is null.
		if (myXhelp == null) {
			myXhelp = new Xhelp();
			orig = null;
		}
		else orig = myXhelp.getValue();
		myXhelp.setValue(xhelp);
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Xhelp_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public boolean isUsingXHTML() {
		return myUsingXHTML;
	}
	
	@Override
	public String getTitle() {
		return myTitle;
	}
	
	public void setTitle(String title) {
		String orig = myTitle;
		myTitle = title;
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Title_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public String getCreator() {
		return myCreator;
	}
	
	public void setCreator(String creator) {
		myCreator = creator;
	}
	
	public String getCreated() {
		return myCreated;
	}
	
	public String getModuleCategory() {
		return myModuleCategory;
	}
	
	public void setModuleCategory(String category) {
		String orig = myModuleCategory;
		myModuleCategory = category;
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.Category_Changed, orig);
		((Root)getRoot()).sendEvent(e);
	}
	
	public boolean hasInput() {
		return myHasInput;
	}
	
	public void setHasInput(boolean has) {
		boolean orig = myHasInput;
		myHasInput = has;
		
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.InputBuffer_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public boolean hasOutput() {
		return myHasOutput;
	}
	
	public void setHasOutput(boolean has) {
		boolean orig = myHasOutput;
		myHasOutput = has;
		
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.OutputBuffer_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public AttributeList getCreates() {
		// Recreated lazily because setCreates can store null; getUses does the same for its list.
		if (myCreates == null) myCreates = new AttributeList();
			
			return myCreates;
	}
	
	public void setCreates(AttributeList creates) {
		// The previous list object, not a copy, is sent as the event's old value.
		List<String> orig = myCreates;
		myCreates = creates;
		
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.OutputAttributes_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public AttributeList getUses() {
		if (myUses == null) myUses = new AttributeList();
		
		return myUses;
	}
	
	public void setUses(AttributeList uses) {
		List<String> orig = myUses;
		myUses = uses;
		
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) root, ParameterSpecificationEvent.Type.InputAttributes_Changed, orig);
		((NotifyingParameterSpecification) root).sendEvent(e);
	}
	
	public ModuleVersion getModuleVersion() {
		return myModuleVersion;
	}
	
	public void setModuleVersion(ModuleVersion mv) {
		// This also replaces the module type with the dictionary entry's type, without marking the
		// model dirty or sending an event.
		myModuleVersion = mv;
		myModuleType = mv.getType();
	}
	
	// Generates a string that contains textual representation of ModuleSpecification
	public String toText() {
		return getRoot().generateString(4);
	}
	
	public int accept(SpecificationVisitor visitor) {
		return visitor.visitModuleSpecification(this);
	}
	
	// Tree modification methods that also notify listeners
	
	public void insertNodeInto(TreeNode node, TreeNode parent, int index) {
		// The superclass inserts the node and fires Swing tree events first. Then the dirty flag
		// and validation run, and finally Child_Added goes to the parent node with the index and
		// the child.
		super.insertNodeInto(node, parent, index);
		markAsDirty();
		
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) parent, ParameterSpecificationEvent.Type.Child_Added, index, node);
		((NotifyingParameterSpecification) parent).sendEvent(e);
	}
	
	public void removeNodeFromParent(TreeNode node) {
		TreeNode parent = (TreeNode)node.getParent();
		// The index must be read before removal, since afterwards the node is no longer a child of
		// the parent.
		int index = parent.getIndex(node);
		
		super.removeNodeFromParent(node);
		markAsDirty();
		
		ParameterSpecificationEvent e = new ParameterSpecificationEvent((NotifyingParameterSpecification) parent, ParameterSpecificationEvent.Type.Child_Deleted, index, node);
		((NotifyingParameterSpecification) parent).sendEvent(e);
	}
}
