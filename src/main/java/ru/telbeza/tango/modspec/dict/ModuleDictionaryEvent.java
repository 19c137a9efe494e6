/*
 * Carries a notification from a ModuleDictionary: the event kind, Refreshed or Validated, plus an
 * untyped payload whose meaning is left to the code that fires it.
 */
package ru.telbeza.tango.modspec.dict;

import java.util.EventObject;

public class ModuleDictionaryEvent extends EventObject {

    private final Type myType;
    private final Object myData;

    public enum Type {
        Refreshed,
        Validated
    }

    /**
     * Create a dictionary event.
     */
    public ModuleDictionaryEvent(ModuleDictionary source, Type type, Object data) {
        super(source);
        myType = type;
        myData = data;
    }

    public Type getType() {
        return myType;
    }

    public Object getData() {
        return myData;
    }

    @Override
    public String toString() {
        // EventObject rejects a null source, so getSource() is safe here; a null type or data
        // simply prints as "null".
        return getSource().toString() + " " + getType() + " " + getData();
    }
}
