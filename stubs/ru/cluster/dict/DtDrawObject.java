/*
 * Stand-in for ru.cluster.dict.DtDrawObject of the PVR JobEditor dictionary, which no registry serves:
 * a dictionary object drawn in a rectangle, kept by reference (callers grow it after construction).
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

public abstract class DtDrawObject extends DtObject {
    @XmlAttribute
    private Rectangle rectangle;

    DtDrawObject() {
    }

    DtDrawObject(String id, DtGSLCode code, Rectangle rectangle) {
        super(id, code);
        this.rectangle = rectangle;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }
}
