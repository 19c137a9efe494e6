/*
 * Stand-in for ru.cluster.dict.DtModuleGist of the PVR JobEditor dictionary, which no registry serves:
 * a module known by its id only. GCTModuleChecker asks for the id; DtModule.check never reports one.
 */
package ru.cluster.dict;

public class DtModuleGist {
    private final String moduleID;

    public DtModuleGist(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getModuleID() {
        return moduleID;
    }
}
