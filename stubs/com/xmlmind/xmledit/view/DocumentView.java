/*
 * Stand-in for com.xmlmind.xmledit.view.DocumentView of the XMLmind XML Editor API, which no registry serves:
 * the Document shown by a StyledDocumentPane. Each edit of the pane's text is handed to the Document, which
 * takes it if it is well-formed.
 */
package com.xmlmind.xmledit.view;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.xmlmind.xml.doc.Document;
import com.xmlmind.xmledit.styledview.StyledDocumentPane;

public class DocumentView {
    private final Document document = new Document();
    private final StyledDocumentPane pane;

    public DocumentView(final StyledDocumentPane pane) {
        this.pane = pane;
        pane.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                document.setSource(pane.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                document.setSource(pane.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public Document getDocument() {
        return document;
    }

    public void setEditable(boolean editable) {
        pane.setEditable(editable);
    }

    public boolean hasFocus() {
        return pane.hasFocus();
    }
}
