/*
 * Enumerates the program's value types, each with a numeric id, a lowercase name, an older name,
 * an SQL alias and, for collections, an element base type. decode maps a string to a constant,
 * trying names first and then old names and SQL aliases, and falls back to Invalid. encode returns
 * the name. accepts says which source types a target type takes, widening numbers toward Float64
 * and String.
 */
package ru.telbeza.tango.util;

public enum Datatype
{
	/**
	 * Arguments are id, name, SQL alias, base type, old name; for example, Int32 has alias integer
	 * and old name int. Each collection's id is its base type's id plus 100, as with Int32s 101
	 * and Int32 1.
	 */
	Invalid(-1, "Invalid", "", null, "")
	,Parameter(0, "Parameter", "", null, "")
	,Int32(1, "Int32", "Integer", null, "int")
	,Float32(2, "Float32", "Float", null, "float")
	,Float64(3, "Float64", "", null, "double")
	,String(4, "String", "", null, "text")
	,Boolean(5, "Bool", "", null, "boolean")
	,Int64(6, "Int64", "", null, "")
	,FullStoreName(7, "FullStoreName", "String", null, "")
	,AttributeName(8, "AttributeName", "String", null, "")
	,AuxBuffer(9, "AuxBuffer", "String", null, "")
	,InputLoop(10, "InputLoop", "Integer", null, "")
	,OutputLoop(11, "OutputLoop", "Integer", null, "")
	,DatasetName(12, "DatasetName", "String", null, "")
	,Int32s(101, "Int32s", "", Int32, "")
	,Float32s(102, "Float32s", "", Float32, "")
	,Float64s(103, "Float64s", "", Float64, "")
	,Strings(104, "Strings", "", String, "")
	,Int64s(106, "Int64s", "", Int64, "")
	,JobDeck(200, "JobDeck", "", null, "")
	,Line(201, "Line", "", null, "")
	,Project(202, "Project", "", null, "")
	,Section(203, "Section", "", null, "")
	,Stage(204, "Stage", "", null, "")
	,Store(210, "Store", "", null, "")
	,Attribute(211, "Attribute", "", null, "")
	,Range(212, "Range", "", null, "")
	,Lines(301, "Lines", "Linez", Line, "")
	,Sections(303, "Sections", "Sectionz", Section, "")
	,Ranges(312, "Ranges", "", Range, "")
	;

	private final int myId;
	private final String myName;
	private final String myOldName;
	private final Datatype myBasetype;
	private final boolean myCollection;
	private final String mySQLAlias;

	private Datatype(int id, String name, String SQLAlias, Datatype basetype, String oldName)
	{
		myId = id;
		// Names, old names and aliases are stored in lowercase, so the comparisons in decode can
		// lowercase only the input.
		myName = name.toLowerCase();
		myOldName = oldName.toLowerCase();
		myBasetype = basetype;
		// A constant counts as a collection exactly when it has a base type.
		myCollection = basetype != null;
		mySQLAlias = SQLAlias.toLowerCase();
	}

	/**
	 * Returns the id of Datatype.
	 */
	public int getId()
	{
		return myId;
	}

	/**
	 * Returns the name of Datatype.
	 */
	public String getName()
	{
		return myName;
	}

	/**
	 * Returns the old name of Datatype.
	 */
	public String getOldName()
	{
		return myOldName;
	}

	/**
	 * Returns the basetype of Datatype.
	 */
	public Datatype getBasetype()
	{
		return myBasetype;
	}

	/**
	 * Returns true if the Datatype is a collection.
	 */
	public boolean isCollection()
	{
		return myCollection;
	}

	/**
	 * Returns the SQL alias of Datatype.
	 */
	public String getSQLAlias()
	{
		return mySQLAlias;
	}


	/**
	 * Returns the Datatype decoded from a string.
	 */
	public static Datatype decode(String type)
	{
		Datatype data = null;

        for (Datatype d : Datatype.values())
        {
			// Names are unique, so decode(encode(x)) gives back x; "BOOL" matches the stored
			// "bool" and yields Boolean.
			if (d.myName.equalsIgnoreCase(type))
			{
				data = d;
				break;
			}
        }

		if (data == null)
		{
			for (Datatype d : Datatype.values())
			{
				// A null type gets past the first loop and throws NullPointerException here. The
				// first match in declaration order wins: "Integer" is the alias of Int32,
				// InputLoop and OutputLoop, and it decodes to Int32.
				if (d.myOldName.equals(type.toLowerCase()) || d.mySQLAlias.equals(type.toLowerCase()))
				{
					data = d;
					break;
				}
			}
		}

		return data == null ? Invalid : data;
	}

	/**
	 * Returns the datatype as a string.
	 */
	public static String encode(Datatype type)
	{
		return type.myName;
	}

	/**
	 * Returns true if the datatype passed is acceptable for the datatype this.
	 */
	public boolean accepts(Datatype from)
	{
		// this is the target and from is the source, so Float64.accepts(Int32) is true while
		// Int32.accepts(Float64) is false.
		switch (from)
		{
			case Int32:
				switch (this)
				{
					case Int32:
					case Float32:
					case Float64:
					case String:
					case Int64:
						return true;
					default: return false;
				}
			case Float32:
				switch (this)
				{
					case Float32:
					case Float64:
					case String:
						return true;
					default: return false;
				}
			case Float64:
				switch (this)
				{
					case Float64:
					case String:
						return true;
					default: return false;
				}
			// The three string-like types accept one another in any pairing.
			case String:
			case FullStoreName:
			case AttributeName:
				switch (this)
				{
					case String:
					case FullStoreName:
					case AttributeName:
						return true;
					default: return false;
				}
			case Int64:
				switch (this)
				{
					case Float64:
					case String:
					case Int64:
						return true;
					default: return false;
				}
			// All other types, collections included, accept only themselves.
			default: return from == this;
		}
	}
}
