/*
 * Sends file and process operations either to the local file system or to a remote server of PHP
 * scripts, depending on whether setRemote has stored a code base. All state is static, so the code
 * base and user name are shared by every call, and a null code base means local mode. Remote paths
 * are put into query URLs through myEncode. URLs from buildFileURL carry the path as the f
 * parameter, which getFilePath, exists and lastModified read back. Remote answers are read as
 * plain text lines.
 */
package ru.telbeza.tango.remote;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RemoteUtils {

	private static final String myTestRemoteCodeBase = "http://remote.example/Projects/JMv3/includes/remotepie/";
	private static URL myRemoteCodeBase = null;
	private static String myUserName = null;
	
	/**
	 * A null codeBase switches back to local mode; a null userName makes getUserName fall back to
	 * the user.name system property.
	 */
	public static void setRemote (URL codeBase, String userName) {
		myRemoteCodeBase = codeBase;
		myUserName = userName;
	}
	
	public static boolean isRemote() {
		return myRemoteCodeBase != null;
	}
	
	
	public static String getUserName() {
		return myUserName == null ? System.getProperty("user.name") : myUserName;
	}
	
	public static boolean isAbsolute (String path) {
		return (createFile (path).isAbsolute());
	}
	
	public static String resolvePath (String path) throws IOException {
		return (createFile (path).getCanonicalPath()); 
	}
	
	public static File createFile (String path) {
		return (myRemoteCodeBase == null ? new File (path) : new RemoteFile(path));
	}
	
	public static URL buildFileURL (String path) {
		try {
			// Local URLs are plain concatenation, so "/tmp/a" gives "file:/tmp/a"; a malformed
			// result is printed and yields null.
			return myRemoteCodeBase == null ? new URL("file:" + path) : myBuildURL (path);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static URL myBuildURL (String path) throws MalformedURLException {
		return (new URL(myRemoteCodeBase.toString() + "jm_get_file.php?f=" + myEncode(path)));
	}
	
	public static URL buildScanURL (String path) {
		try {
			return myRemoteCodeBase == null ? new URL("file:" + path + "/") : (new URL(myRemoteCodeBase + "jm_scanid.php?path=" + myEncode(path)));
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getFilePath (URL url) {
		// In remote mode the path is whatever follows "f=" in the query, so the query
		// "f=dir/a+b.txt" gives "dir/a b.txt"; this expects a URL from buildFileURL.
		return (myRemoteCodeBase == null ? url.getFile() : myDecode(url.getQuery().split("f=")[1]));
	}
	
    public static String getFileParentPath (URL url) {
    	File f = RemoteUtils.createFile(RemoteUtils.getFilePath(url));
   		return f.getParent();
   	}
	
	public static boolean exists (URL file) {
		if (myRemoteCodeBase == null) {
			File f = new File (file.getFile());
			return (f.exists());
		}
		try {
			// The given URL's query is forwarded unchanged, so a URL from buildFileURL passes its
			// f parameter straight to the server script.
			final URL url = new URL (myRemoteCodeBase + "jm_file_exists.php?" + file.getQuery());
			// The stream is opened inside doPrivileged so the connection runs with this class's
			// permissions rather than its callers'; a failed open gives null, and the method then
			// answers false.
			BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
			    public BufferedReader run() {
				try {
				    return new BufferedReader(new InputStreamReader(url.openStream()));
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			    }
			});
			if (reader == null) {
				return false;
			}
			String answer = reader.readLine();
			reader.close();
			// Only an exact first line "yes" counts; an empty reply makes readLine return null,
			// which gives false.
			return ("yes".equals(answer));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static long lastModified (URL file) {
		if (myRemoteCodeBase == null) {
			File f = new File (file.getFile());
			return (f.lastModified());
		}
		try {
			final URL url = new URL (myRemoteCodeBase + "jm_file_mtime.php?" + file.getQuery());
			BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
			    public BufferedReader run() {
				try {
				    return new BufferedReader(new InputStreamReader(url.openStream()));
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			    }
			});
			if (reader == null) {
				return 0;
			}
			String mtime = reader.readLine();
			reader.close();
			// An empty reply passes null to parseLong, and that or any non-numeric reply falls
			// through to 0, the same value File.lastModified gives for a missing local file.
			return Long.parseLong(mtime);
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (NumberFormatException e) {
			
		}
		return 0;
	}
	
	public static String getOwner (URL file) {
		if (myRemoteCodeBase == null) {
			try {
				File f = new File (file.getFile());
				return (Files.getOwner(f.toPath()).getName());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// The owner is looked up only in local mode; remote mode returns null.
		return null;
	}
	
	public static void upload (File file, String toPath) throws IOException {
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        defaultHttpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // Requires remote mode, since the code base is dereferenced directly. The target path and
        // owner go in the query, and the file content goes in the multipart part "userfile".
        HttpPost httppost = new HttpPost(myRemoteCodeBase.toString() + "jm_file_upload.php?file=" + myEncode(toPath) + "&owner=" + myEncode(String.valueOf(myUserName)));

        MultipartEntity mpEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(file,"text/plain");
        mpEntity.addPart("userfile", fileBody);
        httppost.setEntity(mpEntity);
        HttpResponse response = defaultHttpClient.execute(httppost);
        HttpEntity resEntity = response.getEntity();

        // TODO: Не реализован показ ошибок работы соответствующих скриптов на сервере
        if (resEntity != null) {
            // Consuming the body releases the connection before the manager is shut down.
            EntityUtils.consume(resEntity);
        }

        defaultHttpClient.getConnectionManager().shutdown(); 
	}
	
	public static FileSystemView getFileSystemView (String defaultDir, String homeDir) {
		return myRemoteCodeBase == null ? FileSystemView.getFileSystemView() : new RemoteFileSystemView(defaultDir, homeDir);
	}
	
	public static RemoteFile[] listDirectory (File dir) {
		if (myRemoteCodeBase != null) {
			try {
				final URL url = new URL (myRemoteCodeBase + "jm_dir_list.php?dir=" + myEncode(dir.getPath()));
				BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
				    public BufferedReader run() {
					try {
					    return new BufferedReader(new InputStreamReader(url.openStream()));
					} catch (Exception e) {
						return null;
					}
				    }
				});
				// Any exception while opening the listing stream, not just IOException, is
				// swallowed above and ends here as a null result.
				if (reader == null) return null;
				ArrayList<String> lines = new ArrayList<String>();
				String line;
				while ((line = reader.readLine()) != null) lines.add(line);
				reader.close();
				RemoteFile[] files = new RemoteFile[lines.size()];
				for (int i = 0 ; i < lines.size(); i++) {
					// Строка листинга: тип (D - директория), имя (может содержать пробелы), размер, mtime в секундах
					String[] parts = lines.get(i).split("(?<=^\\S)\\s+|\\s+(?=\\S+\\s+\\S+$)|\\s+(?=\\S+$)");
					RemoteFile f = new RemoteFile(dir, parts[1]);
					f.setIsDirectory(parts[0].equals("D"));
					f.setExists(true);
					try {
						f.setLength(Long.parseLong(parts[2]));
					}
					catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						;
					}
					try {
						// Seconds are scaled to milliseconds to match File.lastModified, so 60
						// becomes 60000; a missing or bad value is skipped, as with the size.
						f.setLastModified(Long.parseLong(parts[3]) * 1000);
					}
					catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						;
					}
					files[i] = f;
				}
				return files;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		else return null;
	}
	
	public static boolean isDirectory (String path) {
		if (myRemoteCodeBase == null) return new File(path).isDirectory();
		else {
			try {
				final URL url = new URL (myRemoteCodeBase + "jm_dir_test.php?dir=" + myEncode(path));
				BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
				    public BufferedReader run() {
					try {
					    return new BufferedReader(new InputStreamReader(url.openStream()));
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				    }
				});
				if (reader == null) return false;
				String answer = reader.readLine();
				reader.close();
				return ("yes".equals(answer));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	public static RemoteProcess runScript (String[] scriptAndArgs) throws IOException {
		StringBuilder query = new StringBuilder("exec_script.php?script=" + myEncode(scriptAndArgs[0]));
		for (int i = 1; i < scriptAndArgs.length; i++)
			query.append("&arg=").append(myEncode(scriptAndArgs[i]));
// Тут нужно определить тип системы, на которой запущена среда и подобрать либо локальный запуск, либо удалённый
        if (!System.getProperty ("os.name").toLowerCase().contains("windows") && myRemoteCodeBase == null) return new RemoteProcess(Runtime.getRuntime().exec(scriptAndArgs));
        else return new RemoteProcess (new URL ((myRemoteCodeBase == null ? myTestRemoteCodeBase : myRemoteCodeBase) + query.toString()));
 	
	}
	
	private static String myEncode (String value) {
		try {
			// Form-encodes in UTF-8 and then restores "/", so "a b/c" becomes "a+b/c" and path
			// separators stay literal in query strings.
			return URLEncoder.encode(value, "UTF-8").replace("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e); // UTF-8 поддерживается всегда
		}
	}
	
	private static String myDecode (String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e); // UTF-8 поддерживается всегда
		}
	}

}
