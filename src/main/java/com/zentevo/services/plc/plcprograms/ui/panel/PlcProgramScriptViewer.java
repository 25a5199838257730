/*
 * Shows the source of a text-language PLC program (IL, ST or any unrecognised type) in a
 * syntax-coloured text pane, and live-monitors only the variables and direct addresses whose text
 * is visible on screen. setText loads the script, resets the keyword colouring and arms two flags,
 * needPaintBeforeRegister and hasRegistered. With those flags set, the first paint only records
 * the clip, and a later paint calls register. register collects the names whose bounds intersect
 * that clip and registers them with MonitorListenerManager. Values then arrive through
 * monitoredVariableChanged, which recolours each token by type and value and attaches tooltips to
 * every on-screen rectangle of the name.
 */
package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.FBComputer;
import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.comm.MonitorListener;
import com.zentevo.services.plc.plcprograms.comm.MonitorListenerManager;
import com.zentevo.services.plc.plcprograms.comm.MonitorUtils;
import com.zentevo.services.plc.plcprograms.comm.ResynchMonitorListener;
import com.zentevo.services.plc.plcprograms.parser.ProgramSourceParser;
import com.zentevo.services.plc.plcprograms.ui.PlcProgramTooltipMgr;
import com.zentevo.services.plc.plcprograms.ui.RectangleComparable;
import com.zentevo.services.plc.plcprograms.ui.edit.TextPaneSyntaxColoring;
import com.zentevo.services.plc.plcprograms.variables.DirectItem;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

class PlcProgramScriptViewer extends PlcProgramViewer implements MonitorListener, ResynchMonitorListener {
	private String host = null;
	
	private PlcProgram program = null; 

    /**
     * Panel plasant les commentaires en fonction des items
     **/
    private PlcProgramTooltipMgr tooltipMgr = null;
    
    private TextPaneSyntaxColoring textViewer = null;

    private boolean needSynch=false;
    
    private PlcProgramPanel panel=null;
    
    @Override
	public boolean isMonitorable() {
		// All four conditions must hold, including the base monitored flag. Once
		// setMonitored(false) runs, the viewer stays non-monitorable until some caller sets
		// monitored back to true.
		if (host!=null && program!=null && program.getPlcProgramContainer().isLocalHost() && super.isMonitored()) {
    		return true;
    	}
    	return false;
	}

	private PlcProgramScriptViewer() {
    	
    }
	
    public PlcProgramScriptViewer(String host, PlcProgramPanel panel) {
    	this();    	
    	this.host=host;
    	this.panel = panel;
    	
    	textViewer = new TextPaneSyntaxColoring(host);
    	
    	tooltipMgr = new PlcProgramTooltipMgr(this);
        addMouseListener(tooltipMgr);
        addMouseMotionListener(tooltipMgr);
    	
        // Build layout
		setLayout(new BorderLayout());
		
        // Add the text content
        add(textViewer, BorderLayout.CENTER);    	
    }
    
    /**
     * Returns the first variable, in collection order, whose name starts with key, ignoring case.
     * If none matches, it drops the last dotted segment and retries. For example, "Motor.Speed.3"
     * is tried, then "Motor.Speed", then "Motor". It gives null once no dot remains past index 0.
     */
    private Variable iterateVars(Collection vars, String key) {
    	for (Iterator iVar = vars.iterator(); iVar.hasNext();) {
    		Variable var = (Variable) iVar.next();
			if (var.getName().toLowerCase().startsWith(key.toLowerCase())) {
				return var;
			}
		}
    	int i = key.lastIndexOf('.');
    	if (i>0) {
    		return iterateVars(vars, key.substring(0, i));
    	}
    	return null;
    }
    
    /**
     * Uses the same trimming as iterateVars, but looks up on-screen rectangles in the text pane
     * instead of variables.
     */
    private List findBounds(String key) {
    	List bounds = textViewer.getBounds(key);
    	if (bounds!=null) {
    		return bounds; 
    	} else {
    		int i = key.lastIndexOf('.');
    		if (i>0) {
    			return findBounds(key.substring(0, i));
    		}
    		return null;
    	}
    }

