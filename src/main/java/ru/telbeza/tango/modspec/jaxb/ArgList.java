package ru.telbeza.tango.modspec.jaxb;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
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
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{}Argument"/>
 *         &lt;element ref="{}Switch"/>
 *         &lt;element ref="{}Procedure"/>
 *         &lt;element ref="{}Table"/>
 *         &lt;element ref="{}ParameterSet"/>
 *         &lt;element ref="{}Option"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "argumentOrSwitchOrProcedure"
})
@XmlRootElement(name = "ArgList")
public class ArgList {

    @XmlElements({
        @XmlElement(name = "Argument", type = Argument.class),
        @XmlElement(name = "Switch", type = Switch.class),
        @XmlElement(name = "Procedure", type = Procedure.class),
        @XmlElement(name = "Table", type = Table.class),
        @XmlElement(name = "ParameterSet", type = ParameterSet.class),
        @XmlElement(name = "Option", type = Option.class)
    })
    protected java.util.List<Object> argumentOrSwitchOrProcedure;

    /**
     * Gets the value of the argumentOrSwitchOrProcedure property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the argumentOrSwitchOrProcedure property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getArgumentOrSwitchOrProcedure().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Argument }
     * {@link Switch }
     * {@link Procedure }
     * {@link Table }
     * {@link ParameterSet }
     * {@link Option }
     * 
     * 
     */
    public java.util.List<Object> getArgumentOrSwitchOrProcedure() {
        if (argumentOrSwitchOrProcedure == null) {
            argumentOrSwitchOrProcedure = new ArrayList<Object>();
        }
        return this.argumentOrSwitchOrProcedure;
    }

}
