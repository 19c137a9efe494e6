package ru.telbeza.tango.modspec.dict;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.mse.Previewable;
import ru.telbeza.tango.util.Labelled;

/**
 * Natural order is ascending by name, then latest version first within a name. Comparing against a
 * non-ModuleVersion throws ClassCastException.
 */
public class ModuleVersion implements Comparable, Labelled, Previewable {

    private long myObjectID;
    private String myName;
    private String myVersion;
    private ModuleSpecification mySpecification;
    private URL mySpecFile;
    private ModuleVersionScope myScope = ModuleVersionScope.Global;
    private ModuleVersionStatus myStatus = ModuleVersionStatus.Unknown;
    private Boolean myLatest;
    private Boolean myDefault = Boolean.FALSE;
    private T3ModuleLocation myLocation = null;
    private ModuleType myType = null;
    private ModuleType myLocationType = null;
    private Boolean myAssigned = Boolean.FALSE;
    /**
     * Defaults to true and becomes false only through setInstalled.
     */
    private Boolean myInstalled = Boolean.TRUE;    // true unless set otherwise
    private String myOddLocation = null;
    private String myMessage = null;
    private String myReadmeText = null;
    private final EventListenerList myListeners = new EventListenerList();
    private ModuleVersion myLatestAnyVersion = null;
    private ModuleVersion myLatestFullVersion = null;

    /**
     * Create an unassigned module version with the given name and version.
     *
     * @param name    the name of the Module Version.
     * @param version the version of the Module Version.
     */

    public ModuleVersion(String name, String version) {
        myObjectID = -1;
        myName = name;
        myVersion = version;
        myAssigned = Boolean.FALSE;
    }

    public ModuleVersion(String name, String version, URL specFile, long id, ModuleVersionStatus status, Boolean latest) {
        this(name, version);
        mySpecFile = specFile;
        myObjectID = id;
        myStatus = status;
        myLatest = latest;
    }

    public ModuleVersion(String name, String version, URL specFile, long id, ModuleVersionStatus status, Boolean latest,
                         ModuleVersionScope scope) {
        this(name, version, specFile, id, status, latest);
        myScope = scope;
    }

    /**
     * @param scope (legacy representation) encoding as 'S', 'P', 'G'.
     */
    public ModuleVersion(String name, String version, URL specFile, long id, ModuleVersionStatus status, Boolean latest,
                         String scope) {
        this(name, version, specFile, id, status, latest);
        if (scope != null) {
            // Legacy codes: "S" maps to Process, "P" to Project and "G" to Global; any other code
            // gives Invalid. A null code keeps the default Global.
            myScope = scope.equals("S") ? ModuleVersionScope.Process : scope.equals("P") ? ModuleVersionScope.Project : scope.equals("G") ? ModuleVersionScope.Global : ModuleVersionScope.Invalid;
        }
    }

    // TODO: it's unsatisfactory that we have to extract the name and version information from
    // the filename.
    public ModuleVersion(URL specFile) {
        mySpecFile = specFile;
        // "foo.v1.2.xml" yields name "foo" and version "v1.2". On no match both stay null, and
        // getSpecification() fills them from the loaded specification.
        Pattern pattern = Pattern.compile("([a-zA-Z0-9]+)\\.(v[0-9.]+)\\.xml");
        Matcher m = pattern.matcher(new File(specFile.getFile()).getName());
        if (m.matches()) {
            myName = m.group(1);
            myVersion = m.group(2);
        }
    }

    /**
     * Create a ModuleVersion from an existing ModuleSpecification.
     *
     * @param spec the specification.
     */
    public ModuleVersion(ModuleSpecification spec) {
        this(spec.getModuleName(), spec.getVersion());
        mySpecification = spec;
    }

    /**
     * Return the Object ID of the ModuleVersion
     *
     * @return the Object ID of the ModuleVersion
     */
    public long getObjectID() {
        return myObjectID;
    }

    /**
     * Return the module name of the ModuleVersion.
     *
     * @return the module name of the ModuleVersion.
     */
    public String getName() {
        return myName;
    }

