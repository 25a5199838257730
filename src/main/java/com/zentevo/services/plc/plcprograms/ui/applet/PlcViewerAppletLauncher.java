/*
 * Applet that shows a "Loading..." label, then on a background thread reads options, builds a
 * PlcViewer and swaps it in for the label. Options are read from the page URL query or from applet
 * parameters and cached in a map. updForcedModeOption must run before plcViewer.start, because
 * PlcViewer.start calls setDynamicMode, which reads DYNAMIC_MODE_FORCED. The loading is done off
 * the event thread, and only the component swap runs on it.
 */
package com.zentevo.services.plc.plcprograms.ui.applet;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.comm.WebService;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.utils.ResourceBundleHandler;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Label;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Applet Launcher and Initializer
 * 
 * 
 */
public class PlcViewerAppletLauncher extends Applet implements Runnable {

	static final long serialVersionUID = 2687955466074691940L;

	/**
	 * Static, so it is shared by every launcher instance; only setDynamicMode writes it.
	 */
	private static boolean DYNAMIC_MODE = false;
	/**
	 * Null means no forced mode, so setDynamicMode probes the web service instead.
	 */
	public static Boolean DYNAMIC_MODE_FORCED = null;

	/**
	 * True from start until stop; destroy uses it to decide whether the viewer still needs
	 * stopping.
	 */
	private boolean started = false;

	private PlcViewer plcViewer;

	Label labelLoading = new Label("Loading...",
			Label.CENTER);

	/**
	 * Created on the first URL lookup and then reused as a cache by getParamFromInitArgs.
	 */
	private Map<String, String> options = null;

	/**
	 * @return Returns DYNAMIC_MODE.
	 */
	public static boolean isDynamicMode() {
		return DYNAMIC_MODE;
	}

