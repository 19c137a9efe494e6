/*
 * Stand-in for ru.cluster.util.Units of the PVR JobEditor libraries, which no registry serves:
 * the choices of the Units box of an argument's properties. The list is chosen here, not derived
 * ("" = no units first); a value outside it still shows in the box.
 */
package ru.cluster.util;

public class Units {
    public static String[] choices = {"", "ms", "s", "Hz", "m", "ft", "m/s", "ft/s", "dB", "deg", "%"};
}
