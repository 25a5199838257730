/*
 * Splits an LL984 program's XML into one PlcProgram per LL984Network element, found at any depth
 * in document order. It keeps those programs and the network names in two lists with matching
 * indices. Parsing happens once, in the constructor, so the getters only return its results.
 */
package com.zentevo.services.plc.plcprograms.parser;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LL984ProgramParser implements ILL984ProgramParser {
    private Collection networksLL984Node;
    private Collection<String> networksLL984NodeNames ;

    public LL984ProgramParser(PlcProgram lProgram, PlcProgramContainer pc) {
        networksLL984Node = new ArrayList();
        networksLL984NodeNames = new ArrayList<String>();
        parse(lProgram, pc);
    }

    @Override
    public Collection getNetworksLL984Node() {
        return networksLL984Node;
    }

    public Collection getNetworksLL984NodeNames() {
        return networksLL984NodeNames;
    }

    /**
     * Without a parsable document, both lists stay empty. Networks are numbered from 1 in the
     * order found. Each child program carries the network's serialized XML, the whole source XML,
     * the network name and the parent's charset and compression type.
     */
    private void parse(PlcProgram lProgram, PlcProgramContainer pc) {
        // retrieving the document
        String lXml = lProgram.getXmlCode();


        Document doc = ParserUtils.getXmlDocument(lXml);
        if (null == doc) return;
        // retrieving the different nodes of elements
        int num =1;

        NodeList networkNodes = doc.getElementsByTagName("LL984Network");
        for (int i = 0; ((null != networkNodes) && (i < networkNodes.getLength())); i++) {
            Node node = networkNodes.item(i);
            // A network without a name attribute throws NullPointerException out of the
            // constructor.
            String networkName = node.getAttributes().getNamedItem("name").getTextContent();
            networksLL984NodeNames.add(node.getAttributes().getNamedItem("name").getTextContent());
            PlcProgram pr = new PlcProgram(lProgram.getCharsetName(), pc, num++, node.getNodeName(),"LL984","LL984","LL984", lProgram.getCompressionType(), ParserUtils.getStringRepresentation(node), lXml, networkName);

            networksLL984Node.add(pr);
        }
    }


}
