package ru.telbeza.tango.modspec.dict;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

/**
 * A dictionary of Tango module versions, indexed by name, mapping to a Set of
 * associated versions, ordered in descending latest-first order.
 */
public abstract class ModuleDictionary {

    /**
     * The version dictionary, keyed by name, mapping to set of versions.
     */
    protected TreeMap<String, TreeSet<ModuleVersion>> myModuleVersions;
    /**
     * Holds ModuleDictionaryListener entries only; addListener keeps each instance at most once.
     */
    private final EventListenerList myListeners = new EventListenerList();
    private final boolean myVerbose;
    protected boolean myPopulated = false;
    /**
     * Volatile because the preload thread compares it against itself to detect cancellation or
     * replacement.
     */
    private volatile Thread myPreloader;

    /**
     * Create an empty ModuleDictionary.
     *
     * @param verbose show verbose message
     */
    public ModuleDictionary(boolean verbose) {
        myModuleVersions = new TreeMap<>();
        myVerbose = verbose;
    }

    /**
     * Return the entire set of module versions in the Dictionary.
     *
     * @return the complete set of module versions in the Dictionary.
     */
    public ArrayList<ModuleVersion> getAllModuleVersions() throws ModuleDictionaryException {
        ArrayList<ModuleVersion> labels = new ArrayList<>();
        // Names come out in ascending TreeMap order, and each name's versions come out latest
        // first.
        for (TreeSet<ModuleVersion> versions : myGetModuleVersions().values()) {
            labels.addAll(versions);
        }
        return labels;
    }

    /**
     * Return the set of assigned module versions in the Dictionary.
     *
     * @return the assigned set of module versions in the Dictionary.
     */
    public ArrayList<ModuleVersion> getAllAssignedModuleVersions() throws ModuleDictionaryException {
        ArrayList<ModuleVersion> labels = new ArrayList<>();
        for (TreeSet<ModuleVersion> versions : myGetModuleVersions().values()) {
            for (ModuleVersion mv : versions) {
                if (mv.isAssigned()) {
                    labels.add(mv);
                }
            }
        }
        return labels;
    }

    /**
     * Return the set of (complete) versions of all the modules at the given
     * scope.
     *
     * @param atScope - the version scopes to include.
     * @return - the set of versions.
     */
    public List<ModuleVersion> getModuleVersions(ModuleVersionScope atScope) {
        // TODO: not yet implemented.
        return null;
    }

    /**
     * Get the ModuleVersion by name and version.
     *
     * @param mvLabel "name.version" of the ModuleVersion to get from the Dictionary.
     * @return the ModuleVersion with the given name.
     */
    public ModuleVersion getModuleVersion(String mvLabel) throws ModuleDictionaryException {
        // The split is at the first dot, so "foo.v1.2" gives name "foo" and version "v1.2". A
        // label without a dot makes substring throw.
        int dot = mvLabel.indexOf('.');
        String name = mvLabel.substring(0, dot);
        String version = mvLabel.substring(dot + 1);
        return getModuleVersion(name, version);
    }

    /**
     * Get the ModuleVersion by name and version.
     *
     * @param mvName The name of the ModuleVersion to get from the Dictionary.
     * @return the ModuleVersion with the given name.
     */
    public ModuleVersion getModuleVersion(String mvName, String mvVersion) throws ModuleDictionaryException {
        TreeSet<ModuleVersion> versions = myGetModuleVersions().get(mvName);
        if (versions != null) {
            for (ModuleVersion mv : versions) {
                if (mv.getVersion().equals(mvVersion)) {
                    return mv;
                }
            }
        }
        return null;
    }

    /**
     * Get the assigned ModuleVersion by name.
     *
     * @param mvName The name of the ModuleVersion to get from the Dictionary.
     * @return the ModuleVersion with the given name.
     */
    public ModuleVersion getAssignedModuleVersion(String mvName) throws ModuleDictionaryException {
        TreeSet<ModuleVersion> versions = myGetModuleVersions().get(mvName);
        // first() is the latest version, because each set is ordered latest first.
        return versions == null ? null : versions.first();
    }

    /**
     * Add another listener to receive events when the module dictionary is refreshed.
     *
     * @param listener a <code>ModuleDictionaryListener</code>.
     */
    public void addListener(ModuleDictionaryListener listener) {
        if (listener != null) {
            Object[] listeners = myListeners.getListeners(ModuleDictionaryListener.class);
            // Compares by identity, because EventListenerList would otherwise hold the same
            // listener twice and notify it twice.
            for (Object o : listeners) {
                if (o == listener) {
                    return;
                }
            }
            myListeners.add(ModuleDictionaryListener.class, listener);
        }
    }

