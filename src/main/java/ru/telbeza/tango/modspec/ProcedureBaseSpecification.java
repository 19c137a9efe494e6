package ru.telbeza.tango.modspec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.telbeza.tango.util.TreeNode;

@SuppressWarnings("serial")
public abstract class ProcedureBaseSpecification extends ParameterSpecification {
	protected String myMethodType;
	protected String mySchemeType;
	protected InterpolationMethod myLineMethod;
	protected InterpolationMethod myGridMethod;
	
	public ProcedureBaseSpecification(String name, String longname, boolean required, boolean repeatable, String help, Xhelp xhelp, 
			String nodename) {
		super(name, longname, required, repeatable, help, xhelp, nodename);
	}
	
	/**
	 * Procedures that are optional at this time should not match procedures 
	 * that are under them in the tree.
	 * @return the optional procedures that are neither ancestors nor descendants
	 * of the procedures under the given option or of the optional procedures
	 * sharing their names
	 */
	public static Set<ProcedureBaseSpecification> findUnrelatedOptionalProcedures(TreeNode parentOption) {
		final List<ProcedureBaseSpecification> excludeAll = new ArrayList<ProcedureBaseSpecification>();
		Enumeration<?> e = parentOption.children();
		while(e.hasMoreElements()) {
			TreeNode n = (TreeNode)e.nextElement();
			if (n instanceof ProcedureBaseSpecification) {
				ProcedureBaseSpecification proc = (ProcedureBaseSpecification)n;
				excludeAll.add(proc);
				// Also exclude the optional procedures that share this one's name
				excludeAll.addAll(proc.findMatchingOptionalProcedures());
			}
		}
		
		final Set<ProcedureBaseSpecification> results = 
			new TreeSet<ProcedureBaseSpecification>(new Comparator<ProcedureBaseSpecification>() {
			@Override
			public int compare(ProcedureBaseSpecification proc1, 
					ProcedureBaseSpecification proc2) {
				return proc1.getName().compareTo(proc2.getName());
			}
		});
		passAndDo(parentOption.getRoot().children(), new NodeAction() {
			@Override
			public boolean processNode(TreeNode n) throws Exception {
				if (n instanceof ProcedureBaseSpecification && n.getParent() instanceof OptionSpecification) {
					ProcedureBaseSpecification proc = (ProcedureBaseSpecification)n;
					boolean related = false;
					for(Iterator<ProcedureBaseSpecification> excludeIterator=excludeAll.iterator(); excludeIterator.hasNext();) {
						ProcedureBaseSpecification exc = excludeIterator.next();
						if (proc.isNodeAncestor(exc) || proc.isNodeDescendant(exc)) {
							related = true;
							break;
						}
					}
					
					if (!related) {
						results.add(proc);
					}

					return true;
				}
				return true; // Proceed
			}
		});
				
		return results;
	}
	
	/**
	 * @return the other procedures with this procedure's name. Only those that
	 * reside in an OptionSpecification parent will be counted.
	 */
	public List<ProcedureBaseSpecification> findMatchingOptionalProcedures() {
		return findMatchingOptionalProcedures(getName());
	}
	
	public List<ProcedureBaseSpecification> findMatchingOptionalProcedures(String nameOverride) {
		final List<ProcedureBaseSpecification> results = new ArrayList<ProcedureBaseSpecification>();
		final String lookFor = nameOverride == null ? getName() : nameOverride;
		passAndDo(getRoot().children(), new NodeAction() {
			@Override
			public boolean processNode(TreeNode n) throws Exception {
				if (n != ProcedureBaseSpecification.this && n instanceof ProcedureBaseSpecification && 
						n.getParent() instanceof OptionSpecification) 
				{
					ProcedureBaseSpecification p = (ProcedureBaseSpecification)n;
					if (p.getName().equals(lookFor)) {
						results.add(p);
						// Already dealt with the children. Don't add them as separate.
						return false; // Don't traverse further
					}
				}
				return true; // Proceed
			}
		});
		
		return results;
	}
	
