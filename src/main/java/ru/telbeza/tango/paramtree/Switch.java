/*
 * A boolean leaf that holds an on/off state, starts from its specification's default, and uses
 * myDefaulted to record whether that default is still in force. Each real change marks the tree
 * dirty and sends a Value_Changed event with the old value. Title and help come from the parent,
 * which must be a SwitchSet. The switch has no children and searches only its own name.
 */
package ru.telbeza.tango.paramtree;

import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.util.TreeNode;

/**
 * A value holder for a {@link SwitchSpecification}.
 */
public class Switch extends Parameter implements HelpProvider {
    boolean mySet;
    SwitchSpecification mySpecification;

    public Switch(SwitchSpecification spec) {
        super(spec, Switch.class.getSimpleName());
        mySpecification = spec;
        // The default must be a Boolean; a null would fail when it is unboxed.
        mySet = (Boolean) spec.getDefaultValueSpecification().getDefaultValue();
        myDefaulted = true;
    }

    public boolean isSet() {
        return mySet;
    }

    public void setSet(boolean set) {
        boolean origValue = isSet();
        // Setting the current value does nothing, so myDefaulted stays as it was.
        if (set == origValue)
            return;
        mySet = set;
        myDefaulted = false;
        markAsDirty();
        ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Value_Changed, origValue);
        sendEvent(e);
    }

    public void setDefaultValue() {
        boolean origValue = isSet();
        // Returns only when the switch is already defaulted. A value that was set explicitly, even
        // to the default, is restored and still sends an event, whose old value may equal the new
        // one.
        if (myDefaulted)
            return;
        mySet = (Boolean) mySpecification.getDefaultValueSpecification().getDefaultValue();
        myDefaulted = true;
        markAsDirty();
        ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Value_Changed, origValue);
        sendEvent(e);
    }

    @Override
    public ParameterSpecification getSpecification() {
        return mySpecification;
    }

    /**
     * Switches don't have required status.
     */
    @Override
    public void checkViolation() {
    }

    /**
     * Switches always have a value.
     */
    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    public Object buildJAXBData() {
        // The switch contributes no JAXB element of its own.
        return null;    // SwitchSets handle this
    }

    @Override
    public String getTitle() {
        // Throws ClassCastException if the parent is not a SwitchSet.
        return ((SwitchSet)parent).getTitle();
    }

    @Override
    public String getHelp() {
        return ((SwitchSet)parent).getHelp();
    }

    @Override
    public void search(String lookingFor, String replaceWith, boolean matchCase, boolean matchWord, boolean nameNotValue, boolean expanded, boolean present, TreeNode.SearchAction action) {
        // Matching works as in ProcedureBase: lookingFor must already be lower case when matchCase
        // is false.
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
    }
}
