/*
 * Models a table parameter whose children are arguments, options, parameter sets, procedures,
 * switch sets or nested tables, read from and written back to a JAXB table element. Besides the
 * children, it carries repeat constraints, a list of method names and interpolation settings.
 * Interpolation is held as a line method, a grid method, or a bare method type and scheme type.
 * checkValidity validates every child, then checks the table's own name, help, repeat constraints
 * and repeatability. Finally it requires each child to be required or defaulted and each argument
 * child to be non-repeatable, marking offending children directly.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableTableSpecification;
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

/**
 * Specifies the components and properties of a <code>Table</code> parameter.
 *
 */
public class TableSpecification extends ProcedureBaseSpecification
{
	private static final List<Class> myAllowedChildClasses = new ArrayList<>();
	/**
	 * Lists the node types a table accepts as children, matching the element types the JAXB
	 * constructor converts.
	 */
	static
	{
		myAllowedChildClasses.add(ArgumentSpecification.class);
		myAllowedChildClasses.add(OptionSpecification.class);
		myAllowedChildClasses.add(ParameterSetSpecification.class);
		myAllowedChildClasses.add(ProcedureSpecification.class);
		myAllowedChildClasses.add(SwitchSetSpecification.class);
		myAllowedChildClasses.add(TableSpecification.class);
	}

	public TableSpecification()
	{
		super("table", null, true, true, "", null, TableSpecification.class.getSimpleName());
	}

	/**
	 * Constructs a TableSpecification node.  The
	 * newly constructed TableSpecification will have a child node for every
	 * <code>argument</code>, <code>option</code>, <code>parameterSet</code>, <code>procedure</code>,
	 * <code>switch</code> or <code>table</code> element contained
	 * in the <code>arglist</code> element of the supplied <code>Table</code> object.
	 *
	 * @param tab JAXB table element
	 */
	public TableSpecification(Table tab)
	{
		super(tab.getName(), tab.getLongname(), tab.isRequired(), true, tab.getHelp(), tab.getXhelp()==null ? null : new Xhelp(tab.getXhelp()), TableSpecification.class.getSimpleName());
		Repeats repeats = tab.getRepeats();
		// Repeat constraints are set only when the element has a repeats child.
		if(repeats != null)
			setRepeatConstraints(new RepeatConstraints(this, repeats));

		MethodList methods = tab.getMethodList();
		// A null method list leaves myQEDMethods untouched. A present but empty list gives an
		// empty list, which buildJAXBData writes back as an empty method list.
		if(methods!=null) {
			myQEDMethods = new ArrayList<String>();
			for(Method m : methods.getMethod())
				myQEDMethods.add(m.getValue());
		}
		List<Interpolation> imethods = tab.getInterpolation();
		if (imethods.size()>0) {
			// A non-null type in a later entry overwrites an earlier one, and the scheme type is
			// kept only when there is exactly one entry. Entries with scheme type line or grid
			// become the line and grid methods. For example, two entries with schemes line and
			// grid give both methods but leave mySchemeType unset.
			for (Interpolation id : imethods) {
				if (id.getType()!=null)
					myMethodType = id.getType();
				if (imethods.size()==1)
					mySchemeType = id.getSchemeType();
				if (id.getSchemeType()!=null)
					if (id.getSchemeType().equals("line"))
						myLineMethod = new InterpolationMethod(id);
					else if (id.getSchemeType().equals("grid"))
						myGridMethod = new InterpolationMethod(id);
			}
		}

		// Elements of any other type are skipped without error. A JAXB switch element becomes a
		// SwitchSetSpecification, not a single switch.
		for(Object e : tab.getArgList().getArgumentOrSwitchOrProcedure()) {
			if(e instanceof Argument)
				add(new ArgumentSpecification((Argument)e));
			else if(e instanceof Option)
				add(new OptionSpecification((Option)e));
			else if(e instanceof ParameterSet)
				add(new ParameterSetSpecification((ParameterSet)e));
			else if(e instanceof Procedure)
				add(new ProcedureSpecification((Procedure)e));
			else if(e instanceof Table)
				add(new TableSpecification((Table)e));
			else if(e instanceof Switch)
				add(new SwitchSetSpecification((Switch)e));
		}
	}

