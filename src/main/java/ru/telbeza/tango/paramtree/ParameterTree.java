package ru.telbeza.tango.paramtree;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.List;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.ParameterModel;
import ru.telbeza.tango.jobdeck.ParameterModelWarningList;
import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.jobdeck.jaxb.ArgList;
import ru.telbeza.tango.jobdeck.jaxb.Comment;
import ru.telbeza.tango.jobdeck.jaxb.JobStep;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.dict.ModuleVersion;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.IDHelpUtils;
import ru.telbeza.tango.util.TreeNode;

/**
 * Class representing the module (step) and its parameters (and nested procedures and options) in the job deck.
 * NOTE: ParameterTree is our highest level TreeNode.  We have an outer level (JobDeck) that holds a collection of
 * ParameterTree trees.
 * <p/>
 * At this level, we create a tree: parameters, and the procedures and options that can serve as containers for parameters.
 *
 */

public class ParameterTree extends NotifyingParameter implements HelpProvider {
    /**
     * Our parameter model
     */
    private ParameterModel myParameterModel;

    /**
     * Our ID surrogate
     */
    private Surrogate mySymbol;

    /**
     * Module name
     */
    private String myModuleName;

    /**
     * Module version
     */
    private String myModuleVersion;

    /**
     * Module type
     */
    private ModuleType myModuleType;

    /**
     * User comment string (longer than description and longer-lived, stays with job step over time).
     */
    private String myComment;

    /**
     * The corresponding module specification (containing the parameter specifications, etc.)
     */
    private ModuleSpecification mySpecification;

    /**
     * Unfolded?  Hidden children?
     */
    private boolean myUnfolded = true;

    /**
     * Original ordinal number within job deck.
     */
    private int myOrigOrdinal;

    /**
     * Assignment information message
     */
    private String myAssignmentMessage;

    /**
     * The comment span of the corresponding ParameterModel.  This is set
     * only when a ParameterModel is not attached.
     */
    private int myCopiedCommentSpan;

    /**
     * Comment expanded state copied from the corresponding ParameterModel.
     */
    private boolean myCopiedCommentExpanded;

    /**
     * Imported in commented-out state?
     */
    private boolean myImportedCommentedOut = false;

    /**
     * Constructor for use when deserializing.
     */
    public ParameterTree() {
        // Fields stay null until readObject or the setters fill them. The model must be attached
        // separately.
        super(ParameterTree.class.getSimpleName());
    }

    /**
     * Full constructor
     * @param pm  The parameter model corresponding to this job step
     * @param name  Module name
     * @param version  Module version
     * @param moduleType  Module type
     */
    public ParameterTree(ParameterModel pm,
                         String name,
                         String version,
                         ModuleType moduleType) {
        super(ParameterTree.class.getSimpleName());
        myParameterModel = pm;
        myModuleName = name;
        myModuleVersion = version;
        myModuleType = moduleType;
    }

    /**
     * Construct ParameterTree given the module version and its specification
     * WARNING: could be an issue with complex modules: we don't have
     * parent procedures constructed before the parameters.
     * @param pm  The parameter model corresponding to this job step
     * @param mv  The module version
     */
    public ParameterTree(ParameterModel pm, ModuleVersion mv) throws ModuleSpecificationException {
        super(ParameterTree.class.getSimpleName());
        myParameterModel = pm;
        mySpecification = mv.getSpecification();
        myModuleName = mv.getName();
        myModuleVersion = mv.getVersion();
        myModuleType = mySpecification.getModuleType();
        myAssignmentMessage = mv.getMessage();
        // Children are built straight from the specification root when the tree is constructed.
        Parameter.addChildParameters(this, mySpecification.getRoot());
    }

    /**
     * Convenience method to get displayed label.
     * @return Displayed label
     */
    public String getLabel() {
        // For example, module "ABC" with version "2" gives "[ABC.2]".
        return String.format("[%s.%s]", myModuleName, myModuleVersion);
    }

