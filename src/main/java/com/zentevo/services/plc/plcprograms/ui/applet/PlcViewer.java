package com.zentevo.services.plc.plcprograms.ui.applet;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.builder.PlcProgramReader;
import com.zentevo.services.plc.plcprograms.ui.exceptions.ClassicModeException;
import com.zentevo.services.plc.plcprograms.ui.exceptions.DynamicModeException;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;
import com.zentevo.services.plc.plcprograms.utils.FileManager;
import com.zentevo.services.plc.plcprograms.utils.Messages;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.utils.ProgressManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Plc diagram viewer panel. It loads all *.plc files of the root path on the
 * specified host (classic mode), or loads the programs dynamically, and
 * displays them in a PlcProgramPanel.
 *  
 */
public class PlcViewer extends JPanel {

	// file manager
	FileManager fileManager = null;

	// serialisation ID
	static final long serialVersionUID = 1L;
	// host the files are loaded from
	private String host = null;
	public static ProgressManager progressManager = null;

	PlcProgramPanel jPanel = null;

	/**
	 * Builds the panel and the file manager for the given host and root path.
	 */
	public void init( String host, String rootPath ) throws Exception {
		// Every init call resets the size and layout but creates the panel only once. Later calls
		// just replace the file manager.
		setSize(800, 600);
		setLayout(new BorderLayout());
		this.host = host;
		// jPanel stays null until init runs, so setOption, setSelectedSection and start must come
		// after init.
		if (jPanel==null) {
			jPanel = new PlcProgramPanel(true);
			jPanel.putClientProperty("HOST", host);
			add(jPanel, BorderLayout.CENTER);
			jPanel.setSize(800, 600);
		}
		fileManager = new FileManager(host, 2,
				rootPath );
	}

	public void setOption( String key, String value) {
		jPanel.setOption(key, value);
	}

	public void setSelectedSection(String sectionName) {
		jPanel.setSelectedSection(sectionName);
	}

	/**
	 * Returns null when the listing fails with an IOException. The caller then skips loading
	 * rather than failing.
	 */
	private Collection<String> findPlcFiles() {
		Collection<String> plcFileNames = null;
		// filenames list
		if ( Logger.isInfoActive() ) {
			Logger.infoToConsole(Messages.getString(getClass(),
					"try_to_load_file")
					+ " " + host );
		}
		// find all .plc files of the current directory of the host
		try {
			plcFileNames = fileManager.getPlcFileNames("", ".plc");
		} catch (IOException ex) {
			ex.printStackTrace();
			PlcLog.err_println("IOException while getPlcFileNames");
			Logger.errorToConsole(ex.getMessage());
		}
		if ( Logger._debug ) {
			if (plcFileNames!=null) {
				Logger.infoToConsole("Fin de chargement des fichiers");
			} else {
				Logger.infoToConsole("Pas de fichier");
			}
		}
		return plcFileNames;
	}

