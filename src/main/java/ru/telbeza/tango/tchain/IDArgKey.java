/*
 * Maps argument key prefixes to constants. Each real key keeps its trailing '=' as part of its
 * text, while AK_NONE uses "None." instead.
 */
package ru.telbeza.tango.tchain;

public enum IDArgKey {

    AK_NONE("None."),
    AK_TYPE("type="),
    AK_CLASS("class="),
    AK_HELP("help="),
    AK_RANGE("range="),
    AK_DEFAULT("default="),
    AK_METHOD("method="),
    AK_LONGNAME("longname="),
    AK_EVENORODD("evenorodd="),
    AK_REPEATS("repeats="),
    AK_ORDER("order="),
    AK_UNITS("units="),
    AK_LENGTH("length="),
    AK_CASE("case=");
    private final String value;

    IDArgKey(String v) {
        value = v;
    }

    /**
     * The lookup text must include the '=': "range=" returns AK_RANGE, but "range" or "range ="
     * throws an IllegalArgumentException.
     */
    public static IDArgKey fromValue(String v) {
        for (IDArgKey c: IDArgKey.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
