/*
 * Singleton that applies Unix path rules to strings and java.io.File paths, whatever the local
 * platform is. '/' separates names, ':' separates path entries, and a path is absolute only when
 * it starts with '/'.
 */
package ru.telbeza.tango.remote;

import java.io.File;

/**
 * The path rules of the remote (Unix) file system, in the way of the JDK's java.io.FileSystem.
 */
public class RemoteFileSystem {

	private static final RemoteFileSystem theFileSystem = new RemoteFileSystem();

	private RemoteFileSystem() {
	}

	public static RemoteFileSystem getFileSystem() {
		return theFileSystem;
	}

	public char getSeparator() {
		return '/';
	}

	public char getPathSeparator() {
		return ':';
	}

	/**
	 * Collapses repeated separators and drops a trailing one.
	 */
	public String normalize(String path) {
		// Example: "//a//b/" collapses to "/a/b/" and then loses its trailing slash to give
		// "/a/b". A lone "/" is kept because of the length check.
		String p = path.replaceAll("/+", "/");
		if (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p;
	}

	public int prefixLength(String path) {
		return path.startsWith("/") ? 1 : 0;
	}

	public String resolve(String parent, String child) {
		if (child.isEmpty())
			return parent;
		// The child's leading '/' is dropped, so resolve("/x", "/y") gives "/x/y" rather than
		// "/y".
		if (child.startsWith("/"))
			child = child.substring(1);
		return parent.endsWith("/") ? parent + child : parent + "/" + child;
	}

	public String getDefaultParent() {
		return "/";
	}

	public boolean isAbsolute(File f) {
		return f.getPath().startsWith("/");
	}

	public String resolve(File f) {
		return isAbsolute(f) ? f.getPath() : resolve(getDefaultParent(), f.getPath());
	}

	public int compare(File f1, File f2) {
		return f1.getPath().compareTo(f2.getPath());
	}
}
