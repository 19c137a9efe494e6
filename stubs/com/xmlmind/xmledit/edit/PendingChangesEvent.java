/*
 * Stand-in for com.xmlmind.xmledit.edit.PendingChangesEvent of the XMLmind XML Editor API, which no registry serves.
 * The stand-in Document never fires it; XhtmlEditor only tests for it.
 */
package com.xmlmind.xmledit.edit;

import com.xmlmind.xml.doc.DocumentEvent;

public class PendingChangesEvent extends DocumentEvent {
}
