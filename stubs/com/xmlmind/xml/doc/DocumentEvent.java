/*
 * Stand-in for com.xmlmind.xml.doc.DocumentEvent of the XMLmind XML Editor API, which no registry serves:
 * the common type of the events a Document sends to its DocumentListeners.
 */
package com.xmlmind.xml.doc;

public class DocumentEvent {
}
