package ru.telbeza.tango.modspec;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Set;
import java.util.TreeSet;

import ru.telbeza.tango.remote.RemoteUtils;

/**
 * Reads the module-to-category mapping from a CSV file that has a header line followed by rows of
 * module name and category.
 */
public class ModuleCategory {
    static String qedHost = "catalog.example";
    static String qedFile = "/components/com_docinfo/api/php";
    static String qedQuery = "?action=getModuleDetail";

    public static URL getCategoriesFile() {

        String vrel = null;
        try {
            // getenv can throw when a security manager denies access, and that case is handled
            // like an unset VREL.
            vrel = System.getenv("VREL");
        } catch (AccessControlException e) {
        }
        if (vrel == null || vrel.isEmpty()) {
            vrel = "/vega/1/rel";
        }

        // check categories file (local or remote)
        URL url = RemoteUtils.buildFileURL(vrel + "/SystemFiles/ModuleCategories.csv");
        // The remote query URL is used when the file under VREL does not exist; a malformed remote
        // URL leaves the local URL in place.
        if (!RemoteUtils.exists(url)) {
            try {
                url = new URL("http", qedHost, qedFile + qedQuery);
            } catch (MalformedURLException e) {
            }
        }

        return url;
    }

    /**
     * Gets the module categories from the categories file.
     *
     * @return module categories (null if error)
     */
    public static Object[] getCategories() {

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getCategoriesFile().openStream()))) {

            // Load the module categories Module Name,Module Category
            // Use set collection to avoid duplicate categories
            Set<String> categories = new TreeSet<String>();
            CSVReader csvreader = new CSVReader(reader);

            csvreader.readNext(); // skip header line

            String[] values;
            while ((values = csvreader.readNext()) != null) {
                // Rows marked "undefined" are left out, so that value never appears as a category.
                if (!values[1].equals("undefined"))
                    categories.add(values[1]);
            }

            // Create the result array; the first entry stays null as the "none" value
            Object[] results = new Object[categories.size()+1];
            // The TreeSet gives sorted, distinct entries: for example, rows B, A, A give [null, A,
            // B].
            System.arraycopy(categories.toArray(), 0, results, 1, categories.size());
            return results;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks for the module category for a given module name.
     *
     * @param module module name
     * @return module category (or null if error)
     */
    public static String getModuleCategory(String module) {

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getCategoriesFile().openStream()))) {

            // Load the module categories Module Name,Module Category
            CSVReader csvreader = new CSVReader(reader);

            csvreader.readNext(); // skip header line

            String[] values;
            while ((values = csvreader.readNext()) != null) {
                // The first matching row wins, and later rows for the same module are ignored.
                if (values[0].equals(module)) {
                    if (values[1].equals("undefined"))
                        return null;
                    else
                        return values[1];
                }
            }

            // Null covers three cases that callers cannot tell apart: the module is not listed, it
            // is listed as "undefined", or the read failed.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
