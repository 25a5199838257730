/*
 * Paints a PLC script line by line as syntax-colored text and records where each piece of text was
 * drawn. The public setText stores the script and mode, chooses a shared style group and a token
 * marker, and runs one sizing pass with no Graphics. paint then splits each line into marker
 * tokens and draws them with the style indexed by token id. It fills textBounds with rectangles
 * keyed by lowercase text and lists tokens of ids 2 to 5 in visibleTokens. When dynamic is set,
 * runLexer scans the script for variable names and direct addresses and registers them as marker
 * keywords.
 */
package com.zentevo.services.plc.plcprograms.ui.edit;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.comm.DataUmasDictionary;
import com.zentevo.services.plc.plcprograms.comm.MonitorUtils;
import com.zentevo.services.plc.plcprograms.lexer.Scanner;
import com.zentevo.services.plc.plcprograms.lexer.Yytoken;
import com.zentevo.services.plc.plcprograms.parser.DirectAdressParser;
import com.zentevo.services.plc.plcprograms.ui.CellViewUtils;
import com.zentevo.services.plc.plcprograms.ui.NameBounds;
import com.zentevo.services.plc.plcprograms.ui.RectangleComparable;
import com.zentevo.services.plc.plcprograms.ui.VarMap;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.ILPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.ILSimulPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.PlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.STPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.STSimulPlcScriptTokenMarker;
import com.zentevo.services.plc.plcprograms.ui.edit.tokenmarker.Token;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.text.Segment;

/**
 * Panel que pinta el texto de un script con coloracion de sintaxis
 */

public class TextPaneSyntaxColoring extends JPanel {
	private static final long serialVersionUID = 1L;

	private boolean dynamic = false;
	
	/**
	 * Static, so the group picked by the latest setText on any instance is the one every instance
	 * paints with.
	 */
	private static SyntaxStylesGroup syntaxStyle; 
	/**
	 * Static; each constructor overwrites it for all instances.
	 */
	private static String host = null;
	
	/**
	 * Token marker for the current mode; null until the first setText or after a mode change, and
	 * addKeyWord only logs a warning while it is null.
	 */
	private PlcScriptTokenMarker tk = null;
	
	public final byte NONE_SYNTAX = 0;
	public final byte ST_SYNTAX = 1;
	public final byte IL_SYNTAX = 2;
	public final byte ST_SIMU_SYNTAX = 3;
	public final byte IL_SIMU_SYNTAX = 4;
	
	private final static byte NB_SPACES_BY_TAB = 8;
	
	private byte mode;
	
	private String fontName = null;
	private int fontSize = 0;
	
	/**
	 * Maps lowercase text to a synchronized list of rectangles where that text was drawn; filled
	 * by append and read by getBounds.
	 */
	private Map textBounds = Collections.synchronizedMap(new TreeMap());
	
	public VarMap visibleTokens = new VarMap();
	
	/**
	 * Maps a base address name to its parsed item; cleared at the start of every public setText
	 * and filled by runLexer.
	 */
	private Map <String,DirectItem> allItemsNames = new TreeMap<String,DirectItem>();
	private boolean monitored = false; 
	
	private String scriptContent =null;
	
	String[] lines = null;
	
	private Dimension dim = null;
	
	private DataUmasDictionary dataDict = new DataUmasDictionary();

	/**
	 * @return Coleccion de items con direcciones encontrados en el script
	 */
	public Collection<DirectItem> getAllItemsNames() {
		return allItemsNames.values();
	}

	/**
	 * Set des parametres d'affichage : device (plc selectionne, OF,...), nom de la police 
	 * (ex. Courier) a utiliser dans les styles, taille de la police 
	 */
	public TextPaneSyntaxColoring(String _host, String _fontName, int _fontSize) {
		host = _host;
		this.fontName = _fontName;
		this.fontSize = _fontSize;
	}
	
