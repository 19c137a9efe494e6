/*
 * Checks the dictionary objects GCTModuleSpecConverter builds from a module specification: the
 * kind, name and main code of each object, the items of menus and the relations of the option.
 * convert loads a spec from the converter resources and converts it with a fixed option name and
 * level. describe and child turn the result into strings and lookups that the assertions compare.
 * The tests cover a full spec in the plain mode, the top group under the other coding modes, and
 * arguments the converter leaves out.
 */
package ru.telbeza.converter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.cluster.dict.DtDrawObject;
import ru.cluster.dict.DtGroup;
import ru.cluster.dict.DtModule;
import ru.cluster.dict.DtObject;
import ru.cluster.dict.DtOption;
import ru.cluster.dict.DtParMenu;
import ru.cluster.dict.DtParMenuItem;
import ru.cluster.dict.DtRelation;
import ru.cluster.util.DictionaryUtils;
import ru.telbeza.tango.modspec.ModuleSpecification;

public class GCTModuleSpecConverterTest
{
    /**
     * The spec name resolves through PVRConverterTest.spec, and "Demo" and "STD" are passed as
     * fixed values while the flags select the coding mode. Every test here and in
     * GCTModuleCheckerTest uses this one entry point.
     */
    static DtModule convert(String spec, String module, boolean wrapper, boolean lowerCase, boolean suppressTop) throws Exception
    {
        return GCTModuleSpecConverter.convertModule(ModuleSpecification.loadSpecification(PVRConverterTest.spec(spec)),
                module, "Demo", "STD", wrapper, false, lowerCase, suppressTop, 31);
    }

    /** "type name: main code" of each object. */
    static List<String> describe(List<? extends DtObject> objects)
    {
        // Only the first code is read, so an object without codes shows null. For example, the
        // blank menu item with an empty name gives "Menu item : null".
        List<String> lines = new ArrayList<String>();
        for (DtObject o : objects)
            lines.add(DictionaryUtils.getTypeOfDtObject(o) + " " + o.getName() + ": " + (o.getCodes().isEmpty() ? null : o.getCodes().get(0).getValue()));
        return lines;
    }

    static DtObject child(DtGroup group, String name)
    {
        for (DtDrawObject o : group.getChildren())
            if (o.getName().equals(name))
                return o;
        // Only direct children are searched, by exact name. Failing with the missing name in the
        // message shows which child the converter did not produce.
        throw new AssertionError(name);
    }

