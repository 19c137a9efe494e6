/*
 * Stand-in for com.xmlmind.xml.doc.TextEvent of the XMLmind XML Editor API, which no registry serves.
 */
package com.xmlmind.xml.doc;

public class TextEvent extends DocumentEvent {
}
