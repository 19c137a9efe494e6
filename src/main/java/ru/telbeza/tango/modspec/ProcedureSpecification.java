/*
 * Models one procedure node of a module specification tree and converts it to and from the JAXB
 * Procedure element. The constructor copies name, help, repeat limits, method names and
 * interpolation settings from the element. It then walks the argument list and wraps each child in
 * the matching specification class, recursing for nested procedures. buildJAXBData rebuilds the
 * element in the same way, asking each child for its own JAXB object. checkValidity checks the
 * children first, then the node's own properties, recording errors and warnings and setting the
 * node and branch flags.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableProcedureSpecification;
import ru.telbeza.tango.modspec.jaxb.ArgList;
import ru.telbeza.tango.modspec.jaxb.Argument;
import ru.telbeza.tango.modspec.jaxb.Interpolation;
import ru.telbeza.tango.modspec.jaxb.Method;
import ru.telbeza.tango.modspec.jaxb.MethodList;
import ru.telbeza.tango.modspec.jaxb.Option;
import ru.telbeza.tango.modspec.jaxb.ParameterSet;
import ru.telbeza.tango.modspec.jaxb.Procedure;
import ru.telbeza.tango.modspec.jaxb.Repeats;
import ru.telbeza.tango.modspec.jaxb.Switch;
import ru.telbeza.tango.modspec.jaxb.Table;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

@SuppressWarnings("serial")
public class ProcedureSpecification extends ProcedureBaseSpecification
{
	/**
	 * Static, so one list is shared by every procedure; getAllowedChildClasses hands out this same
	 * list, so changing it affects all instances.
	 */
	private static final List<Class> myAllowedChildClasses = new ArrayList<Class>();
    static {
    	myAllowedChildClasses.add(ArgumentSpecification.class);
    	myAllowedChildClasses.add(OptionSpecification.class);
    	myAllowedChildClasses.add(ParameterSetSpecification.class);
    	myAllowedChildClasses.add(ProcedureSpecification.class);
    	myAllowedChildClasses.add(SwitchSetSpecification.class);
    	myAllowedChildClasses.add(TableSpecification.class);
    }
	
    public ProcedureSpecification() {
    	super("procedure", null, true, false, "", null, ProcedureSpecification.class.getSimpleName());
    }
	
	public ProcedureSpecification(Procedure proc) {
		super(proc.getName(), proc.getLongname(), proc.isRequired(), false, proc.getHelp(),
				proc.getXhelp() == null ? null : new Xhelp(proc.getXhelp()),
						ProcedureSpecification.class.getSimpleName());

		Repeats repeats = proc.getRepeats();
		if (repeats != null) {
			// Repeat limits are set only when the element has a Repeats entry; otherwise none are
			// attached.
			setRepeatConstraints(new RepeatConstraints(this, repeats));
		}

		MethodList methods = proc.getMethodList();
		if (methods != null) {
			// myQEDMethods stays null when there is no method list, and buildJAXBData then leaves
			// the element out; an empty list still round-trips as an empty MethodList.
			myQEDMethods = new ArrayList<String>();
			for(Method m : methods.getMethod()) {
				myQEDMethods.add(m.getValue());
			}
		}
		List<Interpolation> imethods = proc.getInterpolation();
		// myMethodType keeps the last non-null type seen. mySchemeType is read only when there is
		// exactly one entry. A "line" or "grid" scheme fills the matching method, and a later
		// entry with the same scheme replaces an earlier one. For example, entries line then grid
		// set both methods but leave mySchemeType unassigned.
		if (imethods.size() > 0) {
			for(Interpolation id : imethods) {
				if (id.getType() != null) {
					myMethodType = id.getType();
				}
				if (imethods.size() == 1) {
					mySchemeType = id.getSchemeType();
				}
				if (id.getSchemeType() != null) {
					if (id.getSchemeType().equals("line")) {
						myLineMethod = new InterpolationMethod(id);
					}
					else if (id.getSchemeType().equals("grid")) {
						myGridMethod = new InterpolationMethod(id);
					}
				}
			}
		}

		// Children are added in file order; elements of any other type are skipped without error.
		for(Object e : proc.getArgList().getArgumentOrSwitchOrProcedure()) {
			if (e instanceof Argument) {
				add(new ArgumentSpecification((Argument)e));
			}
			else if (e instanceof Option) {
				add(new OptionSpecification((Option)e));
			}
			else if (e instanceof ParameterSet) {
				add(new ParameterSetSpecification((ParameterSet)e));
			}
			else if (e instanceof Procedure) {
				add(new ProcedureSpecification((Procedure)e));
			}
			else if (e instanceof Table) {
				add(new TableSpecification((Table)e));
			}
			else if (e instanceof Switch) {
				add(new SwitchSetSpecification((Switch)e));
			}
		}
	}

	@Override
	public Object buildJAXBData() {
		Procedure proc = new Procedure();
		proc.setName(myName);
		proc.setLongname(myLongname);
		proc.setRequired(myRequired);
		if (myHelp != null) {
			// Double quotes become single quotes on export, so help containing them does not
			// round-trip unchanged.
			proc.setHelp(myHelp.replaceAll("\"", "'"));
		}
		if (myXhelp != null) {
			proc.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp)myXhelp.buildJAXBData());
		}
		if (myQEDMethods != null) {
			MethodList methods = new MethodList();
			proc.setMethodList(methods);
			for(String m : myQEDMethods) {
				Method method = new Method();
				method.setValue(m);
				methods.getMethod().add(method);
			}
		}
		if (myLineMethod != null) {
			proc.getInterpolation().add(myLineMethod.buildModSpecJAXBData());
		}
		if (myGridMethod != null) {
			proc.getInterpolation().add(myGridMethod.buildModSpecJAXBData());
		}
		// Fallback entry: when no line or grid method exists but a type or scheme was read, a bare
		// Interpolation carries them back out.
		if (myLineMethod == null && myGridMethod == null && 
				(myMethodType != null || mySchemeType != null)) 
		{
			Interpolation id = new Interpolation();
			proc.getInterpolation().add(id);
			id.setType(myMethodType);
			id.setSchemeType(mySchemeType);
		}
		ArgList al = new ArgList();
		proc.setArgList(al);
		// Each child must be a NotifyingParameterSpecification or the cast fails; output order
		// follows child order.
		for(int i=0; i < getChildCount(); i++) {
			al.getArgumentOrSwitchOrProcedure().add(
					((NotifyingParameterSpecification)getChildAt(i)).buildJAXBData());
		}
		
		return proc;
	}

	@Override
	public ru.telbeza.tango.paramtree.Procedure buildParameter() {
		return new ru.telbeza.tango.paramtree.Procedure(this);
	}

	@Override
	public List<Class> getAllowedChildClasses() {
		return myAllowedChildClasses;
	}
	
    @Override
    public Transferable getTransferable() {
        return new TransferableProcedureSpecification(this);
    }

	@Override
	public int accept(SpecificationVisitor visitor) {
		return visitor.visitProcedureSpecification(this);
	}

	@Override
	public void checkValidity() {
		// Old messages are cleared first so repeated checks do not pile up duplicates.
		clearErrors();
		clearWarnings();
		
		boolean valid = true;
		boolean safe = true;
		
		// Children are validated first, so at this point the branch flags reflect only the
		// subtree; the node's own checks below can only lower them.
		for(int i=0; i < getChildCount(); i++) {
			TreeNode node = (TreeNode)getChildAt(i);
			node.checkValidity();
			if (!node.isBranchValid()) {
				valid = false;
			}
			if (!node.isBranchSafe()) {
				safe = false;
			}
		}
		
		setBranchValid(valid);
		setBranchSafe(safe);

		// The flags are reset to collect the results of this node's own checks.
		valid = true;
		safe = true;
		
		if (hasDuplicateChildren(this)) {
			addError(new ValidationError(this, PropertyType.Child, "Duplicate children"));
			valid = false;
		}
		
		// Whether the parent is an OptionSpecification decides which procedures this one is
		// compared against.
		if (hasMismatchedEquivalents(getParent() instanceof OptionSpecification)) {
			addError(new ValidationError(this, PropertyType.Name, 
					"Other procedures with this name have a different structure"));
			valid = false;
		}
		// A procedure under an option is flagged when the name matches another non-optional
		// procedure, and any other procedure is flagged when it matches an optional one.
		if (getParent() instanceof OptionSpecification) {
			if (nameMatchesOtherProcedures(false)) {
				addError(new ValidationError(this, PropertyType.Name, 
						"Another non-optional procedure has the same name"));
				valid = false;
			}
		}
		else {
			if (nameMatchesOtherProcedures(true)) {
				addError(new ValidationError(this, PropertyType.Name, 
						"Another optional procedure has the same name"));
				valid = false;
			}
		}
		
		int err;
		// Only the first failing name check is reported. The length limit comes from the root's
		// model, so the root must be a ModuleSpecification.Root. checkForInvalidCharacters returns
		// a zero-based index, shown one-based: index 3 is reported as character 4.
		if (myName == null || myName.isEmpty()) {
			addError(new ValidationError(this, PropertyType.Name, "Name is missing"));
			valid = false;
		}
		else if (myName.length() > ((ModuleSpecification.Root)getRoot()).getModel().getNameLimit()) {
			addError(new ValidationError(this, PropertyType.Name, "Name is too long"));
			valid = false;
		}
		else if ((err = checkForInvalidCharacters(myName)) >= 0) {
			addError(new ValidationError(this, PropertyType.Name, "Name is invalid at character " + (err+1)));
			valid = false;
		}
		
		// Missing help is only a warning, affecting safe rather than valid, and applies only when
		// there is no xhelp; whitespace-only help counts as missing.
		if (myXhelp == null && (myHelp == null || myHelp.isEmpty() || myHelp.trim().isEmpty())) {
			addWarning(new ValidationError(this, PropertyType.Help, "Help is missing"));
			safe = false;
		}
		
		if (hasRepeatConstraints()) {
			if (!myRepeatConstraints.checkValidity()) {
				valid = false;
			}
		}
		
		// A repeatable procedure is always an error.
		if (myRepeatable) {
			addError(new ValidationError(this, PropertyType.Repeatable, "Must not be repeatable"));
			valid = false;
		}
		
		// The node flags follow only this node's own checks, while the branch flags are only ever
		// lowered here. A valid node with an invalid child therefore stays branch-invalid.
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
	public Icon getIcon() {
		return ResourceManager.TANGO_PROCEDURE;
	}
}