	/**
	 * @return Returns DYNAMIC_MODE.
	 */
	public static boolean setDynamicMode() {
		// A forced value always wins. Otherwise dynamic mode stays on only if the tree view
		// request returns a non-null result.
		if (DYNAMIC_MODE_FORCED != null) {
			DYNAMIC_MODE = DYNAMIC_MODE_FORCED.booleanValue();
		} else {
			DYNAMIC_MODE = true;
			try {
				Logger.infoToConsole("Check if dynamic mode");
				if (WebService.getTreeView() == null) {
					DYNAMIC_MODE = false;
				}
			} catch (RuntimeException e) {
				DYNAMIC_MODE = false;
				if ( Logger.isErrorActive() )
					Logger.errorToConsole("DYNAMIC_MODE disabled.\nRuntimeException : "
							+ e.getMessage());
				throw e;
			} catch (Exception e) {
				DYNAMIC_MODE = false;
				if ( Logger.isErrorActive() ) {
					Logger.errorToConsole("DYNAMIC_MODE disabled.");
					Logger.errorToConsole("WebService connection problem.");
					if ( Logger.isDebugActive() ) {
						Logger.errorToConsole("Exception : " + e.getMessage());
					}
				}
			}
		}
		return DYNAMIC_MODE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.applet.Applet#init()
	 */
	public void init() {
		setBackground(Color.white);
		setForeground(Color.darkGray);
		setLayout(new BorderLayout());
		add(labelLoading, BorderLayout.CENTER);

		repaint();
		SwingUtilities.updateComponentTreeUI(this);
	}

	public void start() {
		// The loading runs on its own thread, so start returns at once while the label stays
		// visible.
		new Thread(this).start();
		started = true;
	}

	private String getOption( String arg ) {
		String result = null;
		if ( arg!=null ) {
			result = getParamFromInitArgs(arg);
			if (result==null) {
				result = getParamFromUrl(arg);
			}
		}
		return result;
	}

	/**
	 * @param arg option name
	 * @return the option value already stored, or null
	 */
	private String getParamFromInitArgs(String arg) {
		String result = null;
		if (options!=null) {
			result = options.get(arg);
		}
		return result;
	}

	/**
	 * @param arg option name
	 * @return the option value from the applet parameters, or null
	 */
	private String getParamFromUrl(String arg) {
		String result = null;
		String query = null;
		// The query is parsed only once, when the cache is first needed; for example
		// "section=Main&language=fr" gives section→Main and language→fr.
		if (options==null) { 
			options = new HashMap<String, String>();
			try {
				query = this.getDocumentBase().getQuery();
				if (query!=null) {
					String[] pairs =  query.split("&");
					for (int i = 0 ; i < pairs.length ; i++) {
						String[] pair =  pairs[i].split("=");
						options.put(pair[0], pair[1]);
					}
				}
			} catch(Exception e) {
				PlcLog.err_println( "Option ["+ arg +"] not found in url query= " + query);
				result = getParameter(arg);
				if (result!=null) {
					options.put(arg, result);
					PlcLog.out_println( "Option ["+ arg +"]="+result+" found in parameters." );
				} else {
					PlcLog.err_println( "Option ["+ arg +"] not found in parameters");
				}
			}
		} 
		// A value found by getParameter is stored in options, so it replaces any query value under
		// the same name for later lookups.
		if (result==null) {
			result = getParameter(arg);
		}
		if (result!=null) {
			options.put(arg, result);
			result = options.get(arg);
		}
		return result;
	}

	private void sendOption(PlcViewer viewer, String arg ) {
		plcViewer.setOption(arg, getOption(arg));
	}

	/**
	 * Launch PlcViewer
	 */
	public void run() {
		// This must run before plcViewer.start, which reads the forced mode through
		// setDynamicMode.
		updForcedModeOption();
		String classname = getParameter("class"); // $NON-NLS-1$
		try {
			String[] optionNames = new String[]{
					"showTreeview",
					"showConsole",
					"showVariables",
					"selectedColor",
					"logDetails",
					"section",
					"io_supported",
					"signature_ignored",
					"Language",
					"language",
			};
			String section = getOption("section");
			// The capitalised name is tried first. The locale is set on both the applet and the
			// resource bundle handler, so messages follow it.
			String language = getOption("Language");
			if (language==null) {
				language = getOption("language");
			}
			if (language!=null) {
				setLocale(new Locale(language));
				ResourceBundleHandler._locale = new Locale(language);
			}

			plcViewer = new PlcViewer();
			// The host here comes from the code base, while the web service host below falls back
			// to the document base.
			plcViewer.init( getHost(), getRootPath() );
			WebService.setHost(getFullHost());
			for (int i = 0 ; i < optionNames.length ; i++) {
				sendOption(plcViewer,optionNames[i]);
			}
			// Loaded before it is shown, then shown on the event thread: Swing is not thread safe, and a
			// layout on this thread broke the one the event thread ran at the same time.
			plcViewer.start();
			SwingUtilities.invokeAndWait(() -> {
				removeAll();
				add(plcViewer, BorderLayout.CENTER);
				int w = getWidth();
				int h = getHeight();
				// Changing the size and restoring it makes the applet resize, so the newly added
				// viewer is laid out at the current size.
				setSize(w + 1, h + 1);
				setSize(w, h);
				validate();
				// The section is selected only after the viewer is in the component tree.
				if (section!=null) {
					plcViewer.setSelectedSection(section);
				}
				validate();
			});
		} catch (Throwable t) {
			// Any failure while loading replaces the content with a label naming the exception.
			String errMess = "Unable to load class " + classname; // $NON-NLS-1$
			// our class couldn't be loaded
			// print an error and display it
			PlcLog.err_println(errMess);
			removeAll();
			// print the stack trace for debugging help
			t.printStackTrace();
			add(new Label(errMess + " : " + t.getClass().getName() + " " // $NON-NLS-1$
					+ t.getMessage(), Label.CENTER), BorderLayout.CENTER);
			repaint();
			validate();
		} finally {
			// restore the default cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Stops Plcviewer
	 */
	public void stop() {
		// stop PlcViewer, once the loading thread has created it
		if (plcViewer != null) {
			plcViewer.stop();
		}
		super.stop();
		started = false;
	}

	/**
	 * Stops the Plcviewer
	 */
	public void destroy() {
		// After stop has run, started is false, so the viewer is not stopped a second time.
		if (started) {
			plcViewer.stop();
		}
		super.destroy();
	}

	private String getHost() {
		String host = getParameter("host");
		if (host == null) {
			host = getCodeBase().getHost();
		}
		return host;
	}

	private String getFullHost() {
		String host = getParameter("host");
		if (host == null) {
			host = getDocumentBase().getHost();
		}
		return host;
	}

	private String getRootPath() {
		String root_path = getParameter("root_path");
		if (root_path == null) {
			// "Devices" is used when no root_path parameter is given.
			root_path = "Devices";
		}
		return root_path;
	}

	private void updForcedModeOption() {
		String option = getOption( "dynamicMode" );
		if (option!=null){
			// "1" or "true", in any case, forces dynamic mode on; any other value forces it off;
			// an absent option leaves the mode to be probed.
			boolean b = option.equalsIgnoreCase("1") || option.equalsIgnoreCase("true");
			DYNAMIC_MODE_FORCED = new Boolean( b );		
		} 
	}

}
