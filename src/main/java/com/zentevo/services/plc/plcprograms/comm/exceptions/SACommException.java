package com.zentevo.services.plc.plcprograms.comm.exceptions;

/**
 * Exception for communication error
 * This exception is thrown when there is a communication problem with an sa device
 */
@SuppressWarnings("serial")
public class SACommException extends RuntimeException {

	/**
	 * Creates new instance of <code>SACommException</code> without detail message.
	 */
	public SACommException() {
		// Unchecked, so methods that throw it need no throws clause and callers are not forced to
		// catch it.
		super();
	}

	/**
	 * Constructs an instance of <code>SACommException</code> with the specified detail message.
	 * @param msg the detail message.
	 */
	public SACommException(String msg) {
		super(msg);
	}

	/**
	 * Wraps a lower-level failure; the detail message becomes the cause's toString(), or null when
	 * the cause is null.
	 */
	public SACommException(Throwable cause) {
		super(cause);
	}

	/**
	 * Use this form to keep both a readable message and the original failure in the stack trace.
	 */
	public SACommException(String message, Throwable cause) {
		super(message, cause);
	}
}
