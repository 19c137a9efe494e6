/*
 * Models one on/off switch within a switch set, holding a boolean default that is always present.
 * It is built from and exported to a JAXB slot. It fulfils the Defaultable contract with fixed
 * answers: it always has a default and is always required. Validation covers only the name, since
 * a switch has no children and no help check.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableSwitchSpecification;
import ru.telbeza.tango.modspec.jaxb.Slot;
import ru.telbeza.tango.paramtree.Switch;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.ValidationError;

/**
 * Specifies the components and properties of a <code>Switch</code> parameter.
 * Equivalent to the <code>slot</code> element.
 *
 */
public class SwitchSpecification extends ParameterSpecification implements Defaultable
{
	private static final List<Class> myAllowedChildClasses = new ArrayList<>();
	/**
	 * Created with this node as owner; the Slot constructor replaces it with a fresh instance
	 * before loading the slot's default.
	 */
	private BooleanDefaultValue myDefault = new BooleanDefaultValue(this);

	public SwitchSpecification()
	{
		super("switch", null, true, false, "", null, SwitchSpecification.class.getSimpleName());
	}

	public SwitchSpecification(Slot slot)
	{
		// A slot carries no long name, help or extended help, so those are passed as null.
		super(slot.getName(), null, true, false, null, null, SwitchSpecification.class.getSimpleName());
		myDefault = new BooleanDefaultValue(this);
		myDefault.setDefaultValue(slot.getDefault());
	}

	public Switch buildParameter()
	{
		return new Switch(this);
	}

	public List<Class> getAllowedChildClasses()
	{
		return myAllowedChildClasses;
	}

	public boolean forcesDefault() { return true ; }
	public boolean allowsNonRequired() { return false; }
	public boolean forcesRequired() { return true; }
	public boolean hasDefault() { return true; }
	/**
	 * Ignored, because a switch always has a default.
	 */
	public void setHasDefault(boolean has) {}

	public AbstractDefaultValue getDefaultValueSpecification()
	{
		return myDefault;
	}

	public String getDefaultValue()
	{
		return myDefault.toString();
	}

	/**
	 * After storing the value, the node is marked dirty and a Default_Changed event is sent, with
	 * this node as both source and subject.
	 */
	public void setDefaultValue(String value)
	{
		myDefault.setDefaultValue(value);
		markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Default_Changed, this);
		sendEvent(e);
	}

	public Datatype getDatatype()
	{
		return null;
	}

	public Transferable getTransferable()
	{
		return new TransferableSwitchSpecification(this);
	}

	public int accept(SpecificationVisitor visitor)
	{
		return 0;
	}

	public Object buildJAXBData()
	{
		Slot slot = new Slot();
		slot.setName(myName);
		// The stored default is read as a Boolean and written as the string "on" for true and
		// "off" for false.
		slot.setDefault(((Boolean)myDefault.getDefaultValue()).booleanValue() ? "on" : "off");
		return slot;
	}

	/**
	 * Obtains an icon for this parameter specification.  The icon is used when the
	 * specification is displayed in a GUI.
	 *
	 * @return Icon for this specification
	 */
	public Icon getIcon()
	{
		return ResourceManager.SWITCH_ICON_16;
	}

	public void checkValidity()
	{
		clearErrors();
		clearWarnings();

		boolean valid = true, safe = true;

		// Check for missing or invalid name
		if(myName!=null && !myName.isEmpty()) {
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

		// With no children, the branch flags equal the node flags. safe is never lowered here, so
		// a switch never carries a warning.
		setNodeValid(valid);
		setBranchValid(valid);
		setNodeSafe(safe);
		setBranchSafe(safe);
	}
}
