/*
 * Stand-in for the product's Tomcat launcher (outside code, not served by any registry): it holds
 * the launcher's startup stream, which the web application closes once its own log is set up.
 */
package com.veritas.gui.GUITomcat;

import java.io.PrintStream;

public class TomcatMain {
	public static PrintStream m_out;
}
