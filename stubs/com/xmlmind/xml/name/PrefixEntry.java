/*
 * Stand-in for com.xmlmind.xml.name.PrefixEntry of the XMLmind XML Editor API, which no registry serves:
 * the prefix a DocumentWriter is to use for a namespace.
 */
package com.xmlmind.xml.name;

public final class PrefixEntry {
    private final String prefix;
    private final Namespace namespace;

    public PrefixEntry(String prefix, Namespace namespace) {
        this.prefix = prefix;
        this.namespace = namespace;
    }

    public String getPrefix() {
        return prefix;
    }

    public Namespace getNamespace() {
        return namespace;
    }
}
