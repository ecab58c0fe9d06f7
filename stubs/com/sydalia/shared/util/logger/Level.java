/*
 * Stand-in for the product's shared logging library (outside code, not served by any registry):
 * the log levels that this project uses.
 */
package com.sydalia.shared.util.logger;

public enum Level {
	SEVERE
}
