/*
 * Enumerates the fixed install roots that hold module ID files, and lazily scans each one, caching
 * the resulting ModuleVersion list per constant. getIDFiles lists a local directory or reads a
 * remote text listing, depending on the URL protocol, under a per-constant lock whose condition
 * wakes threads blocked in waitToBeScanned. Roots with no fixed version hold
 * <module>/<version>/<module>.id trees; roots with a fixed version hold flat <module>.id files.
 * When a dictionary is supplied, scanning also records later available versions and messages on
 * its assigned modules, and validateDictionary repeats that comparison from the cached lists
 * alone. find, checkInstalled and decode map paths or names back to a constant.
 */
package ru.telbeza.tango.modspec.dict;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.remote.RemoteUtils;

public enum T3ModuleLocation {
	Tango3Released("/TANGO/3/ram", null, true, true, null, ModuleType.tango),
	Tango3Test("/TANGO/3/tst/ram", null, true, true, null, ModuleType.tango),
	Tango3Global("/TANGO/3/rel/rdo", "v1", true, false, ".o", ModuleType.tango),
	G2Dataflow("$GROOT/2/rel/lib", "v200", true, false, null, ModuleType.cypress),
	G2Module("$GROOT/2/ram", null, false, true, null, ModuleType.cypress);
	
	/**
	 * Guards myIDFiles and myValidated; myScanned is signalled after every completed scan.
	 */
	private final Lock myLock = new ReentrantLock();
	private final Condition myScanned = myLock.newCondition(); 
	private final String myLocation;
	private final String myVersion;
	private final boolean myPrintFullpath;
	private final boolean myPrintVersion;
	private final String mySuffix;
	private final ModuleType myType;
	/**
	 * Null until the first scan; each rescan replaces the whole list.
	 */
	private List<ModuleVersion> myIDFiles;
	/**
	 * Becomes true after any scan run with a dictionary, so later validating calls reuse the
	 * cache.
	 */
	private boolean myValidated;
	
	private T3ModuleLocation(String location, String version, boolean printFullpath, boolean printVersion, String suffix, ModuleType type) {
		myLocation = location;
		myVersion = version;
		myPrintFullpath = printFullpath;
		myPrintVersion = printVersion;
		mySuffix = suffix;
		myType = type;
		myValidated = false;
	}
	
	public String getLocation() {
		return myLocation;
	}
	
	// Substitutes $GROOT from the environment when it is set and readable
	public String getResolvedLocation() {
		String groot = null;
		try {
			// Under a security manager getenv can throw AccessControlException, which is then
			// treated as an unset variable.
			groot = System.getenv("GROOT");
		} catch (AccessControlException e) {}
		if (groot != null && !groot.isEmpty())
			return getLocation().replaceAll("\\$GROOT", groot);
		else
			return getLocation();
	}
	
	public String getVersion() {
		return myVersion;
	}
	
	public boolean printFullpath() {
		return myPrintFullpath;
	}
	
	public boolean printVersion() {
		return myPrintVersion;
	}
	
	public String getSuffix() {
		return mySuffix;
	}
	
	public ModuleType getType() {
		return myType;
	}
	
	public List<ModuleVersion> getIDFiles() {
		return getIDFiles(false);
	}
	
	public List<ModuleVersion> getIDFiles(boolean ignoreCache) {
		return getIDFiles(ignoreCache, null);
	}

	public List<ModuleVersion> getIDFiles(boolean ignoreCache, ModuleDictionary toValidate) {
		myLock.lock();
		try {
			// A rescan happens when nothing is cached, when the caller forces one, or when
			// validation is requested and has not yet run.
			if (myIDFiles == null || ignoreCache || (toValidate != null && !myValidated)) {
				URL location = RemoteUtils.buildScanURL(getResolvedLocation());
				if (location.getProtocol().equals("file"))
					myIDFiles = myScanFilesystemForIDFiles(location, toValidate);
				else
					myIDFiles = myQueryURLForIDFiles(location, toValidate);
				if (toValidate != null) myValidated = true;
				myScanned.signalAll();
			}
			return myIDFiles;
		} finally {
			myLock.unlock();
		}
	}
	
