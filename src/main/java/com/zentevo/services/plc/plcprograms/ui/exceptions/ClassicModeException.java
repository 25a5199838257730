/*
 * Unchecked exception with an optional message and cause, each constructor handing them straight
 * to RuntimeException, so callers need not declare or catch it.
 */
package com.zentevo.services.plc.plcprograms.ui.exceptions;

public class ClassicModeException extends RuntimeException{
	
	private static final long serialVersionUID = -4680845406810164132L;

	public ClassicModeException() {
	}

	public ClassicModeException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public ClassicModeException(String message) {
		super(message);
	}

	public ClassicModeException(Throwable throwable) {
		super(throwable);
	}

}
