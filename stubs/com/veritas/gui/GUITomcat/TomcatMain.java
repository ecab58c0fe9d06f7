/*
 * Stand-in for the product's Tomcat launcher (outside code, not served by any registry): it opens
 * its startup stream as m_out, which the web application closes once its own log is set up, then
 * runs the web application in Apache Tomcat embedded, on loopback.
 */
package com.veritas.gui.GUITomcat;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;

public class TomcatMain {
	public static PrintStream m_out;

	/**
	 * Settings (system properties): nuf.port (default 8080), nuf.webapp (the web application's
	 * folder, default src/main/webapp).
	 */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("nuf.port", "8080"));
		String webapp = System.getProperty("nuf.webapp", "src/main/webapp");
		start(port, webapp).getServer().await();
	}

	public static Tomcat start(int port, String webapp) throws Exception {
		// the startup stream writes to the console; closing it leaves the console open
		m_out = new PrintStream(new FilterOutputStream(System.out) {
			@Override
			public void close() throws IOException {
				flush();
			}
		}, true);
		m_out.println("Starting Tomcat for " + webapp + " on 127.0.0.1:" + port);
		File base = new File(System.getProperty("java.io.tmpdir"), "nuf-tomcat-" + port);
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(base.getAbsolutePath());
		// the web application loads its classes through this launcher's class loader
		tomcat.getServer().setParentClassLoader(TomcatMain.class.getClassLoader());
		Connector connector = new Connector();
		connector.setPort(port);
		connector.setProperty("address", "127.0.0.1");
		tomcat.setConnector(connector);
		// no JSP engine here: the context gets the default servlet alone
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp("", new File(webapp).getAbsolutePath());
		Tomcat.addDefaultMimeTypeMappings(context);
		Tomcat.addServlet(context, "default", new DefaultServlet());
		context.addServletMappingDecoded("/", "default");
		context.addWelcomeFile("index.html");
		tomcat.start();
		return tomcat;
	}
}
