/*
 * Stand-in for ru.cluster.util.JaxBWrapper of the PVR JobEditor libraries, which no registry serves:
 * plain JAXB over the context path it is given.
 */
package ru.cluster.util;

import java.io.File;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class JaxBWrapper {
    private final JAXBContext context;

    public JaxBWrapper(String contextPath) throws JAXBException {
        context = JAXBIO.getContext(contextPath);
    }

    public Object unmarshallXMLString(File file) throws JAXBException {
        return context.createUnmarshaller().unmarshal(file);
    }

    public Object unmarshallXMLString(URL url) throws JAXBException {
        return context.createUnmarshaller().unmarshal(url);
    }

    /**
     * Unmarshals an XML text.
     */
    public Object unmarshallXMLString(String xml) throws JAXBException {
        return context.createUnmarshaller().unmarshal(new StringReader(xml));
    }

    public void marshal(Object obj, Writer writer) throws JAXBException {
        Marshaller m = context.createMarshaller();
        m.marshal(obj, writer);
    }
}
