package ru.telbeza.tango.modspec.jaxb;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Xhelp" minOccurs="0"/>
 *         &lt;element ref="{}MethodList" minOccurs="0"/>
 *         &lt;element ref="{}Interpolation" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}Repeats" minOccurs="0"/>
 *         &lt;element ref="{}ArgList"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Required" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Help" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Longname" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xhelp",
    "methodList",
    "interpolation",
    "repeats",
    "argList"
})
@XmlRootElement(name = "ParameterSet")
public class ParameterSet {

    @XmlElement(name = "Xhelp")
    protected Xhelp xhelp;
    @XmlElement(name = "MethodList")
    protected MethodList methodList;
    @XmlElement(name = "Interpolation")
    protected java.util.List<Interpolation> interpolation;
    @XmlElement(name = "Repeats")
    protected Repeats repeats;
    @XmlElement(name = "ArgList", required = true)
    protected ArgList argList;
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "Required", required = true)
    protected boolean required;
    @XmlAttribute(name = "Help", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String help;
    @XmlAttribute(name = "Longname")
    @XmlSchemaType(name = "anySimpleType")
    protected String longname;

    /**
     * Gets the value of the xhelp property.
     * 
     * @return
     *     possible object is
     *     {@link Xhelp }
     *     
     */
    public Xhelp getXhelp() {
        return xhelp;
    }

    /**
     * Sets the value of the xhelp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Xhelp }
     *     
     */
    public void setXhelp(Xhelp value) {
        this.xhelp = value;
    }

    /**
     * Gets the value of the methodList property.
     * 
     * @return
     *     possible object is
     *     {@link MethodList }
     *     
     */
    public MethodList getMethodList() {
        return methodList;
    }

    /**
     * Sets the value of the methodList property.
     * 
     * @param value
     *     allowed object is
     *     {@link MethodList }
     *     
     */
    public void setMethodList(MethodList value) {
        this.methodList = value;
    }

    /**
     * Gets the value of the interpolation property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the interpolation property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInterpolation().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Interpolation }
     * 
     * 
     */
    public java.util.List<Interpolation> getInterpolation() {
        if (interpolation == null) {
            interpolation = new ArrayList<Interpolation>();
        }
        return this.interpolation;
    }

    /**
     * Gets the value of the repeats property.
     * 
     * @return
     *     possible object is
     *     {@link Repeats }
     *     
     */
    public Repeats getRepeats() {
        return repeats;
    }

    /**
     * Sets the value of the repeats property.
     * 
     * @param value
     *     allowed object is
     *     {@link Repeats }
     *     
     */
    public void setRepeats(Repeats value) {
        this.repeats = value;
    }

    /**
     * Gets the value of the argList property.
     * 
     * @return
     *     possible object is
     *     {@link ArgList }
     *     
     */
    public ArgList getArgList() {
        return argList;
    }

    /**
     * Sets the value of the argList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArgList }
     *     
     */
    public void setArgList(ArgList value) {
        this.argList = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the required property.
     * 
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     */
    public void setRequired(boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the help property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHelp() {
        return help;
    }

    /**
     * Sets the value of the help property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHelp(String value) {
        this.help = value;
    }

    /**
     * Gets the value of the longname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongname() {
        return longname;
    }

    /**
     * Sets the value of the longname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongname(String value) {
        this.longname = value;
    }

}
