/*
 * Holds a key definition's name and datatype, decoding the type string from KeyDef on construction
 * and encoding it back in buildJAXBData.
 */
package ru.telbeza.tango.paramtree;

import ru.telbeza.tango.jobdeck.jaxb.KeyDef;
import ru.telbeza.tango.util.Datatype;

public class InterpolationKey {
    
    private final String myName;
    private final Datatype myDatatype;
    
    public InterpolationKey(KeyDef key) {
        myName = key.getName();
        myDatatype = Datatype.decode(key.getType());
    }
    
    public KeyDef buildJAXBData() {
        KeyDef k = new KeyDef();
        k.setName(myName);
        k.setType(Datatype.encode(myDatatype) );
        
        return k;
    }
}
