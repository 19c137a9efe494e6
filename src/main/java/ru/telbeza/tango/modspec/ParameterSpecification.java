/*
 * Base class for named specification nodes, holding the properties they share: name, long name,
 * required and repeatable flags, help, xhelp, QED methods and repeat constraints. The name, long
 * name, required, repeatable, help and xhelp setters mark the node dirty and send a
 * ParameterSpecificationEvent carrying the previous value. The validity setters broadcast
 * Validity_Checked on every call. Static helpers for name-character and duplicate-child checks
 * serve the subclasses' validation. Custom serialization stores only six of the properties, and
 * subclasses supply parameter building, allowed children, drag transfer and visitor dispatch.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.paramtree.HelpProvider;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * Parent of visual parameter objects
 */
public abstract class ParameterSpecification extends NotifyingParameterSpecification implements HelpProvider, SpecificationFinder, SpecificationParent {

    protected String myName;
    protected String myLongname;
    protected boolean myRequired;
    protected boolean myRepeatable;
    protected String myHelp;
    protected Xhelp myXhelp;
    /**
     * Stays null until the JAXB constructor or getQEDMethods creates it, and null means nothing is
     * written on save.
     */
    protected List<String> myQEDMethods;
    /**
     * Null means the node has no repeat constraints, as hasRepeatConstraints reports.
     */
    protected RepeatConstraints myRepeatConstraints;

    /**
     * Verifies the validity of the supplied string, whether or not it is the name of a child spec
     * @param name The name to be tested. No assumptions on validity.
     * @return -1 if the name is valid, or the index of the first offending character
     */
    public static int checkForInvalidCharacters(String name) {
        // Names must have no spaces or punctuation, may contain digits, must start with lowercase letter
        for (int i=0; i < name.length(); i++) {
            // An empty name returns -1 here, so callers must reject empty names on their own.
            // Examples: "a1b" gives -1, "1ab" gives 0, "ab_c" gives 2.
            char ch = name.charAt(i);
            if (i == 0) {
                // The first character must be a letter that is not upper case. Character.isLetter
                // also accepts non-ASCII letters, and letters without case pass the upper-case
                // test.
                if (!Character.isLetter(ch) || Character.isUpperCase(ch)) {
                    return i;
                }
            } else {
                // After the first character, digits are allowed, along with the same
                // non-upper-case letters.
                if (!Character.isDigit(ch) && (!Character.isLetter(ch) || Character.isUpperCase(ch))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ParameterSpecification(String name, String longname, boolean required, boolean repeatable,
                                  String help, Xhelp xhelp, String nodename) {
        // Repeat constraints and QED methods are not set here; they stay null until set elsewhere.
        super(nodename);
        myName = name;
        myLongname = longname;
        myRequired = required;
        myRepeatable = repeatable;
        myHelp = help;
        myXhelp = xhelp;
    }

    public void setNodeValid(boolean valid) {
        super.setNodeValid(valid);
        // The event is sent on every call, even when the value does not change, with null data.
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Validity_Checked, null);
        sendEvent(e);
    }
    public void setBranchValid(boolean valid) {
        super.setBranchValid(valid);
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Validity_Checked, null);
        sendEvent(e);
    }

    /**
     * Determines whether a parent has any duplicated children
     * @param parent the node whose children need to be checked
     * @return true if parent has children with the same name, false if not
     */
    public static boolean hasDuplicateChildren(TreeNode parent) {
        boolean has = false;
        List<ParameterSpecification> duplicated = new ArrayList<>();
        // Names are compared ignoring case. Every child that takes part in a clash gets exactly
        // one "Duplicate name" error. Example: children "a", "B", "A" mark "a" and "A" when i is
        // 0, and by i = 2 both are already in the list; the result is true.
        for (int i=0; i < parent.getChildCount(); i++) {
            ParameterSpecification ps1 = (ParameterSpecification)parent.getChildAt(i);

            // check ps1's name against other child nodes
            for (int j=0; j < parent.getChildCount(); j++) {
                ParameterSpecification ps2 = (ParameterSpecification)parent.getChildAt(j);

                // compare names
                if (i != j && ps1.getName().equalsIgnoreCase(ps2.getName())) {
                    if (!duplicated.contains(ps1)) {    // don't double-add error
                        ps1.addError(new ValidationError(ps1, PropertyType.Name, "Duplicate name"));
                        ps1.setNodeValid(false);
                        ps1.setBranchValid(false);
                        duplicated.add(ps1);
                    }
                    if (!duplicated.contains(ps2)) {
                        ps2.addError(new ValidationError(ps2, PropertyType.Name, "Duplicate name"));
                        ps2.setNodeValid(false);
                        ps2.setBranchValid(false);
                        duplicated.add(ps2);
                    }
                    duplicated.add(ps1);
                    has = true;
                    // The break stops at the first match for ps1. The list still catches later
                    // pairs, because the outer loop reaches every child.
                    break;
                }
            }
        }
        return has;
    }

    public String getName() {
        return myName;
    }
    public void setName(String name) {
        String orig = myName;
        myName = name;
        markAsDirty();
        // The event is sent after the field has changed and carries the old name as its data.
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Name_Changed, orig);
        sendEvent(e);
    }

    public String getLongname() {
        return myLongname;
    }
    public void setLongname(String name) {
        String orig = myLongname;
        myLongname = name;
        markAsDirty();
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Longname_Changed, orig);
        sendEvent(e);
    }

