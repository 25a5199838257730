/*
 * Static DOM helpers for finding named nodes in a tree and for telling which language a program
 * node uses. They also serialize a PlcProgramContainer into an XML string rooted at "xef_content".
 * The output holds, in order: the logic configuration, a variables element, one element per
 * program, and one per non-elementary function block. Each piece is built or parsed in its own
 * Document and then deep-imported into the output document. Each program's own XML, with its
 * variables added, is zipped and encoded into text before being stored.
 */
package com.zentevo.services.plc.plcprograms.builder;

import com.zentevo.services.plc.plcprograms.FunctionBlock;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.utils.ZipUnzipUtils;
import com.zentevo.services.plc.plcprograms.variables.Variable;
import com.zentevo.services.plc.plcprograms.variables.VariablesList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ProgramReaderUtils
{
    /**
     * Methode utilitaire pour trouver le type de programme (cf. SFC, LL984, ST, FBD, IL, LD)
     * 
     * @param node 
     * @return le type de programme (cf. SFC, LL984, ST, FBD, IL, LD)
     */
    public static String findType(Node node)
    {
        // The node's own name is checked first. Then direct children are checked in order, and the
        // first recognised source child wins. For example, children STSource then LDSource give
        // "ST". A null or unmatched node gives "".
        if (node != null)
        {
            if (node.getNodeName().equals("SFCProgram")) { return "SFC"; }
            else if (node.getNodeName().equals("LL984Program")) { return "LL984"; }
            else if (node.hasChildNodes())
            {
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    String name = child.getNodeName();
                    if (name != null)
                    {
                        if (name.equalsIgnoreCase("LDSource")) { return "LD"; }
                        if (name.equalsIgnoreCase("LL984Source")) { return "LL984"; }
                        if (name.equalsIgnoreCase("ILSource")) { return "IL"; }
                        if (name.equalsIgnoreCase("STSource")) { return "ST"; }
                        if (name.equalsIgnoreCase("FBDSource")) { return "FBD"; }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Depth-first search that adds each descendant named either name. A node's matching
     * descendants are added before the node itself, and the start node is never added. Searching
     * "b" from <a><b><b/></b></a> adds the inner b first, then the outer.
     */
    public static void findChildren(Node node, String nodeName1, String nodeName2, ArrayList result)
    {
        String nodeName = "";

        if (node != null && node.hasChildNodes())
        {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
            {
                if (child instanceof Node)
                {
                    findChildren(child, nodeName1, nodeName2, result);
                }
                nodeName = child.getNodeName();
                if (nodeName.equals(nodeName1) || nodeName.equals(nodeName2))
                {
                    result.add(child);
                }
            }
        }
    }

    /**
     * Same post-order traversal as the two-name variant, matching a single name.
     */
    public static void findChildren(Node node, String nodeName, ArrayList result)
    {
        if (node != null && node.hasChildNodes())
        {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
            {
                if (child instanceof Node)
                {
                    findChildren(child, nodeName, result);
                }
                if (child.getNodeName().equals(nodeName))
                {
                    result.add(child);
                }
            }
        }
    }

    /**
     * Returns the first match in post-order: a match nested in an earlier child's subtree wins
     * over that child itself and over later siblings. For example, in <p><x><n/></x><n/></p>,
     * searching "n" from p returns the n inside x. The start node is never returned.
     */
    public static Node findChild(Node node, String nodeName)
    {
        Node result = null;
        if (node != null && node.hasChildNodes())
        {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
            {
                if (child instanceof Node)
                {
                    result = findChild(child, nodeName);
                    if (result != null) return result;
                }
                if (child.getNodeName().equals(nodeName)) return child;
            }
        }
        return null;
    }

    private static void addSymbolItem(Variable item, Node firstChild, Document doc)
    {
        Element tmpChild;
        tmpChild = doc.createElement("variable");
        addAttribute("name", item.getName(), tmpChild, doc);
        addAttribute("comment", item.getComment(), tmpChild, doc);
        addAttribute("typeName", item.getType(), tmpChild, doc);
        String tmp = item.getAddress();
        // A null or empty address is written as "UNLOCATED", so the attribute is never empty.
        if (tmp == null || tmp.equals("")) tmp = "UNLOCATED";
        addAttribute("address", tmp, tmpChild, doc);
        // Numeric fields become attribute text through string concatenation.
        addAttribute("symbol-id", item.getSymbolID() + "", tmpChild, doc);
        addAttribute("offset", item.getOffset() + "", tmpChild, doc);
        addAttribute("variable-type", item.getVariableType() + "", tmpChild, doc);
        addAttribute("symbol-type", item.getSymbolType() + "", tmpChild, doc);
        addAttribute("read-only", Boolean.toString(item.isReadOnly()), tmpChild, doc);
        addAttribute("size", item.getMaxStrLen() + "", tmpChild, doc);
        firstChild.appendChild(tmpChild);
    }

	private static void appendChildFromDocument(Document doc, Document doc2, Node firstChild)
    {
        if (doc != null && doc.getFirstChild() != null)
        {
            // A node belongs to its owner document, so the root is deep-copied with importNode
            // before appending. A null or empty source document is skipped.
            firstChild.appendChild(doc2.importNode(doc.getFirstChild(), true));
        }
    }
	
    private static void addAttribute(
        String name,
        String value,
        Node element,
        Document doc)
    {
        Attr attr = doc.createAttribute(name);
        attr.setValue(value);
        // setNamedItem replaces any attribute already present under the same name.
        element.getAttributes().setNamedItem(attr);
    }

    private static Document getXmlHeaderForPlcProgram(PlcProgram plcProgram)
    {
        Document doc = ParserUtils.getNewXmlDocument();
        Element rootElement = doc.createElement("program");
        doc.appendChild(rootElement);
        Element ident = doc.createElement("identProgram");
        ident.setAttribute("name", plcProgram.getName());
        ident.setAttribute("task", plcProgram.getTask().getId());
        // The section id is written under the attribute name "type".
        ident.setAttribute("type", plcProgram.getSection().getId());
        ident.setAttribute("sourceType", plcProgram.getSourceType());
        rootElement.appendChild(ident);
        Document doc2 = ParserUtils.getXmlDocument(plcProgram.getXmlCode());
        Element variables = doc2.createElement("variables");
        // Appended to the parsed document's first child, which is its root element when nothing
        // precedes it.
        doc2.getFirstChild().appendChild(variables);
        for (Iterator it = plcProgram.getVariables().iterator(); it.hasNext();)
        {
            Object item = it.next();
            if ((item instanceof Variable))
            {
                addSymbolItem((Variable)item, variables, doc2);
            }
            else
            {
                // Items that are not Variable are logged and left out.
                PlcLog.err_println(
                    "ProgramReaderUtils.convertPlcProgramsToXmlString : Erreur de type :"
                        + item.getClass().toString());
            }
        }
        // The whole program document, variables included, is zipped under the entry name
        // "plcprogram" and encoded. The resulting text is stored inside zip_program.
        String xml = ZipUnzipUtils.zipAndEncode(ParserUtils.getStringRepresentation(doc2), "plcprogram");
        Node zipProg = doc.createElement("zip_program");
        Text text = doc.createTextNode(xml);
        rootElement.appendChild(zipProg);
        zipProg.appendChild(text);
        return doc;
    }

    public static String convertPlcProgramsToXmlString(
    		String xmlElement,
        PlcProgramContainer ctnr)
    {
        // A null or empty name falls back to "plcprograms".
        xmlElement = xmlElement == null ? "" : xmlElement;
        if ("".equals(xmlElement)) xmlElement = "plcprograms";
        Document doc = ParserUtils.getNewXmlDocument();
        Node rootElement = doc.createElement("xef_content");
        // appendChild returns the node now in the tree, which is kept for later appends.
        rootElement = doc.appendChild(rootElement);
        Node firstChild = doc.createElement(xmlElement);
        firstChild = rootElement.appendChild(firstChild);
        
        if (ctnr.getLogicConfSource() != null)
        {
        	appendChildFromDocument(
	            ParserUtils.getXmlDocument(ctnr.getLogicConfSource()), doc, firstChild);
        }
        // Created even when the container has no variables list, giving an empty element.
        Node variables = doc.createElement("variables");
        variables = firstChild.appendChild(variables);
        VariablesList variablesList = ctnr.getVariables();
        if (variablesList != null)
        {
	        for (Iterator it = variablesList.getVariables().iterator(); it.hasNext();)
	        {
	            Object item = it.next();
	            if ((item instanceof Variable))
	            {
	                addSymbolItem((Variable)item, variables, doc);
	            }
	            else
	            {
	                PlcLog.err_println(
	                    "ProgramReaderUtils.convertVariablesListToXmlString : Erreur de type :"
	                        + item.getClass().toString());
	            }
	        }
        }
        Collection plcPrograms = ctnr.getPlcPrograms();
        if (plcPrograms != null)
        {
	        for (Iterator it = plcPrograms.iterator(); it.hasNext();)
	        {
	            Object item = it.next();
	            // Items that are not PlcProgram are skipped without logging.
	            if ((item instanceof PlcProgram))
	            {
	                appendChildFromDocument(
	                    getXmlHeaderForPlcProgram((PlcProgram)item)
	                            ,
	                    doc,
	                    firstChild);
	            }
	        }
        }
        Map blocks = ctnr.getFunctionBlocks();
        if (blocks != null)
        {
	        // Blocks are written in the iteration order of the container's map.
	        for (Iterator it = blocks.values().iterator(); it.hasNext();)
	        {
	            Object item = it.next();
	            if ((item instanceof FunctionBlock))
	            {
	            	FunctionBlock block = (FunctionBlock)item;
                    // ne plus imprimer dans config les modules et bloc standards
                    if (!block.isElementary())
                    {
                        // A block whose code fails to parse is logged with that code and skipped.
                        // The remaining blocks are still written.
                        try
                        {
                            appendChildFromDocument(
                                ParserUtils.getXmlDocument(block
                                    .getCode()), doc, firstChild);
                        }
                        catch (Exception e)
                        {
                            PlcLog.err_println("Error with function block:\n"
                                + block.getCode());
                        }
                    }
	            }
	        }
        }
        return ParserUtils.getStringRepresentation(doc);
    }
}
