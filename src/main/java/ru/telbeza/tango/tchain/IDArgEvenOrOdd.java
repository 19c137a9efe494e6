/*
 * Maps the words any, even and odd to parity constants, so a parsed word becomes a typed value.
 */
package ru.telbeza.tango.tchain;

public enum IDArgEvenOrOdd {

    AEO_ANY("any"),
    AEO_EVEN("even"),
    AEO_ODD("odd");
    private final String value;

    IDArgEvenOrOdd(String v) {
        value = v;
    }

    /**
     * Matches exactly and case-sensitively; for example "Even" throws an IllegalArgumentException
     * rather than returning AEO_EVEN.
     */
    public static IDArgEvenOrOdd fromValue(String v) {
        for (IDArgEvenOrOdd c: IDArgEvenOrOdd.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
