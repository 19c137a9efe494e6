package ru.telbeza.tango.jobdeck.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "keyDef"
})
@XmlRootElement(name = "KeyList")
public class KeyList {

    @XmlElement(name = "KeyDef")
    protected List<KeyDef> keyDef;

    /**
     * Gets the value of the keyDef property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keyDef property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyDef().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link KeyDef }
     *
     *
     */
    public List<KeyDef> getKeyDef() {
        if (keyDef == null) {
            keyDef = new ArrayList<>();
        }
        return this.keyDef;
    }

}
