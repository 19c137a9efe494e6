package ru.telbeza.tango.modspec;

import java.io.Serializable;

/**
 * Abstract class for a default value.
 */
public abstract class AbstractDefaultValue implements Serializable {
    // Parent of the default value class
    protected final Defaultable myParent;

    /**
     * Constructor.
     *
     * @param parent parent of the default value
     */
    public AbstractDefaultValue(Defaultable parent) {
        myParent = parent;
    }

    /**
     * Creates a JAXB data type for saving the default value to XML.
     *
     * @return JAXB data type for the default value
     */
    public abstract Object buildJAXBData();

    /**
     * Gets the default value for the supported data type.
     *
     * @return default value for the data type
     */
    public abstract Object getDefaultValue();

    /**
     * Checks the validity of the default value and adds errors to the parent.
     *
     * By default, this method returns true.
     *
     * @return true if the data is valid
     */
    public boolean checkValidity() { return true; }

    /**
     * Gets the string representation of the default value in the module specification.
     *
     * @return string representation of the default value
     */
    @Override public abstract String toString();

    /**
     * Create a copy of this default value and assigns a new parent.
     *
     * @param parent parent that deals with the default value
     * @return copy of this default value
     */
    public abstract AbstractDefaultValue copyTo(Defaultable parent);

    /**
     * Sets the default value from a string.
     *
     * @param value default value as a string
     */
    abstract void setDefaultValue(String value);
}
