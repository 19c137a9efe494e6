/*
 * Stand-in for ru.cluster.dict.DtGSLCode of the PVR JobEditor dictionary, which no registry serves:
 * a fragment of generated job code; '#' stands for the value or the children.
 * An object's default code is its main spelling; the others (setDefault(false)) are alternatives.
 */
package ru.cluster.dict;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class DtGSLCode {
    @XmlAttribute(name = "default")
    private boolean isDefault = true;
    @XmlValue
    private String value;

    DtGSLCode() {
    }

    /**
     * The first two parameters are a guess: every caller passes null, so their meaning is unknown (Void admits only null).
     */
    public DtGSLCode(Void unknown1, Void unknown2, String value) {
        this.value = value;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    boolean isDefault() {
        return isDefault;
    }

    public String getValue() {
        return value;
    }
}
