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
        "argumentOrProcedureOrOption"
})
@XmlRootElement(name = "ArgList")
public class ArgList {

    @XmlElements({
            @XmlElement(name = "ParameterSet", type = ParameterSet.class),
            @XmlElement(name = "Absent", type = Absent.class),
            @XmlElement(name = "Table", type = Table.class),
            @XmlElement(name = "Argument", type = Argument.class),
            @XmlElement(name = "InterpolationScheme", type = InterpolationScheme.class),
            @XmlElement(name = "Option", type = Option.class),
            @XmlElement(name = "Procedure", type = Procedure.class)
    })
    protected List<Object> argumentOrProcedureOrOption;

    /**
     * Gets the value of the argumentOrProcedureOrOption property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the argumentOrProcedureOrOption property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArgumentOrProcedureOrOption().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParameterSet }
     * {@link Absent }
     * {@link Table }
     * {@link Argument }
     * {@link InterpolationScheme }
     * {@link Option }
     * {@link Procedure }
     *
     *
     */
    public List<Object> getArgumentOrProcedureOrOption() {
        if (argumentOrProcedureOrOption == null) {
            argumentOrProcedureOrOption = new ArrayList<>();
        }
        return this.argumentOrProcedureOrOption;
    }

}
