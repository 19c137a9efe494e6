package ru.telbeza.tango.modspec;

import java.io.Serializable;

/**
 * Abstract class for a value.
 */
public abstract class AbstractValue implements Serializable {
    // Parent of the value
    protected final Object myParent;

    /**
     * Constructor.
     *
     * @param parent parent of the value
     */
    public AbstractValue(Object parent) {
        myParent = parent;
    }

    /**
     * Sets the value from a string.
     *
     * @param value string representation of the value
     */
    public abstract void setValue(String value);

    /**
     * Make a string from the data type for storing to the module specification data.
     *
     * @return string representation of the data type
     */
    @Override public abstract String toString();

    /**
     * Make a copy of this value.
     *
     * @param parent parent of the copied value
     * @return copy of this value
     */
    public abstract AbstractValue copyTo(Object parent);
}
