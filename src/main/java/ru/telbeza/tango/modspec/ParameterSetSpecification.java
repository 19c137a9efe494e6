/*
 * Converts a parameter-set element of the module specification's JAXB model into a tree node,
 * writes it back, and validates it. The ParameterSet constructor copies name, help, repeat
 * constraints, QED method names and interpolation settings. It then builds one child spec for each
 * element of the argument list, choosing the class by the element's JAXB type. buildJAXBData
 * reverses this, asking each child for its own JAXB object in child order. checkValidity validates
 * every child first to set the branch flags, then checks this node's own rules and records errors,
 * plus a warning for missing help.
 */
package ru.telbeza.tango.modspec;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableParameterSetSpecification;
import ru.telbeza.tango.modspec.jaxb.ArgList;
import ru.telbeza.tango.modspec.jaxb.Argument;
import ru.telbeza.tango.modspec.jaxb.Interpolation;
import ru.telbeza.tango.modspec.jaxb.Method;
import ru.telbeza.tango.modspec.jaxb.MethodList;
import ru.telbeza.tango.modspec.jaxb.Option;
import ru.telbeza.tango.modspec.jaxb.ParameterSet;
import ru.telbeza.tango.modspec.jaxb.Procedure;
import ru.telbeza.tango.modspec.jaxb.Repeats;
import ru.telbeza.tango.modspec.jaxb.Switch;
import ru.telbeza.tango.modspec.jaxb.Table;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * A set of command-line parameters
 */
public class ParameterSetSpecification extends ProcedureBaseSpecification {

    /**
     * Only ArgumentSpecification is listed as an allowed child, and getAllowedChildClasses hands
     * out this one shared static list to every instance.
     */
    private static final List<Class> myAllowedChildClasses = new ArrayList<>();
    static { myAllowedChildClasses.add(ArgumentSpecification.class); }

    public ParameterSetSpecification() {
        // A new, empty set is named "parameterset", is required and repeatable, has empty help,
        // and has neither a long name nor xhelp.
        super("parameterset", null, true, true, "",
                null, ParameterSetSpecification.class.getSimpleName());
    }

    public ParameterSetSpecification(ParameterSet ps) {
        // Repeatable is passed as true whatever the XML says, which keeps the "Must be repeatable"
        // check in checkValidity satisfied for loaded sets.
        super(ps.getName(), ps.getLongname(), ps.isRequired(), true, ps.getHelp(),
                ps.getXhelp() == null ? null : new Xhelp(ps.getXhelp()), ParameterSetSpecification.class.getSimpleName());

        // Repeat constraints
        Repeats repeats = ps.getRepeats();
        if (repeats != null) {
            setRepeatConstraints(new RepeatConstraints(this, repeats));
        }

        // QED Methods
        MethodList methods = ps.getMethodList();
        if (methods != null) {
            // The list is created only when the XML has a method list, so null means "no list" and
            // an empty list means "empty list". buildJAXBData writes a MethodList only when this
            // field is non-null, so both cases round-trip.
            myQEDMethods = new ArrayList<>();
            for (Method m : methods.getMethod()) {
                myQEDMethods.add(m.getValue());
            }
        }

        // Interpolation methods (QED)
        List<Interpolation> imethods = ps.getInterpolation();
        // Each entry with a non-null type overwrites myMethodType, so the last such type wins. The
        // scheme type is copied only when there is exactly one entry. Example: entries [line/type
        // a, grid/type b] leave myMethodType = b, set both line and grid methods, and do not
        // assign mySchemeType.
        if (imethods.size() > 0) {
            for (Interpolation id : imethods) {
                if (id.getType() != null) {
                    myMethodType = id.getType();
                }
                if (imethods.size() == 1) {
                    mySchemeType = id.getSchemeType();
                }
                // Only the scheme names "line" and "grid" produce a method object. A second entry
                // with the same scheme replaces the first, and any other scheme name is kept only
                // through mySchemeType when it is the sole entry.
                if (id.getSchemeType() != null) {
                    if (id.getSchemeType().equals("line")) myLineMethod = new InterpolationMethod(id);
                    else if (id.getSchemeType().equals("grid")) myGridMethod = new InterpolationMethod(id);
                }
            }
        }

        // Children
        for (Object e : ps.getArgList().getArgumentOrSwitchOrProcedure()) {
            // Every recognised element type becomes a child, not just arguments; checkValidity
            // later flags the non-argument children. Elements of any other type are skipped
            // without notice.
            if (e instanceof Argument) {
                add(new ArgumentSpecification((Argument)e));
            } else if (e instanceof Option) {
                add(new OptionSpecification((Option)e));
            } else if (e instanceof ParameterSet) {
                add(new ParameterSetSpecification((ParameterSet)e));
            } else if (e instanceof Procedure) {
                add(new ProcedureSpecification((Procedure)e));
            } else if (e instanceof Table) {
                add(new TableSpecification((Table)e));
            } else if (e instanceof Switch) {
                add(new SwitchSetSpecification((Switch)e));
            }
        }
    }

