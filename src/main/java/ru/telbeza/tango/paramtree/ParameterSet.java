/*
 * Models a parameter-set node in the parameter tree, built from a JAXB ParameterSet, an Absent
 * marker or a ParameterSetSpecification. buildJAXBData turns the node back into JAXB form, either
 * as an Absent element or as a ParameterSet whose children become an ArgList.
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
import ru.telbeza.tango.modspec.ParameterSetSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.util.XMLConstants;

public class ParameterSet extends ProcedureBase {
	private ParameterSetSpecification mySpecification;

	/**
	 * Takes the name, an optional surrogate symbol and the children, which
	 * ParameterModel.addArgListData adds from the arg list; the node starts unfolded.
	 */
	public ParameterSet(ru.telbeza.tango.jobdeck.jaxb.ParameterSet ps) {
		super(ps.getName(), ParameterSet.class.getSimpleName());
		if (ps.getSurrogate() != null)
			mySymbol = new Surrogate(null, ps.getSurrogate());
		ParameterModel.addArgListData(this, ps.getArgList());
		myUnfolded = true;
	}

	/**
	 * Keeps only the name and adds no children, so buildJAXBData writes an Absent element again.
	 */
	public ParameterSet(Absent abs) {
		super(abs.getName(), ParameterSet.class.getSimpleName());
		myAbsent = true;
	}

	public ParameterSet(ParameterSetSpecification spec) {
		super(spec, ParameterSet.class.getSimpleName());
		mySpecification = spec;
	}

	@Override
	public Object buildJAXBData() {
		// An absent set keeps only its type, name and repeatable flag; it writes no children.
		if (myAbsent) {
			Absent abs = new Absent();
			abs.setType(ParameterSet.class.getSimpleName());
			abs.setName(myName);
			abs.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
			return abs;
		}
		ru.telbeza.tango.jobdeck.jaxb.ParameterSet ps = new ru.telbeza.tango.jobdeck.jaxb.ParameterSet();
		ps.setName(myName);
		if (mySymbol != null)
			ps.setSurrogate(mySymbol.buildJAXBData());
		ru.telbeza.tango.jobdeck.jaxb.ArgList al = new ArgList();
		ps.setArgList(al);
		// Children keep their order, and each one must be a NotifyingParameter or the cast fails.
		for (int i = 0; i < getChildCount(); i++)
			al.getArgumentOrProcedureOrOption().add(((NotifyingParameter)getChildAt(i)).buildJAXBData());
		return ps;
	}

	public ParameterSetSpecification getSpecification() {
		return mySpecification;
	}

	/**
	 * Any other specification kind is ignored, and super is not called. mySpecification is null
	 * for sets built from JAXB data until this is called.
	 */
	protected void setSpecification(ParameterSpecification spec) {
		if (spec instanceof ParameterSetSpecification) {
			super.setSpecification(spec);
			mySpecification = (ParameterSetSpecification)spec;
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {}
	private void readObjectNoData() throws ObjectStreamException {}
}
