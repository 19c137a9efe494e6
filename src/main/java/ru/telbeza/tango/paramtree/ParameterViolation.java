package ru.telbeza.tango.paramtree;

/**
 * While attaching a specification to a Parameter that parses a value from
 * the corresponding data, a violation exception is thrown if there is some
 * inconsistency between the data and the specification.  The Parameter
 * is the one initiating the test; the constraint is embedded within
 * the exception object.
 *
 */

public class ParameterViolation extends Exception {
	
	/**
	 * The parameter initiating the constraint test.
	 */
	private final Parameter myParameter;

	/**
	 * Creates new ParameterViolation
	 * @param msg Message describing the constraint violation.
	 * @param p The Parameter initiating the test.
	 */
	public ParameterViolation(String msg, Parameter p) {
		super(msg);
		myParameter = p;
	}
	
	/**
	 * Gets parameter that initiated constraint
	 * @return Parameter initiating the constraint.
	 */
	public Parameter getParameter() {
		return myParameter;
	}
}
