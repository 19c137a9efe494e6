package ru.telbeza.tango.mse;

/**
 * Marker interface for objects that can be shown in a JMSEPreviewDialog.
 */
public interface Previewable {
}
