/*
 * Declares one int-returning callback for each kind of module specification element, so an
 * implementation can handle modules, arguments, options, parameter sets, switches, tables,
 * procedures and switch banks each in its own method.
 */
package ru.telbeza.tango.modspec;

/**
 * A visitor over the element classes available in the
 * module specification hierarchy.
 */
public interface SpecificationVisitor {
    public int visitModuleSpecification(ModuleSpecification module);

    public int visitArgumentSpecification(ArgumentSpecification argument);

    public int visitOptionSpecification(OptionSpecification option);

    public int visitParameterSetSpecification(ParameterSetSpecification parameterSet);

    /**
     * Switches arrive as ArgumentSpecification, the same type visitArgumentSpecification receives.
     */
    public int visitSwitchSpecification(ArgumentSpecification argument);

    public int visitTableSpecification(TableSpecification table);

    public int visitProcedureSpecification(ProcedureSpecification procedure);

    public int visitSwitchBankSpecification(SwitchSetSpecification switchBank);
}
