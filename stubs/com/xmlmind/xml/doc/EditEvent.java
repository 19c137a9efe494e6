/*
 * Stand-in for com.xmlmind.xml.doc.EditEvent of the XMLmind XML Editor API, which no registry serves.
 * Only TextEvent is ever fired by the stand-in Document; the other kinds are parameter types of DocumentListener.
 */
package com.xmlmind.xml.doc;

public class EditEvent extends DocumentEvent {
}
