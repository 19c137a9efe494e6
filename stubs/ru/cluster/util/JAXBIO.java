/*
 * Stand-in for ru.cluster.util.JAXBIO of the PVR JobEditor libraries, which no registry serves:
 * one JAXB context per context path, and formatted marshallers.
 */
package ru.cluster.util;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.Schema;

public class JAXBIO {
    private static final Map<String, JAXBContext> contexts = new HashMap<String, JAXBContext>();

    static synchronized JAXBContext getContext(String contextPath) throws JAXBException {
        JAXBContext context = contexts.get(contextPath);
        if (context == null) {
            context = JAXBContext.newInstance(contextPath);
            contexts.put(contextPath, context);
        }
        return context;
    }

    /**
     * Creates a marshaller of formatted output for the context path, validating against the schema if one is given.
     */
    public static Marshaller getMarshaller(String contextPath, Schema schema) throws JAXBException {
        Marshaller m = getContext(contextPath).createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        m.setSchema(schema);
        return m;
    }
}
