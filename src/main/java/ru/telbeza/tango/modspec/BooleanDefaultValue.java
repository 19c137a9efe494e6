package ru.telbeza.tango.modspec;

import ru.telbeza.tango.modspec.jaxb.Default;
import ru.telbeza.tango.util.XMLConstants;

public class BooleanDefaultValue extends AbstractDefaultValue {
    // Default value
    private boolean myFlag;

    /**
     * Constructor.
     */
    public BooleanDefaultValue(Defaultable parent) {
        super(parent);
        myFlag = false;
    }

    /**
     * Constructor.
     *
     * @param parent parent of the default value
     * @param defaultData JAXB default data type
     */
    public BooleanDefaultValue(Defaultable parent, Default defaultData) {
        super(parent);
        setDefaultValue(defaultData.getValue());
    }

    /**
     * Creates a JAXB data type for saving the default value to XML.
     *
     * @return JAXB data type for the default value
     */
    @Override public Object buildJAXBData() {
        Default data = new Default();
        data.setValue(XMLConstants.encodeBoolean(myFlag));
        return data;
    }

    /**
     * Sets the default value from a string.
     *
     * @param value default value as a string
     */
    @Override void setDefaultValue(String value) {
        // Possible true/false values are: "yes/y/true/t/on" and "no/n/false/f/off".
        // Other values are ignored.
        value = value.toLowerCase();
        if (value.equals("yes") || value.equals("y") || value.equals("true") || value.equals("t") || value.equals("on"))
            myFlag = true;
        else if (value.equals("no") || value.equals("n") || value.equals("false") || value.equals("f") || value.equals("off"))
            myFlag = false;
    }

    /**
     * Gets the string representation of the default value in the module specification.
     *
     * @return string representation of the default value
     */
    @Override public String toString() {
        return myFlag ? "true" : "false";
    }

    /**
     * Gets the default value for the supported data type.
     *
     * @return default value for the data type
     */
    @Override public Object getDefaultValue() {
        return myFlag;
    }

    /**
     * Create a copy of this default value and assigns a new parent.
     *
     * @param parent parent that deals with the default value
     * @return copy of this default value
     */
    @Override public AbstractDefaultValue copyTo(Defaultable parent) {
        BooleanDefaultValue copy = new BooleanDefaultValue(parent);
        copy.myFlag = myFlag;
        return copy;
    }
}
