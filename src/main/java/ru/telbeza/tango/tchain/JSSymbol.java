/*
 * A named symbol with a changeable type, a state that starts at ALIVE, and a list of values. Each
 * set…Value call appends to the list instead of replacing it, so toString shows every value set,
 * in order.
 */
package ru.telbeza.tango.tchain;

import java.util.ArrayList;
import java.util.List;

public class JSSymbol {
    public enum State {
        ALIVE, DELETED
    }

    private final String name;
    private SymbolType type;
    private State state;
    /**
     * Holds boxed Integer, Float, Double or String values, which may be mixed.
     */
    private final List<Object> values;

    public JSSymbol(String name, SymbolType type) {
        this.name = name;
        this.type = type;
        this.state = State.ALIVE;
        this.values = new ArrayList<Object>();
    }

    public State getState() {
        return state;
    }

    /**
     * Setting the state to DELETED leaves the stored values as they are.
     */
    public void setState(State state) {
        this.state = state;
    }

    public void setType(SymbolType type) {
        this.type = type;
    }

    public void setIntValue(int value) {
        values.add(value);
    }

    public void setFloatValue(float value) {
        values.add(value);
    }

    public void setDoubleValue(double value) {
        values.add(value);
    }

    public void setStringValue(String value) {
        values.add(value);
    }

    @Override
    public String toString() {
        return name + " : " + type + " = " + values;
    }
}