    public Object buildJAXBData() {
        ParameterSet ps = new ParameterSet();

        // Simple params
        ps.setName(myName);
        ps.setLongname(myLongname);
        ps.setRequired(myRequired);
        // Double quotes in help are written out as single quotes, while myHelp itself is left
        // unchanged.
        if (myHelp != null) ps.setHelp(myHelp.replaceAll("\"", "'"));
        if (myXhelp != null) ps.setXhelp((ru.telbeza.tango.modspec.jaxb.Xhelp)myXhelp.buildJAXBData());

        // Repeat constraints
        if (myRepeatConstraints != null) {
            ps.setRepeats((Repeats)myRepeatConstraints.buildJAXBData());
        }

        // QED methods
        if (myQEDMethods != null) {
            MethodList methods = new MethodList();
            ps.setMethodList(methods);
            for (String m : myQEDMethods) {
                Method method = new Method();
                method.setValue(m);
                methods.getMethod().add(method);
            }
        }

        // QED Methods (Interpolation)
        if (myLineMethod != null) {
            // The line method is written before the grid method, so on reload the same order feeds
            // the "last type wins" rule in the constructor.
            ps.getInterpolation().add(myLineMethod.buildModSpecJAXBData());
        }
        if (myGridMethod != null) {
            ps.getInterpolation().add(myGridMethod.buildModSpecJAXBData());
        }
        // Without a line or grid method, keep the method type and scheme type on their own
        if (myLineMethod == null && myGridMethod == null && (myMethodType != null || mySchemeType != null)) {
            // This bare entry lets a type or scheme type survive a save and reload even when
            // neither a line nor a grid method exists.
            Interpolation id = new Interpolation();
            ps.getInterpolation().add(id);
            id.setType(myMethodType);
            id.setSchemeType(mySchemeType);
        }

        // Children
        ArgList al = new ArgList();
        ps.setArgList(al);
        // Children are serialised in tree order, and each is cast to
        // NotifyingParameterSpecification to reach its buildJAXBData.
        for (int i=0; i < getChildCount(); i++) {
            al.getArgumentOrSwitchOrProcedure().add(((NotifyingParameterSpecification)getChildAt(i)).buildJAXBData());
        }
        return ps;
    }

    public ru.telbeza.tango.paramtree.ParameterSet buildParameter() {
        // Builds the runtime parameter-tree node from this specification.
        return new ru.telbeza.tango.paramtree.ParameterSet(this);
    }

    public List<Class> getAllowedChildClasses() {
        return myAllowedChildClasses;
    }

    public Transferable getTransferable() {
        return new TransferableParameterSetSpecification(this);
    }

    public int accept(SpecificationVisitor visitor) {
        return visitor.visitParameterSetSpecification(this);
    }

