/*
 * Stand-in for ru.cluster.dict.DtParMenuItem of the PVR JobEditor dictionary, which no registry serves:
 * an item of a menu.
 */
package ru.cluster.dict;

public class DtParMenuItem extends DtObject {
    DtParMenuItem() {
    }

    /** Makes an item of the menu. */
    public DtParMenuItem(DtParMenu menu, String id, DtGSLCode code) {
        super(id, code);
        menu.getItems().add(this);
    }
}
