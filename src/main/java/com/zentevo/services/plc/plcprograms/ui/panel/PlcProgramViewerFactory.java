/*
 * A static factory that puts the viewer matching a PLC program's language into one shared
 * JScrollPane and returns that pane. getViewer first stops monitoring for the old program and
 * attaches the scroll listeners once. It then sends IL/ST and unrecognised languages to the reused
 * script viewer, and FBD, LD, LL984 and SFC to the reused graphical viewer. The graphical path
 * falls back to the script viewer when parsing gives no model. currentViewer points to the last
 * viewer installed, and setMonitored and monitorViewer act on it; monitorViewer also shows a
 * lazily created variables dialog. saveXml writes a program's XML to the console, to a .xml file
 * and to a .gz file.
 */
package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.parser.ChartSourceParser;
import com.zentevo.services.plc.plcprograms.parser.FBDSourceParser;
import com.zentevo.services.plc.plcprograms.parser.LDSourceParser;
import com.zentevo.services.plc.plcprograms.parser.LL984SourceParser;
import com.zentevo.services.plc.plcprograms.utils.ZipUnzipUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 *
 * Factory de creation des panels associes
 */
public class PlcProgramViewerFactory {
    
    // components list
    private static JScrollPane scroll = new JScrollPane(); 
    /**
     * Each viewer is created on first use and reused for every later program of its kind.
     */
    private static PlcProgramGraphicalViewer graphicalViewer = null;
    private static PlcProgramScriptViewer scriptViewer = null;
    /**
     * Set to null while a new viewer is being chosen, then assigned by getScriptViewer or
     * getGraphicalViewer.
     */
    private static MonitoringViewerInterface currentViewer = null;
    
    /**
     * The dialog and its table are created together the first time variables are shown, and are
     * reused afterwards.
     */
    private static JDialog varDlg = null;
    private static VariablesViewer varViewer = null;
    
    //pour eviter que le meme panel s'enregistre 2 fois au scroll.
    private static boolean isPanelRegisteredToScroll = false;

    /**
     * setText(null) empties the text and also re-arms the script viewer's registration flags.
     */
    public static synchronized void cleanViewer() {
    	if (scriptViewer != null) {
    		scriptViewer.setText(null);
    	}
    }
    
