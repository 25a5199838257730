/*
 * Supplies the keyword map for IL listings. getInitialKeywordMap builds a case-insensitive map
 * once and then keeps returning it. The map holds IL mnemonics and boolean literals under id 6,
 * one-character operators under 9, square brackets under 13, and a space under 0.
 * PlcScriptTokenMarker's constructor calls it through resetKeywords.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

public class ILPlcScriptTokenMarker extends PlcScriptTokenMarker {
    /**
     * Has no initializer, so the map assigned while the superclass constructor runs is kept after
     * this class's construction.
     */
    private KeywordMap ilKeywords;

    public KeywordMap getInitialKeywordMap() {
        if (ilKeywords == null) {
            ilKeywords = new KeywordMap(true);
            addKeywords();
            addOperators();
        }
        return ilKeywords;
    }

    /**
     * Requires ilKeywords to be non-null, so it must only run after getInitialKeywordMap has
     * created the map.
     */
    protected void addKeywords() {
        ilKeywords.add("LD", (byte) 6);
        ilKeywords.add("ST", (byte) 6);
        ilKeywords.add("LDN", (byte) 6);
        ilKeywords.add("STN", (byte) 6);
        ilKeywords.add("TRUE", (byte) 6);
        ilKeywords.add("FALSE", (byte) 6);
        ilKeywords.add("OR", (byte) 6);
        ilKeywords.add("AND", (byte) 6);
        ilKeywords.add("NOT", (byte) 6);
        ilKeywords.add("JMP", (byte) 6);
        ilKeywords.add("JMPC", (byte) 6);
        ilKeywords.add("CAL", (byte) 6);
        ilKeywords.add("GE", (byte) 6);
        ilKeywords.add("ADD", (byte) 6);
    }

    protected void addOperators() {
        ilKeywords.add("+", (byte) 9);
        ilKeywords.add("-", (byte) 9);
        ilKeywords.add(":", (byte) 9);
        ilKeywords.add("=", (byte) 9);
        ilKeywords.add("(", (byte) 9);
        ilKeywords.add(")", (byte) 9);
        ilKeywords.add("*", (byte) 9);
        ilKeywords.add(",", (byte) 9);
        ilKeywords.add(".", (byte) 9);
        ilKeywords.add(";", (byte) 9);
        ilKeywords.add(">", (byte) 9);
        ilKeywords.add("<", (byte) 9);

        // Id 13 marks characters that searchBack splits out of a word as their own tokens.
        ilKeywords.add("[", (byte) 13);
        ilKeywords.add("]", (byte) 13);

        // Maps to 0, the same value lookup returns for unknown text.
        ilKeywords.add(" ", (byte) 0);
    }
}
