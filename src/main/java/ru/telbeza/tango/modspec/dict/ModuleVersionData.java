/*
 * Bundles the values describing one module version, read back through getters; every field is
 * assigned only in the constructors. The second constructor maps an integer to a
 * ModuleVersionScope by ordinal, so the numbers follow the enum's declaration order.
 */
package ru.telbeza.tango.modspec.dict;

import ru.telbeza.tango.modspec.ModuleType;

public class ModuleVersionData {

	private final String myName;
	private final String myVersion;
	private final String myLocation;
	private final String myOddLocation;
	private final ModuleType myType;
	private ModuleVersionScope myScope;

	public ModuleVersionData(String name, String version, String location, String oddLocation, ModuleType type, ModuleVersionScope scope) {
		myName = name;
		myVersion = version;
		myLocation = location;
		myOddLocation = oddLocation;
		myType = type;
		myScope = scope;
	}

	public ModuleVersionData(String name, String version, String location, String oddLocation, ModuleType type,
	                         int scopeOrdinal) {
		myName = name;
		myVersion = version;
		myLocation = location;
		myOddLocation = oddLocation;
		myType = type;
		// If no constant has this ordinal, for example -1, the loop matches nothing and myScope
		// stays null.
		for (ModuleVersionScope scope : ModuleVersionScope.values()) {
			if (scope.ordinal() == scopeOrdinal) {
				myScope = scope;
			}
		}
	}

	public String getName() {
		return myName;
	}

	public String getVersion() {
		return myVersion;
	}

	public String getLocation() {
		return myLocation;
	}

	public ModuleVersionScope getScope() {
		return myScope;
	}

	/**
	 * Decided only by the case of the first character: "Core" gives true, "core" false; an empty
	 * or null name throws.
	 */
	public boolean isTangoV() {
		return Character.isUpperCase(myName.charAt(0));
	}

	public ModuleType getType() {
		return myType;
	}

	/**
	 * Get the "odd location" of the module.
	 * This may be repository url or project url, depending on the context. @see ModuleVersion#setOddLocation(String location)
	 *
	 * @return "odd location" of the module
	 */
	public String getOddLocation() {
		return myOddLocation;
	}
}