	/**
	 * Start procedure
	 */
	public void start() throws Exception {
		// A RuntimeException thrown while probing the web service is not caught here. It
		// propagates out of start to the caller.
		boolean classic_mode = !PlcViewerAppletLauncher.setDynamicMode();
		if (PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED != null) {
			if ( Logger.isWarnActive() ) {
				String message = "Expert mode: dynamic mode is";
				if ( PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED.booleanValue() ) {
					message = message + " activated";
				} else {
					message = message + " disabled";
				}
				Logger.warnToConsole(message);	
			}
		}
		if (classic_mode) {
			if ( Logger.isWarnActive() ) {
				Logger.warnToConsole(Messages.getString(getClass(), "classic_mode"));
			}
			// On success this branch returns early. If anything throws, execution falls through to
			// the block below, which calls setClassicMode(true) and loadPlcPrograms as a second
			// attempt.
			try {
				Collection<String> plcFileNames = findPlcFiles();
				if (plcFileNames!=null) {
					setPlcPrograms(plcFileNames);
				}
				// build a place to show the diagram (console, browser)
				jPanel.resetMainComponent();
				jPanel.initConsoleSize();
				return;
			} catch(Exception ex) {
				ex.printStackTrace();
				if ( Logger.isErrorActive() )
					Logger.errorToConsole(ex.getMessage());
			}
		} else {
			if ( Logger.isDebugActive() ) {
				Logger.infoToConsole(Messages.getString(getClass(), "dynamic_mode"));
			}
		}
		try {
			jPanel.setClassicMode(classic_mode);
			loadDynamicPlcPrograms();
			// build a place to show the diagram (console, browser)
			jPanel.resetMainComponent();
			jPanel.initConsoleSize();
			jPanel.printConfToConsole();			
		} catch (Throwable t) {
			t.printStackTrace();
			if ( Logger.isErrorActive() )
				Logger.errorToConsole(t.getMessage());
			jPanel.setForeground(Color.red);
			JLabel label = new JLabel(Messages.getString(getClass(),
					"error_see_the_console"), JLabel.CENTER);
			label.setForeground(Color.red);
			jPanel.setMainComponent(label);
			jPanel.initConsoleSize();
		}
	}

	/**
	 * Loads the plc programs in dynamic mode
	 * 
	 * @throws DynamicModeException
	 */
	private void loadDynamicPlcPrograms() throws DynamicModeException {
		jPanel.loadPlcPrograms();
	}

	/**
	 * Stop procedure
	 */
	public void stop() {
		if ( jPanel!=null ) {
			jPanel.stop();
		}
	}

	/**
	 * Reads the given plc files and sends the programs to the panel
	 * 
	 * @param plcFileNames :
	 *            names of the plc files to load
	 * @throws ClassicModeException 
	 */
	private void setPlcPrograms(Collection<String> plcFileNames) throws ClassicModeException {
		// Containers from every readable file are collected first and handed to the panel in a
		// single call.
		PlcProgramContainer plcProgramContainer = null;
		ByteArrayInputStream is = null;
		Collection<PlcProgramContainer> plcProgramContainers = new Vector<PlcProgramContainer>();
		boolean content = false;
		// for each plcProgramName
		for (String plcProgramName : plcFileNames) {
			try {
				if ( Logger._debug ) {
					Logger.infoToConsole("Debut upload fichier : "+plcProgramName);
				}
				// get plc program as a stream
				is = fileManager.getFile(plcProgramName);
				if ( Logger._debug ) {
					Logger.infoToConsole("Fin upload fichier : "+plcProgramName);
				}
				if (is != null) {
					if ( Logger._debug ) {
						Logger.infoToConsole("Debut Analyse fichier : "+plcProgramName);
					}
					// create a PlcProgramContainer, and read to it the plc
					// program
					plcProgramContainer = new PlcProgramReader( is,
							plcProgramName
							).getPlcProgramContainer(null);
					if (plcProgramContainer!=null &&
							plcProgramContainer.getPlcPrograms()!=null && 
							plcProgramContainer.getPlcPrograms().size()>0) {
						content = true;
					}
					// add the PlcProgramContainer to the list
					plcProgramContainers.add(plcProgramContainer);
					if ( Logger._debug ) {
						Logger.infoToConsole("Fin Analyse fichier : "+plcProgramName);
					}
				}
			} catch (IOException ioexception) {
				PlcLog.err_println("Bad plc filename: " + plcProgramName);
				ioexception.printStackTrace();
			} 
		}
		if (content) {
			// send plcProgramContainers to the panel
			if ( Logger._debug ) {
				Logger.infoToConsole("Debut parse prg ");
			}
			jPanel.setPlcProgramContainers(plcProgramContainers, false);
			if ( Logger._debug ) {
				Logger.infoToConsole("Fin parse prg ");
			}
		} else {
			throw new ClassicModeException("Couldn't find any plc content in the files");
		}
	}

}
