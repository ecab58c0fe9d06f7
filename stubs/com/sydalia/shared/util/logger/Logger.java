/*
 * Stand-in for the product's shared logging library (outside code, not served by any registry):
 * a named logger that hands its records on to java.util.logging.
 */
package com.sydalia.shared.util.logger;

public class Logger {
	private final java.util.logging.Logger delegate;

	public Logger(String name) {
		delegate = java.util.logging.Logger.getLogger(name);
	}

	public void log(Level level, String messageId, Throwable t) {
		delegate.log(java.util.logging.Level.parse(level.name()), messageId, t);
	}
}
