/*
 * Walks a module specification tree and prints it as a nested, brace-delimited .id description on
 * a PrintStream. visitModuleSpecification writes the module header, then doChildren calls accept
 * on each child, and each visit method writes its own block. Each block adds its name length plus
 * two to myIndent and takes it off again afterward, so attribute lines line up under the opening
 * brace. doChildren sets the shared myFirst/myLast flags before each child; they decide whether a
 * block gets a leading indent and a trailing comma. Procedures listed under option nodes are
 * queued in myOptions during the main walk and written as optional blocks after the module's
 * children close.
 */
package ru.telbeza.tango.id;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.modspec.AbstractRange;
import ru.telbeza.tango.modspec.AbstractValue;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.BooleanDefaultValue;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.modspec.NumericRange;
import ru.telbeza.tango.modspec.NumericValue;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSetSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.modspec.RepeatConstraints;
import ru.telbeza.tango.modspec.SpecificationVisitor;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.Flag;
import ru.telbeza.tango.util.OddOrEven;
import ru.telbeza.tango.util.Order;
import ru.telbeza.tango.util.TextCase;
import ru.telbeza.tango.util.TreeNode;

//
///
/// A class to visit the Tango procedure parameter specification.
///
///
public class IdFileVisitor implements SpecificationVisitor
{
    /**
     * Destination of all output; every helper writes here, while doType's diagnostic goes to
     * System.err instead.
     */
    PrintStream myStream;
    /**
     * Column where continuation lines start; each block adds its name length plus two for " {" on
     * entry and subtracts the same on exit, so every visit must keep the two balanced.
     */
    int         myIndent      = 0;
    /**
     * Shared by reference with doChildren, which sets it per child; when true the child follows
     * the "(" on the same line, so no leading indent is printed.
     */
    Flag        myFirst       = new Flag(false);
    /**
     * When true the current block is the last sibling and its closing text gets no trailing comma.
     */
    Flag        myLast        = new Flag(false);
    /**
     * Procedure nodes found under option nodes; visitOptionSpecification appends to it and the
     * loop at the end of visitModuleSpecification drains it, possibly refilling it while it does
     * so.
     */
    ArrayList<ProcedureBaseSpecification> myOptions = new ArrayList<>();
    /**
     * When set, the option loop writes only the first queued procedure of each name.
     */
    boolean     myIsTango     = true;                 // True if Tango
    /**
     * Set just before each queued option procedure is visited so it is written as type=optional;
     * visitProcedureBaseSpecification clears it at once so nested procedures print type=parameter.
     */
    boolean     myDoingOptions = false;


    public IdFileVisitor(PrintStream os) { myStream = os; }


