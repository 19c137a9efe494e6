/*
 * Base for procedure-like tree nodes whose selection (absence) and unfolded state are shared along
 * a chain of repeats. Each setter walks getNextRepeat from the current node, sets the flags on
 * that node and every later repeat, then sends one ParameterEvent carrying the old value.
 * Visibility is tied to the first repeat: only it reports visible, and its children show only
 * while it is unfolded. checkViolation enforces required presence and repeat-count bounds unless
 * the model is commented out, and getHelp renders the specification as HTML. Only myUnfolded goes
 * through the custom serialization hooks.
 */
package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.RepeatConstraints;
import ru.telbeza.tango.util.IDHelpUtils;
import ru.telbeza.tango.util.TreeNode;

/**
 * Common code for procedure-like nodes such as {@link Table}.
 */
public abstract class ProcedureBase extends Parameter implements HelpProvider {
    /**
     * Whether this node's children are shown; setUnfolded and mySetSelected copy it to every later
     * repeat in the chain.
     */
    protected boolean myUnfolded;

    public ProcedureBase(String name, String nodename) {
        super(name, nodename);
        // A name-only node starts folded; subclasses that load real content, such as Table from
        // JAXB data, set it to true afterwards.
        myUnfolded = false;
    }

    public ProcedureBase(ParameterSpecification spec, String nodename) {
        super(spec, nodename);
        // Optional nodes start absent and folded, and required nodes start present and unfolded.
        myAbsent = !isRequired();
        myUnfolded = !myAbsent;
    }

    @Override
    public void checkViolation() throws ParameterViolation {
        // A commented-out model skips every check, including the required and repeat checks below.
        if (((ParameterTree) getRoot()).getParameterModel().isCommentedOut())
            return;
        if (isRequired() && myAbsent)
            throw new ParameterViolation("Required " + getNodename() + " is absent", this);
        // Either bound may be null, meaning no limit on that side; for example, min 2 with a count
        // of 1 throws "Not enough repeats".
        if (myBaseSpecification.hasRepeatConstraints()) {
            int count = getRepeatCount();
            Integer min = myBaseSpecification.getRepeatConstraints().getMin();
            if (min != null && count < min)
                throw new ParameterViolation("Not enough repeats", this);
            Integer max = myBaseSpecification.getRepeatConstraints().getMax();
            if (max != null && count > max)
                throw new ParameterViolation("Too many repeats", this);
        }
    }

    @Override
    public boolean hasValue() {
        // True if any direct child has a value, so a node with no children reports false.
        for (int i = 0; i < getChildCount(); i++) {
            if (((Parameter) getChildAt(i)).hasValue())
                return true;
        }
        return false;
    }

    @Override
    public boolean shouldExport() {
        // Absent nodes are never exported and empty ones always are. A repeatable node is exported
        // only if at least one child is not absent, so a repeatable node whose children are all
        // absent is skipped.
        if (isAbsent())
            return false;
        else if (getChildCount() == 0)
            return true;
        else if (isRepeatable()) {
            boolean allAbsent = true;
            for (int i = 0; i < getChildCount(); i++) {
                if (!((Parameter) getChildAt(i)).isAbsent()) {
                    allAbsent = false;
                    break;
                }
            }
            return !allAbsent;
        } else
            return true;
    }

    public boolean isUnfolded() {
        return myUnfolded;
    }