	public TextPaneSyntaxColoring(String _host) {
		host = _host;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public List getBounds(String text){
		synchronized(textBounds){
			// Lowercased to match the keys written by append; returns null for text not drawn
			// since the last clear.
			return (List)textBounds.get(text.toLowerCase());
		}
	}

	public void setSize(Dimension dim){
		super.setSize(dim);
	}

	/** Affiche une chaine avec un style precis (couleur du texte et/ou couleur du fond). */
	private int append(int i, int xAxis, Color foreground, Color background, boolean underline, Font target, String txt, Graphics gDisplay ) {

		// A null style background falls back to the panel background.
		if(background == null){
			background = this.getBackground();
		}

		// Fallback metrics for the sizing pass with no Graphics: each character counts as 10
		// pixels wide and each line as 10 high.
		float ascent = 10;
		int space_width = 10;
		if(gDisplay != null){
			FontMetrics metric = gDisplay.getFontMetrics(target);
			ascent = metric.getLineMetrics(txt, gDisplay).getAscent();
			space_width = metric.stringWidth(" ");
			
			gDisplay.setColor(foreground);
		}
		int yAxis = (int)(i*ascent);
		
		int pos = 0;
		int width = 0;
		if(gDisplay != null){
			width = CellViewUtils.paintString(xAxis, yAxis, target, txt, background,  pos, gDisplay);
		}else{
			width = space_width*txt.length();
		}
		synchronized(textBounds){
			txt = txt.toLowerCase();
			
			List vector = (List)textBounds.get(txt);
			if(vector == null ){
				
				vector = Collections.synchronizedList(new ArrayList(2));
				textBounds.put(txt, vector);
			}
			RectangleComparable rc = new RectangleComparable(xAxis,yAxis,width,(int)ascent);
			
			synchronized(vector){
				// Removing first keeps a rectangle that is equal by equals from being listed twice
				// when the same spot is painted again.
				vector.remove(rc);
				vector.add(rc);
			}
		}
		return width;
	}

	/**
	 * Counts leading spaces and returns one less, or 0 when there are none: "   x" counts 3 and
	 * returns 2.
	 */
	private int nbSpaceInFirstChar(String str){
		int i = 0;
		while(str.startsWith(" ",i)) i++;
		return (i>0?i-1:0);
	}
	
	/** Affiche chaque 'mot' de la ligne.*/
	private  int displayLine(int i, Token tokens, Segment lineSegment, Graphics gDisplay) {
		int xAxis = 0;
		int charIndex = 0;
		String txt = null;
		
		// Walks the marker's linked token list, taking each token's text from the line's char
		// array at a running offset and drawing it right after the previous one.
		do {
			
			// 127 marque la fin de la ligne
			if (tokens.id == Token.END)
				break;
			
			int length = tokens.length;
			if (length != -1) {
				try{
					
					txt =String.valueOf(lineSegment.array,charIndex,length);
				
						// The token id indexes the fourteen-entry style table directly; an id
						// outside 0 to 13 throws, and the catch below skips drawing that token.
						int width = append(i,xAxis, syntaxStyle.styles[tokens.id].getForeground(),syntaxStyle.styles[tokens.id].getBackground(), syntaxStyle.styles[tokens.id].isUnderline(), syntaxStyle.styles[tokens.id].getFont(), txt, gDisplay);
						xAxis += width;
					// Tokens with ids 2, 3, 4 and 5 are recorded once each in visibleTokens,
					// together with every rectangle drawn so far for their lowercase text.
					if(tokens.id == 5 || tokens.id == 2 || tokens.id == 4 || tokens.id == 3){
						if(!visibleTokens.contains(txt)){
							NameBounds varMapItem = new NameBounds(txt,getBounds(txt));
							visibleTokens.addItemToLine(varMapItem);
						}
					}
					
				}catch(Exception e){
				}
			}
			charIndex += length;
			tokens = tokens.next;
		} while (true);
		return xAxis;
	}

	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	private void setText(String in) {
		if (PlcProgramPanel.logDetails)
			Logger.infoToConsole("TextPaneColor: start set script");
		this.scriptContent = in;
		
		if(scriptContent != null){
			// lines is replaced only when the new text is non-null, so setting null keeps the
			// previous lines for painting.
			lines = this.scriptContent.split("\n");
			
			
		}
		// Explicit font settings pick a cached group; otherwise the Courier 15 defaults are used.
		if(this.fontName!=null && this.fontSize!=0){			
			syntaxStyle = SyntaxStylesGroup.getStylesGroup(this.fontName, this.fontSize);
		}else{
			syntaxStyle = SyntaxStylesGroup.getDefaults();
		}
		
		// A marker is built only when none exists; a call in the same mode keeps the marker and
		// clears its keywords instead.
		if (tk == null){
			switch (mode) {
			// For ST and IL the monitored flag selects the simulation marker and a light gray
			// background; ST_SIMU_SYNTAX and IL_SIMU_SYNTAX always use them.
			case ST_SYNTAX:
				if (!monitored) {
					tk = new STPlcScriptTokenMarker();
					setBackground(Color.white);
				} else{
					tk = new STSimulPlcScriptTokenMarker();
					setBackground(Color.LIGHT_GRAY);
				}
				break;
			case IL_SYNTAX:
				if (!monitored){
					tk = new ILPlcScriptTokenMarker();
					setBackground(Color.white);
				}
				else{
					tk = new ILSimulPlcScriptTokenMarker();
					setBackground(Color.LIGHT_GRAY);
				}
				break;
			case ST_SIMU_SYNTAX:
				tk = new STSimulPlcScriptTokenMarker();
				setBackground(Color.LIGHT_GRAY);
				break;
			case IL_SIMU_SYNTAX:
				tk = new ILSimulPlcScriptTokenMarker();
				setBackground(Color.LIGHT_GRAY);
				break;
			// NONE_SYNTAX and unknown modes fall back to the ST marker without changing the
			// background.
			default:
				tk = new STPlcScriptTokenMarker();
			}
			}else{
				this.resetKeyWords();
			}
			
		// Sizing pass without Graphics: it marks every line and sets the preferred size from
		// estimated widths.
		this.paint(null);
				
		synchronized(textBounds){
			// The sizing pass stored estimated rectangles, so they are dropped before a real paint
			// records drawn positions.
			this.textBounds.clear();
		}
	
	}
	
	public void paint(Graphics g) {
		if(g!=null){
			super.paint(g);
		}
		paintText(g);
	}
	
	/** Refresh total des textes */
	private void paintText(Graphics g) {
		visibleTokens.zero();
		try{
			if (g != null) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			
			int i = 0;
			int maxWidth = 0;
			int lineWidth = 0;
			if(this.lines != null){
				for (i = 0; i < this.lines.length; i++) {
					// Each line gets one insertLines(0, 1) before marking, and after the loop a
					// single deleteLines(0, i) uses the same count i.
					tk.insertLines(0, 1);
					Segment lineSegment = new Segment(lines[i].toCharArray(), 0, lines[i].length());
					Token tokens = tk.markTokens(lineSegment, i);
					lineWidth = 0;
					lineWidth = displayLine(i, tokens, lineSegment,g);
					if(lineWidth>maxWidth){
						maxWidth = lineWidth;
					}	
				}
			}
			tk.deleteLines(0, i);
			int lineFontHeight=0;
			if (g!=null){
				lineFontHeight = g.getFontMetrics(new Font(syntaxStyle.font,Font.PLAIN, syntaxStyle.fontSize)).getHeight();
			}else{
				// Without Graphics the font metrics come from the default Toolkit.
				lineFontHeight = Toolkit.getDefaultToolkit().getFontMetrics(new Font(syntaxStyle.font,Font.PLAIN, syntaxStyle.fontSize)).getHeight();
			}

			// Preferred height is the line count times the plain font's height, so 10 lines at 18
			// pixels give 180; width is the widest line.
			int maxHeight = i*lineFontHeight;
	    
			if(dim==null){
				dim = new Dimension(maxWidth,maxHeight);
			}else{
				dim.height = maxHeight;
				dim.width = maxWidth;
			}
			setPreferredSize(dim);
		}catch(Exception e){
			StringBuffer str = new StringBuffer();
			for(int zz = 0; lines != null && zz < lines.length; zz++){
				char[] array = lines[zz].toCharArray();
				str.append(array).append("\n");
			}
		}
	}
	
	/**
	 * Lexes a lowercase copy of the script. Direct-address tokens become DirectItems in
	 * allItemsNames, and every other token name is kept once in newVars. Those variables are
	 * refreshed through dataDict, located ones are added by address, and all names and items are
	 * registered as keywords. Returns the collected variables, empty when there is no script.
	 */
	private Collection<IVariable> runLexer() throws Throwable{
		Map newVars = new HashMap();
		
		if(scriptContent!=null){
			ByteArrayInputStream stream = new ByteArrayInputStream(scriptContent.toLowerCase().getBytes());
			Scanner scanner = new Scanner(stream);
			
			Yytoken token = scanner.yylex();
			int line = token.getLine();
			
			while (token!=Yytoken.EOF){
				if (token.getLine()!=line){
					line = token.getLine();
				}
				String varName =  token.getName();
				
				// 51 : adresse directe
				if(token.getTokenId() == 51){
					int extractedBitPos = MonitorUtils.getExtractedBitPos(varName);
					
					String baseVarName = varName;
					String fullLocatedLabel = null;
					// A positive bit position splits off the base name; for an IO base, the full
					// name with its bit is parsed as well.
					if(extractedBitPos > 0){
						baseVarName = varName.substring(0,extractedBitPos);
						if(Variable.isIO(baseVarName)){
							fullLocatedLabel =  varName;
						}
					}
					
					DirectItem item = DirectAdressParser.getNewDirectItem(baseVarName);
					// Only the first non-null item parsed for a base name is stored.
					if(item!=null && !allItemsNames.containsKey(baseVarName)){
						allItemsNames.put(baseVarName,item);
					}
					if(fullLocatedLabel!=null){
						DirectItem item2 = DirectAdressParser.getNewDirectItem(fullLocatedLabel);
						if(item2!=null && !allItemsNames.containsKey(baseVarName)){
							allItemsNames.put(baseVarName,item2);
						}
					}
					
				}else{
					if (!newVars.containsKey(varName)){
						newVars.put(varName, token);
					}	
				}
				token = scanner.yylex();
			}
				
				if(dataDict == null){
					dataDict = new DataUmasDictionary();
				}
				dataDict.refreshVariableInfo(newVars.values(), true);
				// Values are cast to IVariable; a located variable adds or replaces the entry
				// keyed by its address.
				for(IVariable f:(Collection<IVariable>)newVars.values()){
					if(f.isLocatedItem()){
						String addr = f.getAddress();
						DirectItem item = DirectAdressParser.getNewDirectItem(addr);
						allItemsNames.put(addr,item);
					}
				}
				initVariableAndItemKeyWords(newVars.values(),allItemsNames.values());
		}
		return newVars.values();
		
	}
	
	/**
	 * Ajout les mots cle IUAL des noms de variables d'un automate et la liste d'items dans le dico des mots cle
	 */
	public void initVariableAndItemKeyWords(Collection<IVariable> vars,Collection<DirectItem> items){
		
		// Clears the marker's keywords first, so the set holds only this call's variables and
		// items; every one is registered with type 2.
		resetKeyWords();
		for(IVariable fd : vars){
			
			
			if(fd.isBadItem()){
				continue;
			}
			
			short symbolType = fd.getSymbolType();
			// Symbol types 1 and 2 register by display name; any other type registers its symbol
			// ID in hex, so 255 becomes "ff".
			if(symbolType == 1 || symbolType == 2){
				String name = fd.getDisplayName();
				int index = name.indexOf("[");
				int indexBit = MonitorUtils.getExtractedBitPos(name);
				// The cut point is the bit position when it comes before the first bracket or
				// there is no bracket. For example, with no bit position (-1) and the name tab[2],
				// the cut stays at 3, so "tab" is registered beside "tab[2]".
				if((indexBit != -1 && index != -1 && indexBit < index) 
						|| index ==-1   
						){
					index = indexBit;
				}
				if(index !=-1){
					addKeyWord(name.substring(0,index),(byte)2);
				}
				addKeyWord(name,(byte)2);
				
				if(!fd.isBoolean()){
					addKeywordForExtractedBit(name,(byte)2);
				}
					
			}else {
				addKeyWord(Long.toString(fd.getSymbolID(),16),(byte)2);
			}
		}
		
		for(DirectItem item : items){
			if(item != null){
				addKeyWord(item.getAddress(),(byte)2);
				addKeywordForExtractedBit(item.getAddress(),(byte)2);
			}
		}
	}
	
	private void addKeywordForExtractedBit(String name,byte type){
		// Registers 64 names, name.0 through name.63.
		for (int i = 0; i < 64;i++ ){
			StringBuffer bitName = new StringBuffer(name);
			bitName.append(".").append(i);
			addKeyWord(bitName.toString(),type);
		}
	}
	public Collection<IVariable> setText(String text,byte mode,boolean dynamic){
		// Items come only from the lexer, so a non-dynamic call leaves the collection empty.
		allItemsNames.clear();
		// mode must be set before the private setText, which reads it to choose the marker; a
		// changed mode drops the marker so a new one is built.
		if (this.mode!=mode) tk = null;
		this.mode = mode;
		setText(text);
		this.dynamic = dynamic;
		// dynamic is assigned after setText, so the lexer runs only once the marker exists and can
		// take keywords. Returns null when not dynamic or when lexing throws.
		if(isDynamic()){
			try {
				return runLexer();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	public void changeMode(byte mode){
		if (this.mode!=mode) tk = null;
		this.mode = mode;
		// The stored text is set again, so it is re-marked with the new mode's marker.
		setText(scriptContent);
	}
	/**
	 * Null words are ignored; before a marker exists the word is dropped with a warning.
	 */
	public synchronized void addKeyWord(String word,byte type){
		if(word!=null){
			if (tk!=null){	
				tk.addKeyWord(word,type);
			}
			else{
				PlcLog.err_println("Warning TextPaneSyntaxColoring is not initialized");
			}
		}
	}
	
	public void resetKeyWords(){
		if (tk!=null) tk.resetKeywords();
	}
	
	public boolean isDynamic() {
		return dynamic;
	}
	public String getTextContent() {
		return scriptContent;
	}
}
