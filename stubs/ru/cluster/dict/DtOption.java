/*
 * Stand-in for ru.cluster.dict.DtOption of the PVR JobEditor dictionary, which no registry serves:
 * an option of a module: coding, level, main buffers, buffer attributes, its top-level groups and relations.
 */
package ru.cluster.dict;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlList;

public class DtOption extends DtObject {
    @XmlAttribute
    private String coding;
    @XmlAttribute
    private String level;
    @XmlAttribute
    private boolean mainInputBuffer;
    @XmlAttribute
    private boolean mainOutputBuffer;
    @XmlIDREF
    @XmlList
    @XmlAttribute
    private final List<DtGroup> groups = new ArrayList<DtGroup>();
    @XmlElement(name = "BufAttribute")
    private final List<DtBufAttributeDef> listBufAttributes = new ArrayList<DtBufAttributeDef>();
    @XmlElements({
        @XmlElement(name = "RelForManyMembers", type = DtRelForManyMembers.class),
        @XmlElement(name = "RelForTwoMembers", type = DtRelForTwoMembers.class),
        @XmlElement(name = "RelForOccurence", type = DtRelForOccurence.class) })
    private final List<DtRelation> relations = new ArrayList<DtRelation>();

    DtOption() {
    }

    /** Makes an option of the module. */
    public DtOption(DtModule module, String id, String coding, String level) {
        super(id, null);
        this.coding = coding;
        this.level = level;
        module.getOptions().add(this);
    }

    public void setMainInputBuffer(boolean mainInputBuffer) {
        this.mainInputBuffer = mainInputBuffer;
    }

    public void setMainOutputBuffer(boolean mainOutputBuffer) {
        this.mainOutputBuffer = mainOutputBuffer;
    }

    public List<DtBufAttributeDef> getListBufAttributes() {
        return listBufAttributes;
    }

    /** The top-level groups of the option, taken from the module's pool. */
    public List<DtGroup> getGroups() {
        return groups;
    }

    public List<DtRelation> getRelations() {
        return relations;
    }

    @Override
    List<DtGroup> members() {
        return groups;
    }
}
