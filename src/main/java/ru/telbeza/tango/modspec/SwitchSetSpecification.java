/*
 * Models a switch parameter as a tree node whose children are individual switch specifications,
 * one per slot. The constructor flattens a JAXB switch element's slot set into those children.
 * buildJAXBData reverses this by wrapping each child's slot in a fresh slot set, so the slot-set
 * level exists only in the JAXB form. checkValidity validates every child first, then the node's
 * own name, help and child list, and merges both results into the branch flags.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableSwitchBankSpecification;
import ru.telbeza.tango.modspec.jaxb.Slot;
import ru.telbeza.tango.modspec.jaxb.SlotSet;
import ru.telbeza.tango.modspec.jaxb.Switch;
import ru.telbeza.tango.paramtree.SwitchSet;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * Specifies the components and properties of a <code>SwitchSet</code> parameter.
 * Equivalent to the <code>switch</code> element.
 * The children of SwitchSetSpecification correspond to the <code>slot</code>
 * elements in the <code>slotSet</code> element.  This effectively "pushes" the
 * <code>slotSet</code> element out of the specification node tree.
 *
 */
public class SwitchSetSpecification extends ParameterSpecification
{
	/**
	 * No entries are added to this list in this class.
	 */
	private static final List<Class> myAllowedChildClasses = new ArrayList<>();

	public SwitchSetSpecification()
	{
		super("switch", null, true, false, "", null, SwitchSetSpecification.class.getSimpleName());
	}

	public SwitchSetSpecification(Switch set)
	{
		super(set.getName(), set.getLongname(), true, false, set.getHelp(), set.getXhelp()==null ? null : new Xhelp(set.getXhelp()), SwitchSetSpecification.class.getSimpleName());
		// getSlotSet() must be non-null; each slot becomes one SwitchSpecification child, in the
		// order the slots appear.
		for(Slot slot : set.getSlotSet().getSlot())
			add(new SwitchSpecification(slot));
	}

	public SwitchSet buildParameter()
	{
		return new SwitchSet(this);
	}

	public List<Class> getAllowedChildClasses()
	{
		return myAllowedChildClasses;
	}

	public Transferable getTransferable()
	{
		return new TransferableSwitchBankSpecification(this);
	}

	public int accept(SpecificationVisitor visitor)
	{
		return visitor.visitSwitchBankSpecification(this);
	}

	public Object buildJAXBData()
	{
		Switch sw = new Switch();
		sw.setName(myName);
		sw.setLongname(myLongname);
		sw.setType("switch");
		if(myHelp!=null)
			sw.setHelp(myHelp.replaceAll("\"", "'"));
		if(myXhelp!=null)
			sw.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp)myXhelp.buildJAXBData());

		SlotSet switches = new SlotSet();
		sw.setSlotSet(switches);
		// Every child is cast to SwitchSpecification, so any other child type makes export throw
		// ClassCastException.
		for(int i = 0; i < getChildCount(); i++)
			switches.getSlot().add((Slot)((SwitchSpecification)getChildAt(i)).buildJAXBData());

		return sw;
	}

	public SwitchSpecification findSwitch(String name)
	{
		// Returns the first child whose name equals the argument, or null when none matches.
		for(int i = 0; i < getChildCount(); i++)
		{
			SwitchSpecification sw = (SwitchSpecification)getChildAt(i);
			if(sw.getName().equals(name))
				return sw;
		}
		return null;
	}

	/**
	 * Obtains an icon for this parameter specification.  The icon is used when the
	 * specification is displayed in a GUI.
	 *
	 * @return Icon for this specification
	 */
	public Icon getIcon()
	{
		return ResourceManager.SWITCHSET_ICON_16;
	}

	public void checkValidity()
	{
		clearErrors();
		clearWarnings();

		boolean valid = true, safe = true;

		if(valid) {
			// Each child validates itself first. Every child with an invalid branch adds its own
			// "Problem with switches" error, so two bad switches yield two identical errors. An
			// unsafe child only clears the safe flag.
			for(int i = 0; i < getChildCount(); i++) {
				TreeNode node = (TreeNode)getChildAt(i);
				node.checkValidity();
				if(!node.isBranchValid()) {
					addError(new ValidationError(this, PropertyType.Switches, "Problem with switches"));
					valid = false;
				}
				if(!node.isBranchSafe())
					safe = false;
			}
		}
		// At this point the branch flags reflect the children alone; the node's own checks below
		// can lower them but never raise them.
		setBranchValid(valid);
		setBranchSafe(safe);

		valid = true;
		safe = true;

		// Duplicates are checked before emptiness, and at most one of these two errors is added
		// per run.
		if(hasDuplicateChildren(this)) {
			addError(new ValidationError(this, PropertyType.Switches, "Duplicate switches"));
			valid = false;
		} else if(getChildCount()==0) {
			addError(new ValidationError(this, PropertyType.Switches, "No switches"));
			valid = false;
		}

		// Check for missing or invalid name
		if(myName!=null && !myName.isEmpty()) {
			// The limit is read from the model on the tree root, so the node must sit under a
			// ModuleSpecification.Root for the cast to succeed. The invalid-character index is
			// reported one-based, e.g. index 3 gives character 4.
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
		// Missing help lowers only safety, not validity. It counts as missing only when there is
		// no extended help and the plain help is null or whitespace.
		if(myXhelp==null && (myHelp==null || myHelp.isEmpty() || myHelp.trim().isEmpty())) {
			addWarning(new ValidationError(this, PropertyType.Help, "Help is missing"));
			safe = false;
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
