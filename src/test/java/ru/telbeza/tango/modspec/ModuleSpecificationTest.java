package ru.telbeza.tango.modspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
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
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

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
		Marshaller m = JAXBIO.getMarshaller(ru.telbeza.tango.modspec.jaxb.ModuleSpecification.class.getPackage().getName(), null);
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.marshal(ms.buildJAXBData(), out);
		assertEquals(flat(new String(Files.readAllBytes(file.toPath()), "UTF-8")), flat(out.toString()));
	}

	private static String flat(String xml) {
		return xml.replaceAll("\\s+", " ").replace("> <", "><");
	}

	@Test
	public void validationReportsEachFaultOnItsProperty() throws Exception {
		File dir = tmp.newFolder("v1");
		File f = new File(dir, "bad.id");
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
		Enumeration<?> e = ((TreeNode)ms.getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			TreeNode n = (TreeNode)e.nextElement();
			for (ValidationError v : n.getErrors())
				found.add("E " + v.getProperty() + " " + v.getMessage());
			for (ValidationError v : n.getWarnings())
				found.add("W " + v.getProperty() + " " + v.getMessage());
		}
		String[] expected = { "E Child Duplicate children", "E Ranges Low greater than high", "E MinLength Min length > max",
				"E MaxLength Max length < min", "E Name Name is too long", "W Help Help is missing",
				"E Name Duplicate name", "E Name Duplicate name" };
		assertEquals(java.util.Arrays.asList(expected), found);
	}
}
