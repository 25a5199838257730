/*
 * Keeps one monitoring manager per PLC host and registers program variables and direct addresses
 * for live monitoring over the single shared ThreadSafeCommBean connection. A static host map
 * creates each manager on first request, and its constructor connects to the host straight away.
 * addToNamespaceAndRegister is the main path. It removes duplicate variables, resolves their
 * addresses, gathers direct items and stops communication. It then builds and installs a
 * DynamicNameSpace, checks the application signature, registers the eligible entries through
 * MonitorManager objects and restarts communication. Application stamps are kept in a static field
 * to detect changes, and unRegister tears down a host's monitors and connection.
 */
package com.zentevo.services.plc.plcprograms.comm;

import com.schneider_electric.ws.umas.AppliInfos;
import com.schneiderautomation.dt.DT;
import com.schneiderautomation.namespace.DynamicNameSpace;
import com.schneiderautomation.namespace.VerInfo;
import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.utils.Messages;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.utils.PlcProgramsResources;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * run() is called directly by the constructor on the calling thread, not by starting a new thread.
 */
public class MonitorListenerManager implements Runnable {

    /**
     * Created lazily on the first registration that asks for the data dictionary, then shared by
     * every host.
     */
    private static DataUmasDictionary dataDict = null;
    /**
     * Maps full variable names to listeners; the value its register call returns is what the
     * static register methods return.
     */
    private MonitorListenerHashtable monitorListeners = new MonitorListenerHashtable();
    /**
     * Holds every MonitorManager made by _register until unRegisterAll unregisters and clears
     * them.
     */
    private Collection<MonitorManager> monitors = new ArrayList<MonitorManager>();
    /**
     * Host to manager map; entries are added by getInstance and removed by unRegister.
     */
    private static Map<String, MonitorListenerManager> hostManager = new Hashtable<String, MonitorListenerManager>();

    private String host = null;
    /**
     * findSignatureMismatch treats these three values as matching whatever signature the PLC
     * reports.
     */
    private static final String SIGNATURE_SIMULATION_1 = "STATION:0.0.0/0/0/0/0";
    private static final String SIGNATURE_SIMULATION_2 = "STATION:0.0";
    private static final String SIGNATURE_SIMULATION_3 = "STATION:0";
    /**
     * When true, checkSignature skips the comparison and reports a match (null).
     */
    public static boolean DEBUG = false;
    /**
     * The last composed stamp string; null until the first successful read, so the first read
     * always reports a change.
     */
    private static String previousSign = null;
    /**
     * Non-null marker returned when the signature cannot be compared, so callers treat it as a
     * mismatch.
     */
    private static final String UNKNOWN_SIGN = "<UNKNOWN SIGNATURE>";

    /**
     * Connects at construction through run(), so getInstance blocks until the connect attempt
     * ends. run() only logs a failure, so the instance is still created and cached. A null host
     * leaves the instance unconnected.
     */
    private MonitorListenerManager(String hostLocal) {
        if (hostLocal != null) {
            host = hostLocal;
            run();
        }
    }

    /**
     * Synchronized on the class, so two callers asking for the same new host cannot both construct
     * and connect. A null host is logged and gives null, which callers such as register then
     * dereference.
     */
    private static synchronized MonitorListenerManager getInstance(
            String hostLoc) {
        MonitorListenerManager ret = null;
        if (hostManager == null || hostLoc == null) {
            Logger.errorToConsole("SHOULD NOT BE NULL: hostManager=" + hostManager + ", host" + hostLoc);
        } else {
            ret = hostManager.get(hostLoc);
            if (ret == null) {
                ret = new MonitorListenerManager(hostLoc);
                hostManager.put(hostLoc, ret);
            }
        }
        return ret;
    }

    /**
     * Joins the prefix and item name into the registered name, for example prefix "Prog" and
     * "Speed" give "Prog.Speed". Direct items pass a null prefix and keep their raw address.
     */
    private synchronized static String register(String host, String prefix,
            String itemName, String type, MonitorListener listener, ResynchMonitorListener resynchListener, IVariable var) {
        MonitorListenerManager inst = getInstance(host);
        String fullName = computeFullAdress(prefix, itemName);
        String ret = inst._register(fullName, type, listener, resynchListener, var);

        if (Logger.isDebugActive()) {
            Logger.debugToConsole(new StringBuffer(
                    PlcProgramsResources.getString("register"))
                    .append(" ").append(fullName)
                    .append(", ").append(type).append("=")
                    .append(ret).toString());
        }

        return ret;
    }