	public Object buildJAXBData()
	{
		Table tab = new Table();
		tab.setName(myName);
		tab.setLongname(myLongname);
		tab.setRequired(myRequired);
		if(myHelp!=null)
			tab.setHelp(myHelp.replaceAll("\"", "'"));
		if(myXhelp!=null)
			tab.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp)myXhelp.buildJAXBData());
		if(myRepeatConstraints!=null)
			tab.setRepeats((Repeats)myRepeatConstraints.buildJAXBData());

		if(myQEDMethods!=null) {
			MethodList methods = new MethodList();
			tab.setMethodList(methods);
			for(String m : myQEDMethods) {
				Method method = new Method();
				method.setValue(m);
				methods.getMethod().add(method);
			}
		}
		// Line is written before grid. When neither exists, a bare interpolation entry is written
		// only if a method type or scheme type is set.
		if (myLineMethod!=null)
			tab.getInterpolation().add(myLineMethod.buildModSpecJAXBData());
		if (myGridMethod!=null) 
			tab.getInterpolation().add(myGridMethod.buildModSpecJAXBData());
		if (myLineMethod==null && myGridMethod==null) {
			if (myMethodType!=null || mySchemeType!=null) {
				Interpolation id = new Interpolation();
				tab.getInterpolation().add(id);
				id.setType(myMethodType);
				id.setSchemeType(mySchemeType);
			}
		}

		ArgList al = new ArgList();
		tab.setArgList(al);
		for(int i=0; i<getChildCount(); i++)
			al.getArgumentOrSwitchOrProcedure().add(((NotifyingParameterSpecification)getChildAt(i)).buildJAXBData());
		return tab;
	}

	public ru.telbeza.tango.paramtree.Table buildParameter()
	{
		return new ru.telbeza.tango.paramtree.Table(this);
	}

	public List<Class> getAllowedChildClasses()
	{
		return myAllowedChildClasses;
	}

	public Transferable getTransferable()
	{
		return new TransferableTableSpecification(this);
	}

	public int accept(SpecificationVisitor visitor)
	{
		return visitor.visitTableSpecification(this);
	}

	/**
	 * True when every child is an argument, including when there are no children.
	 */
	public boolean hasAllArguments()
	{
		for(int i = 0; i < getChildCount(); i++) {
			if(!(getChildAt(i) instanceof ArgumentSpecification))
				return false;
		}
		return true;
	}

	/**
	 * Obtains an icon for this parameter specification.  The icon is used when the
	 * specification is displayed in a GUI.
	 *
	 * @return Icon for this specification
	 */
	public Icon getIcon()
	{
		return ResourceManager.TANGO_TABLE;
	}

	public void checkValidity()
	{
		clearErrors();
		clearWarnings();

		boolean valid = true, safe = true;

		if(valid) {
			// Children are validated before the checks below, so the errors later added to
			// children are not wiped by each child's own clearErrors call.
			for(int j = 0; j < getChildCount(); j++) {
				TreeNode node = (TreeNode)getChildAt(j);
				node.checkValidity();
				if(!node.isBranchValid())
					valid = false;
				if(!node.isBranchSafe())
					safe = false;
			}
		}
		// Branch flags here come from the children only; the table's own failures below can lower
		// them but never raise them.
		setBranchValid(valid);
		setBranchSafe(safe);

		valid = true;
		safe = true;

		if(hasDuplicateChildren(this)) {
			addError(new ValidationError(this, PropertyType.Child, "Duplicate children"));
			valid = false;
		}
		// The check is told whether this table sits directly under an option.
		if(hasMismatchedEquivalents(getParent() instanceof OptionSpecification)) {
			addError(new ValidationError(this, PropertyType.Name, "Other procedures with this name have a different structure"));
			valid = false;
		}
		// Under an option, a clash is sought among non-optional procedures; elsewhere, among
		// optional ones.
		if(getParent() instanceof OptionSpecification) {
			if(nameMatchesOtherProcedures(false)) {
				addError(new ValidationError(this, PropertyType.Name, "Another non-optional procedure has the same name"));
				valid = false;
			}
		} else {
			if(nameMatchesOtherProcedures(true)) {
				addError(new ValidationError(this, PropertyType.Name, "Another optional procedure has the same name"));
				valid = false;
			}
		}
		// Check for missing or invalid name
		if(myName!=null && !myName.isEmpty()) {
			// The limit comes from the root's model, so the table must be attached under a
			// ModuleSpecification.Root. An invalid-character index is reported one-based.
			if(myName.length() > ((ModuleSpecification.Root)getRoot()).getModel().getNameLimit()) {
				addError(new ValidationError(this, PropertyType.Name, "Name is too long"));
				valid = false;
			} else {
				int err;
				if((err = checkForInvalidCharacters(myName)) >= 0) {
					addError(new ValidationError(this, PropertyType.Name, "Name is invalid at character " + (err + 1)));
					valid = false;
				}
			}
		} else { 
			addError(new ValidationError(this, PropertyType.Name, "Name is missing"));
			valid = false;
		}
		if(myXhelp==null && (myHelp==null || myHelp.isEmpty() || myHelp.trim().isEmpty())) {
			addWarning(new ValidationError(this, PropertyType.Help, "Help is missing"));
			safe = false;
		}
		// A repeat-constraint failure lowers validity, but no error is added at this level.
		if(hasRepeatConstraints() && !myRepeatConstraints.checkValidity())
			valid = false;

		// Checks for components
		if(!myRepeatable) {
			// A table must always be repeatable.
			addError(new ValidationError(this, PropertyType.Repeatable, "Must be repeatable"));
			valid = false;
		}
		
		// Each offending child gets its own error, while the counters let the table get only one
		// summary error per kind. For example, three non-required children without defaults give
		// three child errors and one table error.
		int nonRequireds = 0, repeatables = 0;
		for(int i = 0; i < getChildCount(); i++) {
			ParameterSpecification ps = (ParameterSpecification)getChildAt(i);
			if(!ps.isRequired()) {
				// A non-required child passes only if it is Defaultable and reports a default; any
				// other non-required child fails.
				if(ps instanceof Defaultable) {
					if(!((Defaultable)ps).hasDefault()) {
						ps.addError(new ValidationError(ps, PropertyType.Required, "Children of a table must be required or have a default"));
						ps.setNodeValid(false);
						ps.setBranchValid(false);
						if(nonRequireds++==0)
							addError(new ValidationError(this, PropertyType.Child, "All children must be required"));
						valid = false;
					}
				} else {
					ps.addError(new ValidationError(ps, PropertyType.Required, "Children of a table must be required"));
					ps.setNodeValid(false);
					ps.setBranchValid(false);
					if(nonRequireds++==0)
						addError(new ValidationError(this, PropertyType.Child, "All children must be required"));
					valid = false;
				}
			}
			// Only argument children are checked for repeatability; other repeatable child types
			// are accepted.
			if(ps instanceof ArgumentSpecification && ps.isRepeatable()) {
				ps.addError(new ValidationError(ps, PropertyType.Repeatable, "Children of a table must not be repeatable"));
				ps.setNodeValid(false);
				ps.setBranchValid(false);
				if(repeatables++ == 0)
					addError(new ValidationError(this, PropertyType.Child, "No children should be repeatable"));
				valid = false;
			}
		}

		// Record node state
		if(!valid) {
			setNodeValid(false);
			setBranchValid(false);
		} else
			setNodeValid(true);
		if(!safe) {
			setNodeSafe(false);
			setBranchSafe(false);
		} else
			setNodeSafe(true);
	}
}
