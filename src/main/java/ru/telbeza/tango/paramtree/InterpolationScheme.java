/*
 * Converts a JAXB InterpolationScheme into a tree node and back. The node keeps the scheme type
 * and its key definitions, and holds one ControlPoint child for each source control point.
 * buildJAXBData writes the type, creates a new KeyList filled from myKeys, and converts each child
 * back in order.
 */
package ru.telbeza.tango.paramtree;

import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.jobdeck.jaxb.KeyDef;
import ru.telbeza.tango.jobdeck.jaxb.KeyList;

public class InterpolationScheme extends NotifyingParameter {
    
    private String myType;
    private List<InterpolationKey> myKeys;
    
    /**
     * Leaves myType and myKeys null and adds no children.
     */
    public InterpolationScheme() {
        super(InterpolationScheme.class.getSimpleName());
    }
    
    public InterpolationScheme(ru.telbeza.tango.jobdeck.jaxb.InterpolationScheme is) {
        super(InterpolationScheme.class.getSimpleName());
        
        myType = is.getType();
        myKeys = new ArrayList<InterpolationKey>();
        // Requires getKeyList() to be non-null; key definitions keep their source order.
        for (KeyDef key: is.getKeyList().getKeyDef())
            myKeys.add(new InterpolationKey(key));
        
        for (ru.telbeza.tango.jobdeck.jaxb.ControlPoint cp: is.getControlPoint()) 
            add(new ControlPoint(cp));
    }

    @Override
    public ru.telbeza.tango.jobdeck.jaxb.InterpolationScheme buildJAXBData() {
        ru.telbeza.tango.jobdeck.jaxb.InterpolationScheme is = 
                new ru.telbeza.tango.jobdeck.jaxb.InterpolationScheme();
        
        is.setType(myType);        
        KeyList kl = new KeyList();
        is.setKeyList(kl);
        for (InterpolationKey key: myKeys) 
            kl.getKeyDef().add(key.buildJAXBData());
        
        // Each child is cast to ControlPoint, so only ControlPoint nodes may be added as children.
        for (int i = 0; i < getChildCount(); i++)
            is.getControlPoint().add(((ControlPoint)getChildAt(i)).buildJAXBData());
        
        return is;
    }
}
