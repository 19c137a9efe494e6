/*
 * Stand-in for ru.cluster.dict.DictException of the PVR JobEditor dictionary, which no registry serves.
 */
package ru.cluster.dict;

public class DictException extends Exception {
    public DictException(String message, Throwable cause) {
        super(message, cause);
    }
}
