package com.zentevo.services.plc.plcprograms.ui.tree;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.PlcSection;
import com.zentevo.services.plc.plcprograms.PlcTask;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.DynamicLL984ProgramParser;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.DynamicSFCProgramParser;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.ets.Prg;
import com.zentevo.services.plc.plcprograms.functional.FuncModule;
import com.zentevo.services.plc.plcprograms.functional.LogicConfManager;
import com.zentevo.services.plc.plcprograms.parser.ILL984ProgramParser;
import com.zentevo.services.plc.plcprograms.parser.ISFCPRogramParser;
import com.zentevo.services.plc.plcprograms.parser.LL984ProgramParser;
import com.zentevo.services.plc.plcprograms.parser.SFCProgramParser;
import com.zentevo.services.plc.plcprograms.variables.VariablesList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Generates a model for a plc program tree, based on a PlcProgramContainer
 * 
 * The tree generated is made according to the tasks, sections and the order of
 * the program of the PlcProgramContainer.
 */
public class PlcProgramTreeModel
    extends DefaultTreeModel
{

    /**
     * Root node of the tree.
     */
    private PlcFolderTreeNode genRoot = new PlcFolderTreeNode("root");

    /**
     * The program container used to generate the tree.
     */
    private PlcProgramContainer plcCtnr = null;

    /**
     * The collection of program containers for tree generation.
     */
    private Collection plcCtnrCollection = null;

    /**
     * Wether the tree is displayed in functional model view
     */
    private boolean isFunctionalView = false;

    /**
     * Constructs a new tree model based on a program container.
     * 
     * @param plcCtnr
     *            The program container used to generate the tree.
     * @param isFunctionalView
     *            Wether the tree is displayed in functional model view.
     */
    public PlcProgramTreeModel(PlcProgramContainer plcCtnr,
        boolean isFunctionalView)
    {
        // Field initializers such as genRoot run only after super() returns, so the root can't be
        // passed to the super constructor and is set just below. The tree stays empty until
        // reload() is called.
        super(null);

        // Set the root for this model
        setRoot(genRoot);

        this.plcCtnr = plcCtnr;
        this.isFunctionalView = isFunctionalView;
    }

    /**
     * Constructs a new tree model based on a collection of program
     * containers.
     * 
     * @param plcCtnrCollection
     *            Program container collection to generate the model.
     * @param isFunctionalView
     *            Wether the tree is displayed in functional model view.
     */
    public PlcProgramTreeModel(Collection plcCtnrCollection,
        boolean isFunctionalView)
    {
        // As in the other constructor, genRoot exists only after super() returns. With a
        // collection, plcCtnr stays null, so reload() walks the collection instead.
        super(null);

        // Set the root for this model
        setRoot(genRoot);

        // initialize plcCtnr here in case the reload method is called
        plcCtnr = null;
        this.plcCtnrCollection = plcCtnrCollection;

        this.isFunctionalView = isFunctionalView;
    }

    /**
     * Null when the model was built from a collection of containers.
     */
    public PlcProgramContainer getPlcProgramContainer()
    {
        return plcCtnr;
    }

    /**
     * Returns a new list of all the programs in the program container being used
     * by this tree model.
     */
    public Collection getPlcPrograms()
    {
        // Returns a copy, so callers can change it without altering the container. A
        // collection-based model gives an empty list.
        if (plcCtnr != null)
        {
            return new ArrayList(plcCtnr.getPlcPrograms());
        }
        else
        {
            return new ArrayList();
        }
    }

    /**
     * Returns this tree model's program container's list of variables.
     */
    public VariablesList getVariables()
    {
        // Needs a model built on a single container, since plcCtnr is null otherwise.
        return plcCtnr.getVariables();
    }

    /**
     * Returns this tree model's program container's list of unsupported
     * variables.
     */
    public VariablesList getUnsupportedVariables()
    {
        // Same precondition as getVariables(): plcCtnr must be set.
        return plcCtnr.getUnsupportedVariables();
    }

    /**
     * Returns this tree model's program container's list of function blocks.
     * 
     */
    public Map getFunctionBlocks()
    {
        return plcCtnr.getFunctionBlocks();
    }

    /**
     * Removes the program of the specified tree node from the program
     * container and removes the node from the tree.
     */
    public void remove(PlcProgramTreeNode currentNode)
    {
        if (currentNode != null)
        {
            // Only a single-container model removes anything; with a collection this does nothing.
            // The program leaves the container before its node leaves the tree.
            if (plcCtnr != null)
            {
                // Remove object from the program container
                plcCtnr.getPlcPrograms().remove(currentNode.getPlcProgram());
                TreeNode parent = currentNode.getParent();
                removeNodeFromParent(currentNode);
                nodeStructureChanged(parent);
            }
        }
    }

    /**
     * Generates or regenerates the tree model if one has not been initially
     * assigned or if one exists but the PlcProgram tree model needs to be
     * updated.
     */
    public void reload()
    {
        // Each branch resets this flag to true after its own per-container warning. So the closing
        // warning fires only when there is neither a container nor a collection.
        boolean hasPrograms = true;

        // delete any tree nodes
        // then add the appropriate nodes
        genRoot.removeAllChildren();
        if (plcCtnr != null)
        {
            // add plc programs to the node model
            hasPrograms = plcCtnr.getPlcPrograms() != null
                && plcCtnr.getPlcPrograms().size() > 0;

            // A container with no programs still gets its own folder under the root before the
            // warning is logged.
            addPlcPrograms(plcCtnr);

            if (hasPrograms == false)
            {
                if (Logger.isWarnActive()) Logger
                    .warnToConsole("NO PROGRAMS IN FILE " + plcCtnr.getName());
                hasPrograms = true;
            }
        }
        else if (plcCtnrCollection != null)
        {
            // add plc programs to the node model
            for (Iterator iter = plcCtnrCollection.iterator(); iter.hasNext();)
            {
                Object object = iter.next();
                // Elements that are not PlcProgramContainer are skipped without a warning.
                if (object instanceof PlcProgramContainer)
                {
                    PlcProgramContainer plcProgramContainer = (PlcProgramContainer)object;

                    hasPrograms = plcProgramContainer.getPlcPrograms() != null
                        && plcProgramContainer.getPlcPrograms().size() > 0;

                    addPlcPrograms(plcProgramContainer);

                    if (hasPrograms == false)
                    {
                        if (Logger.isWarnActive()) Logger
                            .warnToConsole("NO PROGRAMS IN FILE "
                                + plcProgramContainer.getName());
                        hasPrograms = true;
                    }
                }
            }
        }
        else
        {
            hasPrograms = false;
        }

        if (hasPrograms == false)
        {
            if (Logger.isWarnActive())
                Logger.warnToConsole("NO PROGRAMS IN ANY FILE ");
        }

        // Notifies listeners that the whole tree changed, once every node has been rebuilt.
        super.reload();
    }

    /**
     * Builds the tree node of the container program named by the given prg.
     * 
     * @param prg
     * @return PlcProgramTreeNode
     */
    private PlcProgramTreeNode generateNode(Prg prg,
        PlcProgramContainer plcCtnr)
    {
        PlcProgramTreeNode pltn = null;
        if (plcCtnr != null)
        {
            // The program is looked up in the container by the prg's name. SFC and LL984 programs
            // get a node with their sub nodes, others a plain leaf. Without a container the result
            // is null.
            PlcProgram plcPrg =
                (PlcProgram)plcCtnr.getPlcProgramsMap().get(prg.getName());
            if (plcPrg == null) return null; // the prg names a program the container lacks

            if (plcPrg.isSFC())
            {
                pltn = buildSFCNode(plcCtnr, plcPrg);
            }
            else if (plcPrg.isLL984())
            {
                pltn = buildLL984Node(plcCtnr, plcPrg);
            }
            else
            {
                pltn = new PlcProgramTreeNode(plcPrg);
            }
        }

        return pltn;
    }

    /**
     * Adds the node of the given functional module and its sub modules and
     * programs under the parent node, and returns a map linking each module id
     * to its node.
     * 
     * @param fm
     */
    private Map buildFunctionalSubTree(FuncModule fm,
        PlcFolderTreeNode ptnParent, PlcProgramContainer plcCtnr)
    {
        // Keys are module ids, with the ids of sub modules merged in; a repeated id keeps the node
        // added last.
        Map hmSubNodes = new TreeMap();
        if (fm != null)
        {
            FmPlcFolderTreeNode ptn = new FmPlcFolderTreeNode(fm.getName());
            // Sub modules are attached before the module's programs, so their folders come first
            // among its children.
            ptnParent.add(ptn);

            // add to map linking id to node containing id ...
            hmSubNodes.put(fm.getFmId(), ptn);

            // add fm children
            Iterator itFM = fm.fmIterator();
            while (itFM.hasNext())
            {
                hmSubNodes.putAll(buildFunctionalSubTree((FuncModule)itFM
                    .next(), ptn, plcCtnr));
            }

            // add prg children
            Iterator itPrg = fm.prgIterator();
            while (itPrg.hasNext())
            {
                PlcProgramTreeNode prgNode = generateNode((Prg)itPrg.next(), plcCtnr);
                if (prgNode != null) ptn.add(prgNode);
            }
        }

        return hmSubNodes;
    }

    /**
     * Generates Tree Model nodes from Plc Program objects
     */
    private void addPlcPrograms(PlcProgramContainer plcCtnr)
    {
        // Each container gets its own folder under the root, and every other node built here hangs
        // below it.
        if (plcCtnr == null) return;

        PlcFolderTreeNode containerNode =
            new PlcFolderTreeNode(plcCtnr.getName());
        genRoot.add(containerNode);

        PlcFolderTreeNode taskNode =
            new PlcFolderTreeNode(new PlcTask("Task", "Task"));
        PlcFolderTreeNode eventsNode =
            new PlcFolderTreeNode(new PlcTask("Events", "Events"));

        String ioEventName = null;
        String timeEventName = null;
        if (plcCtnr.isDynamicMode())
        {
            ioEventName = "IO_Event";
            timeEventName = "TimerEvent";
        }
        else
        {
            ioEventName = "Evt";
            timeEventName = "Timer";
        }

        // Dynamic containers use different names for the IO and timer event folders. Each folder's
        // PlcSection is also its key in the events section map, so event programs whose section
        // compares equal land in it.
        PlcFolderTreeNode evtFolderNode =
            new PlcFolderTreeNode(new PlcSection(ioEventName, "Events"));
        PlcFolderTreeNode timerFolderNode =
            new PlcFolderTreeNode(new PlcSection(timeEventName, "Events"));

        /*
         * node currently being used, the current container node will always be
         * used, in order to also add folders at level of containers
         */
        PlcFolderTreeNode treeNodeUsed = containerNode;

        // functional view
        if (isFunctionalView)
        {
            FuncModule root = null;
            // Without an initialized logic configuration for this container, or without a root
            // module, the functional view leaves the container folder empty.
            if (LogicConfManager.isInit(plcCtnr.getName()))
            {
                root = LogicConfManager.getRootFuncModule(plcCtnr.getName());
            }

            if (root != null)
            {
                // Module folders are built first so each program can then be placed by its module
                // id.
                Map hmFmIdNodes =
                    buildFunctionalSubTree(root, treeNodeUsed, plcCtnr);

                Collection clProgs = plcCtnr.getPlcPrograms();
                if (clProgs != null)
                {
                    // Keyed by program name: a second program with the same name is skipped.
                    Map alreadyAdded = new TreeMap();

                    Iterator itProgs = clProgs.iterator();
                    while (itProgs.hasNext())
                    {
                        PlcProgram plcPrg = (PlcProgram)itProgs.next();
                        PlcProgramTreeNode prgNode = null;
                        // do not put programs twice
                        if (alreadyAdded.get(plcPrg.getName()) == null)
                        {
                            if (plcPrg.isSFC())
                            {
                                prgNode = buildSFCNode(plcCtnr, plcPrg);
                            }
                            else if (plcPrg.isLL984())
                            {
                                prgNode = buildLL984Node(plcCtnr, plcPrg);
                            }
                            else
                            {
                                prgNode = new PlcProgramTreeNode(plcPrg);
                            }

                            // set program on correct node
                            String fmiId = null;
                            // A program is placed only when its description has an FMId; otherwise
                            // it stays out of the tree but still counts as added. Any exception
                            // here, including an FMId with no matching folder, is only logged, and
                            // the program is left out.
                            try
                            {
                                Map programDesc =
                                    LogicConfManager.getPlcProgramDesc(plcCtnr
                                        .getName(), plcPrg);
                                if (programDesc != null)
                                {
                                    fmiId = (String)programDesc.get("FMId");
                                    if (fmiId != null)
                                    {
                                        ((PlcFolderTreeNode)hmFmIdNodes
                                            .get(fmiId)).add(prgNode);
                                    }
                                }
                            }
                            catch (Exception exc)
                            {
                                Logger.warnToConsole(exc.getMessage());
                            }
                            // add program name in map to avoid adding it twice
                            alreadyAdded.put(plcPrg.getName(), plcPrg);
                        }
                    }
                }
            }
        }
        // sequential, non functional view
        else
        {
            // Stays true unless some program belongs to an events task; in that case the default
            // timer and event folders are not added after the loop.
            boolean addDefaultEvents = true;

            Map hmTaskNodes = new TreeMap();
            Map alreadyAdded = new TreeMap();

            PlcFolderTreeNode currentNode;

            // add the task and events nodes
            treeNodeUsed.add(taskNode);
            treeNodeUsed.add(eventsNode);

            // Both maps are keyed by the task user object. Programs whose task compares equal to
            // this Events task reuse the events folder and its section map.
            hmTaskNodes.put(eventsNode.getUserObject(), eventsNode);

            /*
             * we need a map of sections for each task for faster map
             * indexation
             */
            Map sectionNodes = new TreeMap();
            Map taskSections = new TreeMap();
            // Static containers get the timer and event folders up front. Dynamic ones start with
            // an empty events section map.
            if (plcCtnr.isDynamicMode() == false)
            {
                // add the evt and timer nodes
                eventsNode.add(timerFolderNode);
                eventsNode.add(evtFolderNode);
                sectionNodes.put(timerFolderNode.getUserObject(),
                    timerFolderNode);
                sectionNodes.put(evtFolderNode.getUserObject(), evtFolderNode);
            }

            taskSections.put(eventsNode.getUserObject(), sectionNodes);

            Collection clProgs = plcCtnr.getPlcPrograms();
            if (clProgs != null)
            {
                Iterator itProgs = clProgs.iterator();
                while (itProgs.hasNext())
                {
                    PlcProgram plcPrg = (PlcProgram)itProgs.next();
                    PlcTask plcTask = plcPrg.getTask();

                    /*
                     * if we have a program in an event task, then we stop
                     * adding default events (Evt and Timer) in the tree
                     */
                    if (plcTask.isEvents())
                    {
                        addDefaultEvents = false;
                    }

                    currentNode = null;

                    // get section map from current task map
                    sectionNodes = (Map)taskSections.get(plcTask);
                    /*
                     * if section map for current task is null, then we need to
                     * create a new nodes for task folder for sub folders
                     * (section and SR nodes)
                     */
                    if (sectionNodes == null)
                    {
                        // First program of a new task: this creates the task folder and its
                        // section map.
                        sectionNodes = new TreeMap();
                        PlcFolderTreeNode root =
                            new PlcFolderTreeNode(plcPrg.getTask());

                        taskSections.put(plcTask, sectionNodes);
                        hmTaskNodes.put(plcTask, root);

                        // A task first seen through an event section gets no section or SR
                        // folders, and its folder is not added under the Task folder.
                        if (plcPrg.getSection().isEvent() == false)
                        {
                            PlcSection section = null;
                            PlcSection sr = null;

                            // Dynamic and static programs use different names for the section and
                            // SR folders. The names also key the section map.
                            if (plcPrg.isDynamic())
                            {
                                section =
                                    new PlcSection("Sections", plcTask.getId());
                                sr =
                                    new PlcSection("SRSections", plcTask
                                        .getId());
                            }
                            else
                            {
                                section =
                                    new PlcSection("section", plcTask.getId());
                                sr = new PlcSection("SR", plcTask.getId());
                            }

                            // create section and SR nodes and add them as child
                            // of
                            // current task node
                            PlcFolderTreeNode pltnSection =
                                new PlcFolderTreeNode(section);
                            PlcFolderTreeNode pltnSR =
                                new PlcFolderTreeNode(sr);
                            root.add(pltnSection);
                            root.add(pltnSR);

                            // and add them in the map
                            sectionNodes.put(section, pltnSection);
                            sectionNodes.put(sr, pltnSR);

                            // finally, add the current task node node containing
                            // sections and SR nodes
                            taskNode.add(root);
                        }

                    }

                    // get section node from section map
                    PlcSection plcSection = plcPrg.getSection();
                    // A section not created above gets its own folder under the task folder. That
                    // folder is created even when the program is then skipped as a duplicate name.
                    currentNode = (PlcFolderTreeNode)sectionNodes
                        .get(plcSection);

                    // if one doesn't exists in map, then create a new one and
                    // link it to to current task
                    if (currentNode == null)
                    {
                        currentNode =
                            new PlcFolderTreeNode(plcPrg.getSection());

                        sectionNodes.put(plcSection, currentNode);
                        ((PlcFolderTreeNode)hmTaskNodes.get(plcTask))
                            .add(currentNode);
                    }

                    // finally add plc program node as a child of section node
                    PlcProgramTreeNode prgNode = null;

                    // do not put programs twice
                    if (alreadyAdded.get(plcPrg.getName()) == null)
                    {
                        // An SFC program whose sub nodes fail to build falls back to a plain
                        // program node, so the rest of the tree is still built.
                        if (plcPrg.isSFC())
                        {
                            try
                            {
                                prgNode = buildSFCNode(plcCtnr, plcPrg);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                prgNode = new PlcProgramTreeNode(plcPrg);
                            }
                        }
                        else if (plcPrg.isLL984())
                        {
                            prgNode = buildLL984Node(plcCtnr, plcPrg);
                        }
                        else
                        {
                            prgNode = new PlcProgramTreeNode(plcPrg);
                        }

                        currentNode.add(prgNode);

                        // add program name in map to avoid adding it twice
                        alreadyAdded.put(plcPrg.getName(), plcPrg);
                    }
                }

                // if no evt and timer folders have been added, then add
                // the default ones
                if (addDefaultEvents)
                {
                    eventsNode.add(timerFolderNode);
                    eventsNode.add(evtFolderNode);
                    sectionNodes.put(timerFolderNode.getUserObject(),
                        timerFolderNode);
                    sectionNodes.put(evtFolderNode.getUserObject(),
                        evtFolderNode);
                }
            }
        }
    }

    /**
     * Builds the tree node of an SFC program, with its chart, actions and
     * transitions.
     * 
     * @param plcProgram
     */
    private PlcProgramTreeNode buildSFCNode(PlcProgramContainer ppc,
        PlcProgram plcProgram)
    {
        // update the sfc nodes and diagrams
        ISFCPRogramParser sfcParser = null;

        // check program origin (stored as file or xml file)
        if (plcProgram.getSfcNodes() != null)
        {
            // array of SfcDiagram objects
            sfcParser = new DynamicSFCProgramParser(plcProgram, ppc);
        }

        else
        {
            // SFC object
            sfcParser = new SFCProgramParser(plcProgram, ppc);
        }

        // Programs carrying SFC nodes use the dynamic parser, others SFCProgramParser. Both feed
        // the same layout: chart first, then the Actions and Transitions folders filled here.
        SFCProgramTreeNode sfcTreeNode =
            new SFCProgramTreeNode(plcProgram, sfcParser.getChartProgram());
        sfcTreeNode.addActions(sfcParser.getActionsNode());

        sfcTreeNode.addTransitions(sfcParser.getTransitionNode());

        return sfcTreeNode;
    }

    /**
     * Builds the tree node of an LL984 program, with its networks.
     * 
     * @param plcProgram
     */
    private PlcProgramTreeNode buildLL984Node(PlcProgramContainer ppc,
        PlcProgram plcProgram)
    {
        // update the ll984 nodes
        ILL984ProgramParser ll984Parser = null;

        // check program origin (stored as file or xml file)
        if (plcProgram.getLl984Nodes() != null)
        {
            // dynamic ll984 nodes
            ll984Parser = new DynamicLL984ProgramParser(plcProgram, ppc);
        }

        else
        {
            // LL984 object
            ll984Parser = new LL984ProgramParser(plcProgram, ppc);
        }

        // Programs carrying LL984 nodes use the dynamic parser. Either way, the node is built from
        // the parser's networks.
        return new LL984ProgramTreeNode(plcProgram, ll984Parser
                .getNetworksLL984Node());
    }

}
