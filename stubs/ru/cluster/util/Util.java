/*
 * Stand-in for ru.cluster.util.Util of the PVR JobEditor libraries, which no registry serves.
 * The register lists come from the Geodesk database, which is not part of this project:
 * it answers that there are none (null).
 */
package ru.cluster.util;

import java.util.List;

public class Util {
    public static List<String> getRegisterListForJob(String project, String jobPath) {
        return null;
    }
}
