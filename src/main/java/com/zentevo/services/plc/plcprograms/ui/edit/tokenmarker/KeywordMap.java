/*
 * Maps keyword strings to token ids for the token markers. Case-insensitive maps uppercase keys in
 * add and remove, and uppercase the looked-up text in lookup. Id 0 doubles as "not found", so a
 * keyword stored under 0 cannot be told apart from unknown text.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.text.Segment;

public class KeywordMap {
    private boolean ignoreCase;

    private Map keywords;

    protected int mapLength;

    /**
     * Copies chars i to i + length - 1 from the segment's backing array with no bounds check, so
     * callers must keep the span inside the array.
     */
    private String getString(boolean toUpper, Segment line, int i, int length) {
        char[] array = line.array;
        char c;
        StringBuffer buff = new StringBuffer();

        for (int j = i; j < i + length; j++) {

            c = array[j];

            if (toUpper) {
                c = Character.toUpperCase(c);
            }
            buff.append(c);
        }
        return buff.toString();
    }

    public KeywordMap(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        keywords = new TreeMap();
    }

    /**
     * A zero-length span or text with no entry gives 0. In a case-insensitive map, "if" is read as
     * "IF" and finds that key.
     */
    public byte lookup(Segment line, int start, int length) {
        if (length == 0) {
            return 0;
        }

        String str = getString(ignoreCase, line, start, length);

        Byte id = (Byte) keywords.get(str);
        if (id != null) {
            return id.byteValue();
        } else {
            return 0;
        }
    }

    /**
     * Adding an existing key replaces its id.
     */
    public void add(String keyword, byte id) {
        if (ignoreCase) {
            keyword = keyword.toUpperCase();
        }
        keywords.put(keyword, new Byte(id));
    }

    public void remove(String keyword) {
        if (ignoreCase) {
            keyword = keyword.toUpperCase();
        }
        keywords.remove(keyword);
    }


    public boolean getIgnoreCase() {
        return ignoreCase;
    }

    /**
     * Existing keys are not re-keyed, so a change only affects later add, remove and lookup calls.
     */
    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }
}
