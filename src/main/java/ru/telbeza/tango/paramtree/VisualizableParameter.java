package ru.telbeza.tango.paramtree;

/**
 * Interface for parameters that have some indication of their values.
 */
public interface VisualizableParameter {
    void addVisualizer(ParameterListener visualizer);
    void removeVisualizer(ParameterListener visualizer);
}
