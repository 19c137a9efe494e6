/*
 * Reads environment variable "SG_" plus the given name, or null if access is denied.
 */
package ru.telbeza.tango.modspec.t3mod;

import java.security.AccessControlException;

public class SG {
	public static String getParameter(String paramName) {
		// SG_RELEASE, SG_PROJECT_ADMIN
		try {
			return System.getenv("SG_" + paramName);
		} catch (AccessControlException x) {
			return null;
		}
	}
}
