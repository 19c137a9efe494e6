/*
 * Checked exception whose message is either plain text or text followed by a listing of nearby
 * chain entries.
 */
package ru.telbeza.tango.tchain;

import java.util.List;

public class JSException extends Exception {

    public JSException(String str) {
        super(str);
    }

    /**
     * Appends a blank line and then the Tchain.getContext listing, which ends at the entry at
     * index; index must be a valid position in tchain.
     */
    public JSException(String str, List<Tchain> tchain, int index) {
        super(str+"\n\n"+Tchain.getContext(tchain, index));
    }


}