    /**
     * Reads the clip recorded by paint. Results are keyed by address in a TreeMap, so an address
     * listed twice is kept once and the values come back sorted by address.
     */
    private Collection<DirectItem> _getVisibleDirectItems() {
    	Map visibleDirectItems = new TreeMap();
    	
    	// recuperation de la liste des items à monitorer
    	Collection allItemsNames;
    	// For dynamic programs, the candidates come from the names the text pane found in the
    	// script, not from the program's stored item list.
    	if (program.isDynamic()) {
    		allItemsNames = textViewer.getAllItemsNames();   		
    	} else {
    		allItemsNames = program.getItemList();
    	}
    	
    	// Parcours la liste des items
    	for (Iterator iItem = allItemsNames.iterator(); iItem.hasNext();) {
			DirectItem item = (DirectItem) iItem.next();
			if (item!=null && !visibleDirectItems.containsKey(item.getAddress())) {
				List bounds = findBoundForExtractedBit(item.getAddress());
				// Lorsque des bounds sont trouve, on verifie que l'un d'entre eux sont 
				// visibles à l'ecran.
				if (bounds!=null) {
					for (Iterator iBound = bounds.iterator(); iBound.hasNext();) {
						RectangleComparable bound = (RectangleComparable) iBound.next();
						// An item is kept if any one of its occurrences intersects the clip. A
						// second intersecting occurrence only overwrites the same map entry.
						if (clip.intersects(bound)) {
							visibleDirectItems.put(item.getAddress(), item);
						}									
					}
				}
			}
		}
    	
    	return visibleDirectItems.values();
    }
    
    /**
     * Used when an address never appears in the text as written. It tries address.0 through
     * address.63 and returns the bounds of the first bit form found. For example, "%MW10" absent
     * but "%MW10.3" present yields the bounds of "%MW10.3". It returns null if no bit form is
     * found either.
     */
    private List findBoundForExtractedBit(String address) {
    	List bounds = findBounds(address);
    	if (bounds == null) {
    		// essaie les extractions en bit de l'item
    		for (int i = 0; i < 64; i++) {
    			final StringBuffer bitNameBuf = new StringBuffer(address);
    			bitNameBuf.append(".").append(i);
    			bounds = findBounds(bitNameBuf.toString());
    			if (bounds != null) {
    				return bounds;
    			}
    		}
    		return bounds;
    	}
    	return bounds;
    }
    
    /**
     * Returns an empty collection while no clip has been recorded yet. Names that the program
     * knows as direct items are skipped here because _getVisibleDirectItems handles them.
     */
    private Collection<IVariable> _getVisibleVariable() {
    	Map vars = new TreeMap();
    	
    	if (clip != null) {
    		for (Iterator iVar = textViewer.visibleTokens.getVars().keySet().iterator(); iVar.hasNext();) {
    			String varName = (String) iVar.next();
    			if (program.getItem(varName) == null && !vars.containsKey(varName)) {
    				List bounds = textViewer.getBounds(varName);
    				if (bounds != null) {
    					for (Iterator iBound = bounds.iterator(); iBound.hasNext();) {
    						RectangleComparable bound = (RectangleComparable) iBound.next();
    						if (clip.intersects(bound)) {
    							Variable var;
    							// Dynamic programs create a variable directly from the token name.
    							// Static programs resolve the name with the prefix and segment
    							// matching of iterateVars.
    							if (program.isDynamic()) {
    								var = Variable.getNewVariable(varName);
    							} else {
    								var = iterateVars(program.getVariables(), varName);
    							}
    							if (var != null) {
    								vars.put(varName, var);
    								continue;
    							}
    							Logger.errorToConsole("ERROR: variable " + varName + " is unknown!");
    						}
    					}
    				}
    			}
    		}
    	}
	   	
	    return vars.values();
    }
    
    /**
     * Runs from paint, after the clip is known. It registers both visible collections in one call,
     * passing this viewer as both the value listener and the resynchronisation listener.
     */
    private void register() {
	    // déterminer la liste des items/variables visibles sur l'écran
    	
    	if (isMonitorable()) {
		    Collection visibleVariables = _getVisibleVariable();
		    Collection visibleDirectItems = _getVisibleDirectItems();
		   
		    // envoyer le signale au service SW
		    String idSignature = MonitorListenerManager.addToNamespaceAndRegister(host, program.getSignature(), 
		    		program.getPlcProgramContainer().getPlcPrefix(), visibleVariables, visibleDirectItems, this, this, program.isDynamic());
		   
		    // Dynamic programs accumulate every registered name, so the program's lists grow as
		    // the user scrolls to new text.
		    if (program.isDynamic()) {
		    	program.addVariables(visibleVariables);
		    	program.addItems(visibleDirectItems);
		    }
		    
		    boolean monitored = true;
		    // A null id counts as failure only when the program already held a signature. On a
		    // first registration, the returned id is stored even if it is null, and monitoring
		    // turns on.
		    if (idSignature==null && program.getSignature()!=null) {
		    	monitored = false;
		    } else {
			    // sauvegarder la signature
			    program.setSignature(idSignature);		    	
		    }
		    setMonitored(monitored);
    	} else {
    		setMonitored(false);
    	}
    }
    
