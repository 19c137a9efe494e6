/*
 * Part of the stand-in for the PVR JobEditor dictionary package ru.cluster.dict, which no registry serves:
 * its classes bind to XML through their fields, rectangles as "x y width height".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapter(value = RectangleAdapter.class, type = Rectangle.class)
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
