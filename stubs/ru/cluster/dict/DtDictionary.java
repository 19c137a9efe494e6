/*
 * Stand-in for ru.cluster.dict.DtDictionary of the PVR JobEditor dictionary, which no registry serves:
 * the project only tests for it (GCTModuleChecker); DtModule.check never reports one.
 */
package ru.cluster.dict;

public class DtDictionary {
}
