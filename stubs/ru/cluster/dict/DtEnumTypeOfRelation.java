/*
 * Stand-in for ru.cluster.dict.DtEnumTypeOfRelation of the PVR JobEditor dictionary, which no registry serves:
 * the kinds of relation between dictionary objects ("___" reads as a space).
 */
package ru.cluster.dict;

public enum DtEnumTypeOfRelation {
    ALL, ALL___OR___NONE, INVERSION___DEPENDENCY, GREATER, GREATER___OR___EQUAL, LOWER, LOWER___OR___EQUAL;

    @Override
    public String toString() {
        return name().replace("___", " ");
    }
}
