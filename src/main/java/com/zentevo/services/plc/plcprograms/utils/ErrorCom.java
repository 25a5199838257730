package com.zentevo.services.plc.plcprograms.utils;

/**
 * Cette classe provide error code
 */
public class ErrorCom {

	/* Ind de DNS_OK */
	/* Contexte (xefConnection) retourné si pas d'erreur à la création d'une instance */
	public static final int ERR_DNS_OK = 0;

	/* Le nom d'espace indiqué n'existe pas */
	public static final int ERR_DNS_NAMESPACE_NOT_FOUND = 1;

	/* Le répertoire de backup n existe pas */
	public static final int ERR_DNS_BACKUP_NOT_OPEN = 2;

	/* Le nombre maximal de symboles par module a été atteint */
	public static final int ERR_DNS_MAX_SYMBOLS_REACHED = 3;

	/* Mémoire insuffisante */
	public static final int ERR_DNS_OUT_OF_MEMORY = 4;

	/* Erreur de communication (DataDictionaryError.getCommStatus!=Ok) */
	public static final int ERR_DNS_COMMUNICATION_ERROR = 5;

	/* Erreur du bouchon (register/unregister/readonly) */
	public static final int ERR_DNS_DICTIONARY_ERROR = 6;

	/* Le fichier pointé par le chemin du modulible n'est pas accessible en lecture, ou alors il n'est pas reconnu comme un modulible */
	public static final int ERR_DNS_FILE_ACCESS_ERROR = 7;

	/* Le symbole demandé n'existe pas dans l'espace d'adressage */
	public static final int ERR_DNS_NOSYMBOL_FOUND = 8;

	/* L'image en cours de travail n'a pas été enregistré sur le disque */
	public static final int ERR_DNS_BACKUP_NOT_COPIED = 9;

	/*------------------- Les codes d'erreurs de dd ---------------------*
	 *-------------------------------------------------------------------*/

	/** Erreur générique */
	public static final int ERR_dd_err_GENERIC = -128;

	/** Erreur d'accès mémoire */
	public static final int ERR_dd_err_MEMACCESS = -127;

	/** Variable non trouvée dans le Data Dictionnary */
	public static final int ERR_dd_err_VARNOTFOUND = -126;

	/** Erreur de syntaxe (ligne aligatoire, commande...) */
	public static final int ERR_dd_err_SYNTAXERR = -125;

	/** La variable n'est pas un tableau (xsubscripted) */
	public static final int ERR_dd_err_NOTARRAY = -124;

	/** Les indices dépasse les dimensions du tableau */
	public static final int ERR_dd_err_OUTOFBOUNDS = -123;

	/** Trop d'indices a été donnés selon le nb de dimensions du tableau */
	public static final int ERR_dd_err_TOOMANYSUBSCRIPTS = -122;

	/** Le tableau dépasse le nb max de dimensions autorisées */
	public static final int ERR_dd_err_MAXARRDIM = -121;

	/** Type de données incompatible avec le type de la variable (typemismatch) */
	public static final int ERR_dd_err_TYPEMISMATCH = -120;

	/** Le type de donnée n'est pas structuré ou a une erreur de incorrecte	*/
	/** (dont:*/
	/** - bit requis dans un type qui n'est pas ddtOLD (ie not a BOOL)	xsubscriptErr*/
	/** - bit requis mais non fourni dans un type ddtOLD (ie pas BOOL)		xsubscriptErr*/
	/** - bit requis mais non fourni dans un type qui not ddtOLD				xsubscriptErr*/
	/** - bit non requis mais fourni dans un type ddtOLD (ie quand BOOL)		xsubscriptErr*/
	/** - bit utilisé pour la variable totale alors qu'elle n'est pas booléen (xOLD)		xsubscriptErr*/
	public static final int ERR_dd_err_TYPEID = -119;

	/** Erreur de paramètre d'accès au bits (paramètre get bit) */
	public static final int ERR_dd_err_INVEXTBIT = -118;

	/** Le type de donnée ne supporte pas l'extension d'accès aux bits	*/
	public static final int ERR_dd_err_INVEXTBITRANK = -117;

	/** Le nom de la clé demandé n'existe pas */
	public static final int ERR_dd_err_UNKNOWNATTKEY = -116;

}
