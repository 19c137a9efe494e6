/*
 * Runs GCTModuleChecker over modules that GCTModuleSpecConverter builds from test specs, and
 * compares the text of each error. The check helper chains the converter test's convert with the
 * checker, so a fault spec must get through conversion before its errors can be asserted. One test
 * expects an exact, ordered error list; the other expects no errors in three coding modes.
 */
package ru.telbeza.converter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GCTModuleCheckerTest
{
    /**
     * The arguments pass straight to GCTModuleSpecConverterTest.convert. Each error becomes its
     * toString form, in the checker's order, so the assertions compare path, message and code
     * together.
     */
    static List<String> check(String spec, String module, boolean wrapper, boolean lowerCase, boolean suppressTop) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        for (GCTModuleError error : GCTModuleChecker.check(GCTModuleSpecConverterTest.convert(spec, module, wrapper, lowerCase, suppressTop)))
            lines.add(error.toString());
        return lines;
    }

    @Test
    public void reportsEachFaultWithItsPathAndCode() throws Exception
    {
        // List equality checks order as well as content. "ABC" has three characters, which yields
        // the first, module-level error.
        assertEquals(Arrays.asList(
                "Module \"ABC\" : Module id is not 5 characters long",
                "Option \"Demo\" / Group \"Parameters\" / Value \"span\" : Minimum value exceeds maximum value \\N\\C33SPAN=#,",
                "Option \"Demo\" / Group \"Parameters\" / Value \"size\" : Default value is outside the limits \\N\\C33SIZE=#,",
                "Option \"Demo\" / Group \"Parameters\" / Value \"step\" : Default value is not odd or even as the value's type requires \\N\\C33STEP=#,",
                "Option \"Demo\" / Group \"Parameters\" / Value \"gain\" : Limit or default is not a number of the value's type \\N\\C33GAIN=#,",
                "Option \"Demo\" / Group \"Parameters\" / Text \"tag\" : Default text is longer than the maximum length \\N\\C33TAG=\"#\",",
                "Option \"Demo\" / Group \"Parameters\" / Menu \"mode\" : Menu has no items \\N\\C33MODE=#",
                "Option \"Demo\" / Group \"Parameters\" / Group \"rows\" : Minimum occurrences exceed maximum occurrences (#)"),
                check("faults.id", "ABC", false, false, false));
    }

    @Test
    public void acceptsWhatTheConverterWritesByDesign() throws Exception
    {
        // blank menu items, groups without code, alternative codes, code fragments that balance only together
        assertEquals(Collections.emptyList(), check("full.id", "ABCDE", false, false, false));
        // Wrapped mode with lower case here, then the top group suppressed below; each must also
        // give no errors.
        assertEquals(Collections.emptyList(), check("full.id", "ABCDE", true, true, false));
        assertEquals(Collections.emptyList(), check("full.id", "ABCDE", false, false, true));
    }
}
