/*
 * Stand-in for com.xmlmind.xml.name.Namespace of the XMLmind XML Editor API, which no registry serves:
 * a namespace URI; XhtmlEditor uses the XHTML one.
 */
package com.xmlmind.xml.name;

public final class Namespace {
    public static final Namespace XHTML = new Namespace("http://www.w3.org/1999/xhtml");

    private final String uri;

    private Namespace(String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return uri;
    }
}
