/*
 * Stand-in for ru.cluster.dict.DtRelation of the PVR JobEditor dictionary, which no registry serves:
 * a relation of a kind between dictionary objects of an option, written as their ids.
 */
package ru.cluster.dict;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlList;

public abstract class DtRelation {
    @XmlAttribute
    private DtEnumTypeOfRelation type;
    @XmlIDREF
    @XmlList
    @XmlAttribute
    private final List<DtObject> members = new ArrayList<DtObject>();

    DtRelation() {
    }

    DtRelation(DtEnumTypeOfRelation type, List<? extends DtObject> members) {
        this.type = type;
        this.members.addAll(members);
    }

    public DtEnumTypeOfRelation getType() {
        return type;
    }

    public List<DtObject> getMembers() {
        return members;
    }
}
