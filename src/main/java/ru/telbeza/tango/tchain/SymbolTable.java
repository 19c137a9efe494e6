/*
 * Keeps named symbols in a hash map keyed by name, where a symbol can be added, looked up and
 * listed. A deleted entry stays in the map and can be brought back by adding the same name again.
 */
package ru.telbeza.tango.tchain;

import java.util.HashMap;
import java.util.Map;

public class SymbolTable {
    private final Map<String, JSSymbol> table;

    public SymbolTable() {
        table = new HashMap<String, JSSymbol>();
    }

    /**
     * FT_UNDEFINED is refused before any lookup. A new name is stored as a fresh JSSymbol, and a
     * live duplicate name throws a JSException.
     */
    public void addSymbol(String symb, SymbolType type) throws JSException {
        if (type == SymbolType.FT_UNDEFINED) {
            throw new JSException("Unknown type");
        }

        JSSymbol usymb = table.get(symb);
        if (usymb == null) {
            usymb = new JSSymbol(symb, type);
            table.put(symb, usymb);
        } else if (usymb.getState() == JSSymbol.State.DELETED) {
            usymb.setState(JSSymbol.State.ALIVE);
            usymb.setType(type);
        } else {
            throw new JSException("symbol: " + symb + " already exists in symbol table");
        }
    }

    /**
     * Returns null for an unknown name. Entries in the DELETED state are returned too, so callers
     * must check the state themselves.
     */
    public JSSymbol getSymbol(String str) {
        return table.get(str);
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        // Iterates in HashMap order, so the order of lines is unspecified and may differ from
        // insertion order.
        for (JSSymbol symb : table.values()) {
            buff.append(symb.toString()).append("\n");
        }
        return buff.toString();
    }
}
