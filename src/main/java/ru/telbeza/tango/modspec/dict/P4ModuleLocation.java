/*
 * Lists module versions by running a remote script for each module type and parsing its CSV
 * output, and opens a browser on a tracker form that asks for a version to be installed.
 * getAllModuleVersions merges the tango and cypress lists, and requestInstall puts the command
 * from buildInstallCommand into the form's description.
 */
package ru.telbeza.tango.modspec.dict;

import au.com.bytecode.opencsv.CSVReader;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.remote.RemoteProcess;
import ru.telbeza.tango.remote.RemoteUtils;
import ru.telbeza.tango.util.Browser;

public class P4ModuleLocation {
	public static List<ModuleVersion> getAllModuleVersions() {
		List<ModuleVersion> versions;
		// A null from either lookup aborts the whole result, so callers never get a partial list;
		// tango entries come first.
		if ((versions = P4ModuleLocation.getModuleVersions(ModuleType.tango)) == null)
			return null;
		List<ModuleVersion> results = new ArrayList<ModuleVersion>(versions);
		if ((versions = P4ModuleLocation.getModuleVersions(ModuleType.cypress)) == null)
			return null;
		results.addAll(versions);
		return results;
	}
	
	public static List<ModuleVersion> getModuleVersions(ModuleType type) {
		List<ModuleVersion> results = new ArrayList<ModuleVersion>();
		try {
			String[] g2Script = {"listg2modules"};
			String[] t3Script = {"listt3modules"};
			// Cypress runs listg2modules; every other type, tango included, runs listt3modules.
			RemoteProcess proc = RemoteUtils.runScript(type == ModuleType.cypress ? g2Script : t3Script);
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			CSVReader csvreader = new CSVReader(reader);
			String[] values;
			while ((values = csvreader.readNext()) != null) {
				// Rows that do not hold exactly a name and a version are skipped silently.
				if (values.length == 2) {
					ModuleVersion mv = new ModuleVersion(values[0], values[1]);
					mv.setLocationType(type);
					// The module type is set through validateModuleType from the location type and
					// version string, separately from the location type above.
					mv.setType(T3ModuleLocation.validateModuleType(type, values[1]));
					results.add(mv);
				}
			}
			csvreader.close();
			reader.close();
			// Output is read to the end before waiting; a nonzero exit status throws away every
			// row already parsed.
			if (proc.waitFor() != 0) {
				proc.destroy();
				return null;
			}
			proc.destroy();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		return results;
	}

	public static void requestInstall(ModuleVersion mv, String hostname, String application, String browser, Component parent) {
		try {
			// "%%" keeps a literal "%20" through String.format, and each value is URL-encoded as
			// UTF-8.
			String[] command = {browser, String.format("http://tracker.example/tasktracker/bug_report_advanced_page.php?category=geovation2%%20Module&module=%s&version=%s&summary=%s&description=%s&type=Installation&dataflow_type=%s", URLEncoder.encode(mv.getName(), "UTF-8"), URLEncoder.encode(mv.getVersion(), "UTF-8"), URLEncoder.encode(String.format("Module installation request from %s running on %s", application, hostname), "UTF-8"), URLEncoder.encode(String.format("Please install %s by running %s", mv.getLabel(), buildInstallCommand(mv)), "UTF-8"), mv.getType() == ModuleType.cypress ? "Cypress" : "Tango")};
			Browser.start(command);
		} catch (IOException x) {
			// Encoding or launch errors raised as IOException are shown in a dialog over parent
			// instead of propagating.
			JOptionPane.showMessageDialog(parent, x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static String buildInstallCommand(ModuleVersion mv) {
		switch (mv.getType()) {
		case cypress:
			return String.format("relg2 %s/%s", mv.getName(), mv.getVersion());
		case tango:
			// Full versions use tam_p4dist, and all others use tam_p4dist_tst.
			return String.format("%s %s %s -gpr QED-0000000 (please use id of this task)", mv.isFullVersion() ? "tam_p4dist" : "tam_p4dist_tst", mv.getName(), mv.getVersion());
		default:
			// Other types give null, which String.format then writes as "null" in the request
			// description.
			return null;
		}
	}
}