    public String getLabel() {
        return getName();
    }

    public boolean isRequired() {
        return myRequired;
    }
    public void setRequired(boolean required) {
        boolean orig = myRequired;
        myRequired = required;
        markAsDirty();
        // Old boolean values are sent boxed as the event data.
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Required_Changed, Boolean.valueOf(orig));
        sendEvent(e);
    }

    public boolean isRepeatable() {
        return myRepeatable;
    }
    public void setRepeatable(boolean repeatable) {
        boolean orig = myRepeatable;
        myRepeatable = repeatable;
        markAsDirty();
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Repeatable_Changed, Boolean.valueOf(orig));
        sendEvent(e);
    }

    public boolean hasRepeatConstraints() {
        return myRepeatConstraints != null;
    }
    public RepeatConstraints getRepeatConstraints() {
        return myRepeatConstraints;
    }
    public void setRepeatConstraints(RepeatConstraints repeats) {
        myRepeatConstraints = repeats;
    }

    public String getTitle() {
        return getName();
    }

    public String getReadmeText() {
        return "";
    }

    /**
     * @return The help template (not xhelp)
     */
    public String getHelp() {
        return myHelp;
    }

    public void setHelp(String help) {
        String orig = myHelp;
        myHelp = help;
        markAsDirty();
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Help_Changed, orig);
        sendEvent(e);
    }

    public String getXhelp() {
        // Reading xhelp creates an empty Xhelp when none exists, marks the node dirty and fires an
        // event. After that, ParameterSetSpecification's check no longer treats help as missing,
        // since it tests only for a null Xhelp.
        if (myXhelp == null) {
            myXhelp = new Xhelp();
            markAsDirty();
            ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Xhelp_Changed, null);
            sendEvent(e);
        }
        return myXhelp.getValue();
    }
    public void setXhelp(String xhelp) {
        String orig;
        if (myXhelp == null) {
            myXhelp = new Xhelp();
            // When no Xhelp existed before, the event reports null as the old value.
            orig = null;
        } else {
            orig = myXhelp.getValue();
        }
        myXhelp.setValue(xhelp);
        markAsDirty();
        ParameterSpecificationEvent e = new ParameterSpecificationEvent(this, ParameterSpecificationEvent.Type.Xhelp_Changed, orig);
        sendEvent(e);
    }

    public List<String> getQEDMethods() {
        // The live list is returned, so callers edit it in place. After the first call,
        // buildJAXBData writes a MethodList even if the list is empty.
        if (myQEDMethods == null) {
            myQEDMethods = new ArrayList<>();
        }
        return myQEDMethods;
    }

    /**
     * Searches this specification's children for the one that is equivalent to the specified parameter.
     * The equivalent child must not only have the same name, its node-name must start with
     * the parameter's node-name.
     * @param p the parameter used to find the equivalent child
     * @return the matching child spec, or null if none found
     */
    public ParameterSpecification findSpecification(Parameter p) {
        for (int i=0; i<getChildCount(); i++) {
            ParameterSpecification ps = ((ParameterSpecification)getChildAt(i));
            // Unlike hasDuplicateChildren, this match is case-sensitive on the name. The child's
            // node name only has to begin with the parameter's node name.
            if (ps.getName().equals(p.getName()) && ps.getNodename().startsWith(p.getNodename())) {
                return ps;
            }
        }
        return null;
    }

    public String generateString(int childIndent) {
        // The name is put in front of the text the superclass generates for this node.
        return myName + " : " + super.generateString(childIndent);
    }

    public String toString() {
        return myName;
    }

    public ParameterSpecification copy() {
        return (ParameterSpecification)clone();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only these six fields are written, in this fixed order, and readObject must read them
        // back in the same order. QED methods and repeat constraints are not written, so they come
        // back as null.
        out.writeObject(myName);
        out.writeObject(myLongname);
        out.writeBoolean(myRequired);
        out.writeBoolean(myRepeatable);
        out.writeObject(myHelp);
        out.writeObject(myXhelp);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        myName = (String)in.readObject();
        myLongname = (String)in.readObject();
        myRequired = in.readBoolean();
        myRepeatable = in.readBoolean();
        myHelp = (String)in.readObject();
        myXhelp = (Xhelp)in.readObject();
    }

    /**
     * With no stream data for this class, every field keeps its Java default.
     */
    private void readObjectNoData() throws ObjectStreamException { }

    /**
     * Each subclass supplies its runtime parameter, its allowed child classes, its drag-and-drop
     * Transferable and its visitor callback.
     */
    public abstract Parameter buildParameter();
    public abstract List<Class> getAllowedChildClasses();
    public abstract Transferable getTransferable();
    public abstract int accept(SpecificationVisitor visitor);
}
