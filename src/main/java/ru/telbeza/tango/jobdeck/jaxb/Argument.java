package ru.telbeza.tango.jobdeck.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "surrogate",
        "interpolation"
})
@XmlRootElement(name = "Argument")
public class Argument {

    @XmlElement(name = "Surrogate")
    protected Surrogate surrogate;
    @XmlElement(name = "Interpolation")
    protected Interpolation interpolation;
    @XmlAttribute(name = "Defaulted", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String defaulted;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Repeatable", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String repeatable;
    @XmlAttribute(name = "Type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;
    @XmlAttribute(name = "Value", required = true)
    protected String value;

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
     * Gets the value of the interpolation property.
     *
     * @return possible object is
     * {@link Interpolation }
     */
    public Interpolation getInterpolation() {
        return interpolation;
    }

    /**
     * Sets the value of the interpolation property.
     *
     * @param value allowed object is
     *              {@link Interpolation }
     */
    public void setInterpolation(Interpolation value) {
        this.interpolation = value;
    }

    /**
     * Gets the value of the defaulted property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDefaulted() {
        return defaulted;
    }

    /**
     * Sets the value of the defaulted property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDefaulted(String value) {
        this.defaulted = value;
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

    /**
     * Gets the value of the repeatable property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRepeatable() {
        return repeatable;
    }

    /**
     * Sets the value of the repeatable property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRepeatable(String value) {
        this.repeatable = value;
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

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

}
