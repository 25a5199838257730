/*
 * Splits one line of PLC source into tokens for TokenMarker. markTokensImpl scans the characters,
 * marks "(*" to "*)" spans as id 1, and emits operators as one-character tokens. It uses
 * searchBack to look up the word between lastKeyword and each delimiter. lastOffset marks the
 * first character not yet emitted. previousLineInComment carries an open comment into the next
 * call and is cleared at line index 0, so lines must be marked in order starting from 0.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

import javax.swing.text.Segment;

public abstract class PlcScriptTokenMarker extends TokenMarker {

    protected KeywordMap keywords;

    private int lastOffset;

    private int offset;

    private int lastKeyword;

    private int length;

    private boolean previousLineInComment = false;

    /**
     * Returns the keyword map for this token marker.
     * Implementations cache the map after it has been
     * filled for the first time.
     */
    public abstract KeywordMap getInitialKeywordMap();

    /**
     * Creates a new <code>PlcScriptTokenMarker</code>.
     */
    public PlcScriptTokenMarker() {
        // Runs the subclass's getInitialKeywordMap before the subclass constructor body, so that
        // method must not depend on anything the subclass constructor sets up.
        this.resetKeywords();	// Needed to initialize keywords
    }

    /**
     * Reset the Keyword Map
     */
    public void resetKeywords() {
        this.setKeywordMap(this.getInitialKeywordMap());
    }

    /**
     * Set the keyword map for this token marker.
     */
    protected void setKeywordMap(KeywordMap k) {
        this.keywords = k;
    }

    public void addKeyWord(String word, byte type) {
        this.keywords.add(word, type);
    }

    public void removeKeyWord(String word) {
        this.keywords.remove(word);
    }

    /**
     * Markup a line
     */
    public byte markTokensImpl(byte token, Segment line, int lineIndex) {
        char[] array = line.array;
        boolean commentKeywordFound = false;
        lastKeyword = lastOffset = offset = line.offset;
        // length is the end index of the line in the array, not a count.
        length = line.count + offset;
        // token 1 is a comment, 0 plain text
        if (lineIndex == 0)
            previousLineInComment = false;
        if (previousLineInComment)
            token = 1;

        for (int i = offset; i < length; i++) {
            if (array[i] == '*') {
                // Closes a comment when ')' follows: the id-1 token runs from lastOffset through
                // ')'. For "(* a *)", one id-1 token of length 7 covers the whole line.
                if (token == 1
                        && (length - i >= 1)
                        && (array.length > (i + 1)
                        && array[i + 1] == '\051')) {
                    token = 0;
                    previousLineInComment = false;
                    i++;

                    addToken((i + 1) - lastOffset, (byte) 1);
                    lastOffset = lastKeyword = i + 1;
                    commentKeywordFound = false;
                } else if (token == 0) {
                    // Outside a comment, any pending word is flushed and '*' is always emitted
                    // with id 9, whatever id the map gives it.
                    this.searchBack(line, i);
                    addToken(1, (byte) 9);
                    lastOffset = i + 1;
                }
            } else if (array[i] == ' ' || array[i] == '\t' || array[i] == '\n' || array[i] == '\r') {
                if (token == 0) {
                    // advanceLast is false here, so the whitespace stays in the pending text and
                    // ends up in the next plain token.
                    this.searchBack(line, i, false);
                }
            } else if (array[i] == '(') {
                if (token == 0) {
                    // Opens a comment: lastOffset is set at '(' so the comment token includes
                    // "(*", and previousLineInComment makes an unclosed comment continue on the
                    // next line.
                    if (length - i >= 2 && array[i + 1] == '*') {
                        commentKeywordFound = true;
                        this.searchBack(line, i);
                        token = 1;
                        lastOffset = i;
                        previousLineInComment = true;
                        i++;
                    } else {
                        this.searchBack(line, i);
                        addToken(1, keywords.lookup(line, i, 1));
                        lastOffset = i + 1;
                    }
                }
            } else {
                // Any other character becomes its own token only if the map gives it id 9 or 10
                // and no comment is open; other characters build up the current word.
                if (keywords.lookup(line, i, 1) == 9 || keywords.lookup(line, i, 1) == 10) {
                    if (!commentKeywordFound && !previousLineInComment) {
                        this.searchBack(line, i);
                        addToken(1, keywords.lookup(line, i, 1));
                        lastOffset = i + 1;
                    }
                }
            }
        }

        if (token == 0) {
            // Looks up the last word, which has no delimiter after it.
            this.searchBack(line, length, false);
        }

        if (lastOffset != length) {
            // The leftover text takes the current token, so an unclosed comment is emitted with id
            // 1 to the end of the line.
            addToken(length - lastOffset, token);
        }

        return token;
    }

    private void searchBack(Segment line, int pos) {
        this.searchBack(line, pos, true);
    }

    /**
     * If the whole word between lastKeyword and pos is a keyword, plain text before it is emitted
     * as id 0, followed by the word with its id. Otherwise each id-13 character in the span is
     * split out as a one-character token. For "IF x", the space at 2 emits "IF" with id 6, and the
     * trailing " x" later becomes one id-0 token.
     */
    private void searchBack(Segment line, int pos, boolean advanceLast) {

        int len = pos - lastKeyword;
        byte id = keywords.lookup(line, lastKeyword, len);

        if (id == 0) {
            for (int p = lastKeyword; p < pos; p++) {

                if (keywords.lookup(line, p, 1) == 13) {
                    this.searchBack(line, p);
                    addToken(1, keywords.lookup(line, p, 1));
                    lastOffset = p + 1;
                }
            }
        } else {
            if (lastKeyword != lastOffset) {
                this.addToken(lastKeyword - lastOffset, (byte) 0);
            }
            addToken(len, id);
            lastOffset = pos;
        }
        // The next word starts after the delimiter at pos.
        lastKeyword = pos + 1;

        // Flushes plain text up to pos so that the caller can emit the delimiter at pos as a
        // separate token.
        if (advanceLast && lastOffset < pos) {
            this.addToken(pos - lastOffset, (byte) 0);
        }
    }
}
