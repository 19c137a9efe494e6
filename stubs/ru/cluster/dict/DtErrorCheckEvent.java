/*
 * Stand-in for ru.cluster.dict.DtErrorCheckEvent of the PVR JobEditor dictionary, which no registry serves:
 * the checked object, and for a fault its type and the object's main code (may be null).
 */
package ru.cluster.dict;

import java.util.EventObject;

public class DtErrorCheckEvent extends EventObject {
    private final DtErrorType errorType;
    private final DtGSLCode code;

    public DtErrorCheckEvent(Object source, DtErrorType errorType, DtGSLCode code) {
        super(source);
        this.errorType = errorType;
        this.code = code;
    }

    public DtErrorType getErrorType() {
        return errorType;
    }

    public DtGSLCode getGSLCode() {
        return code;
    }
}
