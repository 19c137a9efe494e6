/*
 * Maps procedure class words to constants: "None", with a capital, plus repeatable and required.
 */
package ru.telbeza.tango.tchain;

public enum IDProcClass {

    PC_NONE("None"),
    PC_REPEATABLE("repeatable"),
    PC_REQUIRED("required");
    private final String value;

    IDProcClass(String v) {
        value = v;
    }

    /**
     * Exact, case-sensitive lookup over all constants. A failed lookup throws an
     * IllegalArgumentException with the input as its message.
     */
    public static IDProcClass fromValue(String v) {
        for (IDProcClass c: IDProcClass.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
