/*
 * Models one unit of a PLC application, such as a section, a chart, an SFC graph or an LL984
 * network, together with its task, its section, its execution order, its source code and the
 * variables and direct addresses it uses. The private base constructor always builds the task and
 * the section. The public constructors take either the source text directly, with order and
 * activation condition then overridden from LogicConfManager, or an XML element that supplies an
 * address and a compression type. In dynamic mode getXmlCode reads the source from the PLC and
 * caches it in sourceCode. Otherwise getXmlCode decodes the stored text and extracts direct
 * addresses the first time it is called. compareTo defines the ordering used by the child TreeSets
 * and also defines equals, while monitoredVariableChanged recolours the state box from the value
 * of the activation variable.
 */
package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.Chart;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.LL984;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.LL984Element;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.SFC;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.SFCElement;
import com.zentevo.services.plc.plcprograms.builder.dynamic.xml.SectionBase;
import com.zentevo.services.plc.plcprograms.comm.MonitorListener;
import com.zentevo.services.plc.plcprograms.dynamic.Address;
import com.zentevo.services.plc.plcprograms.dynamic.PlcApiAdaptor;
import com.zentevo.services.plc.plcprograms.functional.LogicConfManager;
import com.zentevo.services.plc.plcprograms.parser.DirectAdressParser;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.ui.tree.StateColorInterface;
import com.zentevo.services.plc.plcprograms.utils.PlcMathLogic;
import com.zentevo.services.plc.plcprograms.utils.ZipUnzipUtils;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class PlcProgram
        implements Comparable<PlcProgram>, StateColorInterface, MonitorListener {

    /**
     * Compression codes are held in compressionType. In dynamic mode they are passed to
     * PlcApiAdaptor.getSourceCode, whereas static source is decoded by testing whether it starts
     * with an XML prolog.
     */
    public static final byte COMPRESSION_NONE = 0;
    public static final byte COMPRESSION_ZIP = 1;
    public static final byte COMPRESSION_ZLIB = 2;
    /**
     * The isLD, isST and similar tests compare sourceType against literal strings that match these
     * constants.
     */
    public static final String TYPE_LD = "LD";
    public static final String TYPE_LL984 = "LL984";
    public static final String TYPE_ST = "ST";
    public static final String TYPE_IL = "IL";
    public static final String TYPE_SFC = "SFC";
    public static final String TYPE_FBD = "FBD";
    /**
     * Paramètres
     */
    private String sourceCode = "";
    private String name;
    private String networkName;
    private PlcSection section;
    private PlcTask task;
    private String sourceType;
    private int numOrder;
    /**
     * The owning container. getSignature falls back to it, and monitoredVariableChanged uses its
     * PLC prefix. In the source-taking constructors ctnr.getName() runs inside the try, so a null
     * container is only logged.
     */
    private PlcProgramContainer ctnr = null;
    /**
     * When this is null, getSignature returns the container's signature instead.
     */
    private String signature = null;

    // map contenant toutes les variables
    private Map<String, IVariable> variables = new TreeMap<>();

    private byte compressionType = COMPRESSION_NONE;
    private String parentSourceCode = null;

    /**
     * Names the boolean variable that activates this program. A non-null value makes
     * isConditionManaged true and lets monitoredVariableChanged recolour the state box.
     */
    private String variableConditionName = null;
    /**
     * This is true only when the logic condition string is exactly "inverse".
     */
    private boolean conditionIsReverse = false;

    //Device (%IW, %IW...)
    private Map<String, DirectItem> directItems = new TreeMap<>();
    /**
     * Guards DirectAdressParser so it runs at most once per instance, and only on the static path
     * of getXmlCode.
     */
    private boolean isDirectAddressExtracted = false;
    // SFC and LL984
    private NodeList sfcNodes = null;
    private NodeList ll984Nodes = null;
    /**
     * Locates the source inside the PLC for dynamic reads. The SFC and LL984 node constructors
     * leave it null.
     */
    private Address address = null;
    private String charsetName = null;
    /*
     * LL984 specifies
     */
    private String etsRTE = null;
    /**
     * Stays "0x0" unless the LL984 node constructor copies the offset from its element.
     */
    private String offset = "0x0";
    /**
     * Created lazily in shortNameIsUsed, and addUsedShortName writes to it without a null check,
     * so shortNameIsUsed must be called first; resetStringForVariableName sets it back to null.
     */
    private Map<String, Boolean> varNamePattern = null;
    // IHM
    // variables utiles pour la recherche d'une variable dans le code source
    // de cette instance de PlcProgram
    private String[] stringForVar = null;
    // les reseaux (networks), graphcets(transitions, actions)
    private Collection networksPlc = new TreeSet<>();
    private Collection<PlcProgram> actionsPlc = new TreeSet<>();
    private Collection<PlcProgram> transitionPlc = new TreeSet<>();

    /**
     * Starts green, and monitoredVariableChanged switches it to red or yellow.
     */
    private Color stateColor = Color.GREEN;
    
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	/**
	 * A task name that is null, empty or "Events" gives the task PlcTask("Events","Events") and a
	 * section under "Events". For example, taskName "MAST" gives PlcTask("MAST","Task") and
	 * PlcSection(sectionId,"MAST"). PlcSection throws if sectionId is null.
	 */
	private PlcProgram(String charsetName, boolean dynamic,
                       PlcProgramContainer ctnr,
                       int numOrder,
                       final String name,
                       final String sectionId,
                       final String taskName,
                       String srcLanguage) {
        this.charsetName = charsetName;
        this.ctnr = ctnr;
        this.name = name;
        this.numOrder = numOrder;
        PlcTask task = null;
        PlcSection section = null;
        if ((taskName != null) && (!"".equals(taskName))
                && (!"Events".equals(taskName))) {
            task = new PlcTask(taskName, "Task");
            section = new PlcSection(sectionId, taskName);
        } else {
            task = new PlcTask("Events", "Events");
            section = new PlcSection(sectionId, "Events");
        }
        this.section = section;
        this.task = task;
        sourceType = srcLanguage;

    }

    /**
     * Constructeur d'une instance de PlcProgram.
     *
     * @param ctnr       objet PlcProgramContainer contenant cette instance.
     * @param name       nom du PlcProgram.
     * @param sectionId  le nom de la section à laquelle appartient ce
     *                   PlcProgram.
     * @param taskName   le nom de la tache à laquelle appartient ce PlcProgram.
     * @param sourceCode le code source associé au PlcProgram.
     */
    public PlcProgram(String charsetName, PlcProgramContainer ctnr,
                      int numOrder, final String name,
                      final String sectionId,
                      final String taskName, String srcLanguage,
                      byte compressionType,
                      String sourceCode,
                      String parentSourceCode, String networkName) {
        this(charsetName, false, ctnr, numOrder, name, sectionId,
                taskName, srcLanguage);

        this.sourceCode = sourceCode;
        this.compressionType = compressionType;
        this.parentSourceCode = parentSourceCode;

        // The network name is kept only for LL984, where getName returns it in place of the
        // generic name "LL984Network".
        if (isLL984()) {
            this.networkName = networkName;
        }
        // A description found in LogicConfManager overrides numOrder and sets the activation
        // condition. Any exception, for instance a missing "numOrder" entry that unboxes null, is
        // logged and leaves the constructor's values in place.
        try {
            Map pg = LogicConfManager
                    .getPlcProgramDesc(ctnr.getName(), taskName,
                            sectionId, name);
            if (pg != null) {
                this.numOrder = ((Integer) pg.get("numOrder")).intValue();
                variableConditionName = ((String) pg.get("activationCondition"));
                String logic = (String) pg.get("logicCondition");
                // For example, "inverse" gives true, while null or any other string gives false.
                conditionIsReverse = (logic != null) && (logic.equals("inverse"));
            }
        } catch (Exception e) {
            Logger.warnToConsole(e.getMessage());
        }

    }

    /*
     * Constructeur sans les networkNames
     * <ul>
     * <li>pour SectionParser</li>
     * <li>pour IEC61131 and LL984 Parsers</li>
     * </ul>
     */
    public PlcProgram(PlcProgramContainer ctnr,
                      int numOrder,
                      final String name,
                      final String sectionId,
                      final String taskName,
                      String srcLanguage,
                      byte compressionType,
                      String sourceCode,
                      String parentSourceCode) {
        // Works like the constructor above, except charsetName stays null and no network name is
        // stored.
        this(null, false, ctnr, numOrder, name, sectionId,
                taskName, srcLanguage);
        this.sourceCode = sourceCode;
        this.compressionType = compressionType;
        this.parentSourceCode = parentSourceCode;
        try {
            Map pg = LogicConfManager
                    .getPlcProgramDesc(ctnr.getName(), taskName,
                            sectionId, name);
            if (pg != null) {
                this.numOrder = ((Integer) pg.get("numOrder")).intValue();
                variableConditionName = ((String) pg.get("activationCondition"));
                String logic = ((String) pg.get("logicCondition"));
                conditionIsReverse = (logic != null) && (logic.equals("inverse"));
            }
        } catch (Exception e) {
            Logger.warnToConsole(e.getMessage());
        }

    }

    // Constructor for Dynamic loading.
    public PlcProgram(PlcProgramContainer ctnr, int numOrder,
                      String taskName, String sectionId, Chart chart) {
        this(chart.getSrcEncoding(), true, ctnr, numOrder,
                chart.getName(), sectionId,
                taskName, chart.getLanguage());
        // No source text is given here, so in dynamic mode getXmlCode later fetches it from the
        // PLC using this address and compression type.
        address = chart.getAddress();
        compressionType = chart.getCompressionType();

    }

    public PlcProgram(PlcProgramContainer ctnr, int numOrder,
                      String taskName, SectionBase sectionBase) {
        this(sectionBase.getSrcEncoding(), true,
                ctnr, numOrder,
                sectionBase.getName(), sectionBase.getSectionName(),
                taskName, sectionBase.getLanguage());
        address = sectionBase.getAddress();
        // An offset address forces the charset "unicode", replacing the encoding declared by the
        // element.
        if (address.getOffsetAddress() != null) {
            charsetName = "unicode";
        }
        // Takes the activation condition from the element rather than from LogicConfManager.
        // "inverse" alone sets the reverse flag.
        variableConditionName = sectionBase.getActivationCondition();
        String logic = sectionBase.getLogicCondition();
        if ((logic != null) && (logic.equals("inverse"))) {
            conditionIsReverse = true;
        } else {
            conditionIsReverse = false;
        }

        compressionType = sectionBase.getCompressionType();
    }


    public PlcProgram(PlcProgramContainer ctnr, int numOrder,
                      LL984Element ll984) {
        this(ll984.getSrcEncoding(), true,
                ctnr,
                numOrder, ll984.getName(), ll984.getSectionName(),
                ll984.getTaskName(), ll984.getLanguage());
        address = ll984.getAddress();
        compressionType = ll984.getCompressionType();
    }

    public PlcProgram(PlcProgramContainer ctnr, int numOrder,
                      SFCElement sfcElt) {
        this(sfcElt.getSrcEncoding(), true, ctnr, numOrder, sfcElt.getName(),
                sfcElt.getSectionName(), sfcElt.getTaskName(), sfcElt.getLanguage());
        address = sfcElt.getAddress();
        compressionType = sfcElt.getCompressionType();
    }

    public PlcProgram(PlcProgramContainer ctnr, int numOrder,
                      String sectionName, String taskName,
                      SFC sfc, NodeList sfcNodes) {
        this(sfc.getSrcEncoding(), true, ctnr, numOrder,
                sfc.getName(), sectionName, taskName, sfc.getLanguage());
        address = null;
        // The content of this SFC is carried by the given node list rather than by a PLC address.
        this.sfcNodes = sfcNodes;
        compressionType = sfc.getCompressionType();
        charsetName = "unicode";
    }

    public String getEtsRTE() {
        return etsRTE;
    }

    public String getOffset() {
        return offset;
    }

    public PlcProgram(PlcProgramContainer ctnr, int numOrder,
                      String sectionName, String taskName, LL984 ll984,
                      NodeList ll984Nodes) {
        this(ll984.getSrcEncoding(), true, ctnr, numOrder,
                ll984.getName(), sectionName, taskName, ll984.getLanguage());
        // mettre a jour les params
        address = null;
        // The LL984-specific fields are copied from the element's public fields.
        etsRTE = ll984.etsRte;
        offset = ll984.offset;
        this.ll984Nodes = ll984Nodes;
        compressionType = ll984.getCompressionType();
        charsetName = "unicode";
    }

    public String getSignature() {
        if ((signature == null) && (ctnr != null)) {
            return ctnr.getSignature();
        }

        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVariableConditionName() {
        return variableConditionName;
    }

    public void addItem(DirectItem it) {
        // Keys are upper-cased so lookups ignore case. For example, "%iw1" and "%IW1" share one
        // entry, and the later put replaces the earlier one.
        directItems.put(it.getAddress().toUpperCase(), it);
    }

    public Collection<DirectItem> getItemList() {
        return directItems.values();
    }

    public DirectItem getItem(String address) {
        // The lookup upper-cases its argument to match the keys stored by addItem.
        return directItems.get(address.toUpperCase());
    }

    public String getParentSourceCode() {
        return parentSourceCode;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isLD() {
        // A null sourceType makes every isXX test return false.
        if ((sourceType != null) && (sourceType.equals("LD"))) {
            return true;
        }
        return false;
    }

    public boolean isLL984() {
        if ((sourceType != null) && (sourceType.equals("LL984"))) {
            return true;
        }
        return false;
    }

    public boolean isST() {
        if ((sourceType != null) && (sourceType.equals("ST"))) {
            return true;
        }
        return false;
    }

    public boolean isIL() {
        if ((sourceType != null) && (sourceType.equals("IL"))) {
            return true;
        }
        return false;
    }

    public boolean isSFC() {
        if ((sourceType != null) && (sourceType.equals("SFC"))) {
            return true;
        }
        return false;
    }

    public boolean isFBD() {
        if ((sourceType != null) && (sourceType.equals("FBD"))) {
            return true;
        }
        return false;
    }

    public PlcProgramContainer getPlcProgramContainer() {
        return ctnr;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void resetSourceCode() {
        // The cache is cleared only in dynamic mode, so the next getXmlCode call fetches from the
        // PLC again.
        if (isDynamic()) {
            sourceCode = "";
        }
    }

    /**
     * There are two paths. In dynamic mode, an empty cache is filled from the PLC. In static mode,
     * the stored text is decoded when it is not plain XML, and its direct addresses are extracted
     * on the first call.
     */
    public String getXmlCode() {
        String buffer = sourceCode;
        if (isDynamic()) {
            // A null or empty sourceCode means the source has not been fetched yet, so a second
            // call reuses the cached text.
            if ((buffer == null) || ("".equals(buffer))) {
                if (PlcProgramPanel.logDetails) {
                    Logger.infoToConsole("Script: load from PLC");
                }
                // recuperer le code source depuis l'automate

                buffer = PlcApiAdaptor.INSTANCE.getSourceCode(address, charsetName,
                        compressionType, sourceType);

                // The fetched text is cached in sourceCode, so it survives until resetSourceCode
                // clears it.
                sourceCode = buffer;
            } else {
                if (PlcProgramPanel.logDetails) {
                    Logger.infoToConsole("Script: load from cache");
                }
            }
        } else {
            if (buffer == null) {
                // A null source is returned at once, before any decoding or address extraction.
                return buffer;
            }
            // Text without an XML prolog is taken to be compressed and encoded. If decoding fails,
            // the raw stored text is used instead.
            if (!buffer.startsWith("<?xml")) {
                try {
                    buffer = ZipUnzipUtils.unzipWithDecode(buffer);
                } catch (Exception e) {
                    buffer = sourceCode;
                }

            }
            if (!isDirectAddressExtracted) {
                // extraire les directAdress
                DirectAdressParser.extractDirectAdress(buffer, this);
                isDirectAddressExtracted = true;
            }

        }
        return buffer;
    }

    public void addUsedShortName(String shortName) {
        varNamePattern.put(shortName, new Boolean(true));
    }

    public boolean shortNameIsUsed(String shortName) {
        // The map is created here on first use, and it must exist before addUsedShortName is
        // called.
        if (varNamePattern == null) {
            varNamePattern = new HashMap<>();
        }
        if (varNamePattern.get(shortName) != null) {
            return true;
        } else {
            return false;
        }
    }

    public String[] getStringForVariableName() {
        // Builds the word tokens of the source by removing XML markup and splitting on whitespace,
        // and caches the result. For example, "<a>x y</a>" becomes "x y" and then ["x","y"].
        if (stringForVar == null) {
            // recuperer le code
            String tmp = getXmlCode();
            // The steps remove, in order: the prolog, opening tags without attributes, the "<name
            // " start of tags with attributes (leaving their attribute text), closing tags, and
            // then any remaining "/>" and ">".
            tmp = tmp.replaceAll("<\\?.*\\?>", "");
            tmp = tmp.replaceAll("<[a-z|A-Z]*>", "");
            tmp = tmp.replaceAll("<[a-z|A-Z]*[ ]", "");
            tmp = tmp.replaceAll("</[a-z|A-Z]*>", "");
            tmp = tmp.replaceAll("/>", "");
            tmp = tmp.replaceAll(">", "");
            // These steps collapse tab runs and blank lines into single newlines before the text
            // is split.
            tmp = tmp.replaceAll("\\s[\\t*]\\s", "\n");
            tmp = tmp.replaceAll("\\t*", "");
            tmp = tmp.replaceAll("\\r\\n\\r\\n", "\n");
            tmp = tmp.replaceAll("\\n\\n", "\n");
            // For ST and IL, semicolons and (* comments *) are also stripped, so they do not
            // stick to variable names.
            if (isST() || isIL()) {
                tmp = tmp.replaceAll(";", "");
                tmp = tmp.replaceAll("\\(\\*.*?\\*\\)", "");
            }
            // executer le split sur le code
            String[] str = tmp.split("\\s");
            Vector v = new Vector(str.length);
            for (int i = 0; i < str.length; i++) {
                if (str[i].length() > 0) {
                    v.add(str[i]);
                }
            }
            v.trimToSize();
            stringForVar = new String[v.size()];
            stringForVar = (String[]) v.toArray(stringForVar);
        }
        return stringForVar;
    }

    public void resetStringForVariableName() {
        // Both caches are cleared so the next call rebuilds the tokens from the current source.
        stringForVar = null;
        varNamePattern = null;
    }

    public PlcTask getTask() {
        return task;
    }

    public String getName() {

    	// LL984 networks all share the generic name "LL984Network", so their network name is shown
    	// instead.
    	if ("LL984Network".equals(this.name))
    		return this.getNetworkName();
        return name;
    }
    
    
    public String getNetworkName() {
        return networkName;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public PlcSection getSection() {
        return section;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Replaces each "*" and each whitespace run with one space. For example, "a\t\tb*c" becomes "a
     * b c". The result is recomputed on every call because cleanCode is a local variable.
     */
    public String _getCodeWithOutSpaceTab() {
        String cleanCode = null;
        if (cleanCode == null) {
            String code = getXmlCode();
            cleanCode = code.replaceAll("\\*|\\s+", " ");
        }

        return cleanCode;
    }

    // gestion des variables
    public void addVariable(IVariable var) {
        // Variables are keyed by display name, so a later variable with the same display name
        // replaces the earlier one.
        variables.put(var.getDisplayName(), var);
    }

    public void addVariables(Collection<IVariable> c) {
        if (c != null) {
            for (IVariable v : c) {
                addVariable(v);
            }
        }
    }

    // Device Items
    public void addItems(Collection<DirectItem> c) {
        if (c != null) {
            for (DirectItem v : c) {
                if (v != null) {
                    addItem(v);
                }
            }
        }
    }

    /**
     * permet de retourner une variable preciser par son nom
     *
     * @param name nom de la variable
     * @return Variable
     */

    public IVariable getVariable(String name) {
        IVariable var;
        // In dynamic mode a new variable is created for the name on every call and the map is not
        // consulted.
        if (isDynamic()) {
            var = Variable.getNewVariable(name);
        } else {
            var = variables.get(name);
        }
        return var;

    }

    /**
     * permet de retourner toutes les variables de programme
     */
    public Collection<IVariable> getVariables() {
        return variables.values();
    }


    /**
     * Gestion des actions.
     *
     * @return Collection des actions en PlcProgram
     */

    public Collection<PlcProgram> getActionsPlcPrograms() {
        return actionsPlc;
    }

    /**
     * Permet d'ajouter une action
     */
    public void addActionsPlcPrograms(PlcProgram action) {
        // The add is ignored when an action already present compares equal under compareTo.
        actionsPlc.add(action);
    }

    /**
     * Gestion des Networks.
     */

    public Collection getNetworksPlcPrograms() {
        return networksPlc;
    }

    public void addNetworksPlcPrograms(PlcProgram network) {
        networksPlc.add(network);
    }


    /**
     * gestion des transitions
     */
    public Collection<PlcProgram> getTransitionsPlcPrograms() {
        return transitionPlc;
    }

    public void addTransitionsPlcPrograms(PlcProgram transition) {
        transitionPlc.add(transition);
    }

    @Override
    public int compareTo(PlcProgram other) {
        // Returns -1 for a null argument. Otherwise it orders by numOrder, then by task (reverse
        // id order), then by section (task name, then id), and then by the displayed name. For
        // example, order 1 against order 3 gives -2.
        int rc = -1;

        if ((other != null) && (other instanceof PlcProgram)) {
            rc = this.getNumOrder() - other.getNumOrder();

            if (rc == 0) {
                rc = this.getTask().compareTo(other.getTask());
                if (rc == 0) {
                    rc = this.getSection().compareTo(other.getSection());
                    if (rc == 0) {
                        rc = this.getName().compareTo(other.getName());
                    }
                }
            }

        }
        return rc;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PlcProgram) {
            // Equality follows compareTo, so two programs are equal exactly when order, task,
            // section and displayed name all match.
            int c = this.compareTo((PlcProgram) o);
            if (c == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Agrees with equals: order, task, section and displayed name.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getNumOrder(), getTask(), getSection(), getName());
    }

    public boolean isConditionManaged() {
        // Counts as managed when the section id is "section" or an activation variable is
        // configured.
        if ((section.getId().equals("section"))
                || (variableConditionName != null)) {
            return true;
        }
        return false;
    }

    public Color getStateColor() {
        return stateColor;
    }

    public int getStateBoxWidth() {
        return 6;
    }

    public int getBoxPosition() {
        return 2;
    }

    public void monitoredVariableChanged(String variable, String newState) {
        // This only reacts when there is a condition variable, the tree holds it as a boolean
        // under its lower-cased name, and its dynamic name with the container prefix matches the
        // notified variable, ignoring case.
        if (variableConditionName != null) {
            Variable var = Variable.getTreeVariable(variableConditionName.toLowerCase());
            if ((var != null) && (var.isBoolean())) {
                if (var.getDynamicName(ctnr.getPlcPrefix())
                        .equalsIgnoreCase(variable)) {
                    Boolean state = FBComputer.getBoolean(newState);
                    if (state != null) {
                        // The colour is green when PlcMathLogic.xand of the state and the
                        // non-reversed flag is true, red otherwise, and yellow when newState does
                        // not parse to a boolean.
                        if (PlcMathLogic.xand(state, !conditionIsReverse)) {
                            stateColor = Color.GREEN;
                        } else {
                            stateColor = Color.RED;
                        }
                    } else {
                        stateColor = Color.yellow;
                    }
                }
            }
        }
    }

    @Override
    public void fireInitNamespaceOk() {
    }

    public NodeList getSfcNodes() {
        return sfcNodes;
    }

    public NodeList getLl984Nodes() {
        return ll984Nodes;
    }

    public boolean isDynamic() {
        // The mode comes from the launcher's global setting, so every instance reports the same
        // value.
        return PlcViewerAppletLauncher.isDynamicMode();
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public byte getCompressionType() {
        return compressionType;
    }

    public String getCharsetName() {
        return charsetName;
    }
}
