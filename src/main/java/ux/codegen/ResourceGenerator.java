package ux.codegen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import ux.codegen.utils.XmlUtils;

/*
 * This class is responsible to merge all resource files to one document  
 * and parse all string replacement made by using # in xml files.
 */
@SuppressWarnings("unchecked")
public class ResourceGenerator {
	/**
	 * Generator settings read by generate; if they are unset, generate prints the resulting
	 * exception and returns null.
	 */
	Properties properties;
	private String baseDir;
	/**
	 * Prepended directly to the folder names from the properties, with no separator added, so the
	 * separator must come from one side or the other.
	 */
	String sourceFolder;
	/**
	 * Copy of the merged tree taken before any substitution; every #key# lookup runs against this
	 * copy, so a reference always sees the target's unresolved text.
	 */
	Element unionResourceClone;	
	/**
	 * Default brand text, replaced in generate by the text of a tBRAND element when one exists.
	 */
	String brand = "Precise";
	
	//Resource keys:
	private static final String BRAND = "#BRAND#";

	//Patterns:
	Pattern brandPattern = Pattern.compile(BRAND); 
	public static final String LEFT_CURLY_BRACE = "{";
	/**
	 * The brace is wrapped in a character class so that the regex treats it as a literal
	 * character.
	 */
	Pattern leftBracePattern = Pattern.compile( "[" + LEFT_CURLY_BRACE + "]");
	public static final String RIGHT_CURLY_BRACE = "}";
	Pattern rightBracePattern = Pattern.compile("[" + RIGHT_CURLY_BRACE + "]");
	
	public static final String LEFT_BRACE_ASCII = "&#123;"; 
	public static final String RIGHT_BRACE_ASCII = "&#125;";
	public static final String TRADE_MARK = "\u2122";
	Pattern tradeMarkPattern = Pattern.compile(TRADE_MARK);
	public static final String TRADE_MARK_ASCII = "&#x2122;";
	public static final String COPY_RIGHT = "\u00a9";
	Pattern copyRightPattern =Pattern.compile(COPY_RIGHT);
	public static final String COPY_RIGHT_ASCII = "&#169;";
	public static final String NUMBER_SIGN = "#";
	public static final String ALPHANUMERIC_PATTERN = "[a-zA-Z_0-9]+";
	public static final String TAG_PREFIX_T = ".//t";
	public static final String TAG_PREFIX_I = ".//i";
	public static final String NEW_LINE = "\n";
	public static final String NEW_LINE_SIGN = "~";
	public static final String PARAMETER_SIGN = "!~";
	
