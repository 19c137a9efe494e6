/*
 * Stand-in for ru.cluster.dict.DtErrorCheckListener of the PVR JobEditor dictionary, which no registry serves:
 * told by DtModule.check when it starts and finishes an object and of each fault it finds.
 */
package ru.cluster.dict;

public interface DtErrorCheckListener {
    void checkStarted(DtErrorCheckEvent e);

    void checkFinished(DtErrorCheckEvent e);

    void errorFinded(DtErrorCheckEvent e);
}