    /**
     * Gets the job step label built from the model's ordinal.
     * @return Job step label
     */
    public String getJobStepLabel() {
        // Requires an attached ParameterModel.
        return "Job step " + myParameterModel.getOrdinal();
    }

    /**
	 * Returns this module's ordinal as a string.
	 * @return This job step's ordinal
	 */
	public String getOrdinalString() {
		return myParameterModel.getOrdinalString();
	}

	/**
	 * Gets information from model in JAXB form.
	 * @return Data in JAXB form
	 */
	public JobStep buildJAXBData() {
		// Children are emitted in child order. The comment element is added only when a comment
		// exists. Assignment message, fold state and specification are not included.
		JobStep step = new JobStep();
		step.setModule(myModuleName);
		step.setVersion(myModuleVersion);
		// The type is stored as its toString form, so renaming the enum constants changes the
		// output.
		step.setType(myModuleType.toString());
		if (myComment != null) {
			Comment comment = new Comment();
			comment.setValue(myComment);
			step.setComment(comment);
		}
		if (mySymbol != null) {
			step.setSurrogate(mySymbol.buildJAXBData());
		}
		ArgList al = new ArgList();
		step.setArgList(al);
		for (int i = 0; i < getChildCount(); ++i) {
			al.getArgumentOrProcedureOrOption().add(((NotifyingParameter) getChildAt(i)).buildJAXBData());
		}
		return step;
	}

	/**
	 * Gets our corresponding ParameterModel.
	 * @return The corresponding ParameterModel.
	 */
	public ParameterModel getParameterModel() {
		return myParameterModel;
	}

	/**
	 * NOTE: This method should only be called by the corresponding
	 * ParameterModel constructor or its delegate!
	 */
    public void setParameterModel(ParameterModel pm) {
        // Pushes the comment span, expanded state and commented-out flag held by this tree into
        // the new model. Passing null just detaches.
        myParameterModel = pm;
        if (myParameterModel != null) {
            myParameterModel.setCommentSpan(myCopiedCommentSpan);
            myParameterModel.setCommentExpanded(myCopiedCommentExpanded);
            myParameterModel.setCommentedOut(myImportedCommentedOut);
        }
    }

    /**
	 * Gets the name of this node, which is the module name.
	 * @return The module name.
	 */
	public String getName() {
		return getModuleName();
	}

	/**
	 * Gets Module name;
	 * @return The module name.
	 */
	public String getModuleName() {
		return myModuleName;
	}

	/**
	 * Gets Module version;
	 * @return The module version.
	 */
	public String getModuleVersion() {
		return myModuleVersion;
	}

    public void setModuleVersion(String version) {
        String origVersion = myModuleVersion;
        // The current version must be non-null. Unlike setComment, a version change sends no
        // event.
        if (origVersion.equals(version)) {
            return;
        }
        myModuleVersion = version;
    }

    /**
	 * Gets Module type
	 * @return The module type.
	 */
	public ModuleType getModuleType() {
		return myModuleType;
	}

	/**
	 * Gets associated user comment (String)
	 * @return Associated user comment
	 */
	public String getComment() {
		return myComment;
	}

    /**
     * Sets associated user comment.
     * @param comment String for comment
     */
    public void setComment(String comment) {
        String origComment = myComment;
        // Null-safe comparison, so setting the same value, including null to null, sends no event.
        if (origComment == null ? comment == null : origComment.equals(comment)) {
            return;
        }
        myComment = comment;
        // send event
        ParameterEvent e;
        // Added carries no payload. Deleted and Changed carry the previous comment.
        if (origComment == null) {
            e = new ParameterEvent(this, ParameterEvent.Type.Comment_Added, null);
        } else if (myComment == null) {
            e = new ParameterEvent(this, ParameterEvent.Type.Comment_Deleted, origComment);
        } else {
            e = new ParameterEvent(this, ParameterEvent.Type.Comment_Changed, origComment);
        }
        sendEvent(e);
    }

