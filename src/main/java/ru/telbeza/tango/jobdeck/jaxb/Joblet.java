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
        "jobStep",
        "surrogate"
})
@XmlRootElement(name = "Joblet")
public class Joblet {

    @XmlElement(name = "JobStep")
    protected List<JobStep> jobStep;
    @XmlElement(name = "Surrogate")
    protected List<Surrogate> surrogate;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Ordinal", required = true)
    protected String ordinal;

    /**
     * Gets the value of the jobStep property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the jobStep property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJobStep().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JobStep }
     *
     *
     */
    public List<JobStep> getJobStep() {
        if (jobStep == null) {
            jobStep = new ArrayList<>();
        }
        return this.jobStep;
    }

    /**
     * Gets the value of the surrogate property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the surrogate property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSurrogate().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Surrogate }
     *
     *
     */
    public List<Surrogate> getSurrogate() {
        if (surrogate == null) {
            surrogate = new ArrayList<>();
        }
        return this.surrogate;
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
     * Gets the value of the ordinal property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOrdinal() {
        return ordinal;
    }

    /**
     * Sets the value of the ordinal property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOrdinal(String value) {
        this.ordinal = value;
    }

}
