package ru.telbeza.tango.jobdeck.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "key",
        "absentOrArgumentOrProcedure"
})
@XmlRootElement(name = "ControlPoint")
public class ControlPoint {

    @XmlElement(name = "Key")
    protected List<Key> key;
    @XmlElements({
            @XmlElement(name = "Procedure", type = Procedure.class),
            @XmlElement(name = "Absent", type = Absent.class),
            @XmlElement(name = "ParameterSet", type = ParameterSet.class),
            @XmlElement(name = "Argument", type = Argument.class),
            @XmlElement(name = "Table", type = Table.class)
    })
    protected List<Object> absentOrArgumentOrProcedure;

    /**
     * Gets the value of the key property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the key property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKey().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Key }
     *
     *
     */
    public List<Key> getKey() {
        if (key == null) {
            key = new ArrayList<>();
        }
        return this.key;
    }

    /**
     * Gets the value of the absentOrArgumentOrProcedure property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the absentOrArgumentOrProcedure property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAbsentOrArgumentOrProcedure().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Procedure }
     * {@link Absent }
     * {@link ParameterSet }
     * {@link Argument }
     * {@link Table }
     *
     *
     */
    public List<Object> getAbsentOrArgumentOrProcedure() {
        if (absentOrArgumentOrProcedure == null) {
            absentOrArgumentOrProcedure = new ArrayList<>();
        }
        return this.absentOrArgumentOrProcedure;
    }

}
