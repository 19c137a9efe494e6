/*
 * Maps procedure type words to constants. PT_NONE is spelled "None" with a capital; the other six
 * words are lowercase.
 */
package ru.telbeza.tango.tchain;

public enum IDProcType {

    PT_NONE("None"),
    PT_PROCESS("process"),
    PT_TEMPLATE("template"),
    PT_FORMAT("format"),
    PT_IMMEDIATE("immediate"),
    PT_PARAMETER("parameter"),
    PT_OPTIONAL("optional");
    private final String value;

    IDProcType(String v) {
        value = v;
    }

    /**
     * Scans the constants in declaration order for an exact match. Unmatched or null input throws
     * an IllegalArgumentException.
     */
    public static IDProcType fromValue(String v) {
        for (IDProcType c: IDProcType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