    public void checkValidity() {
        // Errors and warnings are cleared first, so repeated checks do not pile up old messages.
        clearErrors();
        clearWarnings();
        boolean valid = true;
        boolean safe = true;

        // Children must be valid for the branch to be valid
        for (int i=0; i < getChildCount(); i++) {
            // Children are validated recursively before this node. The branch flags start from the
            // children's results alone.
            TreeNode node = ((TreeNode)getChildAt(i));
            node.checkValidity();
            if (!node.isBranchValid()) valid = false;
            if (!node.isBranchSafe()) safe = false;
        }
        setBranchValid(valid);
        setBranchSafe(safe);

        // The flags are reset so the checks below judge only this node. A failure still forces the
        // branch flag to false at the end.
        valid = true;
        safe = true;

        // no duplicated children
        if (hasDuplicateChildren(this)) {
            addError(new ValidationError(this, PropertyType.Child, "Duplicate children"));
            valid = false;
        }
        // equivalents must match;
        if (hasMismatchedEquivalents(getParent() instanceof OptionSpecification)) {
            addError(new ValidationError(this, PropertyType.Name, "Other procedures with this name have a different structure"));
            valid = false;
        }
        // can't have same name as another procedure (optional or not)
        if (getParent() instanceof OptionSpecification) {
            // Under an option the name is tested against non-optional procedures; elsewhere, per
            // the error text, it is tested against optional ones.
            if (nameMatchesOtherProcedures(false)) {
                addError(new ValidationError(this, PropertyType.Name, "Another non-optional procedure has the same name"));
                valid = false;
            }
        } else {
            if (nameMatchesOtherProcedures(true)) {
                addError(new ValidationError(this, PropertyType.Name, "Another optional procedure has the same name"));
                valid = false;
            }
        }
        // must be vega
        if (((ModuleSpecification.Root)getRoot()).getModel().getModuleType() != ModuleType.vega) {
            addError(new ValidationError(this, PropertyType.NodeType, "Parameter sets not permitted"));
            valid = false;
        }
        // name must be populated
        if (myName == null || myName.isEmpty()) {
            // The name checks form an else-if chain, so only the first failing one is reported.
            addError(new ValidationError(this, PropertyType.Name, "Name is missing"));
            valid = false;
        }
        // name can't be too long
        else if (myName.length() > ((ModuleSpecification.Root)getRoot()).getModel().getNameLimit()) {
            addError(new ValidationError(this, PropertyType.Name, "Name is too long"));
            valid = false;
        }
        // names can't have invalid characters
        else {
            int err;
            if ((err = checkForInvalidCharacters(myName)) >= 0) {
                // The index is reported 1-based. Example: "Foo" fails at index 0, which gives
                // "Name is invalid at character 1".
                addError(new ValidationError(this, PropertyType.Name, "Name is invalid at character " + (err+1)));
                valid = false;
            }
        }
        // help must be populated
        if (myXhelp == null
                && (myHelp == null || myHelp.isEmpty() || myHelp.trim().isEmpty())) {
            // Missing help affects only safety, not validity. Any Xhelp object counts as help, and
            // whitespace-only help counts as missing.
            addWarning(new ValidationError(this, PropertyType.Help, "Help is missing"));
            safe = false;
        }
        // repeat constraints must be valid
        if (hasRepeatConstraints() && !myRepeatConstraints.checkValidity()) {
            valid = false;
        }
        // parameter sets must be repeatable
        if (!myRepeatable) {
            addError(new ValidationError(this, PropertyType.Repeatable, "Must be repeatable"));
            valid = false;
        }
        // all children must be required
        int nonRequireds = 0;
        // all children must be arguments
        int nonArguments = 0;
        // no children can be repeatable
        int repeatables = 0;
        // The cast assumes every child is a ParameterSpecification. These marks are set after the
        // children's own checks have already run.
        for (int i=0; i < getChildCount(); i++) {
            ParameterSpecification ps = (ParameterSpecification)getChildAt(i);
            if (ps instanceof ArgumentSpecification) {
                if (!ps.isRequired()) {
                    ps.addError(new ValidationError(ps, PropertyType.Required, "Children of a parameter set must be required"));
                    ps.setNodeValid(false);
                    ps.setBranchValid(false);
                    // The counters make each kind of problem add one parent error, while every
                    // offending child gets its own error. Example: three optional arguments give
                    // three child errors and one "All children must be required".
                    if (nonRequireds++ == 0) {
                        addError(new ValidationError(this, PropertyType.Child, "All children must be required"));
                    }
                    valid = false;
                }
                if (ps.isRepeatable()) {
                    ps.addError(new ValidationError(ps, PropertyType.Repeatable, "Children of a parameter set must not be repeatable"));
                    ps.setNodeValid(false);
                    ps.setBranchValid(false);
                    if (repeatables++ == 0) {
                        addError(new ValidationError(this, PropertyType.Child, "No children should be repeatable"));
                    }
                    valid = false;
                }
            } else {
                ps.addError(new ValidationError(ps, PropertyType.NodeType, "Children of a parameter set must be arguments"));
                ps.setNodeValid(false);
                ps.setBranchValid(false);
                if (nonArguments++ == 0) {
                    addError(new ValidationError(this, PropertyType.Child, "All children must be arguments"));
                }
                valid = false;
            }
        }
        if (!valid) {
            // An invalid node also makes its branch invalid. A valid node sets only its node flag,
            // so the branch keeps the children's result.
            setNodeValid(false);
            setBranchValid(false);
        } else {
            setNodeValid(true);
        }
        if (!safe) {
            setNodeSafe(false);
            setBranchSafe(false);
        } else {
            setNodeSafe(true);
        }
    }

    public Icon getIcon() {
        // The tree shows a fixed parameter-set icon from the resource manager.
        return ResourceManager.TANGO_PARAMETERSET;
    }

}
