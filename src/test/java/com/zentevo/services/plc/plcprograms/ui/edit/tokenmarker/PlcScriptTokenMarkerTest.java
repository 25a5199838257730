/*
 * Feeds ST and IL script text to token markers one line at a time and compares each line's tokens,
 * written as id and quoted text, with the expected ones. Cases include keywords, operators,
 * brackets and block comments that span lines, close mid-line or stay open. One test switches the
 * syntax mode of both text panes and checks the kept text and the colouring of a keyword.
 */
package com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zentevo.services.plc.plcprograms.ui.edit.TextPaneSyntaxColoring;
import com.zentevo.services.plc.plcprograms.ui.edit.TextPaneSyntaxColoring_Old;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class PlcScriptTokenMarkerTest {

    /**
     * Marks a text the way TextPaneSyntaxColoring does and gives, per line, its tokens as
     * "id'text'".
     */
    private static List<String> mark(TokenMarker marker, String text) {
        List<String> result = new ArrayList<String>();
        String[] lines = text.split("\n");
        int i;
        for (i = 0; i < lines.length; i++) {
            // A line slot is added before each line is marked, and deleteLines afterwards removes
            // all i of them, so each call to mark leaves the marker with no lines.
            marker.insertLines(0, 1);
            Segment segment = new Segment(lines[i].toCharArray(), 0, lines[i].length());
            StringBuilder line = new StringBuilder();
            int index = 0;
            // Token lengths are summed into index to cut each token's text out of the segment; the
            // chain ends at the END token. For "end_if;" that gives 6'end_if' for six chars, then
            // 9';' for one.
            for (Token token = marker.markTokens(segment, i); token.id != Token.END; token = token.next) {
                line.append(token.id).append('\'').append(segment.array, index, token.length).append("' ");
                index += token.length;
            }
            result.add(line.toString().trim());
        }
        marker.deleteLines(0, i);
        return result;
    }

    @Test
    void marksKeywordsOperatorsAndACommentOverTwoLines() {
        // The comment opened on line one keeps id 1 up to '*)' on line two; ':=' comes out as two
        // one-char tokens of id 9; 'end_if' gets the same id as 'IF', so case does not matter.
        List<String> lines = mark(new STPlcScriptTokenMarker(), "IF x>1 THEN (* a\nb *) y := t[2];\nend_if;");
        assertEquals(List.of(
                "6'IF' 0' x' 9'>' 0'1 ' 6'THEN' 0' ' 1'(* a'",
                "1'b *)' 0' y ' 9':' 9'=' 0' t' 13'[' 0'2' 13']' 9';'",
                "6'end_if' 9';'"), lines);
    }

    @Test
    void codeAfterACommentClosedMidLineIsMarkedFromTheCommentsEnd() {
        // After a comment closes mid-line, marking resumes, so 'IF' after '(*a*)' still gets id 6,
        // while the brackets inside '(* t[1] *)' stay part of the comment.
        List<String> lines = mark(new STPlcScriptTokenMarker(), "(*a*)IF x THEN\n(* t[1] *) y;");
        assertEquals(List.of("1'(*a*)' 6'IF' 0' x ' 6'THEN'", "1'(* t[1] *)' 0' y' 9';'"), lines);
    }

    /** A mode change keeps the text and marks it again with the new mode's marker. */
    @Test
    void aModeChangeKeepsTheTextAndColoursIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TextPaneSyntaxColoring pane = new TextPaneSyntaxColoring(null);
            pane.setText("x := 1;", pane.ST_SYNTAX, false);
            // changeMode must keep the document's text; on the old pane the blue first character
            // shows that the existing text was coloured again in the new mode.
            pane.changeMode(pane.IL_SYNTAX);
            assertEquals("x := 1;", pane.getTextContent());

            TextPaneSyntaxColoring_Old old = new TextPaneSyntaxColoring_Old();
            old.setText("IF x THEN");
            old.changeMode(old.ST_SYNTAX);
            assertEquals(Color.blue, StyleConstants.getForeground(old.getStyledDocument().getCharacterElement(0).getAttributes()));
        });
    }

    @Test
    void aTextEndingInACommentLeavesItAtTheNextFirstLine() {
        TokenMarker marker = new ILPlcScriptTokenMarker();
        // The same marker is used twice: the first text ends with a comment left open, yet the
        // second text's first line gets no comment id.
        assertEquals(List.of("6'LD' 0' a ' 1'(* open'"), mark(marker, "LD a (* open"));
        assertEquals(List.of("6'ST' 0' b'"), mark(marker, "ST b"));
    }
}
