/*
 * Stand-in for ru.cluster.dict.DtParameter of the PVR JobEditor dictionary, which no registry serves:
 * a parameter of a group, with the rectangle of its input field and a default value.
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

public abstract class DtParameter extends DtDrawObject {
    @XmlAttribute
    private Rectangle fieldRectangle;
    @XmlAttribute
    String defaultValue;

    DtParameter() {
    }

    /** Makes a parameter of the group. */
    DtParameter(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle) {
        super(id, code, rectangle);
        this.fieldRectangle = fieldRectangle;
        parent.getChildren().add(this);
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