    /**
     * Keywords are rebuilt before unregistering. Because the rebuild adds neutral colours only
     * while monitored, this wipes any value colouring currently shown.
     */
    private void unregister() {
    	// desenregistrer le listener si pas valide
    	initVariableAndItemKeyWords(); // pour effacer les variables
    	
    	if (isMonitorable()) {
    		MonitorListenerManager.unRegisterAll(host);
    	} 
    }
    
    private void initVariableAndItemKeyWords() {
    	if (program!=null) {
    		initVariableAndItemKeyWords(program.getVariables(), program.getItemList());   
    	}
    }
    
    /**
     * False means a registration is pending and will be done by a later paint. True blocks paint
     * from registering.
     */
    private volatile boolean hasRegistered=true;
    /**
     * True makes the next paint only capture the clip and clear this flag, so registration waits
     * for a clip taken after the content or scroll change.
     */
    private volatile boolean needPaintBeforeRegister = false;
    
    /**
     * Every name gets neutral token type 2, and only while the viewer is monitorable and
     * monitored. Values later recolour the names through setKeyword.
     */
    public void initVariableAndItemKeyWords(Collection variables, Collection<DirectItem> visibleDirectItems) {
    	textViewer.resetKeyWords();
    	if (isMonitorable() && isMonitored()) {
	    	for (Iterator iVar = variables.iterator(); iVar.hasNext();) {
	    		Variable var = (Variable)iVar.next();
	    		
	    		if (var.isBadItem()) {
	    			continue;
	    		}
	    		
				final String displayName = var.getDisplayName();
	    		String variableName = displayName;
				
	    		// On detecte l'ouverture de l'extraction
	    		int extractionPosition = variableName.indexOf("[");
	    		// On verifie qu'il n'y a pas d'extraction en bit
	    		int extractedBitPos = MonitorUtils.getExtractedBitPos(variableName);
	    		// The name is cut at whichever comes first, the '[' or the bit-extraction
	    		// position. When there is no '[', the bit position is used, and it may be -1. For
	    		// example, "Arr[2]" adds the keyword "Arr" as well as "Arr[2]".
	    		if ((extractedBitPos != -1 && extractionPosition != -1 && extractedBitPos < extractionPosition) || extractionPosition == -1) {
	    			extractionPosition = extractedBitPos;
	    		}
	    		// On coupe le nom s'il necessaire pour enlever l'extraction
	    		if (extractionPosition != -1) {
	    			variableName = variableName.substring(0, extractionPosition);
	    			textViewer.addKeyWord(variableName, (byte) 2);
	    		}
	    		textViewer.addKeyWord(displayName, (byte) 2);
	    		
	    		// Gestion du cas de l'extraction en bit
	    		if (!var.isBoolean() && extractedBitPos >= 0) {
	    			addKeywordForExtractedBit(displayName, (byte) 2);
	    		}	    		
			}
	    	
	    	for (DirectItem item : visibleDirectItems ) {
				textViewer.addKeyWord(item.getAddress(), (byte) 2);	
			}
    	}   	
    }

    private void addKeywordForExtractedBit(String variableName, byte tokenType) {
    	for (int i = 0; i < 64; i++) {
    		final StringBuffer bitVarNameBuf = new StringBuffer(variableName);
			bitVarNameBuf.append(".").append(i);
			textViewer.addKeyWord(bitVarNameBuf.toString(), tokenType);
		}
    }
    
    /**
     * Only bits for which MonitorUtils yields a value are coloured as booleans and get a tooltip
     * under the name "variableName.i".
     */
    private void addKeywordForExtractedBitValue(String variableName, String value) {
    	for (int i = 0; i < 64; i++) {
    		final String bitValue = MonitorUtils.getExtractedBitValue(value, i);
    		if (bitValue != null) {
    			final StringBuffer bitVarNameBuf = new StringBuffer(variableName);
    			bitVarNameBuf.append(".").append(i);
    			final String bitVarName = bitVarNameBuf.toString();
    			final String displayedTooltip = setKeyword(bitVarName, true, bitValue);
    			setTooltips(bitVarName, displayedTooltip);
    		}
		}
    }
    
