/*
 * Maps the words mixed, upper and lower to constants; the text must match exactly, including case.
 */
package ru.telbeza.tango.tchain;

public enum IDArgCase {

    AC_MIXED("mixed"),
    AC_UPPER("upper"),
    AC_LOWER("lower");
    private final String value;

    IDArgCase(String v) {
        value = v;
    }

    /**
     * Scans the constants in order. A word that matches none of them, or a null input, ends in an
     * IllegalArgumentException.
     */
    public static IDArgCase fromValue(String v) {
        for (IDArgCase c: IDArgCase.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
