/*
 * Part of the stand-in for ru.cluster.dict (PVR JobEditor dictionary): makes "ru.cluster.dict" a JAXB
 * context path, with a module and matrix properties as the root elements.
 */
package ru.cluster.dict;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public DtModule createDtModule() {
        return new DtModule();
    }

    public DtMatrixProperties createDtMatrixProperties() {
        return new DtMatrixProperties();
    }
}
