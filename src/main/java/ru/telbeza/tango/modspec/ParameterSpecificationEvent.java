/*
 * An immutable record of one change to a specification node. It holds the kind of change, a main
 * data value and an optional extra value.
 */
package ru.telbeza.tango.modspec;

import java.util.EventObject;

/**
 * A class to represent a single change in a ParameterSpecification object
 */
public class ParameterSpecificationEvent extends EventObject {

    /**
     * ParameterSpecification uses Validity_Checked for flag updates and the *_Changed types for
     * its setters.
     */
    public enum Type {
        Name_Changed, Title_Changed, Type_Changed, Category_Changed, 
    	Datatype_Changed, Default_Changed, Required_Changed, Repeatable_Changed, Help_Changed, Xhelp_Changed,
    	Child_Added, Child_Deleted, Range_Added, Range_Deleted, Range_Changed, Validity_Checked,
    	Dirty_Changed, Longname_Changed, InputBuffer_Changed, OutputBuffer_Changed,
		MinRepeats_Changed, MaxRepeats_Changed, OrderRepeats_Changed,
		MinLength_Changed, MaxLength_Changed, Case_Changed, Units_Changed, OddOrEven_Changed, 
		InputAttributes_Changed, OutputAttributes_Changed;
    }
    
    private final Type myType;
    private final Object myData;
    private final Object myXtraData;
    
    public ParameterSpecificationEvent(VisualizableParameterSpecification source, Type type, Object data) {
    	// Events built this way have null extra data.
    	this(source, type, data, null);
    }

    public ParameterSpecificationEvent(VisualizableParameterSpecification source, Type type, Object data, Object xtra) {
        super(source);
        myType = type;
        // The ParameterSpecification setters pass the previous value here, and validity events
        // pass null.
        myData = data;
        myXtraData = xtra;
    }
    
    public Type getType() {
        return myType;
    }
    
    public Object getData() {
        return myData;
    }

    public Object getXtraData() {
        return myXtraData;
    }

    public String toString() {
    	// Reads as the source node's text, then the type, then the data, which may print "null".
    	return getSource().toString() + " " + getType() + " " + getData();
    }  
}