    /**
     * Appends associated user comment (String)
     * @param comment String to append
     */
    public void appendComment(String comment) {
        // Null or empty text is ignored and sends no event.
        if (comment == null || comment.equals("")) {
            return;
        }
        String origComment = myComment;
        // Appended text goes on a new line: "a" plus "b" gives "a\nb". A first append just sets
        // the comment and fires Comment_Added.
        myComment = (origComment == null ? comment : myComment + '\n' + comment);
        // send event
        ParameterEvent e;
        if (origComment == null) {
            e = new ParameterEvent(this, ParameterEvent.Type.Comment_Added, null);
        } else {
            e = new ParameterEvent(this, ParameterEvent.Type.Comment_Changed, origComment);
        }
        sendEvent(e);
    }

    /**
	 * Returns our identifying surrogate.
	 * @return Our identifying surrogate, if one exists; null otherwise.
	 */
	public Surrogate getSymbol() {
		return mySymbol;
	}

	/**
	 * Returns true if we have a surrogate.
	 * @return True if surrogate exists for this job step.
	 */
	public boolean hasSymbol() {
		return mySymbol != null;
	}

    /**
     * Sets our identifying surrogate.
     * @param symbol Symbol to be used as our identifying surrogate.
     */
    public void setSymbol(Surrogate symbol) {
        mySymbol = symbol;
    }

    /**
     * This method is called after import and determines whether or not all
     * symbols in the job deck are valid.
     * @param jd  The JobDeck
     * @param symbols  The list of job deck symbols
     */
    public void validateSymbols(JobDeck jd, final List<Surrogate> symbols) {
        // The tree's own surrogate is swapped for the deck's instance with the same expression, so
        // both share one object. The first match wins.
        if (hasSymbol()) {
            // ok, found a surrogate for the ParameterTree itself
            boolean found = false;
            // see if we've got it in the list ...
            String name = mySymbol.getExpression();
            for (Surrogate ds: symbols) {
                if (ds.getExpression().equals(name)) {
                    setSymbol(ds);
                    found = true;
                    break;
                }
            }
            // if not found, create it.  the datatype is no longer
            // specified
            if (!found) {
                // With no match, a new surrogate is created whose expression doubles as its name,
                // with datatype Invalid.
                setSymbol(new Surrogate(jd, name, Datatype.Invalid, name));
            }
        }
        // now we need to go on to the next level down
        TreeNode.passAndDo(children(), new TreeNode.NodeAction() {
            @Override
            public boolean processNode(TreeNode n) throws ParameterViolation {
                if (n instanceof Parameter) {
                    ((Parameter) n).validateSymbol(jd, symbols);
                }
                // Returning true keeps the traversal going, so every child is validated even after
                // one fails to match.
                return true; // regardless, go on and check the other nodes
            }
        });
    }

    public ModuleSpecification getSpecification() {
        return mySpecification;
    }

    /**
     * Attaches specification to us and our direct and indirect children.
     * @param ms  The module specification
     * @param warnings  Warning info (only used if doing a recursive import)
     * @return true if everything was OK; false if a parameter doesn't
     *   match a specification
     */
    public boolean attachSpecification(ModuleSpecification ms,
                                       ParameterModelWarningList warnings) {
        mySpecification = ms;
        // A null specification clears the old one but leaves version and type as they were.
        if (ms == null) {
            return false;
        }
        // Version and type are overwritten from the specification, replacing values set by the
        // constructor or by deserialization.
        myModuleVersion = ms.getVersion();
        myModuleType = mySpecification.getModuleType();

        // Both calls always run, so the check still adds its warnings when attaching fails.
        // Combining them with && inline would skip the check.
        boolean attachOK = Parameter.attachChildParameters(this, ms.getRoot(), warnings);
        boolean checkOK = Parameter.checkChildParameters(this, ms.getRoot(), warnings);
        return attachOK && checkOK;
    }

