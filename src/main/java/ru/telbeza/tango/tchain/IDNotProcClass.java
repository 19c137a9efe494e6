/*
 * Maps procedure class negations to constants. These are the "not"-prefixed counterparts of
 * IDProcClass's repeatable and required words.
 */
package ru.telbeza.tango.tchain;

public enum IDNotProcClass {

    PCNOT_NONE("None"),
    PCNOT_REPEATABLE("notrepeatable"),
    PCNOT_REQUIRED("notrequired");
    private final String value;

    IDNotProcClass(String v) {
        value = v;
    }

    /**
     * Returns the constant whose word equals the input exactly; otherwise it throws an
     * IllegalArgumentException naming the input.
     */
    public static IDNotProcClass fromValue(String v) {
        for (IDNotProcClass c: IDNotProcClass.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
