/*
 * Stand-in for ru.cluster.gui.resources.ResourceManager of the PVR JobEditor libraries, which no registry serves.
 * The icons beside it come from the Tango icon theme (public domain), or are drawn placeholders.
 */
package ru.cluster.gui.resources;

import java.net.URL;

import javax.swing.ImageIcon;

public class ResourceManager {
    public static final ImageIcon ADD_ICON_16 = load("ADD_ICON_16");
    public static final ImageIcon CLOSE_ICON_16 = load("CLOSE_ICON_16");
    public static final ImageIcon COLLAPSE_ICON_16 = load("COLLAPSE_ICON_16");
    public static final ImageIcon COPY_ICON_16 = load("COPY_ICON_16");
    public static final ImageIcon CUT_ICON_16 = load("CUT_ICON_16");
    public static final ImageIcon DELETE_ICON_16 = load("DELETE_ICON_16");
    public static final ImageIcon DOWN_ICON_16 = load("DOWN_ICON_16");
    public static final ImageIcon ERROR_ICON = load("ERROR_ICON");
    public static final ImageIcon EXIT_ICON_16 = load("EXIT_ICON_16");
    public static final ImageIcon EXPAND_ICON_16 = load("EXPAND_ICON_16");
    public static final ImageIcon HERE_ICON_24 = load("HERE_ICON_24");
    public static final ImageIcon INFORMATION_ICON_16 = load("INFORMATION_ICON_16");
    public static final ImageIcon INHERE_ICON_24 = load("INHERE_ICON_24");
    public static final ImageIcon LEMON_ICON_128 = load("LEMON_ICON_128");
    public static final ImageIcon LEMON_ICON_16 = load("LEMON_ICON_16");
    public static final ImageIcon LEMON_ICON_32 = load("LEMON_ICON_32");
    public static final ImageIcon LEMON_ICON_48 = load("LEMON_ICON_48");
    public static final ImageIcon NEW_ICON_16 = load("NEW_ICON_16");
    public static final ImageIcon NEW_STAR_ICON_16 = load("NEW_STAR_ICON_16");
    public static final ImageIcon OPEN_ICON_16 = load("OPEN_ICON_16");
    public static final ImageIcon PASTE_ICON_16 = load("PASTE_ICON_16");
    public static final ImageIcon PROPERTIES_ICON_16 = load("PROPERTIES_ICON_16");
    public static final ImageIcon RECYCLE_ICON_16 = load("RECYCLE_ICON_16");
    public static final ImageIcon REDO_ICON_16 = load("REDO_ICON_16");
    public static final ImageIcon REMOVE_ICON_16 = load("REMOVE_ICON_16");
    public static final ImageIcon SAVEAS_ICON_16 = load("SAVEAS_ICON_16");
    public static final ImageIcon SAVE_ICON_16 = load("SAVE_ICON_16");
    public static final ImageIcon SEARCH_ICON_16 = load("SEARCH_ICON_16");
    public static final ImageIcon SWITCHSET_ICON_16 = load("SWITCHSET_ICON_16");
    public static final ImageIcon SWITCH_ICON_16 = load("SWITCH_ICON_16");
    public static final ImageIcon TANGO_ARGUMENT = load("TANGO_ARGUMENT");
    public static final ImageIcon TANGO_MODULE = load("TANGO_MODULE");
    public static final ImageIcon TANGO_OPTION = load("TANGO_OPTION");
    public static final ImageIcon TANGO_PARAMETERSET = load("TANGO_PARAMETERSET");
    public static final ImageIcon TANGO_PROCEDURE = load("TANGO_PROCEDURE");
    public static final ImageIcon TANGO_TABLE = load("TANGO_TABLE");
    public static final ImageIcon TEST_PARAMETERS_16 = load("TEST_PARAMETERS_16");
    public static final ImageIcon UNDO_ICON_16 = load("UNDO_ICON_16");
    public static final ImageIcon UP_ICON_16 = load("UP_ICON_16");
    public static final ImageIcon WARNING_ICON_12 = load("WARNING_ICON_12");

    private static ImageIcon load(String name) {
        URL url = ResourceManager.class.getResource(name + ".png");
        if (url == null)
            throw new IllegalStateException("Missing icon resource " + name + ".png");
        return new ImageIcon(url);
    }
}