	public static void saveXml(PlcProgram program) {
		System.out.println ("********************* STARTING: " + program.getName() + " **********************");
		String xmlCde = program.getXmlCode();
		System.out.println(xmlCde);
		System.out.println ("*********************  END  **********************");
		try {
			// Files are named after the program and written to the current working directory. The
			// .xml file is UTF-8, while getBytes for the .gz file uses the platform default
			// charset.
			try (FileOutputStream fichier = new FileOutputStream(program.getName() + ".xml");
					OutputStreamWriter fstream = new OutputStreamWriter(fichier, "UTF-8")) {
				fstream.write(xmlCde);
			}
			ZipUnzipUtils.compressGZIP(new ByteArrayInputStream(xmlCde.getBytes()), new FileOutputStream(program.getName() + ".gz"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    public static synchronized void setMonitored(boolean monitored) {
    	if (currentViewer != null) {
    		currentViewer.setMonitored(monitored);
    	}
    }

    /**
     * Monitoring of the previous program is stopped before the view is replaced, using start set
     * to false.
     */
    public static synchronized JComponent getViewer(final String scope, final String scopeName, final PlcProgram program, PlcProgram oldProgram, 
    		String host, boolean showVar, final PlcProgramPanel panel) {
    	// Remove listening from viewer that is no more seen  
    	monitorViewer(false, oldProgram, host, showVar);
    	  
    	currentViewer = null;
    	
    	scroll.setViewportView(null);
    	
    	// The shared scroll bars are wired only once, so only the panel given on the first call
    	// receives adjustment and mouse events.
    	if (!isPanelRegisteredToScroll) {
	    	scroll.getHorizontalScrollBar().addAdjustmentListener(panel);
	    	scroll.getVerticalScrollBar().addAdjustmentListener(panel);
	    	
	    	class ScrollBarMouseListener implements MouseListener {
				boolean isPressed = false;
				PlcProgramPanel panel = null;
				public ScrollBarMouseListener(PlcProgramPanel panel) {
					this.panel = panel;
				}
				public void mouseClicked(MouseEvent e) {
					// do Nothing
				}

				public void mouseEntered(MouseEvent e) {
					// do Nothing
				}

				public void mouseExited(MouseEvent e) {
				}

				/**
				 * A press on a scroll bar calls refreshMonitoring(false) and the release calls
				 * refreshMonitoring(true), so each drag is bracketed by these two calls.
				 */
				public void mousePressed(MouseEvent e) {
					panel.refreshMonitoring(false);
				}

				public void mouseReleased(MouseEvent e) {
					panel.refreshMonitoring(true);
				}
	    	}
	    	
	    	ScrollBarMouseListener listener = new ScrollBarMouseListener(panel);
	    	addMouseListenerToScrollBar(scroll.getHorizontalScrollBar(), listener);
	    	addMouseListenerToScrollBar(scroll.getVerticalScrollBar(), listener);
	    	isPanelRegisteredToScroll = true;
    	}
    	
    	JComponent component = null;
    	if (program.isIL() || program.isST()) { 
    		component = getScriptViewer(program, host, panel);
    	} else {
        	if (program.isFBD() || program.isLD() || program.isLL984() || program.isSFC()) {
        		component = getGraphicalViewer(scope, scopeName, program, host, panel);
        	} else {
        		// Unrecognised program types are shown as text with a null host, so the script
        		// viewer is set to unmonitored.
        		component = getScriptViewer(program, null, panel);
        	}
    	}
    	
		if (component != null) {
	    	scroll.getViewport().add(component);
	    	// Each newly installed view starts scrolled to its top-left corner.
	    	scroll.getViewport().setViewPosition(new Point(0, 0));
		}
    	
    	scroll.setBackground(Color.WHITE);
    	
    	return scroll;
    }

	/**
	 * The listener is also added to the bar's direct child components, such as the arrow buttons,
	 * because presses on a child are delivered to the child's listeners, not to the bar's.
	 */
	private static void addMouseListenerToScrollBar(JScrollBar scrollBar, MouseListener listener) {
		scrollBar.addMouseListener(listener);
		for (int i = 0; i < scrollBar.getComponents().length; i++) {
			scrollBar.getComponent(i).addMouseListener(listener);
		}
	}
	
    public static void monitorViewer(boolean start, PlcProgram program, String host, boolean showVar) {
    	// On cache la variableDialog
    	if (varDlg != null) {
    		varDlg.setVisible(false);
    	}
    	if (currentViewer != null) {
    		currentViewer.setMonitorListener(null);
    	}
    	if (program != null && host != null) {
    		// Monitoring is refused only when both conditions hold: the container is not on the
    		// local host and the program is not dynamic.
    		if (start && !program.getPlcProgramContainer().isLocalHost() && !program.isDynamic()) {
    			if (Logger.isWarnActive()) {
    				Logger.warnToConsole("Unable to monitor program because is not on the plc " + 
    						program.getPlcProgramContainer().getPlcPrefix() + " is not the localhost but " + 
    						program.getPlcProgramContainer().getDeviceAddress());
    			}
    			start = false;
    		}
    		if (currentViewer != null) {
    			// The current viewer's size is used only when the dialog is first created.
    			Dimension size = ((JComponent)currentViewer).getSize();
    			if (showVar) {
    				if (varDlg == null) {
    					varDlg = new JDialog();
    					varDlg.getContentPane().setLayout(new BorderLayout());
    					varDlg.setSize(size);
    					varViewer = new VariablesViewer();
    				} 
    				
    				// The variables table is attached as the listener only when starting. When
    				// stopping, the dialog is still shown, with no listener attached.
    				if (start) {
    					currentViewer.setMonitorListener(varViewer);
    				}
    				
    				varDlg.getContentPane().removeAll();
    				varViewer.setPlcProgram(program);
    				varDlg.getContentPane().add(varViewer, BorderLayout.CENTER);
    				
    				varDlg.setVisible(true);
        		} 
    			// Started once the table listens: the first values are read as soon as it starts.
    			currentViewer.monitoring(start, host);
    		}
    	}
	}

	/**
	 * The host passed on the first call is fixed in the script viewer's constructor. Later calls
	 * only use host to decide the monitored state, and PlcProgramScriptViewer.monitoring updates
	 * the viewer's host.
	 */
	private static PlcProgramScriptViewer getScriptViewer(PlcProgram program, String host, PlcProgramPanel panel) {
    	if (scriptViewer == null) {
    		scriptViewer = new PlcProgramScriptViewer(host, panel);
    	} 
    	
    	int horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
    	int verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
    	
    	scroll.setHorizontalScrollBarPolicy(horizontalScrollBarPolicy);
    	scroll.setVerticalScrollBarPolicy(verticalScrollBarPolicy);
    	
    	// The viewer is monitored only when a host is given and the program's container is local.
    	// For example, a call with a null host always gives unmonitored.
    	scriptViewer.setMonitored(host != null && program.getPlcProgramContainer().isLocalHost());
    	
    	scriptViewer.setText(program);
    	
    	currentViewer = scriptViewer;
    	
		return scriptViewer;
	}

	/**
	 * editorStyle is 0 for LD, 3 for LL984, 1 for FBD, and 2 otherwise.
	 */
	private static JComponent getGraphicalViewer(final String scope, final String scopeName, PlcProgram program, String host, PlcProgramPanel panel) {
		// l'objet est la map contenant les FBs disponible pour le programme
		Map fbs = program.getPlcProgramContainer().getFunctionBlocks();
		
		// contient la nouvelle instance du modele de cellule 
		CellModel newCellModel = null;
		// caracterise la version a utilise pour le parse
		int editorStyle = 0;
		
		// These defaults are replaced in every branch below. Only LL984 ends up with an as-needed
		// vertical bar.
		int horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
		int verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
				
    	// construit le parser approprie en fonction du type de grafix utilise
		if (program.isLD()) {						
			newCellModel = LDSourceParser.parse(program, scope, scopeName, fbs, editorStyle);
			
			horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		} else if (program.isLL984()) {
			editorStyle = 3;
			
			newCellModel = LL984SourceParser.parse(program, scope, scopeName, fbs, editorStyle);
						
			horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		} else if (program.isFBD()) {
			editorStyle = 1;
			
			newCellModel = FBDSourceParser.parse(program, scope, scopeName, fbs, editorStyle);
			
			horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		} else {
			editorStyle = 2;
			
			newCellModel = ChartSourceParser.parse(program, scope, scopeName, fbs, editorStyle);
			
			horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		}
		
		// If the parser returns no model, the program is shown as text through the script viewer,
		// unmonitored because the host passed is null.
		if (newCellModel == null) {
			// pour le moment auccune erreur n'est disponible.
			return getScriptViewer(program, null, panel);
		} 
		// insere les items (s'il y en a) dand le modelle de cellule 
		newCellModel.addItems(program.getItemList());
		
    	scroll.setHorizontalScrollBarPolicy(horizontalScrollBarPolicy);
    	scroll.setVerticalScrollBarPolicy(verticalScrollBarPolicy);
    	
		// The graphical viewer keeps a reference to the shared scroll pane from its first
		// creation.
		if (graphicalViewer == null) {
			graphicalViewer = new PlcProgramGraphicalViewer(scroll);
		}
		// The grid is sized from the model's largest column and row, cast to int.
		graphicalViewer.init((int) newCellModel.getMaxCol(), (int) newCellModel.getMaxRow(), editorStyle, panel);
		graphicalViewer.setAllCells(newCellModel);
    	graphicalViewer.setMonitored(host != null && program.getPlcProgramContainer().isLocalHost());
		
    	currentViewer = graphicalViewer;
    	
		return graphicalViewer;			
	}
}
