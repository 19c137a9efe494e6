/*
 * Holds a named numeric key value parsed from a JAXB Key and written back by buildJAXBData.
 */
package ru.telbeza.tango.paramtree;

import ru.telbeza.tango.jobdeck.jaxb.Key;

public class InterpolationKeyValue {
    private final String myName;
    private double myValue;
    
    public InterpolationKeyValue(Key key) {
        myValue = 0.0;
        
        myName = key.getName();
        // A null value keeps 0.0, and non-numeric text makes parseDouble throw
        // NumberFormatException.
        if (key.getValue() != null)
            myValue = Double.parseDouble(key.getValue());        
    }
    
    public Key buildJAXBData() {
        Key key = new Key();
        key.setName(myName);
        // The double is formatted on output, so an input "5" is written back as "5.0".
        key.setValue(String.valueOf(myValue));
        
        return key;
    }        
}
