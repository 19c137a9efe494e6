/*
 * Stand-in for com.xmlmind.xml.doc.DocumentListener of the XMLmind XML Editor API, which no registry serves:
 * the methods XhtmlEditor implements. listenerIndex is the listener's position in the Document's list.
 */
package com.xmlmind.xml.doc;

public interface DocumentListener {
    void textChanged(TextEvent event, int listenerIndex);

    void attributeChanged(AttributeEvent event, int listenerIndex);

    void treeChanged(TreeEvent event, int listenerIndex);

    void processingInstructionChanged(ProcessingInstructionEvent event, int listenerIndex);

    void eventHappened(DocumentEvent event, int listenerIndex);

    void inclusionUpdated(InclusionUpdatedEvent event, int listenerIndex);

    void editStarted(EditEvent event, int listenerIndex);

    void editCompleted(EditEvent event, int listenerIndex);
}
