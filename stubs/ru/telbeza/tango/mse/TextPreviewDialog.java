/*
 * Stand-in for the preview dialog of the host job editor that embeds this editor, whose renderer
 * is not part of this project: it shows the module it is handed as text, a native module as its
 * .id text and a converted PVR JobEditor module as its XML.
 */
package ru.telbeza.tango.mse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.bind.JAXB;

import ru.telbeza.tango.id.IdFileVisitor;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.dict.ModuleVersion;

@SuppressWarnings("serial")
public class TextPreviewDialog extends JMSEPreviewDialog {
    private final JTextArea text = new JTextArea(30, 80);

    public TextPreviewDialog(JFrame parent) {
        super(parent, "Preview");
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text));
        pack();
    }

    @Override
    public void setModule(Previewable forModule) {
        if (forModule instanceof ModuleVersion) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ((ModuleVersion) forModule).getSpecification().accept(new IdFileVisitor(new PrintStream(out, true)));
                text.setText(out.toString());
            } catch (ModuleSpecificationException e) {
                text.setText(e.getMessage());
            }
        } else {
            StringWriter out = new StringWriter();
            JAXB.marshal(forModule, out);
            text.setText(out.toString());
        }
        text.setCaretPosition(0);
        setVisible(true);
    }
}
