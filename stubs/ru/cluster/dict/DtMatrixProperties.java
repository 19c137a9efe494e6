/*
 * Stand-in for ru.cluster.dict.DtMatrixProperties of the PVR JobEditor dictionary, which no registry serves:
 * the properties of a matrix module, read from their own XML file (<DtMatrixProperties name="…" version="…"/>).
 */
package ru.cluster.dict;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DtMatrixProperties")
public class DtMatrixProperties {
    @XmlAttribute
    private String name;
    @XmlAttribute
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
