/*
 * Models one parameter of a job as a tree node bound to a ParameterSpecification. It builds child
 * parameters from child specifications and reconciles loaded children against them: unknown
 * children and duplicates of non-repeatable ones are deleted with warnings, and missing ones are
 * inserted. Consecutive siblings sharing one specification form a repeat chain, a doubly linked
 * list kept through next, previous and head pointers. That chain must stay in step with the
 * siblings' contiguous order under the parent. Repeat edits change both the parent's child list
 * and the links, mark the node dirty and send an event to the chain head; dispatchEvent then fans
 * chain-level events out to every repeat.
 */
package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.JobDeckMessage;
import ru.telbeza.tango.jobdeck.MessageLevel;
import ru.telbeza.tango.jobdeck.ParameterModelWarningList;
import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.modspec.Defaultable;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.SpecificationFinder;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.TreeNode;

/**
 * Subclasses supply the specification lookup, the violation check and the value test. Repeat links
 * are private, so every chain change goes through the methods below.
 */
public abstract class Parameter extends NotifyingParameter
{
    protected String myName;
    protected ParameterSpecification myBaseSpecification;
    protected Surrogate mySymbol;
    /**
     * Read through isAbsent, which reports false whenever a symbol is attached, even if this flag
     * is true.
     */
    protected boolean myAbsent = false;
    protected boolean myDefaulted = false;
    protected boolean myTransient = false;
    protected boolean myTemporary = false;
    protected String myText;
    protected double myValue = 0;

    /**
     * Null on the last repeat of a chain.
     */
    private Parameter myNextRepeat;
    /**
     * Null on the head of a chain.
     */
    private Parameter myPrevRepeat;
    /**
     * Starts as this, so a fresh parameter is a chain of one. Every member of a chain must point
     * at the same head, and that head must be the earliest of the chain's siblings in the parent,
     * because positions are computed as the head's child index plus the repeat index.
     */
    private Parameter myFirstRepeat = this;

    /**
     * Stays 0 unless copy() sets it; it is also carried through serialization.
     */
    private int myOrigHashCode = 0;   // hash code of the parameter this one was copied from

    /**
     * Leaves myBaseSpecification null, so setSpecification or attachSpecification must run before
     * isRequired, isRepeatable or createRepeat are used.
     */
    public Parameter(String name, String nodename)
    {
        super(nodename);
        myName = name;
    }
    /**
     * spec must be non-null, since the name is read from it.
     */
    public Parameter(ParameterSpecification spec, String nodename)
    {
        super(nodename);
        myBaseSpecification = spec;
        myName = spec.getName();
    }

