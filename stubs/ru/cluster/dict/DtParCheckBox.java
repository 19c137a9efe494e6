/*
 * Stand-in for ru.cluster.dict.DtParCheckBox of the PVR JobEditor dictionary, which no registry serves:
 * a check box of a group (a parameter: a guess).
 */
package ru.cluster.dict;

import java.awt.Rectangle;

public class DtParCheckBox extends DtParameter {
    DtParCheckBox() {
    }

    public DtParCheckBox(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle) {
        super(parent, id, code, rectangle, fieldRectangle);
    }
}