    public void setUnfolded(boolean unfolded) {
        boolean origValue = myUnfolded;
        // Absent nodes and calls that change nothing are ignored. Propagation runs forward only,
        // so repeats before this one keep their state.
        if (!myAbsent && unfolded != origValue) {
            ProcedureBase p = this;
            while (p != null) {
                p.myUnfolded = unfolded;
                p = (ProcedureBase) p.getNextRepeat();
            }
            ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Unfolded_Changed, origValue);
            sendEvent(e);
        }
    }

    public boolean isSelected() {
        // A required node counts as selected even when myAbsent is set.
        return isRequired() || !myAbsent;
    }

    protected void mySetSelected(boolean selected) {
        ProcedureBase p = this;
        while (p != null) {
            // Required nodes keep their absence flag, but every repeat's unfolded state still
            // follows the selection.
            if (!isRequired()) {
                p.myAbsent = !selected;
            }
            p.myUnfolded = selected;
            p = (ProcedureBase) p.getNextRepeat();
        }
    }

    public void setSelected(boolean selected) {
        boolean origValue = isSelected();
        // Calls that change nothing, and attempts to deselect a required node, return without
        // marking dirty or sending an event.
        if (origValue == selected) {
            return;
        }
        if (isRequired() && !selected) {
            return;
        }
        mySetSelected(selected);
        markAsDirty();
        ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Absence_Changed, origValue);
        sendEvent(e);
    }

    @Override
    public void forceSelection(String selection) {
        // The selection string is ignored, and forcing a selection just selects the node.
        setSelected(true);
    }

    @Override
    public String getTitle() {
        return "<table cellpadding=1 cellspacing=1><tr><td><b>" + getNodename() + ":</b></td><td>" + myName + "</td></tr></table>";
    }

    @Override
    public String getHelp() {
        StringBuilder help = new StringBuilder();
        help.append(getTitle()).append("<br>");
        help.append(IDHelpUtils.convertToHtml(myBaseSpecification.getHelp())).append("<br><br>");
        help.append("<table cellpadding=1 cellspacing=1>");
        help.append("<tr><td><b>Properties:</b></td><td>").append(isRepeatable() ? "repeatable" : "NOT repeatable").
                append("</td></tr>");
        help.append("<tr><td></td><td>").append(isRequired() ? "required" : "NOT required").append("</td></tr>");
        if (myBaseSpecification.hasRepeatConstraints()) {
            help.append("<tr><td><b>Repeats:</b></td>");
            RepeatConstraints rc = myBaseSpecification.getRepeatConstraints();
            Integer min = rc.getMin();
            Integer max = rc.getMax();
            // A bound is printed only when it is tighter than the RepeatConstraints limits, so a
            // row may end up with no values.
            if (min != null && min > RepeatConstraints.MIN_REPEATS) {
                help.append("<td>min = ").append(min).append("</td>");
            }
            if (max != null && max < RepeatConstraints.MAX_REPEATS) {
                help.append("<td>max = ").append(max).append("</td>");
            }
            help.append("</tr>");
        }
        return help.toString();
    }

    @Override
    public void ensureVisible() {
        // Unfolds the first repeat because that is the node that is actually displayed;
        // setUnfolded then carries the state on to the later repeats.
        super.ensureVisible();
        ((ProcedureBase) getFirstRepeat()).setUnfolded(true);
    }

    @Override
    public boolean isVisible() {
        // Later repeats are never visible on their own; getVisibleNode maps them to the first
        // repeat.
        return isFirstRepeat();
    }

    @Override
    public TreeNode getVisibleNode() {
        return getFirstRepeat();
    }

    @Override
    public boolean areDescendantsVisible() {
        return isUnfolded();
    }

    @Override
    public TreeNode lastVisibleDescendant() {
        // When folded, the first repeat itself stands in as the last visible node.
        return areDescendantsVisible() ? super.lastVisibleDescendant() : getFirstRepeat();
    }

    @Override
    public boolean isExpanded() {
        return isSelected() && isUnfolded() && super.isExpanded();
    }

    @Override
    public void search(String lookingFor, String replaceWith, boolean matchCase, boolean matchWord, boolean nameNotValue, boolean expanded, boolean present, TreeNode.SearchAction action) {
        // Only the name is lower-cased, so for a case-insensitive search lookingFor must already
        // be lower case. matchWord demands equality with the whole name.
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
        // Children of an unselected node are searched only in name mode. The expanded flag is
        // cleared below absent or folded nodes, and present is cleared below absent ones.
        if (nameNotValue || isSelected()) {
            for (int i = 0; i < getChildCount(); i++) {
            ((TreeNode) getChildAt(i)).search(lookingFor, replaceWith, matchCase, matchWord,
                    nameNotValue, expanded && !isAbsent() && isUnfolded(), present && !isAbsent(), action);
            }
        }
    }

    @SuppressWarnings("static-method")
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes only myUnfolded, and readObject reads it back in the same position.
        out.writeBoolean(myUnfolded);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        myUnfolded = in.readBoolean();
    }

    @SuppressWarnings("static-method")
    private void readObjectNoData() throws ObjectStreamException {
        // nothing to do here
    }
}
