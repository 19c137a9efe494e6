/*
 * Represents a path on a remote server as a java.io.File, so code written against File can work
 * with remote paths. Paths are normalized and resolved by the shared RemoteFileSystem. Name and
 * parent are computed from the stored path and its prefix length. Existence and directory status
 * are fetched through RemoteUtils on first request and then cached, and callers that already know
 * them can preset them with the setters. Modification time and length are only values that callers
 * set.
 */
package ru.telbeza.tango.remote;

import java.io.File;
import java.io.IOException;

public class RemoteFile extends File {

	private final static RemoteFileSystem fs = RemoteFileSystem.getFileSystem();
    public final static char separatorChar = fs.getSeparator();
    public final static String separator = "" + separatorChar;
    public final static char pathSeparatorChar = fs.getPathSeparator();
    public final static String pathSeparator = "" + pathSeparatorChar;
    private final String path;
    /**
     * Count of leading characters that form the root prefix of path; getName and getParent never
     * split inside it.
     */
    private final transient int prefixLength;
    /**
     * Null means not yet known; the first isDirectory call fills it, and exists works the same
     * way.
     */
    private Boolean isDir;
    private Boolean exists;
    private long mtime;
    private long length;
    
    /**
     * Stores the path and prefix length exactly as given, with no normalization, for paths derived
     * from one that is already normalized.
     */
    private RemoteFile (String pathname, int prefixLength) {
	super (pathname);
	path = pathname;
	this.prefixLength = prefixLength;
    }
	
	public RemoteFile(String pathname) {
		super(pathname);
        if (pathname == null) {
            throw new NullPointerException();
        }
        this.path = fs.normalize(pathname);
		this.prefixLength = fs.prefixLength(this.path);
	}
	
	public RemoteFile(String parent, String child) {
		super(parent, child);
		if (child == null) {
	            throw new NullPointerException();
	        }
		if (parent != null) {
	        if (parent.equals("")) {
	            // An empty parent resolves the child against the file system's default parent
	            // instead.
	            this.path = fs.resolve(fs.getDefaultParent(),
	                                       fs.normalize(child));
	        } else {
	            this.path = fs.resolve(fs.normalize(parent),
	                                       fs.normalize(child));
	        }
	    } else {
	        this.path = fs.normalize(child);
	    }
	    this.prefixLength = fs.prefixLength(this.path);
	}
	
    public RemoteFile(File parent, String child) {
        super(parent, child);
        if (child == null) {
            throw new NullPointerException();
        }
        if (parent != null) {
	        if (parent.getPath().equals("")) {
	            this.path = fs.resolve(fs.getDefaultParent(),
	                                       fs.normalize(child));
	        } else {
	            // The parent's path is used as it is, without normalizing it again.
	            this.path = fs.resolve(parent.getPath(),
	                                       fs.normalize(child));
	        }
	    } else {
	        this.path = fs.normalize(child);
	    }
	    this.prefixLength = fs.prefixLength(this.path);

    }
    
    @Override
    public String getName() {
        // With path "/a/b" and prefixLength 1, index is 2 and the name is "b". With "/a" the index
        // 0 falls inside the prefix, so the name is "a".
        int index = path.lastIndexOf(separatorChar);
        if (index < prefixLength) return path.substring(prefixLength);
        return path.substring(index + 1);
    }
    
    @Override
    public String getParent() {
        int index = path.lastIndexOf(separatorChar);
        // With prefixLength 1, "/a/b" gives "/a" and "/a" gives the prefix "/". For "/" itself the
        // length is not greater than the prefix, so the result is null.
        if (index < prefixLength) {
            if ((prefixLength > 0) && (path.length() > prefixLength))
                return path.substring(0, prefixLength);
            return null;
        }
        return path.substring(0, index);
    }
   
    @Override
    public File getParentFile() {
        String p = this.getParent();
        if (p == null) return null;
        // The parent keeps the same root prefix, so this file's prefix length is reused.
        return new RemoteFile(p, this.prefixLength);
    }
    
    @Override
    public String getPath() {
        return path;
    }
    
    @Override
    public boolean isAbsolute() {
        return fs.isAbsolute(this);
    }
    
    @Override
    public String getAbsolutePath() {
        return fs.resolve(this);
    }
    
    @Override
    public File getAbsoluteFile() {
        String absPath = getAbsolutePath();
        return new RemoteFile(absPath, fs.prefixLength(absPath));
    }
    
    @Override
    public String getCanonicalPath() throws IOException {
        // Returns the absolute path unchanged; no further canonicalization step happens here.
        return getAbsolutePath();
    }
    
    @Override
    public File getCanonicalFile() throws IOException {
        String canonPath = getCanonicalPath();
        return new RemoteFile(canonPath, fs.prefixLength(canonPath));
    }
    
    // Метод для оптимизации проверки существования
	@Override
    public boolean exists() {
		// Only the first call builds a URL and asks the server; later calls return the cached
		// answer even if the remote file has changed since.
		if (exists == null)
			exists = RemoteUtils.exists(RemoteUtils.buildFileURL(path));
		return exists;
    }
	
	// Метод для оптимизации проверки существования
	public void setExists (Boolean exists) {
		// Passing null clears the cache, so the next exists call queries the server again.
		this.exists = exists;
    }
	
	// Метод для проверки директории на удалённом сервере
	@Override
	public boolean isDirectory() {
		if(isDir == null)
			isDir = RemoteUtils.isDirectory(this.getPath());
		return isDir;
	}
	
	// Метод для оптимизации проверки директория или нет
	public void setIsDirectory(Boolean isDir) {
		this.isDir = isDir;
	}
	
	//TODO: Тут лучше добавить проверку на то, что пришло имя какого-то файла с сервера
	@Override
	public boolean isFile() {
		// True whenever isDirectory is false; existence is not checked.
		return !(isDirectory());
	}
	
	@Override
	public boolean isHidden() {
	    String name = getName();
	    // A name starting with a dot counts as hidden; an empty name does not.
	    return name.length() > 0 && name.charAt(0) == '.';
	}
	
	@Override
	public long lastModified() {
		// TODO: Сделать определение mtime для файла на удалённом сервере
	    return mtime;
	}
	
	@Override
	public boolean setLastModified(long mtime) {
		// Only records the value locally and always reports success.
		this.mtime = mtime;
		return true;
	}
	
	@Override
	public long length() {
		// TODO: Определение размера файла на удалённом сервере
	    return length;
	}

	public boolean setLength(long length) {
		this.length = length;
		return true;
	}

	
	@Override
    public int compareTo(File pathname) {
        // Ordering is delegated to the file system, and equals relies on it, so any File that
        // compares as 0 is equal, not just a RemoteFile.
        return (fs.compare(this, pathname));
    }

	@Override
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof File)) {
            return compareTo((File)obj) == 0;
        }
        return false;
    }
	
	@Override
	public String toString() {
		return getPath();
	}
}
