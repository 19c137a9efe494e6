/*
 * Part of the stand-in for ru.cluster.dict (PVR JobEditor dictionary): writes a java.awt.Rectangle
 * as "x y width height" (as a bean, Rectangle would recurse through getBounds()).
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.adapters.XmlAdapter;

class RectangleAdapter extends XmlAdapter<String, Rectangle> {
    @Override
    public Rectangle unmarshal(String text) {
        String[] v = text.trim().split("\\s+");
        return new Rectangle(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
    }

    @Override
    public String marshal(Rectangle r) {
        return r.x + " " + r.y + " " + r.width + " " + r.height;
    }
}
