package ru.telbeza.tango.modspec.dict;

import java.net.URL;

/**
 * The scope of a ModuleVersion:
 * <ul>
 * <li> Global: available globally, i.e. not project-specific.
 * <li> Home: on the users 'Favourite Modules' list, for reusable assignments of
 * favourite modules
 * <li> Project: denotes the version is in use in some project.
 * <li> Process: denotes a process-specific version, i.e. a simulation of some version.
 * </ul>
 */
public enum ModuleVersionScope {
    Home("red"), Process("green"), Project("blue"), Global("black"), Invalid("black");

    private final String myColour;
    private URL myPath;

    /**
     * @param colour the colour to be used for the HTML label.
     */
    ModuleVersionScope(String colour) {
        this.myColour = colour;
    }

    public URL getPath() {
        return myPath;
    }

    public void setPath(URL path) {
        myPath = path;
    }

    /**
     * Add HTML formatting to an existing label to show the scope as colour:
     *
     * @param label the current label.
     * @return the HMTL-formatted label.
     */
    public String formatHTMLLabel(String label) {
        return String.format("<html><font color=%s> %s </font>", myColour, label);
    }

    /**
     * Return true if this scope range includes the specified one.
     *
     * @param scope the scope to test.
     * @return true if this scope includes the given scope.
     */
    public boolean includes(ModuleVersionScope scope) {
        switch (this) {
            case Global:
                switch (scope) {
                    case Global:
                        return true;
                    default:
                        return false;
                }
            case Home:
                switch (scope) {
                    case Home:
                    case Project:
                    case Global:
                        return true;
                    default:
                        return false;
                }
            case Process:
                switch (scope) {
                    case Process:
                    case Project:
                    case Global:
                        return true;
                    default:
                        return false;
                }
            case Project:
                switch (scope) {
                    case Project:
                    case Global:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }
}
