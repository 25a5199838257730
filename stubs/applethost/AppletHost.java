/*
 * Stand-in for the web browser that hosts the viewer applet on the PLC's web
 * page: no browser here runs applets. It hands the page's applet parameters,
 * given as name=value arguments, to PlcViewerAppletLauncher, shows the applet
 * in a window and runs its life cycle (init, start; stop, destroy on close).
 */
package applethost;

import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppletHost implements AppletStub {

	private final Map<String, String> parameters = new HashMap<String, String>();

	private final URL base;

	public AppletHost(String[] args) throws MalformedURLException {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		String host = parameters.get("host");
		base = new URL("http://" + (host == null ? "localhost" : host) + "/");
	}

	public static Frame open(String[] args) throws MalformedURLException {
		final PlcViewerAppletLauncher applet = new PlcViewerAppletLauncher();
		applet.setStub(new AppletHost(args));
		final Frame frame = new Frame("PLC program viewer");
		frame.setLayout(new BorderLayout());
		frame.add(applet, BorderLayout.CENTER);
		frame.setSize(1024, 768);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				// the page is closed: the viewer's threads end with the host
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.start();
		return frame;
	}

	public static void main(String[] args) throws Exception {
		open(args);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

}
