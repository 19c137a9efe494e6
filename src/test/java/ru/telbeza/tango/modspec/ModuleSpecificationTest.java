/*
 * Tests module specifications read from XML and from the .id text form. It covers a round trip of
 * every node kind back to XML, validation messages tied to the property they concern, copying and
 * serializing argument nodes, and numeric defaults and list values. It also covers JAXB data for
 * untyped modules and unreadable help, and open file handles after category lookups. The load
 * helper wraps argument XML in a one-module document inside a fresh temporary folder, and arg
 * fetches the root's children by index, so most tests state only the arguments they need.
 */
package ru.telbeza.tango.modspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.Marshaller;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.cluster.util.JAXBIO;
import ru.telbeza.tango.modspec.jaxb.Argument;
import ru.telbeza.tango.modspec.jaxb.Interpolation;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * No state is shared between tests; each writes its files into its own temporary folder.
 */
public class ModuleSpecificationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each kind of node read from XML is written back the same: arguments with lists, ranges, defaults and XHTML
	 * help, switches, an option with its procedures and methods, a procedure, a table and a parameter set.
	 */
	@Test
	public void xmlReadsEveryKindOfNode() throws Exception {
		File file = new File(getClass().getResource("/specs/v3/all.xml").toURI());
		ModuleSpecification ms = ModuleSpecification.loadSpecification(file.getPath());
		StringWriter out = new StringWriter();
		// The spec is rebuilt as JAXB objects and marshalled as UTF-8; both texts are flattened,
		// so only whitespace may differ.
		Marshaller m = JAXBIO.getMarshaller(ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName(), null);
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.marshal(ms.buildJAXBData(), out);
		assertEquals(flat(new String(Files.readAllBytes(file.toPath()), "UTF-8")), flat(out.toString()));
	}

	private static String flat(String xml) {
		// Collapses each run of whitespace to one space and drops the space between two tags; for
		// example "<a>\n  <b/>" becomes "<a><b/>".
		return xml.replaceAll("\\s+", " ").replace("> <", "><");
	}

	@Test
	public void validationReportsEachFaultOnItsProperty() throws Exception {
		File dir = tmp.newFolder("v1");
		File f = new File(dir, "bad.id");
		// Each argument breaks one rule: a range with low above high, a length with min above max,
		// an over-long name, missing help, and a repeated name.
		Files.write(f.toPath(), ("bad {type=process, class=(notrequired), title=\"Bad\", help=\"Faulty module\" }\n"
				+ " (lims {type=int, class=(notrequired), range=(10:1), help=\"Reversed range\" },\n"
				+ "  word {type=text, class=(notrequired), length=(5:2), help=\"Reversed length\" },\n"
				+ "  averyveryverylongname {type=int, class=(notrequired), help=\"Long name\" },\n"
				+ "  nohelp {type=float, class=(notrequired) },\n"
				+ "  dup {type=int, class=(notrequired), help=\"First\" },\n"
				+ "  dup {type=int, class=(notrequired), help=\"Second\" })\n").getBytes("UTF-8"));
		ModuleSpecification ms = ModuleSpecification.loadSpecification(f.getPath());
		assertFalse(ms.isValid());
		List<String> found = new ArrayList<String>();
		// A pre-order walk collects each node's errors, then its warnings, so the expected list
		// follows tree order: the root's duplicate children first, then each argument in file
		// order, with both dup arguments reporting the duplicate name.
		Enumeration<?> e = ((TreeNode)ms.getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			TreeNode n = (TreeNode)e.nextElement();
			for (ValidationError v : n.getErrors())
				found.add("E " + v.getProperty() + " " + v.getMessage());
			for (ValidationError v : n.getWarnings())
				found.add("W " + v.getProperty() + " " + v.getMessage());
		}
		// The reversed length yields two errors, one on MinLength and one on MaxLength, each bound
		// judged against the other.
		String[] expected = { "E Child Duplicate children", "E Ranges Low greater than high", "E MinLength Min length > max",
				"E MaxLength Max length < min", "E Name Name is too long", "W Help Help is missing",
				"E Name Duplicate name", "E Name Duplicate name" };
		assertEquals(java.util.Arrays.asList(expected), found);
	}

	private ModuleSpecification load(String args) throws Exception {
		// A new temporary folder per call, so two loads in one test don't overwrite each other's
		// demo.xml.
		File f = new File(tmp.newFolder(), "demo.xml");
		// Fixed header for module demo v3; only the ArgList content varies.
		Files.write(f.toPath(), ("<ModuleSpecification><ModuleVersion Name=\"demo\" Version=\"v3\" Type=\"tango\" Creator=\"me\" "
				+ "Help=\"Demo\" Title=\"Demo\"><ArgList>" + args + "</ArgList></ModuleVersion></ModuleSpecification>").getBytes("UTF-8"));
		return ModuleSpecification.loadSpecification(f.getPath());
	}

	private static ArgumentSpecification arg(ModuleSpecification ms, int i) {
		// The root's children are the arguments in document order.
		return (ArgumentSpecification)((TreeNode)ms.getRoot()).getChildAt(i);
	}

	/** A copied argument keeps its interpolation and its validity when it goes through a stream. */
	@Test
	public void serializedArgumentKeepsInterpolationAndValidity() throws Exception {
		// t has a plain interpolation; u has a method and one edge behaviour, so both shapes are
		// covered.
		ModuleSpecification ms = load("<Argument Name=\"t\" Type=\"float32\" Required=\"true\" Repeatable=\"false\" Help=\"T\">"
				+ "<Interpolation Type=\"linear\" SchemeType=\"grid\"/></Argument>"
				+ "<Argument Name=\"u\" Type=\"float32\" Required=\"true\" Repeatable=\"false\" Help=\"U\">"
				+ "<Interpolation Method=\"spline\" Type=\"cubic\" SchemeType=\"mesh\"><Behaviour Type=\"edge\" Option=\"fill\" Value=\"2\"/>"
				+ "</Interpolation></Argument>");
		assertTrue(ms.isValid());
		for (int i = 0; i < 2; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// A copy is serialized and read back, so the check covers copying and serialization
			// together.
			out.writeObject(arg(ms, i).copy());
			out.close();
			ArgumentSpecification copy = (ArgumentSpecification)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			// All four validity flags must hold on the deserialized copy.
			assertTrue(copy.isNodeValid() && copy.isBranchValid() && copy.isNodeSafe() && copy.isBranchSafe());
			Interpolation was = ((Argument)arg(ms, i).buildJAXBData()).getInterpolation();
			Interpolation is = ((Argument)copy.buildJAXBData()).getInterpolation();
			// Method, type, scheme type and behaviour count are joined, so one assertion compares
			// the source with the round-tripped copy.
			assertEquals(was.getMethod() + " " + was.getType() + " " + was.getSchemeType() + " " + was.getBehaviour().size(),
					is.getMethod() + " " + is.getType() + " " + is.getSchemeType() + " " + is.getBehaviour().size());
		}
	}

	/** Errors added to a copied node are the copy's own. */
	@Test
	public void copiedNodeHasItsOwnErrors() throws Exception {
		ModuleSpecification ms = load("<Argument Name=\"n\" Type=\"int32\" Required=\"true\" Repeatable=\"false\" Help=\"N\"/>");
		TreeNode copy = arg(ms, 0).copy();
		copy.addError(new ValidationError(copy, PropertyType.Name, "e"));
		copy.addWarning(new ValidationError(copy, PropertyType.Name, "w"));
		// The source must still have zero errors and warnings, so the copy's lists are not shared
		// with it.
		assertEquals(0, arg(ms, 0).getErrors().size() + arg(ms, 0).getWarnings().size());
	}

	/** Numeric defaults: an empty one reads as 0, and a number typed over a symbolic one is checked as a number. */
	@Test
	public void numericDefaultsStayNumeric() throws Exception {
		ModuleSpecification ms = load("<Argument Name=\"a\" Type=\"int32\" Required=\"true\" Repeatable=\"false\" Help=\"A\"><Default Value=\"\"/></Argument>"
				+ "<Argument Name=\"b\" Type=\"int32\" Required=\"true\" Repeatable=\"false\" Help=\"B\"><Default Value=\"{N}\"/></Argument>");
		// The empty numeric default reads back as "0".
		assertEquals("0", arg(ms, 0).getDefaultValue());
		// Typing 2.5 over the symbolic default of an int32 argument makes the spec invalid, with a
		// non-integer error first on b.
		arg(ms, 1).setDefaultValue("2.5");
		assertFalse(ms.isValid());
		assertEquals("Non-integer default value", arg(ms, 1).getErrors().get(0).getMessage());
	}

	/** An infinite list value is saved as the star marker and reads back the same. */
	@Test
	public void infiniteListValueReadsBack() throws Exception {
		ModuleSpecification ms = load("<Argument Name=\"m\" Type=\"float32\" Required=\"true\" Repeatable=\"false\" Help=\"M\">"
				+ "<List><ListItem Value=\"-*\"/></List></Argument>");
		// Rebuilding a node from the JAXB form checks that the infinity survives being written
		// out, not only being read.
		ArgumentSpecification reloaded = new ArgumentSpecification((Argument)arg(ms, 0).buildJAXBData());
		assertEquals(Double.NEGATIVE_INFINITY, ((NumericValue)reloaded.getNumericRanges().get(0).getValue()).getNumericValue(), 0d);
	}

	/** A module of no chosen type or of the unknown type builds and validates; a help text that can't be read fails the save. */
	@Test
	public void untypedModuleSavesAndBadHelpFails() throws Exception {
		ModuleSpecification ms = new ModuleSpecification("me");
		// A freshly made spec has no type chosen, and its JAXB data carries a null type rather
		// than failing.
		assertEquals(null, ms.buildJAXBData().getModuleVersion().getType());
		ms = load("<Argument Name=\"n\" Type=\"int32\" Required=\"true\" Repeatable=\"false\" Help=\"N\"/>");
		// The unknown type still passes validation.
		ms.setModuleType(ModuleType.unknown);
		assertTrue(ms.isValid());
		// The bare ampersand makes the help text malformed XML, so building the JAXB data must
		// throw.
		ms.setXhelp("<xhtml:body xmlns:xhtml='http://www.w3.org/1999/xhtml'><xhtml:p>a & b</xhtml:p></xhtml:body>");
		try {
			ms.buildJAXBData();
			fail("help written out as none");
		} catch (RuntimeException expected) {
		}
	}

	/** Looking up module categories leaves no file open. */
	@Test
	public void categoryLookupClosesTheFile() throws Exception {
		// Entries in /proc/self/fd are this process's open file descriptors on Linux.
		int open = new File("/proc/self/fd").list().length;
		// A file left open by each round would raise the count by 20 or more and fail the check
		// below.
		for (int i = 0; i < 20; i++) {
			ModuleCategory.getModuleCategory("demo");
			ModuleCategory.getCategories();
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
	}
}
