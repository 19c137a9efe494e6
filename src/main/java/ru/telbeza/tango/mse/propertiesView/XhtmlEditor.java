/*
 * Shows a property's XHTML value in an embedded XHTML editor next to the property's label and
 * writes user edits back to the property. Document listener callbacks restart a 200 ms one-shot
 * timer. When the timer fires, myUpdateProperty serializes the document and submits an undoable
 * command through the parent frame. The myUpdating flag, set around that command, keeps the
 * resulting property event from reloading the text. Property events of the property's own type
 * replace the editor text, with this listener detached during the reload, and the editor accepts
 * input only while its inner document pane has focus.
 */
package ru.telbeza.tango.mse.propertiesView;

import com.xmlmind.xml.doc.AttributeEvent;
import com.xmlmind.xml.doc.Document;
import com.xmlmind.xml.doc.DocumentEvent;
import com.xmlmind.xml.doc.DocumentListener;
import com.xmlmind.xml.doc.EditEvent;
import com.xmlmind.xml.doc.InclusionUpdatedEvent;
import com.xmlmind.xml.doc.ProcessingInstructionEvent;
import com.xmlmind.xml.doc.TextEvent;
import com.xmlmind.xml.doc.TreeEvent;
import com.xmlmind.xml.name.Namespace;
import com.xmlmind.xml.name.PrefixEntry;
import com.xmlmind.xml.save.DocumentWriter;
import com.xmlmind.xmledit.edit.PendingChangesEvent;
import com.xmlmind.xmledit.styledview.StyledDocumentPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;

import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.xhtmlpad.XHTMLPad;

/**
 * Редактор свойства
 *
 */

public class XhtmlEditor extends AbstractPropertyViewer implements ParameterSpecificationListener, DocumentListener {

	// Окно редактора
    private final EditorFrame myParent;

    // Свойство
    private final EditableProperty myProperty;

    // Заголовок свойства
    private final PropertyLabel myTitle;

    // Редактор XHTML-текста свойства
    private final XHTMLPad myEditor;

    // Флаг, показывающий, что в данный момент обновляется само свойство, и не
    // следует на это реагировать
    private boolean myUpdating = false;

    // Таймер, используемый для ленивого перенесения изменений в XHTML в
    // свойство
    private final Timer myUpdateTimer;