	public Element generate() {
		try {
			System.out.println("Start Generating Resources:");
			System.out.println("--------------------------");
			System.out.println("baseDir: " + getBaseDir());
			System.out.println("sourceFolder: " + getSourceFolder());
			
			// With no base dir the output folder is taken relative to the working directory.
			String basepath = baseDir == null ? "" : baseDir + "/";
			String outputFolder = basepath + properties.getProperty("output.folder");
			
			String productName = properties.getProperty("product.name");
			String stationName = properties.getProperty("station.name");
			String suffix = properties.getProperty("suffix");
			String sharedResourceGuiFile = properties.getProperty("shared.resource.gui.file");	
			String resourceGuiFile = properties.getProperty("resource.gui.file");			
			String serverErrorUiFile = properties.getProperty("server.error.ui.file");	
			String serverErrorInfraFile = properties.getProperty("server.error.infra.file");	
			String serverErrorFolder = properties.getProperty("server.error.folder");	
			String resourceServerFolder = properties.getProperty("resource.server.folder");
			
			//read xml files and generate a string from them
			Document document = DocumentHelper.createDocument();
			Element root = DocumentHelper.createElement("root-" + productName);
			document.setRootElement(root);
			SAXReader reader = new SAXReader();
			reader.setEncoding("UTF-8");
			
			String[] resourceFiles = null;
			if (resourceGuiFile != null) {
				// A single GUI file gives the fixed order shared, GUI, UI errors, infra errors,
				// and null entries are kept and later skipped. A comma list puts the GUI files
				// last: "a.xml, b.xml" gives [shared, UI errors, infra errors, a.xml, b.xml].
				if (resourceGuiFile.indexOf(",") == -1) {

					resourceFiles = new String[] { sharedResourceGuiFile,
							resourceGuiFile,
							serverErrorUiFile, serverErrorInfraFile};
				} else {
					List<String> resourceFilesList = new ArrayList<String>();
					resourceFilesList.add(sharedResourceGuiFile);
					resourceFilesList.add(serverErrorUiFile);
					resourceFilesList.add(serverErrorInfraFile);
					String[] extraGuiFiles = resourceGuiFile.split(",");					
					for (int i = 0; extraGuiFiles != null
							&& i < extraGuiFiles.length; i++) {
						resourceFilesList.add(extraGuiFiles[i].trim());
					}
					resourceFiles = resourceFilesList.toArray(new String[resourceFilesList.size()]);
				}
			} else {
				// Without a GUI file, only the files whose properties are set are read.
				List<String> resourceFilesList = new ArrayList<String>();
				if (sharedResourceGuiFile != null) {
					resourceFilesList.add(sharedResourceGuiFile);
				}
				if(serverErrorUiFile != null) {
					resourceFilesList.add(serverErrorUiFile);
				}
				if (serverErrorInfraFile != null) {
					resourceFilesList.add(serverErrorInfraFile);
				}
				resourceFiles = resourceFilesList.toArray(new String[resourceFilesList.size()]);
			}

			System.out.print("Resource Names: " + Arrays.toString(resourceFiles)
					+ "\n");
			
			// Any failure to read a file, including a null name, is reported as "Skipping" and the
			// remaining files are still read.
			for (int i=0; resourceFiles!=null && i< resourceFiles.length; i++) {
				try {
					File srcFile = new File(resourceFiles[i]);
					addResource(srcFile, root, reader);
				} catch(Exception e) {
					System.out.println("Skipping: " + resourceFiles[i] + " ,Probably not present.");
				}
			}

			// add the resources from the resource/server folder
			File[] resServerfiles = new File(getSourceFolder()
					+ resourceServerFolder).listFiles();
			// listFiles returns null when the folder is missing or is not a directory, and then
			// the step is skipped; only resServer*.xml files are merged.
			if (resServerfiles != null) {
				for (File file : resServerfiles) {
					if (file.isFile() && file.getName().startsWith("resServer")
							&& file.getName().endsWith(".xml")) {
						addResource(file, root, reader);
					}
				}
			}
			
			// add error resources from the server error folder
			File[] serverErrorFiles = new File(getSourceFolder()
					+ serverErrorFolder).listFiles();
			if (serverErrorFiles != null) {
				for (File file : serverErrorFiles) {
					// Files whose names equal the two server error properties are left out, so
					// they are not merged a second time.
					if (file.isFile()
							&& file.getName().startsWith("ServerError")
							&& file.getName().endsWith(".xml")
							&& !file.getName().equals(serverErrorUiFile)
							&& !file.getName().equals(serverErrorInfraFile)) {
							addResource(file, root, reader);
					}
				}
			}
			
			// BRAND without its # signs gives "BRAND", so the brand text comes from the first
			// tBRAND element in the merged tree.
			Node node = root.selectSingleNode("//t" + BRAND.substring(1, BRAND.length() - 1));
			if(node != null) {
				brand = node.getText();
			}
			
			// The clone must be taken before parseXml changes the live tree; otherwise lookups
			// would return text that had already been substituted.
			unionResourceClone = (Element) root.clone();
			
			parseXml(root);
			
			// The suffix replaces the station name only in the output file name.
			if (suffix != null) {
				stationName = suffix;
			}

			StringBuilder fileContent = new StringBuilder(""); 
			convertToKeyValueString(root, fileContent);
			
			writeResourceToFile(outputFolder, productName, stationName, fileContent.toString());	
			
			System.out.println("Generating resources finished successfully");
			return root;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void convertToKeyValueString(Element rootElement, StringBuilder fileContent) {
		// Selects every element with no child elements, anywhere in the document, in document
		// order; each one becomes a line whose key is the element name.
		List<Node> nodes = rootElement.selectNodes("//*[not(*)]");
		// add contents of every child to the file content string
		for (Node node : nodes) {
			fileContent.append(node.getName());
			fileContent.append("=");
			// Backslashes are doubled first, so that the \n and \r escapes added afterwards are
			// not doubled in turn: a text C:\x followed by a line break becomes C:\\x\n.
			fileContent.append(node.getText().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
			fileContent.append("\n");
		}
	}

	private void writeResourceToFile(String outputFolder, String productName,
			String stationName, String fileContent) throws IOException,
			FileNotFoundException {
		// The file always goes to locale/en_US under the output folder, for example
		// out/locale/en_US/prod_station.properties.
		File folderFile = new File(outputFolder + "/locale/en_US");
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		String propertiesPath = outputFolder + "/locale/en_US/" + productName
				+ "_" + stationName + ".properties";
		// No charset is given, so the writer uses the platform default encoding.
		Writer writer = new OutputStreamWriter(new FileOutputStream(
				propertiesPath));
		writer.write(fileContent);
		writer.close();
	}

		
	/**
	 * Read a given resource xml file and attach it as a tree under the given root element
	 * @param srcFile
	 * @param root
	 * @param reader
	 * @throws DocumentException
	 */
	private void addResource(File srcFile, Element root, SAXReader reader) throws DocumentException {
		System.out.println("Adding "+srcFile.getPath());
		// Parse errors are thrown to the caller; in generate, the first loop catches them for the
		// listed files.
		Document srcDoc = reader.read(srcFile);
		root.add(srcDoc.getRootElement());
	}
	
	/*
	 * Process xml file, find keys and replace them with correct values 
	 */
	@SuppressWarnings("null")
	private void parseXml(Element element) {
		try {
			List<Element> children = XmlUtils.getChildren(element);
			if (children.size() > 0) {
				for (Element child : children) {
					// A link child is serialized, its angle brackets are escaped, it is removed,
					// and the escaped markup becomes the parent's text; the parent is then parsed
					// again.
					if ("link".equals(child.getName())) {
						String originalText = child.asXML();
						originalText = originalText.replaceAll("<", "&lt;");
						originalText = originalText.replaceAll(">", "&gt;");
						element.remove(child);
						element.setText(originalText);
						parseXml(element);
					} else {
						parseXml(child);
					}
				}
			} else {
				int start = 0;
				int pound_index = 0;
				String rsvtext = "";
				// start is the scan position in the text; each pass resolves at most one #...#
				// pair and then moves start, and the loop ends when no # is left at or after
				// start.
				do {
					rsvtext = element.getText();
					
					// Only text that serializes with a CDATA section has its embedded link markup
					// rewritten into anchors.
					if (element.asXML().indexOf("CDATA") != -1) {
						// the search continues from the end of the previous link in the old text
						int index_start = 0;
						int index_end = 0;
						while (rsvtext.indexOf("<link", index_end) != -1) {
							index_start = rsvtext.indexOf("<link", index_end);
							index_end = rsvtext.indexOf("/link>", index_start) + 6;
							String textCorrection = generateNewLinkInFisheye(rsvtext.substring(index_start, index_end));
							String textCorrected = rsvtext.substring(0, index_start)
									+ textCorrection
									+ rsvtext.substring(index_end);
							rsvtext = textCorrected;
						}
						element.setText(rsvtext);
					}
					
					// The key is the text from one # to the next, both signs included, for example
					// #Save# inside "Press #Save# now".
					pound_index = rsvtext.indexOf(NUMBER_SIGN, start);
					if (pound_index > -1) {
						int second_pound_index = rsvtext.indexOf(NUMBER_SIGN,
								pound_index + 1);
						if (second_pound_index > -1) {

							// check if BRAND is in rsvtext
							String key = rsvtext.substring(pound_index,
									second_pound_index + 1);
							// The brand key replaces every occurrence of #BRAND# at once.
							if (key.equals(BRAND)) {
								rsvtext = brandPattern.matcher(rsvtext).replaceAll(Matcher.quoteReplacement(brand));
								element.setText(rsvtext);
							} else {

								// Element is in format of #txt_bsadf32223#
								Node refElement = null;
								String id = rsvtext.substring(pound_index + 1,
										second_pound_index);
								// A pair whose inner text is not letters, digits and underscores,
								// such as "#a b#", is not a key; scanning resumes after its second
								// #.
								if (!id.matches(ALPHANUMERIC_PATTERN)) {
									start = second_pound_index + 1;
									continue;
								}

								// Find target element referred by the source key
								// with "t" prefix
								refElement = unionResourceClone
										.selectSingleNode(TAG_PREFIX_T + id);

								// For #Save#, the lookup tries an element named tSave first and
								// then one named iSave, taking the first match in document order.
								if (refElement == null) {
									refElement = unionResourceClone
											.selectSingleNode(TAG_PREFIX_I + id);
								}

								if (refElement != null) {
									// The key is compiled as a regex and every occurrence is
									// replaced; the replacement text is quoted, so $ and \ stay
									// as written.
									Pattern keyPattern = Pattern.compile(key);
									rsvtext = keyPattern.matcher(rsvtext)
											.replaceAll(Matcher.quoteReplacement(refElement.getText()));
									element.setText(rsvtext);
								} else {
									// An unresolved key is left in the text, and scanning resumes
									// after its closing #.
									pound_index = second_pound_index;
								}
							}
							// After a substitution, scanning resumes just after the first #, so
							// keys inside the inserted text are resolved on later passes.
							start = pound_index + 1;

						} else {
							start = rsvtext.length();
						}
					} else {
						start = rsvtext.length();
					}

					// Also replaces a brand key brought in by a substituted text or lying beyond
					// the scan position.
					if (rsvtext.indexOf(BRAND) > -1) {
						rsvtext = brandPattern.matcher(rsvtext).replaceAll(Matcher.quoteReplacement(brand));
						element.setText(rsvtext);
					}
					
				} while (rsvtext != null && rsvtext.length() > start && rsvtext.indexOf(NUMBER_SIGN, start) > -1);
				
				// Both braces become numeric entities, but only when the text contains a left
				// brace.
				if(rsvtext.indexOf(LEFT_CURLY_BRACE) > -1) {
					rsvtext = leftBracePattern.matcher(rsvtext).replaceAll(LEFT_BRACE_ASCII);
					rsvtext = rightBracePattern.matcher(rsvtext).replaceAll(RIGHT_BRACE_ASCII);
					element.setText(rsvtext);
				}
				
				if(rsvtext.indexOf(TRADE_MARK) > -1) {
					rsvtext = tradeMarkPattern.matcher(rsvtext).replaceAll(TRADE_MARK_ASCII);
					element.setText(rsvtext);
				}
				
				if(rsvtext.indexOf(COPY_RIGHT) > -1) {
					rsvtext = copyRightPattern.matcher(rsvtext).replaceAll(COPY_RIGHT_ASCII);
					element.setText(rsvtext);
				}

				// replace ~ with \n
				element.setText(replaceNewLineChar(element.getText()));
				
			}

		} catch (Exception e) {
			// A failure inside one element is printed and leaves that element partly processed;
			// the calls on its siblings and on the rest of the tree still go ahead.
			e.printStackTrace();
		}
	}
	
	private String generateNewLinkInFisheye(String link)
			throws DocumentException {
		// Name of the script function that the generated anchor calls.
		String action = "txt_onLink";
		String newLink = "";
		StringBuilder params = new StringBuilder(); 
		// Removes the opening and closing link tags and keeps the inner text that the anchor
		// shows.
		String noAttrLink = link.replaceAll("<link[^<]+?>|</link>", "");
		SAXReader reader =new SAXReader();
		// The segment is parsed as XML only to read its attributes; a segment that is not well
		// formed throws DocumentException to parseXml.
		Document doc = reader.read(new StringReader(link));
		Element root = doc.getRootElement();
		List<Attribute> attrs = root.attributes();
		for (Attribute attr  : attrs) {
			// <link id="7">Help</link> gives <a onclick="txt_onLink('<link
			// id=&#34;7&#34;></link>')" href="javascript:">Help</a>; the leading space in each
			// pair doubles the space after "link".
			params.append(String.format(" %s=&#34;%s&#34;", attr.getName(), attr.getValue()));
		}
		// Each attribute is rebuilt as name=&#34;value&#34; inside the onclick call.
		newLink = String.format("<a onclick=\"%s('<link %s></link>')\" href=\"javascript:\">%s</a>", action, params.toString(), noAttrLink);
		return newLink;
	}

	/*
	 * Replace New Line sign with NL character
	 */
	private String replaceNewLineChar(String text) {
		// Each ~ becomes a newline unless it is the second sign of "!~". Swapping one character
		// for one keeps the length, so the saved indexes stay valid; "a~b!~c" becomes "a\nb!~c".
		int newLineIdx = text.indexOf(NEW_LINE_SIGN);
		int parSignIdx = text.indexOf(PARAMETER_SIGN);
		for (int i=0; i<text.length();) {
			if(newLineIdx > -1 && (parSignIdx == -1 || (parSignIdx > -1 && parSignIdx != (newLineIdx - 1)))) {
				text = text.substring(0, newLineIdx) + NEW_LINE + text.substring(newLineIdx + 1, text.length());
			}
			if(newLineIdx == -1) {
				i = text.length();
			} else {
				// Both searches move past the current ~, and the loop ends once no ~ is left,
				// because i becomes the text length.
				parSignIdx = text.indexOf(PARAMETER_SIGN, newLineIdx + 1);
				newLineIdx = text.indexOf(NEW_LINE_SIGN, newLineIdx + 1);
				i = newLineIdx;
			}
		}
		
		return text;
	}
	
	public Properties getGeneratorConfigProperties() {
		return properties;
	}

	/**
	 * Must be called before generate, which reads every file name and folder from these
	 * properties.
	 */
	public void setGeneratorConfigProperties(Properties generatorConfigProperties) {
		this.properties = generatorConfigProperties;
	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getSourceFolder() {
		return sourceFolder;
	}

	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}
	

}
