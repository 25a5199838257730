/*
 * Shows PLC program text in a read-only Swing text pane with each token coloured. setText stores
 * the text, picks a token marker from mode and monitored on first use, then replaceText splits the
 * text into lines. The marker splits each line into a token list, and displayLine appends every
 * token with the style for its id into a new styled document. That document is installed in one
 * step at the end. The mode has to be set before the text, either with setText(s, mode) or
 * changeMode, because the marker is chosen only while tk is still null.
 */
package com.zentevo.services.plc.plcprograms.ui.edit;

import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.ILPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.ILSimulPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.STPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.STSimulPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.Token;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.TokenMarker;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class TextPaneSyntaxColoring_Old extends JTextPane {
    /**
     * Shared by every pane and reloaded on each setText call; displayLine indexes its styles array
     * by token id, so every id a marker emits must be a valid index there.
     */
    private static SyntaxStyleDefaults styleDefaults;

    /**
     * Created by setText only while null, so once chosen it stays in use for later setText,
     * changeMode and refresh calls on this pane.
     */
    private TokenMarker tk = null;

    public final byte NONE_SYNTAX = 0;

    public final byte ST_SYNTAX = 1;

    public final byte IL_SYNTAX = 2;

    public final byte ST_SIMU_SYNTAX = 3;

    public final byte IL_SIMU_SYNTAX = 4;

    /**
     * Defaults to 0, the NONE_SYNTAX value, so text set before any mode is shown unstyled.
     */
    private byte mode;

    private String emptyText = null;

    private boolean monitored = false;

    private String textContent = null;


    /**
     * Builds one attribute set (foreground, background, bold, italic, underline, font family) and
     * inserts s at the end of doc; a null background falls back to the pane's own, and on
     * BadLocationException the trace is printed and s is left out.
     */
    public void append(Color c, Color back, boolean b, boolean i, boolean u, String fontFamily, String s, StyledDocument doc) {
        if (back == null) {
            back = getBackground();
        }

        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, c);
        aset = sc.addAttribute(aset, StyleConstants.Background, back);
        aset = sc.addAttribute(aset, StyleConstants.Bold, b);
        aset = sc.addAttribute(aset, StyleConstants.Italic, i);
        aset = sc.addAttribute(aset, StyleConstants.Underline, u);
        aset = sc.addAttribute(aset, StyleConstants.FontFamily, fontFamily);

        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttributes(aset);

        try {
            doc.insertString(doc.getLength(), s, attrs);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * index is the running offset into lineSegment.array, so the token lengths, taken in list
     * order, slice the line; for "IF x" with tokens of length 2 (id 6) and 2 (id 0), "IF" and " x"
     * are appended with those two styles.
     */
    private void displayLine(Token list, Segment lineSegment, StyledDocument doc) {
        int index = 0;
        // 127 marks the end of the token list
        while (list.id != Token.END) {
            if (list.length == -1) {
                // do nothing
            } else {
                append(styleDefaults.styles[list.id].getForeground(),
                        styleDefaults.styles[list.id].getBackground(),
                        styleDefaults.styles[list.id].isBold(),
                        styleDefaults.styles[list.id].isItalic(),
                        styleDefaults.styles[list.id].isUnderline(),
                        styleDefaults.font,
                        String.valueOf(lineSegment.array, index, list.length),
                        doc);
            }
            index += list.length;
            list = list.next;

        }

        // Ends every rendered source line with a newline in plain black, so the document keeps one
        // line per source line.
        append(Color.black, getBackground(),
                false,
                false,
                false,
                styleDefaults.font,
                "\n",
                doc);
    }

    public void setMonitored(boolean m) {
        this.monitored = m;
    }

    /**
     * Keeps only the newline characters, so "a\nb\n" becomes "\n\n": a placeholder with the same
     * number of lines and no content.
     */
    private static String getEmptyText(String s) {
        StringBuffer b = new StringBuffer();
        byte[] byteText = s.getBytes();
        for (int i = 0; i < byteText.length; i++) {
            if (byteText[i] == '\n') {
                b.append((char) byteText[i]);
            }
        }
        return b.toString();
    }

    public void setText(String s) {
        this.textContent = s;
        this.emptyText = getEmptyText(s);

        styleDefaults = SyntaxStyleDefaults.getDefaults();

        if (tk == null) {
            // ST_SYNTAX and IL_SYNTAX switch to the monitoring marker and a light gray background
            // when monitored is set, while the two SIMU modes use those regardless of the flag.
            switch (mode) {
                case (NONE_SYNTAX):
                    // Plain mode returns before replaceText, so no marker is created and the caret
                    // is not moved.
                    super.setText(s);
                    return;
                case (ST_SYNTAX):
                    if (this.monitored == false) {
                        this.tk = new STPlcScriptTokenMarker();
                        this.setBackground(Color.white);
                    } else {
                        this.tk = new STSimulPlcScriptTokenMarker();
                        this.setBackground(Color.LIGHT_GRAY);
                    }
                    break;
                case (IL_SYNTAX):
                    if (this.monitored == false) {
                        this.tk = new ILPlcScriptTokenMarker();
                        this.setBackground(Color.white);
                    } else {
                        this.tk = new ILSimulPlcScriptTokenMarker();
                        this.setBackground(Color.LIGHT_GRAY);
                    }
                    break;
                case (ST_SIMU_SYNTAX):
                    this.tk = new STSimulPlcScriptTokenMarker();
                    this.setBackground(Color.LIGHT_GRAY);
                    break;
                case (IL_SIMU_SYNTAX):
                    this.tk = new ILSimulPlcScriptTokenMarker();
                    this.setBackground(Color.LIGHT_GRAY);
                    break;
                default:
                    // Any unknown mode value gets the ST marker and keeps the current background.
                    this.tk = new STPlcScriptTokenMarker();
                    break;
            }
        }

        replaceText();

        this.setCaretPosition(0);
    }

    /**
     * The document is built off-screen from textContent; tk must be non-null, which setText
     * ensures for every mode except NONE_SYNTAX.
     */
    private void replaceText() {
        super.setText(this.emptyText);

        StyledDocument doc = (StyledDocument) this.getEditorKit().createDefaultDocument();

        this.setEnabled(true);
        this.setEditable(true);
        // split drops trailing empty strings, so "a\n\n" renders only one line, while an empty
        // text gives one empty line and a single newline.
        String[] lines = this.textContent.split("\n");
        for (int i = 0; i < lines.length; i++) {
            tk.insertLines(0, 1);
            Segment lineSegment = new Segment(lines[i].toCharArray(), 0, lines[i].length());
            Token list = tk.markTokens(lineSegment, i);
            displayLine(list, lineSegment, doc);
        }
        this.setStyledDocument(doc);
        this.setEditable(false);
        this.setEnabled(true);
    }

    public void setText(String s, byte newMode) {
        // The mode has to be stored before setText runs its switch.
        mode = newMode;
        setText(s);
    }

    public void changeMode(byte newMode) {
        mode = newMode;
        this.refresh();
    }

    /**
     * Keywords can only be added once setText has created a marker; before that, only a warning is
     * printed. The word goes into the marker's keyword map and affects lines marked afterwards.
     */
    public void addKeyWord(String key, byte type) {
        if (tk != null) {
            tk.addKeyWord(key, type);
        } else {
            System.out.println("Warning TextPaneSyntaxColoring not itialized");
        }
    }

    /**
     * Nothing happens until setText has stored text. The text is set again, so a marker is chosen
     * if plain mode left none.
     */
    public void refresh() {
        if (this.textContent != null) {
            setText(this.textContent);
        }
    }
}
