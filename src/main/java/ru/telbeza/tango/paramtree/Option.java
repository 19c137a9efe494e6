/*
 * Models an option in a parameter tree whose value is the name of one chosen child, which is a
 * parameter set, procedure or table, or else an interpolation scheme. It can be built from
 * job-deck JAXB data, from an Absent marker or from its specification, and buildJAXBData turns it
 * back into JAXB data. makeSelection and setDefaultValue look up the named child in the
 * specification, reuse or build the matching tree child, set myText, mark the tree dirty and send
 * a Value_Changed event. getSelectedProcedure maps myText back to a child, and serialization,
 * search and lastVisibleDescendant all rely on it.
 */
package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.Objects;

import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.jobdeck.jaxb.Absent;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.util.IDHelpUtils;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.XMLConstants;

public class Option extends Parameter implements HelpProvider {
	/**
	 * Set only by the specification constructor or setSpecification; hasDefault, makeSelection and
	 * getHelp dereference it.
	 */
	private OptionSpecification mySpecification;

	/**
	 * Reads only one kind of child list, checked in this order: interpolation scheme, then
	 * parameter sets, then procedures, then tables. Any later lists are ignored.
	 */
	public Option(ru.telbeza.tango.jobdeck.jaxb.Option opt) {
		super(opt.getName(), Option.class.getSimpleName());
		myText = opt.getValue();
		myAbsent = false;
		myDefaulted = false;
		if (opt.getDefaulted() != null)
			myDefaulted = XMLConstants.decodeBoolean(opt.getDefaulted());
		if (opt.getSurrogate() != null)
			mySymbol = new Surrogate(null, opt.getSurrogate());
		if (opt.getInterpolationScheme() != null)
			add(new InterpolationScheme(opt.getInterpolationScheme()));
		else if (opt.getParameterSet().size() > 0) {
			for (ru.telbeza.tango.jobdeck.jaxb.ParameterSet e : opt.getParameterSet())
				add(new ParameterSet(e));
		}
		else if (opt.getProcedure().size() > 0) {
			for (ru.telbeza.tango.jobdeck.jaxb.Procedure e : opt.getProcedure())
				add(new Procedure(e));
		}
		else if (opt.getTable().size() > 0) {
			for (ru.telbeza.tango.jobdeck.jaxb.Table e : opt.getTable())
				add(new Table(e));
		}
	}

	/**
	 * An absent option has no text and no children.
	 */
	public Option(Absent abs) {
		super(abs.getName(), Option.class.getSimpleName());
		myAbsent = true;
	}

	/**
	 * With a default, the default procedure is built and selected at once; otherwise the option
	 * starts absent.
	 */
	public Option(OptionSpecification spec) {
		super(spec, Option.class.getSimpleName());
		mySpecification = spec;
		if (hasDefault())
			mySetDefaultValue();
		else {
			myText = null;
			myAbsent = true;
		}
	}

	@Override
	public Object buildJAXBData() {
		if (myAbsent) {
			Absent abs = new Absent();
			abs.setType(Option.class.getSimpleName());
			abs.setName(myName);
			abs.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
			return abs;
		}
		ru.telbeza.tango.jobdeck.jaxb.Option opt = new ru.telbeza.tango.jobdeck.jaxb.Option();
		opt.setName(myName);
		opt.setValue(myText);
		opt.setRepeatable(XMLConstants.encodeBoolean(isRepeatable()));
		opt.setDefaulted(XMLConstants.encodeBoolean(myDefaulted));
		if (mySymbol != null)
			opt.setSurrogate(mySymbol.buildJAXBData());
		// An interpolation scheme is recognised only at child index 0.
		if (getChildCount() > 0 && getChildAt(0) instanceof InterpolationScheme)
			opt.setInterpolationScheme(((InterpolationScheme)getChildAt(0)).buildJAXBData());
		else {
			ProcedureBase proc = getSelectedProcedure();
			// Nothing is written when no procedure is selected. Otherwise the selected procedure
			// and each link of its getNextRepeat chain add one entry to the list that matches its
			// type.
			if (proc != null && !proc.isAbsent()) {
				if (proc instanceof ParameterSet) {
					Parameter p = proc;
					while (p != null) {
						opt.getParameterSet().add((ru.telbeza.tango.jobdeck.jaxb.ParameterSet)p.buildJAXBData());
						p = p.getNextRepeat();
					}
				}
				else if (proc instanceof Table) {
					Parameter p = proc;
					while (p != null) {
						opt.getTable().add((ru.telbeza.tango.jobdeck.jaxb.Table)p.buildJAXBData());
						p = p.getNextRepeat();
					}
				}
				else {
					Parameter p = proc;
					while (p != null) {
						opt.getProcedure().add((ru.telbeza.tango.jobdeck.jaxb.Procedure)p.buildJAXBData());
						p = p.getNextRepeat();
					}
				}
			}
		}
		return opt;
	}

