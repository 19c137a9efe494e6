/*
 * Stand-in for ru.cluster.dict.DtParText of the PVR JobEditor dictionary, which no registry serves:
 * a text of limited length.
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

public class DtParText extends DtParameter {
    @XmlAttribute
    private int maxLength;

    DtParText() {
    }

    public DtParText(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle, int maxLength) {
        super(parent, id, code, rectangle, fieldRectangle);
        this.maxLength = maxLength;
    }

    @Override
    void checkSelf(DtErrorCheckListener listener) {
        if (defaultValue != null && defaultValue.length() > maxLength)
            report(listener, DtErrorType.TEXT_TOO_LONG);
    }
}
