/*
 * Finds up to four module-list files for a directory and reads them into a map from module name to
 * ModuleVersionData. getT3ModFileHierarchy builds the URL array: slot 1 is the directory's own
 * file, slot 2 the project file and slot 3 the release-wide file. Each slot index is matched to
 * the ModuleVersionScope constant with the same position in values(). Because t3ModVersions keeps
 * only the first entry seen for a name, lower slots take precedence. getNearestT3ModFile and
 * getT3ModFile pick single files from the same array.
 */
package ru.telbeza.tango.modspec.t3mod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.StringTokenizer;

import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.modspec.dict.ModuleVersionData;
import ru.telbeza.tango.modspec.dict.ModuleVersionScope;
import ru.telbeza.tango.remote.RemoteUtils;

public class Tango3Mod {
	public static HashMap<String, ModuleVersionData> t3ModVersions(String currentDir, ModuleVersionScope startingScope) {
		String groot = null;
		try {
			groot = System.getenv("GROOT");
		} catch (AccessControlException e) {
			/* ignore */
		}
		if (groot == null || groot.isEmpty()) {
			groot = "/geovation";
		}
		int scope = -1;
		ModuleVersionScope[] scopes = ModuleVersionScope.values();
		HashMap<String, ModuleVersionData> modvers = new HashMap<String, ModuleVersionData>();
		// The loop counter scope advances even for skipped or null slots, so it always stays
		// aligned with the slot index.
		for (final URL t3mod : getT3ModFileHierarchy(currentDir)) {
			scope++;
			if (!startingScope.includes(scopes[scope]) || t3mod == null) {
				continue;
			}
			// verify that file exists prior to loading
			BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
				public BufferedReader run() {
					try {
						return new BufferedReader(new InputStreamReader(t3mod.openStream()));
					} catch (IOException e) {
						return null;
					}
				}
			});
			if (reader == null) {
				continue;
			}
			try {
				reader.close();
				reader = new BufferedReader(new InputStreamReader(t3mod.openStream()));
				// Records the URL on the shared scope constant, so the path stays visible to other
				// readers of that enum after this call.
				scopes[scope].setPath(t3mod);
			} catch (IOException e) {
				/* ignore */
			}
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.isEmpty() || line.charAt(0) == '#') {
						continue;
					}
					StringTokenizer scanner = new StringTokenizer(line);
					if (scanner.countTokens() < 2) {
						continue;
					}
					String name = scanner.nextToken();
					String locver = scanner.nextToken();
					// Each line needs at least a name and a location; a literal $GROOT in the
					// location is replaced by the resolved root.
					locver = locver.replaceAll("\\$GROOT", groot);
					String version = null;
					String odd = null;
					// An earlier file or line already defining this name wins, and later ones are
					// ignored.
					if (modvers.get(name) == null) {
						if (locver.endsWith(".o")) {
							locver = locver.substring(0, locver.lastIndexOf('/'));
						}
						if (locver.startsWith("/")) {
							if (locver.endsWith("/")) {
								locver = locver.substring(0, locver.length() - 1);
							}
							// The last path segment becomes the version, e.g.
							// "/geovation/2/ram/foo/v3/" trims to ".../v3" and yields "v3".
							StringTokenizer splitter = new StringTokenizer(locver, "/");
							while (splitter.hasMoreTokens()) {
								version = splitter.nextToken();
							}
							if (version.equals("rdo") || version.equals("config")) {
								version = "v1";
								odd = locver;
							}
						} else {
							version = locver;
						}
						ModuleType type;
						String locn;
						if (version.startsWith("v")) {
							// A v-prefixed version is tango when the path lies outside groot or
							// the name does not start lowercase. Otherwise it is cypress with a
							// rebuilt path, e.g. name "foo", version "v3" gives
							// "/geovation/2/ram/foo/v3".
							if ((locver.startsWith("/") && (groot == null || !locver.startsWith(groot))) || !Character.isLowerCase(name.charAt(0))) {
								locn = locver;
								type = ModuleType.tango;
							} else {
								locn = String.format("%s/2/ram/%s/%s", groot, name, version);
								type = ModuleType.cypress;
							}
						} else if (locver.endsWith("/lib")) {
							version = "v200";
							locn = locver;
							type = ModuleType.cypress;
						} else if (locver.endsWith("/rdo")) {
							version = "v1";
							locn = locver;
							type = ModuleType.tango;
						} else {
							// Any other location keeps its last segment as version and is marked
							// unknown with the raw location kept as odd.
							int slash = locver.lastIndexOf('/');
							version = locver.substring(slash < 0 ? 0 : slash + 1);
							odd = locver;
							locn = locver;
							type = ModuleType.unknown;
						}
						modvers.put(name, new ModuleVersionData(name, version, locn, odd, type, scope));
					}
				}
				reader.close();
			} catch (IOException x) {
				x.printStackTrace();
			}
		}
		return modvers;
	}

	public static URL getNearestT3ModFile(String currentDir) {
		try {
			URL[] files = getT3ModFileHierarchy(currentDir);
			try {
				// Slots 0 to 2 are tried in order and skipped when missing; slot 3 is returned
				// without checking. Any other IOException yields null.
				if (files[0] != null && files[0].openConnection().getInputStream() != null) {
					return files[0];
				}
			} catch (FileNotFoundException x) {
				/* file not found, keep looking */
			}
			try {
				if (files[1] != null && files[1].openConnection().getInputStream() != null) {
					return files[1];
				}
			} catch (FileNotFoundException x) {
				/* file not found, keep looking */
			}
			try {
				if (files[2] != null && files[2].openConnection().getInputStream() != null) {
					return files[2];
				}
			} catch (FileNotFoundException x) {
				/* file not found, keep looking */
			}
			return files[3];
		} catch (IOException x) {
			x.printStackTrace();
			return null;
		}
	}

	public static URL getT3ModFile(String currentDir, ModuleVersionScope scope) {
		URL[] files = getT3ModFileHierarchy(currentDir);
		switch (scope) {
			case Process:
				return files[1];
			case Project:
				return files[2];
			case Global:
				return files[3];
			default:
				return null;
		}
	}

	public static URL[] getT3ModFileHierarchy(String currentDir) {
		URL[] names = new URL[4];
		String tmod = "tango3_mod";
		String sg;
		if ((sg = SG.getParameter("ID_MODFILE")) != null) {
			// A non-null ID_MODFILE parameter replaces the default file name.
			tmod = "/" + sg;
		}
		if ((sg = SG.getParameter("RELEASE")) == null) {
			try {
				if ((sg = System.getenv("RELEASE")) == null) {
					sg = "/TANGO/3/rel";
				}
			} catch (AccessControlException e) {
				sg = "/TANGO/3/rel";
			}
		}
		String rel = sg + "/rdo/" + tmod;
		names[1] = RemoteUtils.buildFileURL(currentDir + (currentDir.endsWith("/") ? "" : "/") + tmod);
		if (names[0] != null && names[1] != null && names[1].getFile().equals(names[0].getFile())) {
			names[1] = null;
		}
		String adminDir = myGetProjectAdmin(currentDir);
		if (adminDir != null) {
			String project = myGetProject(currentDir, adminDir);
			if (project != null) {
				names[2] = RemoteUtils.buildFileURL(adminDir + "/" + project + (project.endsWith("/") ? "" : "/") + tmod);
				// When the project file is the same file as the directory file, slot 1 is dropped
				// so it is not read under two scopes.
				if (names[1] != null && names[2] != null && names[2].getFile().equals(names[1].getFile())) {
					names[1] = null;
				}
			}
		}
		// The release file is skipped only when ID_GLOBAL_MOD_OK equals "no" in any letter case.
		if ((sg = SG.getParameter("ID_GLOBAL_MOD_OK")) == null || !sg.equalsIgnoreCase("no")) {
			names[3] = RemoteUtils.buildFileURL(rel);
		}
		return names;
	}

	private static String myGetProjectAdmin (String currentDir) {
		String sg;
		if ((sg = SG.getParameter("PROJECT_ADMIN")) != null) {
			return sg;
		}
		int tpaIndex;
		// The result is the path up to the segment holding "/tpa", e.g. "/home/tpa/proj/src" gives
		// "/home/tpa". With no such segment, an existing /tpa is used in canonical form.
		if ((tpaIndex = currentDir.indexOf("/tpa")) >= 0) {
			int slash = currentDir.indexOf('/', tpaIndex + 4);
			if (slash > 0) {
				return currentDir.substring(0, slash);
			}
		} else {
			File tpa;
			if ((tpa = new File("/tpa")).exists()) {
				try {
					return tpa.getCanonicalPath();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	private static String myGetProject(String currentDir, String adminDir) {
		if (currentDir.startsWith(adminDir)) {
			// This returns the first segment below adminDir, e.g. adminDir "/home/tpa" and
			// "/home/tpa/proj/src" give "proj". It returns null outside adminDir.
			int slash = currentDir.indexOf('/', adminDir.length() + 1);
			return slash < 0 ? currentDir.substring(adminDir.length() + 1) : currentDir.substring(adminDir.length() + 1, slash);
		}
		return null;
	}
}
