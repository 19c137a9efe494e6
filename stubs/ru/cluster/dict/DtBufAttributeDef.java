/*
 * Stand-in for ru.cluster.dict.DtBufAttributeDef of the PVR JobEditor dictionary, which no registry serves:
 * a buffer attribute an option creates or uses.
 */
package ru.cluster.dict;

import javax.xml.bind.annotation.XmlAttribute;

public class DtBufAttributeDef {
    public enum PresenceType {
        OPTIONAL
    }

    @XmlAttribute
    private String name;
    // Guess: the two ints are read as how many the option creates at least and at most (creates: 0,1; uses: 0,0).
    @XmlAttribute
    private int minCreated;
    @XmlAttribute
    private int maxCreated;
    @XmlAttribute
    private PresenceType presence;

    DtBufAttributeDef() {
    }

    public DtBufAttributeDef(String name, int minCreated, int maxCreated, PresenceType presence) {
        this.name = name;
        this.minCreated = minCreated;
        this.maxCreated = maxCreated;
        this.presence = presence;
    }
}
