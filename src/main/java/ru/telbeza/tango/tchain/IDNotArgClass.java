/*
 * Maps the negated argument class words to constants. Apart from the shared "None" entry, each is
 * an IDArgClass word prefixed with "not".
 */
package ru.telbeza.tango.tchain;

public enum IDNotArgClass {

    ACNOT_NONE("None"),
    ACNOT_REPEATABLE("notrepeatable"),
    ACNOT_REQUIRED("notrequired"),
    ACNOT_VALUE("notvalue"),
    ACNOT_PROCEDURE("notprocedure"),
    ACNOT_BRIEF("notbrief");
    private final String value;

    IDNotArgClass(String v) {
        value = v;
    }

    /**
     * Exact, case-sensitive scan: "notvalue" gives ACNOT_VALUE. Text that matches nothing, null
     * included, throws an IllegalArgumentException.
     */
    public static IDNotArgClass fromValue(String v) {
        for (IDNotArgClass c: IDNotArgClass.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
