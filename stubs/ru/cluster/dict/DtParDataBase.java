/*
 * Stand-in for ru.cluster.dict.DtParDataBase of the PVR JobEditor dictionary, which no registry serves:
 * the name of a data set, of a data store type.
 */
package ru.cluster.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAttribute;

public class DtParDataBase extends DtParameter {
    public enum DataBaseIdentifiers {
        NONE
    }

    @XmlAttribute
    private DataBaseIdentifiers dataStoreType;

    DtParDataBase() {
    }

    public DtParDataBase(DtGroup parent, String id, DtGSLCode code, Rectangle rectangle, Rectangle fieldRectangle) {
        super(parent, id, code, rectangle, fieldRectangle);
    }

    public void setDataStoreType(DataBaseIdentifiers dataStoreType) {
        this.dataStoreType = dataStoreType;
    }
}
