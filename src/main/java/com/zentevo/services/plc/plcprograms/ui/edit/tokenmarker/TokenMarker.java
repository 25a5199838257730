package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

import javax.swing.text.Segment;

/**
 * Splits the lines of a text into tokens. The marker keeps one state per line: the token that
 * markTokensImpl returned for it, which is handed to markTokensImpl for the following line (so a
 * comment can run over several lines). Callers keep the line count in step with their text through
 * insertLines and deleteLines, and mark a line only once it exists.
 */
public abstract class TokenMarker {

    /** State of each line, as returned by markTokensImpl for it. */
    private byte[] lineInfo = new byte[0];

    /** Number of lines in lineInfo that are in use. */
    private int lineCount;

    /** Token list of the line being marked. */
    private Token firstToken;

    private Token lastToken;

    /**
     * Marks one line: lineIndex must be below the line count. The state handed to markTokensImpl
     * is the one of the line before (Token.NULL for line 0). Returns the first token of a list that
     * ends with a token of id Token.END.
     */
    public Token markTokens(Segment line, int lineIndex) {
        if (lineIndex < 0 || lineIndex >= lineCount) {
            throw new IllegalArgumentException("Line " + lineIndex + " out of 0.." + (lineCount - 1));
        }
        firstToken = null;
        lastToken = null;
        byte previous = (lineIndex == 0) ? Token.NULL : lineInfo[lineIndex - 1];
        lineInfo[lineIndex] = markTokensImpl(previous, line, lineIndex);
        addToken(0, Token.END);
        Token first = firstToken;
        firstToken = null;
        lastToken = null;
        return first;
    }

    /**
     * Adds the tokens of the line through addToken and returns the state the line ends in.
     *
     * @param token the state the previous line ended in
     */
    protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

    public abstract void addKeyWord(String word, byte type);

    /**
     * Appends a token to the list of the line being marked. A token covering no text is dropped,
     * except the END one.
     */
    protected void addToken(int length, byte id) {
        if (length == 0 && id != Token.END) {
            return;
        }
        Token token = new Token(length, id);
        if (firstToken == null) {
            firstToken = token;
        } else {
            lastToken.next = token;
        }
        lastToken = token;
    }

    /** Inserts <code>lines</code> lines in state Token.NULL before line <code>index</code>. */
    public void insertLines(int index, int lines) {
        if (lines <= 0) {
            return;
        }
        if (lineCount + lines > lineInfo.length) {
            byte[] grown = new byte[Math.max(lineCount + lines, lineInfo.length * 2)];
            System.arraycopy(lineInfo, 0, grown, 0, lineCount);
            lineInfo = grown;
        }
        System.arraycopy(lineInfo, index, lineInfo, index + lines, lineCount - index);
        for (int i = index; i < index + lines; i++) {
            lineInfo[i] = Token.NULL;
        }
        lineCount += lines;
    }

    /** Removes <code>lines</code> lines from line <code>index</code> on. */
    public void deleteLines(int index, int lines) {
        if (lines <= 0) {
            return;
        }
        System.arraycopy(lineInfo, index + lines, lineInfo, index, lineCount - index - lines);
        lineCount -= lines;
    }
}
