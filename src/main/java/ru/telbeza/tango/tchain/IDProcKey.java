/*
 * Maps procedure key prefixes to constants. As with IDArgKey, each real key includes its trailing
 * '=' and the none entry is "None.".
 */
package ru.telbeza.tango.tchain;

public enum IDProcKey {

    PK_NONE("None."),
    PK_TYPE("type="),
    PK_CLASS("class="),
    PK_TITLE("title="),
    PK_HELP("help="),
    PK_RETURN("return="),
    PK_BUFFERS("buffers="),
    PK_LONGNAME("longname="),
    PK_USES("uses="),
    PK_CREATES("creates="),
    PK_REPEATS("repeats=");
    private final String value;

    IDProcKey(String v) {
        value = v;
    }

    /**
     * Callers must pass the text with its '=': "uses=" returns PK_USES, while "uses" throws an
     * IllegalArgumentException.
     */
    public static IDProcKey fromValue(String v) {
        for (IDProcKey c: IDProcKey.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