    /**
     * Token types used here are: 2 for "N/A" or a boolean that cannot be parsed, 3 for true, 4 for
     * false, and 5 for any non-boolean value. For booleans, the returned tooltip text is
     * normalised to "TRUE" or "FALSE".
     */
    private String setKeyword(String varName, boolean isBoolean, String tooltipMessage) {
    	if ("N/A".equals(tooltipMessage)) {
			textViewer.addKeyWord(varName, (byte) 2);
		} else if (isBoolean) { 
			Boolean value = FBComputer.getBoolean(tooltipMessage);
			if (value != null) {
				if (value.booleanValue()) {
					textViewer.addKeyWord(varName, (byte) 3);
					tooltipMessage = "TRUE";
				} else {
					textViewer.addKeyWord(varName, (byte) 4);
					tooltipMessage = "FALSE";
				}
			} else {
				textViewer.addKeyWord(varName, (byte) 2);
			}
		} else {
			textViewer.addKeyWord(varName, (byte) 5);
		}
    	return tooltipMessage;
    }
    
    /**
     * One tooltip is added per on-screen occurrence of the name, with the list's monitor held
     * while iterating. A name not present in the text only gets the neutral keyword.
     */
    private void setTooltips(String variableName, String displayedTooltip) {
    	final List bounds = textViewer.getBounds(variableName);
		if (bounds != null) {
			synchronized (bounds) {
				for (Iterator iB = bounds.iterator(); iB.hasNext();) {
					RectangleComparable bound = (RectangleComparable) iB.next();
					tooltipMgr.addTextPosition(variableName, bound, displayedTooltip);
				}
			}
		} else {
			textViewer.addKeyWord(variableName, (byte) 2);
		}
    }
    
    /**
     * Lance la surveillance ou l'arrete en fonction du parametre passe
     */
    public void monitoring(boolean start, String hostUrl) {
    	// host is updated first, so isMonitorable already judges the new host.
    	host = hostUrl;
    	
    	if (isMonitorable()) {    		
    		if (start) {  
    			if (Logger.isDebugActive()) {
            	    Logger.debugToConsole("Start Register");
                }
    			// Starting does not register by itself. It only postpones registration by one
    			// paint, and registration still needs hasRegistered to be false.
    			needPaintBeforeRegister=true;
    		} else {
    			if (Logger.isDebugActive()) {
           	 		Logger.debugToConsole("Start Unregister");
                }
    			unregister();
    			hasRegistered = false;    			
    		}
    	} else {
    		// A viewer that cannot be monitored gets hasRegistered set to true, so paint never
    		// tries to register it.
    		needPaintBeforeRegister = true;
    		hasRegistered = true;
    		setMonitored(false);
    	}
    }
    
    public Dimension getPreferredSize() {
    	return textViewer.getPreferredSize();
    }
    
    private Shape clip = null;
    
    public void paint(Graphics g) {
    	if (g != null) {	    	
	        super.paint(g);	
	        
	    	// On recupere le clip qui est utilise pour parcourir les items/variables
	    	// et ainsi avoir ceux qui sont visible
	    	clip = g.getClip();
	    	
	    	// painting the tooltip
	    	tooltipMgr.paintTooltips(g);
	    	
	    	// This is the registration handshake. The clip assigned above is the one register uses
	    	// to decide which names are visible.
	    	if (!hasRegistered) {
	    		if (needPaintBeforeRegister) {
	    			needPaintBeforeRegister = false;
	    		} else if (isMonitorable() && !hasRegistered) {
	    			register();
	    			hasRegistered = true;
	    		}
	    	}
    	} else {
    		textViewer.paint(g);
    	}
	}
    
    /**
     * This is the PLC prefix of the program's container, set in setText. It is stripped from
     * incoming monitored names.
     */
    private String prefix = null;
    
    /**
     * When set, this listener receives each update with the prefix already stripped and with the
     * raw message.
     */
    MonitorListener monitorListener = null;
    
