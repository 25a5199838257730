package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

/**
 * One token of a marked line: <code>length</code> characters styled by the style of index
 * <code>id</code>. The tokens of a line form a list through <code>next</code>, which ends with a
 * token of id END.
 */
public class Token {
    /** Plain text; also the state of a line that ends outside any comment. */
    public static final byte NULL = 0;

    /** Marks the end of a line's token list. */
    public static final byte END = 127;

    /** Number of characters covered, starting where the previous token ended. */
    public int length;

    /** Style index of the token. */
    public byte id;

    /** Following token of the line, null after END. */
    public Token next;

    public Token(int length, byte id) {
        this.length = length;
        this.id = id;
    }
}
