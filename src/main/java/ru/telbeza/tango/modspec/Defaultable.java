/*
 * Declares the contract for a specification element that can carry a default value and a required
 * flag, collect validation errors and warnings, register listeners and report its datatype.
 */
package ru.telbeza.tango.modspec;

import java.util.List;

import ru.telbeza.tango.util.Datatype;
import ru.telbeza.tango.util.ValidationError;

public interface Defaultable {

    /**
     * These three policy queries have no setters in this interface, unlike the hasDefault and
     * isRequired state below.
     */
    boolean forcesDefault();

    boolean forcesRequired();

    boolean allowsNonRequired();

    boolean hasDefault();

    void setHasDefault(boolean hasDefault);

    String getDefaultValue();

    void setDefaultValue(String defaultValue);

    boolean isRequired();

    void setRequired(boolean required);

    void addVisualizer(ParameterSpecificationListener visualizer);

    List<ValidationError> getErrors();

    void addError(ValidationError item);

    List<ValidationError> getWarnings();

    void addWarning(ValidationError item);

    Datatype getDatatype();
}
