/*
 * Supplies the keyword map for the monitoring ST view: a case-insensitive map built once, with no
 * keywords, one-character operators under id 10, and a space under 0. ST keywords, '.' and square
 * brackets therefore get no separate token here.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

public class STSimulPlcScriptTokenMarker extends PlcScriptTokenMarker {
    private KeywordMap stKeywords;

    public KeywordMap getInitialKeywordMap() {
        if (stKeywords == null) {
            stKeywords = new KeywordMap(true);
            addKeywords();
            addOperators();
        }
        return stKeywords;
    }

    protected void addKeywords() {
        // Maps to 0, the same result lookup gives for unknown text; the later add of the same key
        // just replaces it.
        stKeywords.add(" ", (byte) 0);
    }

    protected void addOperators() {
        stKeywords.add("+", (byte) 10);
        stKeywords.add("-", (byte) 10);
        stKeywords.add(":", (byte) 10);
        stKeywords.add("=", (byte) 10);
        stKeywords.add("(", (byte) 10);
        stKeywords.add(")", (byte) 10);
        stKeywords.add("*", (byte) 10);
        stKeywords.add(",", (byte) 10);
        stKeywords.add(";", (byte) 10);
        stKeywords.add(">", (byte) 10);
        stKeywords.add("<", (byte) 10);

        stKeywords.add(" ", (byte) 0);
    }
}
