/*
 * Application listener whose only work happens at context start: it configures log4j from a
 * classpath properties file, prints a startup banner to standard output, then runs configLogger to
 * switch console output to a log file and start the UI scheduler. Every session and attribute
 * callback, and context shutdown, are empty.
 */
package com.sydalia.nuf.web;

import com.sydalia.nuf.uxlogger.UxLogger;
import com.sydalia.shared.util.logger.Level;
import com.sydalia.shared.util.logger.Logger;
import com.sydalia.shared.util.logger.ProductJavaLog;
import com.sydalia.shared.util.scheduler.SchedulerManager;
import com.veritas.gui.GUITomcat.TomcatMain;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.PropertyConfigurator;

public class WelcomeListener implements ServletContextListener,
		HttpSessionListener, HttpSessionAttributeListener {
	/**
	 * Shared logger used to report a failure to load the log4j configuration.
	 */
	private static Logger logger = UxLogger.getLogger();

	public WelcomeListener() {
		super();
	}

	/**
	 * log4j is configured before configLogger runs, so the logging setup is in place before output
	 * is redirected and the scheduler starts.
	 */
	public void contextInitialized(ServletContextEvent sce) {
		try {
			Properties properties = new Properties();
			InputStream inStream = getClass().getClassLoader()
					.getResourceAsStream("nuf.log4j.properties");
			try {
				properties.load(inStream);
			} finally {
				inStream.close();
			}
			PropertyConfigurator.configure(properties);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "1500100", e);
		}
		System.out.println("                 _");
		System.out.println(" _ __ _ _ ___ __(_)___ ___");
		System.out.println("| '_ \\ '_/ -_) _| (_-</ -_)");
		System.out.println("| .__/_| \\___\\__|_/__/\\___|");
		System.out.println("|_| _                   _    __                                   _");
		System.out.println("| \\| |_____ __ __  _  _(_)  / _|_ _ __ _ _ __  _____ __ _____ _ _| |__");
		System.out.println("| .` / -_) V  V / | || | | |  _| '_/ _` | '  \\/ -_) V  V / _ \\ '_| / /");
		System.out.println("|_|\\_\\___|\\_/\\_/   \\_,_|_| |_| |_| \\__,_|_|_|_\\___|\\_/\\_/\\___/_| |_\\_\\\t\t");
		System.out.println(" Presenatation Server ver.9.0.x");
		System.out.println("-------------------------------------------------------------------------------- ");
		System.out.println(" ");
		configLogger();
	}

	/**
	 * Closes and drops the shared m_out stream on TomcatMain, points the product output log at
	 * logs/infra.gui.out under the folder named by the I3_ROOT_FOLDER system property, then starts
	 * the scheduler named "UI". Any Throwable, including one from a null m_out, is caught and
	 * printed, so a failure here never stops the context from starting.
	 */
	public static void configLogger() {
		try {
			System.out.println(" ====== initializing infra.gui.out log file ======");
			System.setOut(System.out);
			System.setErr(System.err);
			TomcatMain.m_out.flush();
			TomcatMain.m_out.close();
			TomcatMain.m_out = null;
			ProductJavaLog.setOutLogPath(System.getProperty("I3_ROOT_FOLDER") + "/logs/infra.gui.out");
			SchedulerManager.startScheduler("UI");
			System.out.println(" ====== infra.gui.out log file initialized ======");
		} catch (Throwable t1) {
			t1.printStackTrace();
		}
	}

	/**
	 * Context shutdown, session events and attribute events need no handling here; the methods
	 * exist only to satisfy the listener interfaces.
	 */
	public void contextDestroyed(ServletContextEvent sce) {

	}

	public void sessionCreated(HttpSessionEvent se) {

	}

	public void sessionDestroyed(HttpSessionEvent se) {

	}

	public void attributeAdded(HttpSessionBindingEvent sbe) {

	}

	public void attributeRemoved(HttpSessionBindingEvent sbe) {

	}

	public void attributeReplaced(HttpSessionBindingEvent sbe) {

	}

}
