/*
 * Maps argument type words to constants. All are lowercase except AT_DEFAULT, whose word is
 * "Default", so lookups must keep that capital.
 */
package ru.telbeza.tango.tchain;

public enum IDArgType {

    AT_DEFAULT("Default"),
    AT_INT("int"),
    AT_FLOAT("float"),
    AT_DOUBLE("double"),
    AT_TEXT("text"),
    AT_SWITCH("switch"),
    AT_FORMAT("format"),
    AT_PROCESS("process"),
    AT_OPTIONS("options"),
    AT_AUXBUFFER("auxbuffer"),
    AT_INPUTLOOP("inputloop"),
    AT_OUTPUTLOOP("outputloop"),
    AT_ATTRIBUTENAME("attributename"),
    AT_BOOLEAN("boolean"),
    AT_INT64("int64"),
    AT_DATASETNAME("datasetname");
    private final String value;

    IDArgType(String v) {
        value = v;
    }

    /**
     * Walks all sixteen constants in declaration order and returns the first exact match. An
     * unknown type word, such as "long", throws an IllegalArgumentException with that word as its
     * message.
     */
    public static IDArgType fromValue(String v) {
        for (IDArgType c: IDArgType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
