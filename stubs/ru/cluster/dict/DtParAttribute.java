/*
 * Stand-in for ru.cluster.dict.DtParAttribute of the PVR JobEditor dictionary, which no registry serves:
 * the name of a buffer attribute.
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

public class DtParAttribute extends DtParameter {
    public enum AttributeType {
        EDITABLE
    }

    @XmlAttribute
    private AttributeType attributeType;

    DtParAttribute() {
    }

    public DtParAttribute(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle, AttributeType attributeType) {
        super(parent, id, code, rectangle, fieldRectangle);
        this.attributeType = attributeType;
    }
}
