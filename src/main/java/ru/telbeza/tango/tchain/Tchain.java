/*
 * Holds one piece of text along with its classified TchainType. Static helpers write a list of
 * these to a file, or render the entries leading up to a given position for error messages.
 */
package ru.telbeza.tango.tchain;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

public class Tchain {

    private String text;
    /**
     * This stays null until setType is called; toString handles that state separately.
     */
    private TchainType type;

    public Tchain(String str) {
        text = str;
    }

    public String getText() {
        return text;
    }

    public TchainType getType() {
        return type;
    }

    public void setType(TchainType type) {
        this.type = type;
    }

    public void setText(String str) {
        text = str;
    }

    public void concat(String str) {
        text = text + str;
    }

    /**
     * Drops exactly one trailing character, so "abc=" gives "abc=" minus '=', that is "abc". Empty
     * text throws StringIndexOutOfBoundsException.
     */
    public String getTextWithoutLastC() {
        return text.substring(0, text.length() - 1);
    }

    /**
     * A typed entry prints as its type label padded to 15 characters, followed by the text. An
     * untyped entry prints as (null), followed by the quoted text.
     */
    @Override
    public String toString() {
        if (type != null) {
            return type.toFormatedString(15) + text;
        } else {
            return "(null), \"" + text + "\"";
        }
    }

    /**
     * PrintWriter creates or truncates the named file and writes one toString line per entry.
     */
    public static void printAll(String fileName, List<Tchain> list) throws FileNotFoundException {
        PrintWriter out = new PrintWriter(fileName);

        for (Tchain tchain : list) {
            out.println(tchain);
        }

        out.close();
    }

    /**
     * Lists at most eleven entries, from index-10 through index, and marks the entry at index with
     * "-->". For example, index 3 lists entries 0 to 3, and index 25 lists entries 15 to 25.
     */
    public static String getContext(List<Tchain> chain, int index) {
        StringBuilder txt = new StringBuilder();
        // Clamping at 0 avoids negative positions near the start of the list. The upper end is not
        // clamped, so index must be less than chain.size().
        int begin_index = index - 10;
        if (begin_index < 0) {
            begin_index = 0;
        }
        for (int i = begin_index; i <= index; i++) {
            txt.append((i == index) ? "--> " : "    ").append(chain.get(i)).append('\n');
        }
        return txt.toString();
    }

}