    /**
     * Remove a ModuleDictionaryListener.
     *
     * @param listener a <code>ModuleDictionaryListener</code>.
     */
    public void removeListener(ModuleDictionaryListener listener) {
        if (listener != null) {
            myListeners.remove(ModuleDictionaryListener.class, listener);
        }
    }

    /**
     * Send event to all listeners.
     *
     * @param e a <code>ModuleDictionaryEvent</code>.
     */
    protected void sendEvent(ModuleDictionaryEvent e) {
        // getListeners returns a fresh array, so a listener may remove itself during update().
        Object[] listeners = myListeners.getListeners(ModuleDictionaryListener.class);
        for (Object listener : listeners) {
            ((ModuleDictionaryListener) listener).update(e);
        }
    }

    /**
     * Repopulate the dictionary.
     */
    public void refresh() throws ModuleDictionaryException {
        // The map is cleared and the flag reset before repopulating, so that listeners receiving
        // the Refreshed event see the new contents.
        myModuleVersions.clear();
        myPopulated = false;
        myGetModuleVersions();
        ModuleDictionaryEvent e = new ModuleDictionaryEvent(
                this, ModuleDictionaryEvent.Type.Refreshed, null);
        sendEvent(e);
    }

    /**
     * Save alternative versions of the current set of assigned and unassigned Module
     * Versions to the given scope. Attempting to save to an unsuitable scope, or
     * when in offline mode, should raise an exception.
     *
     * @param MVs     the list of ModuleVersions to save.
     * @param toScope the scope to save them in.
     */
    public void save(List<ModuleVersion> MVs, ModuleVersionScope toScope) throws ModuleDictionaryException {
    }

    /**
     * Start a background thread to preload module specifications (ie. the id.xml file).
     * Intended for the initial startup of applications where the specifications of all
     * modules will be needed later. The preloading stops once it has been cancelled or
     * superseded by another preload.
     */
    public void preload() throws ModuleDictionaryException {
        // Each call replaces myPreloader. An earlier thread sees it is no longer current and stops
        // before its next version.
        myPreloader = new Thread(new Runnable() {
            @Override
            public void run() {
                scanModuleVersions();
                int good = 0;
                int bad = 0;

                System.out.println("Started background load of id files for assigned module versions... ");
                long start = System.currentTimeMillis();
                try {
                    // Iterates over a copied list of the per-name sets rather than over the map's
                    // live values view.
                    for (TreeSet<ModuleVersion> mvs : new ArrayList<>(myGetModuleVersions().values())) {
                        // ModuleVersions are in reverse temporal order with the latest first.
                        for (ModuleVersion mv : mvs) {
                            // Checked before every version, so cancelPreload() takes effect after
                            // at most one more specification load.
                            if (myPreloader != Thread.currentThread()) {
                                // Our preloader has been cancelled or superseded by another
                                return;
                            }
                            if (mv.preloadSpecification(myVerbose)) {
                                good++;
                            } else {
                                bad++;
                            }
                        }
                    }
                } catch (ModuleDictionaryException e) {
                    e.printStackTrace();
                }
                // Elapsed milliseconds are shown as seconds, so 2500 ms prints "2.5s".
                long duration = System.currentTimeMillis() - start;
                if (bad > 0) {
                    if (myVerbose) {
                        System.out.println("Loaded " + good + " id files, " + bad + " failed to load, took " + (duration / 1000.F) + "s");
                    } else {
                        System.out.println("Loaded " + good + " id files, " + bad + " failed to load (use -v to see which ones), took " + (duration / 1000.F) + "s");
                    }
                } else {
                    System.out.println("Loaded " + good + " id files, took " + (duration / 1000.F) + "s");
                }
            }
        }, "ID file preloader");
        myPreloader.start();
    }

    /**
     * Setting the field to null makes a running preloader stop at its next check.
     */
    public void cancelPreload() {
        myPreloader = null;
    }

    /**
     * Scan for module versions.
     */
    public void scanModuleVersions() {
    }

    /**
     * Return a Map of TreeSets of module versions.
     *
     * @return a Map of TreeSets of module versions.
     */
    protected TreeMap<String, TreeSet<ModuleVersion>> myGetModuleVersions() throws ModuleDictionaryException {
        // If myPopulate() leaves myPopulated false, population runs again on every call.
        if (!myPopulated) {
            myPopulate();
        }
        return myModuleVersions;
    }

    protected abstract void myPopulate() throws ModuleDictionaryException;

}
