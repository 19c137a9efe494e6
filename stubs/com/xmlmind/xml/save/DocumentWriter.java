/*
 * Stand-in for com.xmlmind.xml.save.DocumentWriter of the XMLmind XML Editor API, which no registry serves.
 * Writes an element of the stand-in Document: no XML declaration, the preferred prefixes applied and all
 * namespaces declared on the element written, and whitespace-only text spanning lines dropped (the form
 * modspec.Xhelp keeps its values in).
 */
package com.xmlmind.xml.save;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.xmlmind.xml.name.PrefixEntry;

public class DocumentWriter {
    private final Writer out;
    private final Map<String, String> preferredPrefixes = new HashMap<String, String>();
    private final Map<String, String> prefixes = new LinkedHashMap<String, String>();

    public DocumentWriter(Writer out) {
        this.out = out;
    }

    public void setPrefixPreferences(PrefixEntry[] entries) {
        preferredPrefixes.clear();
        for (PrefixEntry entry : entries) {
            preferredPrefixes.put(entry.getNamespace().getURI(), entry.getPrefix());
        }
    }

    /**
     * The stand-in Document has no inclusions, so there is nothing to preserve.
     */
    public void setPreserveInclusions(boolean preserve) {
    }

    public void write(Element element) throws IOException {
        prefixes.clear();
        prefixes.put(XMLConstants.XML_NS_URI, XMLConstants.XML_NS_PREFIX);
        collectNamespaces(element);
        out.write(toXML(element, true));
        out.flush();
    }

    private void collectNamespaces(Node node) {
        String uri = node.getNamespaceURI();
        if (uri != null && !uri.equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI) && !prefixes.containsKey(uri)) {
            prefixes.put(uri, preferredPrefixes.containsKey(uri) ? preferredPrefixes.get(uri) : node.getPrefix());
        }
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            collectNamespaces(attributes.item(i));
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                collectNamespaces(child);
            }
        }
    }

    private String toXML(Element element, boolean declareNamespaces) {
        StringBuilder xml = new StringBuilder("<").append(name(element));
        if (declareNamespaces) {
            for (Map.Entry<String, String> ns : prefixes.entrySet()) {
                if (!ns.getKey().equals(XMLConstants.XML_NS_URI)) {
                    String prefix = ns.getValue();
                    xml.append(" xmlns").append(prefix == null ? "" : ":" + prefix)
                        .append("=\"").append(escape(ns.getKey())).append('"');
                }
            }
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())) {
                xml.append(' ').append(name(attribute)).append("=\"").append(escape(attribute.getNodeValue())).append('"');
            }
        }
        StringBuilder content = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            switch (child.getNodeType()) {
            case Node.ELEMENT_NODE:
                content.append(toXML((Element) child, false));
                break;
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
                String text = child.getNodeValue();
                if (!(text.trim().isEmpty() && text.contains("\n"))) {
                    content.append(escape(text));
                }
                break;
            case Node.COMMENT_NODE:
                content.append("<!--").append(child.getNodeValue()).append("-->");
                break;
            default:
                break;
            }
        }
        if (content.length() == 0) {
            return xml.append("/>").toString();
        }
        return xml.append('>').append(content).append("</").append(name(element)).append('>').toString();
    }

    private String name(Node node) {
        String prefix = node.getNamespaceURI() == null ? null : prefixes.get(node.getNamespaceURI());
        return prefix == null ? node.getLocalName() : prefix + ":" + node.getLocalName();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
