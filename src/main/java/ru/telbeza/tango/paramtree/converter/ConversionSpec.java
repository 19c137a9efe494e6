/*
 * Holds a source module name, a target module name and an ordered list of name pairs built from a
 * two-column string array. All three are fixed at construction and read back through getters.
 */
package ru.telbeza.tango.paramtree.converter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversionSpec {
    private final String myFromModuleName;
    private final String myToModuleName;
    private final List<Map.Entry<String, String>> myConversions;
    
    ConversionSpec (String from, String to, String[][] conversions) {
	myFromModuleName = from;
	myToModuleName = to;
	myConversions = new ArrayList<Map.Entry<String, String>>(conversions.length);
	// Each row gives its first two strings as key and value, kept in row order. A row shorter than
	// two throws ArrayIndexOutOfBoundsException, and extra columns are ignored.
	for (String[] conv : conversions)
	    myConversions.add(new AbstractMap.SimpleEntry(conv[0], conv[1]));
    }

    /**
     * @return the myFromModuleName
     */
    public String getFromModuleName() {
	return myFromModuleName;
    }

    /**
     * @return the myToModuleName
     */
    public String getToModuleName() {
	return myToModuleName;
    }

    /**
     * @return the myConversions
     */
    public List<Map.Entry<String, String>> getConversions() {
	// Hands out the internal ArrayList itself, so a caller that modifies it changes this spec.
	return myConversions;
    }
    
}
