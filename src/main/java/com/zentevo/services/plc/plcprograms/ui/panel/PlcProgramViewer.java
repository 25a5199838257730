package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.ui.CellView;
import com.zentevo.services.plc.plcprograms.ui.CellViewColors;

import java.awt.geom.Point2D;

import javax.swing.JComponent;

public abstract class PlcProgramViewer extends JComponent implements MonitoringViewerInterface{
	private boolean monitored = false;
	
	/**
	 * Also sets the static monitored flag on CellView, so the change is class-wide, not per
	 * viewer.
	 */
	public void setMonitored(boolean monitored) {
		this.monitored = monitored;		
		CellView.setMonitored(monitored);
	}
	
	public boolean isMonitored(){	
		return monitored;
	}
	
	/*
	 * Recherche le point pour une cellule donné en parametre
	 */
	public Point2D getPointOfgraphicalObject(String name){
		// No graphical objects here; subclasses override this to return a point.
		return null;
	}

	/*
	 * Recherche la cellule associe à la cell model passer en parametre
	 */
	public CellView getGraphicalObject(String nameForHM){
		return null;
	}
	
	/**
	 * Set le background en fonction du monitored
	 */
	protected void initBackground() {
		if (isMonitored()) {
			setBackground(CellViewColors.PUNIT_BG_MONITORED);
		} else {
			setBackground(CellViewColors.PUNIT_BG_NOT_MONITORED);
		}
	}
}
