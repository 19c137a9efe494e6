/*
 * Stand-in for ru.cluster.util.DictionariesManager of the PVR JobEditor libraries, which no registry serves:
 * the option level of the dictionaries at hand.
 */
package ru.cluster.util;

public class DictionariesManager {
    /** The level of the options to make. No dictionaries are at hand here: the standard level, as the converter writes (a guess). */
    public static String detectLevel() {
        return "STD";
    }
}