	/**
	 * @return true if there exist duplicate procedures that do not have identical specifications
	 */
	public boolean hasMismatchedEquivalents(boolean exact) {
		final List<ProcedureBaseSpecification> duplicates = new ArrayList<ProcedureBaseSpecification>();
		passAndDo(getRoot().children(), new NodeAction() {
			@Override
			public boolean processNode(TreeNode n) throws Exception {
				if (n != ProcedureBaseSpecification.this && n instanceof ProcedureBaseSpecification) 
				{
					ProcedureBaseSpecification p = (ProcedureBaseSpecification)n;
					if (p.getName().equals(ProcedureBaseSpecification.this.getName())) {
						duplicates.add(p);
					}
				}
				return true; // Proceed
			}
		});
		for(ProcedureBaseSpecification p : duplicates) {
			if (!matches(p, exact)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param p the procedure to compare to
	 * @return true if p is the same as the current procedure in
	 * all respects except possibly name
	 */
	public boolean matches(ProcedureBaseSpecification p, boolean exact) {
		if (p.getClass() != getClass()) {
			return false;
		}
		if (p.isRepeatable() != isRepeatable()) {
			return false;
		}
		if (p.getChildCount() != getChildCount()) {
			return false;
		}
		if (exact) {
			if (p.isRequired() != isRequired()) {
				return false;
			}
			if (!((ModuleSpecification.Root)getRoot()).getModel().isUsingXHTML()) {
				if (p.getHelp() != null && !p.getHelp().equals(getHelp()) || p.getHelp() == null && getHelp() != null) {
					return false;
				}
			}
			else {
				if (p.getXhelp() != null && !p.getXhelp().equals(getXhelp()) || p.getXhelp() == null && getXhelp() != null) {
					return false;
				}
			}
		}
		
		for(int i=0; i < getChildCount(); i++) {
			ParameterSpecification ps1 = (ParameterSpecification)getChildAt(i);
			ParameterSpecification ps2 = (ParameterSpecification)p.getChildAt(i);
			
			if (ps1.getClass() != ps2.getClass()) {
				return false;
			}
			if (!ps1.getName().equals(ps2.getName())) {
				return false;
			}
			if (ps1.isRepeatable() != ps2.isRepeatable()) {
				return false;
			}
			if (exact) {
				if (ps1.isRequired() != ps2.isRequired()) {
					return false;
				}
				if (((ModuleSpecification.Root)getRoot()).getModel().isUsingXHTML()) {
					if (ps1.getXhelp() != null && !ps1.getXhelp().equals(ps2.getXhelp()) ||
							ps1.getXhelp() == null && ps2.getXhelp() != null) 
					{
						return false;
					}
				}
				else {
					if (ps1.getHelp() != null && !ps1.getHelp().equals(ps2.getHelp()) ||
							ps1.getHelp() == null && ps2.getHelp() != null) 
					{
						return false;
					}
				}
				if (ps1 instanceof Defaultable) {
					Defaultable def1 = (Defaultable)ps1;
					Defaultable def2 = (Defaultable)ps2;
					if (def1.hasDefault() != def2.hasDefault()) {
						return false;
					}
					if (!def1.getDefaultValue().equals(def2.getDefaultValue())) {
						return false;
					}
				}
				if (ps1 instanceof ArgumentSpecification) {
					ArgumentSpecification arg1 = (ArgumentSpecification)ps1;
					ArgumentSpecification arg2 = (ArgumentSpecification)ps2;
					if (arg1.getDatatype() != arg2.getDatatype()) {
						return false;
					}
					List<? extends AbstractRange> ranges1 = arg1.getRanges();
					List<? extends AbstractRange> ranges2 = arg2.getRanges();
					if (ranges1.size() != ranges2.size()) {
						return false;
					}
					for(int j=0; j < ranges1.size(); j++) {
						AbstractRange r1 = ranges1.get(j);
						AbstractRange r2 = ranges2.get(j);
						if (r1.getClass() != r2.getClass()) {
							return false;
						}
						if (!r1.getHelp().equals(r2.getHelp())) {
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * @return true if there is another procedure with the same name
	 * @param optional whether the procedure must be optional or not
	 */
	public boolean nameMatchesOtherProcedures(boolean optional) {
		return nameMatchesOtherProcedures(optional, getName());
	}
	
	/**
	 * @return true if there is another procedure with the same name
	 * @param optional whether the procedure must be optional or not
	 * @param name the name to look for
	 */
	public boolean nameMatchesOtherProcedures(boolean optional, String name) {
		final List<ProcedureBaseSpecification> duplicates = 
			new ArrayList<ProcedureBaseSpecification>();
		passAndDo(getRoot().children(), new NodeAction() {
			@Override
			public boolean processNode(TreeNode n) throws Exception {
				if (n != ProcedureBaseSpecification.this && n instanceof ProcedureBaseSpecification) {
					ProcedureBaseSpecification p = (ProcedureBaseSpecification)n;
					if (p.getName().equals(name)) {
						duplicates.add(p);
					}
				}
				return true; // Proceed
			}
		});
		
		for(ProcedureBaseSpecification p : duplicates) {
			if (optional) {
				if (p.getParent() instanceof OptionSpecification) {
					return true;
				}
			}
			else {
				if (!(p.getParent() instanceof OptionSpecification)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
