/*
 * An unchecked exception raised when a required XML attribute is absent or unreadable. Only the
 * single-String constructor adds a prefix to the message, and it looks up that prefix in the
 * program resources.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramConsole;
import com.zentevo.services.plc.plcprograms.utils.PlcProgramsResources;

public class MissingMandatoryAttributeException extends RuntimeException {

    public MissingMandatoryAttributeException ()  { }
    public MissingMandatoryAttributeException (String message, Throwable cause) { super(message, cause); }
    public MissingMandatoryAttributeException (String message) { super( getPrefix() + " " + message ); }
    public MissingMandatoryAttributeException (Throwable cause) { super(cause); }
    
    /**
     * The resource key is the fully qualified name of the console class, so the prefix text comes
     * from that entry.
     */
    private static String getPrefix() {
        return PlcProgramsResources.getString( PlcProgramConsole.class.getName() );
    }

}