    /**
     * Builds one parameter per child specification, in specification order, and recurses into each
     * one. Option parameters are added but get no children here.
     */
    public static void addChildParameters(TreeNode paramParent, TreeNode specParent)
    {
        ParameterSpecification ps;
        Parameter p;
        for (int i = 0; i < specParent.getChildCount(); i++)
        {
            ps = (ParameterSpecification)specParent.getChildAt(i);
            p = ps.buildParameter();
            paramParent.add(p);
            if (!(p instanceof Option))
                addChildParameters(p, ps);
        }
    }
    /**
     * Both passes always run, because each result is stored before combining. The attach pass runs
     * first so the check pass sees a child list that has already been pruned and bound to
     * specifications. Returns false if either pass deleted or rejected anything.
     */
    public boolean attachSpecification(ParameterSpecification spec, ParameterModelWarningList warnings)
    {
        boolean attachOK, checkOK;
        setSpecification(spec);

        attachOK = attachChildParameters(this, spec, warnings);
        checkOK = checkChildParameters(this, spec, warnings);

        return attachOK && checkOK;
    }
    /**
     * Binds each child of paramParent to its matching child specification, deletes children with
     * no match, and builds repeat chains from runs of children that share one specification
     * object. It recurses into every kept child and returns false as soon as any deletion happens
     * anywhere below.
     */
    public static boolean attachChildParameters(TreeNode paramParent, TreeNode specParent, ParameterModelWarningList warnings)
    {
        boolean ok = true;
        if (paramParent instanceof Parameter)
        {
            Parameter p = (Parameter)paramParent;
            // isAbsent is false for a parameter with a symbol, so such a parameter is not filled
            // here even when it has no children.
            if (p.isAbsent() && p.getChildCount() == 0)
            {
                if (!(p instanceof Option))
                    addChildParameters(p, specParent);
                if (p instanceof ProcedureBase)
                    ((ProcedureBase)p).setUnfolded(false);  // absent, so keep folded
            }

            // The symbol is re-pointed at the job deck only when the node sits under a
            // ParameterTree; otherwise it is left as it was.
            Surrogate s = ((Parameter)paramParent).getSymbol();
            if (s != null)
            {
                TreeNode root = (TreeNode)paramParent.getRoot();
                if (root instanceof ParameterTree)
                    s.setJobDeck(((ParameterTree)root).getParameterModel().getJoblet().getJobDeck());
            }
        }

        ParameterSpecification ps, lastPS = null;
        Parameter p, lastP = null;
        JobDeckMessage msg;
        ArrayList<Parameter> repeats = new ArrayList<Parameter>();
        for (int i = 0; i < paramParent.getChildCount(); i++)
        {
            p = (Parameter)paramParent.getChildAt(i);
            // specParent must implement SpecificationFinder, or this cast throws.
            ps = ((SpecificationFinder)specParent).findSpecification(p);
            if (ps == null)
            {
                ok = false;
                msg = new JobDeckMessage(String.format("Deleted unknown parameter '%s' from procedure '%s'",
                    p.getName(), paramParent.getFullPath()), MessageLevel.Warning, paramParent, p.getName());
                paramParent.addMessage(msg);
                if (warnings != null)
                    warnings.add(msg);

                // The count is read before the removal, so 1 means the child being deleted is the
                // Option's only child.
                if (paramParent instanceof Option && paramParent.getChildCount() == 1)
                {
                    ((Option)paramParent).setAbsent(true);
                    msg = new JobDeckMessage("Removing previously selected procedure", MessageLevel.Warning, paramParent);
                    paramParent.addMessage(msg);
                    if (warnings != null)
                        warnings.add(msg);
                }
                paramParent.remove(p);
                // remove shifts later children down by one; without stepping back, the child that
                // moves into slot i would be skipped.
                i--;    // adjust index now that one is removed
            }
            else
            {
                p.setSpecification(ps);
                // Repeats are recognised by the same specification object (==) on consecutive
                // children. Example: children A, B, B, C with B repeatable collect [B, B] and link
                // them when C is reached.
                if (ps == lastPS)
                {
                    if (ps.isRepeatable())
                    {
                        // On the first duplicate, the previous child starts the run.
                        if (repeats.size() == 0)
                            repeats.add(lastP);
                        repeats.add(p);
                    }
                    else
                    {
                        ok = false;
                        // Unlike the unknown-parameter case, this warning goes only to the
                        // warnings list and is not attached to paramParent.
                        if (warnings != null)
                            warnings.add(new JobDeckMessage("Repeat of non-repeatable parameter, deleted", MessageLevel.Warning,
                                paramParent, p.getName()));
                        paramParent.remove(p);
                        i--;    // adjust index now that one is removed
                    }
                }
                else 
                {
                    if (repeats.size() > 0)
                    {
                        attachRepeats(repeats);
                        repeats.clear();
                    }
                    // A child that starts a new specification is made its own head. Its next and
                    // previous links are only rewritten if it later joins a run through
                    // attachRepeats.
                    p.myFirstRepeat = p;
                }

                // Recursion happens only after the child's specification is set, so deeper lookups
                // use the new binding.
                if (!attachChildParameters(p, ps, warnings))
                    ok = false;

                lastP = p;
                lastPS = ps;
            }
        }
        // Flushes a run that reaches the last child, since no later different specification would
        // trigger it.
        if (repeats.size() > 0)
            attachRepeats(repeats);

        return ok;
    }
    /**
     * Links the list into one chain in list order, with element 0 as head. The list must be
     * non-empty. Example: [a, b, c] gives a.prev = null, a.next = b, b.next = c, c.next = null,
     * and head a for all three.
     */
    public static void attachRepeats(ArrayList<Parameter> repeats)
    {
        Parameter p, first = repeats.get(0), prev = null, next = null;
        int count = repeats.size();
        for (int i = 0; i < count; i++)
        {
            // The next element fetched in the previous iteration is reused, so each element is
            // read from the list once.
            p = (next == null) ? repeats.get(i) : next; // only exchange 1 list call instead of 2 use "next" if already found
            p.myFirstRepeat = first;
            p.myPrevRepeat = prev;
            p.myNextRepeat = (i == count - 1) ? null : (next = repeats.get(i+1));   // find "next" in list
            prev = p;
        }
    }
    /**
     * Second reconciliation pass. For an Option, only the child named by the Option's text is
     * checked; it is deleted if its specification no longer exists. For any other node, each child
     * specification is matched to its run of children, each match is recursed into, and a
     * parameter is built and inserted for every specification with no match. Returns false if
     * anything was deleted.
     */
    public static boolean checkChildParameters(TreeNode paramParent, TreeNode specParent, ParameterModelWarningList warnings)
    {
        boolean ok = true;
        if (specParent instanceof OptionSpecification)
        {
            Parameter selection;
            // paramParent must be an Option whenever specParent is an OptionSpecification. A null
            // text matches no child, so nothing is checked.
            String currentSelection = ((Option)paramParent).getText();
            for (int i = 0; i < paramParent.getChildCount(); i++)
            {
                selection = (Parameter)paramParent.getChildAt(i);
                if (selection.getName().equals(currentSelection))
                {
                    ParameterSpecification ps = ((SpecificationFinder)specParent).findSpecification(selection);
                    if (ps == null)
                    {
                        ok = false;
                        JobDeckMessage msg = new JobDeckMessage(String.format("Deleted invalid selection '%s' from option '%s'",
                            selection.getName(), paramParent.getFullPath()), MessageLevel.Warning, selection);
                        paramParent.addMessage(msg);
                        if (warnings != null)
                            warnings.add(msg);

                        paramParent.remove(selection);
                        i--;    // adjust index now that one is removed
                    }
                    else if (!checkChildParameters(selection, ps, warnings))
                        ok = false;
                }
            }
        }
        else
        {
            ParameterSpecification ps;
            Parameter p, newP;
            String lastName;
            int specIndex, pIndex, repeats;
            boolean found = false;
            // The insertion point for a missing specification is specIndex plus the extra repeats
            // seen before the scan passes that position. Example: specs [A, B, C] with children
            // [A, A, C]. For B, the first A sets pIndex to 1, the second A counts as a repeat, C
            // sets pIndex to 2, and nothing matches, so B goes in at 1 + 1 = 2, giving [A, A, B,
            // C].
            for (specIndex = 0; specIndex < specParent.getChildCount(); specIndex++)    // for each child specification
            {
                ps = (ParameterSpecification)specParent.getChildAt(specIndex);
                found = false;
                pIndex = repeats = 0;
                lastName = null;
                for (int i = 0; i < paramParent.getChildCount(); i++)   // find vertical range of parameters with that name
                {
                    p = (Parameter)paramParent.getChildAt(i);
                    if (p.getName().equals(lastName))   // same name as the previous parameter
                    {
                        if (pIndex <= specIndex)        // not yet past this specification's position
                            repeats++;                  // so count it as a repeat
                    }
                    else
                        pIndex++;                     // otherwise it is a different parameter, so increment parameter index

                    lastName = p.getName();
                    // The type test compares simple class names by prefix: the specification's
                    // class name must begin with the parameter's class name.
                    if (ps.getName().equals(p.getName()) && 
                        ps.getClass().getSimpleName().startsWith(p.getClass().getSimpleName()))     // parameter types must match
                    {
                        if (!checkChildParameters(p, ps, warnings))
                            ok = false;
                        found = true;
                    }
                    else if (found)
                        break;  // start of next stanza
                }

                if (!found)
                {
                    // insert at start of parameter stanza (vertical range)
                    newP = ps.buildParameter();
                    paramParent.insert(newP, specIndex + repeats);
                    // A newly built Option gets no children, the same rule as in
                    // addChildParameters.
                    if (!(newP instanceof Option))
                        addChildParameters(newP, ps);
                }
            }
        }
        return ok;
    }
 
