package com.zentevo.services.plc.plcprograms.lexer;

import com.zentevo.services.plc.plcprograms.variables.Variable;

/** <p> ATTENTION:  Cette classe est utilisée principalement dans les classes Scanner.</p>
 * <p> Créer un composant de base de la classe Scanner. </p>
 * 
 */
public class Yytoken extends Variable {
	private byte   tokenId;
	private String text;
	private int    line;
	private int    column;
	private int    length;

	public final static Yytoken EOF =
		new Yytoken((byte)127,"<<EOF>>",-1,-1,-1);

	Yytoken(byte tokenId, String text, int line, int column, int length) {
		super (text);
		this.tokenId= tokenId;
		this.text   = text;
		this.line   = line;
		this.column = column;
		this.length = length;
	}


	/** Convertir l'objet pour la presentation en forme du string **/
	public String toString() {
	   
		return super.toString()
			+ ", Text   : "   + text
			+ "\tindex : "  + tokenId
			+ "\tline  : " + line
			+ "\tcBeg. : "   + column
			+ "\tcEnd. : "    + length;
	}

	/** Retrouver la valeur de Id **/
	public byte getTokenId() {
		return tokenId;
	}

	/** Retrouver le string correspondant en texte **/
	public String getText() {
		return text;
	}

	/** Retrouver la valeur de ligne **/
	public int getLine() {
		return line;
	}

	/** Retrouver la valeur de cBeg **/
	public int getColumn() {
		return column;
	}

	/** Retrouver la valeur de cEnd **/
	public int getLength() {
		return length;
	}

	/** <p> Mettre la valeur de Id.</p>
	 * <p> reecrire un nouveau Id</p>
	 * @param tokenId le nouvel identifiant
	 */
	public void setTokenId(byte tokenId) {
		this.tokenId = tokenId;
	}

}
