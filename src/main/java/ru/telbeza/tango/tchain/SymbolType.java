/*
 * Lists the symbol types, each with a display label that toString returns; the labels starting
 * with P- belong to the matching P variants.
 */
package ru.telbeza.tango.tchain;

public enum SymbolType {
    FT_UNDEFINED("Undefined"),
    FT_INT("Integer"),
    FT_INTP("P-Integer"),
    FT_FLOAT("Float"),
    FT_FLOATP("P-Float"),
    FT_DOUBLE("Double"),
    FT_DOUBLEP("P-Double"),
    FT_TEXT("Text"),
    FT_TEXTP("P-Text");

    private final String msg;

    private SymbolType(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the label rather than the constant name, so FT_INTP prints as "P-Integer".
     */
    @Override
    public String toString() {
        return msg;
    }
}