	@Override
	public void checkViolation() throws ParameterViolation {
		// Options in a commented-out model are never reported.
		if (((ParameterTree)getRoot()).getParameterModel().isCommentedOut()) return;
		if (isRequired() && (myAbsent || myText == null || myText.isEmpty()))
			throw new ParameterViolation("Required option has no procedure selected", this);
		// An option with a default must resolve to a child. For example, an option with a default
		// whose myText is "" throws here even when it is not required.
		if ((getChildCount() == 0 || myAbsent || Objects.equals(myText, "")) && hasDefault())
			throw new ParameterViolation("Option with default value has no procedure selected", this);
	}
	
	public OptionSpecification getSpecification() {
		return mySpecification;
	}

	protected void setSpecification(ParameterSpecification spec) {
		if (spec instanceof OptionSpecification) {
			super.setSpecification(spec);
			mySpecification = (OptionSpecification)spec;
		}
	}

	public boolean hasValue() {
		return myText != null;
	}

	public boolean hasDefault() {
		return mySpecification.hasDefault();
	}

	/**
	 * Does nothing if the option is already defaulted. The event carries the selection from before
	 * the change.
	 */
	public void setDefaultValue() {
		String origSelection = myText;
		if (!myDefaulted) {
			mySetDefaultValue();
			markAsDirty();
			ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Value_Changed, origSelection);
			sendEvent(e);
		}
	}

	private void mySetDefaultValue() {
		myDefaulted = true;
		// The default value's text is used as a procedure name. If no specification child has that
		// name, nothing is selected, but myDefaulted stays true.
		mySetProcedure(mySpecification.getDefaultValueSpecification().toString());
	}

	public void forceSelection(String selection) {
		makeSelection(selection);
	}

	/**
	 * A null selection falls back to the default or marks the option absent. A name that is not
	 * among the specification's children returns early, with no dirty mark and no event.
	 */
	public void makeSelection(String selection) {
		String origSelection = myText;
		if (selection == null) {
			if (hasDefault())
				mySetDefaultValue();
			else {
				myText = null;
				myAbsent = true;
			}
		}
		else {
			ProcedureBase selectedProcedure = null;
			boolean found = false;
			for (int i = 0; i < mySpecification.getChildCount(); i++) {
				ProcedureBaseSpecification ps = (ProcedureBaseSpecification)mySpecification.getChildAt(i);
				if (ps.getName().equals(selection)) {
					boolean selectedBefore = false;
					// A child built for an earlier selection is reused, so its contents survive
					// switching away and back.
					for (int j = 0; j < getChildCount(); j++) {
						ProcedureBase p = (ProcedureBase)getChildAt(j);
						if (p.getName().equals(selection)) {
							selectedBefore = true;
							selectedProcedure = p;
							break;
						}
					}
					if (!selectedBefore) {
						// A new child is built from its specification and filled with its own
						// child parameters before it is selected.
						selectedProcedure = (ProcedureBase)ps.buildParameter();
						add(selectedProcedure);
						addChildParameters(selectedProcedure, ps);
					}
					found = true;
					break;
				}
			}
			if (!found) return;
			// Only the newly chosen child is flagged here. Children from earlier selections stay
			// in the tree.
			selectedProcedure.setSelected(true);
			myText = selection;
			myAbsent = false;
			myDefaulted = false;
				myTransient = false;
				myTemporary = false;
		}
		markAsDirty();
		ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Value_Changed, origSelection);
		sendEvent(e);
	}

	/**
	 * Returns null when the option is absent, has no text, or no child carries the name in myText.
	 */
	public ProcedureBase getSelectedProcedure() {
		if (!myAbsent && myText != null) {
			for (int i = 0; i < getChildCount(); i++) {
				ProcedureBase p = (ProcedureBase)getChildAt(i);
				if (p.getName().equals(myText))
					return p;
			}
		}
		return null;
	}

	/**
	 * Unlike makeSelection, this sends no event and marks nothing dirty. It uses mySetSelected and
	 * also unfolds the chosen child.
	 */
	private void mySetProcedure(String name) {
		for (int i = 0; i < mySpecification.getChildCount(); i++) {
			ParameterSpecification ps = (ParameterSpecification)mySpecification.getChildAt(i);
			if (ps instanceof ProcedureBaseSpecification && ps.getName().equals(name)) {
				ProcedureBase proc = (ProcedureBase)findParameter(name);
				if (proc == null) {
					proc = (ProcedureBase)ps.buildParameter();
					add(proc);
					addChildParameters(proc, ps);
				}
				proc.mySetSelected(true);
				proc.setUnfolded(true);
				myAbsent = false;
				myText = name;
				myTransient = false;
				myTemporary = false;
				break;
			}
		}
	}

	public String getTitle() {
		return  "<table cellpadding=1 cellspacing=1>"
			+ "<tr><td><b>Option:</b></td><td>" + myName + "</td></tr>"
			+ "</table>";
	}

	public String getHelp() {
		StringBuilder help = new StringBuilder();
		help.append(getTitle()).append("<br>");
		help.append(IDHelpUtils.convertToHtml(mySpecification.getHelp())).append("<br><br>");
		help.append("<table cellpadding=1 cellspacing=1>");
		help.append("<tr><td><b>Properties:</b></td><td>").append(isRepeatable() ? "repeatable" : "NOT repeatable").append("</td></tr>");
		help.append("<tr><td></td><td>").append(isRequired() ? "required" : "NOT required").append("</td></tr>");
		if (hasDefault())
			help.append("<tr><td><b>Default:</b></td><td>").append(mySpecification.getDefaultValue()).append("</td></tr>");
		// The ranges check only decides whether the list is shown. The listed values are the names
		// of the specification's children.
		if (mySpecification.getRanges() != null) {
			boolean first = true;
			for (int i = 0; i < mySpecification.getChildCount(); i++) {
				if (first) {
					help.append("<tr><td><b>Possible values:</b></td>");
					first = false;
				}
				else help.append("<tr><td></td>");
				help.append("<td>").append(((ParameterSpecification)mySpecification.getChildAt(i)).getName()).append("</td></tr>");
			}
		}
		help.append("</table>");
		return help.toString();
	}

	/**
	 * With no selected procedure the option itself is the last visible node; otherwise the search
	 * descends into that procedure.
	 */
	public TreeNode lastVisibleDescendant() {
		return getSelectedProcedure() == null ? this : getSelectedProcedure().lastVisibleDescendant();
	}

	/**
	 * When matchCase is false only the name is lowercased, and lookingFor is compared as given.
	 * Values are searched by passing the call to every repeat of the selected procedure.
	 */
	public void search(String lookingFor, String replaceWith, boolean matchCase, boolean matchWord, boolean nameNotValue, boolean expanded, boolean present, SearchAction action) {
		if (nameNotValue) {
			String name = matchCase ? getName() : getName().toLowerCase();
			if (matchWord) {
				if (name.equals(lookingFor))
					action.processMatch(this, expanded, present);
			}
			else if (name.contains(lookingFor))
				action.processMatch(this, expanded, present);
		}
		if (hasValue()) {
			ProcedureBase selected = getSelectedProcedure();
			if (selected != null) {
				for (int i = 0; i < selected.getRepeatCount(); i++)
					selected.getRepeatAt(i).search(lookingFor, replaceWith, matchCase, matchWord, nameNotValue, expanded, present, action);
			}
		}
	}

	/**
	 * These hooks write and read nothing, so Java serialization carries none of the fields
	 * declared in this class.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {}
	private void readObjectNoData() throws ObjectStreamException {}
}
