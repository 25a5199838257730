package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.variables.VariablesList;

import java.util.Collection;
import java.util.Map;

/**
 * Cette classe contient les différentes PlcProgram. Il contient egalement les
 * Variables.
 */
public class PlcProgramContainer {

    /*
     * Parametres.
     */

    private ProgramMap plcPrograms = null;
    private VariablesList varList = null;
    private VariablesList unsupVarList = null;
    private Map functionBlocks = null;
    private String plcFileName = null;
    // la liste de variables d'automate cree
    private VariablesList plcVarList = null;
    // le prefixe de l'automate
    private String plcPrefix = null;
    // la signature du file
    private String signature = null;
    private String logicConfSource = null;
    private String deviceAddress = null;
    private boolean isLocalHost = false;
    private boolean dynamicMode = false;

    /*
     * Constructeurs
     */

    public PlcProgramContainer(String fileName, String prefix) {
        // A container built this way starts with no programs, variables or function blocks.
        this(fileName, prefix, false);
    }

    public PlcProgramContainer(String fileName, String prefix, boolean isDynamic) {
        this.plcFileName = fileName;
        plcPrefix = prefix;
        dynamicMode = isDynamic;
    }

    public PlcProgramContainer(String name, String prefix,
                               Collection<PlcProgram> c,
                               VariablesList varList,
                               VariablesList unsupVarList, Map fbList) {
        // Passes no map, then builds a fresh ProgramMap from the collection. The collection must
        // not be null.
        this(name, prefix, null, varList, unsupVarList, fbList, false);
        setPlcPrograms(c);
    }

    public PlcProgramContainer(String path, String prefix,
                               ProgramMap map,
                               VariablesList varList,
                               VariablesList unsupVarList, Map fbList,
                               boolean isDynamic) {
        this(path, prefix, isDynamic);
        plcPrograms = map;
        this.varList = varList;
        this.unsupVarList = unsupVarList;
        functionBlocks = fbList;
    }

    /**
     * Retourne le Prefixe.
     */
    public String getPlcPrefix() {
        return plcPrefix;
    }

    /**
     * Retourne le nom du Container. Ce nom correspond au nom du fichier de
     * configuration.
     */
    public String getName() {
        // "Program" is also the name PlcProgram constructors use as the container key in the logic
        // configuration lookup.
        if (plcFileName != null) {
            return plcFileName;
        }
        return "Program";
    }

    /**
     * Retourne le string de la source de la ligne de commande
     * du logicConf correspondant.
     */
    public String getLogicConfSource() {
        return logicConfSource;
    }

    /**
     * Fait il réference au localhost.
     */
    public boolean isLocalHost() {
        // Counts as localhost when the device address is "localhost" or the launcher is in dynamic
        // mode.
        if (!isLocalHost && !isDynamicMode()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Retourne l'adresse du device
     */
    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Fixe l'adresse du device
     */
    public void setDeviceAddress(String adr) {
        // The flag is set only here, ignoring case. A null address gives false.
        isLocalHost = (adr != null) && adr.equalsIgnoreCase("localhost");
        deviceAddress = adr;
    }

    /**
     * Mise à jour du  logicConf source
     */
    public void setLogicConfSource(String logicConfSource) {
        this.logicConfSource = logicConfSource;

    }

    /**
     * Retourne la Signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Mise à jour de la signature
     */
    public void setSignature(String sig) {
        this.signature = sig;

    }

    /**
     * Retourne une collection des PlcProgram.
     */
    public Collection<PlcProgram> getPlcPrograms() {
        return getPlcProgramsMap().getCollection();
    }

    /**
     * Retourne la liste des variables automate
     */
    public VariablesList getVariables() {
        return varList;
    }

    /**
     * Retourne la liste de toutes les variables automate
     * a laquelle toutes les variables du fichier de
     * configuration ont ete supprimées
     */
    public VariablesList getPlcVariables() {
        return plcVarList;
    }

    /**
     * Retourne la liste des Variables non managees.
     */
    public VariablesList getUnsupportedVariables() {
        return unsupVarList;
    }

    /**
     * Mise à jour des PlcPrograms
     */
    public void setPlcPrograms(Collection<PlcProgram> elts) {
        // This replaces any previous programs rather than merging with them. Elements that compare
        // equal collapse according to ProgramMap.
        plcPrograms = new ProgramMap();
        for (PlcProgram plcProgram : elts) {
            plcPrograms.add(plcProgram);
        }
    }

    /**
     * Mise à jour des PlcPrograms au format d'une Map d'ProgramMap
     */
    public void setPlcPrograms(ProgramMap elts) {
        // The map is kept by reference. Null is allowed, because getPlcProgramsMap recreates an
        // empty map on demand.
        this.plcPrograms = elts;
    }

    /**
     * mise à jour des variables non managees.
     */
    public void setUnsupportedVariables(VariablesList vars) {

        this.unsupVarList = vars;
    }

    /**
     * Mise à jour des variables automate.
     */
    public void setVariables(VariablesList vars) {
        this.varList = vars;
    }

    public void setPlcVariables(VariablesList vl) {
        this.plcVarList = vl;
    }

    public Map getFunctionBlocks() {
        return functionBlocks;
    }

    public void setFunctionBlocks(Map fb) {
        functionBlocks = fb;
    }

    /**
     * Retourne si la source est en mode dynamique
     */
    public boolean isDynamicMode() {
        // Reads the launcher's global mode, shared by every container and program. It is not the
        // value stored by setDynamicMode.
        return PlcViewerAppletLauncher.isDynamicMode();
    }

    /**
     * initialisation du mode dynamique
     */
    public void setDynamicMode(boolean dyn) {
        this.dynamicMode = dyn;

    }

    /**
     * This creates the map lazily, so getPlcPrograms never works on a null map.
     */
    public ProgramMap getPlcProgramsMap() {
        if (plcPrograms == null) {
            plcPrograms = new ProgramMap();
        }
        return plcPrograms;
    }

}
