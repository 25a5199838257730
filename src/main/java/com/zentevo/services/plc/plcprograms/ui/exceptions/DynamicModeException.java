/*
 * Unchecked exception whose four constructors pass an optional message and cause directly to
 * RuntimeException; throwing it needs no throws clause or catch block.
 */
package com.zentevo.services.plc.plcprograms.ui.exceptions;

public class DynamicModeException extends RuntimeException{

	private static final long serialVersionUID = -3582138975126610472L;

	public DynamicModeException() {
	}

	public DynamicModeException(String message) {
		super(message);
	}

	public DynamicModeException(Throwable throwable) {
		super(throwable);
	}

	public DynamicModeException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	

}
