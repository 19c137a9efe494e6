/*
 * Adapts a remote file tree to Swing's FileSystemView so a file chooser can browse a server. Paths
 * are wrapped in RemoteFile objects, and directory listings come from RemoteUtils. The default,
 * home, root and parent directories are flagged as directories up front, so no remote query is
 * needed for them. The only root is "/". Drive, floppy, computer-node, icon and type queries
 * return fixed answers.
 */
package ru.telbeza.tango.remote;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class RemoteFileSystemView extends FileSystemView {

	RemoteFile myDefaultDir;
	RemoteFile myHomeDir;
	
	public RemoteFileSystemView(String defaultDir, String homeDir) {
		myDefaultDir = new RemoteFile(defaultDir);
		myDefaultDir.setIsDirectory(true);
		myHomeDir = new RemoteFile(homeDir);
		myHomeDir.setIsDirectory(true);
	}
	
	@Override
	public File createFileObject(File dir, String filename) {
		return new RemoteFile(dir, filename);
	}

	@Override
	public File createFileObject(String path) {
		return new RemoteFile(path);
	}

	@Override
	public File createFileSystemRoot(File f) {
		// Built as f with an empty child and flagged as a directory without asking the server.
		RemoteFile r = new RemoteFile(f, "");
		r.setIsDirectory(true);
		return r;
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		// TODO Реализовать создание новой папки на удалённом сервере
		return null;
	}

	@Override
	public File getChild(File parent, String fileName) {
		return new RemoteFile(parent, fileName);
	}

	@Override
	public File getDefaultDirectory() {
		return myDefaultDir;
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		// The useFileHiding flag is not passed on, so any filtering is left to
		// RemoteUtils.listDirectory.
		return RemoteUtils.listDirectory(dir);
	}

	@Override
	public File getHomeDirectory() {
		// TODO Реализовать определение такой сущности, как домашняя директория на удалённом сервере
		return myHomeDir;
	}

	@Override
	public File getParentDirectory(File dir) {
		if (dir == null) return null;
		File p = dir.getParentFile();
		if (p == null) return null;
		// Rebuilt from the path string so it is a RemoteFile with a fresh normalization and
		// prefix, flagged as a directory without a remote call.
		RemoteFile f = new RemoteFile(p.getPath());
		f.setIsDirectory(true);
		return f;
	}

	@Override
	public File[] getRoots() {
		// A new one-element array is made on each call, so callers cannot alter a shared root.
		RemoteFile[] roots = {new RemoteFile("/")};
		roots[0].setIsDirectory(true);
		return roots;
	}

	@Override
	public String getSystemDisplayName(File f) {
		return f.getName();
	}

	@Override
	public Icon getSystemIcon(File f) {
		return null;
	}

	@Override
	public String getSystemTypeDescription(File f) {
		return null;
	}

	@Override
	public boolean isComputerNode(File dir) {
		return false;
	}

	@Override
	public boolean isDrive(File dir) {
		return false;
	}

	@Override
	public boolean isFileSystem(File f) {
		return true;
	}

	@Override
	public boolean isFileSystemRoot(File f) {
		return isRoot(f);
	}

	@Override
	public boolean isFloppyDrive(File f) {
		return false;
	}

	@Override
	public boolean isHiddenFile(File f) {
		return f.isHidden();
	}

	@Override
	public boolean isParent(File folder, File file) {
		// A null folder matches only files that have no parent.
		return folder == null ? file.getParentFile() == null : folder.equals(file.getParentFile());
	}
	
	@Override
	public boolean isRoot(File f) {
		// Plain string comparison, so only the exact path "/" is a root.
		return (f.getPath().equals("/"));
	}
	
	@Override
	public Boolean isTraversable(File f) {
		// For a RemoteFile whose directory flag is not yet cached, this may query the server.
		return (f.isDirectory());
	}
	
}