    /**
     * Takes the name and type from the variable itself and keeps the variable for the
     * MonitorManager.
     */
    public synchronized static String register(String host, String prefix,
            IVariable var, MonitorListener listener, ResynchMonitorListener resynchListener) {
        return register(host, prefix, var.getName(), var.getType(), listener, resynchListener, var);
    }

    /**
     * Compares the global and program stamps of the application with the previous ones.
     */
    public static boolean hasSignatureChanged(String host) throws Exception {
        boolean ret = false;

        // Classic mode never reports a change and never reads the stamps.
        if (PlcProgramPanel.getInstance().isClassicMode()) {
            return ret;
        }

        try {

            AppliInfos appliInfo = WebService.getAppliInfo();

            // With no stamps returned, previousSign is left untouched and the result stays false.
            if (appliInfo.getStampsNb().intValue() > 0) {
                String sign = "";

                // Stamps A and B give " Global = A prog = B". With one stamp the program part is
                // empty, giving " Global = A prog = ".
                String globalSign = appliInfo.getStamps().elementAt(0).getStampValue();
                sign = sign.concat(" Global = " + globalSign);

                String signProg = appliInfo.getStampsNb().intValue() > 1 ? appliInfo.getStamps().elementAt(1).getStampValue() : "";
                sign = sign.concat(" prog = " + signProg);

                // The whole composed string is compared, so a change in either stamp counts as a
                // change.
                if(previousSign == null || !previousSign.equals(sign)) {
                     ret = true;
                } else {
                  ret = false;
                }

                if (ret) {
                    // On change la signature, on mémorise la nouvelle et on force le mode dyna
                    previousSign = sign;
                    // Dynamic mode makes checkSignature skip the comparison, so later namespace
                    // creation no longer fails on a signature mismatch.
                    PlcViewerAppletLauncher.setDynamicMode();
                }
            }

        } catch (Exception e) {
            // An exception from the web service happens before the comparison, so the method then
            // returns false and previousSign is kept.
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Opens and immediately closes a connection only when none is open; a connect failure reaches
     * the caller as an exception.
     */
    public synchronized static void checkConnection(String host) throws Exception {
        if (!ThreadSafeCommBean.INSTANCE.isConnected()) {
            ThreadSafeCommBean.INSTANCE.connect(host, false);
            ThreadSafeCommBean.INSTANCE.disconnect();
        }
    }

    /**
     * Returns the given signature when registration ran without a signature error. It returns null
     * when the namespace signature check failed and unlocated variables were left out. The
     * listener must not be null because it is notified unconditionally below.
     */
    public synchronized static String addToNamespaceAndRegister(String host, String signature,
            String progName, Collection<IVariable> vars, Collection<DirectItem> directItems,
            MonitorListener listener, ResynchMonitorListener resynchListener, boolean useDataDict) {
        String ret = signature;

        if (Logger.isDebugActive()) {
            Logger.debugToConsole("Start Register All for " + host);
        }

        // Reset before this run queues any new MonitorManager registration.
        MonitorRegistrator.reset();

        // Makes sure the host's manager exists, and so that a connect was attempted, before
        // anything else.
        getInstance(host);

        // nettoyage des doublons
        Map<String, IVariable> regVarMap = new HashMap<String, IVariable>();
        // Keeps the first variable per name, so passed variables win over tree variables with the
        // same name. Names starting with "%" are left out here; direct addresses are handled as
        // direct items.
        Collection<IVariable> existingVars = new ArrayList<IVariable>();
        if (vars != null) {
            for (IVariable v : vars) {
                String name = v.getName();
                if (!name.startsWith("%")) {
                    existingVars.add(v);
                    regVarMap.put(name, v);
                }
            }
        }
        for (IVariable v : Variable.getTreeVariables()) {
            String name = v.getName();
            if (!name.startsWith("%")) {
                if (!regVarMap.containsKey(name)) {
                    existingVars.add(v);
                    regVarMap.put(name, v);
                }
            }
        }
        // The map only served the duplicate check.
        regVarMap.clear();

        // A copy, so the direct alias items added below never change the caller's collection.
        Collection<DirectItem> items = new ArrayList<DirectItem>();
        if (directItems != null) {
            items.addAll(directItems);
        }

        // Without the dictionary, each variable whose address starts with "%" is checked on its
        // own. I/O addresses are skipped unless I/O is supported.
        if (!useDataDict) {
            // Check Unlocated variables
            for (IVariable v : existingVars) {
                String address = v.getAddress();
                if ((address != null) && (address.startsWith("%"))) {
                    // a priori on peut lire dans la datadict n'importe quel type
                    if (!Variable.isIO(address) || PlcProgramPanel.isIOSupported()) {
                        DataUmasDictionary.checkVarItems(address, v.getName(), v);
                    }
                }
            }
        } else {

            if ( PlcProgramPanel.logDetails) {
                Logger.infoToConsole("Refresh info with datadict");
            }
            // Built once and reused by later calls from any host.
            if (dataDict == null) {
                dataDict = new DataUmasDictionary();
            }
            dataDict.refreshVariableInfo(existingVars, true);
            if ( PlcProgramPanel.logDetails) {
                Logger.infoToConsole("Map variable with located");
            }
        }

        // Add DirectAlias
        Iterator<String> itList = Variable.getDirectItemAddresses().iterator();
        // Each variable aliased to a direct address adds its own DirectItem, so one address with
        // two variables adds two items.
        while (itList.hasNext()) {
            String address = itList.next();

            List<?> variables = (List<?>) Variable.getVariablesForDirectItem(address);

            for (int i = 0; i < variables.size(); i++) {
                IVariable v = (IVariable) variables.get(i);
                short nativeType = (short) v.getIdDataType();

                // type 1 : bit, type 25 : timer
                boolean isBit = (nativeType == 1) || (nativeType == 25);

                // Accepts native types 0 through 25. For example, 25 is accepted and flagged as a
                // bit, and 26 is skipped.
                boolean isSupportedItem = nativeType > -1 && nativeType < 26;
                if (isSupportedItem) {
                    items.add(new DirectItem(address, DT.toName(nativeType), isBit));
                }

            }

        }

        if ( PlcProgramPanel.logDetails) {
            Logger.infoToConsole("Stop comm");
        }
        // Communication stays stopped while the namespace is replaced and is restarted below after
        // all registrations, even when the signature check fails.
        ThreadSafeCommBean.INSTANCE.stop();
        // Create Namespace
        String plcSign = initNameSpace(host, signature, progName, existingVars, items, useDataDict);

        // In ignore-signature mode a mismatch is only logged and then cleared. Registration then
        // continues as if the signatures matched.
        if ((plcSign != null) && (PlcProgramPanel.isSignatureIgnored())) {
            if (Logger.isErrorActive()) {
                Logger.errorToConsole(new StringBuffer(Messages.getString(
                        MonitorListenerManager.class, "create_namespace_failed"))
                        .append(" ").append(progName)
                        .append(" ").append(Messages.getString(
                        MonitorListenerManager.class, "with_signature")).append(" ").append(signature)
                        .append(" <> ").append(plcSign).toString());
                Logger.errorToConsole("[EXPERT MODE] Check signature failed but ignored");
                Logger.errorToConsole("[EXPERT MODE] Warning, program's content may be wrong");
            }
            plcSign = null;
        }

        // Stays true only when a mismatch remains. In that case unlocated variables are skipped,
        // but direct items are still registered.
        boolean registerError = true;
        if (plcSign == null) {
            // pas d'erreur lors de l'enregistrement

            registerError = false;
            if ( PlcProgramPanel.logDetails) {
                Logger.infoToConsole("Start register Unlocated");
            }
            for (IVariable v : existingVars) {

                // Located variables are skipped here because they reach monitoring through the
                // direct items. Unsupported I/O, unsupported and bad items are skipped as well.
                if ((v.isIO() && !PlcProgramPanel.isIOSupported()) || !v.isSupportedItem() || v.isBadItem()
                        || v.isLocatedItem()) {
                    if ( PlcProgramPanel.logDetails) {
                        Logger.warnToConsole("Variable not registered: @, id, name("
                                + v.getAddress() + "," + v.getSymbolID() + ","
                                + v.getName() + ")");
                    }
                } else {
                    // var enregistree
                    register(host, progName, v, listener, resynchListener);
                }
            }
        } else {
            PlcLog.err_println("unable to create name space for " + progName
                    + " with signature " + signature);
            PlcLog.err_println("The plc signature is " + plcSign);
            if (Logger.isErrorActive()) {
                Logger.errorToConsole(new StringBuffer(Messages.getString(
                        MonitorListenerManager.class, "create_namespace_failed"))
                        .append(" ").append(progName)
                        .append(" ").append(Messages.getString(
                        MonitorListenerManager.class, "with_signature")).append(" ").append(signature)
                        .append(" <> ").append(plcSign).toString());
                Logger.warnToConsole("Only LOCATED variable should be animated");
            }

        }

        // Register direct item
        if ( PlcProgramPanel.logDetails) {
            Logger.infoToConsole("Register LOCATED variable");
        }

        // Null prefix, so the address itself is the registered name. Each failure is logged and
        // skipped so the remaining items still register.
        for (DirectItem item : items) {
            try {
                register(host, null, item.getAddress(), item.getDataType(), listener, resynchListener, null);
            } catch (Exception e) {
                Logger.debugToConsole(e.getMessage());
            }
        }

        // Send positive message to know program is open
        listener.fireInitNamespaceOk();

        if ( PlcProgramPanel.logDetails) {
            Logger.infoToConsole("Start com");
        }
        ThreadSafeCommBean.INSTANCE.start();
        if (Logger.isDebugActive()) {
            Logger.debugToConsole("End Register All for " + host);
        }
        // The signature is kept as the return value only when the check passed.
        if (registerError) {
            ret = null;
        }
        // Records the current stamps in previousSign, so later checks compare against the state at
        // registration time; its errors are ignored.
        try {
            hasSignatureChanged(host);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * A null or empty prefix returns the item name unchanged. A prefix already ending in "." is
     * not given a second one: "Prog." with "X" gives "Prog.X".
     */
    private static String computeFullAdress(String prefix, String itemName) {
        String fullName = itemName;

        if (prefix != null && !"".equals(prefix)) {
            if (prefix.endsWith(".")) {
                fullName = new StringBuffer(prefix).append(itemName).toString();
            } else {
                fullName = new StringBuffer(prefix)
                        .append(".").append(itemName).toString();
            }
        }

        return fullName;
    }

    /**
     * Any Throwable while building the namespace is logged and does not stop the signature check.
     * The method returns null when the signature matches; otherwise it returns the PLC's signature
     * or the unknown marker.
     */
    private static synchronized String initNameSpace(String host,
            String signature, String prefix, Collection<IVariable> vars, Collection<DirectItem> itemList, boolean useDataDict) {
        if (Logger.isInfoActive()) {
            Logger.infoToConsole(Messages.getString(MonitorListenerManager.class, "try_to_register")
                    .replaceFirst("%", vars.size() + " (Unlocated) "));
            Logger.infoToConsole(Messages.getString(MonitorListenerManager.class, "try_to_register")
                    .replaceFirst("%", itemList.size() + " (Located) "));
        }
        MonitorListenerManager inst = getInstance(host);

        // attendre si le thread en parallele est toujours en cours

        try {
            // Polls every 10 ms with no timeout until the parallel registrator is done; an
            // interrupt ends the wait and the build goes ahead.
            while (!MonitorRegistrator.getSingleton().hasFinished()) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            inst._initNameSpace(signature, prefix, vars, itemList, useDataDict);
            if (Logger.isInfoActive()) {
                Logger.infoToConsole(Messages.getString(MonitorListenerManager.class, "register_ok"));
            }

        } catch (Throwable ex) {
            if (Logger.isErrorActive()) {
                Logger.errorToConsole(Messages.getString(MonitorListenerManager.class, "register_not_ok") + " : " + ex);
            }
        }
        if (Logger.isDebugActive()) {
            Logger.debugToConsole("End initNameSpace "
                    + host);
        }

        return inst.checkSignature(signature);
    }

    /**
     * Builds a new namespace on each call and installs it at the end, replacing the previous one
     * for the shared connection.
     */
    private void _initNameSpace(String signature, String progName, Collection<IVariable> vars, Collection<DirectItem> directItems, boolean useDataDict) {
        DynamicNameSpace ns = new DynamicNameSpace();
        int type;

        Iterator<IVariable> it = vars.iterator();
        IVariable var;
        String vartype;
        while (it.hasNext()) {
            var = it.next();

            vartype = MonitorUtils.convertType(var);

            type = var.getIdDataType();

            try {
                // A numeric type string from convertType overrides idDataType, for example "5"
                // gives 5. A non-numeric string throws here and keeps idDataType.
                type = Integer.parseInt(vartype);
            } catch (Exception ex) {
            }

            // Unlike the later registration filter, this one also requires dictionary
            // initialisation.
            boolean isSupportedItem = var.isDatadictInit() && (!var.isIO() || PlcProgramPanel.isIOSupported())
                    && !var.isBadItem()
                    && var.isSupportedItem();
            if (isSupportedItem) {
                String fullName = var.getDynamicName(progName);
                ns.addVar(fullName, var.getAddress(), var.getSymbolID(), var.getOffset(), type, var.getVariableType(),
                        var.getSymbolType(), var.isReadOnly());
                if (Logger.isDebugActive()) {
                    Logger.infoToConsole("OK for adding into namespace [" + var.getName() + "], fullname=" + fullName
                            + ", block=" + var.getSymbolID()
                            + ", type=" + var.getType()
                            + ", offset=" + var.getOffset()
                            + ", adress=" + var.getAddress()
                            + ", idDataType=" + type);
                }
            } else {
                // Reasons are checked in order: I/O, bad, then not supported. A variable rejected
                // only because its dictionary data is not initialised keeps the unknown reason.
                String msgEnd = "(unknown reason)";

                if (var.isIO()) {
                    msgEnd = "(I/O variable)";
                } else if (var.isBadItem()) {
                    msgEnd = "(BAD Item)";
                } else if (!var.isSupportedItem()) {
                    msgEnd = "(Not Supported)";
                }

                if ( PlcProgramPanel.logDetails) {
                    Logger.warnToConsole("KO for adding into namespace "
                            + msgEnd + " ["
                            + var.getName() + "] block=" + var.getSymbolID() + ", type=" + var.getType() + ", offset=" + var.getOffset() + ", adress=" + var.getAddress() + ", idDataType=" + type);
                }
            }
        }

        // Add Direct Item
        Iterator<DirectItem> itList = directItems.iterator();
        DirectItem item;
        while (itList.hasNext()) {
            item = itList.next();
            // Null entries are skipped rather than added.
            if (item != null) {
                ns.addRegisterItem(item.getAddress());
                if (Logger.isDebugActive() || PlcProgramPanel.logDetails) {
                    Logger.infoToConsole("OK for adding into namespace Direct Item : @=" + item);
                }
            }
        }

        // Installed only after every variable and item has been added.
        ThreadSafeCommBean.INSTANCE.setNameSpace(ns);
    }

    /**
     * Each call creates a new MonitorManager and records it in monitors. mgr.register() queues the
     * registration for the parallel registrator thread.
     */
    private synchronized String _register(String fullName, String type,
            MonitorListener listener, ResynchMonitorListener resynchListener, IVariable var) {

        MonitorManager mgr = null;

        if (mgr == null) {
            mgr = new MonitorManager(type, fullName, listener, resynchListener, var);
            monitors.add(mgr);
            // ajoute la demande de registration d'une variable par le thread en parallele
            mgr.register();

        } else {
            mgr.updateListeners();
        }

        return monitorListeners.register(fullName, listener);
    }

    /**
     * getInstance creates, and so connects, a manager when none exists for the host yet. A null
     * host only logs an error.
     */
    public static void unRegisterAll(String host) {
        if (Logger.isDebugActive()) {
            Logger.debugToConsole("Start Unregister All for " + host);
        }

        if (getInstance(host) != null) {
            getInstance(host).unRegisterAll();
        }
        if (Logger.isDebugActive()) {
            Logger.debugToConsole("End Unregister All for "
                    + host);
        }
    }

    /**
     * The listener table is cleared first, then each monitor is unregistered and the list emptied
     * while its lock is held.
     */
    public synchronized void unRegisterAll() {
        monitorListeners.unregisterAll();
        synchronized (monitors) {
            Iterator<MonitorManager> it = monitors.iterator();
            MonitorManager mgr;
            while (it.hasNext()) {
                mgr = it.next();
                mgr.unregister();
            }
            monitors.clear();
        }
    }

    /**
     * Determine if the unity connection is Ok with the given signature
     *
     * @param sign
     * @return the signature of the unity application or null
     */
    public String checkSignature(String sign) {
        // Starts as the unknown marker, so an exception during the lookup is reported as a
        // mismatch.
        String ret = UNKNOWN_SIGN;
        try {
            // In debug or dynamic mode the check is skipped and treated as a match.
            if (!DEBUG && !PlcViewerAppletLauncher.isDynamicMode() ) {
                ret = findSignatureMismatch(sign, ThreadSafeCommBean.INSTANCE.getProgramInfo());
                // Si la signature du programme ne correspond pas, on verifie celle des Firmwares
                if (ret != null) {
                    // When the program info differs, the firmware version decides. A firmware
                    // match makes the result null, and a firmware mismatch returns that version.
                    ret= findSignatureMismatch(sign, ThreadSafeCommBean.INSTANCE.getVersionInfo());
                }
            } else {
                ret = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Renders VerInfo as a string to compare it. Null info gives the unknown marker, a mismatch
     * gives the PLC's value, and a match or simulation signature gives null.
     */
    private String findSignatureMismatch(String sign, VerInfo vi) {
        if (vi != null) {
            String currentSign = "" + vi;
            if (!sign.equals(currentSign) && !sign.equals(SIGNATURE_SIMULATION_1) && !sign.equals(SIGNATURE_SIMULATION_2) && !sign.equals(SIGNATURE_SIMULATION_3)) {
                return currentSign;
            }
        } else {
            return UNKNOWN_SIGN;
        }
        return null;
    }

    /**
     * Connects the shared bean to this host. A target that is not Unity is logged as an error but
     * the connection is kept. Failures are printed and logged, never thrown.
     */
    public void run() {
        try {
            if (Logger.isInfoActive()) {
                Logger.infoToConsole(new StringBuffer(Messages.getString(getClass(), "try_to_connect"))
                        .append(" ").append(host).toString());
            }

            ThreadSafeCommBean.INSTANCE.connect(host, false);
            if (ThreadSafeCommBean.INSTANCE.isUnity()) {
                if (Logger.isInfoActive()) {
                    Logger.infoToConsole(new StringBuffer(Messages.getString(getClass(), "connect_ok"))
                            .append(" ").append(host).toString());
                }
            } else {
                Logger.errorToConsole(new StringBuffer(Messages.getString(getClass(), "is_not_unity"))
                        .append(" ").append(host).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.isErrorActive()) {
                if (Logger.isDebugActive()) {
                    Logger.errorToConsole(new StringBuffer("connect_failed")
                            .append(" ").append(host)
                            .append(" => ").append(e.getClass())
                            .append(" : ").append(e.getMessage()).toString());
                } else {
                    Logger.errorToConsole(new StringBuffer("connect_failed")
                            .append(" ").append(host)
                            .append(" => ").append("access denied.").toString());
                }
            }
        }
    }

    /**
     * Exceptions are logged under the disconnect_failed key and not passed on.
     */
    public void suspend() {

        try {
            ThreadSafeCommBean.INSTANCE.suspend();
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.isErrorActive()) {
                Logger.errorToConsole(new StringBuffer("disconnect_failed")
                        .append(" ")
                        .append(" => ").append(e.getClass())
                        .append(" : ").append(e.getMessage())
                        .toString());
            }
        }
    }

    /**
     * Errors are reported exactly as in suspend and are not passed on.
     */
    public void resume() {

        try {
            ThreadSafeCommBean.INSTANCE.resume();
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.isErrorActive()) {
                Logger.errorToConsole(new StringBuffer("disconnect_failed")
                        .append(" ")
                        .append(" => ").append(e.getClass())
                        .append(" : ").append(e.getMessage())
                        .toString());
            }
        }
    }

    /**
     * The registrator is reset before disconnecting, so no queued registration runs against the
     * closed connection.
     */
    public void stop() {

        try {
            MonitorRegistrator.reset();
            // stop the thread that communicates with unity
            // disconnect
            ThreadSafeCommBean.INSTANCE.suspendAndDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.isErrorActive()) {
                Logger.errorToConsole(new StringBuffer("disconnect_failed")
                        .append(" ")
                        .append(" => ").append(e.getClass())
                        .append(" : ").append(e.getMessage())
                        .toString());
            }
        }
    }

    /**
     * Unregisters everything first, which creates a manager if none exists, then removes the host
     * from the map and stops it. A null host runs only that first step.
     */
    public static void unRegister(String host) {

        unRegisterAll(host);

        if (host != null) {

            MonitorListenerManager mgr = hostManager.get(host);

            hostManager.remove(host);

            if (mgr != null) {
                mgr.stop();
            }
        }

    }
}
