package ru.telbeza.tango.modspec.dict;

/**
 * The status of a ModuleVersion:
 * <ul><li> Unknown: the version specification is as yet unknown.
 * <li> Good:    the specification can be loaded.
 * <li> Bad:    the specification is flawed, or could not be found.
 * </ul>
 */
public enum ModuleVersionStatus {
	Unknown, Good, Bad
}
