package com.zentevo.services.plc.plcprograms.utils;

/**
 * Utilitaire pour la manipulation des chaines de caractères.
 * 
 */
public class StringUtils {

	/**
	 * Méthode permettant de substituer les tabulations (\t) d'une chaine de
	 * charactères à des espaces.
	 * 
	 * @param chaineEntree
	 *            Chaine de caractères en entrée.
	 * @param countCar
	 *            Nombre de caractères déjà consommé sur la ligne par la chaine
	 *            de caractères avant "chaineEntree" (sur les lignes
	 *            précédentes et sur la ligne en cours).
	 * @param tabSize
	 *            Le nombre de caractères d'un tab.
	 * 
	 * @return Chaine de caractères en sortie.
	 */
	public static String replaceTabBySpace(String chaineEntree, int countCar, int tabSize) {
		StringBuffer res = new StringBuffer();

		for (int i = 0; i < chaineEntree.length(); i++) {
			char valString = chaineEntree.charAt(i);
			if (valString != '\t') { // Insertion d'un caractère non
										// tabulation.
				countCar++;
				res.append(valString);
			} else {
				// Insertion de N espaces jusqu'au prochain alignement à
				// tabSize caractères.
				for (int j = countCar % tabSize; j < tabSize; j++) {
					countCar++;
					res.append(ONE_SPACE);
				}
			}
		}
		return res.toString();
	}

	private static final String ONE_SPACE = " ";
}
