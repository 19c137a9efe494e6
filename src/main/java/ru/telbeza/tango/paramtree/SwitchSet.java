/*
 * A node that groups Switch children and carries its own SwitchSetSpecification. It never reports
 * a violation, always has a value, and yields no JAXB data itself. Its help lists the default of
 * each switch in the specification, and its search matches its own name and then passes the same
 * flags on to every child. The serialization hooks write and read nothing.
 */
package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.util.IDHelpUtils;
import ru.telbeza.tango.util.TreeNode;

/**
 * Parameter tree node representing a SwitchSet.
 */
public class SwitchSet extends Parameter implements HelpProvider {
    /**
     * Kept alongside the base specification; setSpecification updates both only when it is given a
     * SwitchSetSpecification and silently ignores any other type.
     */
    private SwitchSetSpecification mySpecification;

    public SwitchSet(SwitchSetSpecification spec) {
        super(spec, SwitchSet.class.getSimpleName());
        mySpecification = spec;
    }

    @Override
    public ParameterSpecification getSpecification() {
        return mySpecification;
    }

    @Override
    protected void setSpecification(ParameterSpecification spec) {
        if (spec instanceof SwitchSetSpecification) {
            super.setSpecification(spec);
            mySpecification = (SwitchSetSpecification) spec;
        }
    }

    @Override
    public void checkViolation() {
    }

    /**
     * SwitchSets always have a value.
     */
    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    public Object buildJAXBData() {
        return null;
    }

    @Override
    public String getTitle() {
        return "<table cellpadding=1 cellspacing=1><tr><td><b>Switch Set:</b></td><td>" + myName + "</td></tr></table>";
    }

    @Override
    public String getHelp() {
        StringBuilder help = new StringBuilder();
        help.append(getTitle()).append("<br>");
        help.append(IDHelpUtils.convertToHtml(mySpecification.getHelp())).append("<br><br>");
        help.append("<table cellpadding=1 cellspacing=1>");
        // Only the first row carries the "Default values:" label. For switches A (default true)
        // and B (default false), the rows read "   A" and "NO_B", so the names line up. Every
        // child of the specification must be a SwitchSpecification.
        boolean first = true;
        for (int i = 0; i < mySpecification.getChildCount(); i++) {
            SwitchSpecification sw = (SwitchSpecification) mySpecification.getChildAt(i);
            if (first) {
                help.append("<tr><td><b>Default values:</b></td>");
                first = false;
            } else {
                help.append("<tr><td></td>");
            }
            help.append("<td>").
                    append((Boolean)sw.getDefaultValueSpecification().getDefaultValue() ? "   " : "NO_").
                    append(sw.getName()).append("</td></tr>");
        }
        help.append("</table>");
        return help.toString();
    }

    @Override
    public void search(String lookingFor, String replaceWith, boolean matchCase, boolean matchWord, boolean nameNotValue, boolean expanded, boolean present, TreeNode.SearchAction action) {
        if (nameNotValue) {
            String name = matchCase ? getName() : getName().toLowerCase();
            if (matchWord) {
                if (name.equals(lookingFor)) {
                    action.processMatch(this, expanded, present);
                }
            } else if (name.contains(lookingFor)) {
                action.processMatch(this, expanded, present);
            }
        }
        // Unlike ProcedureBase, children are searched whatever the flags are, and expanded and
        // present are passed on unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            ((TreeNode)getChildAt(i)).search(lookingFor, replaceWith, matchCase, matchWord, nameNotValue, expanded, present, action);
        }
    }

    /**
     * No defaultWriteObject call is made, so mySpecification is not written and stays null after
     * readObject.
     */
    @SuppressWarnings("static-method")
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Nothing to output
    }

    @SuppressWarnings("static-method")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Nothing to input
    }

    @SuppressWarnings("static-method")
    private void readObjectNoData() throws ObjectStreamException {
        // nothing to do here
    }
}
