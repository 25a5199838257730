package com.zentevo.services.plc.plcprograms.ui;

import javax.swing.JCheckBox;

/**
 * Check box with a third, partial state (null): checked and greyed as if
 * pressed.
 */
public class ThreeStateCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public static final Boolean SELECTED = Boolean.TRUE;

	public static final Boolean NOT_SELECTED = Boolean.FALSE;

	public void setState(Boolean state) {
		boolean partial = state == null;
		getModel().setArmed(partial);
		getModel().setPressed(partial);
		setSelected(partial || state.booleanValue());
	}

}
