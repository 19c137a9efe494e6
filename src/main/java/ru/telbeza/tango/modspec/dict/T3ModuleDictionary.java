/*
 * Presents the modules listed in a Tango3Mod file as a module dictionary. Entries come from
 * Tango3Mod.t3ModVersions for the current directory and a scope, and each becomes a ModuleVersion
 * whose file URL joins the optional location prefix, the entry's location, its name and an ".id"
 * or ".xml" suffix. save writes one padded line per module back to that scope's file. myPopulate
 * fills the inherited map for process scope, then has T3ModuleLocation compare those entries with
 * any cached location scans.
 */
package ru.telbeza.tango.modspec.dict;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import ru.telbeza.tango.modspec.t3mod.Tango3Mod;
import ru.telbeza.tango.remote.RemoteUtils;

public class T3ModuleDictionary extends ModuleDictionary {
	/**
	 * A non-null myLocation is prepended to each entry's location with no separator; myExtension
	 * must be non-null, and only the value "id" selects ".id" files.
	 */
	private final String myRuntime, myLocation, myExtension, myCurrentDir;
	
	public T3ModuleDictionary(String runtime, String location, String extension, boolean verbose, String currentDir) {
		super(verbose);
		myRuntime = runtime;
		myLocation = location;
		myExtension = extension;
		myCurrentDir = currentDir;
	}
	
	public String getRuntime() {
		return myRuntime;
	}
	
	public String getLocation() {
		return myLocation;
	}
	
	public String getExtension() {
		return myExtension;
	}
	
	public String getCurrentDirectory() {
		return myCurrentDir;
	}
	
	@Override
	public List<ModuleVersion> getModuleVersions(ModuleVersionScope atScope) {
		List<ModuleVersion> results = new ArrayList<ModuleVersion>();
		for (ModuleVersionData mvd: Tango3Mod.t3ModVersions(myCurrentDir, atScope).values()) {
			// Example: prefix "/mnt" and entry location "/TANGO/3/ram/foo/v1" give
			// "/mnt/TANGO/3/ram/foo/v1/foo.id" when the extension is "id".
			String location = (myLocation == null ? mvd.getLocation() : myLocation + mvd.getLocation());
			URL filename = RemoteUtils.buildFileURL(location + "/" + mvd.getName() + (myExtension.equals("id") ? ".id" : ".xml"));
			ModuleVersion mv = new ModuleVersion(mvd.getName(), mvd.getVersion(), filename, 0, ModuleVersionStatus.Unknown, false, mvd.getScope());
			mv.setType(mvd.getType());
			mv.setOddLocation(mvd.getOddLocation());
			// Decodes the unprefixed entry location; one matching no known root falls back to
			// Tango3Global.
			mv.setLocation(T3ModuleLocation.decode(mvd.getLocation()));
			results.add(mv);
		}
		return results;
	}
	
	@Override
	public void save(List<ModuleVersion> MVs, ModuleVersionScope toScope) throws ModuleDictionaryException {
		URL t3mod = Tango3Mod.getT3ModFile(myCurrentDir, toScope);
		try {
			File t3m = new File(t3mod.getFile());
			// FileWriter truncates the existing file, so the list passed in replaces the whole
			// scope file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(t3m));
			for (ModuleVersion mv: MVs) {
				switch (mv.getLocationType()) {
				// Each name is padded to 16 columns. An odd location wins and yields
				// "<odd>/<name>.o"; otherwise full versions go under ram and the rest under
				// tst/ram.
				case tango:
					if (mv.getOddLocation() != null)
						writer.write(String.format("%-16s%s/%s.o", mv.getName(), mv.getOddLocation(), mv.getName()));
					else if (mv.isFullVersion())
						writer.write(String.format("%-16s/TANGO/3/ram/%s/%s/", mv.getName(), mv.getName(), mv.getVersion()));
					else
						writer.write(String.format("%-16s/TANGO/3/tst/ram/%s/%s/", mv.getName(), mv.getName(), mv.getVersion()));
					break;
				case cypress:
					// Only "v200" maps to the release lib directory; for example, "foo" at "v210"
					// writes "$GROOT/2/ram/foo/v210".
					if (mv.getVersion().equals("v200"))
						writer.write(String.format("%-16s$GROOT/2/rel/lib", mv.getName()));
					else
						writer.write(String.format("%-16s$GROOT/2/ram/%s/%s", mv.getName(), mv.getName(), mv.getVersion()));
					break;
				default:
					// Other location types write the odd location as is, which prints "null" when
					// none is set.
					writer.write(String.format("%-16s%s", mv.getName(), mv.getOddLocation()));
				}
				writer.newLine();
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is rethrown as a ModuleDictionaryException naming the file path.
			throw new ModuleDictionaryException("Cannot save " + RemoteUtils.getFilePath(t3mod));
		}
	}
	
	@Override
	public void scanModuleVersions() {
		System.out.println("Started background scan for all available module versions... ");
		int count = 0; long start = System.currentTimeMillis();
		for (T3ModuleLocation locn: T3ModuleLocation.values()) {
			// Passing this dictionary makes each location rescan once with validation, updating
			// messages on assigned versions.
			List<ModuleVersion> idFiles = locn.getIDFiles(false, this);
			if (idFiles != null) count += idFiles.size();
		}
		long duration = System.currentTimeMillis() - start;
		// For example, 1500 ms prints "1.5s".
		System.out.println("Found " + count + " possible module versions, took " + (float) duration / 1000 + "s");
	}

	@Override
	protected void myPopulate() {
		HashMap<String, ModuleVersionData> modvers = Tango3Mod.t3ModVersions(myCurrentDir, ModuleVersionScope.Process);
		for (final String name: modvers.keySet()) {
			ModuleVersionData mvd = modvers.get(name);
			String location = myLocation == null ? mvd.getLocation() : myLocation + mvd.getLocation();
			String version = mvd.getVersion();
			URL filename = RemoteUtils.buildFileURL(location + "/" + mvd.getName() + (myExtension.equals("id") ? ".id" : ".xml"));
			// Entries flagged isTangoV are left out; every other name maps to a one-element set
			// holding an assigned version with order -1.
			if (!mvd.isTangoV()) {
				ModuleVersion mv = new ModuleVersion(name, version, filename, -1, ModuleVersionStatus.Unknown, false, mvd.getScope());
				mv.setType(mvd.getType());
				mv.setOddLocation(mvd.getOddLocation());
				TreeSet<ModuleVersion> versions = new TreeSet<ModuleVersion>();
				versions.add(mv);
				mv.setAssigned(true);
				// put replaces any set already stored under the same name.
				myModuleVersions.put(name, versions);
			}
		}
		// The flag is set before validateDictionary calls back into this dictionary's
		// getAssignedModuleVersion.
		myPopulated = true;
		T3ModuleLocation.validateDictionary(this);
	}
}
