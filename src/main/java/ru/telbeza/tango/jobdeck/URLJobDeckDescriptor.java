/*
 * Describes a job deck found at a URL and stores its path string, an optional symbol-file URL, a
 * geodesk flag and a project name as plain fields.
 */
package ru.telbeza.tango.jobdeck;

import java.io.File;
import java.net.URL;

import ru.telbeza.tango.remote.RemoteUtils;

public class URLJobDeckDescriptor extends JobDeckDescriptor {
	private final URL myFile;
	private final String myPath;
	private URL mySymbolFile;
	private boolean myUseGeodesk;
	private String myProject;
	
	public URLJobDeckDescriptor(URL file, String path) {
		// The display name is the last element of path.
		super(new File(path).getName(), false, true);
		myFile = file;
		myPath = path;
	}
	
	public URL getFile() {
		return myFile;
	}
	
	public String getPath() {
		return myPath;
	}
	
	public URL getSymbolFile() {
		return mySymbolFile;
	}
	
	public void setSymbolFile(URL url) {
		mySymbolFile = url;
	}
	
	public boolean useGeodesk() {
		return myUseGeodesk;
	}
	
	public void setUseGeodesk(boolean use) {
		myUseGeodesk = use;
	}
	
	public String getProject() {
		return myProject;
	}
	
	public void setProject(String project) {
		myProject = project;
	}
	
	public boolean exists() {
		return RemoteUtils.exists(getFile());
	}
	
	/**
	 * Any protocol other than file, for example http, counts as remote.
	 */
	public boolean isRemote() {
		return !myFile.getProtocol().equals("file");
	}
}
