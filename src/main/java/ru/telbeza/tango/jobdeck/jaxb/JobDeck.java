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
        "joblet",
        "surrogate",
        "maspro",
        "jobStep"
})
@XmlRootElement(name = "JobDeck")
public class JobDeck {

    @XmlElement(name = "Joblet")
    protected List<Joblet> joblet;
    @XmlElement(name = "Surrogate")
    protected List<Surrogate> surrogate;
    @XmlElement(name = "Maspro")
    protected String maspro;
    @XmlElement(name = "JobStep")
    protected List<JobStep> jobStep;
    @XmlAttribute(name = "Created", required = true)
    protected String created;
    @XmlAttribute(name = "Creator", required = true)
    protected String creator;
    @XmlAttribute(name = "Id", required = true)
    protected String id;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Path", required = true)
    protected String path;
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    /**
     * Gets the value of the joblet property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the joblet property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJoblet().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Joblet }
     *
     *
     */
    public List<Joblet> getJoblet() {
        if (joblet == null) {
            joblet = new ArrayList<>();
        }
        return this.joblet;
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
     * Gets the value of the maspro property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMaspro() {
        return maspro;
    }

    /**
     * Sets the value of the maspro property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMaspro(String value) {
        this.maspro = value;
    }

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
     * Gets the value of the created property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCreated(String value) {
        this.created = value;
    }

    /**
     * Gets the value of the creator property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the value of the creator property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCreator(String value) {
        this.creator = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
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
     * Gets the value of the path property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
