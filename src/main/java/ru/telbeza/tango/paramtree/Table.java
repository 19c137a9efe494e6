/*
 * A procedure node built in one of three ways: from a JAXB Table (surrogate and arguments loaded,
 * unfolded), from an Absent element (marked absent), or from a TableSpecification. buildJAXBData
 * produces the matching form again: an Absent element while absent, otherwise a Table with name,
 * optional surrogate, and an ArgList holding each child's JAXB data in child order. None of its
 * own fields are serialized.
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
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.util.XMLConstants;

/**
 * Parameter tree node representing a Table.
 */
public class Table extends ProcedureBase {
    /**
     * Set only by the specification constructor or setSpecification, so tables built from JAXB or
     * Absent data have null here until then.
     */
    private TableSpecification mySpecification;

    public Table(ru.telbeza.tango.jobdeck.jaxb.Table tab) {
        super(tab.getName(), Table.class.getSimpleName());
        if (tab.getSurrogate() != null)
            mySymbol = new Surrogate(null, tab.getSurrogate());
        // Creates this table's children from the loaded argument list.
        ParameterModel.addArgListData(this, tab.getArgList());
        // Tables loaded with content are shown unfolded; the Absent constructor leaves the
        // inherited false.
        myUnfolded = true;
    }

    public Table(Absent abs) {
        super(abs.getName(), Table.class.getSimpleName());
        myAbsent = true;
    }

    public Table(TableSpecification spec) {
        super(spec, Table.class.getSimpleName());
        mySpecification = spec;
    }

    @Override
    public Object buildJAXBData() {
        // An absent table is exported as an Absent element that records its type, name and
        // repeatable flag, with no arguments.
        if (myAbsent) {
            Absent abs = new Absent();
            abs.setType(Table.class.getSimpleName());
            abs.setName(myName);
            abs.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
            return abs;
        }

        ru.telbeza.tango.jobdeck.jaxb.Table t = new ru.telbeza.tango.jobdeck.jaxb.Table();
        t.setName(myName);
        if (mySymbol != null)
            t.setSurrogate(mySymbol.buildJAXBData());
        ArgList al = new ArgList();
        t.setArgList(al);
        // Every child must be a NotifyingParameter, and each child's JAXB data is added in child
        // order.
        for (int i = 0; i < getChildCount(); i++)
            al.getArgumentOrProcedureOrOption().add(((NotifyingParameter) getChildAt(i)).buildJAXBData());
        return t;
    }

    @Override
    public TableSpecification getSpecification() {
        return mySpecification;
    }

    @Override
    protected void setSpecification(ParameterSpecification spec) {
        // Any other specification type is ignored, so neither field changes.
        if (spec instanceof TableSpecification) {
            super.setSpecification(spec);
            mySpecification = (TableSpecification) spec;
        }
    }

    /**
     * Nothing is written, so mySpecification comes back null after deserialization.
     */
    @SuppressWarnings("static-method")
    private void writeObject(ObjectOutputStream out) throws IOException {
        // nothing to do here
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // nothing to do here
    }

    @SuppressWarnings("static-method")
    private void readObjectNoData() throws ObjectStreamException {
        // nothing to do here
    }
}
