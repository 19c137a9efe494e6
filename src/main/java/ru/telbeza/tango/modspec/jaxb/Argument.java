package ru.telbeza.tango.modspec.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *         &lt;element ref="{}Interpolation" minOccurs="0"/>
 *         &lt;choice minOccurs="0">
 *           &lt;element ref="{}List"/>
 *           &lt;element ref="{}Range"/>
 *         &lt;/choice>
 *         &lt;element ref="{}Default" minOccurs="0"/>
 *         &lt;element ref="{}Repeats" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Case" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="EvenOrOdd" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="MinLen" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="MaxLen" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="Type" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="Units" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="Order" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="Required" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Repeatable" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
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
    "listOrRange",
    "_default",
    "repeats"
})
@XmlRootElement(name = "Argument")
public class Argument {

    @XmlElement(name = "Xhelp")
    protected Xhelp xhelp;
    @XmlElement(name = "MethodList")
    protected MethodList methodList;
    @XmlElement(name = "Interpolation")
    protected Interpolation interpolation;
    @XmlElements({
        @XmlElement(name = "List", type = List.class),
        @XmlElement(name = "Range", type = Range.class)
    })
    protected java.util.List<Object> listOrRange;
    @XmlElement(name = "Default")
    protected ru.telbeza.tango.modspec.jaxb.Default _default;
    @XmlElement(name = "Repeats")
    protected Repeats repeats;
    @XmlAttribute(name = "Name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "Case")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String _case;
    @XmlAttribute(name = "EvenOrOdd")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String evenOrOdd;
    @XmlAttribute(name = "MinLen")
    protected BigInteger minLen;
    @XmlAttribute(name = "MaxLen")
    protected BigInteger maxLen;
    @XmlAttribute(name = "Type", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String type;
    @XmlAttribute(name = "Units")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String units;
    @XmlAttribute(name = "Order")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String order;
    @XmlAttribute(name = "Required", required = true)
    protected boolean required;
    @XmlAttribute(name = "Repeatable", required = true)
    protected boolean repeatable;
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
     * @return
     *     possible object is
     *     {@link Interpolation }
     *     
     */
    public Interpolation getInterpolation() {
        return interpolation;
    }

    /**
     * Sets the value of the interpolation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Interpolation }
     *     
     */
    public void setInterpolation(Interpolation value) {
        this.interpolation = value;
    }

    /**
     * Gets the value of the listOrRange property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the listOrRange property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getListOrRange().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link List }
     * {@link Range }
     * 
     * 
     */
    public java.util.List<Object> getListOrRange() {
        if (listOrRange == null) {
            listOrRange = new ArrayList<Object>();
        }
        return this.listOrRange;
    }

    /**
     * Gets the value of the default property.
     * 
     * @return
     *     possible object is
     *     {@link Default }
     *     
     */
    public ru.telbeza.tango.modspec.jaxb.Default getDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     * @param value
     *     allowed object is
     *     {@link Default }
     *     
     */
    public void setDefault(ru.telbeza.tango.modspec.jaxb.Default value) {
        this._default = value;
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
     * Gets the value of the case property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCase() {
        return _case;
    }

    /**
     * Sets the value of the case property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCase(String value) {
        this._case = value;
    }

    /**
     * Gets the value of the evenOrOdd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEvenOrOdd() {
        return evenOrOdd;
    }

    /**
     * Sets the value of the evenOrOdd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEvenOrOdd(String value) {
        this.evenOrOdd = value;
    }

    /**
     * Gets the value of the minLen property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMinLen() {
        return minLen;
    }

    /**
     * Sets the value of the minLen property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMinLen(BigInteger value) {
        this.minLen = value;
    }

    /**
     * Gets the value of the maxLen property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxLen() {
        return maxLen;
    }

    /**
     * Sets the value of the maxLen property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxLen(BigInteger value) {
        this.maxLen = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the units property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnits(String value) {
        this.units = value;
    }

    /**
     * Gets the value of the order property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrder() {
        if (order == null) {
            return "random";
        } else {
            return order;
        }
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrder(String value) {
        this.order = value;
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
     * Gets the value of the repeatable property.
     * 
     */
    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * Sets the value of the repeatable property.
     * 
     */
    public void setRepeatable(boolean value) {
        this.repeatable = value;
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
