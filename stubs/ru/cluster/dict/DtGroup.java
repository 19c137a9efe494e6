/*
 * Stand-in for ru.cluster.dict.DtGroup of the PVR JobEditor dictionary, which no registry serves:
 * a group of parameters and groups, top-level in a module's pool or inside a group, with its occurrences.
 */
package ru.cluster.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

public class DtGroup extends DtDrawObject {
    public enum ProcedureType {
        ALWAYS, NEVER
    }

    @XmlAttribute
    private ProcedureType procedureType;
    @XmlAttribute
    private int minOccurs = 1;
    @XmlAttribute
    private int maxOccurs = 1;
    @XmlElements({
        @XmlElement(name = "Group", type = DtGroup.class),
        @XmlElement(name = "Menu", type = DtParMenu.class),
        @XmlElement(name = "CheckBox", type = DtParCheckBox.class),
        @XmlElement(name = "Value", type = DtParValue.class),
        @XmlElement(name = "Text", type = DtParText.class),
        @XmlElement(name = "Attribute", type = DtParAttribute.class),
        @XmlElement(name = "DataBase", type = DtParDataBase.class),
        @XmlElement(name = "AuxBuffer", type = DtParAuxBuffer.class),
        @XmlElement(name = "CallLoop", type = DtParCallLoop.class) })
    private final List<DtDrawObject> children = new ArrayList<DtDrawObject>();

    DtGroup() {
    }

    /** Makes a top-level group in the module's pool. */
    public DtGroup(DtModule module, String id, DtGSLCode code, Rectangle rectangle) {
        super(id, code, rectangle);
        module.getOptionGroups().add(this);
    }

    /** Makes a group inside a group. */
    public DtGroup(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle) {
        super(id, code, rectangle);
        parent.getChildren().add(this);
    }

    public void setProcedureType(ProcedureType procedureType) {
        this.procedureType = procedureType;
    }

    public void setMinOccurs(int minOccurs) {
        this.minOccurs = minOccurs;
    }

    public void setMaxOccurs(int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    public List<DtDrawObject> getChildren() {
        return children;
    }

    @Override
    void checkSelf(DtErrorCheckListener listener) {
        if (minOccurs > maxOccurs)
            report(listener, DtErrorType.OCCURRENCES);
    }

    @Override
    List<DtDrawObject> members() {
        return children;
    }
}
