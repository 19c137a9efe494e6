package ru.telbeza.tango.jobdeck.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "keyList",
        "controlPoint"
})
@XmlRootElement(name = "InterpolationScheme")
public class InterpolationScheme {

    @XmlElement(name = "KeyList")
    protected KeyList keyList;
    @XmlElement(name = "ControlPoint")
    protected List<ControlPoint> controlPoint;
    @XmlAttribute(name = "Type")
    protected String type;

    /**
     * Gets the value of the keyList property.
     *
     * @return possible object is
     * {@link KeyList }
     */
    public KeyList getKeyList() {
        return keyList;
    }

    /**
     * Sets the value of the keyList property.
     *
     * @param value allowed object is
     *              {@link KeyList }
     */
    public void setKeyList(KeyList value) {
        this.keyList = value;
    }

    /**
     * Gets the value of the controlPoint property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the controlPoint property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getControlPoint().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ControlPoint }
     *
     *
     */
    public List<ControlPoint> getControlPoint() {
        if (controlPoint == null) {
            controlPoint = new ArrayList<>();
        }
        return this.controlPoint;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

}
