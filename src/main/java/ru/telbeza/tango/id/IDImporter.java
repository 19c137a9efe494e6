/*
 * Builds a ModuleSpecification tree from an ID description that JSUtils.buildTchainFromID has
 * already split into a flat list of Tchain tokens. buildSpecification reads the module header up
 * to the first ID_W_ESPECP token, then myIDToModule walks the body. Nested procedure and argument
 * specs are parsed recursively; each handler takes the token it starts on and the shared
 * ListIterator, and returns the first token after the spec it consumed. Optional procedures that
 * follow the main body are gathered into a list and copied, at the end, under every option whose
 * range text names them. Parse errors surface as JSException carrying the token list and the index
 * of the offending token.
 */
package ru.telbeza.tango.id;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import ru.telbeza.tango.modspec.AbstractRange;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.AttributeList;
import ru.telbeza.tango.modspec.Defaultable;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.modspec.NumericRange;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.modspec.Rangeable;
import ru.telbeza.tango.modspec.RepeatConstraints;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.modspec.TextualRange;
import ru.telbeza.tango.remote.RemoteUtils;
import ru.telbeza.tango.tchain.IDArgCase;
import ru.telbeza.tango.tchain.IDArgClass;
import ru.telbeza.tango.tchain.IDArgEvenOrOdd;
import ru.telbeza.tango.tchain.IDArgOrder;
import ru.telbeza.tango.tchain.IDArgType;
import ru.telbeza.tango.tchain.IDNotArgClass;
import ru.telbeza.tango.tchain.IDNotProcClass;
import ru.telbeza.tango.tchain.IDProcBuffer;
import ru.telbeza.tango.tchain.IDProcClass;
import ru.telbeza.tango.tchain.IDProcType;
import ru.telbeza.tango.tchain.JSException;
import ru.telbeza.tango.tchain.JSUtils;
import ru.telbeza.tango.tchain.Tchain;
import ru.telbeza.tango.tchain.TchainType;
import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.OddOrEven;
import ru.telbeza.tango.util.Order;
import ru.telbeza.tango.util.TextCase;
import ru.telbeza.tango.util.TreeNode;

/**
 * Keeps no instance state. Every entry point is static, and the only shared field is the
 * whitespace pattern used to normalise titles and help texts.
 */
public class IDImporter
{
    public IDImporter()
    {
    }

    /**
     * Same result as the file-name overload, but the creator is recorded as "unknown" because no
     * local user owns a remote description.
     */
    static public ModuleSpecification loadFromIDFile(URL url) throws JSException
    {
        // version comes from a "ver=" part of the path, otherwise from the parent directory name
        String fn = RemoteUtils.getFilePath(url);
        String version;
        // Splitting on "ver=" keeps the text between the first and any second occurrence; for
        // example "x/ver=v3" gives "v3".
        if (fn.contains("ver="))
            version = fn.split("ver=")[1];
        else
        {
            String[] components = fn.split("/");
            // The second-to-last path component is the directory holding the file, so
            // "a/lib/mod.id" gives "lib", which buildSpecification then maps to "v200". The path
            // must contain at least one '/', or the index would be -1.
            version = components[components.length - 2];
        }
        return buildSpecification(JSUtils.buildTchainFromID(url), version, "unknown");
    }

    /**
     * The version is the name of the file's absolute parent directory, so "/data/v2/mod.id" gives
     * "v2". The creator is the JVM's user.name property.
     */
    static public ModuleSpecification loadFromIDFile(String fileName) throws JSException
    {
        return buildSpecification(JSUtils.buildTchainFromID(fileName),
                               new File(fileName).getAbsoluteFile().getParentFile().getName(),
                               System.getProperty("user.name"));
    }

    // collapses runs of whitespace (including newlines) in titles and help texts into single spaces
    public static Pattern whitespace = Pattern.compile("\\s+");