    /**
     * Test to see if unfolded?
     * @return True if we're not hiding our children.
     */
    public boolean isUnfolded() {
        return myUnfolded;
    }

    /**
     * Sets flag indicating whether unfolded
     * @param unfolded Whether or not we're unfolded (hiding our nested children)
     */
    public void setUnfolded(boolean unfolded) {
        boolean origValue = myUnfolded;
        if (origValue == unfolded) {
            return;
        }
        myUnfolded = unfolded;
        // The event carries the value held before the change.
        ParameterEvent e = new ParameterEvent(this, ParameterEvent.Type.Unfolded_Changed, origValue);
        sendEvent(e);
    }

    /**
     * Gets a title of the help. This should indicate the general scope of
     * the help, for example,
     * "ALIGNA2P.1C".
     * The return string may be formatted with HTML. If this method returns null,
     * then no title will be shown.
     * @return The title for this help data; may be HTML, or null for no title
     */
    public String getTitle() {
        return "<table cellpadding=1 cellspacing=1><tr><td><b>Module:</b></td><td>" + myModuleName + '.' + myModuleVersion + "</td></tr></table>";
    }

    /**
     * Gets the help message. This is intended to be brief guidance about operating
     * the UI component which provides this data.
     * The return string may be formatted with HTML. If this method returns null,
     * then no help will be shown.
     * @return The help message; may be HTML, or null for no help message.
     */
    public String getHelp() {
        return
                "<table cellpadding=1 cellspacing=1>"
                        + "<tr><td><b>Module name:</b></td><td>" + myModuleName + "</td></tr>"
                        + "<tr><td><b>Version:</b></td><td>" + myModuleVersion + "</td></tr>"
                        + "<tr><td><b>Module type:</b></td><td>" + myModuleType + "</td></tr>"
                        + "</table><br>"
                        + (mySpecification == null ? "Unknown module" : IDHelpUtils.convertToHtml(mySpecification.getHelp()));
    }

    /**
     * Get readme.txt text.
     * @return readme.txt text, or null if none
     */
    public String getReadmeText() {
        return mySpecification == null ? null : mySpecification.getReadmeText();
    }

    @Override
    public void ensureVisible() {
        // Unfolding goes through setUnfolded, so listeners receive Unfolded_Changed.
        if (!isUnfolded()) {
            setUnfolded(true);
        }
    }

    /**
     * This is called to test if this is currently visible.
     * @return True so long as it's unfolded
     */
    public boolean isVisible() {
        return isUnfolded();
    }

    @Override
    public TreeNode lastVisibleDescendant() {
        // While folded, this node is the last visible one, because its children are hidden.
        return isVisible() ? super.lastVisibleDescendant() : this;
    }

    /**
     * Gets original ordinal number, as recorded when this tree was copied
     * from a job step with an attached ParameterModel.
     * @return Original ordinal number
     */
    public int getOrigOrdinal() {
        return myOrigOrdinal;
    }

    /**
     * Gets the copied comment span, indicating the number of comment
     * lines that are associated with this ParameterTree when copied, but
     * no ParameterModel is linked.
     * @return The copied comment span
     */
    public int getCopiedCommentSpan() {
        return myCopiedCommentSpan;
    }

    /**
     * Sets the copied comment span.  Only needed when copying a ParameterTree
     * that does not have an attached ParameterModel.
     * @param span  The copied comment span
     */
    public void setCopiedCommentSpan(int span) {
        myCopiedCommentSpan = span;
    }

    /**
     * Gets the assignment message, if any.
     * @return The assignment message
     */
    public String getAssignmentMessage() {
        return myAssignmentMessage;
    }

    /**
     * Sets the assignment message.
     * @param msg  The assignment message
     */
    public void setAssignmentMessage(String msg) {
        myAssignmentMessage = msg;
    }

    /**
     * Sets the commented out value (typically used at import time when
     * the server doesn't recognize the module, but the ParameterTree is
     * created anyway)
     * @param b  The commented out state
     */
    public void setCommentedOutWhenImported(boolean b) {
        myImportedCommentedOut = b;
    }

