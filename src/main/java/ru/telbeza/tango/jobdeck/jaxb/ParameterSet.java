package ru.telbeza.tango.jobdeck.jaxb;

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
        "surrogate",
        "argList"
})
@XmlRootElement(name = "ParameterSet")
public class ParameterSet {

    @XmlElement(name = "Surrogate")
    protected Surrogate surrogate;
    @XmlElement(name = "ArgList")
    protected ArgList argList;
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the surrogate property.
     *
     * @return possible object is
     * {@link Surrogate }
     */
    public Surrogate getSurrogate() {
        return surrogate;
    }

    /**
     * Sets the value of the surrogate property.
     *
     * @param value allowed object is
     *              {@link Surrogate }
     */
    public void setSurrogate(Surrogate value) {
        this.surrogate = value;
    }

    /**
     * Gets the value of the argList property.
     *
     * @return possible object is
     * {@link ArgList }
     */
    public ArgList getArgList() {
        return argList;
    }

    /**
     * Sets the value of the argList property.
     *
     * @param value allowed object is
     *              {@link ArgList }
     */
    public void setArgList(ArgList value) {
        this.argList = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

}
