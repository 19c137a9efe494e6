/*
 * Wraps either a local Process or a remote URL behind the Process API. With a local process, each
 * call is delegated to it. With a URL there is nothing to control: destroy does nothing, exitValue
 * and waitFor report 0 at once, the output and error streams are null, and the input stream is the
 * URL's content.
 */
package ru.telbeza.tango.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class RemoteProcess extends Process{

	private final Process myLocalProcess;
	private final URL myRemoteURL;

	public RemoteProcess (Process localProcess) {
		myLocalProcess = localProcess;
		myRemoteURL = null;
	}
	
	public RemoteProcess(URL remoteURL) {
		myLocalProcess = null;
		myRemoteURL = remoteURL;
	}
	
	@Override
	public void destroy() {
		if (myLocalProcess != null) myLocalProcess.destroy();
	}

	@Override
	public int exitValue() {
		return myLocalProcess == null ? 0 : myLocalProcess.exitValue();
	}

	@Override
	public int waitFor() throws InterruptedException {
		return myLocalProcess == null ? 0 : myLocalProcess.waitFor();
	}
	
	@Override
	public InputStream getInputStream() {
		if (myLocalProcess == null) {
			// The URL is opened inside a privileged block, so the permissions of this class's own
			// code are checked rather than those of its callers.
			return AccessController.doPrivileged(new PrivilegedAction<InputStream>() {
				@Override
				public InputStream run() {
					try {
						return myRemoteURL.openStream();
					} catch (IOException e) {
						// A failed open is printed and then yields null instead of throwing.
						e.printStackTrace();
					}
					return null;
				}
			});
		}
		return myLocalProcess.getInputStream();
	}

	@Override
	// TODO: Ёто под SingularIntegrator проходить не будет, потому что посылает через стандартный вход запрос в tango
	public OutputStream getOutputStream() {
		return myLocalProcess == null ? null : myLocalProcess.getOutputStream();
	}
	
	@Override
	public InputStream getErrorStream() {
		return myLocalProcess == null ? null : myLocalProcess.getErrorStream();
	}

}
