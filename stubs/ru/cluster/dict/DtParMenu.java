/*
 * Stand-in for ru.cluster.dict.DtParMenu of the PVR JobEditor dictionary, which no registry serves:
 * a menu of items; it starts with one blank item, and its default value is an item id.
 */
package ru.cluster.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class DtParMenu extends DtParameter {
    @XmlElement(name = "Item")
    private final List<DtParMenuItem> items = new ArrayList<DtParMenuItem>();

    DtParMenu() {
    }

    public DtParMenu(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle) {
        super(parent, id, code, rectangle, fieldRectangle);
        new DtParMenuItem(this, id + ".0", null); // the blank item; its id is a guess
    }

    public List<DtParMenuItem> getItems() {
        return items;
    }

    @Override
    void checkSelf(DtErrorCheckListener listener) {
        if (items.isEmpty())
            report(listener, DtErrorType.MENU_WITHOUT_ITEMS);
    }

    @Override
    List<DtParMenuItem> members() {
        return items;
    }
}
