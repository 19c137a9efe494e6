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
        "comment",
        "surrogate",
        "argList"
})
@XmlRootElement(name = "JobStep")
public class JobStep {

    @XmlElement(name = "Comment")
    protected Comment comment;
    @XmlElement(name = "Surrogate")
    protected Surrogate surrogate;
    @XmlElement(name = "ArgList")
    protected ArgList argList;
    @XmlAttribute(name = "Module", required = true)
    protected String module;
    @XmlAttribute(name = "Type", required = true)
    protected String type;
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is
     * {@link Comment }
     */
    public Comment getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     * @param value allowed object is
     *              {@link Comment }
     */
    public void setComment(Comment value) {
        this.comment = value;
    }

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
     * Gets the value of the module property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModule(String value) {
        this.module = value;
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