    public XhtmlEditor(EditableProperty prop, EditorFrame parent) {

        setAlignmentX(0.0f);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        myProperty = prop;
        myParent = parent;
        
        myTitle = new PropertyLabel(myProperty);
        myTitle.setAlignmentY(0.0f);
        add(myTitle);

        // Добавляем зазор
        add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth()
        	- myTitle.getPreferredSize().width, 0)));

        // Создаем редактор и инициализируем его текущим значением свойства
        myEditor = new XHTMLPad();

        // An IOException while loading the strict XHTML DTD resource is ignored, so the editor is
        // still built.
        try {
            XHTMLPad.setDTD(
                XHTMLPad.class.getResource("/config/dtd/1.0/xhtml1-strict.dtd"));
        } catch (IOException ex) {
        }

        // The cast requires the property value to be a String; the text is set before the document
        // listener is registered, so the initial load starts no timer.
        String value = (String) myProperty.getValue();
        myEditor.setText(value);
        myEditor.setPreferredSize(new Dimension(570, 300));
        myEditor.setAlignmentY(0.0f);
        myEditor.getDocumentView().getDocument().addDocumentListener(this, false);
        add(myEditor);

        // Делаем его read-only
        myEditor.getDocumentView().setEditable(false);

        // Ищем вложенный документный вью, которому мы отключим и включим
        // возможность редактирования
        StyledDocumentPane pane = null;
        // Only direct children are scanned, and the first JScrollPane's viewport view is cast to
        // StyledDocumentPane, so the pad must have exactly that structure.
        for (Component c: myEditor.getComponents()) {
            if (c instanceof JScrollPane) {
                JScrollPane scroll = (JScrollPane) c;
                pane = (StyledDocumentPane) ((JViewport) scroll.getComponent(0)).
                	getComponent(0);
                break;
            }
        }
        // With no scroll pane found, no focus listener is attached and the document view stays
        // read-only.
        if (pane != null) {
            pane.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent evt) {
                    myEditor.getDocumentView().setEditable(true);
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    myEditor.getDocumentView().setEditable(false);
                }
            });
        }

        // Таймер для ленивого обновления свойства
        myUpdateTimer = new Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                myUpdateProperty();
            }
        });
        // A single non-repeating timer merges bursts of edits: edits at 0, 100 and 150 ms restart
        // it each time, so one write-back happens at 350 ms.
        myUpdateTimer.setRepeats(false);
        myUpdateTimer.stop();

        // Подключаемся к свойству
         myProperty.addListener(this);
    }


    // ParameterSpecificationListener

    /**
     * Обновление состояния свойства
     * @param event Событие изменения свойства
     */
    @Override
    public void update(ParameterSpecificationEvent event) {

         // Если обновление произошло НЕ из этого редактора и само редактируемое
         // значение поменялось, обновляем текст в моделе редактора
        if (!myUpdating){
            // Only events whose type equals the property type's event type reload the text;
            // removing the listener around setText keeps the reload from restarting the timer and
            // writing the same value back.
            if (event.getType() == myProperty.getType().getEventType()) {
            	myEditor.getDocumentView().getDocument().removeDocumentListener(this);
                myEditor.setText((String) myProperty.getValue());
            	myEditor.getDocumentView().getDocument().addDocumentListener(this, false);
            }
        }

        // Перересовка названия параметра
        if (event.getType() == ParameterSpecificationEvent.Type.Validity_Checked) {
            // The label's validity is rechecked whatever myUpdating is, including when the change
            // came from this editor.
            myTitle.checkValidity();
        }
    }

    /**
     * Изменение текста в редакторе
     * @param event Событие изменения текста в редакторе
     */
    @Override
    public void textChanged(TextEvent event, int listenerIndex) {

        // Пробрасываем событие только в случае, если оно не порождено
        // самой этой панелью
        if (!myUpdating) {
        	// Откладываем отсылку события на 200 мсек
            myUpdateTimer.restart();
        }
    }

    /**
     * Attribute, tree and processing-instruction changes schedule the write-back just as text
     * changes do.
     */
    @Override
    public void attributeChanged(AttributeEvent event, int listenerIndex) {
        if (!myUpdating) {
            myUpdateTimer.restart();
        }
    }

    @Override
    public void treeChanged(TreeEvent event, int listenerIndex) {
        if (!myUpdating) {
            myUpdateTimer.restart();
        }
    }

    @Override
    public void processingInstructionChanged(ProcessingInstructionEvent e,
        int listenerIndex) {
        if (!myUpdating) {
            myUpdateTimer.restart();
        }
    }

    @Override
    public void eventHappened(DocumentEvent event, int listenerIndex) {
        // Of the generic document events, only PendingChangesEvent schedules a write-back.
        if (event instanceof PendingChangesEvent) {
            if (!myUpdating) {
                myUpdateTimer.restart();
            }
        }
    }

    /**
     * Inclusion updates and edit start or completion schedule nothing.
     */
    @Override
    public void inclusionUpdated(InclusionUpdatedEvent event,
        int listenerIndex) {
    }

    @Override
    public void editStarted(EditEvent event, int listenerIndex) {
    }

    @Override
    public void editCompleted(EditEvent event, int listenerIndex) {
    }

    /**
     * Runs on the Swing timer thread, serializing the whole root element into a string that
     * becomes the new property value.
     */
    private void myUpdateProperty() {
        Document doc = myEditor.getDocumentView().getDocument();

        // Write document text back into the property's value
        StringWriter buffer = new StringWriter();
        DocumentWriter docWriter = new DocumentWriter(buffer);
        // Elements in the XHTML namespace are written with the xhtml prefix.
        docWriter.setPrefixPreferences(new PrefixEntry[] { new PrefixEntry("xhtml",	Namespace.XHTML)});
        docWriter.setPreserveInclusions(false);

        try {
            docWriter.write(doc.getRootElement());
        } catch (IOException ex) {
        }

        final String newValue = buffer.toString();
        // The old value is read before the command runs so undo can restore it.
        final String oldValue = (String) myProperty.getValue();

        // The flag is raised only around myParent.execute, so property events raised during that
        // call skip the text reload in update and do not restart the timer.
        myUpdating  = true;

        myParent.execute(new UndoableCommand() {

            // The property's parent is reported as the changed object.
            public Object getChangedObject() {
                return myProperty.getParent();
            }

            public void execute() {
                myProperty.setValue(newValue);
            }

            // Undo and redo also call ensureVisible, while the first execution does not.
            public void undo() {
                myProperty.setValue(oldValue);
                myProperty.ensureVisible();
            }

            public void redo() {
                // Redo reuses execute, setting the captured newValue again.
                execute();
                myProperty.ensureVisible();
            }
        });

        myUpdating  = false;
    }


	@Override
	public boolean hasCurrentFocus() {
		// Focus is tested on the document view, not on the pad or this panel.
		return myEditor.getDocumentView().hasFocus();
	}

	@Override
	public void cut() {
	}

	@Override
	public void copy() {
	}

	@Override
	public void paste() {
	}

	@Override
	public boolean canCut() {
		return false;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public boolean canPaste(Transferable t) {
		return false;
	}
}
