package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

/**
 * Marker with no keywords. Only operators are colored, all with id 10, which markTokensImpl treats
 * like id 9. "." and brackets stay part of words.
 */
public class ILSimulPlcScriptTokenMarker extends PlcScriptTokenMarker {
    /**
     * This field is filled during the superclass constructor, so it must stay without an
     * initializer.
     */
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
    }
}