    public boolean wasCommentedOutWhenImported() {
        return myImportedCommentedOut;
    }

    public String generateString(int childIndent) {
        // Prefixes the node text with "name.version : ". toString uses an indent of 4.
        return myModuleName + '.' + myModuleVersion + " : " + super.generateString(childIndent);
    }

    @Override
	public String toString() {
		return generateString(4);
	}

	// Forwards to the parameter model, if one is attached
    public void markAsDirty() {
        // No-op while no ParameterModel is attached, so edits made to a detached copy are not
        // flagged as dirty anywhere.
        if (myParameterModel != null) {
            myParameterModel.markAsDirty();
        }
    }

    public Parameter findChildByHashCode(int code) {
        // Only direct children are searched. When two children share a hash code, the first one is
        // returned.
        for (int i = 0; i < getChildCount(); ++i) {
            Parameter p = (Parameter) getChildAt(i);
            if (p.hashCode() == code) {
                return p;
            }
        }
        return null;
    }

    public Parameter findParameterByPath(String path, boolean forceSelection) {
        // Splits off the first segment: "a.b.c" gives top "a" and rest "b.c". A leading dot (dot
        // == 0) means the whole path is used as one name.
        int dot = path.indexOf('.');
        String top = (dot > 0 ? path.substring(0, dot) : path);
        String rest = (dot > 0 ? path.substring(dot + 1) : null);

        // The first direct child with that name wins. Later repeats with the same name are never
        // reached from here.
        for (int i = 0; i < getChildCount(); ++i) {
            Parameter c = (Parameter) getChildAt(i);
            if (c.getName().equals(top)) {
                return (rest == null ? c : c.findParameterByPath(rest, forceSelection));
            }
        }
        return null;
    }

	/*
     * Methods to handle cut/copy/paste
	 */

    /**
     * Can we handle the parameter as a repeat of one of our child parameters?
     * Test if a given piece of data can be pasted into us?
     * @param n The data to be tested for this pasting
     * @return True if the node may be pasted; false otherwise
     */
    public boolean canPaste(TreeNode n) {
        // Parses as (instanceof && specification present) ? lookup : false. Pasting is refused
        // when no specification is attached.
        return n instanceof Parameter && getSpecification() != null ? (getSpecification().findSpecification((Parameter) n) != null) : false;
    }

    /**
     * Copy: return a deep clone.
     * @return A deep clone of this parameter sub-tree
     */
    public TreeNode copy() {
        // The clone is re-bound to the specification. The result of that binding is ignored, and
        // warnings are not collected.
        ParameterTree tree = (ParameterTree) clone();
        tree.attachSpecification(getSpecification(), null);
        // Ordinal and comment state are captured from the model, so they survive until
        // setParameterModel attaches the copy to a new model.
        if (myParameterModel != null) {
            tree.myOrigOrdinal = myParameterModel.getOrdinal();
            tree.myCopiedCommentSpan = myParameterModel.getCommentSpan();
            tree.myCopiedCommentExpanded = myParameterModel.isCommentExpanded();
            tree.myImportedCommentedOut = myParameterModel.isCommentedOut();
        }
        return tree;
    }

    /**
     * Returns a copy of this ParameterTree that is respecified.
     */
    public ParameterTree copyInto(JobDeck jd) {
        ParameterTree tree = (ParameterTree) copy();
        // The specification is attached a second time, on top of the binding done inside copy().
        tree.attachSpecification(mySpecification, null);
        return tree;
    }

