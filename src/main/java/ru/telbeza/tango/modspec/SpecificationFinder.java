/*
 * Maps a node of the parameter tree back to the specification that describes it.
 */
package ru.telbeza.tango.modspec;

import ru.telbeza.tango.paramtree.Parameter;

public interface SpecificationFinder {
	public ParameterSpecification findSpecification(Parameter parameter);
}
