/*
 * Lexer of ST and IL script text: it returns the names a script reads or writes, that is the
 * identifiers (structured names such as motor.speed, tab[2] or word.3 included) and the direct
 * addresses (%MW100, %I0.1.2, %MW10.3), and skips everything else: blanks, (* comments *),
 * strings, numbers, typed literals (t#5s, 16#FF, INT#-3 ...), operators and the ST / IL keywords.
 * Case is ignored. Lines and columns of the tokens count from 0; the last field of a token is the
 * column just after it.
 */
package com.zentevo.services.plc.plcprograms.lexer;

%%

%public
%class Scanner
%unicode
%ignorecase
%line
%column
%type Yytoken
%function yylex

%{
	/** Token id of an identifier. */
	public static final byte IDENTIFIER = 50;

	/** Token id of a direct address. */
	public static final byte DIRECT_ADDRESS = 51;

	/** Reads the bytes in the platform's default charset, the one String.getBytes() writes. */
	public Scanner(java.io.InputStream in) {
		this(new java.io.InputStreamReader(in));
	}

	private Yytoken token(byte id) {
		return new Yytoken(id, yytext(), yyline, yycolumn, yycolumn + yylength());
	}
%}

%eofval{
	return Yytoken.EOF;
%eofval}

%state COMMENT

Blank       = [ \t\f]
NewLine     = \r | \n | \r\n
Letter      = [a-zA-Z_]
Digits      = [0-9][0-9_]*
Ident       = {Letter} [a-zA-Z0-9_]*
Index       = [+-]? {Digits}
Member      = "." ({Ident} | {Digits}) | "[" {Index} ("," {Index})* "]"
Name        = {Ident} {Member}*

Address     = "%" [a-zA-Z]+ {Digits} ("." {Digits})* ("[" {Digits} "]")?

Number      = {Digits} ("." {Digits})? ([eE] [+-]? {Digits})?
DateLit     = ("d" | "date" | "ld" | "ldate") "#" [0-9\-]+
TodLit      = ("tod" | "time_of_day" | "ltod" | "ltime_of_day") "#" [0-9:.]+
DtLit       = ("dt" | "date_and_time" | "ldt" | "ldate_and_time") "#" [0-9\-:.]+
TypedLit    = [a-zA-Z0-9_]+ "#" [+-]? [0-9a-zA-Z_.]+ ([eE] [+-] {Digits})?
StringLit   = "'" ([^'$\r\n] | "$" [^\r\n])* "'" | "\"" ([^\"$\r\n] | "$" [^\r\n])* "\""

StKeyword   = "if" | "then" | "else" | "elsif" | "elseif" | "end_if" | "case" | "of" | "end_case"
            | "for" | "to" | "by" | "do" | "end_for" | "while" | "end_while" | "repeat" | "until"
            | "end_repeat" | "exit" | "return" | "true" | "false" | "and" | "or" | "xor" | "not"
            | "mod"
IlKeyword   = "ld" | "ldn" | "st" | "stn" | "andn" | "orn" | "xorn" | "add" | "sub" | "mul" | "div"
            | "gt" | "ge" | "eq" | "ne" | "le" | "lt" | "jmp" | "jmpc" | "jmpcn" | "cal" | "calc"
            | "calcn" | "ret" | "retc" | "retcn"
IlSetReset  = {Blank}* ({Ident} {Blank}* ":" {Blank}*)? ("s" | "r")

%%

<YYINITIAL> {
	"(*"            { yybegin(COMMENT); }
	/* IL's set and reset are words a name may be too, so they are keywords only as the first word
	   of an instruction (after an optional label) followed by an operand. */
	^ {IlSetReset} / {Blank}+ [%a-zA-Z_]    { }
	/* a jump's target is a label, not a name */
	("jmp" | "jmpc" | "jmpcn") {Blank}+ {Ident}    { }
	{StKeyword}     { }
	{IlKeyword}     { }
	{DateLit}       { }
	{TodLit}        { }
	{DtLit}         { }
	{TypedLit}      { }
	{Address}       { return token(DIRECT_ADDRESS); }
	{Name}          { return token(IDENTIFIER); }
	{Number}        { }
	{StringLit}     { }
	{Blank}+        { }
	{NewLine}       { }
	/* operators, punctuation and any other character */
	[^]             { }
}

<COMMENT> {
	"*)"            { yybegin(YYINITIAL); }
	[^*]+           { }
	"*"             { }
}