    /**
	 * Paste in: add a (sub-list of) repeated parameters of the appropriate type, may equal us!
	 * @param pasted  The parameter's repeats to be pasted in as repeats of a corresponding parameter
	 * @param atIndex the repeat index to insert before, or negative to append
	 * @return The parameter's sub-tree (not one of its repeats) that was replaced, if a replacement was done; null otherwise.
	 */
	public TreeNode paste(List<? extends TreeNode> pasted, int atIndex) {
		// first, build into list
        TreeNode first = pasted.get(0);
		// Links the items into one repeat chain in list order, then pastes the head. The list must
		// be non-empty, and every item must be a Parameter.
		TreeNode p = first;
		for (int i = 1; i < pasted.size(); ++i) {
			TreeNode n = pasted.get(i);
			((Parameter)p).myAppendRepeat((Parameter) n);
			p = n;
		}
		return paste(first, atIndex);
	}

    /**
     * Paste in: add a parameter sub-tree of the appropriate type. This may include
     * a sub-list that connects multiple repeats.
     * @param n The parameter to be pasted in as children of a corresponding parameter
     * @param atIndex The repeat index to insert before, or negative to append
     * @return The parameter (not any of its repeats) that was replaced, if a replacement was done; null otherwise.
     */
    public TreeNode paste(TreeNode n, int atIndex) {
        if (!(n instanceof Parameter)) {
            return null;
        }

        Parameter pasted = (Parameter) n;
        Parameter replaced = null;

        // Negative index: the pasted chain goes after the last repeat of the first child with the
        // same name and nodename.
        if (atIndex < 0) {
            Parameter lastRepeat = null;
            int index;
            for (index = 0; index < getChildCount(); ++index) {
                Parameter p = (Parameter) getChildAt(index);
                if (p.getName().equals(pasted.getName()) && p.getNodename().equals(pasted.getNodename())) {
                    lastRepeat = p.getLastRepeat();
                    break;
                }
            }
            // No matching child, so the pasted node is appended as a new last child.
            if (lastRepeat == null) {
                add(pasted);
            } else {
                // A repeatable, non-temporary last repeat is extended. Each pasted node is
                // inserted right after the previous one and linked into the repeat chain.
                if (lastRepeat.isRepeatable() && !lastRepeat.isTemporary()) {
                    int i = getIndex(lastRepeat) + 1;
                    Parameter next, last = lastRepeat;
                    for (Parameter p = pasted; p != null; p = next) {
                        // The next link is read before insert and myAppendRepeat change it;
                        // reading it later would lose or loop the rest of the chain.
                        next = p.getNextRepeat();
                        insert(p, i++);
                        last.myAppendRepeat(p);
                        last = p;
                    }
                    // see if last repeat can be deleted
                    if (lastRepeat.isAbsent()) {
                        replaced = lastRepeat;
                        remove(lastRepeat);
                        Parameter.myDeleteRepeat(lastRepeat);
                    }
                } else {
                    // Otherwise the pasted repeats take the old node's position, pushing it back,
                    // and the old node is removed and returned.
                    index = getIndex(lastRepeat);
                    for (int i = 0; i < pasted.getRepeatCount(); ++i) {
                        insert(pasted.getRepeatAt(i), index++);
                    }
                    replaced = lastRepeat;
                    remove(lastRepeat);
                }
            }
        } else {
            Parameter lastRepeat = null;
            int index;
            for (index = 0; index < getChildCount(); ++index) {
                Parameter p = (Parameter) getChildAt(index);
                if (p.getName().equals(pasted.getName()) && p.getNodename().equals(pasted.getNodename())) {
                    // Nonnegative index: the target is the repeat at atIndex. When none is found
                    // there, the pasted node is appended as a new child.
                    lastRepeat = p.getRepeatAt(atIndex);
                    break;
                }
            }
            if (lastRepeat == null) {
                add(pasted);
            } else {
                if (lastRepeat.isRepeatable()) {
                    // Pasted nodes go before the target, in chain order, each prepended to it. The
                    // target stays after all of them.
                    int i = getIndex(lastRepeat);
                    Parameter next;
                    for (Parameter p = pasted; p != null; p = next) {
                        next = p.getNextRepeat();
                        insert(p, i++);
                        lastRepeat.myPrependRepeat(p);
                    }
                    // see if last repeat can be deleted
                    if (lastRepeat.isAbsent()) {
                        replaced = lastRepeat;
                        remove(lastRepeat);
                        Parameter.myDeleteRepeat(lastRepeat);
                    }
                } else {
                    index = getIndex(lastRepeat);
                    for (int i = 0; i < pasted.getRepeatCount(); ++i) {
                        insert(pasted.getRepeatAt(i), index++);
                    }
                    replaced = lastRepeat;
                    remove(lastRepeat);
                }
            }
        }

        // we've made a change, so attach the specification to the pasted repeats
        ParameterSpecification ps = getSpecification() == null ? null : getSpecification().findSpecification(pasted);
        // Specifications are attached only when the module specification knows the pasted
        // parameter. Otherwise the pasted repeats stay unspecified.
        for (Parameter p = pasted; p != null && ps != null; p = p.getNextRepeat()) {
            p.attachSpecification(ps, null);
        }

        // mark dirty
        markAsDirty();

        // send an event
        ParameterEvent e;
        e = new ParameterEvent(this, ParameterEvent.Type.Parameter_Pasted, pasted);
        sendEvent(e);

        return replaced;
    }