	private List<ModuleVersion> myScanFilesystemForIDFiles(URL location, ModuleDictionary toValidate) {
		ArrayList<ModuleVersion> results = new ArrayList<ModuleVersion>();
		File base = new File(location.getPath());
		// A null version means the nested module/version layout.
		if (myVersion == null) {
			File[] modules = base.listFiles();
			// listFiles gives null for a missing or unreadable directory, which yields an empty
			// list.
			if (modules == null)
				return results;
			for (File module: modules)
				if (module.isDirectory()) {
					ModuleVersion assigned = null;
					if (toValidate != null)
						try {
							assigned = toValidate.getAssignedModuleVersion(module.getName());
							// Clears any earlier message before this location recomputes it.
							if (assigned != null) assigned.setMessage(null);
						} catch (ModuleDictionaryException e) {}
					File[] versions = module.listFiles();
					if (versions != null) {
						// Seeding from the assigned version's recorded latest lets results from
						// earlier-scanned locations carry into this one.
						ModuleVersion latestFull = (assigned == null ? null : assigned.getLatestAvailable(true));
						ModuleVersion latestAny = (assigned == null ? null : assigned.getLatestAvailable(false));
						for (File version: versions) {
							File idFile = new File(version.getAbsoluteFile() + "/" + module.getName() + ".id");
							if (idFile.exists()) {
								ModuleVersion mv = new ModuleVersion(module.getName(), version.getName(), RemoteUtils.buildFileURL(idFile.getAbsolutePath()), 0, ModuleVersionStatus.Good, false);
								mv.setLocation(this);
								// A cypress version below v200 is typed tango, while its location
								// type stays cypress.
								ModuleType type = T3ModuleLocation.validateModuleType(myType, version.getName());
								mv.setLocationType(myType);
								mv.setType(type);
								results.add(mv);
								// In ModuleVersion's ordering a later version compares lower,
								// which the "Later version" test below also relies on.
								if (mv.isFullVersion() && (latestFull == null || mv.compareTo(latestFull) < 0))
									latestFull = mv;
								if (latestAny == null || mv.compareTo(latestAny) < 0)
									latestAny = mv;
								if (assigned != null)
									if (assigned.getType() == ModuleType.tango && type == ModuleType.cypress) {
										assigned.setMessage("G2 (64-bit) version available : " + latestAny.getLabel());
										assigned.setLatestAvailable(latestAny, false);
									} else if (latestAny.compareTo(assigned) < 0) {
										assigned.setMessage("Later version available : " + latestAny.getLabel());
										assigned.setLatestAvailable(latestAny, false);
									}
							}
						}
						// Only the latest full version seen gets the latest flag.
						if (latestFull != null) {
							latestFull.setLatest(true);
							if (assigned != null) assigned.setLatestAvailable(latestFull, true);
						}
					}
				}
			if (toValidate != null)
				toValidate.sendEvent(new ModuleDictionaryEvent(toValidate, ModuleDictionaryEvent.Type.Validated, null));
		} else {
			File[] files = base.listFiles();
			if (files == null)
				return results;
			for (File f: files)
				if (f.isFile() && f.getName().endsWith(".id")) {
					String fname = f.getName();
					// The ".id" suffix is stripped, so "foo.id" becomes module "foo" at the root's
					// fixed version.
					ModuleVersion mv = new ModuleVersion(fname.substring(0, fname.length() - 3), myVersion, RemoteUtils.buildFileURL(f.getAbsolutePath()), 0, ModuleVersionStatus.Good, true);
					mv.setLocation(this);
					mv.setType(myType);
					results.add(mv);
				}
		}
		return results;
	}
	
