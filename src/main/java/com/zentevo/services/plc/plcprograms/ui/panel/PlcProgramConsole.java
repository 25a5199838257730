/*
 * Shows log messages filtered by level in a styled, scrolling text pane, under a header that holds
 * a level chooser and a clear button. Each logging call adds a localized level prefix, then
 * appendLine drops levels outside 0..maxLevel, and _appendLine writes the text in that level's
 * style followed by a plain newline. maxLevel starts at the constructor value and is then replaced
 * by whatever level the user picks in the combo; minLevelVisible only decides which levels the
 * combo offers. Once the line counter passes MAX_LINE_NUMBER, about the oldest tenth of the text
 * is cut and the lines are counted again. Localized strings come from PlcProgramsResources under
 * keys that begin with this class name.
 */
package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.images.ImagePool;
import com.zentevo.services.plc.plcprograms.ui.edit.SyntaxStyle;
import com.zentevo.services.plc.plcprograms.utils.PlcProgramsResources;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class PlcProgramConsole extends JPanel {
    /**
     * Indexed by the LEVEL_* constants, so its order must match them: LEVEL_ERROR (1) is red,
     * LEVEL_WARN (2) orange and LEVEL_INFO (3) blue.
     */
    private static final Color[] LEVEL_COLOR = {Color.BLACK,Color.RED,Color.ORANGE,Color.BLUE,Color.BLACK,Color.CYAN};

    /**
     * Levels run from 0 to 5 with rising verbosity; the six-slot arrays here are indexed by them,
     * and hasToLog keeps every level from 0 up to maxLevel.
     */
    public final static int LEVEL_FATAL = 0;

    public final static int LEVEL_ERROR = 1;

    public final static int LEVEL_WARN = 2;

    public final static int LEVEL_INFO = 3;

    public final static int LEVEL_DEBUG = 4;

    public final static int LEVEL_DEBUG_RT = 5;
    
    /**
     * Niveau de trace max à afficher
     */
    private int maxLevel = LEVEL_DEBUG_RT;

    /**
     * Niveau de trace minimal à afficher
     */
    private int minLevelVisible = LEVEL_FATAL;

    /**
     * fichier de sauvegarde des logs
     */
    private String logs = null;

    /**
     * Text affiché dans la console
     */
    private JTextPane textPane = new JTextPane();

    /**
     * Styles d'affichage des logs
     */
    private SyntaxStyle styles[] = new SyntaxStyle[6];

    /**
     * Doit on ajouter un préfixe pour signaler le niveau d'erreur ?
     */
    private boolean addPrefix = true;

    private JPanel header = new JPanel();

    /**
     * Holds TraceLevel entries; picking one sets maxLevel through the listener added in
     * _initTraceLevelList.
     */
    private JComboBox jComboTraceLevel = new JComboBox<TraceLevel>();

    /**
     * These borders make the clear label act like a button: etched while hovered, lowered bevel
     * while pressed, and an empty 2-pixel border otherwise that matches the others' insets so the
     * label does not shift.
     */
    private Border jButtonClearMouseOnBorder = BorderFactory
            .createEtchedBorder();

    private Border jButtonClearMouseClickBorder = BorderFactory
            .createLoweredBevelBorder();

    private Border jButtonClearDefaultBorder = BorderFactory
            .createEmptyBorder(2, 2, 2, 2);

    /**
     * Serves as the clear button; its borders and click handling are set up in the constructor.
     */
    JLabel jButtonClear = new JLabel(ImagePool.getImage("rubber.png"));
    
    JScrollPane scroll = new JScrollPane();

    /**
     * Counts lines to cap the console's size; it rises by one for each appended entry and is
     * counted again from the document after each trim.
     */
    private int lineNumber = 0;

    private final Object appendLock = new Object();
    /**
     * Used only for the newline written after each entry.
     */
    private Font defaultFont = new Font("Arial Unicode MS",Font.PLAIN,10);
    
    /**
     * Once lineNumber exceeds this, _appendLine removes roughly the first tenth of the text by
     * characters, not by lines.
     */
    private final static int MAX_LINE_NUMBER = 1000;     
        
    
    public PlcProgramConsole() {
        // Logs levels up to LEVEL_INFO; the combo then offers only INFO, DEBUG and DEBUG_RT, with
        // INFO selected.
        this(LEVEL_INFO, LEVEL_INFO);
    }

    /**
     * Constructor
     * @param min_level niveau de trace à afficher (cf comtantes de classe)
     * @param max_level niveau de trace à afficher (cf comtantes de classe)
     */
    public PlcProgramConsole(int min_level,int max_level) {
        super();
       
        // One style per level, stored at the level's own index so appendLine can look it up by
        // level number.
        this.styles[LEVEL_FATAL] = new SyntaxStyle(LEVEL_COLOR[LEVEL_FATAL],null,false,false,false,"Arial",10);
        this.styles[LEVEL_ERROR] = new SyntaxStyle(LEVEL_COLOR[LEVEL_ERROR],null,false,true,false,"Arial",10);
        this.styles[LEVEL_WARN] = new SyntaxStyle(LEVEL_COLOR[LEVEL_WARN],null,false,true,false,"Arial",10);
        this.styles[LEVEL_INFO] = new SyntaxStyle(LEVEL_COLOR[LEVEL_INFO],null,false,false,false,"Arial",10);
        this.styles[LEVEL_DEBUG] = new SyntaxStyle(LEVEL_COLOR[LEVEL_DEBUG],null,false,true,false,"Arial",10);
        this.styles[LEVEL_DEBUG_RT] = new SyntaxStyle(LEVEL_COLOR[LEVEL_DEBUG_RT],null,false,true,false,"Arial",10);
        // Both levels must be set before _initTraceLevelList, which reads minLevelVisible to
        // choose the combo entries.
        this.maxLevel = max_level;        
        this.minLevelVisible = min_level;  
        
        this._initTraceLevelList();
        // Makes the text pane the scroll pane's view, so a long log scrolls instead of growing the
        // panel.
        scroll.getViewport().add(textPane);
        
        // x++ places the header cells in columns 0 to 3; only the icon cell has weightx 1.0, so it
        // takes the spare width and pushes the label, combo and clear button to the right.
        int x = 0;
        this.header.setLayout(new GridBagLayout());
        this.header.add(
            new JLabel(ImagePool.getImage("console.png")),
            new GridBagConstraints(x++,
                    0,1,1,1.0,0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,0,0),0,0));
        this.header.add(
            new JLabel(PlcProgramConsole.getBundle("max_level_label")),
            new GridBagConstraints(x++,
                    0,1,1,0,0,
                    GridBagConstraints.EAST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,0,5),0,0));
        this.header.add(
            this.jComboTraceLevel,
            new GridBagConstraints(x++,
                    0,1,1,0,0,
                    GridBagConstraints.EAST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,0,5),0,0));

        this.jButtonClear.setBorder(jButtonClearDefaultBorder);
        this.header.add(
            this.jButtonClear,
            new GridBagConstraints(x++,
                    0,1,1,0,0,
                    GridBagConstraints.EAST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,0,0),0,0));
        this.jButtonClear
        .addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                PlcProgramConsole.this.clear();
            }

            public void mousePressed(MouseEvent ev) {
                PlcProgramConsole.this.jButtonClear.setBorder(jButtonClearMouseClickBorder);
            }

            public void mouseReleased(MouseEvent ev) {
            	// Release restores the default border even if the pointer is still over the label;
            	// the hover border returns on the next enter.
            	mouseExited(ev);
            }

            public void mouseEntered(MouseEvent ev) {
                PlcProgramConsole.this.jButtonClear.setBorder(jButtonClearMouseOnBorder);
            }
            public void mouseExited(MouseEvent ev) {
                PlcProgramConsole.this.jButtonClear.setBorder(jButtonClearDefaultBorder);
            }            
        });
                
        // The header on row 0 stretches only horizontally (weighty 0), while the scroll pane on
        // row 1 has weighty 1 and fills the remaining height.
        this.setLayout(new GridBagLayout());
        this.add(
            this.header,
            new GridBagConstraints(0,0,1,1,1,0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                        new Insets(0,0,0,0),0,0));
        this.add(
            scroll,
            new GridBagConstraints(0,1,1,1,1,1,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                        new Insets(0,0,0,0),0,0));
        
    }
    
    
    /**
     * Teste si un log doit être fait pour le niveau spécifié
     * @param level Niveau de trace spécifié
     * @return <code>true</code> si log doit être fait sinon <code>false</code>
     */
    public boolean hasToLog(int level) {
        // A level passes when 0 <= level <= maxLevel; with maxLevel LEVEL_INFO (3), warn (2)
        // passes and debug (4) does not, and negative levels never pass.
        if (this.maxLevel >= level && level >= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Offers only the levels at or above minLevelVisible, in ascending order, and selects the
     * LEVEL_INFO entry when it is present.
     */
    private void _initTraceLevelList() {
        // index counts the FATAL, ERROR and WARN entries added, which is the position of the INFO
        // entry; for minLevelVisible LEVEL_ERROR it adds ERROR and WARN, so index is 2 and INFO is
        // selected. Above INFO, index stays 0 and the first entry is selected.
        int index = 0;

        if (this.minLevelVisible <= LEVEL_FATAL) {
            this.jComboTraceLevel.addItem(new TraceLevel(LEVEL_FATAL, PlcProgramConsole.getBundle("label_fatal")));
            index++;
        }
        if (this.minLevelVisible <= LEVEL_ERROR) {
            this.jComboTraceLevel.addItem(new TraceLevel(LEVEL_ERROR, PlcProgramConsole.getBundle("label_error")));
            index++;
        }
        if (this.minLevelVisible <= LEVEL_WARN) {
            this.jComboTraceLevel.addItem(new TraceLevel(LEVEL_WARN, PlcProgramConsole.getBundle("label_warn")));
            index++;
        }
        if (this.minLevelVisible <= LEVEL_INFO) {
            this.jComboTraceLevel.addItem(new TraceLevel(LEVEL_INFO, PlcProgramConsole.getBundle("label_info")));
        }
        if (this.minLevelVisible <= LEVEL_DEBUG) {
            this.jComboTraceLevel.addItem(new TraceLevel(LEVEL_DEBUG, PlcProgramConsole.getBundle("label_debug"))); 
        }
        if (this.minLevelVisible <= LEVEL_DEBUG_RT) {
            this.jComboTraceLevel.addItem(new TraceLevel(LEVEL_DEBUG_RT, PlcProgramConsole.getBundle("label_debug_rt"))); 
        }
        // Selected before the listener is attached, so this choice does not change maxLevel, which
        // keeps the constructor value until the user picks an entry.
        this.jComboTraceLevel.setSelectedIndex(index);

        this.jComboTraceLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                Object o = PlcProgramConsole.this.jComboTraceLevel.getSelectedItem();
                if (o instanceof TraceLevel) {
                    // A selection that is not a TraceLevel, such as null, leaves maxLevel
                    // unchanged.
                    PlcProgramConsole.this.maxLevel = ((TraceLevel)o).id;
                }
            }
        });
    }

    /**
     * Log de debug
     * @param txt texte du log
     */
    public void debug_rt(String txt) {
        // Each level method prefixes first and filters later in appendLine, so the prefixed string
        // is built even for levels that end up dropped.
        this.appendLine(LEVEL_DEBUG_RT, this.prefixMsg(LEVEL_DEBUG_RT, txt));
    }

    /**
     * Log de debug
     * @param txt texte du log
     */
    public void debug(String txt) {
        this.appendLine(LEVEL_DEBUG, this.prefixMsg(LEVEL_DEBUG, txt));
    }

    /**
     * Log d'info
     * @param txt texte du log
     */
    public void info(String txt) {
        this.appendLine(LEVEL_INFO, this.prefixMsg(LEVEL_INFO, txt));
    }

    /**
     * Log de warnning
     * @param txt texte du log
     */
    public void warn(String txt) {
        this.appendLine(LEVEL_WARN, this.prefixMsg(LEVEL_WARN, txt));
    }

    /**
     * Log d'erreur
     * @param txt texte du log
     */
    public void error(String txt) {
        this.appendLine(LEVEL_ERROR, this.prefixMsg(LEVEL_ERROR, txt));
    }

    /**
     * Log de plantage progrm
     * @param txt texte du log
     */
    public void fatal(String txt) {
        this.appendLine(LEVEL_FATAL, this.prefixMsg(LEVEL_FATAL, txt));
    }

    /**
     * Log
     * @param level niveau de trace
     * @param txt texte du log
     */
    public void log(int level,String txt) {
        // Accepts any int; levels outside 0..maxLevel are dropped by appendLine, and an unknown
        // level gets the " ??? : " prefix.
        this.appendLine(level, this.prefixMsg(level, txt));
    }
   
    
    private String prefixMsg(int level, String msg) {
        // addPrefix is never reassigned in this class, so the prefixed form is always used.
        if (this.addPrefix) {
            return PlcProgramConsole.getPrefixedMessage(msg, level);
        }
        return msg;
    }

    /**
     * Static, so a message can be formatted without a console; the result is the localized prefix
     * for the level, one space, then msg.
     */
    public static String getPrefixedMessage(String msg, int level) {
        String message = null;

        switch (level) {
        case LEVEL_DEBUG_RT:
            message = new StringBuffer(PlcProgramConsole.getBundle("prefix_debug_rt"))
                .append(" ").append(msg).toString();
            break;
        case LEVEL_DEBUG:
            message = new StringBuffer(PlcProgramConsole.getBundle("prefix_debug"))
                .append(" ").append(msg).toString();
            break;
        case LEVEL_INFO:
            message = new StringBuffer(PlcProgramConsole.getBundle("prefix_info"))
                .append(" ").append(msg).toString();
            break;
        case LEVEL_WARN:
            message = new StringBuffer(PlcProgramConsole.getBundle("prefix_warn"))
                .append(" ").append(msg).toString();
            break;
        case LEVEL_ERROR: 
            message = new StringBuffer(PlcProgramConsole.getBundle("prefix_error"))
                .append(" ").append(msg).toString();
            break;
        case LEVEL_FATAL: 
            message = new StringBuffer(PlcProgramConsole.getBundle("prefix_fatal"))
                .append(" ").append(msg).toString();
            break;
        // Unknown levels get a fixed marker instead of a bundle lookup.
        default:
            message = new StringBuffer(" ??? : ").append(msg).toString();
        }

        return message;
    }

    
    
    /**
     * Efface les logs
     */
    public void clear() {
        // lineNumber is not reset here; the next trim in _appendLine counts it again from the
        // document.
        this.textPane.setText("");
    }
    
    public String getLogs() {
        // Returns the pane's current text, so lines already trimmed or cleared are gone.
        return this.textPane.getText();
    }

    /**
     * Ajout d'un texte en fin de console
     * @param txt texte du log
     */
    protected void appendLine(int level,String txt) {
        // appendLock serialises appends made by several callers; a lock on the console itself
        // deadlocks with the AWT, which locks components while it changes the panel. Only levels
        // that pass hasToLog reach the styles index.
        synchronized (appendLock) {
            if (this.hasToLog(level)) {
                this._appendLine(this.styles[level],txt);
            }
        }
    }

    /**
     * Moving the vertical bar to its maximum shows the newest lines; appending never calls this
     * itself.
     */
    public void scrollToLastLine() {
        if (this.scroll != null) {
            JScrollBar sb = this.scroll.getVerticalScrollBar();
            if (sb != null) {
                sb.setValue(sb.getMaximum());
            }
        }
    }
 
    /**
     * Writes one entry: the text in the level's style, then a black newline in defaultFont, then
     * keeps the line count under the cap.
     */
    protected void _appendLine(SyntaxStyle style,String txt) {
        Color backgroundColor = style.getBackground();

        if (backgroundColor == null) {
            backgroundColor = this.textPane.getBackground();
        }
        // Replaces the style's font with the Arial Unicode MS family and keeps only its bold and
        // italic bits, changing the shared per-level style on every call; append uses only family,
        // bold and italic, so the size of this font has no effect.
        style.setFont(Font.decode("Arial Unicode MS").deriveFont(style.getFont().getStyle()));
    
        this.append(style.getForeground(),backgroundColor,style.isUnderline(),style.getFont(),txt);
        // The newline is written separately in plain attributes so the line break does not carry
        // the entry's colors or underline.
        this.append(Color.black,this.textPane.getBackground(),false,defaultFont,"\n");
       
        // Trimming starts when the counter exceeds 1000, meaning on the append after the 1001st
        // counted line.
        if(this.lineNumber>MAX_LINE_NUMBER){
            try {
                int length =  textPane.getDocument().getLength();
                // Cuts at the last newline inside the first tenth of the characters, so only whole
                // lines go: with 50000 characters it scans 5000 and, if that newline sits at index
                // 4979, removes 4980. With no newline, len is 0 and nothing is removed.
                int len = textPane.getDocument().getText(0,length/10).lastIndexOf('\n')+1;
                // A newline at index 0 gives len 1 and is skipped as well.
                if (len>1){
                    textPane.getDocument().remove(0,len);
                }
    
                int off = 0;
                length =  textPane.getDocument().getLength();
                String txt2 = textPane.getDocument().getText(0, length);
                lineNumber=0;
                // Each indexOf call adds one, including the final one that returns -1, so the
                // count is the newlines after index 0 plus one; "a\nb\n" gives 3.
                while(off!=-1){
                    off = txt2.indexOf('\n', off+1);
                    lineNumber++;
                }
            } catch (BadLocationException e) {
                    // The failure is only printed; lineNumber is assigned after every document
                    // call, so it stays above the cap and the next append tries again.
                    e.printStackTrace();
            }
        }
        else 
            lineNumber++;
    }

    /**
     * Inserts s at the end of the document with the given attributes, wherever the user's caret or
     * selection was.
     */
    protected void append(Color color,Color background,boolean underline,Font font,String s) {
        // Falls back to the panel's background here, whereas _appendLine uses the text pane's.
        if (background == null) {
            background = this.getBackground();
        }
        
        
        StyleContext sc = StyleContext.getDefaultStyleContext();


        // Each attribute is its own one-key set; font size is never set, so the text keeps the
        // document's default size.
        AttributeSet foregroundAttr = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);
        AttributeSet backgroundAttr = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Background, background);        
        AttributeSet boldAttr = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Bold, new Boolean(font.isBold()));
        AttributeSet italicAttr = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Italic, new Boolean(font.isItalic()));
        AttributeSet underlineAttr = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Underline, underline);
        AttributeSet familyAttr = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.FontFamily, font.getFamily());
   

        int len = this.textPane.getDocument().getLength();
        // Moving the caret to the end clears any selection, so the setCharacterAttributes calls
        // (replace false) merge into the input attributes and replaceSelection inserts instead of
        // overwriting.
        this.textPane.setCaretPosition(len);
        this.textPane.setCharacterAttributes(foregroundAttr, false);
        this.textPane.setCharacterAttributes(boldAttr, false);
        this.textPane.setCharacterAttributes(backgroundAttr, false);
        this.textPane.setCharacterAttributes(italicAttr, false);
        this.textPane.setCharacterAttributes(underlineAttr, false);
        this.textPane.setCharacterAttributes(familyAttr, false);
        this.textPane.replaceSelection(s);
    }
    

    /**
     * Classe inerne représentant les niveaux de log
     *
     */
 
    class TraceLevel {
        /**
         * id is the LEVEL_* value copied into maxLevel when this entry is picked; label is the
         * text the combo shows through toString.
         */
        public int id = -1;
        public String label = null;

        public TraceLevel(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public String toString() {
            return this.label;
        }
    }

    /**
     * Builds the key from the full class name, so "prefix_info" is looked up as
     * "com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramConsole.prefix_info".
     */
    private static String getBundle(String name) {
        return PlcProgramsResources.
            getString(new StringBuffer(PlcProgramConsole.class.getName()).
                append(".").append(name).toString());
    }
}
