/*
 * Holds a progress percentage and a label and fires property change events to registered listeners
 * when either changes. Setting a new label also resets progress to 0, without a separate progress
 * event.
 */
package com.zentevo.services.plc.plcprograms.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

/**
 * Holds a progress value and label and notifies listeners of their changes
 */
public class ProgressManager extends PropertyChangeSupport
{
	
	private int progress = 0;
	private String label = "";

	public ProgressManager(Object source)
	{
		super(source);
	}

	@Override
	public String toString()
	{
		// A progress of -1 shows only the label; label "Load" with 40 gives "Load 40%".
		return progress == -1 ? label :label  + ' ' + progress + '%';
	}

	public int getProgress()
	{
		return progress;
	}

	public String getLabel()
	{
		return label;
	}

	public void setProgress(int newProgress)
	{
		if (progress != newProgress)
		{
			// The event is built before the assignment so that it carries the old value.
			PropertyChangeEvent event = new PropertyChangeEvent(this, "progress",progress, newProgress);
			progress = newProgress;
			firePropertyChange(event);
		}
	}

	public void setLabel(String newLabel)
	{
		if (label != newLabel)
		{
			PropertyChangeEvent event =	new PropertyChangeEvent(this, "label", label, newLabel);
			progress = 0;
			label = newLabel;
			firePropertyChange(event);
		}
	}
}
