/*
 * Specifies one option as a tree node, built empty or from a JAXB Option, whose children are
 * parameter set, procedure and table specifications. It keeps a textual default value and textual
 * ranges, and converts back to a JAXB Option or to a parameter-tree Option. checkValidity
 * validates the children first, then this node's own properties, recording errors and warnings.
 * Setters for the default and ranges mark ancestors dirty and then send a
 * ParameterSpecificationEvent to listeners.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableOptionSpecification;
import ru.telbeza.tango.modspec.jaxb.Default;
import ru.telbeza.tango.modspec.jaxb.Method;
import ru.telbeza.tango.modspec.jaxb.MethodList;
import ru.telbeza.tango.modspec.jaxb.Option;
import ru.telbeza.tango.modspec.jaxb.ParameterSet;
import ru.telbeza.tango.modspec.jaxb.Procedure;
import ru.telbeza.tango.modspec.jaxb.Repeats;
import ru.telbeza.tango.modspec.jaxb.Table;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

public class OptionSpecification extends ParameterSpecification implements Defaultable, MultipleChoice, Rangeable {
	/**
	 * One static list shared by every instance, and getAllowedChildClasses returns it directly
	 * rather than a copy.
	 */
	private static final List<Class> myAllowedChildClasses = new ArrayList<Class>();
	static {
		myAllowedChildClasses.add(ParameterSetSpecification.class);
		myAllowedChildClasses.add(ProcedureSpecification.class);
		myAllowedChildClasses.add(TableSpecification.class);
	}
	
	/**
	 * A default object exists even when myHasDefault is false; buildJAXBData writes it out only
	 * when the flag is set.
	 */
	private TextualDefaultValue myTextualDefault = new TextualDefaultValue(this);
	private List<TextualRange> myTextualRanges = new ArrayList<TextualRange>();
	private boolean myHasDefault = false;
	
	public OptionSpecification() {
		super("option", null, true, false, "", null, OptionSpecification.class.getSimpleName());
	}
	
	public OptionSpecification(Option opt) {
		super(opt.getName(), opt.getLongname(), opt.isRequired(), opt.isRepeatable(), opt.getHelp(), opt.getXhelp()==null?null:new Xhelp(opt.getXhelp()), OptionSpecification.class.getSimpleName());
		Repeats repeats = opt.getRepeats();
		if (repeats!=null) setRepeatConstraints(new RepeatConstraints(this, repeats));
		Default dv = opt.getDefault();
		if (dv!=null) {
			myHasDefault = true;
			myRequired = true;  //If has default, field is required
			myTextualDefault = new TextualDefaultValue(this, dv);
		}
		MethodList methods = opt.getMethodList();
		if (methods!=null) {
			// The list stays null when the JAXB option has no method list, so buildJAXBData omits
			// it; a present but empty list is written back as an empty MethodList.
			myQEDMethods = new ArrayList<String>();
			for (Method m : methods.getMethod()) myQEDMethods.add(m.getValue());
		}
		// Children are added in document order, and elements of any other type are skipped.
		for (Object e : opt.getProcedureOrTableOrParameterSet()) {
			if (e instanceof ParameterSet) add(new ParameterSetSpecification((ParameterSet)e));
			else if (e instanceof Procedure) add(new ProcedureSpecification((Procedure)e));
			else if (e instanceof Table) add(new TableSpecification((Table)e));
		}
	}
	
	@Override
	public Object buildJAXBData() {
		Option opt = new Option();
		opt.setName(myName);
		opt.setLongname(myLongname);
		opt.setRequired(myRequired);
		opt.setRepeatable(myRepeatable);
		// Double quotes in help are written as single quotes, so say "x" becomes say 'x'.
		if (myHelp!=null) opt.setHelp(myHelp.replaceAll("\"", "'"));
		if (myXhelp!=null) opt.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp)myXhelp.buildJAXBData());
		if (myHasDefault) opt.setDefault((Default)getDefaultValueSpecification().buildJAXBData());
		// Repeat constraints are written only for repeatable options, even if constraints are set.
		if (myRepeatable && myRepeatConstraints!=null) opt.setRepeats((Repeats)myRepeatConstraints.buildJAXBData());
		if (myQEDMethods!=null) {
			MethodList methods = new MethodList();
			opt.setMethodList(methods);
			for (String m : myQEDMethods) {
				Method method = new Method();
				method.setValue(m);
				methods.getMethod().add(method);
			}
		}
		for (int i=0; i<getChildCount(); i++) {
			// Each child must be a NotifyingParameterSpecification for this cast, which its JAXB
			// form then supplies.
			opt.getProcedureOrTableOrParameterSet().add(((NotifyingParameterSpecification)getChildAt(i)).buildJAXBData());
		}
		return opt;
	}

	@Override
	public ru.telbeza.tango.paramtree.Option buildParameter() {
		return new ru.telbeza.tango.paramtree.Option(this);
	}
	
	@Override
	public List<Class> getAllowedChildClasses() {
		return myAllowedChildClasses;
	}
	
	@Override
	public Transferable getTransferable() {
		return new TransferableOptionSpecification(this);
	}

	@Override
	public int accept(SpecificationVisitor visitor) {
		return visitor.visitOptionSpecification(this);
	}
	
	@Override
	public Object clone() {
		OptionSpecification opt = (OptionSpecification)super.clone();
		// Ranges and the default are copied with the clone as their parent, so edits to the
		// clone's ranges or default do not reach the original.
		opt.myTextualRanges = new ArrayList<TextualRange>();
		for (AbstractRange r : myTextualRanges) opt.myTextualRanges.add((TextualRange)r.copyTo(opt));
		opt.myTextualDefault = (TextualDefaultValue)myTextualDefault.copyTo(opt);
		return opt;
	}

	@Override
	public void checkValidity() {
		clearErrors();
		clearWarnings();
		
		boolean valid = true;
		boolean safe = true;
		
		// Branch flags come from the children first; this node's own failures below can only lower
		// them further.
		for (int i=0; i<getChildCount(); i++) {
			TreeNode node = (TreeNode)getChildAt(i);
			node.checkValidity();
			if (!node.isBranchValid()) valid = false;
			if (!node.isBranchSafe()) safe = false;
		}
		setBranchValid(valid);
		setBranchSafe(safe);
		
		// The flags are reset here so they describe only this node's own checks.
		valid = true;
		safe = true;
		
		if (hasDuplicateChildren(this)) {
			addError(new ValidationError(this, PropertyType.Child, "Duplicate children"));
			valid = false;
		}
				
		if (myName!=null && !myName.isEmpty()) {
			// The name limit comes from the model held by the tree root, so the root must be a
			// ModuleSpecification.Root.
			if (myName.length()>((ModuleSpecification.Root)getRoot()).getModel().getNameLimit()) {
				addError(new ValidationError(this, PropertyType.Name, "Name is too long"));
				valid = false;
			}
			else {
				int err;
				if ((err = checkForInvalidCharacters(myName))>=0) {
					// The returned index is zero-based and reported one-based, so err 0 reads as
					// "character 1".
					addError(new ValidationError(this, PropertyType.Name, "Name is invalid at character "+(err+1)));
					valid = false;
				}
			}
		}
		else {
			addError(new ValidationError(this, PropertyType.Name, "Name is missing"));
			valid = false;
		}
		
		// Help made only of whitespace counts as missing; this makes the node unsafe but not
		// invalid.
		if (myXhelp==null && (myHelp==null || myHelp.isEmpty() || myHelp.trim().isEmpty())) {
			addWarning(new ValidationError(this, PropertyType.Help, "Help is missing"));
			safe = false;
		}
		
		if (hasRepeatConstraints() && !myRepeatConstraints.checkValidity()) valid = false;
		
		if (myHasDefault) {
			if (!myRequired) {
				addError(new ValidationError(this, PropertyType.Required, "Has default value, so must be required"));
				valid = false;
			}
			if (!getDefaultValueSpecification().checkValidity()) valid = false;
			
			boolean found = false;
			for (int j=0; j<getChildCount(); j++) {
				// The default must equal a child's name, so a default of "fast" passes only if
				// some child is named "fast".
				if (((ParameterSpecification)getChildAt(j)).getName().equals(getDefaultValue())) {
					found = true;
					break;
				}
			}
			if (!found) {
				addError(new ValidationError(this, PropertyType.Defaulted, "No child matches default value"));
				valid = false;
			}
				
		}
		
		// An invalid node also marks its branch invalid, but a valid node leaves the branch flag
		// set from the children.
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
	
	////////////////////////////////////////////////////////////////////////
	//Defaultable
	////
	@Override
	public boolean forcesDefault() {
		return false;
	}
	@Override
	public boolean forcesRequired() {
		//Options must be required if it is a child of a table
		return getParent() instanceof TableSpecification;
	}
	////
	//Defaultable
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean allowsNonRequired() {
		// Non-required is allowed everywhere except directly under a table.
		return !forcesRequired();
	}
	
	@Override
	public Datatype getDatatype() {
		// Options carry no datatype, so this is always null.
		return null;
	}
	
	@Override
	public boolean hasDefault() {
		return myHasDefault;
	}
	
	@Override
	public void setHasDefault(boolean has) {
		myHasDefault = has;
		markAsDirty();  //If the node changes, mark all ancestors as dirty
		// Listeners hear of the change only after ancestors are marked dirty; the event carries no
		// extra data.
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Default_Changed, null);
		sendEvent(e);
	}
	
	@Override
	public String getDefaultValue() {
		// The default's text is whatever the default specification's toString yields, and is also
		// what checkValidity compares with child names.
		return getDefaultValueSpecification().toString();
	}
	
	@Override
	public void setDefaultValue(String value) {
		getDefaultValueSpecification().setDefaultValue(value);
		markAsDirty();  //If the node changes, mark all ancestors as dirty
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Default_Changed, null);
		sendEvent(e);
	}

	public AbstractDefaultValue getDefaultValueSpecification() {
		return myTextualDefault;
	}
	
	@Override
	public Icon getIcon() {
		return ResourceManager.TANGO_OPTION;
	}
	
	@Override
	public Object[] getChoices() {
		// The choices are the child specifications themselves, and null rather than an empty array
		// when there are none.
		return (getChildCount()>0) ? children.toArray() : null;
	}

	@Override
	public List<? extends AbstractRange> getRanges() {
		return myTextualRanges;
	}
	public void addRange(AbstractRange r, int index) {
		// The range must be a TextualRange, and index must lie between 0 and the current size; the
		// event carries the index.
		myTextualRanges.add(index, (TextualRange)r);
		markAsDirty();  //If the node changes, mark all ancestors as dirty
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Range_Added, index);
		sendEvent(e);
	}
	@Override
	public void addRange(AbstractRange r) {
		// Appending uses the current size as the index, so the new range goes last.
		addRange(r, getRanges().size());
	}

}
