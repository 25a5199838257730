/*
 * Supplies the keyword map for ST listings. getInitialKeywordMap builds a case-insensitive map
 * once and then keeps returning it. The map holds control-flow words, boolean literals and logical
 * operators under id 6, one-character operators under 9, square brackets under 13, and a space
 * under 0. PlcScriptTokenMarker's constructor calls it through resetKeywords.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

public class STPlcScriptTokenMarker extends PlcScriptTokenMarker {
    /**
     * Has no initializer, so the map created during the superclass constructor survives this
     * class's construction.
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

    /**
     * Keys are matched case-insensitively, so "end_if" in source finds "END_IF". A word is matched
     * only as a whole span between delimiters.
     */
    protected void addKeywords() {
        stKeywords.add("IF", (byte) 6);
        stKeywords.add("THEN", (byte) 6);
        stKeywords.add("ELSE", (byte) 6);
        stKeywords.add("END_IF", (byte) 6);
        stKeywords.add("TRUE", (byte) 6);
        stKeywords.add("FALSE", (byte) 6);
        stKeywords.add("OR", (byte) 6);
        stKeywords.add("AND", (byte) 6);
        stKeywords.add("NOT", (byte) 6);
        stKeywords.add("ELSEIF", (byte) 6);
        stKeywords.add("FOR", (byte) 6);
        stKeywords.add("END_FOR", (byte) 6);
        stKeywords.add("TO", (byte) 6);
        stKeywords.add("BY", (byte) 6);
        stKeywords.add("WHILE", (byte) 6);
        stKeywords.add("END_WHILE", (byte) 6);
        stKeywords.add("REPEAT", (byte) 6);
        stKeywords.add("END_REPEAT", (byte) 6);
        stKeywords.add("CASE", (byte) 6);
        stKeywords.add("UNTIL", (byte) 6);
        stKeywords.add("ELSIF", (byte) 6);
    }

    /**
     * Requires stKeywords to be non-null; getInitialKeywordMap calls it only after creating the
     * map.
     */
    protected void addOperators() {
        stKeywords.add("+", (byte) 9);
        stKeywords.add("-", (byte) 9);
        stKeywords.add(":", (byte) 9);
        stKeywords.add("=", (byte) 9);
        stKeywords.add("(", (byte) 9);
        stKeywords.add(")", (byte) 9);
        stKeywords.add("*", (byte) 9);
        stKeywords.add(",", (byte) 9);
        stKeywords.add(".", (byte) 9);
        stKeywords.add(";", (byte) 9);
        stKeywords.add(">", (byte) 9);
        stKeywords.add("<", (byte) 9);

        // Id 13 makes searchBack split these characters out of a word as their own tokens.
        stKeywords.add("[", (byte) 13);
        stKeywords.add("]", (byte) 13);

        stKeywords.add(" ", (byte) 0);
    }
}
