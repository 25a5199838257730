/*
 * Starts the viewer through the applet host against a port nothing listens on, then checks that
 * the panel appears and that the console logs the unreachable host. It also stops a launcher that
 * was never started. The find helper walks a component tree and is also called by the other applet
 * tests to locate consoles, trees and tables.
 */
package com.zentevo.services.plc.plcprograms.ui.applet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramConsole;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;

import applethost.AppletHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** J1: the viewer started as the README's start command does, with no PLC on the host. */
public class PlcViewerStartTest {

	/**
	 * Depth-first and pre-order: returns c itself when it is of the type, otherwise the first
	 * match among its children in component order, and null when nothing matches.
	 */
	static Component find(Component c, Class<?> type) {
		if (type.isInstance(c)) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startsWithPanelAndConsoleAndReportsTheMissingPlc() throws Exception {
		int deadPort;
		// Binding to port 0 gets a free port from the system, and the socket is closed at once so
		// that no one listens on that port when the viewer connects.
		try (ServerSocket s = new ServerSocket(0)) {
			deadPort = s.getLocalPort();
		}
		Frame frame = AppletHost.open(new String[] { "host=localhost:" + deadPort, "showConsole=1" });
		try {
			PlcProgramConsole console = null;
			// Polls every 100 ms for at most 200 rounds, about 20 s, until the console exists and
			// its log names the host and port.
			for (int i = 0; i < 200 && (console == null || !console.getLogs().contains("localhost:" + deadPort)); i++) {
				Thread.sleep(100);
				console = (PlcProgramConsole) find(frame, PlcProgramConsole.class);
			}
			assertTrue(find(frame, PlcProgramPanel.class) != null);
			assertTrue(console.getLogs().contains("localhost:" + deadPort), console.getLogs());
		} finally {
			frame.dispose();
		}
	}

	/** The browser leaves the page before the loading thread has created the viewer. */
	@Test
	public void stopBeforeTheViewerIsCreated() {
		// Passes if stop returns without throwing on a launcher whose loading never ran.
		new PlcViewerAppletLauncher().stop();
	}
}
