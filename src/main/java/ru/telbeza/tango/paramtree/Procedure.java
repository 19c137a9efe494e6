/*
 * Models a procedure node of a parameter tree that can be built in three ways: from a JAXB
 * procedure element, whose argument list ParameterModel adds as children, from a JAXB absent
 * element, or from a procedure specification. buildJAXBData turns the node back into JAXB form. It
 * emits an Absent record when the node is absent, and otherwise a procedure whose argument list
 * holds each child's own JAXB data in child order.
 */
package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import ru.telbeza.tango.jobdeck.ParameterModel;
import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.jobdeck.jaxb.Absent;
import ru.telbeza.tango.jobdeck.jaxb.ArgList;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.util.XMLConstants;

/**
 * Class for procedures nested within a Parameter Tree.
 *
 */

public class Procedure extends ProcedureBase {

    /**
     * Procedure-typed copy of the specification, assigned only by the specification constructor
     * and by setSpecification, so it stays null for nodes built from JAXB data.
     */
    private ProcedureSpecification mySpecification;

    /**
     * Creates Procedure deserialized from JAXB format.
     */
    public Procedure(ru.telbeza.tango.jobdeck.jaxb.Procedure proc) {
        super(proc.getName(), Procedure.class.getSimpleName());
        if (proc.getSurrogate() != null) {
            // The surrogate symbol is set only when the JAXB element carries one; otherwise
            // mySymbol keeps whatever the superclass gave it.
            mySymbol = new Surrogate(null, proc.getSurrogate());
        }
        ParameterModel.addArgListData(this, proc.getArgList());
        myUnfolded = true;
    }

    /**
     * Constructor for when procedure is absent.
     * @param abs The corresponding JAXB absent data
     */
    public Procedure(Absent abs) {
        super(abs.getName(), Procedure.class.getSimpleName());
        myAbsent = true;
    }

    public Procedure(ProcedureSpecification spec)
    {
    	super(spec, Procedure.class.getSimpleName());
    	mySpecification = spec;
    }

    /**
     * Creates an object for the tree in JAXB format.
     * @return An object for the tree in JAXB format
     */
    public Object buildJAXBData() {
        if (myAbsent) {
            Absent abs = new Absent();
            abs.setType(Procedure.class.getSimpleName());
            abs.setName(myName);
            // Repeatability is encoded through XMLConstants instead of being written as a raw
            // boolean.
            abs.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
            return abs;
        } else {
            ru.telbeza.tango.jobdeck.jaxb.Procedure p = new ru.telbeza.tango.jobdeck.jaxb.Procedure();
            p.setName(myName);
            if (mySymbol != null) {
                p.setSurrogate(mySymbol.buildJAXBData());
            }
            ArgList al = new ArgList();
            p.setArgList(al);
            // Every child is cast to NotifyingParameter, so a child of any other type makes this
            // throw ClassCastException.
            for (int i = 0; i < getChildCount(); ++i) {
                al.getArgumentOrProcedureOrOption().add(((NotifyingParameter) getChildAt(i)).buildJAXBData());
            }
            return p;
        }
    }

    public ProcedureSpecification getSpecification() {
    	return mySpecification;
    }
    
    protected void setSpecification(ParameterSpecification spec) {
        // A specification of any other type is ignored without error, leaving both this field and
        // the superclass unchanged.
        if (spec instanceof ProcedureSpecification) {
            super.setSpecification(spec);
            mySpecification = (ProcedureSpecification)spec;
        }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void readObjectNoData() throws ObjectStreamException {
    }
}
