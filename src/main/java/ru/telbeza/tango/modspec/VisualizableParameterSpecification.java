package ru.telbeza.tango.modspec;

/**
 * Interface implemented by ModuleSpecification to register visualisers so that
 * they are notified of all parameter changes. It is the responsibility of the
 * implementer to actually call the notify() method of each listener when
 * this interface is implemented.
 */

public interface VisualizableParameterSpecification {

	/**
	 * Add another visualizer.
	 *
	 * @param vis the ParameterSpecificationVisualizer.
	 */
	public void addVisualizer (ParameterSpecificationListener vis);
	/**
	 * Remove a visualizer.
	 *
	 * @param vis the ParameterSpecificationVisualizer.
	 */
	public void removeVisualizer (ParameterSpecificationListener vis);
}
