package ru.telbeza.tango.modspec;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.io.StringWriter;

import javax.xml.bind.JAXBException;

import ru.cluster.util.JaxBWrapper;

/**
 * The Xhelp is just a piece of HTML which is substituted as a whole by
 * XInclude. For convenience, we store it as a String.
 */

public class Xhelp implements Serializable {

	private ru.telbeza.tango.modspec.jaxb.Xhelp myXhelpValue;
	private String myStringValue;

	/**
	 * Cache an empty Xhelp.
	 */
	public Xhelp() {
		// The no-argument form starts from an empty XHTML body held only as a string; the JAXB
		// form is built on first use.
		setValue("<body xmlns='http://www.w3.org/1999/xhtml'><p></p></body>");
	}

	/**
	 * Cache a Xhelp.
	 */
	public Xhelp(ru.telbeza.tango.modspec.jaxb.Xhelp xhelp) {
		// The string form is left null here and is produced lazily by getValue().
		myXhelpValue = xhelp;
		myStringValue = null;
	}

	/**
	 * Return the JAXB data for this Xhelp, unmarshalling from the cache, if
	 * necessary.
	 *
	 * @return The Xhelp JAXB data
	 */
	public Object buildJAXBData() {
		// The JAXB value is built from the cached string only when none is held. Any parse failure
		// is rethrown unchecked.
		if (myXhelpValue == null)
			try {
				// Under Windows the Xhelp namespace is declared explicitly
				if (System.getProperty("os.name").toLowerCase().contains("windows"))
					myXhelpValue = (ru.telbeza.tango.modspec.jaxb.Xhelp) new JaxBWrapper(
					ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName()).
					unmarshallXMLString(
					"<Xhelp xmlns=\"http://telbeza.ru\">" + myStringValue + "</Xhelp>");
				else
					myXhelpValue = (ru.telbeza.tango.modspec.jaxb.Xhelp) new JaxBWrapper(
					ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName()).
					unmarshallXMLString(
					"<Xhelp>" + myStringValue + "</Xhelp>");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		return myXhelpValue;
	}

	/**
	 * Return the Xhelp value as a String.
	 *
	 * @return the Xhelp value as a String.
	 */
	public String getValue() {
		if (myStringValue == null) {
			try {
				StringWriter sw = new StringWriter();
				// We marshall the object using JAXB into an XML string
				JaxBWrapper wrapper = new JaxBWrapper(
						ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName());
				wrapper.marshal(myXhelpValue, sw);
				String help = sw.toString();
				// Keeps only the text from the opening body tag up to the closing Xhelp tag.
				// Prefixes such as "<ns2:p>" become "<xhtml:p>", and whitespace between tags is
				// dropped.
				int firstIndex = help.indexOf("<xhtml:body");
				int lastIndex = help.indexOf("</Xhelp>");
				if (firstIndex == -1)
					firstIndex = help.indexOf("<body:body"); // FIXME: may not be satisfactory
				// Without both markers, null is returned and nothing is cached, so the next call
				// marshals again.
				if (firstIndex == -1 || lastIndex == -1)
					return null;
				sw.flush();
				sw.close();
				myStringValue = help.substring(firstIndex, lastIndex).
						replaceAll("<ns[0-9]+:", "<xhtml:").
						replaceAll("</ns[0-9]+:", "</xhtml:").
						replaceAll(">\\n\\s*<", "><"); // To save space
			} catch (JAXBException | IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return myStringValue;
	}

	/**
	 * Set the Xhelp value.
	 *
	 * @param value the Xhelp value as a String.
	 */
	public void setValue(String value) {
		// The stale JAXB value is cleared so that the next buildJAXBData() parses the new string.
		myXhelpValue = null;
		myStringValue = value;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// We get the String (avoiding Java's writing of the myXhelpValue with
		// its JAXB baggage)
		String s = getValue();
		// Only the string form is written, so a null value from getValue() is written as null.
		out.writeObject(s);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The JAXB field stays null after reading and is rebuilt on demand from this string.
		myStringValue = (String) in.readObject();
	}

	private void readObjectNoData() throws ObjectStreamException {
	}
}
