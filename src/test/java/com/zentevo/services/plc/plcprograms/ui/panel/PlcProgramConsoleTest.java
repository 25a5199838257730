/*
 * Builds a console on the event thread and logs at debug, info and warn while switching the level
 * combo between its first two entries. It then checks which lines reached the log. Finally a click
 * on the clear button must empty it.
 */
package com.zentevo.services.plc.plcprograms.ui.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** J13: the console's level combo filters what is logged, its clear button empties it. */
class PlcProgramConsoleTest {

	@Test
	void levelComboLetsDebugLinesInAndOutAndClearEmptiesTheConsole() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PlcProgramConsole console = new PlcProgramConsole();
			// The combo is found by its position in the header's components, so reordering the
			// header breaks this lookup.
			JComboBox<?> level = (JComboBox<?>) ((Container) console.getComponent(0)).getComponent(2); // header: icon, label, combo, clear
			console.debug("hidden");
			console.info("shown");
			// Index 1 lets debug lines in; back at index 0 they are dropped, while warn lines
			// still pass.
			level.setSelectedIndex(1); // Debug
			console.debug("let in");
			level.setSelectedIndex(0); // Info
			console.debug("dropped");
			console.warn("warned");
			String logs = console.getLogs();
			assertTrue(logs.contains("shown") && logs.contains("let in") && logs.contains("warned"), logs);
			assertFalse(logs.contains("hidden") || logs.contains("dropped"), logs);

			Component clear = console.jButtonClear;
			// Only a raw MOUSE_CLICKED event reaches the button, not a press and release, so this
			// passes only if the console clears on that mouse event.
			clear.dispatchEvent(new MouseEvent(clear, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			assertEquals("", console.getLogs());
		});
	}
}
