/*
 * Stand-in for the product's shared logging library (outside code, not served by any registry):
 * sends the product's standard output and error to a log file.
 */
package com.sydalia.shared.util.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ProductJavaLog {

	public static void setOutLogPath(String path) throws IOException {
		File file = new File(path);
		File folder = file.getAbsoluteFile().getParentFile();
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		PrintStream out = new PrintStream(new FileOutputStream(file, true), true);
		System.setOut(out);
		System.setErr(out);
	}
}
