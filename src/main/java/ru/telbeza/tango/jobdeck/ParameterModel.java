/*
 * Wraps one job step's ParameterTree with its editing state: position, missing and selected flags,
 * and a comment that can disable the step or fold the steps after it. The JAXB constructor builds
 * the tree from a JobStep and turns each argument-list element into a tree node through
 * addArgListData, while buildJAXBData hands the work back to the tree. setCommentSpan and
 * setCommentedOut mark the Joblet dirty, and all three comment setters send a JobDeckEvent with
 * the old value through the Joblet's JobDeck.
 */
package ru.telbeza.tango.jobdeck;

import java.util.List;

import ru.telbeza.tango.jobdeck.jaxb.Absent;
import ru.telbeza.tango.jobdeck.jaxb.ArgList;
import ru.telbeza.tango.jobdeck.jaxb.Argument;
import ru.telbeza.tango.jobdeck.jaxb.InterpolationScheme;
import ru.telbeza.tango.jobdeck.jaxb.JobStep;
import ru.telbeza.tango.jobdeck.jaxb.Option;
import ru.telbeza.tango.jobdeck.jaxb.ParameterSet;
import ru.telbeza.tango.jobdeck.jaxb.Procedure;
import ru.telbeza.tango.jobdeck.jaxb.Table;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.util.TreeNode;

/**
 * Holds the ParameterTree of a single job step in a Joblet.
 */
public class ParameterModel {
	private ParameterTree myTree;
	private Joblet myJoblet;
	private int myOrdinal;
	private boolean myMissing;
	/**
	 * Number of following steps folded by this step's comment; 0 makes setCommentExpanded do
	 * nothing.
	 */
	private int myCommentSpan;
	private boolean myCommentExpanded;
	/**
	 * Commented-out steps are left out of getOrdinalString's numbering.
	 */
	private boolean myCommentedOut;
	private boolean mySelected;

	/**
	 * Create a ParameterModel with an empty parameter tree.
	 */
	public ParameterModel(Joblet joblet, int ordinal) {
		myCommentSpan = 0;
		myCommentExpanded = true;
		myCommentedOut = false;
		myJoblet = joblet;
		myTree = new ParameterTree();
		myOrdinal = ordinal;
		myMissing = false;
		mySelected = false;
	}

	/**
	 * Create a ParameterModel from JAXB data.
	 */
	public ParameterModel(Joblet joblet, int ordinal, JobStep step) {
		myCommentSpan = 0;
		myCommentExpanded = true;
		myCommentedOut = false;
		myJoblet = joblet;
		// ModuleType.valueOf throws IllegalArgumentException when the step's type string names no
		// constant.
		myTree = new ParameterTree(this, step.getModule(), step.getVersion(), ModuleType.valueOf(step.getType()));
		myOrdinal = ordinal;
		myMissing = false;
		mySelected = false;
		// The comment's value wins, and its text is used only when the value is empty; if both are
		// empty no comment is set.
		if(step.getComment() != null) {
			if(step.getComment().getValue().length() > 0)
				myTree.setComment(step.getComment().getValue());
			else if(step.getComment().getText().length() > 0)
				myTree.setComment(step.getComment().getText());
		}
		// The surrogate is resolved against the JobDeck of the joblet passed in.
		if(step.getSurrogate() != null) {
			myTree.setSymbol(new Surrogate(myJoblet.getJobDeck(), step.getSurrogate()));
		}
		addArgListData(myTree, step.getArgList());
	}
	
	/**
	 * Appends one child to parent per element, in list order, using the paramtree class with the
	 * same simple name; Absent entries go by their declared type, and elements of any other class
	 * are skipped.
	 */
	public static void addArgListData(TreeNode parent, ArgList argList) {
		for(Object e : argList.getArgumentOrProcedureOrOption()) {
			if(e instanceof Argument) {
				parent.add(new ru.telbeza.tango.paramtree.Argument((Argument)e));
			} else if(e instanceof Option) {
				parent.add(new ru.telbeza.tango.paramtree.Option((Option)e));
			} else if(e instanceof ParameterSet) {
				parent.add(new ru.telbeza.tango.paramtree.ParameterSet((ParameterSet)e));
			} else if(e instanceof Procedure) {
				parent.add(new ru.telbeza.tango.paramtree.Procedure((Procedure)e));
			} else if(e instanceof Table) {
				parent.add(new ru.telbeza.tango.paramtree.Table((Table)e));
			} else if(e instanceof InterpolationScheme) {
				parent.add(new ru.telbeza.tango.paramtree.InterpolationScheme((InterpolationScheme)e));
			} else if(e instanceof Absent) {
				addAbsentData(parent, (Absent)e);
			}
		}
	}
	
