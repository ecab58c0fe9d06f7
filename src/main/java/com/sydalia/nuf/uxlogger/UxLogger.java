/*
 * Creates one Logger named nuf.ux when the class loads and returns that same instance to every
 * caller.
 */
package com.sydalia.nuf.uxlogger;

import com.sydalia.shared.util.logger.Logger;

/**
 * The presentation server's product logger.
 */
public class UxLogger {
	private static final Logger logger = new Logger("nuf.ux");

	public static Logger getLogger() {
		return logger;
	}
}
