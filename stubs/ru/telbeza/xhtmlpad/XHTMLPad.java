/*
 * Stand-in for ru.telbeza.xhtmlpad.XHTMLPad, an XHTML editing panel built on the XMLmind XML Editor API,
 * which neither this tree nor any registry holds. Here the XHTML is edited as source text: the panel holds a
 * JScrollPane whose view is the StyledDocumentPane, and the DocumentView's Document follows its well-formed text.
 */
package ru.telbeza.xhtmlpad;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.xmlmind.xmledit.styledview.StyledDocumentPane;
import com.xmlmind.xmledit.view.DocumentView;

public class XHTMLPad extends JPanel {
    private final StyledDocumentPane pane = new StyledDocumentPane();
    private final DocumentView view = new DocumentView(pane);

    public XHTMLPad() {
        super(new BorderLayout());
        add(new JScrollPane(pane), BorderLayout.CENTER);
    }

    /**
     * The stand-in checks well-formedness only and validates against no DTD, so the DTD is not used
     * (XhtmlEditor asks for a resource that does not exist and passes null).
     */
    public static void setDTD(URL dtd) throws IOException {
    }

    /**
     * Shows the XHTML text; null shows nothing.
     */
    public void setText(String xhtml) {
        pane.setText(xhtml);
    }

    public DocumentView getDocumentView() {
        return view;
    }
}