    protected void setSpecification(ParameterSpecification spec)
    {
        myBaseSpecification = spec;
    }

    /**
     * Throws NullPointerException if no specification has been set; isRepeatable has the same
     * requirement.
     */
    public boolean isRequired()
    {
        return myBaseSpecification.isRequired();
    }
    public boolean isRepeatable()
    {
        return myBaseSpecification.isRepeatable();
    }
    public boolean isDefaulted() { return myDefaulted; }
    public void setDefaulted(boolean defaulted) { myDefaulted = defaulted; }
    /**
     * An attached symbol overrides the absent flag.
     */
    public boolean isAbsent() { return myAbsent && !hasSymbol(); }
    public void setAbsent(boolean absent) { myAbsent = absent; }
    public boolean isTransient() { return myTransient; }
    /**
     * Changes only this node; use the two-argument form to include descendants.
     */
    public void setTransient(boolean trans) { setTransient(trans, false); }
    
    public void setTransient(boolean trans, boolean includeChildren)
    {
        myTransient = trans;
        if (includeChildren)
        {
            // Every child is assumed to be a Parameter; the recursion covers the whole subtree.
            for (int i = 0; i < getChildCount(); i++)
                ((Parameter)getChildAt(i)).setTransient(trans, true);
        }
    }
    public boolean isTemporary() { return myTemporary; }
    public void setTemporary(boolean temp) { myTemporary = temp; }
    public boolean shouldExport() { return !isAbsent(); }

