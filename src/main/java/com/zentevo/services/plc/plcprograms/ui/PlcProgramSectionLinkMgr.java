/*
 * Turns SFC section links in a graphical program viewer into clickable navigation. A mouse move
 * records the cell under the pointer and shows a hand cursor over a section transition or over a
 * step with a "sectionName" property. A left click on that cell looks, ignoring case, for the
 * transition or action program with the matching name and selects it in the shared program panel.
 * The click acts on the cell found by the last move, so the two handlers share selectedCell.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.parser.SFCProgramParser;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramGraphicalViewer;
import com.zentevo.services.plc.plcprograms.ui.panel.PlcProgramPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class PlcProgramSectionLinkMgr implements MouseMotionListener, MouseListener {

	private Component parent = null;
	/**
	 * Static, so the viewer set by the most recent instance built on a viewer serves every
	 * instance; a parent of another type leaves it unchanged.
	 */
	private static PlcProgramGraphicalViewer viewer = null;
	private volatile boolean isDragged = false;
	private Point previousPoint = null;
	private CellView selectedCell = null;

	public PlcProgramSectionLinkMgr(Component parent) {
		super();
		this.parent = parent;
		if (parent instanceof PlcProgramGraphicalViewer) {
			viewer = ((PlcProgramGraphicalViewer)parent);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		isDragged = true;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		// Over a cell that is neither kind of link the cursor is left as it was; only empty space
		// resets it to the default.
		selectedCell = viewer.getGraphicalObject(p);
		if (selectedCell != null) {
			if (selectedCell instanceof CellTransitionView &&
				((CellTransitionView)selectedCell).isSection()) {
				setCursorToParent(Cursor.HAND_CURSOR);
			}
			if (selectedCell instanceof CellStepView &&
				selectedCell.getCell().getProperty("sectionName") != null) {
				setCursorToParent(Cursor.HAND_CURSOR);
			}
		} else {
			setCursorToParent(Cursor.DEFAULT_CURSOR);
			selectedCell = null;
		}
	}

	/**
	 * Does nothing when parent is null.
	 */
	private void setCursorToParent(int cursor) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(cursor));
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) { // Left click...
			if (selectedCell != null) {
				if (selectedCell instanceof CellTransitionView) {
					CellTransitionView sectionTransition = ((CellTransitionView)selectedCell);
					if (sectionTransition.isSection()) {
						// The getVname result is compared with the transition program names; the
						// first match is selected and ends the handling.
						String sectionTransitionName = sectionTransition.getVname();
						PlcProgram plcProgram = sectionTransition.getCell().getModel().getPlcProgram();
						SFCProgramParser parser = new SFCProgramParser(plcProgram, plcProgram.getPlcProgramContainer());
						Iterator transitionsPlcPrograms = plcProgram.getTransitionsPlcPrograms().iterator();
						while (transitionsPlcPrograms.hasNext()) {
							PlcProgram transitionPlcProgram = (PlcProgram)transitionsPlcPrograms.next();
							if (transitionPlcProgram.getName().equalsIgnoreCase(sectionTransitionName)) {
								PlcProgramPanel.getInstance().setSelectedPlcProgram(transitionPlcProgram);
								return;
							}
						}
					}
				} else if (selectedCell instanceof CellStepView) {
					CellStepView stepView = (CellStepView)selectedCell;
					// A step without the property yields null, which equalsIgnoreCase never
					// matches, so nothing is selected.
					String sectionName = stepView.getCell().getProperty("sectionName");
					PlcProgram plcProgram = stepView.getCell().getModel().getPlcProgram();
					SFCProgramParser parser = new SFCProgramParser(plcProgram, plcProgram.getPlcProgramContainer());
					Iterator actionsPlcPrograms = plcProgram.getActionsPlcPrograms().iterator();
					while (actionsPlcPrograms.hasNext()) {
						PlcProgram actionPlcProgram = (PlcProgram)actionsPlcPrograms.next();
						if (actionPlcProgram.getName().equalsIgnoreCase(sectionName)) {
							PlcProgramPanel.getInstance().setSelectedPlcProgram(actionPlcProgram);
							return;
						}
					}
				}
				// Reached whenever no program was selected; clearing the cell means another click
				// needs a new mouse move first.
				selectedCell = null;
			}

		} else if (SwingUtilities.isMiddleMouseButton(e)) { // Middle click...
		} else if (SwingUtilities.isRightMouseButton(e)) { // Right click...
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The drag state is reset on every release, whatever the button.
		isDragged = false;
		previousPoint = null;
		if (SwingUtilities.isLeftMouseButton(e)) {
		}
	}

}
