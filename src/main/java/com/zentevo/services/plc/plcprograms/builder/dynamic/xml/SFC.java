package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import org.w3c.dom.Node;

/**
 * Xmlbean representation of an SFC program
 */
public class SFC extends BaseElement {

  /**
   * Element names of an SFC program and its subsections. The SFC parser matches node names against
   * the same literal strings.
   */
  public final static String           NAME                  = "SFC";                 // Name
  public final static String           SS_CHART              = "Chart";               // Sub Section (chart)
  public final static String           SS_ACTIONS            = "Actions";             // Sub Section (Actions)
  public final static String           SS_TRANSITIONS        = "Transitions";         // Sub Section (Transitions)
  public final static String           SS_UNUSED_MACROS      = "UnusedMacros";        // Sub Section (UnusedMacros)



	/**
	 * Only the common attributes from BaseElement are read.
	 */
	SFC(Node node) {
		super(node);
	}
	

}