	private List<ModuleVersion> myQueryURLForIDFiles(final URL location, ModuleDictionary toValidate) {
		ArrayList<ModuleVersion> results = new ArrayList<ModuleVersion>();
		// The stream is opened inside doPrivileged so it runs with this code's permissions; if
		// opening fails, reader is null and the result is empty.
		BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
			@Override
			public BufferedReader run() {
				try {
					return new BufferedReader(new InputStreamReader(location.openStream()));
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}	
		});
		if (reader != null) {
			try {
				String line;
				if (myVersion == null) {
					// The TreeMap groups versions by module, so modules are handled in name order.
					TreeMap<String, List<String>> modules = new TreeMap<String, List<String>>();
					while ((line = reader.readLine()) != null) {
						// A listing reporting a missing root ends the scan with whatever was
						// collected so far.
						if (line.contains("does NOT exist!"))
							return results;
						else {
							// Each line is a path of the form <module>/<version>/<file>
							File f = new File(line);
							// Example: "foo/v3/foo.id" gives version "v3" and module "foo".
							File v = f.getParentFile();
							String version = v.getName();
							File m = v.getParentFile();
							String module = m.getName();
							List<String> versions = modules.computeIfAbsent(module, k -> new ArrayList<String>());
							versions.add(version);
						}
					}
					for (String module: modules.keySet()) {
						ModuleVersion assigned = null;
						if (toValidate != null)
							try {
								assigned = toValidate.getAssignedModuleVersion(module);
								if (assigned != null) assigned.setMessage(null);
							} catch (ModuleDictionaryException e) {}
						ModuleVersion latestFull = (assigned == null ? null : assigned.getLatestAvailable(true));
						ModuleVersion latestAny = (assigned == null ? null : assigned.getLatestAvailable(false));
						for (String version: modules.get(module)) {
							ModuleVersion mv = new ModuleVersion(module, version, RemoteUtils.buildFileURL(myLocation + "/" + module + "/" + version + "/" + module + ".id"), 0, ModuleVersionStatus.Good, false);
							mv.setLocation(this);
							ModuleType type = T3ModuleLocation.validateModuleType(myType, version);
							mv.setLocationType(myType);
							mv.setType(type);
							results.add(mv);
							if (mv.isFullVersion() && (latestFull == null || mv.compareTo(latestFull) < 0))
								latestFull = mv;
							if (latestAny == null || mv.compareTo(latestAny) < 0)
								latestAny = mv;
							if (assigned != null)
								if (assigned.getType() == ModuleType.tango && type == ModuleType.cypress) {
									assigned.setMessage("G2 (64-bit) version available : " + latestAny.getLabel());
									assigned.setLatestAvailable(latestAny, false);
								} else if (latestAny.compareTo(assigned) < 0) {
									assigned.setMessage("Later version available : " + latestAny.getLabel());
									assigned.setLatestAvailable(latestAny, false);
								}
						}
						if (latestFull != null) {
							latestFull.setLatest(true);
							if (assigned != null) assigned.setLatestAvailable(latestFull, true);
						}
					}
				} else while ((line = reader.readLine()) != null)
					if (line.contains("does NOT exist!"))
						return results;
					else {
						File f = new File(line);
						String fname = f.getName();
						// The whole line becomes the URL, and the name drops its last three
						// characters.
						ModuleVersion mv = new ModuleVersion(fname.substring(0, fname.length() - 3), myVersion, RemoteUtils.buildFileURL(line), 0, ModuleVersionStatus.Good, true);
						mv.setLocation(this);
						mv.setType(myType);
						results.add(mv);
					}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return results;
	}
	
	// Cypress versions above v200 are treated as Tango modules
	public static ModuleType validateModuleType(ModuleType type, String version) {
		switch (type) {
		case cypress:
			// "v200" itself compares equal and stays cypress.
			return (ModuleVersion.compareVersions(version, "v200") < 0 ? ModuleType.tango : ModuleType.cypress);
		default:
			return type;
		}
	}
	
	/**
	 * Uses only cached lists and never scans; roots not yet scanned are skipped. It relies on each
	 * module's entries being adjacent, as both scan paths produce them.
	 */
	public static void validateDictionary(ModuleDictionary dict) {
		for (T3ModuleLocation location: T3ModuleLocation.values()) {
			ModuleVersion latest, assigned;
			String lastName;
			latest = assigned = null; lastName = null;
			if (location.myIDFiles != null)
				for (ModuleVersion mv: location.myIDFiles)
					try {
						if (!mv.getName().equals(lastName)) {
							assigned = dict.getAssignedModuleVersion(mv.getName());
							lastName = mv.getName();
							// The running latest resets at each new module name, seeded from the
							// assigned version's recorded latest.
							latest = (assigned != null && assigned.getLatestAvailable(false) != null ? assigned.getLatestAvailable(false) : mv);
						}
						if (mv.compareTo(latest) < 0)
							latest = mv;
						if (assigned != null)
							if (assigned.getType() == ModuleType.tango && location.myType == ModuleType.cypress) {
								assigned.setMessage("G2 (64-bit) version available : " + latest.getLabel());
								assigned.setLatestAvailable(latest, false);
							} else if (latest.compareTo(assigned) < 0) {
								assigned.setMessage("Later version available : " + latest.getLabel());
								assigned.setLatestAvailable(latest, false);
							}
					} catch (ModuleDictionaryException e) {}
		}
	}
	
	public void waitToBeScanned() {
		myLock.lock();
		try {
			// The loop guards against spurious wakeups and ignores interrupts; it blocks until
			// some call to getIDFiles completes a scan.
			while (myIDFiles == null)
				myScanned.awaitUninterruptibly();
		} finally {
			myLock.unlock();
		}
	}
	
	/**
	 * Returns the first root that occurs in the idfile path and also lists that name and version,
	 * waiting for each candidate's scan before searching it.
	 */
	public static T3ModuleLocation find(String name, String version, String idfile) {
		for (T3ModuleLocation loc: T3ModuleLocation.values())
			if (idfile.contains(loc.getResolvedLocation())) {
				loc.waitToBeScanned();
				for (ModuleVersion mv: loc.getIDFiles())
					if (mv.getName().equals(name) && mv.getVersion().equals(version))
						return loc;
			}
		return null;
	}
	
	/**
	 * Does not wait for a scan; it returns the first constant whose resolved root occurs in the
	 * path.
	 */
	public static T3ModuleLocation find(String idfile) {
		for (T3ModuleLocation loc: T3ModuleLocation.values())
			if (idfile.contains(loc.getResolvedLocation()))
				return loc;
		return null;
	}
	
	public static boolean checkInstalled(String name) {
		for (T3ModuleLocation loc: T3ModuleLocation.values()) {
			// Waits on every root in turn, so a call can block until all of them have been
			// scanned.
			loc.waitToBeScanned();
			for (ModuleVersion mv: loc.getIDFiles())
				if (mv.getName().equals(name))
					return true;
		}
		return false;
	}
	
	public static T3ModuleLocation decode(String location) {
		for (T3ModuleLocation loc: T3ModuleLocation.values())
			if (location.startsWith(loc.myLocation))
				return loc;
		return Tango3Global;
	}
}
