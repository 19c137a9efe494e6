package ru.telbeza.tango.modspec;

import java.io.Serializable;

/**
 * Abstract class for a range specification.
 */
public abstract class AbstractRange implements Serializable {
    // Parent of the parameter
    protected ParameterSpecification myParent;

    /**
     * Constructor.
     *
     * @param parent parent of the range
     */
    public AbstractRange(ParameterSpecification parent) {
        myParent = parent;
    }

    /**
     * Creates a JAXB data type for saving the range specification to XML.
     *
     * @return JAXB data type for the data range
     */
    public abstract Object buildJAXBData();

    /**
     * Checks the validity of the range specification and add errors to its parent.
     *
     * By default, this method returns true.
     *
     * @return true if the range specification is valid
     */
    public boolean checkValidity() { return true; }

    /**
     * Checks the range specification for errors and warnings; adds them if necessary.
     *
     * By default, this method returns true.
     *
     * @return true if the data is safe; false, if it contains errors
     */
    public boolean checkSafety() { return true; }

    /**
     * Makes a string from the range specification.
     *
     * @return string representation of the range specification
     */
    @Override public abstract String toString();

    /**
     * Gets the help string for the range specification.
     *
     * @return help string
     */
    public abstract String getHelp();

    /**
     * Makes a copy of this range specification with a given parent.
     *
     * @param parent new parent
     * @return copy of the range
     */
    public abstract AbstractRange copyTo(ParameterSpecification parent);

    /**
     * Sends a data type change event.
     */
    protected void mySendChangeEvent() {
        myParent.markAsDirty();
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(myParent, ParameterSpecificationEvent.Type.Datatype_Changed, this);
        myParent.sendEvent(e);
    }
}
