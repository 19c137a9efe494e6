/*
 * Stand-in for ru.cluster.dict.DtErrorType of the PVR JobEditor dictionary, which no registry serves:
 * the faults that DtModule.check reports, each with its text.
 */
package ru.cluster.dict;

public enum DtErrorType {
    MODULE_ID_LENGTH("Module id is not 5 characters long"),
    OCCURRENCES("Minimum occurrences exceed maximum occurrences"),
    MENU_WITHOUT_ITEMS("Menu has no items"),
    NOT_A_NUMBER("Limit or default is not a number of the value's type"),
    MIN_ABOVE_MAX("Minimum value exceeds maximum value"),
    DEFAULT_OUTSIDE_LIMITS("Default value is outside the limits"),
    DEFAULT_PARITY("Default value is not odd or even as the value's type requires"),
    TEXT_TOO_LONG("Default text is longer than the maximum length");

    private final String text;

    DtErrorType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
