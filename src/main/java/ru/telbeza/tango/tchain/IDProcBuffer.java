/*
 * Maps buffer words to constants. Input and output each have a positive form and a "no"-prefixed
 * negative form.
 */
package ru.telbeza.tango.tchain;

public enum IDProcBuffer {

    PB_INPUT("input"),
    PB_OUTPUT("output"),
    PB_NOINPUT("noinput"),
    PB_NOOUTPUT("nooutput");
    private final String value;

    IDProcBuffer(String v) {
        value = v;
    }

    /**
     * Compares the input exactly, so "noinput" gives PB_NOINPUT. Unknown text, or null, throws an
     * IllegalArgumentException.
     */
    public static IDProcBuffer fromValue(String v) {
        for (IDProcBuffer c: IDProcBuffer.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
