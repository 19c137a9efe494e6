/*
 * Renders a job deck as indented text: a dated header and banner, then each non-missing parameter
 * model's tree as a module call "NAME(...)", then a closing banner. toString feeds one
 * StringBuffer through myFormatJobDeck and down the tree formatters, each of which appends to it.
 * Children are dispatched by type (argument, switch bank, option, parameter set, table,
 * procedure). Most formatters return a count that the caller adds to its child index, so siblings
 * already written as repeats or grouped switches are not visited again. Each nesting level widens
 * the indent so continuation lines line up after the column of its own opening parenthesis.
 */
package ru.telbeza.tango.js;

import java.text.DateFormat;
import java.util.Date;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.Joblet;
import ru.telbeza.tango.jobdeck.ParameterModel;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.paramtree.Argument;
import ru.telbeza.tango.paramtree.Option;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.paramtree.ParameterSet;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.paramtree.Procedure;
import ru.telbeza.tango.paramtree.ProcedureBase;
import ru.telbeza.tango.paramtree.Switch;
import ru.telbeza.tango.paramtree.SwitchSet;
import ru.telbeza.tango.paramtree.Table;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.XMLConstants;

public class JSExporter {


    //==========================================================================

    public static String toString(JobDeck jd) {

        // One buffer is shared by every formatter below; each appends in place and none builds its
        // own string.
        StringBuffer text = new StringBuffer();
        myFormatJobDeck(text, jd);

        return text.toString();
    }


    //==========================================================================

