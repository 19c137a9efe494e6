package ru.telbeza.tango.modspec;

import java.util.EventListener;

/**
 * Listens for changes to a VisualizableParameterSpecification object; update is called
 * when the spec is modified
 */
public interface ParameterSpecificationListener extends EventListener {
    void update(ParameterSpecificationEvent event);
}