    /**
     * The first token's text is taken as the module name, so tcList must not be empty, or
     * it.next() throws NoSuchElementException. The shared iterator then drives the header loop and
     * is handed on, still positioned after the header, to myIDToModule.
     */
    static private ModuleSpecification buildSpecification(ArrayList<Tchain> tcList, String version, String creator) throws JSException
    {
        ModuleSpecification ms;
        Tchain tc;
        ListIterator<Tchain> it;

        ms = new ModuleSpecification(creator);

        it = tcList.listIterator();
        tc = it.next();

        // top-level module information
        ms.setModuleName(tc.getText());
        ms.setModuleType(ModuleType.tango);
        // Two directory names are mapped to fixed version strings; any other version text is
        // stored unchanged.
        if (version.equals("rdo"))
            version = "v1";
        if (version.equals("lib"))
            version = "v200";
        ms.setVersion(version);

        // Only key tokens trigger work in this loop. Each case consumes its value tokens through
        // the shared iterator before the read at the loop's end moves on, and the loop stops on
        // the ID_W_ESPECP that closes the header.
        while (tc.getType() != TchainType.ID_W_ESPECP)
        {
            if (tc.getType() == TchainType.ID_W_KEY)
                switch (tc.getText())
                {
                    // The module's type is only checked here, never stored; the module type was
                    // already fixed to tango above.
                    case "type=":
                        tc = it.next();
                        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
                        IDProcType type = IDProcType.fromValue(tc.getText());
                        // PT_PARAMETER and PT_OPTIONAL are the types that myIDToProcedure and
                        // myIDToOptionalProcedure require for body and optional procedures, so a
                        // module header may not use them. Every other type passes.
                        switch (type)
                        {
                            case PT_PARAMETER:
                            case PT_OPTIONAL:
                                throw new JSException("Disallowed procedure type, " + type, tcList, tcList.indexOf(tc));
                        }
                        break;

                    case "title=":
                        tc = it.next();
                        ms.setTitle(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                        break;

                    case "help=":
                        tc = it.next();
                        ms.setHelp(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                        break;

                    // The buffers, uses and creates helpers receive the shared iterator and
                    // advance it past their whole value list. This differs from the argument
                    // helpers, which get a separate iterator.
                    case "buffers=":
                        tc = it.next();
                        myIDToModuleBuffers(tc, it, ms);
                        break;

                    case "uses=":
                        tc = it.next();
                        ms.setUses(myIDToModuleAttributeNames(tc, it));
                        break;

                    case "creates=":
                        tc = it.next();
                        ms.setCreates(myIDToModuleAttributeNames(tc, it));
                        break;
                }

            tc = it.next();
        }

        // recurse over the contents
        myIDToModule(it.next(), it, tcList, ms.getRoot());

        // Runs last, after every setter and tree insertion above, so the freshly loaded spec
        // starts out not dirty.
        ms.setDirty(false);
        return ms;
    }

    /**
     * Parses the module body into root until ID_W_EPROC. It then parses optional procedures until
     * ID_W_END, and finally links those optionals into the options that reference them.
     */
    static private void myIDToModule(Tchain tc, ListIterator<Tchain> it, ArrayList<Tchain> tcList, TreeNode root) throws JSException
    {
        // Each handler returns the token after the spec it consumed, so this loop sees only spec
        // openers. Any other token type here is a syntax error.
        while (tc.getType() != TchainType.ID_W_EPROC)
        {
            switch (tc.getType())
            {
                case ID_W_SPECP:
                    tc = myIDToProcedure(tc, it, tcList, root);
                    break;

                case ID_W_SPECA:
                    tc = myIDToArgumentOrOption(tc, it, tcList, root);
                    break;

                default:
                    throw new JSException("Unexpected text " + tc.getType() + " - " + tc.getText(), tcList, tcList.indexOf(tc));
            }
        }

        // we could do something with the "repeat"
        tc = it.next();
        // A repeat marker after the module body is consumed and ignored, so it cannot reach the
        // optional-procedure loop and trigger its error.
        if (tc.getType() == TchainType.ID_W_REPEAT)
            tc = it.next();

        // handle optional procedures
        // we need to do this in a second pass in case forward references are being used.
        // we need to do this in a third pass to copy them into their owners
        List<ProcedureBaseSpecification> optionals = new ArrayList<>();
        // Only procedure specs may follow the body. Each one must have type PT_OPTIONAL, which
        // myIDToOptionalProcedure enforces, and it lands in optionals rather than in the tree.
        while (tc.getType() != TchainType.ID_W_END)
        {
            if (tc.getType() == TchainType.ID_W_SPECP)
                tc = myIDToOptionalProcedure(tc, it, tcList, root, optionals);
            else
                throw new JSException("Unexpected text " + tc.getType() + " - " + tc.getText(), tcList, tcList.indexOf(tc));
        }

        // now copy the optional procedures into their owners
        // if a range contains another option, copy that of course.
        myCopyOptionalProcedures(optionals, root);
    }

    /**
     * Pass one makes optionals that reference other optionals carry copies of them. Pass two then
     * copies optionals into the module tree. Because pass two copies nodes that pass one has
     * already filled in, the nested options arrive with their contents.
     */
    static private void myCopyOptionalProcedures(List<ProcedureBaseSpecification> optionals, TreeNode root)
    {
        // now we've read all the possible options, we can work out their relationship
        for (ProcedureBaseSpecification opt : optionals)
        {
            // Walks the subtree of each optional. Options found inside it get copies of the other
            // optionals whose names match their range texts.
            TreeNode.passAndDo(opt.children(), new TreeNode.NodeAction()
            {
                @Override
                public boolean processNode(TreeNode n) throws Exception
                {
                    // only options are of interest, keep descending through anything else
                    if (!(n instanceof OptionSpecification)) return true;
                    OptionSpecification childOpt = (OptionSpecification) n;
                    // The cast to TextualRange holds because option ranges are built by
                    // myIDToRangeValue as TextualRange for AT_OPTIONS.
                    Iterator<? extends AbstractRange> it = childOpt.getRanges().iterator();
                    while (it.hasNext())
                    {
                        AbstractRange r = it.next();
                        // could be forward ref to anything else in here?
                        for (ProcedureBaseSpecification o : optionals)
                        {
                            // not ourselves
                            if (o == opt) continue;

                            // copy it in here
                            if (((TextualRange) r).getText().equals(o.getName()))
                            {
                                // Only the first optional whose name matches a range text is
                                // copied for that range. The break then moves on to the next range
                                // value.
                                childOpt.add(o.copy());
                                break;
                            }
                        }
                    }
                    // do not recurse into this child because we just did the job
                    return false;
                }
            });
        }

        // copy the optional procedures whose names match a range value into the options of the module
        TreeNode.passAndDo(root.children(), new TreeNode.NodeAction()
        {
            @Override
            public boolean processNode(TreeNode n) throws Exception
            {
                // only options are of interest, keep descending through anything else
                if (!(n instanceof OptionSpecification)) return true;
                // For an option with ranges "fast" and "slow" and optionals named "fast" and
                // "slow", each optional is copied as a child of that option.
                OptionSpecification childOpt = (OptionSpecification) n;
                Iterator<? extends AbstractRange> it = childOpt.getRanges().iterator();
                while (it.hasNext())
                {
                    AbstractRange r = it.next();
                    // could be forward ref to anything else in here?
                    for (ProcedureBaseSpecification o : optionals)
                    {
                        // copy it in here
                        if (((TextualRange) r).getText().equals(o.getName()))
                        {
                            // do not copy if the target is already in situ
                            boolean has = false;
                            // Skips the copy when the option already has a child with the
                            // optional's name, so repeated visits add no duplicates. The cast
                            // assumes every child of an option is a ParameterSpecification.
                            for (int j=0;j<childOpt.getChildCount();j++)
                                if (((ParameterSpecification) childOpt.getChildAt(j)).getName().equals(o.getName()))
                                {
                                    has = true;
                                    break;
                                }

                            if (!has)
                                childOpt.add(o.copy());
                            // Stops at the first matching optional for this range, whether or not
                            // a copy was added.
                            break;
                        }
                    }
                }
                // keep descending into nested options
                return true;
            }
        });
    }

    /**
     * Looks ahead for type= to choose the node class before anything is consumed from the shared
     * iterator. Switch types are handed to myIDToSwitchSet. Options and arguments are then filled
     * from their keys, and the method returns the token after the closing ID_W_ESPECA and any
     * repeat marker.
     */
    static private Tchain myIDToArgumentOrOption(Tchain tc, ListIterator<Tchain> it, ArrayList<Tchain> tcList, TreeNode parent) throws JSException
    {
        ParameterSpecification ps = null;
        IDArgType type = null;

        // The second iterator starts at the shared iterator's position, so the lookahead consumes
        // nothing that the key loop below still needs.
        ListIterator<Tchain> it2 = tcList.listIterator(it.nextIndex());
        Tchain ch = it2.next();
        while (ch.getType() != TchainType.ID_W_ESPECA)
        {
            if (ch.getType() == TchainType.ID_W_KEY && ch.getText().equals("type="))
            {
                ch = it2.next();
                // go to the next text value (the type)
                if (ch.getType() == TchainType.ID_W_GROUP) ch = it2.next();
                type = IDArgType.fromValue(ch.getText());

                // AT_OPTIONS becomes an OptionSpecification with no datatype. Every other type
                // becomes an ArgumentSpecification whose datatype myIDToArgumentType supplies, and
                // that method throws IllegalArgumentException for types it does not map.
                if (type == IDArgType.AT_OPTIONS)
                    ps = new OptionSpecification();
                else if (type == IDArgType.AT_SWITCH)
                    return myIDToSwitchSet(tc, it, tcList, parent);
                else
                {
                    ps = new ArgumentSpecification();
                    ((ArgumentSpecification) ps).setDatatype(myIDToArgumentType(type));
                }
                break;
            }

            ch = it2.next();
        }

        // ps stays null only when no type= key appears before ID_W_ESPECA, and that case ends in
        // the exception below.
        if (ps != null)
        {
            // The node is attached to parent before its name and fields are set, so it takes the
            // position of its spec among its siblings.
            parent.add(ps);
            ps.setName(tc.getText());

            // handle the rest of the contents
            while (tc.getType() != TchainType.ID_W_ESPECA)
            {
                if (tc.getType() == TchainType.ID_W_KEY)
                    switch (tc.getText())
                    {
                        case "help=":
                            tc = it.next();
                            ps.setHelp(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                            break;

                        case "longname=":
                            tc = it.next();
                            ps.setLongname(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                            break;

                        // This helper and those below it get a fresh iterator starting after the
                        // value. The shared iterator is not moved, so the outer loop steps over
                        // the remaining value tokens, which it ignores because they are not keys.
                        case "class=":
                            tc = it.next();
                            myIDToArgumentClass(tc, tcList.listIterator(it.nextIndex()), ps);
                            break;

                        case "range=":
                            tc = it.next();
                            // type comes from the lookahead and decides whether range values
                            // become numeric or textual ranges. The cast requires the node to
                            // implement Rangeable.
                            myIDToRange(tcList, tc, tcList.listIterator(it.nextIndex()), (Rangeable) ps, type);
                            break;

                        case "default=":
                            tc = it.next();
                            myIDToDefault(tc, tcList.listIterator(it.nextIndex()), (Defaultable) ps);
                            break;

                        case "method=":
                            tc = it.next();
                            myIDToMethod(tc, tcList.listIterator(it.nextIndex()), ps);
                            break;

                        case "evenorodd=":
                            tc = it.next();
                            // The even/odd, order, units, length and case keys cast the node to
                            // ArgumentSpecification, so they apply only when the lookahead built
                            // an argument.
                            myIDToArgumentOddOrEven(tc, tcList.listIterator(it.nextIndex()), (ArgumentSpecification) ps);
                            break;

                        case "repeats=":
                            tc = it.next();
                            myIDToRepeatConstraints(tc, tcList.listIterator(it.nextIndex()), ps);
                            break;

                        case "order=":
                            tc = it.next();
                            myIDToArgumentOrder(tc, tcList.listIterator(it.nextIndex()), (ArgumentSpecification) ps);
                            break;

                        case "units=":
                            tc = it.next();
                            ((ArgumentSpecification) ps).setUnits(JSUtils.IDStripQuotes(tc.getText()));
                            break;

                        case "length=":
                            tc = it.next();
                            myIDToArgumentLength(tc, tcList.listIterator(it.nextIndex()), (ArgumentSpecification) ps);
                            break;

                        case "case=":
                            tc = it.next();
                            myIDToArgumentCase(tc, tcList.listIterator(it.nextIndex()), (ArgumentSpecification) ps);
                            break;
                    }

                tc = it.next();
            }

            // we have stopped on an argument (ID_W_ESPECA). Now check for repeat
            tc = it.next();
            // A repeat marker directly after the spec makes the argument or option repeatable and
            // is consumed so that the caller's loop does not see it.
            if (tc.getType() == TchainType.ID_W_REPEAT)
            {
                ps.setRepeatable(true);
                tc = it.next();
            }

            return tc;
        }

        // The message uses the spec's name token, and the index points at that token in tcList.
        throw new JSException("Cannot determine if '" + tc.getText() + "' is an argument or an option", tcList, tcList.indexOf(tc));
    }

    /**
     * Creates one SwitchSpecification per value in default=. A value prefixed "NO_" yields a
     * switch that defaults to "false", and any other value yields one that defaults to "true".
     * Apart from help=, other keys in the spec are skipped.
     */
    static private Tchain myIDToSwitchSet(Tchain tc, ListIterator<Tchain> it, ArrayList<Tchain> tcList, TreeNode parent) throws JSException
    {
        SwitchSetSpecification bank = new SwitchSetSpecification();
        bank.setName(tc.getText());
        parent.add(bank);

        ListIterator<Tchain> it2 = tcList.listIterator(it.nextIndex());
        Tchain ch = it2.next();

        // read help= to get the help
        it2 = tcList.listIterator(it.nextIndex());
        // Each scan starts again at the shared iterator's position, so help= and default= can
        // appear in either order within the spec.
        ch = it2.next();
        // Only the first help= before ID_W_ESPECA is used.
        while (ch.getType() != TchainType.ID_W_ESPECA)
        {
            if (ch.getType() == TchainType.ID_W_KEY && ch.getText().equals("help="))
            {
                ch = it2.next();
                bank.setHelp(JSUtils.IDStripQuotes(whitespace.matcher(ch.getText()).replaceAll(" ")));
                break;
            }

            ch = it2.next();
        }

        // read the default=
        it2 = tcList.listIterator(it.nextIndex());
        ch = it2.next();
        while (ch.getType() != TchainType.ID_W_ESPECA)
        {
            if (ch.getType() == TchainType.ID_W_KEY && ch.getText().equals("default="))
            {
                ch = it2.next();
                // strip group, if any
                if (ch.getType() == TchainType.ID_W_GROUP) ch = it2.next();
                // Reads value tokens until the first non-value token, so default=(A NO_B) gives
                // switch A set to "true" and switch B set to "false".
                while (ch.getType() == TchainType.ID_W_VALUE)
                {
                    // substring(3) removes exactly the "NO_" prefix, leaving the bare switch name.
                    boolean set = !ch.getText().startsWith("NO_");
                    String name = set ? ch.getText() : ch.getText().substring(3);

                    // create a switch
                    SwitchSpecification sw = new SwitchSpecification();
                    bank.add(sw);

                    sw.setName(name);
                    sw.setDefaultValue(set ? "true" : "false");

                    ch = it2.next();
                }

                break;
            }

            ch = it2.next();
        }

        while (tc.getType() != TchainType.ID_W_ESPECA)
            tc = it.next();

        // Consumes the ID_W_ESPECA reached by the loop above and returns the token that follows it
        // to the caller's dispatch loop.
        tc = it.next();

        return tc;
    }

    /**
     * Parses a body procedure and its nested specs. The procedure is attached to parent only after
     * its children are read and any repeat marker is handled, so a repeated procedure enters the
     * tree as a table instead.
     */
    static private Tchain myIDToProcedure(Tchain tc, ListIterator<Tchain> it, ArrayList<Tchain> tcList, TreeNode parent) throws JSException
    {
        ProcedureBaseSpecification ps = new ProcedureSpecification();
        ps.setName(tc.getText());

        // The type is read by lookahead from a separate iterator. If no type= appears before
        // ID_W_ESPECP, type stays PT_NONE and is rejected below.
        ListIterator<Tchain> it2 = tcList.listIterator(it.nextIndex());
        Tchain ch = it2.next();
        IDProcType type = IDProcType.PT_NONE;
        while (ch.getType() != TchainType.ID_W_ESPECP)
        {
            if (ch.getType() == TchainType.ID_W_KEY && ch.getText().equals("type="))
            {
                ch = it2.next();
                // go to the next text value (the type)
                if (ch.getType() == TchainType.ID_W_GROUP) ch = it2.next();
                type = IDProcType.fromValue(ch.getText());
                break;
            }

            ch = it2.next();
        }

        // PT_TEMPLATE is accepted as a synonym, so after this step only PT_PARAMETER passes the
        // check.
        if (type == IDProcType.PT_TEMPLATE) type = IDProcType.PT_PARAMETER;
        switch (type)
        {
            case PT_PARAMETER:
                break;

            default:
                // The index comes from ch, the token where the lookahead stopped. That is either
                // the type value or the closing ID_W_ESPECP when no type was given.
                throw new JSException("Disallowed procedure type, " + type, tcList, tcList.indexOf(ch));
        }

        // handle the rest of the contents
        while (tc.getType() != TchainType.ID_W_ESPECP)
        {
            if (tc.getType() == TchainType.ID_W_KEY)
                switch (tc.getText())
                {
                    case "help=":
                        tc = it.next();
                        ps.setHelp(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                        break;

                    case "longname=":
                        tc = it.next();
                        ps.setLongname(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                        break;

                    case "class=":
                        tc = it.next();
                        // class= and repeats= update ps through a fresh iterator, and the loop
                        // here steps over their value tokens.
                        myIDToProcedureClass(tc, tcList.listIterator(it.nextIndex()), ps);
                        break;

                    case "repeats=":
                        tc = it.next();
                        myIDToRepeatConstraints(tc, tcList.listIterator(it.nextIndex()), ps);
                        break;
                }

            tc = it.next();
        }
        // Skips the ID_W_ESPECP that ends the header, so the body loop starts on the first nested
        // spec or on ID_W_EPROC.
        tc = it.next();

        // and now get all the contents
        while (tc.getType() != TchainType.ID_W_EPROC)
        {
            switch (tc.getType())
            {
                case ID_W_SPECP:
                    tc = myIDToProcedure(tc, it, tcList, ps);
                    break;

                case ID_W_SPECA:
                    tc = myIDToArgumentOrOption(tc, it, tcList, ps);
                    break;

                default:
                    throw new JSException("Unexpected text " + tc.getType() + " - " + tc.getText(), tcList, tcList.indexOf(tc));
            }
        }
        // a repeated procedure becomes a table
        tc = it.next();
        // The table copies the procedure's name, help, longname, required flag and repeat
        // constraints, and is marked repeatable.
        if (tc.getType() == TchainType.ID_W_REPEAT)
        {
            // need to transform the procedure into a table.
            TableSpecification ts = new TableSpecification();
            ts.setName(ps.getName());
            ts.setHelp(ps.getHelp());
            ts.setLongname(ps.getLongname());
            ts.setRequired(ps.isRequired());
            ts.setRepeatable(true);
            ts.setRepeatConstraints(ps.getRepeatConstraints());
            // Always takes child 0. The loop ends only because adding a child to ts detaches it
            // from ps, which shrinks ps's child count each time.
            while (ps.getChildCount() > 0)
                ts.add((TreeNode) ps.getChildAt(0));
            ps = ts;
            tc = it.next();
        }

        // procedure into parent
        parent.add(ps);

        // The returned token is the one after ID_W_EPROC, or after the repeat marker when there is
        // one.
        return tc;
    }

    // the optional procedures are treated as top-level procedures for initial processing
    // and are copied into their owners later
    static private Tchain myIDToOptionalProcedure(Tchain tc, ListIterator<Tchain> it, ArrayList<Tchain> tcList, TreeNode root, List<ProcedureBaseSpecification> optionals) throws JSException
    {
        // Parses the spec in the same way as myIDToProcedure. It requires type PT_OPTIONAL and
        // places the result in optionals instead of in the tree, where myCopyOptionalProcedures
        // later places copies of it.
        ProcedureBaseSpecification ps = new ProcedureSpecification();
        ps.setName(tc.getText());

        ListIterator<Tchain> it2 = tcList.listIterator(it.nextIndex());
        Tchain ch = it2.next();
        IDProcType type = IDProcType.PT_NONE;
        while (ch.getType() != TchainType.ID_W_ESPECP)
        {
            if (ch.getType() == TchainType.ID_W_KEY && ch.getText().equals("type="))
            {
                ch = it2.next();
                // go to the next text value (the type)
                if (ch.getType() == TchainType.ID_W_GROUP) ch = it2.next();
                type = IDProcType.fromValue(ch.getText());
                break;
            }

            ch = it2.next();
        }

        // PT_TEMPLATE is not mapped here, so only an explicit PT_OPTIONAL is accepted. Procedures
        // nested inside an optional go through myIDToProcedure and must be PT_PARAMETER or
        // PT_TEMPLATE.
        switch (type)
        {
            case PT_OPTIONAL:
                break;

            default:
                throw new JSException("Disallowed procedure type, " + type, tcList, tcList.indexOf(ch));
        }

        // handle the rest of the contents
        while (tc.getType() != TchainType.ID_W_ESPECP)
        {
            if (tc.getType() == TchainType.ID_W_KEY)
                switch (tc.getText())
                {
                    case "help=":
                        tc = it.next();
                        ps.setHelp(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                        break;

                    case "longname=":
                        tc = it.next();
                        ps.setLongname(JSUtils.IDStripQuotes(whitespace.matcher(tc.getText()).replaceAll(" ")));
                        break;

                    case "class=":
                        tc = it.next();
                        myIDToProcedureClass(tc, tcList.listIterator(it.nextIndex()), ps);
                        break;

                    case "repeats=":
                        tc = it.next();
                        myIDToRepeatConstraints(tc, tcList.listIterator(it.nextIndex()), ps);
                        break;
                }

            tc = it.next();
        }
        // Skips the ID_W_ESPECP that closes the header.
        tc = it.next();

        // and now get all the contents
        while (tc.getType() != TchainType.ID_W_EPROC)
        {
            switch (tc.getType())
            {
                case ID_W_SPECP:
                    tc = myIDToProcedure(tc, it, tcList, ps);
                    break;

                case ID_W_SPECA:
                    tc = myIDToArgumentOrOption(tc, it, tcList, ps);
                    break;

                default:
                    throw new JSException("Unexpected text " + tc.getType() + " - " + tc.getText(), tcList, tcList.indexOf(tc));
            }
        }
        // a repeated procedure becomes a table
        tc = it.next();
        // A repeated optional is turned into a table before it is stored, so every copy made later
        // is a table as well.
        if (tc.getType() == TchainType.ID_W_REPEAT)
        {
            // need to transform the procedure into a table.
            TableSpecification ts = new TableSpecification();
            ts.setName(ps.getName());
            ts.setHelp(ps.getHelp());
            ts.setLongname(ps.getLongname());
            ts.setRequired(ps.isRequired());
            ts.setRepeatable(true);
            ts.setRepeatConstraints(ps.getRepeatConstraints());
            while (ps.getChildCount() > 0)
                ts.add((TreeNode) ps.getChildAt(0));
            ps = ts;
            tc = it.next();
        }

        // optional procedure added to a separate List
        // for later insertion into the options that refer to them.
        optionals.add(ps);

        return tc;
    }


    /**
     * Reads buffer values from the shared iterator. Later values override earlier ones, so "input
     * noinput" leaves hasInput false. A value that IDProcBuffer.fromValue rejects with
     * IllegalArgumentException ends the list without error.
     */
    static private void myIDToModuleBuffers(Tchain tc, ListIterator<Tchain> it, ModuleSpecification ms)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();

        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            try
            {
                switch (IDProcBuffer.fromValue(tc.getText()))
                {
                    case PB_INPUT:
                        ms.setHasInput(true);
                        break;
                    case PB_OUTPUT:
                        ms.setHasOutput(true);
                        break;
                    case PB_NOINPUT:
                        ms.setHasInput(false);
                        break;
                    case PB_NOOUTPUT:
                        ms.setHasOutput(false);
                        break;
                }
            } catch (java.lang.IllegalArgumentException ex)
            {
                break;
            }
            tc = it.next();
        }
    }

    /**
     * Collects each value token, with quotes stripped, into a new list. A key with no values
     * yields an empty list.
     */
    static private AttributeList myIDToModuleAttributeNames(Tchain tc, ListIterator<Tchain> it)
    {
        AttributeList attributes = new AttributeList();

        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();

        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            // strip quotes if present
            attributes.add(JSUtils.IDStripQuotes(tc.getText()));
            tc = it.next();
        }

        return attributes;
    }

    /**
     * Adds every value, with quotes stripped, to the node's QED method list. Values from repeated
     * method= keys accumulate.
     */
    static private void myIDToMethod(Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            ps.getQEDMethods().add(JSUtils.IDStripQuotes(tc.getText()));
            tc = it.next();
        }

    }

    /**
     * Only the first value is used, so default=(3 4) stores "3". Setting a default also marks the
     * parameter as required.
     */
    static private void myIDToDefault(Tchain tc, ListIterator<Tchain> it, Defaultable def)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        boolean first = true;
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            if (first)
            {
                def.setDefaultValue(JSUtils.IDStripQuotes(tc.getText()));
                def.setHasDefault(true);
                def.setRequired(true);
                first = false;
            }
            tc = it.next();
        }
    }

    /**
     * Adds one range per value token, so range=(1:5 9) on an integer argument gives a low/high
     * range and a single-value range.
     */
    static private void myIDToRange(List<Tchain> tcList, Tchain tc, ListIterator<Tchain> it, Rangeable r, IDArgType type) throws JSException
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();

        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            // possibly quoted
            r.addRange(myIDToRangeValue(tc.getText(), r, type, tcList, tcList.indexOf(tc)));
            tc = it.next();
        }
    }

    /**
     * Numeric types split on ':'. "1:10" sets low 1 and high 10, ":10" sets only the high bound,
     * and text with no colon becomes a single value. Numeric bounds are kept as unparsed strings.
     */
    static private AbstractRange myIDToRangeValue(String str, Rangeable r, IDArgType type, List<Tchain> tcList, int index) throws JSException
    {
        switch (type)
        {
            case AT_INT:
            case AT_FLOAT:
            case AT_DOUBLE:
            case AT_INPUTLOOP:
            case AT_OUTPUTLOOP:
            case AT_INT64:
            {
                NumericRange range = new NumericRange((ArgumentSpecification) r);
                String[] lowhigh = str.split(":");
                if (lowhigh.length == 2)
                {
                    if (!lowhigh[0].isEmpty())
                        range.setLow(lowhigh[0]);
                    if (!lowhigh[1].isEmpty())
                        range.setHigh(lowhigh[1]);
                    range.setType(NumericRange.Type.LowHigh);
                }
                else
                {
                    range.setValue(str);
                    range.setType(NumericRange.Type.Value);
                }
                return range;
            }

            case AT_TEXT:
            case AT_OPTIONS:
            case AT_AUXBUFFER:
            case AT_ATTRIBUTENAME:
            {
                // Textual ranges store the value without its quotes. These are the texts that
                // myCopyOptionalProcedures compares with optional procedure names.
                TextualRange range = new TextualRange((ParameterSpecification) r);
                range.setText(JSUtils.IDStripQuotes(str));
                return range;
            }

            case AT_SWITCH:
                // switches get no range, only report it
                System.out.println("Switch " + ((ParameterSpecification) r).getName() + " has range " + str);
                // Returns null after printing to standard output, so no range object is created
                // for this value.
                return null;
            default:
                break;
        }

        // Types with no case above, such as AT_BOOLEAN, are reported with the index of the value
        // token in tcList.
        throw new JSException("Unknown argument type " + type, tcList, index);
    }

    /**
     * Returns at the first value that sets the required flag. The value is tried first as a
     * negated class and only then, in the catch, as a positive class.
     */
    static private void myIDToProcedureClass(Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            try
            {
                // A value that IDNotProcClass recognises but that is not PCNOT_REQUIRED matches no
                // case, so the loop moves to the next value without trying IDProcClass.
                IDNotProcClass val = IDNotProcClass.fromValue(tc.getText());
                switch (val)
                {
                    case PCNOT_REQUIRED:
                        ps.setRequired(false);
                        return;
                }
            } catch (IllegalArgumentException ex)
            {
                // If this lookup also throws, the exception leaves the method uncaught.
                IDProcClass val = IDProcClass.fromValue(tc.getText());
                switch (val)
                {
                    case PC_REQUIRED:
                        ps.setRequired(true);
                        return;
                }
            }
            tc = it.next();
        }
    }

    /**
     * Mirrors myIDToProcedureClass using the argument class enums. The first ACNOT_REQUIRED or
     * AC_REQUIRED value decides the required flag.
     */
    static private void myIDToArgumentClass(Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            try
            {
                IDNotArgClass val = IDNotArgClass.fromValue(tc.getText());
                switch (val)
                {
                    case ACNOT_REQUIRED:
                        ps.setRequired(false);
                        return;
                }
            } catch (IllegalArgumentException ex)
            {
                IDArgClass val = IDArgClass.fromValue(tc.getText());
                switch (val)
                {
                    case AC_REQUIRED:
                        ps.setRequired(true);
                        return;
                }
            }
            tc = it.next();
        }
    }

    /**
     * Reads "min:max" values, where '*' or an empty side leaves that bound unset. For example,
     * "1:*" sets only min 1 and "*:5" sets only max 5. A non-numeric bound throws
     * NumberFormatException.
     */
    static private void myIDToRepeatConstraints(Tchain tc, ListIterator<Tchain> it, ParameterSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            // A new RepeatConstraints object is attached for every value, so only the last value's
            // bounds survive. A value with no colon leaves both bounds unset.
            RepeatConstraints rc = new RepeatConstraints(ps);
            ps.setRepeatConstraints(rc);
            String[] minmax = tc.getText().split(":");
            if (minmax.length == 2)
            {
                if (!minmax[0].isEmpty() && !minmax[0].equals("*"))
                    rc.setMin(Integer.valueOf(minmax[0]));

                if (!minmax[1].isEmpty() && !minmax[1].equals("*"))
                    rc.setMax(Integer.valueOf(minmax[1]));
            }
            tc = it.next();
        }
    }

    /**
     * Uses the same "min:max" form as repeat constraints, so "0:32" sets the minimum length to 0
     * and the maximum to 32, and '*' leaves a side unset. Unlike repeat constraints, later values
     * only overwrite the bounds they set.
     */
    static private void myIDToArgumentLength(Tchain tc, ListIterator<Tchain> it, ArgumentSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            String[] minmax = tc.getText().split(":");
            if (minmax.length == 2)
            {
                if (!minmax[0].isEmpty() && !minmax[0].equals("*"))
                    ps.setMinimumLength(Integer.valueOf(minmax[0]));

                if (!minmax[1].isEmpty() && !minmax[1].equals("*"))
                    ps.setMaximumLength(Integer.valueOf(minmax[1]));
            }
            tc = it.next();
        }
    }

    /**
     * Each recognised value overwrites the previous one. An unrecognised value, or an enum
     * constant that myIDToOddOrEven cannot map, raises IllegalArgumentException, which stops the
     * loop quietly.
     */
    static private void myIDToArgumentOddOrEven(Tchain tc, ListIterator<Tchain> it, ArgumentSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            try
            {
                IDArgEvenOrOdd val = IDArgEvenOrOdd.fromValue(tc.getText());
                ps.setOddOrEven(myIDToOddOrEven(val));
            } catch (IllegalArgumentException ex)
            {
                break;
            }
            tc = it.next();
        }
    }

    /**
     * Throws IllegalArgumentException for any constant without a case, which the caller treats as
     * the end of the value list.
     */
    static private OddOrEven myIDToOddOrEven(IDArgEvenOrOdd eo)
    {
        switch (eo)
        {
            case AEO_ANY:
                return OddOrEven.any;
            case AEO_EVEN:
                return OddOrEven.even;
            case AEO_ODD:
                return OddOrEven.odd;
        }

        throw new IllegalArgumentException("Unsupported argument even or odd " + eo );
    }

    /**
     * Works like the even/odd reader: the last recognised order wins, and an unknown or unmapped
     * value ends the list.
     */
    static private void myIDToArgumentOrder(Tchain tc, ListIterator<Tchain> it, ArgumentSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            try
            {
                IDArgOrder val = IDArgOrder.fromValue(tc.getText());
                ps.setOrder(myIDToOrder(val));
            } catch (IllegalArgumentException ex)
            {
                break;
            }
            tc = it.next();
        }
    }

    /**
     * Each IDArgOrder constant handled here maps to the Order constant of the same meaning. Any
     * other constant throws, and the caller catches that.
     */
    static private Order myIDToOrder(IDArgOrder order)
    {
        switch (order)
        {
            case AO_GT: return Order.gt;
            case AO_GE: return Order.ge;
            case AO_LT: return Order.lt;
            case AO_LE: return Order.le;
            case AO_RANDOM: return Order.random;
        }

        throw new IllegalArgumentException("Unsupported argument order " + order);
    }

    /**
     * Works like the even/odd reader: the last recognised case wins, and an unknown or unmapped
     * value ends the list.
     */
    static private void myIDToArgumentCase(Tchain tc, ListIterator<Tchain> it, ArgumentSpecification ps)
    {
        if (tc.getType() == TchainType.ID_W_GROUP) tc = it.next();
        while (tc.getType() == TchainType.ID_W_VALUE)
        {
            try
            {
                IDArgCase val = IDArgCase.fromValue(tc.getText());
                ps.setTextualCase(myIDToTextCase(val));
            } catch (IllegalArgumentException ex)
            {
                break;
            }
            tc = it.next();
        }
    }

    /**
     * Maps to mixed, upper or lower text case. Other constants throw IllegalArgumentException,
     * which myIDToArgumentCase catches.
     */
    static private TextCase myIDToTextCase(IDArgCase caze)
    {
        switch (caze)
        {
            case AC_MIXED: return TextCase.mixed;
            case AC_UPPER: return TextCase.upper;
            case AC_LOWER: return TextCase.lower;
        }

        throw new IllegalArgumentException("Unsupported argument case " + caze);
    }

    /**
     * Called only for argument types other than AT_OPTIONS and AT_SWITCH, since
     * myIDToArgumentOrOption branches away for those two before reaching it.
     */
    static private Datatype myIDToArgumentType(IDArgType type)
    {
        switch (type)
        {
            case AT_INT:
                return Datatype.Int32;

            case AT_FLOAT:
                return Datatype.Float32;

            case AT_DOUBLE:
                return Datatype.Float64;

            case AT_INPUTLOOP:
                return Datatype.InputLoop;

            case AT_OUTPUTLOOP:
                return Datatype.OutputLoop;

            case AT_INT64:
                return Datatype.Int64;

            case AT_TEXT:
                return Datatype.String;

            case AT_AUXBUFFER:
                return Datatype.AuxBuffer;

            case AT_ATTRIBUTENAME:
                return Datatype.AttributeName;

            // Switches and booleans share the Boolean datatype.
            case AT_SWITCH:
            case AT_BOOLEAN:
                return Datatype.Boolean;

            case AT_DATASETNAME:
                return Datatype.DatasetName;

        }

        // Reached by AT_OPTIONS and any constant without a case. The exception propagates through
        // myIDToArgumentOrOption to the loader.
        throw new IllegalArgumentException("Unsupported argument type " + type);
    }
}
