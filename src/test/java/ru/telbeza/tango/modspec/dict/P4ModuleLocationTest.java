/*
 * Tests listing installable module versions and requesting an install. The listing test runs this
 * class's main in a separate JVM, with stub scripts from stubs/bin first on PATH and the module
 * folders given by P4_T3_MODULES and P4_G2_MODULES. main lists once locally and once through a
 * RemotePieServer started in the working folder, printing the label and type of each version, or
 * null. The test compares that printed output. The install test hands requestInstall a shell
 * script as the browser and reads back the URL it received.
 */
package ru.telbeza.tango.modspec.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import remotepie.RemotePieServer;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.remote.RemoteUtils;

/** Installable modules, listed by the host's scripts (stubs/bin), and install requests. */
public class P4ModuleLocationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void print(String mode, List<ModuleVersion> mvs) {
		System.out.print(mode + ":");
		if (mvs == null)
			System.out.print(" null");
		else
			for (ModuleVersion mv : mvs)
				System.out.print(" " + mv.getLabel() + " " + mv.getType());
		System.out.println();
	}

	/** Lists the installable modules by running the scripts here, then through a stand-in server here. */
	public static void main(String[] args) throws Exception {
		print("local", P4ModuleLocation.getAllModuleVersions());
		RemotePieServer server = new RemotePieServer(new File("."), 0);
		try {
			// Points remote calls at the server's code base, so the second listing goes through
			// it.
			RemoteUtils.setRemote(server.getCodeBase(), "tester");
			print("remote", P4ModuleLocation.getAllModuleVersions());
		} finally {
			// Stops the server even when listing throws, so the child process can exit.
			server.stop();
		}
	}

	private String listWithScripts(File t3, File g2) throws Exception {
		// Same Java and class path as the running test, so the child runs main above.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), P4ModuleLocationTest.class.getName());
		// Putting stubs/bin first on PATH makes the child find the stub scripts before any
		// installed ones.
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		pb.environment().put("P4_T3_MODULES", t3.getPath());
		pb.environment().put("P4_G2_MODULES", g2.getPath());
		File out = new File(tmp.getRoot(), "out");
		// The child runs in the temp folder, which is also the folder its server serves, and its
		// output goes to a file there.
		pb.directory(tmp.getRoot()).redirectOutput(out);
		Process p = pb.start();
		try {
			// Waits up to 60 seconds; destroy ends a child that hung.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		} finally {
			p.destroy();
		}
		// Exit value 0 requires main to finish without throwing.
		assertEquals(0, p.exitValue());
		return new String(Files.readAllBytes(out.toPath()), "UTF-8");
	}

	@Test
	public void listsTheInstallableModulesLocallyAndThroughTheServer() throws Exception {
		File t3 = tmp.newFolder("t3"), g2 = tmp.newFolder("g2");
		for (String v : new String[] {"demo/v3", "demo/v4"})
			new File(t3, v).mkdirs();
		new File(g2, "g2mod/v1").mkdirs();
		new File(g2, "g2mod/v300").mkdirs();

		// G2 versions above v200 are Tango modules
		String list = " demo.v3 tango demo.v4 tango g2mod.v1 cypress g2mod.v300 tango\n";
		assertEquals("local:" + list + "remote:" + list, listWithScripts(t3, g2));
		// a failing script gives no list locally; through the server, which has no exit status, an empty one
		assertEquals("local: null\nremote: demo.v3 tango demo.v4 tango\n",
				listWithScripts(t3, new File(tmp.getRoot(), "missing")));
	}

	@Test
	public void requestsAnInstallWithTheBrowser() throws Exception {
		File opened = new File(tmp.getRoot(), "opened");
		File browser = tmp.newFile("browser");
		// The script writes its first argument to a side file and then renames it, so the polled
		// file appears only when complete.
		Files.write(browser.toPath(), ("#!/bin/sh\nprintf '%s' \"$1\" > " + opened + ".part && mv " + opened + ".part "
				+ opened + "\n").getBytes("UTF-8"));
		browser.setExecutable(true);
		ModuleVersion mv = new ModuleVersion("demo", "v3.1");
		mv.setType(ModuleType.tango);

		P4ModuleLocation.requestInstall(mv, "host1", "jobeditor", browser.getPath(), null);

		// Polls for up to about ten seconds, since the browser script may still be running when
		// requestInstall returns.
		for (int i = 0; i < 100 && !opened.exists(); i++)
			Thread.sleep(100);
		String url = new String(Files.readAllBytes(opened.toPath()), "UTF-8");
		assertTrue(url, url.startsWith("http://tracker.example/tasktracker/bug_report_advanced_page.php?"));
		assertTrue(url, url.contains("&module=demo&version=v3.1&summary=Module+installation+request+from+jobeditor+"
				+ "running+on+host1&description=Please+install+demo.v3.1+by+running+tam_p4dist_tst+demo+v3.1+"));
		assertTrue(url, url.endsWith("&type=Installation&dataflow_type=Tango"));
		ModuleVersion g2 = new ModuleVersion("g2mod", "v1");
		// The type of g2mod v1 comes from validateModuleType given cypress; its install command
		// uses relg2 with module/version.
		g2.setType(T3ModuleLocation.validateModuleType(ModuleType.cypress, "v1"));
		assertEquals("relg2 g2mod/v1", P4ModuleLocation.buildInstallCommand(g2));
	}
}
