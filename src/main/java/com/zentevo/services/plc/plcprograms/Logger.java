/*
 * Sends messages at six levels to one shared static console, and asks the console's own filter
 * before each write. Each level method passes to logToConsole. When _debug is set, that method
 * adds an [HH:MM:SS] time prefix, with milliseconds when PlcProgramPanel.logDetails is true. It
 * then calls the console method for that level. Until setConsole is called, messages go to
 * standard output, and every is...Active check returns false.
 */
package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramConsole;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;

import java.util.Calendar;
import java.util.Date;

/**
 * Classe statique pour loguer des messages dans la console.
 * Niveaux : 0 fatal, 1 error, 2 warn, 3 info, 4 debug, 5 debug_rt.
 */
public class Logger {

    /**
     * Static and shared by all callers. It stays null until setConsole is called, and logToConsole
     * then writes to System.out instead.
     */
    private static PlcProgramConsole console = null;
    /**
     * When true, logToConsole puts the time of day in front of every message that the console
     * accepts.
     */
    public static boolean _debug = false;

    public static void setConsole(PlcProgramConsole console) {
        Logger.console = console;
    }

    public static void infoToConsole(String message) {
        logToConsole(message, PlcProgramConsole.LEVEL_INFO);
    }

    public static void errorToConsole(String message) {
        logToConsole(message, PlcProgramConsole.LEVEL_ERROR);
    }
    public static void warnToConsole(String message) {
        logToConsole(message, PlcProgramConsole.LEVEL_WARN);
    }
    public static void fatalToConsole(String message) {
        logToConsole(message, PlcProgramConsole.LEVEL_FATAL);
    }
    public static void debugToConsole(String message) {
        logToConsole(message, PlcProgramConsole.LEVEL_DEBUG);
    }

    public static void debugRtToConsole(String message) {
        logToConsole(message, PlcProgramConsole.LEVEL_DEBUG_RT);
    }

    /**
     * True only when a console is set and its filter accepts the debug level. With no console it
     * is false, even though logToConsole would still print to standard output.
     */
    public static boolean isDebugActive() {
        if (console == null || !console.hasToLog(PlcProgramConsole.LEVEL_DEBUG))
             return false;
        return true;
    }

    public static boolean isDebugRtActive() {
        if (console == null || !console.hasToLog(PlcProgramConsole.LEVEL_DEBUG_RT))
            return false;
        return true;
    }

    public static boolean isInfoActive() {
        if (console == null || !console.hasToLog(PlcProgramConsole.LEVEL_INFO))
            return false;
        return true;
    }

    public static boolean isErrorActive() {
        if (console == null || !console.hasToLog(PlcProgramConsole.LEVEL_ERROR))
            return false;
        return true;
    }

    public static boolean isWarnActive() {
        if (console == null || !console.hasToLog(PlcProgramConsole.LEVEL_WARN))
            return false;
        return true;
    }

    /**
     * A level the console rejects is dropped without notice. With no console, the message is
     * printed whatever its level.
     */
    public static void logToConsole(String message, int level) {
        if (console != null) {
            if (console.hasToLog(level)) {
              Date date = new Date();
              if (_debug) {
                 Calendar c = Calendar.getInstance();
                 c.setTime(date);
                 int hours   = c.get(Calendar.HOUR_OF_DAY);
                 int mins    = c.get(Calendar.MINUTE);
                 int seconds = c.get(Calendar.SECOND);
                 int millies = c.get(Calendar.MILLISECOND);
                 // Hours, minutes and seconds are each padded to two digits. For example, 9 h 5
                 // min 3 s gives "[09:05:03".
                 StringBuffer buff = new StringBuffer().append("[")
                          .append((hours > 9) ? new StringBuilder().append(hours).toString()
                                  : new StringBuilder().append("0").append(hours).toString()).append(":")
                           .append((mins > 9) ? new StringBuilder().append(mins).toString()
                                  : new StringBuilder().append("0").append(mins).toString()).append(":")
                           .append((seconds > 9) ? new StringBuilder().append(seconds).toString()
                                  : new StringBuilder().append("0").append(seconds).toString());
                 // Milliseconds are padded to three digits: 7 gives "007", 42 gives "042", and 123
                 // stays "123".
                 if ( PlcProgramPanel.logDetails )
                     buff.append(".")
                     .append((millies > 9) ? ((millies < 100) ? new StringBuilder().append("0").append(millies).toString()
                                                              : new StringBuilder().append(millies).toString())
                                          : new StringBuilder().append("00").append(millies).toString());

                 buff.append("] ").append(message);
                 message = buff.toString();
              }
              // A level that passes hasToLog but matches no case is still shown, as a fatal
              // message that names the level.
              switch (level) {
                case PlcProgramConsole.LEVEL_DEBUG_RT: console.debug_rt(message);
                break;
                case PlcProgramConsole.LEVEL_DEBUG: console.debug(message);
                break;
                case PlcProgramConsole.LEVEL_INFO: console.info(message);
                break;
                case PlcProgramConsole.LEVEL_WARN: console.warn(message);
                break;
                case PlcProgramConsole.LEVEL_ERROR: console.error(message);
                break;
                case PlcProgramConsole.LEVEL_FATAL: console.fatal(message);
                break;
                default: console.fatal(new StringBuilder().append(level).append(" is a Bad level to log ").append(message).toString());
                break;
              }
            }
        }
        else {
          // getPrefixedMessage is static, so this path works with no console instance. The
          // prefixed message is printed on a new, tab-indented line.
          System.out.println(new StringBuilder().append("No Console : \n\t").append(PlcProgramConsole.getPrefixedMessage(message, level)).toString());
        }
    }
}
