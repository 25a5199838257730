/*
 * Parses a logic-configuration XML string once, in the constructor, into two lookup tables. Each
 * taskDesc becomes an entry keyed by its task attribute, holding a "section" map and an "SR" map
 * from each sectionDesc or SRDesc name to that element's attributes plus its position. The first
 * FMDesc element is walked recursively into a FuncModule tree whose nodes are also indexed by
 * FMId. An exception during parsing is printed and stops it, keeping whatever was filled so far.
 */
package com.zentevo.services.plc.plcprograms.functional;

import com.zentevo.services.plc.plcprograms.parser.ParserUtils;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LogicConf implements ILogicConf {
    private String logicConfSource = null;
    private Map sectionsByTask = new TreeMap();
    private Map functionModuleById = new TreeMap();

    public LogicConf(final String logicConfSource) {
        this.logicConfSource = logicConfSource;
        parse();
    }

    private void parse() {
        if (logicConfSource != null) {
            try {
                Document doc = ParserUtils.getXmlDocument(logicConfSource);
                if (doc == null) {
                    return;
                }
                NodeList nodes = doc.getElementsByTagName("taskDesc");
                if (nodes != null) {
                    int nbTasks = nodes.getLength();
                    for (int i = 0; i < nbTasks; i++) {
                        Node task = nodes.item(i);
                        // A taskDesc without a task attribute makes getNamedItem return null, and
                        // the resulting exception ends the whole parse, so later tasks and the
                        // FMDesc tree are skipped.
                        String taskName = task.getAttributes().getNamedItem("task").getNodeValue();
                        Map taskMap = getMap(taskName, sectionsByTask);

                        if(task instanceof Element){

                            NodeList sections = ((Element)task).getElementsByTagName("sectionDesc");
                            // getElementsByTagName on an element returns matching descendants at
                            // any depth in document order, so the index used as numOrder counts
                            // from 0 within this task.
                            extractProgramDesc(sections, getMap("section", taskMap));

                            NodeList srl = ((Element)task).getElementsByTagName("SRDesc");
                            extractProgramDesc(srl, getMap("SR", taskMap));
                        }
                    }
                }
                nodes = doc.getElementsByTagName("FMDesc");
                if (nodes != null && nodes.getLength() > 0){
                    extractFuncModule(nodes.item(0), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private FuncModule extractFuncModule(final Node item, final FuncModule parent) {
        String fmName = null;
        String fmId = null;
        try {
            fmName = item.getAttributes().getNamedItem("name").getNodeValue();
            fmId = item.getAttributes().getNamedItem("FMId").getNodeValue();
        } catch(Exception ex){
            // Text nodes and elements missing name or FMId end here, and their own children are
            // not visited.
            return null;
        }

        FuncModule fm = new FuncModule(fmId, fmName);
        // A later module with the same FMId replaces the earlier one in this index while both stay
        // in the tree.
        functionModuleById.put(fm.getFmId(), fm);
        NodeList childs = item.getChildNodes();
        if(childs != null){
            int nbChilds = childs.getLength();
            FuncModule child = null;
            for (int i = 0; i < nbChilds; i++) {
                child = extractFuncModule(childs.item(i), fm);
                if(fm != null && child != null)
                    fm.addChild(child);
            }

        }
        return fm;
    }

    private void extractProgramDesc(final NodeList nodes, final Map sectionMap) {
        int nbSections = nodes.getLength();
        for (int j = 0; j < nbSections; j++) {
            Node section = nodes.item(j);
            String sectionName = section.getAttributes().getNamedItem("name").getNodeValue();
            Map sectionMapDetail = getMap(sectionName, sectionMap);

            int nbProg = section.getAttributes().getLength();
            // Set before the attributes are copied; a repeated name reuses the same map, so two
            // elements named A at positions 0 and 2 leave one entry with merged attributes and
            // numOrder 2.
            sectionMapDetail.put("numOrder", new Integer(j));
            for (int k = 0; k < nbProg; k++) {
                Node prg = section.getAttributes().item(k);
                if(prg != null){
                    sectionMapDetail.put(prg.getNodeName(), prg.getNodeValue());
                }
            }
        }
    }

    private static Map getMap(final String task, final Map sectionMap) {
        Map taskMap = (Map) sectionMap.get(task);
        if (taskMap == null) {
            taskMap = new TreeMap();
            sectionMap.put(task, taskMap);
        }
        return taskMap;
    }

    public FuncModule getFunctionModuleById(final String fmId) {
        return (FuncModule) functionModuleById.get(fmId);
    }

    public Map getSectionMapByTask(final String task){
        return (Map) sectionsByTask.get(task);
    }
}
