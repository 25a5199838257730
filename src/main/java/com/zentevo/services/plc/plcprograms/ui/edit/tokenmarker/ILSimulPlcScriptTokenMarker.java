/*
 * Supplies the keyword map for the monitoring IL view: a case-insensitive map built once, holding
 * no keywords and only one-character operators under id 10. IL mnemonics, '.' and square brackets
 * therefore get no separate token here.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

public class ILSimulPlcScriptTokenMarker extends PlcScriptTokenMarker {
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
     * Left empty, so words in monitored IL lines are never matched as keywords.
     */
    protected void addKeywords() {
    }

    protected void addOperators() {
        ilKeywords.add("+", (byte) 10);
        ilKeywords.add("-", (byte) 10);
        ilKeywords.add(":", (byte) 10);
        ilKeywords.add("=", (byte) 10);
        ilKeywords.add("(", (byte) 10);
        ilKeywords.add(")", (byte) 10);
        ilKeywords.add("*", (byte) 10);
        ilKeywords.add(",", (byte) 10);
        ilKeywords.add(";", (byte) 10);
        ilKeywords.add(">", (byte) 10);
        ilKeywords.add("<", (byte) 10);
    }
}
