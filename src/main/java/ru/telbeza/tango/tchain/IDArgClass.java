/*
 * Maps argument class words to constants. The none entry is spelled with a capital, so "None"
 * resolves to AC_NONE and "none" does not.
 */
package ru.telbeza.tango.tchain;

public enum IDArgClass {

    AC_NONE("None"),
    AC_REPEATABLE("repeatable"),
    AC_REQUIRED("required"),
    AC_VALUE("value"),
    AC_PROCEDURE("procedure"),
    AC_BRIEF("brief");
    private final String value;

    IDArgClass(String v) {
        value = v;
    }

    /**
     * Does an exact, case-sensitive linear scan. Any unmatched text, or null, throws an
     * IllegalArgumentException carrying the input.
     */
    public static IDArgClass fromValue(String v) {
        for (IDArgClass c: IDArgClass.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
