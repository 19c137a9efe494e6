/*
 * Stand-in for ru.cluster.dict.DtRelForManyMembers of the PVR JobEditor dictionary, which no registry serves:
 * a relation among any number of objects.
 */
package ru.cluster.dict;

import java.util.List;

public class DtRelForManyMembers extends DtRelation {
    DtRelForManyMembers() {
    }

    public DtRelForManyMembers(DtEnumTypeOfRelation type, List<? extends DtObject> members) {
        super(type, members);
    }
}
