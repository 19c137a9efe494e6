/*
 * Stand-in for com.xmlmind.xmledit.styledview.StyledDocumentPane of the XMLmind XML Editor API, which no registry
 * serves: instead of a styled view of the document, a text area showing its XML source.
 */
package com.xmlmind.xmledit.styledview;

import javax.swing.JTextArea;

public class StyledDocumentPane extends JTextArea {
    public StyledDocumentPane() {
        setLineWrap(true);
    }
}