    /**
     * Writes the module header and its attribute lines, then the children list in parentheses,
     * then every queued option block at top level; returns 1.
     */
    @Override
    public int visitModuleSpecification(ModuleSpecification spec)
    {
        //
        // Visit the top level of specification
        //
        String name = doName(spec.getModuleName().toLowerCase(), spec.getNameLimit());
        // The name is lowercased, stripped of spaces and cut to the name limit, e.g. "My Module"
        // with limit 4 gives "mymo" and the line "mymo {type=process,".
        myStream.println(name + " {type=process,");
        // With "mymo" the indent becomes 6, so attribute lines start in the column just after "
        // {".
        myIndent += name.length() + 2;

        //
        // Buffers for Geovation
        //
        if (spec.getModuleType() == ModuleType.geovation1)
        {
            doIndent(myIndent);
            // Only geovation1 modules get this line, e.g. a module with input and no output prints
            // buffers=(input,nooutput),.
            myStream.println("buffers=(" + (spec.hasInput() ? "input," : "noinput,")
                                         + (spec.hasOutput() ? "output)," : "nooutput),"));
        }
        doIndent(myIndent);
        myStream.println("class=(notrequired),");

        // An empty creates or uses list prints no line at all.
        doAttributes("creates", spec.getCreates());
        doAttributes("uses", spec.getUses());
        doIndent(myIndent);
        myStream.println("title=\"" + spec.getTitle() + "\",");
        // The module overload of doHelp also prints " }", which ends the header block before the
        // children list.
        doHelp(myStream, spec, myIndent);

        //
        // Children
        //
        doIndent(myIndent - 1);
        // Padding to one less than the indent puts "(" under the brace; the first child is printed
        // right after it without padding because myFirst is true.
        myStream.print('(');
        // doChildren sets first/last for each child of the root and restores the flags when done.
        doChildren(spec.getRoot(), this, myFirst, myLast);
        doIndent(myIndent - 1);
        myStream.println(")");
        // Brings the indent back to zero, so the option blocks written below start at column zero.
        myIndent -= (name.length() + 2);

        //
        // Process options (of arbitrary order)
        //
        ArrayList<String> done = new ArrayList<>();
        // Every option block is treated as last, so neither its closing brace nor its closing
        // parenthesis gets a trailing comma.
        myLast.set(true);
        // Visiting an option procedure can reach more option nodes, which append to myOptions; the
        // loop repeats until a pass queues nothing.
        while (myOptions.size() > 0)
        {
            // The queue is copied and then cleared, so procedures added during this pass land in
            // the emptied list and are handled in the next round.
            ArrayList<ProcedureBaseSpecification> temp = new ArrayList<>(myOptions);
            myOptions.clear();
            for (ProcedureBaseSpecification ps : temp)
            {
                //
                // Skip option if we have already done one of the same name
                //
                boolean skip = false;
                if (myIsTango)
                {
                    String nm = ps.getName();
                    // done spans all rounds, so two options that both list "fit" produce one "fit"
                    // block even when they are found in different rounds.
                    skip = done.contains(nm);
                    done.add(nm);
                }
                if (!skip)
                {
                    myDoingOptions = true;
                    // Queued nodes of any other type are passed over without output.
                    if      (ps instanceof ProcedureSpecification)     visitProcedureSpecification((ProcedureSpecification)ps);
                    else if (ps instanceof ParameterSetSpecification)  visitParameterSetSpecification((ParameterSetSpecification)ps);
                    else if (ps instanceof TableSpecification)         visitTableSpecification((TableSpecification)ps);
                }
            }
        }
        return 1;
    }


