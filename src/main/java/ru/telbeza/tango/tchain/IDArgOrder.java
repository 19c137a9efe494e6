/*
 * Maps ordering words to constants: four comparison forms (gt, ge, lt, le) plus random.
 */
package ru.telbeza.tango.tchain;

public enum IDArgOrder {

    AO_GT("gt"),
    AO_GE("ge"),
    AO_LT("lt"),
    AO_LE("le"),
    AO_RANDOM("random");
    private final String value;

    IDArgOrder(String v) {
        value = v;
    }

    /**
     * Compares the text exactly against each stored word. Anything else, null included, throws an
     * IllegalArgumentException.
     */
    public static IDArgOrder fromValue(String v) {
        for (IDArgOrder c: IDArgOrder.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