    public boolean isExpanded() {
        return isUnfolded();
    }

    @Override
    public void search(String lookingFor, String replaceWith, boolean matchCase, boolean matchWord,
                       boolean nameNotValue, boolean expanded, boolean present, TreeNode.SearchAction action) {
        // Only the module name is matched here; replaceWith is passed down to the children. The
        // name is lowercased when matchCase is off, so lookingFor must already be lowercase for
        // matches to happen.
        if (nameNotValue) {
            String name = matchCase ? getModuleName() : getModuleName().toLowerCase();
            if (matchWord) {
                if (name.equals(lookingFor)) {
                    action.processMatch(this, expanded, present);
                }
            } else {
                if (name.indexOf(lookingFor) >= 0) {
                    action.processMatch(this, expanded, present);
                }
            }
        }
        // Children are searched even when names are not being matched. They are counted as
        // expanded only if this tree is unfolded too.
        for (int i = 0; i < getChildCount(); ++i) {
            ((TreeNode) getChildAt(i)).search(lookingFor, replaceWith, matchCase, matchWord, nameNotValue, expanded && isUnfolded(), present, action);
        }
    }

    /**
     * Only these fields are written. The order is a contract with readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(myModuleName);
        out.writeObject(myModuleVersion);
        out.writeObject(myModuleType);
        out.writeObject(myComment);
        out.writeBoolean(myUnfolded);
        out.writeInt(myOrigOrdinal);
        out.writeInt(myCopiedCommentSpan);
        out.writeBoolean(myCopiedCommentExpanded);
        out.writeBoolean(myImportedCommentedOut);
    }

    /**
     * Fields are read in exactly the order writeObject wrote them, so the two methods must change
     * together. Model, surrogate, specification and assignment message are not in the stream and
     * must be restored separately.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        myModuleName = (String) in.readObject();
        myModuleVersion = (String) in.readObject();
        myModuleType = (ModuleType) in.readObject();
        myComment = (String) in.readObject();
        myUnfolded = in.readBoolean();
        myOrigOrdinal = in.readInt();
        myCopiedCommentSpan = in.readInt();
        myCopiedCommentExpanded = in.readBoolean();
        myImportedCommentedOut = in.readBoolean();
        // If a ParameterModel is already attached, copy the comment data over to it.
        if (myParameterModel != null) {
            myParameterModel.setCommentSpan(myCopiedCommentSpan);
            myParameterModel.setCommentExpanded(myCopiedCommentExpanded);
            myParameterModel.setCommentedOut(myImportedCommentedOut);
        }
    }

    /**
     * Called when the stream carries no data for this class. Every field then keeps its default
     * value, including myUnfolded, whose initializer does not run on deserialization.
     */
    private void readObjectNoData() throws ObjectStreamException {
    }
}