    /**
     * Writes one argument block with its type, constraint and help lines; returns 1 so doChildren
     * moves on by one child.
     */
    @Override
    public int visitArgumentSpecification(ArgumentSpecification spec)
    {

        //
        // Visit an argument specification
        //

        String name = doName(spec.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
        // Only the first child sits directly after "(", every later sibling starts on its own
        // padded line.
        if (!myFirst.get())
            doIndent(myIndent);
        String def = "";
        // def stays empty when there is no default, and the empty string is then also how the
        // class test below sees "no default".
        if (spec.hasDefault())
            def = spec.getDefaultValue();
        myStream.print(name + " {type=");
        // The type keyword goes on the name line, e.g. "width {type=int,".
        doType(spec.getDatatype(), myStream, myIsTango);
        myStream.println(",");
        myIndent += name.length() + 2;
        // Integer types may get an evenorodd line and String may get length and case lines; other
        // types get neither.
        switch (spec.getDatatype())
        {
            case Int32:
            case Int64:   doOddOrEven(spec);      break;
            case String:  doTextConstraints(spec); break;
        }
        doIndent(myIndent);
        // A required argument that has a non-empty default is written as notrequired.
        if (spec.isRequired() && def.isEmpty())
            myStream.println("class=(required),");
        else
            myStream.println("class=(notrequired),");
        doLongname(spec);

        //
        // Check if the argument has ranges to write
        //
        List<? extends AbstractRange> ranges = spec.getRanges();
        // All ranges go into a single comma-separated range=(...) entry.
        if (ranges != null && !ranges.isEmpty()){
            doIndent(myIndent);
            boolean first = true;
            myStream.print("range=(");
            for (AbstractRange r : ranges)
            {
                if (first)
                    first = false;
                else
                    myStream.print(',');
                // Text ranges are quoted from toString; every other range is treated as a
                // NumericRange.
                if (ArgumentSpecification.isTextType(spec.getDatatype())){
                    myStream.print("\"" + r.toString() + "\"");
                }
                else
                {
                    NumericRange nr = (NumericRange) r;
                    switch (nr.getType())
                    {
                        // A single value prints alone, e.g. range=(5).
                        case Value:
                            doValue(myStream, spec.getDatatype(), nr.getValue());
                            break;
                        // Bounds print as low:high, e.g. 0:100, and an infinite bound prints "*"
                        // via doValue, giving 0:*.
                        case LowHigh:
                            doValue(myStream, spec.getDatatype(), nr.getLow());
                            myStream.print(':');
                            doValue(myStream, spec.getDatatype(), nr.getHigh());
                            break;
                    }
                }
            }
            myStream.println("),");
        }

        // Attribute lines follow a fixed order: repeats, order, units, default, then help.
        doRepeatContraints(spec);
        doOrder(spec);
        doUnits(spec);
        // The default is quoted only for String, FullStoreName and AttributeName.
        doDefault(myStream, spec.hasDefault(), def, myIndent, spec.getDatatype());

        doHelp(myStream, spec, myIndent);
        // The block closes on the help line; "..." marks a repeatable argument and the comma is
        // dropped for the last sibling.
        myStream.print(" }");
        if (spec.isRepeatable()) myStream.print("...");
        if (!myLast.get()) myStream.print(',');
        myStream.println();
        myIndent -= (name.length() + 2);
        return 1;
    }


    /**
     * Merges a run of Boolean siblings that share the name part before the first underscore into
     * one switch block, and returns the run length so doChildren skips the siblings it consumed.
     */
    @Override
    public int visitSwitchSpecification(ArgumentSpecification spec)
    {
        //
        // Visit a switch specification
        //
        String name  = doName(spec.getName().toLowerCase(), -1);
        // The switch name must contain an underscore; e.g. "fill_holes" gives the block title
        // "fill" and the switch "holes".
        int    under = name.indexOf('_');
        String title = name.substring(0, under);

        //
        // Collect all of the switches for this one
        //
        ArgumentSpecification a = spec;
        List<ArgumentSpecification> args = new ArrayList<>();
        try
        {
            // Starting with spec itself, each sibling is kept while its first under+1 characters
            // equal "title_" and it is Boolean; e.g. fill_holes, fill_gaps, width collects the
            // first two, and a sibling shorter than the prefix ends the run.
            while (doName(a.getName().toLowerCase(), -1).substring(0, under + 1).equals(title + "_") &&
                    a.getDatatype() == Datatype.Boolean)
            {
                args.add(a);
                if (a.getNextSibling() != null &&
                        a.getNextSibling() instanceof ArgumentSpecification)
                    a = (ArgumentSpecification) a.getNextSibling();
                else
                    break;
            }
        }
        catch (StringIndexOutOfBoundsException e) { /* Sibling name shorter than the prefix */  }
        // Padding follows the first switch of the run, which is where doChildren set the flags.
        if (!myFirst.get())
            doIndent(myIndent);
        String def = "";
        if (spec.hasDefault())
            def = spec.getDefaultValue();
        myStream.println(title + " {type=switch,");
        myIndent += title.length() + 2;
        doIndent(myIndent);
        // Class comes from the first switch only: required and with no default.
        if (spec.isRequired() && def.isEmpty())
            myStream.println("class=(required),");
        else
            myStream.println("class=(notrequired),");
        doLongname(spec);

        //
        // Write the switches
        //
        doIndent(myIndent);
        boolean first = true;
        myStream.print("range=(");
        for (ArgumentSpecification arg : args)
        {
            if (first)
                first = false;
            else
                myStream.print(",");
            // The range lists the suffixes after the underscore, e.g. range=(holes,gaps).
            myStream.print(doName(arg.getName().toLowerCase(), -1).substring(under + 1));
        }
        myStream.println("),");
        doIndent(myIndent);
        first = true;
        myStream.print("default=(");
        for (ArgumentSpecification arg : args)
        {
            if (first)
                first = false;
            else
                myStream.print(",");
            String nm = doName(arg.getName().toLowerCase(), -1).substring(under + 1);
            // Each switch's default is read as a Boolean; false gets a NO_ prefix, e.g.
            // default=(holes,NO_gaps).
            if ((Boolean) arg.getDefaultValueSpecification().getDefaultValue())
                myStream.print(nm);
            else
                myStream.print("NO_" + nm);
        }
        myStream.println("),");
        doHelp(myStream, spec, myIndent);
        myStream.print(" }");
        // myLast refers only to the first switch, so the comma is decided by position instead: a
        // run of two starting at index 0 of three children gives 0+2 < 3, so a comma follows.
        if ((spec.getParent().getIndex(spec) + args.size()) < spec.getParent().getChildCount())
            myStream.print(',');
        myStream.println();
        myIndent -= (title.length() + 2);
        // doChildren adds this count to its index, skipping the switches already written here.
        return args.size();
    }

    /**
     * Writes a switch bank whose children are SwitchSpecification nodes, always as class required,
     * with their names as the range and name or NO_name as the defaults; returns 1.
     */
    @Override
    public int visitSwitchBankSpecification(SwitchSetSpecification spec)
    {
        //
        // Visit a switch bank
        //
        String name = doName(spec.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
        if (!myFirst.get())
            doIndent(myIndent);
        myStream.println(name + " {type=switch,");
        myIndent += name.length() + 2;
        doIndent(myIndent);
        myStream.println("class=(required),");
        doLongname(spec);
        doIndent(myIndent);
        myStream.print("range=(");
        // A bank with no children prints range=() and default=().
        int nswitch = spec.getChildCount();

        //
        // Switch names (ranges)
        //
        for (int i = 0; i < nswitch; i++)
        {
            SwitchSpecification sw = ((SwitchSpecification) spec.getChildAt(i));
            String range = doName(sw.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
            myStream.print(range);
            if (i != (nswitch - 1)) myStream.print(',');
        }
        myStream.println("),");

        //
        // Default for switches
        //
        doIndent(myIndent);
        myStream.print("default=(");
        for (int j = 0; j < nswitch; j++)
        {
            SwitchSpecification sw = ((SwitchSpecification) spec.getChildAt(j));
            BooleanDefaultValue def = (BooleanDefaultValue)sw.getDefaultValueSpecification();
            // e.g. a switch named "Smooth" with a false default prints NO_smooth.
            String dflt = (((Boolean)def.getDefaultValue()) ? "" : "NO_") +
                          doName(sw.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
            myStream.print(dflt);
            if (j != (nswitch - 1)) myStream.print(',');
        }
        myStream.println("),");
        doHelp(myStream, spec, myIndent);
        myStream.print(" }");
        if (!myLast.get()) myStream.print(',');
        myStream.println();
        myIndent -= (name.length() + 2);
        return 1;
    }


    /**
     * Writes an options block that lists its child procedures by name and queues each child, so
     * the children's own blocks appear only after the module closes; returns 1.
     */
    @Override
    public int visitOptionSpecification(OptionSpecification spec)
    {
        //
        // Visit the option specification
        //
        String name = doName(spec.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
        if (!myFirst.get())
            doIndent(myIndent);
        myStream.println(name + " {type=options,");
        myIndent += name.length() + 2;
        doIndent(myIndent);
        if (spec.isRequired())
            myStream.println("class=(required),");
        else
            myStream.println("class=(notrequired),");
        doLongname(spec);

        //
        // Option names (ranges).  Squirrel these away until later
        //
        doIndent(myIndent);
        myStream.print("range=(");
        int nchild = spec.getChildCount();
        for (int child = 0; child < nchild; child++)
        {
            // Every child is cast to ProcedureBaseSpecification.
            ProcedureBaseSpecification ps = (ProcedureBaseSpecification) spec.getChildAt(child);
            String range = doName(ps.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
            myStream.print(range);
            if (child != (nchild - 1)) myStream.print(',');
            // Queued in child order, which sets the order of the option blocks written later.
            myOptions.add(ps);
        }
        myStream.println("),");

        //
        // Write the methods for this node if any
        //
        List<String> methods = spec.getQEDMethods();
        int nmethods = methods.size();
        if (methods != null && !methods.isEmpty())
        {
            doIndent(myIndent);
            // Methods are printed as given, comma-separated, e.g. method=(a,b).
            myStream.print("method=(");
            for (int m = 0; m < nmethods; m++)
            {
                myStream.print(methods.get(m));
                if (m != (nmethods - 1)) myStream.print(',');
            }
            myStream.println("),");
        }

        doRepeatContraints(spec);
        String def = "";
        // The default names a child, so it is normalized like the range names to match one of
        // them.
        if (spec.hasDefault()) def = doName(spec.getDefaultValue().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
        doDefault(myStream, spec.hasDefault(), def, myIndent, Datatype.Int32);     // Non-text type so the default is not quoted
        doHelp(myStream, spec, myIndent);
        myStream.print(" }");
        if (spec.isRepeatable()) myStream.print("...");
        if (!myLast.get()) myStream.print(',');
        myStream.println();
        myIndent -= name.length() + 2;
        return 1;
    }


    /**
     * All three procedure kinds share one writer and produce the same layout.
     */
    @Override
    public int visitParameterSetSpecification(ParameterSetSpecification spec)
    {
        return visitProcedureBaseSpecification(spec);
    }


    @Override
    public int visitProcedureSpecification(ProcedureSpecification spec)
    {
        return visitProcedureBaseSpecification(spec);
    }


    @Override
    public int visitTableSpecification(TableSpecification spec)
    {
        return visitProcedureBaseSpecification(spec);
    }


    /**
     * Writes a procedure header closed with " }" after its help, then its children in parentheses;
     * repeatable procedures get "..." after the closing parenthesis; returns 1.
     */
    private int visitProcedureBaseSpecification(ProcedureBaseSpecification spec)
    {
        //
        // Get the name for the .id file
        //
        String name = doName(spec.getName().toLowerCase(), ((ModuleSpecification.Root)spec.getRoot()).getModel().getNameLimit());
        if (!myFirst.get())
            doIndent(myIndent);
        if (myDoingOptions)
            myStream.println(name + " {type=optional,");
        else
            myStream.println(name + " {type=parameter,");
        // Cleared before the children are visited so nested procedures are not also marked
        // optional.
        myDoingOptions = false;
        myIndent += name.length() + 2;
        doIndent(myIndent);
        if (spec.isRequired())
            myStream.println("class=(required),");
        else
            myStream.println("class=(notrequired),");
        doLongname(spec);
        doRepeatContraints(spec);
        doHelp(myStream, spec, myIndent);
        // Unlike arguments, the attribute block closes here and the children follow in their own
        // "(...)" list.
        myStream.println(" }");

        //
        // Children
        //
        doIndent(myIndent - 1);
        myStream.print('(');
        doChildren(spec, this, myFirst, myLast);
        // With no children nothing is padded, so the list prints as "()".
        if (spec.getChildCount() > 0) doIndent(myIndent - 1);
        if (spec.isRepeatable())
        {
            // doChildren has restored myLast, so this reflects this procedure's own position among
            // its siblings.
            if (myLast.get())
                myStream.println(")...");
            else
                myStream.println(")...,");
        }
        else
        { if (myLast.get())
              myStream.println(")");
          else
              myStream.println("),");
        }
        myIndent -= name.length() + 2;
        return 1;
    }


    /**
     * Visits every child of spec, setting first/last by index and advancing by the count accept
     * returns; the flag parameters are the visitor's own flags in every call. The outer values are
     * saved and restored so the enclosing block still sees its own position once its children are
     * done.
     */
    private void doChildren(TreeNode spec, IdFileVisitor visitor, Flag myFirst, Flag myLast)
    {
        //
        // Set the first/last flags for the children. The ps.accept() will recursively set the variables further down the
        // hierarchy.  Save enclosing first/last flags and restore at end
        //
        boolean saveFirst = myFirst.get();
        boolean saveLast  = myLast.get();
        int nchild        = spec.getChildCount();
        for (int child = 0; child < nchild; )
        {
            myFirst.set(child == 0);
            myLast.set(child == nchild - 1);
            ParameterSpecification ps = (ParameterSpecification) spec.getChildAt(child);
            // e.g. with three children where the first two form a switch run, child 0 returns 2
            // and the loop jumps to child 2, which gets myLast true.
            child += ps.accept(visitor);    // accept can be a switch group.  Compensate here: ugly hack.
        }
        // Restoring matters because visitProcedureBaseSpecification checks myLast after this call
        // to choose between ")" and "),".
        myFirst.set(saveFirst);
        myLast.set(saveLast);
    }


    /**
     * Maps a datatype to its .id keyword, e.g. Float64 to double, and both String and
     * FullStoreName to text; an unmapped type prints nothing on the stream and reports on stderr
     * instead.
     */
    private void doType(Datatype dataType, PrintStream myStream, boolean isTango)
    {
        //
        // Parameter type
        //
        switch (dataType)
        {
            case Boolean:        myStream.print("boolean");       break;
            case Int32:          myStream.print("int");           break;
            case Int64:          myStream.print("int64");         break;
            case Float32:        myStream.print("float");         break;
            case Float64:        myStream.print("double");        break;
            case String:
            case FullStoreName:  myStream.print("text");          break;
            case DatasetName:    myStream.print("datasetname");   break;
            case AttributeName:  myStream.print("attributename"); break;
            case InputLoop:      myStream.print("inputloop");     break;
            case OutputLoop:     myStream.print("outputloop");    break;
            case AuxBuffer:      myStream.print("auxbuffer");     break;
            default:             System.err.println("IdFileVisitor.getType() : Unexpected datatype " + dataType);
        }
    }


    private void doHelp(PrintStream myStream, String help, int indent)
    {
        //
        // Help string.  We take long help strings and break them into a number of short
        // strings at a space character, continuing on indented lines.
        //
        doIndent(indent);
        myStream.print("help=\"");
        if (help != null)
        {
            // Continuation lines start six columns further in, past the text help=" at the start
            // of the first line.
            indent += 6;               // Extra indent for continuation lines
            // e.g. an indent of 6 gives 12 and a width of 67; deep nesting never drops the width
            // below 20.
            int line = 79 - indent;
            if (line < 20)
                line = 20;
            int start = 0;
            // Quotes become apostrophes so they cannot end the quoted help string early.
            help = help.replace('\r', ' ');    // Drop any spurious CR
            help = help.replace('\n', ' ');    // Flatten newlines
            help = help.replace("\"", "'");    // ...and quotes
            int len = help.length();
            while (start < len)
            {
                boolean nl = false;
                // Takes up to one line of text; a full-width piece with a space is cut at its last
                // space and scanning resumes after that space, e.g. width 20 with the last space
                // at index 15 prints 15 characters and moves start on by 16.
                int end = start + line;
                String bit = help.substring(start, Math.min(end, help.length()));
                int last;
                if (bit.length() >= line && (last = bit.lastIndexOf(' ')) != -1)
                {
                    bit = bit.substring(0, last);
                    start += last + 1;           // Skip the space
                    nl = true;
                }
                else
                    start += bit.length();
                // Trimming drops spaces left at the edges, e.g. from runs of several spaces.
                bit = bit.trim();
                myStream.print(bit);
                // A line break is printed only after a cut at a space and only while text remains.
                if (start < len && nl)
                {
                    myStream.println();         // Will lead to a continuation
                    doIndent(indent);
                }
            }
        }
        // Null help still prints an empty help="".
        myStream.print('"');
    }


    private void doHelp(PrintStream myStream, ParameterSpecification spec, int indent)
    {
        //
        // Help for a parameter specification
        //
        String help = spec.getHelp();
        doHelp(myStream, help, indent);
    }


    /**
     * The module version adds " }" to end the header; the parameter visitors print their own
     * closing text.
     */
    private void doHelp(PrintStream myStream, ModuleSpecification spec, int indent)
    {
        //
        // Module specification help, closing the module header
        //
        String help = spec.getHelp();
        doHelp(myStream, help, indent);
        myStream.println(" }");
    }


    /**
     * Infinite bounds print "*", integer and loop types print the value truncated to a long (2.7
     * as Int32 prints 2), and floats and non-numeric values print via toString.
     */
    private void doValue(PrintStream myStream, Datatype dataType, AbstractValue value)
    {
        //
        // An argument/range value
        //
        if (value instanceof NumericValue)
        {
            if (Double.NEGATIVE_INFINITY != ((NumericValue)value).getNumericValue() &&
                    Double.POSITIVE_INFINITY != ((NumericValue)value).getNumericValue())
            {
                switch (dataType)
                {
                    case Int32:
                    case Int64:    case InputLoop:
                    case OutputLoop:
                        myStream.print((long)(((NumericValue)value).getNumericValue())); break;
                    case Float32:
                    case Float64:
                        myStream.print(value); break;
                }
            } else
                myStream.print('*');
        } else
            myStream.print(value.toString());
    }


    /**
     * Nothing is written unless defaulted; only String, FullStoreName and AttributeName defaults
     * are quoted.
     */
    private void doDefault(PrintStream myStream, boolean defaulted, String def, int indent, Datatype dataType)
    {
        //
        // Defaulted parameters
        //
        if (defaulted)
        {
            doIndent(indent);
            switch (dataType)
            {
                case String:    case FullStoreName: case AttributeName: myStream.println("default=(\"" + def + "\"),"); break;
                default:        myStream.println("default=(" + def + "),");
            }
        }
    }


    //
    // Utilities
    //


    private String doName(String name, int limit)
    {
        //
        // Get the name code for the .id file.  Must be single words.  Also trim at max length (eg.
        // module names can be truncated for the root node).  Sometimes names have a leading digit,
        // so .id files put this digit at the end
        //
        String nm = name;
        // Only space characters are removed; tabs and other whitespace stay in the name.
        nm = nm.replaceAll(" ", "");
        // A limit of zero or below means no truncation; the switch code passes -1.
        if (limit > 0 && nm.length() > limit)
            nm = nm.substring(0, limit);
        // A leading digit moves to the end after truncation, e.g. "3dgrid" becomes "dgrid3" with
        // the same length.
        if (nm.length() > 0 && Character.isDigit(nm.charAt(0)))
        {
            char dig = nm.charAt(0);
            nm = nm.substring(1);
            nm = nm + dig;
        }
        return nm;
    }


    /**
     * Prints a single space right-aligned in a field of the given width, giving exactly that many
     * spaces, e.g. 6 gives six; zero or below prints nothing.
     */
    private void doIndent(int indent)
    {
        //
        // Pad to the given indent
        //
        if (indent > 0)
            myStream.printf("%" + indent + "s", " ");
    }


    /**
     * Writes e.g. creates=("a","b"), at the current indent; an empty list writes nothing.
     */
    private void doAttributes(String title, List<String> attributes)
    {
        //
        // uses=[(attributename)] creates=[(attributename)]
        //
        if (!attributes.isEmpty())
        {
            doIndent(myIndent);
            myStream.print(title + "=(");
            boolean first = true;
            for (String att : attributes)
            {
                if (first)
                    first = false;
                else
                    myStream.print(",");
                myStream.print("\"" + att + "\"");
            }
            myStream.println("),");
        }
    }


    private void doLongname(ParameterSpecification spec)
    {
        //
        // Parameter long name, if not blank
        //
        String longname = spec.getLongname();
        // Null and empty long names both produce no line.
        if (longname != null && !longname.isEmpty())
        {
            doIndent(myIndent);
            myStream.println("longname=\"" + longname + "\",");
        }
    }


    private void doRepeatContraints(ParameterSpecification spec)
    {
        //
        // repeats=(x:x)
        //
        if (spec.isRepeatable() && spec.hasRepeatConstraints())
        {
            RepeatConstraints repeats = spec.getRepeatConstraints();
            Integer min = repeats.getMin();
            Integer max = repeats.getMax();
            doIndent(myIndent);
            myStream.print("repeats=(");
            myStream.print(((min == null || min.intValue() == RepeatConstraints.MIN_REPEATS) ? "*" : min ) + ":");
            myStream.print(((max == null || max.intValue() == RepeatConstraints.MAX_REPEATS) ? "*" : max ) + "),");
            myStream.println();
        }
    }


    private void doOrder(ArgumentSpecification spec)
    {
        //
        // order=(ascending)
        //
        Order order = spec.getOrder();
        // A null or random order writes no line.
        if (order != null && order != Order.random)
        {
            doIndent(myIndent);
            myStream.println("order=(" + order + "),");
        }
    }


    private void doOddOrEven(ArgumentSpecification spec)
    {
        //
        // evenorodd=(odd)
        //
        OddOrEven ooe = spec.getOddOrEven();
        // A null or any value writes no line.
        if (ooe != null && ooe != OddOrEven.any)
        {
            doIndent(myIndent);
            myStream.println("evenorodd=(" + ooe + "),");
        }
    }


    private void doTextConstraints(ArgumentSpecification spec)
    {
        //
        // length=(1:*),case=(mixed)
        //
        if (spec.hasMinimumLength() || spec.hasMaximumLength())
        {
            doIndent(myIndent);
            myStream.print("length=(");
            myStream.print(((spec.hasMinimumLength() ? spec.getMinimumLength() : "1") + ":"));
            myStream.print(((spec.hasMaximumLength() ? spec.getMaximumLength() : "*") + "),"));
            myStream.println();
        }
        TextCase caze = spec.getTextualCase();
        // Mixed case is the unwritten default, so only other cases get a line.
        if (caze != null && caze != TextCase.mixed)
        {
            doIndent(myIndent);
            myStream.println("case=(" + caze + "),");
        }
    }


    private void doUnits(ArgumentSpecification spec)
    {
        //
        // units="blah"
        //
        String units = spec.getUnits();
        // Units are quoted and written only when non-empty.
        if (units != null && !units.isEmpty())
        {
            doIndent(myIndent);
            myStream.println("units=\"" + units +"\",");
        }
    }
}