    /**
     * Return the version label of the ModuleVersion.
     *
     * @return the version label of the ModuleVersion.
     */
    public String getVersion() {
        return myVersion;
    }

    /**
     * Return the (canonical) Module label of the ModuleVersion.
     * NB. NOT NECESSARILY THE SAME AS THE TANGO (SHORT) LABEL, NOR IS IT THE VERSION LABEL.
     *
     * @return the (canonical) Module label of the ModuleVersion.
     */
    @Override
    public String getLabel() {
        return myName + "." + myVersion;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Return the status of the ModuleVersion.
     *
     * @return the status of the ModuleVersion.
     */
    public ModuleVersionStatus getStatus() {
        return myStatus;
    }

    /**
     * Return the scope of the ModuleVersion.
     *
     * @return the scope of the ModuleVersion.
     */
    public ModuleVersionScope getScope() {
        return myScope;
    }

    /**
     * Set the scope of the ModuleVersion.
     *
     * @param scope the scope of the ModuleVersion.
     */
    public void setScope(ModuleVersionScope scope) {
        myScope = scope;
    }

    /**
     * Return true if this is the latest version of the module name.
     *
     * @return true if this is the latest version of the module name.
     */
    public boolean isLatest() {
        return Boolean.TRUE.equals(myLatest);
    }

    /**
     * Set the flag which indicates that this is the latest version of the module.
     *
     * @param latest if true, mark this as the latest version of the module.
     */
    public void setLatest(boolean latest) {
        myLatest = latest;
    }

    /**
     * Return true if this is a default version of the module.
     *
     * @return true if this is a default version of the module.
     */
    public boolean isDefault() {
        return myDefault;
    }

    /**
     * Set the flag which indicates that this is the default version of the module.
     *
     * @param deflt if true, mark this as the default version of the module.
     */
    public void setDefault(boolean deflt) {
        myDefault = deflt;
    }

    /**
     * Return true if the version is installed at the T3 location.
     *
     * @return true only if the version is installed at the t3 location.
     */
    public boolean isInstalled() {
        return myInstalled;
    }

    /**
     * Set the flag which indicates whether this version is installed at the t3 location.
     *
     * @param installed if true the version is installed, else not.
     */
    public void setInstalled(boolean installed) {
        myInstalled = installed;
    }

    /**
     * Return true if this is a full (i.e. major) version.
     * <ul><li> For Tango modules, the labels have the form 'vM.m'; eg v1.0, v2.3.
     * <li> For CypressDC modules, the labels have the form M.m.p; eg 1.0.00, 1.1.01
     * </ul>
     * CypressDC have a third version number (patch): 00 denotes a full version.
     *
     * @return true if this is a full (i.e. major) version.
     */
    public boolean isFullVersion() {
        // For cypress, "1.0.00" is full because a part equals "00"; "1.1.01" is not, since it has
        // three parts; "1.0" is, since it has fewer than three. The first part made only of
        // non-digits gives false.
        switch (myType) {
            // For CypressDC and assorted, the label is of the form M.m.p
            case cypress:
                if (!myVersion.startsWith("v200")) {
                    String[] subversions = myVersion.split("\\.");
                    for (String subver : subversions) {
                        if (subver.equals("00"))
                            return true;
                        if (subver.matches("[^0-9]+"))
                            return false;
                    }
                    return subversions.length < 3;
                }
                // Versions starting "v200" count as full only when they contain no dot.
                return !myVersion.contains(".");
            default:
                // Any other type is full only without a dot, so "v1" is full and "v1.0" is not.
                if (myVersion.contains("."))
                    return false;
                else
                    return true;
        }
    }

    /**
     * @return the ModuleType of the ModuleVersion.
     */
    public ModuleType getType() {
        return myType;
    }

    /**
     * @param type the ModuleType of the ModuleVersion.
     */
    public void setType(ModuleType type) {
        myType = type;
    }

    /**
     * @param locn the T3ModuleLocation of the ModuleVersion
     */
    public void setLocation(T3ModuleLocation locn) {
        myLocation = locn;
    }

    /**
     * @return the T3ModuleLocation of the ModuleVersion
     */
    public T3ModuleLocation getLocation() { return myLocation; }

    /**
     * @return the location-specific type of the ModuleVersion.
     */
    public ModuleType getLocationType() {
        return myLocationType == null ? myType : myLocationType;
    }

    /**
     * @param type the location-specific type of the ModuleVersion.
     */
    public void setLocationType(ModuleType type) {
        myLocationType = type;
    }

    /**
     * @return the assigned status of the ModuleVersion.
     */
    public boolean isAssigned() {
        return myAssigned;
    }

    /**
     * @param assigned the assigned status of the ModuleVersion.
     */
    public void setAssigned(boolean assigned) {
        myAssigned = assigned;
    }

    /**
     * Get the url of the "odd" ot location of the module.
     * E.g. The alternate url may point to a SVN location of the module.
     *
     * @return the location of the module if different from the the standard location
     */
    public String getOddLocation() {
        return myOddLocation;
    }

    /**
     * Set the "other" url of the module.
     * E.g. The alternate url may point to a SVN location of the module.
     */
    public void setOddLocation(String location) {
        myOddLocation = location;
    }

    /**
     * Return optional error message, if any.
     *
     * @return the error message.
     */
    public String getMessage() {
        return myMessage;
    }

    /**
     * Set the message.
     *
     * @param msg the message text.
     */
    public void setMessage(String msg) {
        myMessage = msg;
    }

    /**
     * Return the specification of the module.
     *
     * @return the specification of the module.
     */
    public synchronized ModuleSpecification getSpecification() throws ModuleSpecificationException {
        if (mySpecification == null) {
            // Status is set to Bad first, so a null spec file or a failed load leaves it Bad. It
            // becomes Good only after a successful load.
            myStatus = ModuleVersionStatus.Bad;
            try {
                // Returns null without notifying listeners and without throwing.
                if (mySpecFile == null) {
                    return null;
                }
                mySpecification = ModuleSpecification.loadSpecification(mySpecFile);
            } catch (ModuleSpecificationException x) {
                myMessage = x.getMessage();
                // Listeners are told on failure too, and can then read getMessage().
                notifySpecificationLoaded();
                throw x;
            }
            if (myName == null) {
                myName = mySpecification.getModuleName();
            }
            if (myVersion == null) {
                myVersion = mySpecification.getVersion();
            }
            myStatus = ModuleVersionStatus.Good;
            // Back-links the specification to this version before listeners are notified.
            mySpecification.setModuleVersion(this);
            notifySpecificationLoaded();
        }
        return mySpecification;
    }

    /**
     * Load the specification of the module, returning true if it could be loaded.
     * This is intended to load the specification in a background task to speed up loading.
     */
    public boolean preloadSpecification(boolean verbose) {
        try {
            // A version with no spec file returns normally and therefore counts as loaded.
            getSpecification();
        } catch (ModuleSpecificationException x) {
            if (verbose) {
                System.err.println("Error preloading " + mySpecFile + " : " + x.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Notify listeners (viewers) that the specification has been loaded.
     */
    void notifySpecificationLoaded() {
        Object[] listeners = myListeners.getListeners(ModuleVersionListener.class);
        for (Object listener : listeners) {
            ((ModuleVersionListener) listener).specificationLoaded();
        }
    }

    /**
     * Return the README as plain text, if available.
     */
    public String getReadmeText() {
        // A missing or unreadable README leaves this null, so the read is retried on each call.
        if (myReadmeText == null) {
            try {
                String urlStr = mySpecFile.toString();
                int last = urlStr.lastIndexOf('/');
                // The README is looked up beside the spec file, so ".../mod/foo.v1.xml" gives
                // ".../mod/README".
                final URL readme = new URL(urlStr.substring(0, last) + "/README");
                BufferedReader reader = AccessController.doPrivileged(new PrivilegedAction<BufferedReader>() {
                    public BufferedReader run() {
                        try {
                            return new BufferedReader(new InputStreamReader(readme.openStream()));
                        } catch (IOException e) {
                            // This could be standard if there's no README file. This is not a failure.
                            return null;
                        }
                    }
                });
                if (reader != null) {
                    StringBuilder fileTxt = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        fileTxt.append(line).append("\n");
                    }
                    reader.close();
                    myReadmeText = fileTxt.toString();
                }
            } catch (IOException e) {
            }
        }
        return myReadmeText;
    }

    /**
     * Return the location of the user doc.
     */
    public URL getUserDocLocation() {
        try {
            String urlStr = mySpecFile.toString();
            int last = urlStr.lastIndexOf('/');
            // ".../mod/foo.v1.xml" gives ".../mod/foo.pdf"; the file's existence is not checked.
            return new URL(urlStr.substring(0, last) + "/" + myName + ".pdf");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public ModuleVersion getLatestAvailable(boolean full) {
        return full ? myLatestFullVersion : myLatestAnyVersion;
    }

    public void setLatestAvailable(ModuleVersion mv, boolean full) {
        if (full) {
            myLatestFullVersion = mv;
        } else {
            myLatestAnyVersion = mv;
        }
    }

    /**
     * Add another visualizer.
     *
     * @param vis the ModuleVersionListener.
     */
    public void addVisualizer(ModuleVersionListener vis) {
        // Identity check, so the same listener is registered and notified only once.
        if (vis != null) {
            Object[] listeners = myListeners.getListeners(ModuleVersionListener.class);
            for (Object listener : listeners) {
                if (listener == vis) {
                    return;
                }
            }
            myListeners.add(ModuleVersionListener.class, vis);
        }
    }

    /**
     * Remove a visualizer.
     *
     * @param vis the ModuleVersionListener.
     */
    public void removeVisualizer(ModuleVersionListener vis) {
        if (vis != null) {
            myListeners.remove(ModuleVersionListener.class, vis);
        }
    }

    /**
     * Compare this ModuleVersion to another one. Used to order lists of
     * ModuleVersions in descending version order with the latest first.
     *
     * @param o the ModuleVersion to compare to this one to.
     * @return the lexicographic difference of name and version.
     */
    @Override
    public int compareTo(Object o) {
        ModuleVersion mv = (ModuleVersion) o;
        if (myName.equals(mv.getName())) {
            // Same name: versions are compared latest first.
            return compareVersions(myVersion, mv.getVersion());
        } else {
            return myName.compareTo(mv.getName());        // ascending name order
        }
    }

    /**
     * Compare two version strings. The comparison is backwards so strings can be
     * used to order lists of modules in "latest-first" (i.e. descending) version order.
     * This version takes account of the fact that we consider v1.1.10 to be higher than v1.1.9,
     * so simple string comparison will not work.
     *
     * @param v1 - a version label.
     * @param v2 - a version label.
     * @return the backwards comparison of v2 to v1.
     */
    public static int compareVersions(String v1, String v2) {
        if (v1.equals(v2)) {
            return 0;
        }
        try {
            // The first character, the leading "v", is dropped, and each run of non-digits becomes
            // a single dot. So "v1.1.10" gives [1,1,10] and "v1.1.9" gives [1,1,9]; since 9 is
            // less than 10, "v1.1.10" sorts first.
            String[] nums1 = v1.substring(1).replaceAll("\\D+", ".").replaceAll("\\.+", ".").split("\\.");
            String[] nums2 = v2.substring(1).replaceAll("\\D+", ".").replaceAll("\\.+", ".").split("\\.");
            for (int index = 0; index < nums1.length; index++) {
                // v1 has more numeric parts with an equal prefix, as in "v1.1.2" against "v1.1",
                // so v1 sorts first.
                if (index >= nums2.length) return -1;   //  v2 is a prefix of v1
                Integer value1 = Integer.valueOf(nums1[index]);
                Integer value2 = Integer.valueOf(nums2[index]);
                int result = value2.compareTo(value1);
                if (result != 0) {
                    return result;
                }
            }
            // Equal numbers but different text, as in "v1.01" against "v1.1", falls back to
            // reversed string order. Otherwise the longer v2 sorts first.
            return (nums1.length == nums2.length) ? v2.compareTo(v1) : 1; // v2 is prefixed by v1
        } catch (NumberFormatException x) {
            // Reached for an empty part, as in "v.1", or a number beyond int range; reversed
            // string order is then used.
            return v2.compareTo(v1);
        }
    }
}
