/*
 * Stand-in for ru.cluster.dict.DtRelForOccurence of the PVR JobEditor dictionary, which no registry serves:
 * a relation among the occurrences of one object (e.g. each greater than the one before).
 */
package ru.cluster.dict;

import java.util.Collections;

public class DtRelForOccurence extends DtRelation {
    DtRelForOccurence() {
    }

    public DtRelForOccurence(DtEnumTypeOfRelation type, DtObject member) {
        super(type, Collections.singletonList(member));
    }
}