    @Test
    public void eachKindOfParameterBecomesItsDictionaryObject() throws Exception
    {
        DtModule module = convert("full.id", "ABCDE", false, false, false);
        DtOption option = module.getOptions().get(0);
        DtGroup top = option.getGroups().get(0);
        // The option has a single group, the top group, and every parameter below is its direct
        // child.
        assertEquals(Arrays.asList("Group Parameters: \\N\\C31TPARAMS=(#)"), describe(option.getGroups()));
        // The list is compared in order, so a change in how the converter orders children fails
        // here. flags and do each become two menus whose codes open and close one bracket between
        // them.
        assertEquals(Arrays.asList(
                "Value count: \\N\\C33COUNT=#,",
                "Value scale: \\N\\C33SCALE=#,",
                "Text label: \\N\\C33LABEL=\"#\",",
                "Menu kind: \\N\\C33KIND=#,",
                "Menu shade: \\N\\C33SHADE=#,",
                "Menu flags_verbose: \\N\\C33FLAGS=(#,",
                "Menu flags_fast: #),",
                "Menu do_sort: \\N\\C33DO=(#,",
                "Menu do_trim: #),",
                "Menu quiet: \\N\\C33QUIET=#,",
                "Menu method: \\N\\C33METHOD=#",
                "Group linear: (#),",
                "Group cubic: (#),",
                "Attribute attr: \\N\\C33ATTR=#,",
                "Data base data: \\N\\C33DATA=#,",
                "Call loop loop: \\N\\C33LOOP=#,",
                "Aux buffer ib2: IB2=#,",
                "Check box mute: \\N\\C33MUTE",
                "Group mute: (#),",
                "Check box points: \\N\\C33POINTS",
                "Group points: (#)"), describe(top.getChildren()));

        // lists and options: a blank first item only without a default; an option's items are its optional procedures
        assertEquals(Arrays.asList("Menu item : null", "Menu item light: light", "Menu item dark: dark"),
                describe(((DtParMenu) child(top, "shade")).getItems()));
        assertEquals(Arrays.asList("Menu item near: near", "Menu item far: far"), describe(((DtParMenu) child(top, "kind")).getItems()));
        assertEquals(Arrays.asList("Menu item linear: LINEAR", "Menu item cubic: CUBIC"), describe(((DtParMenu) child(top, "method")).getItems()));
        assertEquals(Arrays.asList("Value order: \\N\\C35ORDER=#,"), describe(((DtGroup) child(top, "linear")).getChildren()));

        // Each relation becomes its type followed by the kind and name of each member, in order,
        // e.g. "GREATER Value count".
        List<String> relations = new ArrayList<String>();
        for (DtRelation r : option.getRelations())
        {
            StringBuilder s = new StringBuilder(r.getType().toString());
            for (DtObject member : r.getMembers())
                s.append(" ").append(DictionaryUtils.getTypeOfDtObject(member)).append(" ").append(member.getName());
            relations.add(s.toString());
        }
        assertEquals(Arrays.asList(
                "GREATER Value count",
                "ALL Menu flags_verbose Menu flags_fast",
                "ALL Menu do_sort",
                "INVERSION DEPENDENCY Menu item linear Group linear",
                "INVERSION DEPENDENCY Menu item cubic Group cubic",
                "ALL Menu method",
                "INVERSION DEPENDENCY Check box mute Group mute",
                "ALL OR NONE Check box mute Group mute",
                "ALL Value top",
                "INVERSION DEPENDENCY Check box points Group points",
                "ALL OR NONE Check box points Group points",
                "ALL Value x"), relations);
    }

    @Test
    public void topGroupFollowsTheCodingMode() throws Exception
    {
        DtModule wrapped = convert("full.id", "ABCDE", true, true, false);
        DtGroup top = wrapped.getOptions().get(0).getGroups().get(0);
        // Wrapped mode with lower case writes lower-case names into the top group's code and the
        // children's codes.
        assertEquals("Group Parameters: \\N\\C31demo(#)", describe(Arrays.asList(top)).get(0));
        assertEquals("Value count: \\N\\C33count=#,", describe(top.getChildren()).get(0));

        // With the top group suppressed, the option's own name heads the group, and the asserted
        // child code differs from the plain mode only in its prefix.
        DtModule suppressed = convert("full.id", "ABCDE", false, false, true);
        top = suppressed.getOptions().get(0).getGroups().get(0);
        assertEquals("Group Demo: \\N\\C31#", describe(Arrays.asList(top)).get(0));
        assertEquals("Value count: \\N\\C31COUNT=#,", describe(top.getChildren()).get(0));

        // MXCTL: the _matrix procedure is the option's group, in lower case, without a top group
        DtModule mxctl = convert("mxctl.id", "MXCTL", false, false, false);
        top = mxctl.getOptions().get(0).getGroups().get(0);
        assertEquals("Group _matrix: \\N\\C31_matrix(#)", describe(Arrays.asList(top)).get(0));
        assertEquals(Arrays.asList("Value rows: \\N\\C33rows=#,"), describe(top.getChildren()));
    }

    @Test
    public void argumentsOfATypeWithoutAParameterAreLeftOut() throws Exception
    {
        // Of the parameters in store.xml only count remains among the group's children, and a
        // single relation is left.
        DtModule module = convert("store.xml", "ABCDE", false, false, false);
        DtOption option = module.getOptions().get(0);
        assertEquals(Arrays.asList("Value count: \\N\\C33COUNT=#,"), describe(option.getGroups().get(0).getChildren()));
        assertEquals(1, option.getRelations().size());
    }
}