    @Override
    public String getLabel() { return getName(); }
    /**
     * Throws ClassCastException unless the root is a ParameterTree.
     */
    public String getFullJobPath()          // jobstep name and path to parameter
    {
        return ((ParameterTree)getRoot()).getJobStepLabel() + ": " + getFullPath();
    }
    public String getName() { return myName; }
    public void setName(String name) { myName = name; }
    public boolean hasSymbol() { return mySymbol != null; }
    public Surrogate getSymbol()
    {
        return mySymbol;
    }
    /**
     * Marks the node dirty and sends Symbol_Changed carrying the previous symbol, even when the
     * same symbol is set again.
     */
    public void setSymbol(Surrogate symbol)
    {
        Surrogate oldSymbol = mySymbol;

        mySymbol = symbol;
        markAsDirty();

        ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Symbol_Changed, oldSymbol);
        sendEvent(e);
    }
    /**
     * Re-binds the symbol to the first entry in symbols with an equal expression. If none matches,
     * it is replaced by a new Surrogate typed Datatype.Invalid that keeps the expression. Both
     * outcomes go through setSymbol and fire an event; a node without a symbol is left alone.
     */
    public void validateSymbol(JobDeck jd, List<Surrogate> symbols)
    {
        if (hasSymbol())
        {
            boolean found = false;
            String name = mySymbol.getExpression();
            for (Surrogate s : symbols)
            {
                if (s.getExpression().equals(name))
                {
                    setSymbol(s);
                    found = true;
                    break;
                }
            }
            if (!found)
                setSymbol(new Surrogate(jd, name, Datatype.Invalid, name)); 
        }
    }
    
    public String  getText() { return myText; }
    /**
     * Explicit text clears all three flags; myValue is left unchanged.
     */
    public void setText(String text) { myText = text; myDefaulted = myTransient = myTemporary = false; }
    public double getValue() { return myValue; }

    /**
     * Clears the same three flags as setText; myText is left unchanged.
     */
    public void setNumericValue(double value) { myValue = value; myDefaulted = myTransient = myTemporary = false; }

    public abstract ParameterSpecification getSpecification();
    public abstract void checkViolation() throws ParameterViolation;
    public abstract boolean hasValue();
    
    @Override
    public String toString() { return getNodename() + ":" + myName; }

    @Override
    public String generateString(int childIndent)
    {
        return myName + " : " + super.generateString(childIndent);
    }
    public String getReadmeText() { return ""; }

    /**
     * Returns the first child, in child order, matching both name and node name, or null. With
     * repeats, this is the chain head.
     */
    public Parameter findParameter(Parameter p)
    {
        Parameter c;
        for (int i = 0; i < getChildCount(); i++)
        {
            c = (Parameter)getChildAt(i);
            if (c.getName().equals(p.getName()) && c.getNodename().equals(p.getNodename()))
                return c;
        }
        return null;
    }
    /**
     * Matches on name only, so a child of another node type with the same name can be returned.
     */
    public Parameter findParameter(String name)
    {
        Parameter c;
        for (int i = 0; i < getChildCount(); i++)
        {
            c = (Parameter)getChildAt(i);
            if (c.getName().equals(name))
                return c;
        }
        return null;
    }
    /**
     * Walks a dot-separated path one level at a time. Example: "a.b.c" looks up "a", then "b.c"
     * under it. A leading dot (index 0) is not treated as a separator. With force set,
     * forceSelection runs at each level before its lookup, and null is returned as soon as a level
     * is missing.
     */
    public Parameter findParameterByPath(String path, boolean force)
    {
        int dot = path.indexOf('.');
        String top = (dot > 0) ? path.substring(0, dot) : path;
        String rest = (dot > 0) ? path.substring(dot+1) : null;
        if (force)
            forceSelection(top);
        Parameter found = findParameter(top);
        return (found == null) ? null : (rest == null) ? found : found.findParameterByPath(rest, force);
    }
    /**
     * Hook for subclasses; the base class ignores the request.
     */
    public void forceSelection(String selection)
    {
        //do nothing by default
    }
    public Parameter createRepeat() { return createRepeat(false, true); }
    /**
     * Builds a new parameter from this one's specification. It is marked transient if the
     * specification is Defaultable without a default. A procedure also gets its children, is
     * selected and unfolded, and is marked transient (without its children) when it has no value.
     * With insert set, it is placed directly after this repeat, or before it; otherwise the caller
     * must place it.
     */
    public Parameter createRepeat(boolean before, boolean insert)
    {
        Parameter newP = myBaseSpecification.buildParameter();
        if (myBaseSpecification instanceof Defaultable && !((Defaultable)myBaseSpecification).hasDefault())
            newP.setTransient(true);
        if (newP instanceof ProcedureBase)
        {
            addChildParameters(newP, myBaseSpecification);
            ProcedureBase p = (ProcedureBase)newP;
            p.setSelected(true); p.setUnfolded(true);
            if (!p.hasValue())
                p.setTransient(true, false);
        }
        if (insert)
        {
            insertRepeat(newP, getRepeatIndex() + (before ? 0 : 1));
        }
        return newP;
    }
    public void addRepeat(Parameter r) { addRepeat(r, false); }
    public void addRepeat(Parameter r, boolean before) { insertRepeat(r, getRepeatIndex() + (before ? 0 : 1)); }
    /**
     * The tree position is the head's child index plus index, read before the insert. Index 0
     * prepends to the head, making r the new head; any other index appends after repeat index - 1,
     * so chain order and sibling order stay aligned.
     */
    public void insertRepeat(Parameter r, int index)
    {
        ((TreeNode)getParent()).insert(r,  getParent().getIndex(myFirstRepeat) + index);
        if (index > 0)
            getRepeatAt(index - 1).appendRepeat(r);
        else
            myFirstRepeat.prependRepeat(r);
    }
    /**
     * Inserts the list as one contiguous block starting at repeat position index, in list order.
     * Only the first element needs placing through append or prepend; each later one is appended
     * after its predecessor. Example: with index 0, the first element becomes head at the old
     * head's child index, so the next one lands at that index + 1. The link-only helpers are used
     * so a single Repeat_Added event is sent at the end.
     */
    public void insertAllRepeats(List<Parameter> repeats, int index)
    {
        Parameter r, repeat = null;
        for (int i = 0; i < repeats.size(); i++)
        {
            r = repeats.get(i);
            ((TreeNode)getParent()).insert(r,  getParent().getIndex(myFirstRepeat) + index + i);
            if (repeat == null)
            {
                if (index > 0)
                    getRepeatAt(index - 1).myAppendRepeat(r);
                else
                {
                    r.transferVisualizers(myFirstRepeat);
                    myFirstRepeat.myPrependRepeat(r);
                }
            }
            else    // only first requires special handling, direction irrelevant
                repeat.myAppendRepeat(r);
            repeat = r;
        }
        markAsDirty();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Added, index);
        myFirstRepeat.sendEvent(e);
    }
    /**
     * Links only; the caller is responsible for putting r into the parent's child list.
     */
    public void appendRepeat(Parameter r)
    {
        myAppendRepeat(r);
        markAsDirty();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Added, r.getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }
    /**
     * r is the head of a separate chain. All of its members are inserted into the tree right after
     * this node and spliced into this chain after it, with one event reporting r's new index.
     */
    public void addRepeats(Parameter r)
    {
        myAddRepeats(r);
        markAsDirty();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Added, r.getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }
    /**
     * Splices the chain starting at r in after this node, then unlinks and removes this node. If
     * this was head, r becomes head because it was next in line. The parent is captured first
     * because removeFromParent detaches this node.
     */
    public void replaceWithRepeats(Parameter r)
    {
        if (this == myFirstRepeat)
            r.transferVisualizers(this);
        NotifyingParameter parent = (NotifyingParameter)getParent();
        markAsDirty();
        myAddRepeats(r);
        myDeleteRepeat(this);
        removeFromParent();
        ParameterEvent e = new ParameterEvent(parent, ParameterEvent.Type.Content_Changed, null);
        parent.sendEvent(e);
    }
    /**
     * Links only, like appendRepeat. When this node is head, r becomes head, so
     * transferVisualizers is called on r with the old head first.
     */
    public void prependRepeat(Parameter r)
    {
        if (this == myFirstRepeat)
            r.transferVisualizers(myFirstRepeat);
        myPrependRepeat(r);
        markAsDirty();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Added, r.getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }
    /**
     * Like myAddRepeats but in front of this node: the whole chain from r is inserted into the
     * tree and linked ahead of it.
     */
    public void prependRepeats(Parameter r)
    {
        if (this == myFirstRepeat)
            r.transferVisualizers(myFirstRepeat);
        myPrependRepeats(r);
        markAsDirty();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Added, r.getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }
    /**
     * The index is taken before unlinking. If this was head, its successor is head afterwards, and
     * myDeleteRepeat updates this node's head pointer too, so the event reaches the new head.
     */
    public void deleteRepeat()
    {
        if (this == myFirstRepeat && myNextRepeat != null)
            myNextRepeat.transferVisualizers(myFirstRepeat);
        markAsDirty();
        int index = getRepeatIndex();
        myDeleteRepeat(this);
        removeFromParent();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Deleted, index);
        myFirstRepeat.sendEvent(e);
    }
    /**
     * Removes this node and every later repeat from the tree and cuts the chain after the previous
     * repeat. The removed nodes keep their links to one another.
     */
    public void deleteRepeats()
    {
        markAsDirty();
        int index = getRepeatIndex();
        if (this != myFirstRepeat)
            myPrevRepeat.myNextRepeat = null;
        for (Parameter p = this; p != null; p = p.getNextRepeat())
            p.removeFromParent();
        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Deleted, index);
        myFirstRepeat.sendEvent(e);
    }
    /**
     * Removes up to count repeats starting at this node and optionally puts replace at this node's
     * old child position in the chain. If this was head, the new head is replace or else the first
     * survivor f. Example: chain [A, B, C, D], this = B, count 2, no replace: B and C are removed,
     * A.next = D, D.prev = A, head stays A, and Repeat_Deleted is sent with index 1.
     */
    public void replaceRepeatsWith(int count, Parameter replace)
    {
        markAsDirty();
        int repeatIndex = getRepeatIndex();
        boolean firstRemoved = false;

        if (this != myFirstRepeat)
            myPrevRepeat.myNextRepeat = null;
        else
        {
            firstRemoved = true;
            if (replace != null)
                replace.transferVisualizers(this);
        }

        NotifyingParameter parent = (NotifyingParameter)getParent();
        int i, index = parent.getIndex(this);

        Parameter p = this;
        // Removed nodes keep their links, so getNextRepeat still walks on after removeFromParent.
        for (i = 0; i < count && p != null; i++, p = p.getNextRepeat())
            p.removeFromParent();

        Parameter f = p;
        if (p != null)
        {
            if (myPrevRepeat != null)
                myPrevRepeat.myNextRepeat = p;
            p.myPrevRepeat.myNextRepeat = null;
            p.myPrevRepeat = myPrevRepeat;
            for (; p != null; p = p.myNextRepeat)
                p.myFirstRepeat = firstRemoved ? (replace != null ? replace : f) : myFirstRepeat;
            if (firstRemoved && replace == null)     // replace will be the very first if there is one
                f.transferVisualizers(this);
        }

        if (replace != null)
        {
            parent.insert(replace, index);
            // This node's head pointer was not rewritten by the loop above, so this test still
            // means this node was the head.
            if (myFirstRepeat == this)
                replace.myFirstRepeat = replace;
            else
            {
                myPrevRepeat.myNextRepeat = replace;
                replace.myPrevRepeat = myPrevRepeat;
                replace.myFirstRepeat = myFirstRepeat;
            }
            replace.myNextRepeat = f;
            if (f != null)
                f.myPrevRepeat = replace;
        }
        myPrevRepeat = null;

        // use location-specific event if we're not messing up the entire sequence
        if (replace == null && !firstRemoved)
        {
            ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Deleted, repeatIndex);
            myFirstRepeat.sendEvent(e);
        }
        else
        {
            ParameterEvent e = new ParameterEvent(parent, ParameterEvent.Type.Content_Changed, null);
            parent.sendEvent(e);
        }
            
    }
    /**
     * Debug output to standard output: for each repeat from this node onward, its hash code and
     * those of its head, next and previous repeats, with 0 for null.
     */
    public void printRepeats()
    {
        for (Parameter p = this; p != null; p = p.myNextRepeat)
            System.out.printf("%d : F=%d, N=%d, P=%d%n",
                p.hashCode(), p.myFirstRepeat == null ? 0 : p.myFirstRepeat.hashCode(),
                p.myNextRepeat == null ? 0 : p.myNextRepeat.hashCode(),
                p.myPrevRepeat == null ? 0 : p.myPrevRepeat.hashCode());
    }

    /**
     * Inserts every member of r's chain into the tree directly after this node and splices that
     * chain between this node and its old successor. No dirty mark and no event. The tree loop and
     * getLastRepeat run before the splice, so they stop at the end of r's own chain instead of
     * walking into this chain.
     */
    private void myAddRepeats(Parameter r)
    {
        int index = getParent().getIndex(this) + 1;
        for (Parameter p = r; p != null; p = p.getNextRepeat())
        {
            ((TreeNode)getParent()).insert(p, index++);
            p.myFirstRepeat = myFirstRepeat;
        }
        Parameter n = myNextRepeat;
        Parameter l = r.getLastRepeat();
        r.myPrevRepeat = this;
        myNextRepeat = r;
        l.myNextRepeat = n;
        if (n != null)
            n.myPrevRepeat = l;
    }
    /**
     * Links r directly after this node, replacing r's own next link, so r is treated as a single
     * node. No tree change and no event.
     */
    protected void myAppendRepeat(Parameter r)
    {
        r.myPrevRepeat = this;
        r.myNextRepeat = myNextRepeat;
        if (myNextRepeat != null)
            myNextRepeat.myPrevRepeat = r;
        myNextRepeat = r;
        r.myFirstRepeat = myFirstRepeat;
    }
    /**
     * The new head is r when this node was head; otherwise it is unchanged. The last node of r's
     * chain is re-linked to this node inside the loop after its old next has been saved, which
     * ends the loop. The second loop re-points this node and its successors at the possibly new
     * head.
     */
    private void myPrependRepeats(Parameter r)
    {
        int index = getParent().getIndex(this);
        Parameter f = (this == myFirstRepeat) ? r : myFirstRepeat;
        r.myPrevRepeat = myPrevRepeat;
        if (myPrevRepeat != null)
            myPrevRepeat.myNextRepeat = r;
        Parameter p, n;
        for (p = r; p != null; p = n)
        {
            ((TreeNode)getParent()).insert(p, index++);
            p.myFirstRepeat = f;
            if ((n = p.myNextRepeat) == null)
            {
                p.myNextRepeat = this;
                myPrevRepeat = p;
            }
        }
        for (p = this; p != null; p = p.myNextRepeat)
            p.myFirstRepeat = f;
    }
    /**
     * For a head, r.myPrevRepeat copies this node's null previous link, so r becomes head and the
     * whole chain is re-pointed. Otherwise the old predecessor is linked forward to r.
     */
    protected void myPrependRepeat(Parameter r)
    {
        r.myNextRepeat = this;
        r.myPrevRepeat = myPrevRepeat;
        myPrevRepeat = r;
        if (this == myFirstRepeat)  // I am first so update repeat chain
        {
            for (Parameter p = r; p != null; p = p.myNextRepeat)
                p.myFirstRepeat = r;
        }
        else
        {
            r.myPrevRepeat.myNextRepeat = r;
            r.myFirstRepeat = myFirstRepeat;
        }
    }
    /**
     * Unlinks r from its neighbours but leaves r's own links for the caller to reset. When r is
     * head, r.myNextRepeat must be non-null. That successor becomes head for every member, r
     * included, which lets callers read the new head through r.
     */
    protected static void myDeleteRepeat(Parameter r)
    {
        if (r.myFirstRepeat == r)
        {
            Parameter first = r.myNextRepeat;
            first.myPrevRepeat = null;
            for (Parameter p = r; p != null; p = p.myNextRepeat)
                p.myFirstRepeat = first;
        }
        else
        {
            r.myPrevRepeat.myNextRepeat = r.myNextRepeat;
            if (r.myNextRepeat != null)
                r.myNextRepeat.myPrevRepeat = r.myPrevRepeat;
        }
    }
    /**
     * Ignores a move to the same index or outside 0 to count - 1. p is the repeat now at newIndex.
     * After unlinking, this node goes after p when moving later and before p when moving earlier.
     * Example: [A, B, C] with A moved to 2 unlinks A (head becomes B), appends A after C to give
     * [B, C, A], and calls transferVisualizers on B with A. The tree index uses the head position
     * taken before the move.
     */
    public void moveRepeat(int newIndex)
    {
        int index = getRepeatIndex();
        if (index == newIndex)
            return;
        if (newIndex < 0 || newIndex > getRepeatCount() - 1)
            return;

        TreeNode parent = (TreeNode)getParent();
        int firstIndex = parent.getIndex(myFirstRepeat);
        Parameter p = getRepeatAt(newIndex), transferFrom = null;
        if (this == myFirstRepeat)
            transferFrom = this;
        else if (p == myFirstRepeat)
            transferFrom = p;
        myDeleteRepeat(this);
        if (newIndex > index)
            p.myAppendRepeat(this);
        else
            p.myPrependRepeat(this);
        if (transferFrom != null)
            myFirstRepeat.transferVisualizers(transferFrom);
        parent.insert(this, firstIndex + newIndex);
        markAsDirty();

        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Moved, getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }
    public void swapRepeat(boolean forwards)
    {
        if (forwards)
            swapRepeatForwards();
        else
            swapRepeatBackwards();
    }
    /**
     * After this node is unlinked, the repeat at its old index is its former successor, so
     * appending after it swaps the two. Example: [A, B, C] with A moved forwards gives [B, A, C].
     */
    public void swapRepeatForwards()
    {
        int index = getRepeatIndex();
        if (index >= getRepeatCount() - 1)
            return; // already last

        myDeleteRepeat(this);
        getRepeatAt(index).myAppendRepeat(this);
        TreeNode parent = (TreeNode)getParent();
        parent.insert(this,  parent.getIndex(this) + 1);
        markAsDirty();

        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Moved, getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }
    public void swapRepeatBackwards()
    {
        int index = getRepeatIndex();
        if (index <= 0)
            return; // already first

        // Moving to index 0 makes this node head, so the links and every head pointer are rebuilt
        // by hand. Example: [A, B, C] with B moved backwards gives [B, A, C].
        if (index == 1)
        {
            Parameter oldFirst = myFirstRepeat;
            myDeleteRepeat(this);
            myPrevRepeat = null;
            myNextRepeat = oldFirst;
            oldFirst.myPrevRepeat = this;
            for (Parameter p = this; p != null; p = p.myNextRepeat)
                p.myFirstRepeat = this;
        }
        else
        {
            myDeleteRepeat(this);
            // Example: [A, B, C] with C moved backwards unlinks C and appends it after A, giving
            // [A, C, B].
            getRepeatAt(index - 2).myAppendRepeat(this);
        }

        TreeNode parent = (TreeNode)getParent();
        parent.insert(this,  parent.getIndex(this) - 1);
        markAsDirty();

        ParameterEvent e = new ParameterEvent(myFirstRepeat, ParameterEvent.Type.Repeat_Moved, getRepeatIndex());
        myFirstRepeat.sendEvent(e);
    }

    public Parameter getNextRepeat() { return myNextRepeat; }
    public Parameter getPrevRepeat() { return myPrevRepeat; }
    public Parameter getFirstRepeat() { return myFirstRepeat; }
    public Parameter getLastRepeat()
    {
        Parameter p = this;
        while (p.myNextRepeat != null)
            p = p.myNextRepeat;
        return p;
    }
    /**
     * Returns null past the last repeat; a negative index returns the head.
     */
    public Parameter getRepeatAt(int index)
    {
        Parameter p = myFirstRepeat;
        int i = 0;
        while (p != null && i < index)
        {
            p = p.myNextRepeat;
            i++;
        }
        return p;
    }
    public int getRepeatCount()
    {
        int i = 0;
        Parameter p = myFirstRepeat;
        while (p != null)
        {
            p = p.myNextRepeat;
            i++;
        }
        return i;
    }
    /**
     * Walks from the head and assumes this node is reachable from it; otherwise the walk runs off
     * the end of the chain.
     */
    public int getRepeatIndex()
    {
        int i = 0;
        Parameter p = myFirstRepeat;
        while (p != this)
        {
            p = p.myNextRepeat;
            i++;
        }
        return i;
    }
    public boolean isFirstRepeat() { return this == myFirstRepeat; }
    public boolean isLastRepeat() { return myNextRepeat == null; }
    public int getOrigHashCode() { return myOrigHashCode; }

    /**
     * Pairs with getOrigHashCode on copies. Hash codes need not be unique, so the first child with
     * an equal code wins.
     */
    public Parameter findChildByHashCode(int code)
    {
        Parameter p;
        for (int i = 0; i < getChildCount(); i++)
        {
            p = (Parameter)getChildAt(i);
            if (p.hashCode() == code)
                return p;
        }
        return null;
    }
    /**
     * Accepts only Parameters for which this node's specification has a matching child
     * specification.
     */
    @Override
    public boolean canPaste(TreeNode n)
    {
        if (n instanceof Parameter)
            return getSpecification().findSpecification((Parameter)n) != null;
        return false;
    }
    /**
     * The copy is reconciled against the specification without collecting warnings. It records the
     * original's hash code and is detached as a standalone head, with no next or previous repeat.
     */
    @Override
    public TreeNode copy()
    {
        Parameter p = (Parameter)clone();
        p.attachSpecification(getSpecification(), null);
        p.myOrigHashCode = hashCode();  // lets findChildByHashCode locate the original later
        p.myFirstRepeat = p;
        p.myNextRepeat = p.myPrevRepeat = null;
        return p;
    }
    /**
     * Links the pasted nodes into one chain in list order, then pastes that chain. The list must
     * be non-empty.
     */
    @Override
    public TreeNode paste(List<? extends TreeNode> pasted, int atIndex)
    {
        TreeNode first = pasted.get(0), p = first, n; 
        for (int i = 1; i < pasted.size(); i++)
        {
            n = pasted.get(i);
            ((Parameter)p).myAppendRepeat((Parameter)n);
            p = n;
        }
        return paste(first, atIndex);
    }
    /**
     * Places a pasted chain among this node's children, next to siblings with the same name and
     * node name. A negative atIndex appends after the last existing repeat if repeatable and not
     * temporary, or else replaces the existing parameter. Otherwise the chain goes before the
     * repeat at atIndex. An absent repeat that ends up displaced, or a replaced parameter, is
     * removed and returned; otherwise the result is null.
     */
    @Override
    public TreeNode paste(TreeNode n, int atIndex)
    {
        if (!(n instanceof Parameter))
            return null;
        Parameter pasted = (Parameter)n;

        Parameter p, next, replaced = null;
        int i, index;
        if (atIndex < 0)
        {
            Parameter lastRepeat = null;
            for (index = 0; index < getChildCount(); index++)
            {
                p = (Parameter)getChildAt(index);
                if (p.getName().equals(pasted.getName()) && p.getNodename().equals(pasted.getNodename()))
                {
                    lastRepeat = p.getLastRepeat(); // add after last instance
                    break;
                }
            }
            if (lastRepeat == null)     // add at end
                add(pasted);
            else if (lastRepeat.isRepeatable() && !lastRepeat.isTemporary())    // add after last instance
            {
                i = getIndex(lastRepeat) + 1;
                Parameter last = lastRepeat;
                for (p = pasted; p != null; p = next)
                {
                    // myAppendRepeat overwrites p's next link, so the original successor is saved
                    // first.
                    next = p.getNextRepeat();   // grab this before the repeat links change
                    insert(p, i++);
                    last.myAppendRepeat(p);   // preserve original parameter sequence
                    last = p;
                }
                if (lastRepeat.isAbsent())
                {
                    replaced = lastRepeat;
                    remove(lastRepeat);
                    myDeleteRepeat(lastRepeat);
                }
            }
            else    // replace last instance
            {
                index = getIndex(lastRepeat);
                for (i = 0; i < pasted.getRepeatCount(); i++)   // there can only be one of non-repeatable parameters
                    insert(pasted.getRepeatAt(i), index++);
                replaced = lastRepeat;
                remove(lastRepeat);
            }
        }
        else
        {
            Parameter lastRepeat = null;
            for (index = 0; index < getChildCount(); index++)
            {
                p = (Parameter)getChildAt(index);
                if (p.getName().equals(pasted.getName()) && p.getNodename().equals(pasted.getNodename()))
                {
                    // An atIndex past the last repeat makes getRepeatAt return null, and the
                    // pasted node is then appended at the end without linking.
                    lastRepeat = p.getRepeatAt(atIndex); // paste as repeat at this index
                    break;
                }
            }
            if (lastRepeat == null)     // add at end
                add(pasted);
            else if (lastRepeat.isRepeatable())    // add as repeat at this index
            {
                i = getIndex(lastRepeat);
                for (p = pasted; p != null; p = next)
                {
                    next = p.getNextRepeat();   // grab this before the repeat links change
                    insert(p, i++);
                    // Each pasted node is prepended directly before lastRepeat, so order is kept.
                    // Example: pasting [X, Y] before R in [Q, R] gives [Q, X, R], then [Q, X, Y,
                    // R].
                    lastRepeat.myPrependRepeat(p);   // preserve original parameter sequence
                }
                if (lastRepeat.isAbsent())
                {
                    replaced = lastRepeat;
                    remove(lastRepeat);
                    myDeleteRepeat(lastRepeat);
                }
            }
            else    // replace something else
            {
                index = getIndex(lastRepeat);
                for (i = 0; i < pasted.getRepeatCount(); i++)   // there can only be one of non-repeatable parameters
                    insert(pasted.getRepeatAt(i), index++);
                replaced = lastRepeat;
                remove(lastRepeat);
            }
        }

        // Parameter.attachSpecification checks for legality of sequence of parameters
        ParameterSpecification ps = getSpecification().findSpecification(pasted);
        for (p = pasted; p != null; p = p.getNextRepeat())
            p.attachSpecification(ps, null);
        markAsDirty();
        ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Parameter_Pasted, pasted);
        myFirstRepeat.sendEvent(e);

        return replaced;
    }
    /**
     * Chain-level events reach every repeat from the head onward, and other events reach only this
     * node.
     */
    @Override
    protected void dispatchEvent(ParameterEvent e)
    {
        Parameter repeat;
        switch (e.getType())
        {
            case Repeat_Added:
            case Repeat_Deleted:
            case Repeat_Moved:
            case Content_Changed:
                // these events go to every repeat in the chain
                for (repeat = myFirstRepeat; repeat != null; repeat = repeat.myNextRepeat)
                    repeat.myBaseDispatchEvent(e);
                break;
            default:
                myBaseDispatchEvent(e);
                break;
        }
    }
    /**
     * Java allows super.dispatchEvent only on this, so the fan-out loop calls this private helper
     * on each repeat to use the inherited handling without re-entering the override and fanning
     * out again.
     */
    private void myBaseDispatchEvent(ParameterEvent e)
    {
        super.dispatchEvent(e);
    }
    /**
     * Only these fields are written, in an order readObject must match. myTransient, myTemporary
     * and myBaseSpecification are not included, so a specification has to be attached again after
     * reading. Repeat links are written as objects, so serialization keeps shared references
     * between chain members.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeObject(myName);
        out.writeObject(mySymbol);
        out.writeBoolean(myAbsent);
        out.writeBoolean(myDefaulted);
        out.writeObject(myText);
        out.writeDouble(myValue);
        out.writeObject(myNextRepeat);
        out.writeObject(myPrevRepeat);
        out.writeObject(myFirstRepeat);
        out.writeInt(myOrigHashCode);
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        myName = (String)in.readObject();
        mySymbol = (Surrogate)in.readObject();
        myAbsent = in.readBoolean();
        myDefaulted = in.readBoolean();
        myText = (String)in.readObject();
        myValue = in.readDouble();
        myNextRepeat = (Parameter)in.readObject();
        myPrevRepeat = (Parameter)in.readObject();
        myFirstRepeat = (Parameter)in.readObject();
        myOrigHashCode = in.readInt();
    }
    /**
     * Leaves every field of this class at its default value when the stream carries no data for
     * it.
     */
    private void readObjectNoData() throws ObjectStreamException { }
    
}
