/*
 * Holds one interpolation behaviour (type, option, default flag and fill value) read from either a
 * job deck or a module specification JAXB element, and writes it back to either form;
 * InterpolationMethod creates one per source behaviour element and later calls the matching build
 * method.
 */
package ru.telbeza.tango.modspec;

import java.io.Serializable;

import ru.telbeza.tango.jobdeck.jaxb.Behaviour;
import ru.telbeza.tango.util.XMLConstants;

public class InterpolationBehaviour implements Serializable {

    private final String myTypeName;
    private final String myOptionName;

    private boolean myIsDefault = false;
    private double myFillValue = 0.0;

    /**
     * A job deck element carries no default flag, so myIsDefault stays false here; a present value
     * must parse as a double, or Double.parseDouble throws NumberFormatException.
     */
    public InterpolationBehaviour(Behaviour behaviour) {
        myTypeName = behaviour.getType();
        myOptionName = behaviour.getOption();

        if (behaviour.getValue() != null)
            myFillValue = Double.parseDouble(behaviour.getValue());
    }

    public InterpolationBehaviour(ru.telbeza.tango.modspec.jaxb.Behaviour behaviour) {
        myTypeName = behaviour.getType();
        myOptionName = behaviour.getOption();

        if (behaviour.getDefault() != null)
            myIsDefault = XMLConstants.decodeBoolean(behaviour.getDefault());

        if (behaviour.getValue() != null)
            myFillValue = Double.parseDouble(behaviour.getValue());
    }

    public Behaviour buildJobDeckJAXBData() {
        Behaviour behaviour = new Behaviour();
        behaviour.setType(myTypeName);
        behaviour.setOption(myOptionName);

        // The fill value is written only for the "fill" option, so the 0.0 default never appears
        // for other options.
        if (myOptionName.equals("fill"))
            behaviour.setValue(String.valueOf(myFillValue));

        return behaviour;
    }

    public ru.telbeza.tango.modspec.jaxb.Behaviour buildModSpecJAXBData() {
        ru.telbeza.tango.modspec.jaxb.Behaviour behaviour = new ru.telbeza.tango.modspec.jaxb.Behaviour();
        behaviour.setType(myTypeName);
        behaviour.setOption(myOptionName);
        behaviour.setDefault(XMLConstants.encodeBoolean(myIsDefault));

        if (myOptionName.equals("fill"))
            behaviour.setValue(String.valueOf(myFillValue));

        return behaviour;
    }
}
