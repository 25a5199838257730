package com.zentevo.services.plc.plcprograms.lexer;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** <p> Programme de test qui affiche les tokens produits par la classe Scanner
 * pour les fichiers donnés sur la ligne de commande. </p>
 */
public class TestLexer {
    int intDec     = 0x25;                   
    long longDec   = 0x25L;
    int intHex     = 0x1;
    long longHex   = 0X0000_FFFFL;
    int intOct     = 0Xff;
    long longOc    = 07L;
    int smallest   = 0b1000_0000_0000_0000_0000_0000_0000_0000;
    /**
     * Cree un objet scanner pour un nom de fichier donne sur la ligne
     * de command. Imprime ensuite le resultat des appels successifs
     * à yylex jusqu'à <<EOF>>.
     */
    public static void main(String argv[]) {
        if (argv.length == 0) {
            System.out.println("Usage : java Scanner <inputfile>");
        } else {
            for(int i = 0; i< argv.length; i++) {
                Scanner scanner = null;
                try (FileReader stream = new FileReader(argv[i])) {
                    scanner = new Scanner(stream);
                    Yytoken token;
                    do {                
                        token = scanner.yylex();
                        System.out.println(token);
                    } while (token != Yytoken.EOF);
                }
                catch (FileNotFoundException e) {
                    System.out.println("File not found : \""+argv[i]+"\"");
                }
                catch (IOException e) {
                    System.out.println("IO error scanning file \""+argv[i]+"\"");
                    System.out.println(e);
                }
                catch (Exception e) {
                    System.out.println("Unexpected exception:");
                    e.printStackTrace();
                }
            }
        }
    }
}
