/*
 * Finds direct PLC addresses such as %MW12 in raw XML text by plain string search, without parsing
 * the document, and registers each one on the program as a typed DirectItem. The scan finds the
 * candidates, and getNewDirectItem picks a type from each one's prefix.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.schneiderautomation.dt.DT;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;

public class DirectAdressParser {


    public static void extractDirectAdress(String xmlCode, PlcProgram plcProgram) {
        _extractDirectAdress(xmlCode, plcProgram);
    }


    private static void _extractDirectAdress(String xmlCode, PlcProgram plcProgram) {
        final String[] queries = {"%M", "%m", "%S", "%s", "%q", "%Q", "%I", "%i"};
        // every prefix is scanned, %I/%Q too: getNewDirectItem types them
        for (int i = 0; i < queries.length; i++) {
            String query = queries[i];
            int idx = -1;
            int from = 0;

            // Each prefix is searched again from the end of its previous hit. Lower- and
            // upper-case prefixes are separate queries, and getNewDirectItem upper-cases the
            // names.
            while ((idx = xmlCode.indexOf(query, from)) != -1) {
                int j = idx + query.length();
                String tmp = null;
                boolean hasNum = true;
                boolean isDirect = false;
                // W, F and D in either case are skipped wherever they occur, digits extend the
                // address, and the first other character ends it. Example: in %MW12" the W is
                // skipped, 1 and 2 are digits, and the quote stops the loop, so the name is %MW12.
                // A prefix followed only by letters sets no isDirect and adds nothing.
                while (hasNum) {
                    tmp = xmlCode.substring(j, j + 1);
                    if (tmp.equalsIgnoreCase("W") ||
                            tmp.equalsIgnoreCase("F") ||
                            tmp.equalsIgnoreCase("D")) {
                        j++;
                        continue;
                    }
                    if (isNumeric(tmp)) {
                        j++;
                        isDirect = true;
                        continue;
                    } else {
                        hasNum = false;
                    }
                }
                if (isDirect) {
                    String name = xmlCode.substring(idx, j);
                    DirectItem item = getNewDirectItem(name);
                    plcProgram.addItem(item);
                }
                // Resumes one character past the one that ended the address.
                from = j + 1;
            }
        }


    }

    /**
     * Upper-cases the name and maps its prefix to a DT type name and an encoded flag, returning
     * null when no prefix matches. The word, double-word and real prefixes are tested before the
     * bare %M and %S, so %MW5 is not typed as Boolean.
     */
    public static DirectItem getNewDirectItem(String name) {
        name = name.toUpperCase();
        String type = null;
        boolean isEncoded = false;
        if (name.startsWith("%MW") ||
                name.startsWith("%SW")) {
            // Word	
            type = DT.toName((short) 4);
            isEncoded = false;
        } else if (name.startsWith("%MD") ||
                name.startsWith("%SD")) {
            // Double word	
            type = DT.toName((short) 6);
            isEncoded = false;
        } else if (name.startsWith("%MF")) {
            // real
            type = DT.toName((short) 8);
            isEncoded = false;
        } else if ((name.startsWith("%M")) ||
                (name.startsWith("%S"))) {
            // Boolean
            type = DT.toName((short) 1);
            isEncoded = true;
        } else if (name.startsWith("%Q")) {
            type = DT.toName((short) 25);
            isEncoded = true;
        } else if (name.startsWith("%I")) {
            type = DT.toName((short) 25);
            isEncoded = true;
        }
        DirectItem item = null;
        if (type != null) {
            item = new DirectItem(name, type, isEncoded);
        }
        return item;
    }

    /**
     * Called with one character at a time, so it returns true only when parseInt accepts that
     * single character, which a letter or a lone sign is not.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


}
