/*
 * A cell painted only by the base view; it is on when its own flag or either vertical neighbour is
 * on.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Graphics;

public class CellVLinkView extends CellView
{
    
	@Override
	public void paint(Graphics grph)
	{
		super.paint(grph);
	}
	
	@Override
	public boolean isOn()    
	{
		if (isVLinkOn || isNorthOn() || isSouthOn())
			return true;
		return false;
	}

	@Override
	public boolean isExpressionAvailable()
	{
		return true;
	}

	
}
