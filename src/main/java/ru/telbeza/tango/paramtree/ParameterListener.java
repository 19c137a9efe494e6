/*
 * Callback for parameter changes: update receives each ParameterEvent, and notifyTransfer receives
 * an old and a new VisualizableParameter.
 */
package ru.telbeza.tango.paramtree;

import java.util.EventListener;

public interface ParameterListener extends EventListener {
	void update(ParameterEvent e);
	void notifyTransfer(VisualizableParameter oldParameter, VisualizableParameter newParameter);
}
