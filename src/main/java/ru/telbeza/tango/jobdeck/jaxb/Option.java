package ru.telbeza.tango.jobdeck.jaxb;

import java.util.ArrayList;
import java.util.List;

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
        "procedure",
        "table",
        "parameterSet",
        "interpolationScheme"
})
@XmlRootElement(name = "Option")
public class Option {

    @XmlElement(name = "Surrogate")
    protected Surrogate surrogate;
    @XmlElement(name = "Procedure")
    protected List<Procedure> procedure;
    @XmlElement(name = "Table")
    protected List<Table> table;
    @XmlElement(name = "ParameterSet")
    protected List<ParameterSet> parameterSet;
    @XmlElement(name = "InterpolationScheme")
    protected InterpolationScheme interpolationScheme;
    @XmlAttribute(name = "Defaulted", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String defaulted;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Repeatable", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String repeatable;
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
     * Gets the value of the procedure property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the procedure property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProcedure().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Procedure }
     *
     *
     */
    public List<Procedure> getProcedure() {
        if (procedure == null) {
            procedure = new ArrayList<>();
        }
        return this.procedure;
    }

    /**
     * Gets the value of the table property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the table property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTable().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Table }
     *
     *
     */
    public List<Table> getTable() {
        if (table == null) {
            table = new ArrayList<>();
        }
        return this.table;
    }

    /**
     * Gets the value of the parameterSet property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterSet property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterSet().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParameterSet }
     *
     *
     */
    public List<ParameterSet> getParameterSet() {
        if (parameterSet == null) {
            parameterSet = new ArrayList<>();
        }
        return this.parameterSet;
    }

    /**
     * Gets the value of the interpolationScheme property.
     *
     * @return possible object is
     * {@link InterpolationScheme }
     */
    public InterpolationScheme getInterpolationScheme() {
        return interpolationScheme;
    }

    /**
     * Sets the value of the interpolationScheme property.
     *
     * @param value allowed object is
     *              {@link InterpolationScheme }
     */
    public void setInterpolationScheme(InterpolationScheme value) {
        this.interpolationScheme = value;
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