	/**
	 * The match is exact and case-sensitive; any other type, InterpolationScheme included, adds
	 * nothing, and a null type makes the string switch throw NullPointerException.
	 */
	public static void addAbsentData(TreeNode parent, Absent absent) {
		switch(absent.getType()) {
		case "Argument":
			parent.add(new ru.telbeza.tango.paramtree.Argument(absent));
			break;
		case "Option":
			parent.add(new ru.telbeza.tango.paramtree.Option(absent));
			break;
		case "ParameterSet":
			parent.add(new ru.telbeza.tango.paramtree.ParameterSet(absent));
			break;
		case "Procedure":
			parent.add(new ru.telbeza.tango.paramtree.Procedure(absent));
			break;
		case "Table":
			parent.add(new ru.telbeza.tango.paramtree.Table(absent));
			break;
		}
	}
	
	public JobStep buildJAXBData() {
		return myTree.buildJAXBData();
	}
	
	public Joblet getJoblet() {
		return myJoblet;
	}
	
	public void setJoblet(Joblet joblet) {
		myJoblet = joblet;
	}
	
	public ParameterTree getTree() {
		return myTree;
	}
	
	public void setTree(ParameterTree tree) {
		myTree = tree;
	}
	
	public int getOrdinal() {
		return myOrdinal;
	}
	
	public void setOrdinal(int ordinal) {
		myOrdinal = ordinal;
	}
	
	public void markAsDirty() {
		myJoblet.markAsDirty();
	}
	
	public boolean isMissing() {
		return myMissing;
	}
	
	public void setMissing(boolean missing) {
		myMissing = missing;
	}
	
	public int getCommentSpan() {
		return myCommentSpan;
	}
	
	/**
	 * Setting the same span returns before marking dirty or firing, so listeners only see real
	 * changes.
	 */
	public void setCommentSpan(int span) {
		int origSpan = myCommentSpan;
		if(origSpan == span)
			return;
		myCommentSpan = span;
		markAsDirty();
		JobDeckEvent e = new JobDeckEvent(this, JobDeckEvent.Type.Comment_Span_Changed, origSpan);
		getJoblet().getJobDeck().sendEvent(e);
	}
	
	public boolean isCommentExpanded() {
		return myCommentExpanded;
	}
	
	/**
	 * After firing, it sets the fold state on the next myCommentSpan steps and stops at the list
	 * end; with span 3 at index 5 in a list of 7, only index 6 changes. This setter does not mark
	 * the Joblet dirty.
	 */
	public void setCommentExpanded(boolean expand) {
		if(myCommentSpan == 0)
			return;
		boolean origExpanded = myCommentExpanded;
		if(origExpanded == expand)
			return;
		myCommentExpanded = expand;
		JobDeckEvent e = new JobDeckEvent(this, JobDeckEvent.Type.Comment_Expanded_Changed, origExpanded);
		getJoblet().getJobDeck().sendEvent(e);
		List<ParameterModel> siblings = getJoblet().getParameterModels();
		int index = siblings.indexOf(this);
		for(int i=0; i<myCommentSpan; i++)
			if(i + index + 1 < siblings.size())
				siblings.get(i + index + 1).getTree().setUnfolded(myCommentExpanded);
	}
	
	public boolean isCommentedOut() {
		return myCommentedOut;
	}
	
	public void setCommentedOut(boolean commented) {
		boolean origCommented = myCommentedOut;
		if(commented == origCommented)
			return;
		myCommentedOut = commented;
		markAsDirty();
		JobDeckEvent e = new JobDeckEvent(this, JobDeckEvent.Type.Commented_Out_Changed, origCommented);
		getJoblet().getJobDeck().sendEvent(e);
	}
	
	public boolean isSelected() {
		return mySelected;
	}
	
	void setSelected(boolean selected) {
		mySelected = selected;
	}
	
	public void validateSymbols(List<Surrogate> symbols) {
		myTree.validateSymbols(myJoblet.getJobDeck(), symbols);
	}
	
	/**
	 * Returns the 1-based position and count among active steps: for A, B (commented out), C, D,
	 * asking C skips B, A raises index to 2, and total reaches 3, giving "2/3".
	 */
	public String getOrdinalString() {
		if(isCommentedOut())
			return "disabled";
		int index = 1;
		int total = 0;
		boolean found = false;
		for(ParameterModel pm : myJoblet.getParameterModels()) {
			if(pm.isCommentedOut())
				continue;
			if(pm == this)
				found = true;
			else if(!found)
				index++;
			total++;
		}
		return index + "/" + total;
	}
	
	/**
	 * Fields are copied directly, so no dirty marking or events happen, and the tree is copied
	 * against the target JobDeck.
	 */
	public ParameterModel copyInto(JobDeck jd, Joblet j) {
		ParameterModel pm = new ParameterModel(j, myOrdinal);
		pm.myCommentedOut = myCommentedOut;
		pm.myCommentExpanded = myCommentExpanded;
		pm.myCommentSpan = myCommentSpan;
		pm.myMissing = myMissing;
		pm.mySelected = mySelected;
		pm.myTree = myTree.copyInto(jd);
		return pm;
	}
}