    public void monitoredVariableChanged(String monitoredVariableName, String tooltipMessage) {
    	if (!isMonitorable()) {
        	return;
        }
    	// used for extracting color and test if a variable is boolean
        String varName;
    	try {
    		// Firstly, find if variable is boolean
    		// The prefix is matched anywhere in the name. With prefix "P1", "P1.motor" becomes
    		// "motor".
    		if (prefix != null && monitoredVariableName.lastIndexOf(prefix) >= 0) {
    			StringBuffer buf = new StringBuffer(prefix);
    			buf.append(".");
    			varName = monitoredVariableName.replaceFirst(buf.toString(), ""); 
    		} else {
    			varName = monitoredVariableName;
    		}
    		
    		// The name is looked up in the Variable-level registry first, then in the current
    		// program's own variables.
    		Variable var = Variable.getVariable(varName);

    		if (var == null) {
    			var = (Variable)program.getVariable(varName);
    		}
    		
    		DirectItem item = null;
    		boolean isBoolean = false;

    		String value = tooltipMessage;
    		// Names starting with "%" are direct addresses. Their boolean type comes from the
    		// program's item or from the DirectItem cache. An unresolved name is treated as
    		// non-boolean.
    		if (var != null && !varName.startsWith("%") && value != null) {
    			isBoolean = var.isBoolean();
    		} else if (varName.startsWith("%")) {
    			item = program.getItem(varName);
    			if (item == null) {
    				item = DirectItem.getFromCache(varName);
    			}
    			if (item != null) {
    				isBoolean = item.isBoolean();
    			}
    		} 
    		
    		// Put color
    		final String displayedTooltip = setKeyword(varName, isBoolean, tooltipMessage);
    		
    		// Gestion du cas de l'extraction en bit
    		if (!isBoolean) {
    			addKeywordForExtractedBitValue(varName, value);
    		}
    		
    		// Set Tooltip
    		setTooltips(varName, displayedTooltip);
    		
			if (monitorListener != null) {
				monitorListener.monitoredVariableChanged(varName, tooltipMessage);
			}    		
    		
    		// manage direct address
    		if (varName.startsWith("%")) {
    			// find variable corresponding the direct address
    			final Collection varsForDirectItem = Variable.getVariablesForDirectItem(varName);
  
    			// Each variable mapped to this direct address is processed again under its own
    			// name with the same value, so every name that denotes the address in the text is
    			// updated.
    			if (varsForDirectItem != null) {
    				final Iterator iVar = varsForDirectItem.iterator();
    				while (iVar.hasNext()) {
						IVariable v = (IVariable) iVar.next();
						
						// relance la classe pour utilise le nom commenceant par %FX ou %IX la place du nom original
						monitoredVariableChanged(v.getName(), tooltipMessage);
					}
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void setText(PlcProgram program) {    	
        if (PlcProgramPanel.logDetails) {
        	Logger.infoToConsole("Text Viewer: set content");
        }
        
        // Registration is blocked while the content is being replaced. It is re-armed at the end
        // of the method.
        hasRegistered = true;
        
        if (tooltipMgr != null) {
        	tooltipMgr.clearAllTooltips();
        }
        
        this.program = program;

        if (program != null) {
        	// ST is checked before IL. Any other language is shown without syntax colouring.
        	final byte language = program.isST() ? textViewer.ST_SYNTAX : 
        								(program.isIL() ? textViewer.IL_SYNTAX : 
        									textViewer.NONE_SYNTAX);
        								
    		prefix = this.program.getPlcProgramContainer().getPlcPrefix();
    		// The text pane may return variables it found while parsing the script. These are
    		// merged into the program.
    		Collection coll = textViewer.setText(ProgramSourceParser.getScript(program), language, program.isDynamic());
			// If any variable is found, we add it to the program variables
			if (coll != null) {
				program.addVariables(coll);
			}
        } else {
    		// A null program, as passed by PlcProgramViewerFactory.cleanViewer, empties the pane
    		// without colouring.
    		textViewer.setText("", textViewer.NONE_SYNTAX, false);
        }
        
        if (PlcProgramPanel.logDetails) {
        	Logger.infoToConsole("Text Viewer: init variable and keyword");
        }
		initVariableAndItemKeyWords();
		
		needPaintBeforeRegister = true;
		hasRegistered = false;
	}
    
    /**
     * Also updates the static CellView flag through the base class. The text pane copies this
     * component's background after initBackground has chosen the colour for the new state.
     */
    public void setMonitored(boolean monitored) {
    	super.setMonitored(monitored);
    	textViewer.setMonitored(monitored);
    	initBackground();
		textViewer.setBackground(getBackground());
    }
    
    public void setMonitorListener(MonitorListener listener) {
    	this.monitorListener = listener;
    }

	/**
	 * Clears the latch so that the next needToResynchronize request is passed on again.
	 */
	public void ResetToResynchronize() {
		needSynch=false;
	}

	public void fireInitNamespaceOk() {
		panel.fireInitNamespaceOk();
	}

	/**
	 * Acts once until ResetToResynchronize is called. Setting hasRegistered to true stops paint
	 * from re-registering while the panel resynchronises.
	 */
	public void needToResynchronize() {
		if (isMonitorable() && !needSynch) {
            if (Logger.isDebugActive()) {
        	    Logger.debugToConsole("Start Unregister");
            }
            hasRegistered = true;
            needSynch=true;
			panel.needToResynchronize();			
		}
	}

	/**
	 * The script viewer contributes no toolbar items.
	 */
	public List<JComponent> getToolBarItems() {	
		return null;
	}

	
}
