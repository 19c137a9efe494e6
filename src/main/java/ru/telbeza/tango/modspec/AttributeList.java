package ru.telbeza.tango.modspec;

import java.util.ArrayList;

public class AttributeList extends ArrayList<String> {

    public static AttributeList buildList(String text) {
        AttributeList list = new AttributeList();

        for (String s : text.split("(\\s)*,(\\s)*")) {
            list.add(s);
        }

        return list;
    }

    /**
     * Makes a comma-separated string from the attribute list.
     *
     * @return string representation of the attribute list
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();

        // Append the list items separated with commas
        boolean first = true;
        for (String s : this) {
            if (first) first = false; else sb.append(',');
            sb.append(s);
        }

        return sb.toString();
    }
}
