/*
 * Starts the web application once per class through TomcatMain, on a port the system picks, with
 * I3_ROOT_FOLDER set to a fresh temporary folder. One test checks what startup leaves behind: the
 * infra.gui.out log under that folder, a cleared startup stream and a live thread named UI. The
 * other sends requests and compares three response headers.
 */
package com.sydalia.nuf.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.veritas.gui.GUITomcat.TomcatMain;

/**
 * Runs the web application in Tomcat as TomcatMain starts it, so Tomcat reads web.xml and calls
 * the listener and the filter.
 */
public class WebApplicationTest {
	/**
	 * Saved when the class loads, before startup can redirect the standard streams to a log file;
	 * stop puts them back so later tests print to the console again.
	 */
	private static final PrintStream out = System.out, err = System.err;
	private static File root;
	private static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception {
		root = Files.createTempDirectory("i3").toFile();
		System.setProperty("I3_ROOT_FOLDER", root.getPath());
		// Port 0 lets the system pick a free port; the header test reads the real port from the
		// connector.
		tomcat = TomcatMain.start(0, "src/main/webapp");
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	public void listenerSetsUpTheProductLogAndScheduler() throws Exception {
		String log = new String(Files.readAllBytes(new File(root, "logs/infra.gui.out").toPath()), "UTF-8");
		assertTrue(log, log.contains("infra.gui.out log file initialized"));
		// start always sets m_out, so null here means that web application startup cleared it.
		assertNull(TomcatMain.m_out);
		boolean uiRuns = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			uiRuns |= thread.getName().equals("UI") && thread.isAlive();
		}
		assertTrue(uiRuns);
	}

	@Test
	public void everyResponseCarriesTheConfiguredHeaders() throws Exception {
		// /missing gives an error response, so the headers must appear on that response too.
		for (String path : new String[] { "/", "/missing" }) {
			URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.getResponseCode();
			assertEquals("no-cache, no-store, must-revalidate", connection.getHeaderField("Cache-Control"));
			assertEquals("no-cache", connection.getHeaderField("Pragma"));
			assertEquals("nosniff", connection.getHeaderField("X-Content-Type-Options"));
		}
	}
}
