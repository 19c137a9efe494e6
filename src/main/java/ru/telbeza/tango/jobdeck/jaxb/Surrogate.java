package ru.telbeza.tango.jobdeck.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="DataType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Expression" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Surrogate")
public class Surrogate {

    @XmlAttribute(name = "DataType", required = true)
    protected String dataType;
    @XmlAttribute(name = "Expression", required = true)
    protected String expression;
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the dataType property.
     * 
     * @return
     *      possible object is
     *      {@link String }
     *      
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     * 
     * @param value
     *      allowed object is
     *      {@link String }
     *      
     */
    public void setDataType(String value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the expression property.
     * 
     * @return
     *      possible object is
     *      {@link String }
     *      
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value
     *      allowed object is
     *      {@link String }
     *      
     */
    public void setExpression(String value) {
        this.expression = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *      possible object is
     *      {@link String }
     *      
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *      allowed object is
     *      {@link String }
     *      
     */
    public void setName(String value) {
        this.name = value;
    }

}
