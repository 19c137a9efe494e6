/*
 * Holds an interpolation method's name, type, scheme type and behaviours, converting between the
 * job deck and module specification JAXB forms; each behaviour element becomes an
 * InterpolationBehaviour and is converted back through that class's matching build method.
 */
package ru.telbeza.tango.modspec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.jobdeck.jaxb.Behaviour;
import ru.telbeza.tango.jobdeck.jaxb.Interpolation;

public class InterpolationMethod implements Serializable {

    private final String myName;
    private String myType;
    private final String mySchemeType;

    private List<InterpolationBehaviour> myBehaviours;

    /**
     * A job deck element has no separate type, so myType stays null and the job deck's type field
     * is taken as the scheme type.
     */
    public InterpolationMethod(Interpolation interpolation) {
        myName = interpolation.getMethod();
        mySchemeType = interpolation.getType();

        List<Behaviour> behaviours = interpolation.getBehaviour();
        // An empty behaviour list leaves myBehaviours null rather than empty, which is why both
        // build methods test for null.
        if (behaviours.size() > 0) {
            myBehaviours = new ArrayList<InterpolationBehaviour>();
            for (Behaviour behaviour : behaviours) {
                myBehaviours.add(new InterpolationBehaviour(behaviour));
            }
        }
    }

    public InterpolationMethod(ru.telbeza.tango.modspec.jaxb.Interpolation interpolation) {
        myName = interpolation.getMethod();
        myType = interpolation.getType();
        mySchemeType = interpolation.getSchemeType();

        List<ru.telbeza.tango.modspec.jaxb.Behaviour> behaviours = interpolation.getBehaviour();
        if (behaviours.size() > 0) {
            myBehaviours = new ArrayList<InterpolationBehaviour>();
            for (ru.telbeza.tango.modspec.jaxb.Behaviour behaviour : behaviours)
                myBehaviours.add(new InterpolationBehaviour(behaviour));
        }
    }

    public Interpolation buildJobDeckJAXBData() {
        Interpolation interpolation = new Interpolation();
        interpolation.setMethod(myName);
        // The scheme type goes back into the job deck's type field, mirroring the first
        // constructor, so a method read from a job deck writes out the same type.
        interpolation.setType(mySchemeType);

        if (myBehaviours != null) {
            for (InterpolationBehaviour behaviour : myBehaviours)
                interpolation.getBehaviour().add(behaviour.buildJobDeckJAXBData());
        }

        return interpolation;
    }

    public ru.telbeza.tango.modspec.jaxb.Interpolation buildModSpecJAXBData() {
        ru.telbeza.tango.modspec.jaxb.Interpolation interpolation = new ru.telbeza.tango.modspec.jaxb.Interpolation();
        interpolation.setMethod(myName);
        interpolation.setType(myType);
        interpolation.setSchemeType(mySchemeType);

        if (myBehaviours != null) {
            for (InterpolationBehaviour behaviour : myBehaviours)
                interpolation.getBehaviour().add(behaviour.buildModSpecJAXBData());
        }

        return interpolation;
    }
}
