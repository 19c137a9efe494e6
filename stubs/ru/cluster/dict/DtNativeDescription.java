/*
 * Stand-in for ru.cluster.dict.DtNativeDescription of the PVR JobEditor dictionary, which no registry serves:
 * the name of a dictionary object and its help texts, one XHTML body per language.
 */
package ru.cluster.dict;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.w3c.dom.Element;

public class DtNativeDescription {
    @XmlAttribute
    private String name;
    @XmlElement(name = "Help")
    final List<Help> helps = new ArrayList<Help>();

    static class Help {
        @XmlAttribute
        String language;
        @XmlAnyElement
        Element body;
    }

    String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
