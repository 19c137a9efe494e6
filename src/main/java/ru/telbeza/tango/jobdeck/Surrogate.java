package ru.telbeza.tango.jobdeck;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.util.Datatype;

/**
 * Describes the symbols used in the jobDeck.
 */
public class Surrogate implements Serializable {
	private JobDeck myJobDeck;
	private String myName;
	private Datatype myDatatype;
	private String myExpression;
	
	/**
	 * Create a Symbol.
	 * @param jobDeck The JobDeck in which this Symbol exists.
	 * @param name The symbol name.
	 * @param datatype The symbol datatype.
	 * @param expression The symbol's expression.
	 */
	public Surrogate(JobDeck jobDeck, String name, Datatype datatype, String expression) {
		myJobDeck = jobDeck;
		myName = name;
		myDatatype = datatype;
		myExpression = expression;
	}

	/**
	 * Create a Symbol from JAXB data.
	 * @param jobDeck The JobDeck to which this Surrogate belongs.
	 * @param surrogate The JAXB data.
	 */
	public Surrogate(JobDeck jobDeck, ru.telbeza.tango.jobdeck.jaxb.Surrogate surrogate) {
		myJobDeck = jobDeck;
		myName = surrogate.getName();
		myDatatype = Datatype.decode(surrogate.getDataType());
		myExpression = surrogate.getExpression();
	}
	
	public ru.telbeza.tango.jobdeck.jaxb.Surrogate buildJAXBData() {
		ru.telbeza.tango.jobdeck.jaxb.Surrogate s = new ru.telbeza.tango.jobdeck.jaxb.Surrogate();
		s.setName(myName);
		s.setDataType(Datatype.encode(myDatatype));
		s.setExpression(myExpression);
		return s;
	}
	
	/**
	 * Get the symbol name.
	 * @return The name.
	 */
	public String getName() {
		return myName;
	}
	
	/**
	 * Get the symbol datatype.
	 * @return The datatype.
	 */
	public Datatype getDatatype() {
		return myDatatype;
	}
	
	/**
	 * Get the expression that defines the value of the symbol.
	 * @return The expression that defines the value of the symbol.
	 */
	public String getExpression() {
		return myExpression;
	}
	
	/**
	 * Get the JobDeck in which this Symbol exists.
	 * @return The JobDeck in which this Symbol exists.
	 */
	public JobDeck getJobDeck() {
		return myJobDeck;
	}
	
	/**
	 * Set the JobDeck in which this Symbol exists.
	 * @param jd The JobDeck in which this Symbol exists.
	 */
	public void setJobDeck(JobDeck jd) {
		myJobDeck = jd;
	}
	
	/**
	 * Determine whether this symbol is compatible with the specified type.
	 * @param with The datatype with which to check.
	 * @param allowCollectionTypes A value indicating whether to allow collection types.
	 * @return A value indicating whether this symbol is compatible with the specified type. If allowCollectionTypes is
	 * true and this symbol is a collection type, compatibility will be determined by comparing with its
	 * basetype; if false, will compare with the symbol's actual type.
	 */
	public boolean compatibleWith(Datatype with, boolean allowCollectionTypes) {
		// When allowCollectionTypes is true, a collection symbol is checked by its basetype.
		Datatype type = myDatatype;
		if(type.isCollection() && allowCollectionTypes)
			type = type.getBasetype();
		return with.accepts(type);
	}
	
	/**
	 * Validate this symbol. Ensures that all symbols in the expression are defined and determines the Datatype of the
	 * symbol.
	 * @return A message naming all undefined symbols in the expression, or null if none.
	 */
	public String validate() {
		List<String> undefined = new ArrayList<String>();
		// Whitespace is removed first, so names cannot contain spaces. Splitting on + - * / makes
		// every piece between operators a token.
		String[] tokens = myExpression.replaceAll("\\s", "").split("[+\\-*/]");
		for(String t : tokens) {
			// Numeric literals are skipped. ".5" and "5" count as literals, but "5." does not and
			// is looked up as a symbol.
			if(t.matches("[0-9]*\\.[0-9]+|[0-9]+"))
				continue;
			boolean found = false;
			// The owning JobDeck must be set here. After deserialization it is null until
			// setJobDeck is called.
			for(Surrogate s : myJobDeck.getSymbols()) {
				if(s.getName().equals(t)) {
					found = true;
					// Each defined token overwrites the datatype, so the last defined symbol in
					// the expression sets it. For "a + 2.5*b" the tokens are "a", "2.5", "b", and
					// the type becomes b's.
					myDatatype = s.getDatatype();
					break;
				}
			}
			// A name that is used twice and undefined is listed twice.
			if(!found)
				undefined.add(t);
		}
		if(undefined.isEmpty())
			return null;
		// Example message: "Undefined symbols x, y".
		StringBuilder msg = new StringBuilder("Undefined symbol" + (undefined.size() > 1 ? "s " : " "));
		boolean first = true;
		for(String u : undefined) {
			if(first)
				first = false;
			else
				msg.append(", ");
			msg.append(u);
		}
		return msg.toString();
	}
	
	public Surrogate copyInto(JobDeck jd) {
		return new Surrogate(jd, myName, myDatatype, myExpression);
	}
	
	/**
	 * The JobDeck is not written. Only name, datatype and expression travel, and readObject must
	 * read them in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(myName);
		out.writeObject(myDatatype);
		out.writeObject(myExpression);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		myName = (String)in.readObject();
		myDatatype = (Datatype)in.readObject();
		myExpression = (String)in.readObject();
	}
	
	private void readObjectNoData() throws ObjectStreamException {
		
	}
}
