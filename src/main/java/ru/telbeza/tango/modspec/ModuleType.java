/*
 * Lists the kinds of module and, for each one, the datatypes its parameters may use. The datatypes
 * are read from a table indexed by ordinal and cached per constant.
 */
package ru.telbeza.tango.modspec;

import java.util.ArrayList;

import ru.telbeza.tango.util.Datatype;

public enum ModuleType {
	geovation1,
	cypress, 
	tango,
	vega,
	matrix,
	unknown;
	
	/**
	 * Rows are picked by ordinal, so their order must match the constants above; a new constant
	 * needs a row in the same position.
	 */
	static final Datatype types[][] = {
		{ Datatype.Int32,Datatype.Int64,Datatype.Float32,Datatype.Float64, Datatype.Boolean, Datatype.String, Datatype.AttributeName,
			Datatype.AuxBuffer, Datatype.InputLoop, Datatype.OutputLoop, Datatype.DatasetName} , // geovation1 types
		{ Datatype.Int32, Datatype.Int64, Datatype.Float32, Datatype.Float64, Datatype.String }, // cypress (g2) types
		{ Datatype.Int32,Datatype.Float32,Datatype.Float64, Datatype.String},  // tango types
		{ Datatype.Int32,Datatype.Int64,Datatype.Float32,Datatype.Float64, Datatype.Boolean, Datatype.String, Datatype.AttributeName, Datatype.FullStoreName}, // vega types
		{ Datatype.Int32,Datatype.Int64,Datatype.Float32,Datatype.Float64, Datatype.Boolean, Datatype.String, Datatype.AttributeName, Datatype.FullStoreName}, // matrix types
		{ Datatype.Int32,Datatype.Int64,Datatype.Float32,Datatype.Float64, Datatype.Boolean, Datatype.String, Datatype.AttributeName,
			Datatype.AuxBuffer, Datatype.InputLoop, Datatype.OutputLoop, Datatype.DatasetName, Datatype.FullStoreName}, // unknown: all of the above
		};
	
	private ArrayList<Datatype> myTypes;
	
	public ArrayList<Datatype> getSupportedDatatypes () {
		// The list is built once per constant and cached. Callers get the same ArrayList each
		// time, so changing it changes what later callers see.
		if (myTypes == null) {
			myTypes = new ArrayList<Datatype>(types[this.ordinal()].length);
			for (Datatype t : types[this.ordinal()])
				myTypes.add(t);
		}
		return myTypes;
	}
}