    private static void myFormatJobDeck(StringBuffer text, JobDeck jd) {

        // The header uses the default locale's date-time style and the current clock, so two
        // exports of the same deck differ in this line.
        DateFormat formatter = DateFormat.getDateTimeInstance();
        text.append("!      Created by PIE on ")
            .append(formatter.format(new Date()))
            .append(" \n");
        text.append("!\n" + "!!!!!! Job Sequence !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n" + "!\n");

        for (Joblet j : jd.getJoblets()) {
            // first is reset for each joblet, so a blank line separates models within a joblet but
            // not the last model of one joblet from the first of the next.
            boolean first = true;
            for (ParameterModel pm : j.getParameterModels()) {
                // Missing models produce no text and do not count toward the first-model check.
                if (pm.isMissing())
                    continue;
                if (first) {
                    first = false;
                } else {
                    text.append("\n");
                }
                myFormatParameterTree(text, pm.getTree());
            }
        }

        text.append("\n" + "!\n" + "!!!!!! End Sequence !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
    }



    /**
     * Writes an optional comment line, then the module call; a '#' prefix marks a commented-out
     * model, and the closing ")\n" ends the call on its own line.
     */
    private static void myFormatParameterTree(StringBuffer text, ParameterTree tree) {

        String comment = tree.getComment();
        if (comment != null)
            text.append(comment).append("\n");

        if (tree.getParameterModel().isCommentedOut())
            text.append('#');

        text.append(tree.getModuleName())
            .append("(");

        myFormatParameterTreeParameters(text, tree);

        text.append(")\n");

    }

    private static void myFormatParameterTreeParameters(StringBuffer text, ParameterTree tree) {

        // indent is the width of "NAME(", so continuation lines start under the first parameter.
        // For module "FOO" indent is 4 and newLine is ",\n" followed by four spaces.
        int indent = tree.getModuleName().length() + 1;
        String format = ",\n%" + indent + "s";
        String newLine = String.format(format, " ");
        boolean first = true;
        int i = 0;
        while (i < tree.getChildCount()) {
            Parameter p = (Parameter) tree.getChildAt(i);
            // Unexported children are skipped before the first flag is touched, so they never
            // cause a leading separator.
            if (!p.shouldExport()) {
                i++;
                continue;
            }
            if (first) {
                first = false;
            } else {
                text.append(newLine);
            }
            // The repeating formatters return a count that is added to i, which moves the index
            // past children they have already written.
            if (p instanceof Argument) {
                i += myFormatRepeatingArguments(text, (Argument) p, indent, false);
            } else if (p instanceof SwitchSet) {
                i += myFormatSwitchBank(text, (SwitchSet) p, indent);
            } else if (p instanceof Option) {
                i += myFormatRepeatingOptions(text, (Option) p, indent);
            } else if (p instanceof ParameterSet) {
                i += myFormatRepeatingParameterSets(text, (ParameterSet) p, indent);
            } else if (p instanceof Table) {
                i += myFormatRepeatingTables(text, (Table) p, indent);
            } else if (p instanceof Procedure) {
                // Procedures return nothing, so the index is advanced by one here.
                myFormatProcedure(text, (Procedure) p, indent);
                i++;
            } else {
                i++;
            }
        }
    }



    /**
     * Writes an argument and its repeat chain as "NAME=value" or, when repeatable, "NAME=(v1,v2)".
     * Boolean arguments whose names contain '_' are handed to the switch-set formatter. With
     * suppressTitle, "NAME=" is replaced by an equal run of spaces, keeping columns aligned for
     * table repeats after the first. Returns the count the caller adds to its child index.
     */
    private static int myFormatRepeatingArguments(StringBuffer text, Argument arg, int indent, boolean suppressTitle) {

        boolean first = true;
        boolean close = false;
        // Repeats continue at the column after "NAME=(", which is two characters past the name.
        String format = ",\n%" + (indent + arg.getName().length() + 2) + "s";
        String newLine = String.format(format, " ");
        int n = 0;

        Argument a = arg;
        while (a != null) {
            // The check runs for each repeat, and n gains whatever count the switch-set formatter
            // returns instead of one.
            if (a.getSpecification().getDatatype() == Datatype.Boolean
             && a.getName().contains("_")) {
                n += myFormatBooleanSwitchSet(text, a, indent);
            } else {
                if (first) {
                    if (suppressTitle) {
                        text.append(
                            String.format("%" + (arg.getName().length() + 1) + "s",
                            " "));
                    } else {
                        text.append(a.getName()).append("=");
                    }
                    if (a.isRepeatable()) {
                        text.append("(");
                        close = true;
                    }
                    first = false;
                } else {
                    text.append(newLine);
                }

                // A symbol is written as "{expression}", wrapped in double quotes for text
                // arguments; an argument with neither a symbol nor a value writes nothing after
                // its separator.
                if (a.hasSymbol()) {
                    if (a.isText())
                        text.append("\"");
                    text.append("{")
                        .append(a.getSymbol().getExpression())
                        .append("}");
                    if (a.isText())
                        text.append("\"");
                } else if (a.hasValue()) {
                    // Defaulted values are framed by '|' on both sides, outside any quotes, for
                    // example |"abc"| for a defaulted text value.
                    if (a.isDefaulted())
                        text.append("|");
                    if (!a.hasValue() || a.isText())
                        text.append("\"");
                    text.append(a);
                    if (!a.hasValue() || a.isText())
                        text.append("\"");
                    if (a.isDefaulted())
                        text.append("|");
                }
                n++;
            }
            // The walk follows the repeat chain, not siblings, so n counts this argument's own
            // repeats.
            a = (Argument) a.getNextRepeat();
        }

        if (close) {
            text.append(")");
        }

        return n;
    }

    /**
     * Groups consecutive Boolean sibling arguments that share the prefix before the first '_' into
     * "PREFIX=(...)". For GRP_A true and GRP_B false it writes "GRP=(   A," then a newline,
     * padding, and "NO_B)": three spaces stand in for the "NO_" of false switches, so names line
     * up. Returns the number of switches written.
     */
    private static int myFormatBooleanSwitchSet(StringBuffer text, Argument arg, int indent) {

        String name = arg.getName();
        int under = name.indexOf('_');
        // Continuation lines start after "PREFIX=(", which is under+2 characters past indent.
        String format = ",\n%" + (indent + under + 2) + "s";
        String newLine = String.format(format, " ");
        String title = name.substring(0, under);
        boolean first = true;
        Argument a = arg;
        int n = 0;

        text.append(title)
            .append("=(");

        try {
            // A sibling whose name is shorter than the prefix makes substring throw; the catch
            // below then ends the group.
            while (a.getName().substring(0, under + 1).equals(title + "_")
                 && a.getSpecification().getDatatype() == Datatype.Boolean) {
                if (first) {
                    first = false;
                } else {
                    text.append(newLine);
                }

                String swName = a.getName().substring(under + 1);
                String swValue = (XMLConstants.decodeBoolean(a.getText()) ? "   " : "NO_") + swName;
                text.append(swValue);
                n++;

                // The group also ends at the last sibling or at a sibling that is not an Argument.
                if (a.getNextSibling() == null || !(a.getNextSibling() instanceof Argument)) {
                    break;
                }
                a = (Argument) a.getNextSibling();
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Do nothing, probably just running out of string to compare to.
        }
        text.append(")");

        return n;
    }

    /**
     * Writes a switch set as "NAME=(" followed by each child Switch, prefixed "NO_" when unset and
     * three spaces when set, separated by aligned new lines.
     */
    private static int myFormatSwitchBank(StringBuffer text, SwitchSet bank, int indent) {

        String name = bank.getName();
        indent += name.length() + 2;
        String format = ",\n%" + indent + "s";
        String newLine = String.format(format, " ");
        text.append(name).append("=(");

        boolean first = true;
        for (int i = 0; i < bank.getChildCount(); i++) {
            Switch sw = (Switch) bank.getChildAt(i);
            if (first) {
                first = false;
            } else {
                text.append(newLine);
            }
            text.append(sw.isSet() ? "   " : "NO_");
            text.append(sw.getName());
        }
        text.append(")");

        // The bank is a single child of its parent, so the caller's index moves by one.
        return 1;
    }



    /**
     * Writes an option and its repeats as "NAME=" followed by each present repeat, in parentheses
     * when the option is repeatable.
     */
    private static int myFormatRepeatingOptions(StringBuffer text, Option opt, int indent) {

        Option o = opt;
        int n = 0;
        boolean first = true;
        String name = o.getName();
        // The indent becomes the column after "NAME=", plus one more for the "(" of a repeatable
        // option; nested procedures use it too.
        indent += name.length() + 1;
        text.append(name).append("=");
        if (opt.isRepeatable()) {
            text.append("(");
            indent++;
        }
        String format = ",\n%" + indent + "s";
        String newLine = String.format(format, " ");

        while (o != null) {
            // Absent repeats print nothing but are still counted in n, so the caller skips past
            // them as well.
            if (!o.isAbsent()) {
                if (first) {
                    first = false;
                } else {
                    text.append(newLine);
                }
                myFormatOption(text, o, indent);
            }
            o = (Option) o.getNextRepeat();
            n++;
        }

        if (opt.isRepeatable()) {
            text.append(")");
        }

        return n;
    }

    /**
     * Chooses one rendering per option: "{expression}" for a symbol, "|default()|" when defaulted,
     * otherwise the selected procedure formatted in place. A selected procedure of any other type
     * writes nothing.
     */
    private static void myFormatOption(StringBuffer text, Option opt, int indent) {

        if (opt.hasSymbol()) {
            text.append("{");
            text.append(opt.getSymbol().getExpression());
            text.append("}");
        } else if (opt.isDefaulted()) {
            text.append("|");
            text.append(opt.getSpecification().getDefaultValue());
            text.append("()|");
        } else {
            ProcedureBase p = opt.getSelectedProcedure();
            if (p instanceof ParameterSet) {
                // The count returned by the nested formatter is not needed here and is discarded.
                myFormatRepeatingParameterSets(text, (ParameterSet) p, indent);
            } else if (p instanceof Table) {
                myFormatRepeatingTables(text, (Table) p, indent);
            } else if (p instanceof Procedure) {
                myFormatProcedure(text, (Procedure) p, indent);
            }
        }
    }

    /**
     * Writes a parameter set as "NAME(" and then one line per child argument, each listing that
     * argument's values across all repeats. The return value is the repeat count, not the number
     * of arguments.
     */
    private static int myFormatRepeatingParameterSets(StringBuffer text, ParameterSet ps, int indent) {

        int n = ps.getRepeatCount();
        String name = ps.getName();
        String format = ",\n%" + (indent + name.length() + 1) + "s";
        String newLine = String.format(format, " ");
        text.append(name).append("(");
        int argIndex = 0;
        // Output is arranged by argument rather than by repeat: with two repeats where X is 1 and
        // 2, the line reads "X=(1,2)".
        while (argIndex < ps.getChildCount()) {
            if (argIndex > 0)
                text.append(newLine);
            myFormatParameterSetArgument(text, ps, argIndex);
            argIndex++;
        }
        text.append(")");

        return n;
    }

    /**
     * Writes one argument position across the repeat chain, taking child argIndex of each present
     * repeat; values are joined by bare commas with no line breaks.
     */
    private static void myFormatParameterSetArgument(StringBuffer text,
                                              ParameterSet ps,
                                              int argIndex) {

        int repeats = ps.getRepeatCount();
        boolean first = true;
        ParameterSet p = ps;

        while (p != null) {
            // Absent repeats are skipped entirely, so they add neither a value nor a comma.
            if (p.isAbsent()) {
                p = (ParameterSet) p.getNextRepeat();
                continue;
            }
            Argument a = (Argument) p.getChildAt(argIndex);
            if (first) {
                text.append(a.getName()).append("=");
                // Parentheses follow getRepeatCount, so they appear whenever the set has more than
                // one repeat, even if only one is present.
                if (repeats > 1) {
                    text.append("(");
                }
                first = false;
            } else {
                text.append(",");
            }
            if (a.hasValue()) {
                if (a.isDefaulted())
                    text.append("|");
                if (a.isText())
                    text.append("\"");
                text.append(a);
                if (a.isText())
                    text.append("\"");
                if (a.isDefaulted())
                    text.append("|");
            }
            p = (ParameterSet) p.getNextRepeat();
        }

        if (repeats > 1) {
            text.append(")");
        }
    }

    /**
     * Wraps all repeats of a table in a single "NAME(...)", placing each present, exported repeat
     * on its own aligned line. Returns the number of repeats walked, including absent and
     * unexported ones.
     */
    private static int myFormatRepeatingTables(StringBuffer text, Table tab, int indent) {

        Table t = tab;
        int n = 0;
        boolean first = true;
        String format = ",\n%" + (indent + tab.getName().length() + 1) + "s";
        String newLine = String.format(format, " ");
        TableSpecification spec = tab.getSpecification();
        text.append(tab.getName()).append("(");
        while (t != null) {
            if (!t.isAbsent() && t.shouldExport()) {
                if (!first) {
                    text.append(newLine);
                }
                // When the specification has all arguments, repeats after the first suppress their
                // child titles, which gives the layout in the comment above.
                myFormatTable(text, t, indent, (spec.hasAllArguments() && !first));
                if (first)  {
                    first = false;
                }
            }
            t = (Table) t.getNextRepeat();
            n++;
        }
        text.append(")");

        return n;
    }

    // The suppressChildTitle property is needed to handle the special condition
    // where in a table, every parameter must be supplied separately after the
    // first value.  For example,
    //
    // ,channels(1,20,
    //	      NL=10,
    //	      NC=10,
    //	      INTENSITY(NL*2+NC)=instensity_file,
    //	      INORDER=false)

    private static void myFormatTable(StringBuffer text, Table tab, int indent,
                                    boolean suppressChildTitle) {

        // The table name was already written by the caller; the indent still counts "NAME(" so
        // that continuation lines align under it.
        String name = tab.getName();
        indent += name.length() + 1;
        String format = ",\n%" + indent + "s";
        String newLine = String.format(format, " ");

        boolean first = true;
        int i = 0;
        while (i < tab.getChildCount()) {
            Parameter p = (Parameter) tab.getChildAt(i);
            if (first) {
                first = false;
            } else if (tab.getSpecification().hasAllArguments()) { 
                text.append(",");
            } else { // has firstly given
                text.append(newLine);
            }
            // Unlike the module and procedure formatters, this loop does not check shouldExport,
            // so every child of the table is written.
            if (p instanceof Argument) {
                i += myFormatRepeatingArguments(text, (Argument) p, indent, suppressChildTitle);
            } else if (p instanceof SwitchSet) {
                i += myFormatSwitchBank(text, (SwitchSet) p, indent);
            } else if (p instanceof Option) {
                i += myFormatRepeatingOptions(text, (Option) p, indent);
            } else if (p instanceof ParameterSet) {
                i += myFormatRepeatingParameterSets(text, (ParameterSet) p, indent);
            } else if (p instanceof Table) {
                i += myFormatRepeatingTables(text, (Table) p, indent);
            } else if (p instanceof Procedure) {
                myFormatProcedure(text, (Procedure) p, indent);
                i++;
            } else {
                i++;
            }
        }
    }

    /**
     * Writes a procedure as "NAME(...)" with the same type dispatch as the module-level loop,
     * recursing with an indent that lines up under its own opening parenthesis.
     */
    private static void myFormatProcedure(StringBuffer text, Procedure proc, int indent) {

        String name = proc.getName();
        indent += name.length() + 1;
        String format = ",\n%" + indent + "s";
        String newLine = String.format(format, " ");
        text.append(name).append("(");

        boolean first = true;
        int i = 0;
        while (i < proc.getChildCount()) {
            Parameter p = (Parameter) proc.getChildAt(i);
            // Unexported children are skipped without affecting the separator.
            if (!p.shouldExport()) {
                i++;
                continue;
            }
            if (first) {
                first = false;
            } else {
                text.append(newLine);
            }
            if (p instanceof Argument) {
                i += myFormatRepeatingArguments(text, (Argument) p, indent, false);
            } else if (p instanceof SwitchSet) {
                i += myFormatSwitchBank(text, (SwitchSet) p, indent);
            } else if (p instanceof Option) {
                i += myFormatRepeatingOptions(text, (Option) p, indent);
            } else if (p instanceof ParameterSet) {
                i += myFormatRepeatingParameterSets(text, (ParameterSet) p, indent);
            } else if (p instanceof Table) {
                i += myFormatRepeatingTables(text, (Table) p, indent);
            } else if (p instanceof Procedure) {
                // A nested procedure recurses with the widened indent and counts as a single
                // child.
                myFormatProcedure(text, (Procedure) p, indent);
                i++;
            } else {
                i++;
            }
        }
        text.append(")");
    }

}
