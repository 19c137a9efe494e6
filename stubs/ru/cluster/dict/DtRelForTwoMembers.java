/*
 * Stand-in for ru.cluster.dict.DtRelForTwoMembers of the PVR JobEditor dictionary, which no registry serves:
 * a relation of one object to another.
 */
package ru.cluster.dict;

import java.util.Arrays;

public class DtRelForTwoMembers extends DtRelation {
    DtRelForTwoMembers() {
    }

    public DtRelForTwoMembers(DtEnumTypeOfRelation type, DtObject first, DtObject second) {
        super(type, Arrays.asList(first, second));
    }
}
