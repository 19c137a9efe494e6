/*
 * Lists the editable properties of a specification node. Each constant pairs a display title with
 * the ParameterSpecificationEvent type for a change to that property. ValidationError takes a
 * constant to say which property an error concerns. Six constants have no event type: Creator,
 * Created, Version, Child, NodeType and Switches. Child and NodeType also have empty titles.
 */
package ru.telbeza.tango.modspec;

public enum PropertyType {
	Name("Name", ParameterSpecificationEvent.Type.Name_Changed), 
	Help("Help", ParameterSpecificationEvent.Type.Help_Changed),
	Xhelp("XHTML help", ParameterSpecificationEvent.Type.Xhelp_Changed),
	Required("Required", ParameterSpecificationEvent.Type.Required_Changed), 
	Repeatable("Repeatable", ParameterSpecificationEvent.Type.Repeatable_Changed),
	Defaulted("Default value", ParameterSpecificationEvent.Type.Default_Changed), 
	Datatype("Datatype", ParameterSpecificationEvent.Type.Datatype_Changed), 
	Ranges("Ranges", ParameterSpecificationEvent.Type.Range_Changed),
	Title("Title", ParameterSpecificationEvent.Type.Title_Changed),
	Type("Type", ParameterSpecificationEvent.Type.Type_Changed),
	Category("Category", ParameterSpecificationEvent.Type.Category_Changed),
	Creator("Creator", null),
	Created("Created", null),
	Version("Version", null),
	/**
	 * Used for errors about a node's children, such as duplicates, rather than a titled property.
	 */
	Child("", null),
	NodeType("", null),
	Longname("Long name", ParameterSpecificationEvent.Type.Longname_Changed),
	InputBuffer("Main input", ParameterSpecificationEvent.Type.InputBuffer_Changed),
	OutputBuffer("Main output", ParameterSpecificationEvent.Type.OutputBuffer_Changed),
	MinRepeats("Min occurences", ParameterSpecificationEvent.Type.MinRepeats_Changed),
	MaxRepeats("Max occurences", ParameterSpecificationEvent.Type.MaxRepeats_Changed),
	OrderRepeats("Order", ParameterSpecificationEvent.Type.OrderRepeats_Changed),
	OddOrEven("Odd or even", ParameterSpecificationEvent.Type.OddOrEven_Changed),
	MinLength("Min length", ParameterSpecificationEvent.Type.MinLength_Changed),
	MaxLength("Max length", ParameterSpecificationEvent.Type.MaxLength_Changed),
	Case("Case", ParameterSpecificationEvent.Type.Case_Changed),
	Units("Units", ParameterSpecificationEvent.Type.Units_Changed),
	Creates("Creates attributes", ParameterSpecificationEvent.Type.OutputAttributes_Changed),
	Uses("Uses attributes", ParameterSpecificationEvent.Type.InputAttributes_Changed),
	Switches("Switches", null);
	
	private final String myTitle;
	/**
	 * May be null, so callers of getEventType must allow for that.
	 */
	private final ParameterSpecificationEvent.Type myType;

	private PropertyType(String title, ParameterSpecificationEvent.Type type) {
		myTitle = title;
		myType = type;
	}
	
	public String getTitle() {
		return myTitle;
	}
	
	public ParameterSpecificationEvent.Type getEventType() {
		return myType;
	}
}
