/*
 * Builds a station layout model from several XML sources and passes it to a layout emitter chosen
 * by configuration. generate reads the properties, loads the display, API, screen and color alias
 * documents, and merges several API files into one. It then rewrites parameters in the API,
 * resource and screen documents, reads view model entries, and processes each entity file. For
 * each entity file it expands includes, resolves variable selects, builds data groups and turns
 * the tables, titles, trees, graphs, tabs, time bars, selectors and associates into component
 * infos bound to those groups. The documents, the model, the group key map and a cached resources
 * string are instance state shared by these steps, and the emitter receives this instance for the
 * public helpers that read them.
 */
package ux.codegen;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.InvalidXPathException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultAttribute;

import ux.codegen.components.ComponentInfo;
import ux.codegen.components.ComponentKindEnum;
import ux.codegen.components.DetailsTabsComponentInfo;
import ux.codegen.components.GraphComponentInfo;
import ux.codegen.components.SelectorsComponentInfo;
import ux.codegen.components.TextTabsComponentInfo;
import ux.codegen.components.TimeBarComponentInfo;
import ux.codegen.components.TreeComponentInfo;
import ux.codegen.emitters.EmitterFactory;
import ux.codegen.model.ApiFieldInfo;
import ux.codegen.model.AssociateInfo;
import ux.codegen.model.BaseInfo;
import ux.codegen.model.CaseInfo;
import ux.codegen.model.ColumnGroupInfo;
import ux.codegen.model.ColumnInfo;
import ux.codegen.model.ControllerEntryInfo;
import ux.codegen.model.DataGridColumnInfo;
import ux.codegen.model.EntityInfo;
import ux.codegen.model.GroupInfo;
import ux.codegen.model.IInitElementInfo;
import ux.codegen.model.SelectInfo;
import ux.codegen.model.SelectorInfo;
import ux.codegen.model.StationLayoutModel;
import ux.codegen.model.TableComponentInfo;
import ux.codegen.model.TitleInfo;
import ux.codegen.model.TriggerInfo;
import ux.codegen.model.XmlInfo;
import ux.codegen.utils.ColorUtil;
import ux.codegen.utils.XmlUtils;

public class LayoutGenerator {

    public static final String C_ID = "C::id";
    private static final String COLOR_ATTRIBUTE = "color";
    private static Log log = LogFactory.getLog(LayoutGenerator.class);

    /**
     * Optional base directory. When null, generate uses no prefix; otherwise it prefixes paths
     * with basedir plus a slash.
     */
    private String basedir;

    private Document displayDocument;
    /**
     * Replaced for each entity file in handleEntityXmlFile and again after the column key rewrite.
     * Most entity helpers query this field rather than a parameter, so they only see the file
     * being processed.
     */
    private Document entityDocument;
    private Document viewmodelDocument;
    private Document screenDocument;
    private Document apiDocument;
    /**
     * Stays null unless color.alias.file is set, and translateColors then skips the alias lookup.
     */
    private Document colorAliasDocument;
    private StationLayoutModel model;
    /**
     * Must be set through setGeneratorConfigProperties before generate runs. Most methods read it
     * without a null check.
     */
    Properties prop;
    /**
     * Prefix for the entity, API, display, color alias and resource folder paths. When it is still
     * at its initial empty value, generate replaces it with the basedir prefix.
     */
    String srcDir = "";
    /**
     * Used only when the screen file named in the properties does not exist.
     */
    private String screenFilePath;

    public String getScreenFilePath() {
        return screenFilePath;
    }

    public void setScreenFilePath(String screenFilePath) {
        this.screenFilePath = screenFilePath;
    }

    /**
     * Parsed include files keyed by path string. Each file is read once for all include passes and
     * all entity files, and nested include elements get stamped inside these cached documents.
     */
    private Map<String, Document> mpInitDocument = new HashMap<String, Document>();

    private String emitLayoutOnly;
    private String layoutName;

    /**
     * Filled by generate. The parent folder of the first file is the base for import file paths in
     * initializeGroupsByEntity and handleElementImportNode.
     */
    ArrayList<File> entitiesXmlFiles = new ArrayList<File>();

    /**
     * When set before generate, these names are used exactly as given, with no basedir prefix.
     * When null, generate fills it by splitting the viewmodel.file property on commas.
     */
    String[] viewmodelXmlFileNames = null;

    
    public String[] getViewmodelXmlFileNames() {
        return viewmodelXmlFileNames;
    }

    public void setViewmodelXmlFileNames(String[] viewmodelXmlFileNames) {
        this.viewmodelXmlFileNames = viewmodelXmlFileNames;
    }

    /**
     * Runs the whole build in a fixed order: configuration, document loading, API merge, resource
     * and screen normalization, view model entries, entity files, and emission. The order matters
     * because entity processing reads the display and API documents loaded here.
     */
    public void generate() throws Exception {
        log.info("[generate]: Generating station model.");

        String stationName = prop.getProperty("station.name");
        String productName = prop.getProperty("product.name");
        String interfaceType = prop.getProperty("interface.type");
        model = new StationLayoutModel();
        model.setStationName(stationName);
        model.setProductName(productName);
        // An empty interface.type property leaves the model's interface type unchanged.
        if (interfaceType != null && !interfaceType.isEmpty()){
        	model.setInterfaceType(interfaceType);
        }

        // Example: basedir "/work" and output.folder "out" give the prefix "/work/" and the output
        // directory "/work/out".
        String basedirPrefix = basedir == null ? "" : basedir + "/";
        String outputDir = basedirPrefix + prop.getProperty("output.folder");
        // The fallback uses the basedir prefix, so with no source folder and no basedir every
        // relative name resolves against the working directory.
        srcDir = srcDir == "" ? basedirPrefix : srcDir;

        log.debug("basedirPrefix " + basedirPrefix);
        log.debug("srcDir " + srcDir);

        
        String entityFileNames = prop.getProperty("entities.file");
        // entities.file is required. Names are used exactly as split, so a space after a comma
        // becomes part of the file path.
        String[] efiles = entityFileNames.split(",");
        for (int j = 0; j < efiles.length; j++) {
            File e = new File(srcDir + efiles[j]);
            log.debug("Entity File:  " + e.getAbsolutePath());
            entitiesXmlFiles.add(e);
        }

        File apiFile;
        SAXReader reader = new SAXReader();
       
       
        String apiFileNames = prop.getProperty("api.file");
        File colorAliasFile;
        // The alias document is loaded only when the property is present and non-empty.
        if(prop.getProperty("color.alias.file") != null	&& !prop.getProperty("color.alias.file").equals("")){
        	colorAliasFile = new File(srcDir + prop.getProperty("color.alias.file"));
        	colorAliasDocument = reader.read(colorAliasFile);
        	System.out.println("color.alias.file: " + colorAliasFile);
        }

        
        // A single name is read directly. For a list, the first file is the base document, and
        // each later file contributes only the elements it finds at /sources/source, which are
        // detached and appended to the base root.
        if (apiFileNames.indexOf(',') == -1) {
            apiFile = new File(srcDir + prop.getProperty("api.file"));
            apiDocument = reader.read(apiFile);
        } else {
            List<File> apiFiles = new ArrayList<File>();
            String[] afiles = apiFileNames.split(",");
            for (int j = 0; j < afiles.length; j++) {
                File e = new File(srcDir + afiles[j]);
                log.debug("API File:  " + e.getAbsolutePath());
                apiFiles.add(e);
            }
            apiDocument = reader.read(apiFiles.get(0));
            for (int i = 1; i < apiFiles.size(); i++) {
                Document doc = reader.read(apiFiles.get(i));
                List<Element> sources = XmlUtils.getChildren(doc.getRootElement(), "/sources/source");
                for (Element source : sources) {
                    source.detach();
                    apiDocument.getRootElement().add(source);
                }

            }
        }
        // The screen file is resolved against the basedir prefix, not srcDir, unlike the other
        // inputs.
        File screenFile = new File(basedirPrefix + prop.getProperty("screen.file"));

       
        // Falls back to screenFilePath only when the configured screen file is missing and a
        // fallback path was given.
        if((screenFile == null) || (screenFile != null && !screenFile.exists() && screenFilePath != null)) {
        	screenFile = new File(screenFilePath);
    	}
    	

        File displayFile = new File(srcDir + prop.getProperty("display.file"));
        System.out.println("display.file: " + displayFile); 
        
        String resourceServerFolder = prop.getProperty("resource.server.folder");
        String layoutType = prop.getProperty("layout.type");

        ArrayList<File> viewmodelFiles = new ArrayList<File>();

      
        // Read outside the try block, so a missing or unparsable display file aborts generate.
        displayDocument = reader.read(displayFile);
        // A screen document that cannot be read is only logged. View model collection sits in the
        // same block, so that failure also leaves viewmodelFiles empty.
        try {
            screenDocument = reader.read(screenFile);

            if (viewmodelXmlFileNames == null) {
                String viewmodelFileNames = prop.getProperty("viewmodel.file");
                viewmodelXmlFileNames = viewmodelFileNames.split(",");
            } else {
                // Clearing the prefix makes externally supplied view model names resolve as given.
                basedirPrefix = "";
            }

            for (int i = 0; i < viewmodelXmlFileNames.length; i++) {
                File viewmodelFile = new File(basedirPrefix + viewmodelXmlFileNames[i]);
                // Missing view model files are skipped without a warning.
                if (viewmodelFile.exists()) {
                    log.debug("ViewModel File:  " + viewmodelFile.getAbsolutePath());
                    viewmodelFiles.add(viewmodelFile);
                }
            }
        } catch (Exception e) {
            log.info("Screen document not found, ignoring this. " + screenFile.getAbsolutePath());
        }

        // Resources run first: normalizing the API, resource and screen documents registers
        // placeholder viewModel entries in the model. View model entries read afterwards use put,
        // so they replace those placeholders, while addLayoutGlobal only adds names that are
        // absent.
        handleResources(reader, resourceServerFolder);
        for (File viewmodelFile : viewmodelFiles) {
            handleViewModelFile(reader, viewmodelFile);
        }

        // Entity files are processed in configuration order. Groups and entities from later files
        // are added to the same model, and a later file's entity with the same local name replaces
        // the earlier one.
        for (File f : entitiesXmlFiles) {
            handleEntityXmlFile(stationName, productName, reader, f);
        }

        log.info("[generate]: Emitting station artifacts.");
        EmitterFactory emitterFactory = new EmitterFactory();
        
        // The emitter for layout.type receives the model, the merged API document, the output
        // folder, the names and this generator, which it can use for callbacks such as
        // hasScreenElement or getScreenElementTriggers.
        emitterFactory.createLayoutEmitter(layoutType).emit(model, apiDocument, outputDir, productName, stationName, this);

        log.info("[generate]: Generating station model finished successfully.");
    }

    /**
     * Filled lazily by extractTriggersToArrayList. Null means not yet computed. An empty string
     * means resource generation failed, and resource triggers are then skipped.
     */
    private String allResources = null;

    /**
     * Rewrites !~name!~ parameters in the API document, in every resServer*.xml file of the
     * resource folder and in the screen document. Only the API and screen documents keep the
     * rewritten form. The resource documents are parsed and normalized just for the viewModel
     * entries this registers in the model.
     */
    private void handleResources(SAXReader reader, String resourceServerFolder) throws Exception {
        boolean useBindings = true;
        String useBindingsStr = prop.getProperty("api.useBindings");
        if (useBindingsStr != null) {
            useBindings = Boolean.valueOf(useBindingsStr);
        }

        boolean useBindingForText = false;
        String useBindingForTextStr = prop.getProperty("api.useBindingForText");
        if (useBindingForTextStr != null) {
            useBindingForText = Boolean.valueOf(useBindingForTextStr);
        }

       
        // api.useBindings defaults to true and api.useBindingForText to false. Header predicate
        // names are truncated only for the API document.
        normalizeIdsAndParameters(apiDocument, useBindings, useBindingForText, false, true);

        // listFiles returns null when the folder is missing or is not a directory, and then no
        // resource file is processed.
        File folder = new File(srcDir + resourceServerFolder);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    if (file.isFile()) {
                        // The file name must start with resServer and end with .xml, for example
                        // resServerMain.xml.
                        if (file.getName().startsWith("resServer") && file.getName().endsWith(".xml")) {
                            log.debug("resourceServerFile " + file.getPath());
                            Document doc = reader.read(file);
                            this.normalizeIdsAndParameters(doc, true, true, false, false);
                        }
                    }
                }
            }
        }

        if (screenDocument != null) {
            this.normalizeIdsAndParameters(screenDocument, false, true, false, false);
        }

    }
    

    /**
     * Lowercases the first character of every COLUMN KEY value that starts with a letter followed
     * by a digit, working on the serialized XML text. Example: <column name="x" key="A1_b">
     * becomes <column name="x" key="a1_b">, while key="AB1" is left alone. Lowering one character
     * keeps the length, so match offsets taken from the original string still point into the
     * builder.
     */
    private String lowercaseBeforeDigitInColumnKeys(String xml) {
    
        StringBuilder builder = new StringBuilder(xml);
        String space = "( |\t|^|$)*";
        String keyValue = "([A-Z][0-9][A-Z0-9_-]*)";
        String otherAttribute = space + "[A-Z]+" + space + "=" + space + "\"[^\"]*\"" + space;
        // Capturing groups in order: the space groups before and after COLUMN (1, 2), the repeated
        // attribute group (3) with its four inner space groups (4 to 7), the three space groups
        // around KEY and the equals sign (8 to 10), and the key value (11). Because of
        // CASE_INSENSITIVE, the letter classes also match lowercase letters.
        Pattern colKeyPattern = Pattern.compile("<" + space + "COLUMN" + space + "(" + otherAttribute + ")" + "*" + space + "KEY" + space + "=" + space + "\"" + keyValue + "\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        Matcher keyValueMatcher = colKeyPattern.matcher(xml);
       
        while (keyValueMatcher.find()) {
            // group 11 is the key value
            int group = 11;
            int c = keyValueMatcher.start(group);
            builder.setCharAt(c, Character.toLowerCase(builder.charAt(c)));
        }
        return builder.toString();
    }

    /**
     * Turns one entity file into model content. It expands includes, resolves variable selects,
     * rewrites column keys, builds data groups, normalizes parameters, merges imports and handles
     * each entity element. Steps that use XPath must follow the reparse, because the reparse
     * replaces entityDocument.
     */
    private void handleEntityXmlFile(String stationName, String productName, SAXReader reader, File f) throws Exception {

        log.debug("++ f: " + f.getAbsolutePath());
        entityDocument = reader.read(f);
        // The same include walk runs three times with pass numbers 1 to 3, so an include that is
        // still in the tree after one walk gets resolved in the next.
        this.parseInclude(entityDocument.getRootElement(), f, entityDocument, 1);
        this.parseInclude(entityDocument.getRootElement(), f, entityDocument, 2);
        this.parseInclude(entityDocument.getRootElement(), f, entityDocument, 3);

        // Runs after include expansion, so select blocks brought in by includes are also resolved.
        parseVars();
        
        // Serialize, rewrite and reparse. Element references taken before this point belong to the
        // old tree and are not used afterwards.
        String docAsXML = entityDocument.asXML();
        docAsXML = lowercaseBeforeDigitInColumnKeys(docAsXML);
        entityDocument = reader.read(new StringReader(docAsXML));

        // A missing value or "classic" builds one group per group element. "entity" derives groups
        // from components that carry import and node. Any other value builds no groups.
        String creationMethod = prop.getProperty("model.creationMethod");

        if (creationMethod == null || creationMethod.equals("classic")) {
            List<Element> groups = XmlUtils.getChildren(entityDocument, "//group");
            for (Element group : groups) {
                this.initializeGroup(stationName, productName, model, group);
            }
        } else if (creationMethod.equals("entity")) {
             this.initializeGroupsByEntity(stationName, productName, model);
        
        }

        // Defaults to true for entity files, overriding the field default, and
        // entity.useBindingForText can turn it off for each file.
        useEntityBindingForText = true;
        String useBindingForTextStr = prop.getProperty("entity.useBindingForText");
        if (useBindingForTextStr != null) {
            useEntityBindingForText = Boolean.valueOf(useBindingForTextStr);
        }
        

        // Groups are built before this call, so they see the raw !~ markers. Component binding in
        // handleEntityElement runs after it and sees the rewritten form, for example
        // ''+viewModel.componentId+''. cleanKeyStrings also turns dashes in column key attributes
        // into underscores.
        normalizeIdsAndParameters(entityDocument, false, useEntityBindingForText, true, false);

        // The first file that has an imports element supplies a copy of it to the model. The
        // import children of later files are appended to that copy.
        Element importsNode = model.getImportElement();
        if (importsNode == null) {
            importsNode = (Element) entityDocument.selectSingleNode("//imports");
            if (importsNode != null) {
                model.setImportElement(importsNode.createCopy());
            }
        } else {
            List<Element> imports = XmlUtils.getChildren(entityDocument, "//imports/import");
            for (Element child : imports) {
                if (child != null) {
                    importsNode.add(child.createCopy());
                }
            }
        }

        List<Element> entities = XmlUtils.getChildren(entityDocument, "//entity");
        for (Element entity : entities) {
            handleEntityElement(f, productName, stationName, entity);
        }
    }

    /**
     * Builds an EntityInfo for one entity element and registers it in the model. Each component
     * kind is collected by searching below the entity's unique path, which gives the ids and XML
     * keys the emitter works with.
     */
    @SuppressWarnings("unchecked")
    private void handleEntityElement(File f, String productName, String stationName, Element entity) throws Exception {
        String keyProvider = entity.valueOf("@key");

        boolean allowForProcessing = true;

        // entities is a space-separated list of entity keys. When it is set, only entities whose
        // key is listed are processed. Example: "hosts apps" keeps key "apps" and skips key
        // "disks".
        String entitiesToProcess = prop.getProperty("entities");
        if (entitiesToProcess != null) {

            String[] entities = entitiesToProcess.split(" ");

            if (entities != null && entities.length > 0) {
                allowForProcessing = false;
            }

            for (int i = 0; entities != null && i < entities.length; i++) {
                if (entities[i].equals(keyProvider)) {
                    allowForProcessing = true;
                    break;
                }
            }

            if (!allowForProcessing) {
                return;
            }
        }

        EntityInfo entityInfo = new EntityInfo();
        entityInfo.setElement(entity);
        String elfile = f.getName();
        // Drops the last four characters, the .xml extension. Example: file net-stat.xml with key
        // top-hosts gives net_stat__top_hosts, so entities with equal keys in different files get
        // different map keys.
        elfile = elfile.substring(0, elfile.length() - 4);
        String localName = elfile + "__" + keyProvider;

        localName = localName.replace('-', '_');

        entityInfo.setLocalName(localName);
        entityInfo.setKey(localName);

        // The id comes from the key alone, with dashes turned into underscores.
        String id = entity.valueOf("@key");
        id = id.replace('-', '_');
        entityInfo.setId(id);

        // The unique path is used as a prefix followed by //, so each lookup below covers every
        // descendant of this entity.
        String xpathProvider = entity.getUniquePath();
        // Example: product P, station S and id top_hosts give layout:P_S_layout__entity_top_hosts.
        entityInfo.setQName("layout:" + productName + '_' + stationName + "_layout__entity_" + entityInfo.getId());

        this.handleEntityTitlesElement(entityInfo, xpathProvider);
        this.handleEntityTablesElement(entityInfo, xpathProvider);

       
        // Only the first graphs container is used. The same holds for details-tabs and time-bars
        // below.
        List<Element> graphsElements = XmlUtils.getChildren(entityDocument, xpathProvider + "//graphs");

        if (graphsElements != null && graphsElements.size() > 0) {
            entityInfo.getGraphs().putAll(buildCmpInitElement(graphsElements.get(0), "graph"));
        }

        this.handleEntityTreesElement(entityInfo, xpathProvider);

        List<Element> detailsTabsElements = XmlUtils.getChildren(entityDocument, xpathProvider + "//details-tabs");

        if (detailsTabsElements != null && detailsTabsElements.size() > 0) {
            entityInfo.getDetailsTabs().putAll(buildCmpInitElement(detailsTabsElements.get(0), "details-tab"));
        }

        this.handleEntityTextTabsElement(entityInfo, xpathProvider);

        List<Element> timeBarsElements = XmlUtils.getChildren(entityDocument, xpathProvider + "//time-bars");

        if (timeBarsElements != null && timeBarsElements.size() > 0) {
            entityInfo.getTimeBars().putAll(buildCmpInitElement(timeBarsElements.get(0), "time-bar"));
        }

        // Iterate through child <selectors> elements
        List<Element> filterSelectorElements = XmlUtils.getChildren(entityDocument, xpathProvider + "//selectors/selector[@type='filter']");

        if (filterSelectorElements != null && filterSelectorElements.size() > 0) {
            entityInfo.getSelectors().putAll(buildSelectorCmpInitElement(filterSelectorElements.get(0), "selector"));
        }

        this.handleEntityAssociatesElement(entityInfo, xpathProvider);

        // Keyed by the local name. A second entity with the same file and key replaces the first.
        model.getEntities().put(entityInfo.getKey(), entityInfo);
    }

    /**
     * Handles only the first associate descendant. Its index is always 0, so its XML is stored
     * under associate_xml__0.
     */
    private void handleEntityAssociatesElement(EntityInfo entityInfo, String xpathProvider) throws IOException {
        int elementIndex = 0;
        Element ch = (Element) entityDocument.selectSingleNode(xpathProvider + "//associate");
        if (ch != null) {
            AssociateInfo el = new AssociateInfo();
            String key = updateCoreInfo(entityInfo, elementIndex, el, ch, "associate");
            entityInfo.getAssociates().put(key, el);
        }
    }

    
    /**
     * Like buildCmpInitElement, but the case entry is added when the document lookup for filter
     * selectors finds any element. Each select child is stored as select_ plus its v1 value.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Map<String, SelectorInfo> buildSelectorCmpInitElement(Element ch, String nodeName) {
    	
    	Map componentMap = new HashMap<String, SelectorInfo>();
    	
    	 for (Element selectElement : XmlUtils.getChildren(ch, "select")) {
    		 SelectInfo select = buildComponentSelectElement(selectElement, nodeName);
    	     componentMap.put("select_"+ selectElement.valueOf("@v1"), select);
    	 }//end for each select
		
    	 List<Element> nodes = XmlUtils.getChildren(ch, "//selector[@type='filter']");
         if (nodes != null && nodes.size() > 0) {
   		 	CaseInfo c = handleEntityCmpElement(ch, nodeName);
   		 	componentMap.put(c.getKey(), c);
         }//end if case element
    	
    	 return componentMap;
    	
    }
    
    
    
    /**
     * Builds the component map for one container element. Each select child becomes a SelectInfo
     * keyed select_ plus its v1 value, and its cases recurse back into this method. Children named
     * nodeName become a single CaseInfo keyed by its own generated key. Example: graphs holding a
     * select with v1="mode" and two cases gives select_mode with case_0 and case_1, and each case
     * holds a graph_case_ entry for its graphs.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Map<String, BaseInfo> buildCmpInitElement(Element ch, String nodeName) {
    	
    	Map componentMap = new HashMap<String, BaseInfo>();
    	
    	 for (Element selectElement : XmlUtils.getChildren(ch, "select")) {
    		 SelectInfo select = buildComponentSelectElement(selectElement, nodeName);
    	     componentMap.put("select_"+ selectElement.valueOf("@v1"), select);
    	 }//end for each select
		
    	 List<Element> nodes = XmlUtils.getChildren(ch, nodeName);
         if (nodes != null && nodes.size() > 0) {
   		 	CaseInfo c = handleEntityCmpElement(ch, nodeName);
   		 	componentMap.put(c.getKey(), c);
         }//end if case element
    	
    	 return componentMap;
    	
    }
    
    
    
    /**
     * Case keys follow document order: case_0, case_1 and so on. Each case's component map is
     * built by recursing with the same node name.
     */
    private SelectInfo buildComponentSelectElement(Element selectElement, String nodeName) {
    	 SelectInfo select = new SelectInfo();
         select.setElement(selectElement);
         List<Element> cnodes;
         cnodes = XmlUtils.getChildren(selectElement, "case");
         int caseIndex = 0;
         for (Element caseElement : cnodes) {
             CaseInfo cinfo = new CaseInfo();
             cinfo.setElement(caseElement);
             cinfo.setComponents(buildCmpInitElement(caseElement, nodeName));
             select.getCases().put("case_" + caseIndex, cinfo);
             
             caseIndex++;
         }//end for each case
         
         return select;
    	
    }
    

    /**
     * Dashes in the node name become underscores before the enum lookup, so details-tab maps to
     * details_tab. A name with no enum constant makes valueOf throw IllegalArgumentException, and
     * kinds without a branch return an empty CaseInfo.
     */
    private CaseInfo handleEntityCmpElement(Element entity, String nodeName) {
        CaseInfo caseInfo = new CaseInfo();
    	
        switch (ComponentKindEnum.valueOf(nodeName.replace("-", "_"))) {
	        case details_tab:
	        	caseInfo = handleEntityDetailsTabsElement(entity, nodeName);
	        	break; 
	        case graph:
	            caseInfo = handleEntityGraphsElement(entity, nodeName);
	            break;
	        case time_bar:
	            caseInfo = handleEntityTimeBarsElement(entity, nodeName);
	            break;
	        case selector:
	        	caseInfo = handleEntitySelectorsElement(entity, nodeName);
	        	break;
		default:
			break;
        }
    	
        return caseInfo;
    }

    
    
   
    
    /**
     * Builds one SelectorsComponentInfo for the selector element itself. Its triggers are computed
     * relative to the nearest enclosing selectors element, and at least one such element must
     * exist because get(0) is called on the lookup.
     */
    private CaseInfo handleEntitySelectorsElement(Element entity,String nodeName) {
    	CaseInfo caseInfo = new CaseInfo();
    	caseInfo.setElement(entity);
        // The hash of the unique path can be negative. Example: hash -42 and type filter give map
        // key _-42_filter and component id selectors__42_filter, because only the id has its
        // dashes replaced.
        int casekey = entity.getUniquePath().hashCode();
        caseInfo.setKey("selectors_case_" + casekey);

        List<Element> groupedComponents = XmlUtils.getChildren(entity, String.format("../%ss | ancestor::%ss", nodeName, nodeName));

        String xpath = entity.getUniquePath();
        String id = "_" + casekey + "_" + entity.valueOf("@type");
        String kind = entity.getName().replace("-", "_");

        SelectorsComponentInfo selectorInfo = new SelectorsComponentInfo();
        selectorInfo.setKind(kind);
        selectorInfo.setType(entity.valueOf("@type"));
        selectorInfo.setId("selectors_" + id.replace('-', '_'));
        selectorInfo.setUniqueXpath(xpath);
        selectorInfo.setElement(entity);

        // The selector must contain a columns element; assignDataModelToComponentInfo reads
        // attributes from it without a null check.
        Element columnsNode = (Element) entityDocument.selectSingleNode(xpath + "//columns");
        this.assignDataModelToComponentInfo(selectorInfo, columnsNode);

        buildComponentTriggers(selectorInfo, groupedComponents.get(0), entity, "parentLayout.");

        caseInfo.getComponents().put(id, selectorInfo);
        
        return caseInfo;
    }
    
    /**
     * Keeps letters, digits, spaces, dots, underscores and dashes, then drops a trailing .value in
     * any letter case. Example: {row.Name.value} gives row.Name. The title must not be null.
     */
    public String clearAttr(String title) {
    	if (!title.isEmpty()) {
    		title = title.replaceAll("[^a-zA-Z0-9 ._-]", "");
    		if (title.toLowerCase().endsWith(".value")) {
				title = title.substring(0, title.length() - 6);
			}
		}
        return title;
    }
    
    /**
     * Builds one DetailsTabsComponentInfo for each details-tab child of the container. All of them
     * share the container's hash in their ids and are stored in one case keyed detailsTabs_case_
     * plus that hash.
     */
    private CaseInfo handleEntityDetailsTabsElement(Element entity,String nodeName) {
    	CaseInfo caseInfo = new CaseInfo();
    	caseInfo.setElement(entity);
        int casekey = entity.getUniquePath().hashCode();
        caseInfo.setKey("detailsTabs_case_" + casekey);
    	
        List<Element> detailsTab = XmlUtils.getChildren(entity, nodeName);

        // Triggers are computed relative to the first enclosing details-tabs element, which must
        // exist.
        List<Element> groupedComponents = XmlUtils.getChildren(entity, String.format("../%ss | ancestor::%ss", nodeName, nodeName));
        for (Element node : detailsTab) {

            String xpath = node.getUniquePath();
            // Example: hash 17 and key io-tab give map key _17_io-tab and id
            // detailsTabs__17_io_tab.
            String id = "_" + casekey + "_" + node.valueOf("@key");
            String kind = node.getName().replace("-", "_");

            DetailsTabsComponentInfo detailsTabInfo = new DetailsTabsComponentInfo();
            detailsTabInfo.setKind(kind);
            detailsTabInfo.setType(node.valueOf("@type"));
            detailsTabInfo.setId("detailsTabs_" + id.replace('-', '_'));
            detailsTabInfo.setUniqueXpath(xpath);
            detailsTabInfo.setElement(node);

            Element columnsNode = (Element) entityDocument.selectSingleNode(xpath + "//columns");
            this.assignDataModelToComponentInfo(detailsTabInfo, columnsNode);

            buildComponentTriggers(detailsTabInfo, groupedComponents.get(0), node, "parentLayout.");
            caseInfo.getComponents().put(id, detailsTabInfo);
        }
    	
    	return caseInfo;	
    }
    
    /**
     * Each case inside text-tabs becomes a CaseInfo keyed textTabs_case_ plus its index. Without
     * cases, each text-tabs element serves as its own case. Every text-tab below a case becomes a
     * TextTabsComponentInfo whose id includes the case index.
     */
    private void handleEntityTextTabsElement(EntityInfo entityInfo, String xpathProvider) {
        int caseIndex = 0;
        List<Element> cases = XmlUtils.getChildren(entityDocument, xpathProvider + "//text-tabs//case");
        if (cases == null || cases.size() == 0) { 
            cases = XmlUtils.getChildren(entityDocument, xpathProvider + "//text-tabs");
            
        }
         
        for (Element caseElement : cases) {
            CaseInfo caseInfo = new CaseInfo();
            caseInfo.setElement(caseElement);
            String casePath = caseElement.getUniquePath();
            caseInfo.setKey("textTabs_case_" + caseIndex);

            List<Element> textTabs = XmlUtils.getChildren(entityDocument, casePath + "//text-tab");

            for (Element textTab : textTabs) {

                String xpath = textTab.getUniquePath();
                String id = "_" + caseIndex + "_" + textTab.valueOf("@key");
                // With a single case, the tab key is written into the case element as v2. Each tab
                // overwrites it, so the last tab's key remains in the entity document.
                if (cases.size() == 1 ) caseElement.addAttribute("v2", textTab.valueOf("@key"));
                String kind = textTab.getName().replace("-", "_");

                TextTabsComponentInfo textTabsInfo = new TextTabsComponentInfo();
                textTabsInfo.setKind(kind);
                textTabsInfo.setType(textTab.valueOf("@type"));
                textTabsInfo.setId("textTabs_" + id.replace('-', '_'));
                textTabsInfo.setUniqueXpath(xpath);
                textTabsInfo.setElement(textTab);

                // A values element is preferred as the data source, with columns as the fallback.
                // One of them must exist.
                Element columnsNode = (Element) entityDocument.selectSingleNode(xpath + "//values");
                if (columnsNode == null) {
                    columnsNode = (Element) entityDocument.selectSingleNode(xpath + "//columns");
                }
                this.assignDataModelToComponentInfo(textTabsInfo, columnsNode);
                textTabsInfo.setElement(textTab);
                // Triggers for text tabs are computed relative to the tab's direct parent, not the
                // text-tabs container.
                buildComponentTriggers(textTabsInfo, textTab.getParent(), textTab, "parentLayout.");
                caseInfo.getComponents().put(id, textTabsInfo);
            }

            caseIndex++;
            entityInfo.getTextTabs().put(caseInfo.getKey(), caseInfo);
        }
    }

    /**
     * Builds one TimeBarComponentInfo for each time-bar child, with ids that include the
     * container's hash. The time-bar element itself is passed for binding because it carries the
     * import and node attributes.
     */
    private CaseInfo handleEntityTimeBarsElement(Element entity,String nodeName) {
    	CaseInfo caseInfo = new CaseInfo();
    	caseInfo.setElement(entity);
        int casekey = entity.getUniquePath().hashCode();
        caseInfo.setKey("timeBar_case_" + casekey);    	
        List<Element> timeBars = XmlUtils.getChildren(entity, nodeName);

        List<Element> groupedComponents = XmlUtils.getChildren(entity, String.format("../%ss | ancestor::%ss", nodeName, nodeName));
        for (Element node : timeBars) {

            String xpath = node.getUniquePath();
            String id = "_" + casekey + "_" + node.valueOf("@key");
            String kind = node.getName().replace("-", "_");

            // The component type comes from createComponentInfo for the element's kind, and the
            // result is cast to a time bar.
            TimeBarComponentInfo timeBarInfo = (TimeBarComponentInfo)TimeBarComponentInfo.createComponentInfo(ComponentKindEnum.valueOf(kind), this);
            timeBarInfo.setKind(kind);
            timeBarInfo.setType(node.valueOf("@type"));
            timeBarInfo.setId("timeBar_" + id.replace('-', '_'));
            timeBarInfo.setUniqueXpath(xpath);
            timeBarInfo.setElement(node);

            buildComponentTriggers(timeBarInfo, groupedComponents.get(0), node, "parentLayout.");
			assignDataModelToComponentInfo(timeBarInfo, node);
            caseInfo.getComponents().put(id, timeBarInfo);
        }
    	
    	return caseInfo;
    }

    /**
     * When any tree sits in a select case, each case that directly holds a tree becomes one
     * CaseInfo. Otherwise each direct tree child of trees is its own case. Case keys are
     * tree_case_ plus the index, and trees with no case inside an entity are skipped through the
     * early return.
     */
    private void handleEntityTreesElement(EntityInfo entityInfo, String xpathProvider) {
        List<Element> trees = XmlUtils.getChildren(entityDocument, xpathProvider + "//trees");

        int caseIndex = 0;

        List<Element> selectCaseTrees = XmlUtils.getChildren(entityDocument, xpathProvider + "//trees/select//case//tree");

        List<Element> cases;
        if (selectCaseTrees != null && selectCaseTrees.size() != 0) {
            cases = XmlUtils.getChildren(entityDocument, xpathProvider + "//trees//case[tree]");
        } else {
            cases = XmlUtils.getChildren(entityDocument, xpathProvider + "//trees/tree");
        }
        if (cases.size() == 0) {
            return;
        }

        for (Element caseElement : cases) {
            CaseInfo caseInfo = new CaseInfo();
            caseInfo.setElement(caseElement);
            String casePath = caseElement.getUniquePath();
            caseInfo.setKey("tree_case_" + caseIndex);

            List<Element> caseTrees = XmlUtils.getChildren(entityDocument, casePath + "//tree");
            // For a tree used as its own case, the search below it finds no nested tree, so the
            // case path itself is taken as the one tree.
            if (caseTrees.size() == 0) {
                caseTrees = XmlUtils.getChildren(entityDocument, casePath);
            }
            for (Element tree : caseTrees) {

                String xpath = tree.getUniquePath();
                String id = "_" + caseIndex + "_" + tree.valueOf("@key");
                String kind = tree.getName().replace("-", "_");

                TreeComponentInfo treeInfo = new TreeComponentInfo();
                treeInfo.setKind(kind);
                treeInfo.setType(tree.valueOf("@type"));
                treeInfo.setGroup(this.model.getGroups().get(id));
                treeInfo.setId("tree_" + id.replace('-', '_'));
                treeInfo.setUniqueXpath(xpath);
                treeInfo.setElement(tree);

                List<Element> treeColumnsNode = XmlUtils.getChildren(entityDocument, xpath + "//column");
                // Each column fills at most one role, checked in this order, and the first flag
                // set to true wins. A column keyed name becomes the label only when no earlier
                // flag matched. Later columns with the same role overwrite earlier ones, except
                // visible columns, which are passed with their format.
                for (Element child : treeColumnsNode) {
                    if (child.valueOf("@nodeIdColumn") != null && child.valueOf("@nodeIdColumn").equals("true")) {
                        treeInfo.setNodeIdColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@parentIdColumn") != null && child.valueOf("@parentIdColumn").equals("true")) {
                        treeInfo.setParentIdColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@hasChildColumn") != null && child.valueOf("@hasChildColumn").equals("true")) {
                        treeInfo.setHasChildColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@selectFlag") != null && child.valueOf("@selectFlag").equals("true")) {
                        treeInfo.setIsSelectedColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@boldFlag") != null && child.valueOf("@boldFlag").equals("true")) {
                        treeInfo.setIsBoldColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@depthColumn") != null && child.valueOf("@depthColumn").equals("true")) {
                        treeInfo.setDepthColumn(child.valueOf("@key"));
                    } else if ((child.valueOf("@context-display") != null && child.valueOf("@context-display").equals("true")) || (child.valueOf("@key") != null && child.valueOf("@key").equals("name"))) {
                        treeInfo.setLabelColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@format") != null && child.valueOf("@format").equals("icon")) {
                        treeInfo.setIconColumn(child.valueOf("@key"));
                    } else if (child.valueOf("@visible") != null && child.valueOf("@visible").equals("true")) {
                        treeInfo.setVisibleColumn(child.valueOf("@key"), child.valueOf("@format"));
                    }
                }

                // The group set earlier from model.getGroups is replaced by the one found through
                // distinctDataModelKeysMap, using import and node without a component key. Every
                // tree needs a columns descendant.
                Element columnsNode = (Element) entityDocument.selectSingleNode(xpath + "//columns");
                String importName = columnsNode.valueOf("@import");
                String nodeName = columnsNode.valueOf("@node");
                
                // With no component key, the lookup key is import__node. Example: import net and
                // node groups/group[@key='a'] give net__groups/group[@key='a'].
                String key = assignGroupKey(importName, nodeName, null);
                                
                String nameProvider = this.distinctDataModelKeysMap.get(key);
                treeInfo.setGroup(this.model.getGroups().get(nameProvider));
                
				if (columnsNode.valueOf("@templateFormat") != null) {
					treeInfo.setTemplateFormat(columnsNode.valueOf("@templateFormat"));
				}
                treeInfo.setElement(tree);
                
                // Triggers are computed relative to the first trees element of the entity.
                buildComponentTriggers(treeInfo, trees.get(0), tree, "parentLayout.");
                caseInfo.getComponents().put(id, treeInfo);
            }

            caseIndex++;
            entityInfo.getTrees().put(caseInfo.getKey(), caseInfo);
        }
    }

    /**
     * Builds one GraphComponentInfo for each graph child. initialize reads the graph element
     * before triggers and data binding are set, and the graph element itself carries the import
     * and node used for binding.
     */
    private CaseInfo handleEntityGraphsElement(Element entity,String nodeName) {
    	CaseInfo caseInfo = new CaseInfo();
    	caseInfo.setElement(entity);
        int casekey = entity.getUniquePath().hashCode();
        caseInfo.setKey("graph_case_" + casekey);
    	List<Element> graphs = XmlUtils.getChildren(entity, nodeName);

        List<Element> groupedComponents = XmlUtils.getChildren(entity, String.format("../%ss | ancestor::%ss", nodeName, nodeName));
        for (Element node : graphs) {
            String xpath = node.getUniquePath();
            String id = "_" + casekey + "_" + node.valueOf("@key");
            String kind = node.getName().replace("-", "_");

            GraphComponentInfo graphInfo = (GraphComponentInfo)ComponentInfo.createComponentInfo(ComponentKindEnum.valueOf(kind), this);
            graphInfo.setKind(kind);
            graphInfo.setType(node.valueOf("@type"));
            graphInfo.setId("graph_" + id.replace('-', '_'));
            graphInfo.setUniqueXpath(xpath);
            graphInfo.setElement(node);
            graphInfo.initialize(node, null);

            buildComponentTriggers(graphInfo, groupedComponents.get(0), node, "parentLayout.");
			assignDataModelToComponentInfo(graphInfo, node);
            caseInfo.getComponents().put(id, graphInfo);
        }
    	return caseInfo;    	
    }

    /**
     * Handles tables/table and grid-tab elements below grid-tabs. Each one gets its serialized XML
     * stored on the entity, triggers, its outermost case, a bound data group and column groups. It
     * is registered only when the table has a columns descendant.
     */
    private void handleEntityTablesElement(EntityInfo entityInfo, String xpathProvider) throws IOException {

        List<Element> tables = XmlUtils.getChildren(entityDocument, xpathProvider + "//tables/table |" + xpathProvider + "//grid-tabs//grid-tab");
        int tableIndex = 0;
        for (Element table : tables) {

            TableComponentInfo tableComponentInfo = (TableComponentInfo)TableComponentInfo.createComponentInfo(ComponentKindEnum.table, this);
            /*
             * A XML info object is created from the table XML definition and used as
             * data provider for the table component.
             */
            StringWriter stringWriter = new StringWriter();
            XMLWriter xmlWriter = new XMLWriter(stringWriter);
            xmlWriter.write(table);
            xmlWriter.flush();
            String xmlContents = stringWriter.toString();
            // The XML key uses a running index, for example tables_xml__0, tables_xml__1. The
            // table id instead uses the path hash and the table key.
            String id = "tables_xml__" + tableIndex;
            entityInfo.getXmls().put(id, new XmlInfo(xmlContents, "xml", id));
            tableComponentInfo.setXmlContentKey(id);
            tableComponentInfo.setElement(table);

            String xpath = table.getUniquePath();
            tableComponentInfo.setUniqueXpath(xpath);
            // Example: hash 99 and key cpu-t give suffix _99_cpu-t and id gridTab__99_cpu_t. The
            // suffix, with its dashes, is also the key in the entity's tables map.
            int casekey = table.getUniquePath().hashCode();
            String suffix = "_" + casekey + "_" + table.valueOf("@key");
            tableComponentInfo.setKind("table");
            tableComponentInfo.setId("gridTab_" + suffix.replace('-', '_'));
            log.debug("[tableInfo::id] :" + tableComponentInfo.getId());
            tableComponentInfo.initialize(table, entityInfo);
            buildComponentTriggers(tableComponentInfo, table.getParent(), table, "parentLayout.");
            Element parent = table.getParent();

            // Walks up to the grid-tabs or tables container and keeps the last case passed on the
            // way, which is the outermost case inside that container. Example:
            // tables/select/case/table records that case. A table with no enclosing case records
            // null.
            boolean foundTab = true;
            Element caseTable = null;
            while (foundTab) {
                if (parent.getName().equals("grid-tabs") || parent.getName().equals("tables")) {
                    foundTab = false;
                } else if (parent.getName().equals("case")) {
                    caseTable = parent;
                    parent = parent.getParent();
                } else {
                    parent = parent.getParent();
                }

            }
            tableComponentInfo.setCaseElement(caseTable);

            String xpathProviderTablesColumns = table.getUniquePath();
            Element tableColumnsElement = (Element) entityDocument.selectSingleNode(xpathProviderTablesColumns + "//columns");
            if (tableColumnsElement != null) {
                log.debug("tableColumnsElement: " + tableColumnsElement.getUniquePath());
                if (!"context".equals(tableComponentInfo.getId())) {
                    assignDataModelToComponentInfo(tableComponentInfo, tableColumnsElement);
                }
                // Scans the serialized table for the markers .p0 to .p9, which normalization
                // produces from .0 to .9, and adds each one found to the group's update sources.
                // Example: viewModel.row.p2 adds .p2 mapped to p2.
                if(tableComponentInfo.getGroup() != null){
                	for (int i = 0; i < 10; i++) {
	                	if(xmlContents.indexOf(".p"+ i) > -1){
	                		tableComponentInfo.getGroup().getUpdateSources().put(".p"+ i, "p" + i);
	                	}
                	}
                }
                //get ColumnGroups from data-grids
                List<Element> columnGroups = XmlUtils.getChildren(table, xpath + "//columns//column-group");

                // A column group is named after the last column whose display element has a format
                // other than graph, stack-graph or stack-graph-normalized. Without such a column,
                // its sortKey is used, then its key. Column groups with the same name replace each
                // other.
                for (Element columnGroupElement : columnGroups) {

                    ColumnGroupInfo columnGroupInfo = new ColumnGroupInfo();

                    String columnGroupName = "emptyGroupKey";

                    List<Element> columnGroupColumns = XmlUtils.getChildren(table, columnGroupElement.getUniquePath() + "//column");
                    for (Element columnElement : columnGroupColumns) {
                        ColumnInfo columnInfo = new ColumnInfo();
                        columnInfo.setDataField(columnElement.valueOf("@key"));

                        String columnKey = columnElement.valueOf("@key");
                        String displayKey = columnElement.valueOf("@display");

                        List<Node> elements = null;
                        try {
                            // Display keys that break the XPath, such as ones containing a quote,
                            // are ignored, so those columns cannot name the group.
                            elements = displayDocument.selectNodes("//element[@key='" + displayKey + "']");
                        } catch (InvalidXPathException e) {

                        }

                        if (elements != null && elements.size() > 0) {

                            String format = elements.get(0).valueOf("@format");

                            if (format != null && !format.equals("")
                                    && !format.equals("graph") && !format.equals("stack-graph")
                                    && !format.equals("stack-graph-normalized")) {
                                columnGroupName = columnKey;
                            }
                        }

                        columnGroupInfo.getColumns().put(columnKey, columnInfo);
                    }

                    if (columnGroupName.equals("emptyGroupKey")) {
                        columnGroupName = columnGroupElement.valueOf("@sortKey");
                        if (columnGroupName == null || columnGroupName.equals("")) {
                            columnGroupName = columnGroupElement.valueOf("@key");
                        }
                    }

                    columnGroupInfo.setId(columnGroupName);

                    tableComponentInfo.getColumnGroups().put(columnGroupInfo.getId(), columnGroupInfo);

                }

                entityInfo.getTables().put(suffix, tableComponentInfo);
                tableIndex++;

            }
        }
    }

    /**
     * Serializes each title under a titles_xml__ index key and keys the TitleInfo by the title's
     * key, so two titles with the same key leave only the last. Triggers are computed relative to
     * the first titles element, which exists whenever a title is found.
     */
    private void handleEntityTitlesElement(EntityInfo entityInfo, String xpathProvider) throws IOException {
        List<Element> titlesElements = XmlUtils.getChildren(entityDocument, xpathProvider + "//titles");
        List<Element> titleElements = XmlUtils.getChildren(entityDocument, xpathProvider + "//titles/title");

        int titleIndex = 0;
        for (Element e : titleElements) {

            TitleInfo titleComponentInfo = new TitleInfo();
            /*
             * A XML info object is created from the title XML definition and used as
             * data provider.
             */
            StringWriter stringWriter = new StringWriter();
            XMLWriter xmlWriter = new XMLWriter(stringWriter);
            xmlWriter.write(e);
            xmlWriter.flush();
            String xmlContents = stringWriter.toString();
            String id = "titles_xml__" + titleIndex;
            
            entityInfo.getXmls().put(id, new XmlInfo(xmlContents, "xml", id));
            titleComponentInfo.setXmlContentKey(id);
            buildComponentTriggers(titleComponentInfo, titlesElements.get(0), e, "");

            String titleKey = e.valueOf("@key");
            titleComponentInfo.setKey(titleKey);
            titleIndex++;
            entityInfo.getTitles().put(titleKey, titleComponentInfo);
        }
    }

    /**
     * Sets two trigger lists on the component. The flat list is always extracted with the
     * parentLayout. prefix. subTriggerPrefix reaches only the hierarchic triggers, which are
     * computed between rootElement and e.
     */
    private void buildComponentTriggers(BaseInfo bi, Element rootElement, Element e, String subTriggerPrefix) {
        String xmlText = e.asXML();
        ArrayList<String> triggers = new ArrayList<String>();
        this.extractTriggersToArrayList(xmlText, triggers, "parentLayout.");
        bi.setTriggers(triggers);
        bi.setHierarchicTriggers(bi.getElementHierarchicTriggers(rootElement, e, subTriggerPrefix));

    }

    /**
     * Every entry element in the file is handled in document order.
     */
    private void handleViewModelFile(SAXReader reader, File viewmodelFile) throws Exception {
        viewmodelDocument = reader.read(viewmodelFile);
        if (viewmodelDocument == null)
            return;
        List<Element> entries = XmlUtils.getChildren(viewmodelDocument, "//entry");
        for (Element entry : entries) {
            this.handleViewModelFileEntry(entry);
        }
    }

    /**
     * Turns one view model entry into a controller entry and replaces any entry with the same key,
     * including placeholders registered during normalization.
     */
    private void handleViewModelFileEntry(Element entry) {
        ControllerEntryInfo controllerEntryInfo = new ControllerEntryInfo();
        String key = entry.valueOf("@key");
        controllerEntryInfo.setKey(key);
        // Keys with a dot, such as row.name, are marked as not being view model properties.
        if (key.indexOf('.') > -1) {
            controllerEntryInfo.setViewModelProperty(false);
        } else {
            controllerEntryInfo.setViewModelProperty(true);
        }
        String binding = entry.valueOf("@binding");
        controllerEntryInfo.setBinding(binding);
        String initial = entry.valueOf("@initial");
        controllerEntryInfo.setInitial(initial);
        // A missing or empty order gives 0. A non-numeric order throws NumberFormatException.
        Integer order = entry.valueOf("@order") == null || entry.valueOf("@order").equals("") ? 0 : Integer.valueOf(entry.valueOf("@order"));
        controllerEntryInfo.setOrder(order);
        controllerEntryInfo.setType(entry.valueOf("@type"));
        model.getControllerEntries().put(key, controllerEntryInfo);
    }
    
    /**
     * Finds the data group for a component from its columns element, or from the component element
     * itself for graphs and time bars. The lookup key from assignGroupKey is tried first, then
     * import__node, and the group stays unset when neither key was registered by
     * initializeGroupsByEntity. The element must not be null.
     */
    private void assignDataModelToComponentInfo(ComponentInfo ci, Element componentColumnsElement) {
        String xmlProvider = componentColumnsElement.valueOf("@import");
        String xmlNodeProvider = componentColumnsElement.valueOf("@node");
        String graphKey = componentColumnsElement.valueOf("@key");

		if(this.distinctModelForComponents){
		    Element componentRootElement = componentColumnsElement.getParent();//table, graph, time-bar
		    // After normalization, a grid-tab key written as !~id!~ reads
		    // ''+viewModel.componentId+''. It is replaced by the key of the columns element's
		    // parent, which matches the key used when the group was registered.
		    if (graphKey != null && graphKey.equals("''+viewModel.componentId+''")) { //[GRID-TAB]
		    	if (componentRootElement != null ) graphKey = componentRootElement.valueOf("@key");   
			}
		    else{
		    	//get the key of the closest grid tab or details tab for the current component
		    	if(graphKey.equals("")){
		    		graphKey = findDistinctComponentKeyValue(componentColumnsElement);
		    	}
		    }	
		}
		

		// Example: import net, node n1 and component key t1 give net#t1#__n1, and the fallback
		// below is net__n1.
		String key = assignGroupKey(xmlProvider, xmlNodeProvider, graphKey);
        
        String nameProvider = this.distinctDataModelKeysMap.get(key);
        if (nameProvider == null) {
            key = xmlProvider + "__" + xmlNodeProvider;
            nameProvider = this.distinctDataModelKeysMap.get(key);
        }

        ci.setGroup(this.model.getGroups().get(nameProvider));

    }

	/**
	 * Climbs from the element while each element has no key and is not a grid-tab or details-tab.
	 * The key is returned only if the climb stops at one of those tabs. Example: columns inside
	 * graph key="g1" inside grid-tab key="t" stops at the graph and returns null. Passing the root
	 * gives null.
	 */
	private String findDistinctComponentKeyValue(Element componentColumnsElement) {
		String dKey = null;
		Element parent = componentColumnsElement;
		while (parent != null) {
			if (parent.valueOf("@key").equals("") && !parent.getName().equals("grid-tab") && !parent.getName().equals("details-tab")) {
				parent = parent.getParent();
			}	
			else {
				break;
			}	
		}
		if(parent != null && (parent.getName().equals("grid-tab") || parent.getName().equals("details-tab"))){
			dKey = parent.valueOf("@key");
		}
		return dKey;
	}

    /**
     * Example: import net, node n1 and graph key t1 give net#t1#__n1. A null or empty graph key
     * gives net__n1.
     */
    private String assignGroupKey(String xmlProvider, String xmlNodeProvider,
			String graphKey) {

    	return xmlProvider + (graphKey != null && !graphKey.equals("") ? "#" + graphKey + "#" : "") + "__" + xmlNodeProvider;
	}

	/**
	 * For each entity attribute named var-X with value V, every select with v1="!~X!~" below that
	 * entity is replaced by the children of its first child that has any attribute equal to V.
	 * Example: var-mode="full" selects <case v2="full">. A select whose children never match is
	 * left in place.
	 */
	private void parseVars() {

        List<Element> elements = XmlUtils.getChildren(entityDocument, "//root/entities/entity");
        for (Element entity : elements) {
            List<DefaultAttribute> attrs = XmlUtils.getAttributes(entity);

            for (DefaultAttribute attr : attrs) {

                // Only attributes whose names start with var- count, and the prefix is removed to
                // get the variable name.
                if (attr.getName().indexOf("var-") == 0) {

                    String varName = attr.getName().substring(4);
                    String varVal = attr.getText();

                    List<Element> matches = XmlUtils.getChildren(entity, ".//select[@v1='!~" + varName + "!~']");
                    for (Element el : matches) {
                        List<Element> children = XmlUtils.getChildren(el);
                        boolean done = false;
                        for (Element child : children) {
                            if (done) {
                                break;
                            }
                            attrs = XmlUtils.getAttributes(child);
                            for (DefaultAttribute cattr : attrs) {
                                if (cattr.getValue().equals(varVal)) {
                                    Element p = el.getParent();

                                    List<Element> options = XmlUtils.getChildren(child);
                                    for (Element option : options) {
                                        // Copies are appended after the parent's existing
                                        // children, not at the select's position.
                                        p.add(option.createCopy());
                                    }

                                    p.remove(el);
                                    done = true;

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the tree and replaces every include element with the content it points to.
     * replaceInclude walks the target again after each replacement, so nested includes brought in
     * by the copies are handled too.
     */
    private void parseInclude(Element parent, File entityFile, Document entityDocument2, int pass) throws Exception {

        if (parent.getName().equals("include")) {
            replaceInclude(parent, entityFile, entityDocument2, pass);
        } else {
            List<Element> children = XmlUtils.getChildren(parent);
            for (Element child : children) {
                if (child.getName().equals("include")) {
                    // The child list was taken before the loop. An earlier replacement walks this
                    // same parent again and may already have replaced and detached a later
                    // include, whose parent is then no longer this element.
                    if (child.getParent() != parent) {
                        continue;
                    }
                    replaceInclude(child, entityFile, entityDocument2, pass);
                } else {
                    parseInclude(child, entityFile, entityDocument2, pass);
                }
            }
        }
    }
    /**
     * An include copied from another file carries a stamped includeFileName, so it resolves
     * against the file it came from. Otherwise its import key is looked up in the given document,
     * and that import's file is resolved against the entity file's folder. Example: entity
     * /x/ent.xml and file="res/a.xml" give /x/res/a.xml. A missing import, or an empty file or
     * node, throws.
     */
    private String getIncludeFileName(Element include, File entityFile, Document entityDocument2) throws Exception{
    	String includeFileName = "";
    	if(include.attribute(INCLUDE_FILE_NAME) != null){
    		includeFileName = include.attributeValue(INCLUDE_FILE_NAME);
    	}
    	else{
    		String name = include.attributeValue("import");
    		Node im = entityDocument2.selectSingleNode("//imports/import[@key='" + name + "']");

    		if (im == null) {
    			throw new Exception("Import key=" + name + " not exist at " + entityFile.getName());    
    		}

    		String f = im.valueOf("@file");
    		String n = include.valueOf("@node");
    		if (f.equals("") || n.equals("")) {
    			throw new Exception("Node attribute or Import attibute is empty at: " + include.asXML());
    		}

    		includeFileName = entityFile.getParent() + "/" + f;
    	}
    	return includeFileName;
    }
    /**
     * Name of the attribute that records, on nested includes, which file they resolve against.
     */
    private static final String INCLUDE_FILE_NAME = "includeFileName";
    /**
     * Replaces one include with copies of the elements it selects from the include file. The
     * copies are inserted in order right after the include, the include is removed, and the parent
     * is walked again.
     */
    private void replaceInclude(Element include, File entityFile, Document entityDocument2, int pass) throws Exception {

    	
    	String includeFileName = getIncludeFileName(include, entityFile, entityDocument2);
    	Document initDoc= getInitFile(includeFileName);
    	File includeFileInfo = new File(includeFileName);
    	
        String initNode = include.valueOf("@node");
        
        // The import key is looked up in the entity document first and then in the include file
        // itself. Without a match, the node prefix is empty.
        Node im = entityDocument2.selectSingleNode("//imports/import[@key='" + include.attributeValue("import") + "']");
        if ( im == null )
        	im = initDoc.selectSingleNode("//imports/import[@key='" + include.attributeValue("import") + "']");
        
        String importNodePath = "";
        if ( im != null )
            importNodePath = im.valueOf("@node");
        String rootPrefix = "";
        // When the import's node path does not mention root, root/ is put in front. Example:
        // import node lib/ and include node item[@key='a'] give root/lib/item[@key='a'].
        if ( importNodePath.indexOf("root") == -1 )
            rootPrefix = "root/";
        
        List<Element> elements = XmlUtils.getChildren(initDoc, rootPrefix+importNodePath + initNode);

        if (elements == null || elements.size() == 0) {
            throw new Exception("The include: " + rootPrefix+importNodePath + initNode + " not exist or empty.");
        }
        Element target = include.getParent();

        if ((elements == null) || ((elements.size() == 0) && (pass == 3))) {
            throw new Exception("The include: " + rootPrefix+importNodePath + initNode + " not exist or empty.");
        }

        // The index is taken in the parent's content list, which dom4j returns as a live list, so
        // adding to it inserts into the element. The index is increased before each add, so copies
        // land in order: with the include at 2 and three elements, they go to 3, 4 and 5.
        int indexOfInclude = target.indexOf(include);

        @SuppressWarnings("rawtypes")
        List content = target.content();

        for (Element element : elements) {
        	
        	//We are interested only in include elements in children
        	List<Element> includeElements = XmlUtils.getChildren(element, "descendant-or-self::include");
        	for(Element oneInclude : includeElements){
        		if(oneInclude.getName().equals("include")){
        			// The stamp is written into the cached include document itself and then
        			// carried into the copy made below.
        			oneInclude.addAttribute(INCLUDE_FILE_NAME, getIncludeFileName(oneInclude, includeFileInfo, initDoc));	
               	}
        	}
            indexOfInclude++;
            content.add(indexOfInclude, element.createCopy());
           
        }

        target.remove(include);

        parseInclude(target, entityFile, entityDocument2, pass);
    }

    /**
     * Returns the parsed document from mpInitDocument, or parses and caches it. A parse failure is
     * reported as a file not found.
     */
    private Document getInitFile(String fileName) throws Exception {

        Document document = mpInitDocument.get(fileName);

        if (document == null) {
            SAXReader reader = new SAXReader();
            File initFile = new File(fileName);

            try {
                document = reader.read(initFile);
            } catch (DocumentException e) {
                throw new Exception("File " + initFile + " not found.");
            }
            mpInitDocument.put(fileName, document);
        }

        return document;
    }


    /**
     * Stores the serialized child on the entity under nodeName_xml__ plus the index, points the
     * info at that key and returns the child's key attribute.
     */
    private String updateCoreInfo(EntityInfo entityInfo, int indexChild, IInitElementInfo cinfo, Element child, String nodeName) throws IOException {

        String xpath = child.getUniquePath();
        String key = child.valueOf("@key");
        log.info(String.format("entity: %s; %s: %s,%s ", entityInfo.getKey(), nodeName, key, xpath));
        cinfo.setElement(child);

        StringWriter stringWriter = new StringWriter();
        XMLWriter xmlWriter = new XMLWriter(stringWriter);
        xmlWriter.write(child);
        xmlWriter.flush();
        String xmlContents = stringWriter.toString();

        String id = nodeName+"_xml__" + indexChild;
        entityInfo.getXmls().put(id, new XmlInfo(xmlContents, "xml", id));
        cinfo.setXmlContentKey(id);
        cinfo.setKey(key);

        return key;

    }

    /**
     * Builds data groups from components instead of group elements. The first pass picks one
     * representative element for each distinct lookup key. The second pass collects that group's
     * columns from the entity document, from nested includes and from the component itself, builds
     * its key and API data, and records the lookup key in distinctDataModelKeysMap. Here
     * attributes still hold raw !~ markers because normalization runs later.
     */
    private void initializeGroupsByEntity(String stationName, String productName,
            StationLayoutModel layoutModel) throws LayoutGeneratorException {
        // Graph, time-bar, columns and selector elements that have both node and import, or
        // orientation="true".
        List<Element> nodesOfColumns = XmlUtils.getChildren(entityDocument, "//*[(name()='graph' or name()='time-bar' or name()='columns' or name()='selector') and (@node and @import or @orientation='true')]");
       
        Map<String, Object> groupElements = new HashMap<String, Object>();
        for (Element element : nodesOfColumns) {
            String importKey = element.valueOf("@import");
            String node = element.valueOf("@node");
            String graphComponentKey = null;

            // The property is read again for each element. The last value stays in the field,
            // which assignDataModelToComponentInfo reads later.
            distinctModelForComponents = false;
            
            String distinctModelForComponentsStr = prop.getProperty("model.distinctModelForComponents");
            if (distinctModelForComponentsStr != null) {
            	distinctModelForComponents = Boolean.valueOf(distinctModelForComponentsStr);
        	}
            
            if(distinctModelForComponents){
            	graphComponentKey = element.valueOf("@key");
    		    Element componentRootElement = element.getParent();//table, graph, time-bar
    		    
    		    // Before normalization, a grid-tab key written as !~id!~ is replaced by the key of
    		    // the element's parent.
    		    if (graphComponentKey != null && graphComponentKey.equals("!~id!~")) { //[GRID-TAB]
    		    	if (componentRootElement != null ) graphComponentKey = componentRootElement.valueOf("@key");   
    			}
    			if(graphComponentKey == null || graphComponentKey.equals("")){
    		    	graphComponentKey = findDistinctComponentKeyValue(element);
    		    }	
    		}
            // Elements picked only for orientation, with neither import nor node, form no group.
            if (importKey.length() == 0 && node.length() == 0) {
                continue;
            }
            String sProvider = assignGroupKey(importKey, node, graphComponentKey);
            // The first element in document order wins for each lookup key.
            if (!groupElements.keySet().contains(sProvider)) {
                groupElements.put(sProvider, element);
            }
        }

        for (@SuppressWarnings("rawtypes")
        Iterator iterator = groupElements.entrySet().iterator(); iterator.hasNext();) {
            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();

            if (value instanceof Element) {
                Element item = (Element) value;
                String groupOriginalKey = item.valueOf("@node");
                String importKey = item.valueOf("@import");
                String groupImportKey = null;

               
                // Columns below any element with the same import and the same node, or with
                // orientation="true", in the whole entity document.
                String xpathProvider = String.format("/root//*[@import='%s' and (@node=\"%s\" or @orientation='true' )]//column", importKey, groupOriginalKey);

                List<Element> columnsNodes = XmlUtils.getChildren(entityDocument, xpathProvider);
                
                // Adds every column below the component's nearest container that is not a case or
                // select (see getVisualElementColumns).
                columnsNodes.addAll(getVisualElementColumns(item));

                Map<String, Element> columnsNodeMap = new HashMap<String, Element>();
                for (Element columnElement : columnsNodes) {
                    String id = columnElement.valueOf("@key");
                    if (!columnsNodeMap.keySet().contains(id)) {
                        columnsNodeMap.put(id, columnElement);
                    }
                    
                    // A non-blank tooltip-key is registered as an extra field that points at the
                    // same column. Example: key="cpu" with tooltip-key="cpuTip" gives the fields
                    // cpu and cpuTip. For both keys, the first column seen wins.
                    String tooltipKey = columnElement.valueOf("@tooltip-key");
                    if (tooltipKey != null && !tooltipKey.equals("") && !tooltipKey.equals(" ")) {
                    	if (!columnsNodeMap.keySet().contains(tooltipKey)) {
                    		columnsNodeMap.put(tooltipKey, columnElement);
                    	}
                    }
                
                }
                
                
	            //handle <include import="..." node="..." /> elements inside the columns
	            xpathProvider = String.format("/root//*[@import='%s' and (@node=\"%s\" or @orientation='true' )]//columns//include", importKey, groupOriginalKey);
	            // Each include inside the columns names an import, which must be declared in the
	            // entity document's imports, and a node path in that import's file.
	            List<Element> irefs = XmlUtils.getChildren(entityDocument, xpathProvider);
	            for (Element includeTag : irefs) {
	            	String iimport = includeTag.valueOf("@import");
	            	String inode = includeTag.valueOf("@node");
	            	
	            	xpathProvider = String.format("/root//imports//import[@key='%s']", iimport); 
	            	String filePath = ((Element)entityDocument.selectSingleNode(xpathProvider)).valueOf("@file");
	            	
	            	// !~name!~ in the file path is replaced by the designTimeParam.name property,
	            	// or by nothing when that is unset. Example: res/!~region!~.xml with
	            	// designTimeParam.region=eu gives res/eu.xml.
	            	Pattern paramPattern = Pattern.compile("!~[^!~<>\"]+!~");                
	                 Matcher matcher = paramPattern.matcher(filePath);
	                 StringBuffer sb = new StringBuffer();
	                 while (matcher.find()) {
	                     String replaceStr = matcher.group();
	                     replaceStr = replaceStr.substring(2, replaceStr.length() - 2);
	                     String val = prop.getProperty("designTimeParam."+replaceStr);
	                     matcher.appendReplacement(sb, val == null ? "" : Matcher.quoteReplacement(val));	                   
	                 }
	                 matcher.appendTail(sb);
	                 try{
	                	 String fn = sb.toString();
		            	 // The path is resolved against the folder of the first entity file. A
		            	 // parse failure is printed, and that include then adds no columns.
		            	 String entityFolder = entitiesXmlFiles.get(0).getParent();
		            	 File resExtInclude = new File(entityFolder +"/" + fn);
		                SAXReader reader = new SAXReader();
		                Document resDocumentInclude = reader.read(resExtInclude);
		                List<Element> includes = XmlUtils.getChildren(resDocumentInclude, "/" + inode);
		                for (Element child : includes) {
		                	String id = child.valueOf("@key");
	                        if (!columnsNodeMap.keySet().contains(id)) {
		                        columnsNodeMap.put(id, child);
		                    }
		                }
	                 }catch(DocumentException de) {
	                	 de.printStackTrace();
	                 }  
	            }
	            

                GroupInfo groupInfo = new GroupInfo();
                String groupKey = null;
				if (!groupOriginalKey.equals("") && !groupOriginalKey.equals(" ")) {
                	// Takes the value of the last [@key='...'] predicate in the node path (see
                	// clearKeyAttr).
                	String clearedGroupKey = clearKeyAttr(groupOriginalKey);
                    String entryKey = (String) entry.getKey();
                    // The component key is the text between the first two # signs of the lookup
                    // key, present only in distinct mode.
                    int hashIndex = entryKey.indexOf("#");
                	 if(hashIndex > -1){
                		 groupImportKey = entryKey.substring(hashIndex + 1, entryKey.indexOf("#", hashIndex + 1));
                	 }
                	 
                	 String componentKey = null;
                	 String groupKeyPrefix = null;
                      try {
                    	  componentKey = groupImportKey;
                    	  // The prefix is the cleared key up to its last dash. A key without a
                    	  // dash makes substring throw, the exception is ignored, and the prefix
                    	  // stays null.
                    	  groupKeyPrefix = clearedGroupKey.substring(0, clearedGroupKey.lastIndexOf('-'));
	                     }catch(Exception ex){
                     }
                     
                    // Example: import net, cleared key cpu-load and component t1 give prefix cpu,
                    // which differs from t1, so the key is net_t1__cpu-load. Component cpu gives
                    // net__cpu-load. The dashes are replaced below, giving net_t1__cpu_load.
                    if (componentKey != null && groupKeyPrefix != null && !componentKey.equals(groupKeyPrefix)) {
                    	groupKey = importKey + (groupImportKey == null ? "" : ("_" + groupImportKey)) + "__" +  clearedGroupKey;
                    } else {
                    	groupKey = importKey + "__" + clearedGroupKey;
                    }
                    

                    log.debug("id: " + groupKey);

                } else {
                    // A blank node leaves the group named after the import alone.
                    groupKey = importKey;
                }

                groupKey = groupKey.replace('-', '_');

                // Example: product P, station S and group net__cpu give
                // P_S__dataModel(parentLayout.dataModel).net__cpu.
                groupInfo.setDataProvider(productName + "_" + stationName + "__dataModel(parentLayout.dataModel)." + groupKey);
                groupInfo.setId(groupKey);

                String apiKey = "";

                // Index 0 holds the API element and index 1 the entity element, so importElement
                // is the API side and apiElement is the entity side.
                Node[] elementsImportNode = handleElementImportNode(item);
                Node importElement = elementsImportNode[0];
                Node apiElement = elementsImportNode[1];
                if (importElement != null) {
                    apiKey = importElement.valueOf("@key");
                	
	                String xml = importElement.asXML() + apiElement.asXML();
	                
	                Map<String, String> updateSourcesMap = new HashMap<String, String>();
	                // These files are read fresh and are not normalized, so the plain forms .0 to
	                // .9 are searched and each one found is recorded as .pN mapped to pN, the
	                // names normalization gives them.
	                for (int i = 0; i < 10; i++) {
	                	if(xml.indexOf("."+ i) > -1){
	                		updateSourcesMap.put(".p"+ i, "p" + i);
	                	}
	                }
	                groupInfo.setUpdateSources(updateSourcesMap);
                }
                
                groupInfo.setApiKey(apiKey); 
                groupInfo.setDataModelPropertyName(groupKey);
                // Everything up to and including the last double underscore. Example:
                // net_t1__cpu_load gives net_t1__.
                groupInfo.setDataModelPropertyNSPrefix(groupKey.substring(0, groupKey.lastIndexOf("__") + 2));
                // The import must resolve to an entity element, because apiElement is used here
                // without a null check.
                groupInfo.setOriginalGroupKey(apiElement.valueOf("@key"));
                groupInfo.setXml(apiElement.asXML());
               
                // The lookup key is recorded in the same form that assignDataModelToComponentInfo
                // and the tree handler later build: import#component#__node in distinct mode and
                // import__node otherwise.
                if (distinctModelForComponents) {
                	String key = assignGroupKey(importKey, groupOriginalKey, groupImportKey);
                	this.distinctDataModelKeysMap.put(key, groupKey);
                } else {
                	
                	this.distinctDataModelKeysMap.put(importKey + "__" + groupOriginalKey, groupKey);	
                }
                
                // Each collected column becomes a field. The id falls back to the column's name
                // when its key is empty.
                for (String key : columnsNodeMap.keySet()) {
                    Element child = columnsNodeMap.get(key);

                    ApiFieldInfo fieldInfo = new ApiFieldInfo();

                    String format = null;
                    String offset = null;

                    String id = key;
                    if (id == null || "".equals(id)) {
                        id = child.valueOf("@name");
                    }

                    String displayKey = child.valueOf("@display");

                    // The format and offset come from the first display element whose key equals
                    // the column's display attribute.
                    List<Node> elements = this.displayDocument.selectNodes("//element[@key='" + displayKey + "']");
                    if (elements != null && elements.size() > 0) {
                        Element displayElement = (Element) elements.get(0);
                        format = displayElement.valueOf("@format");
                        offset = displayElement.valueOf("@offset");
                    }

                    // Unless the display format is date or number, name rules may set it. Example:
                    // AVG_RESP and response_time become number, and TIME_START and timestamp
                    // become date. The checks are case-sensitive.
                    if (format == null || format == "" || (format != null && !format.toLowerCase().equals("date")) && !format.toLowerCase().equals("number")) {

                        if (id.startsWith("AVG") || id.startsWith("RES") || id.startsWith("APDEX") || id.endsWith("time")) {
                            format = "number";
                        } else if (id.startsWith("TIME") || id.startsWith("DATE") || id.equals("timestamp")) {
                        	format = "date";
                        }
                    }

                    if(offset == null){
                        offset =  "";
                    }

                    // A format becomes string only when no display element was found and no name
                    // rule matched. A display element without a format keeps an empty format.
                    if(format == null){
                        format = "string";
                    }

                    fieldInfo.setFormat(format);
                    fieldInfo.setOffset(offset);
                    fieldInfo.setOriginalColumnKey(id);

                    fieldInfo.setId(id.replace('-', '_'));
                    // Fields whose id still holds a !~ marker are dropped after being built.
                    if (id.indexOf("!~") > -1)
                        continue;
                    groupInfo.getFields().put(id, fieldInfo);
                }
                
                // Every group gets a string field named headers_predicates, which replaces any
                // column with that key.
                ApiFieldInfo fieldInfo = new ApiFieldInfo();
	            fieldInfo.setFormat("string");
	            fieldInfo.setOffset("");
	            fieldInfo.setId("headers_predicates");
	            fieldInfo.setOriginalColumnKey("headers_predicates");
	            groupInfo.getFields().put("headers_predicates", fieldInfo);
	            
                layoutModel.getGroups().put(groupKey, groupInfo);
            }
        }
    }
    /**
     * Returns the columns below the component's container. A graph is its own container. For any
     * other element, the search starts at its parent and moves past case and select elements.
     * Example: columns inside table/select/case uses the table.
     */
    private List<Element> getVisualElementColumns(Element visElement) {
    	Element entity = visElement;
    	if(!visElement.getName().equals("graph")){
    		while(true){
    			entity = entity.getParent();
    	        if(entity.getName().equals("case") || entity.getName().equals("select")){
    		      continue;
    	        }
    	        break;
    		}
    	
    	}
    	// walking up past enclosing case and select elements
    	return XmlUtils.getChildren(entity, ".//column");
	}

	/**
	 * Resolves an element's import and node to two nodes, returned as the API element at index 0
	 * and the entity element at index 1. Both stay null when the import key is unknown or a file
	 * cannot be parsed, and a parse failure is printed rather than thrown. An entity element whose
	 * API node is missing throws LayoutGeneratorException.
	 */
	private Node[] handleElementImportNode(Element item) throws LayoutGeneratorException {
        String importKey = item.valueOf("@import");
        Node importNode = entityDocument.selectSingleNode("//imports/import[@key='" + importKey + "']");
        Node[] elementsImportNode = new Node[2];
        Node elementAPI = null;
        Node elementEntities = null;
        if (importNode != null) {
            SAXReader reader = null;
			Document entitiesDocument = null;
            try {
                String fileName = importNode.valueOf("@file");
                
            	String entityFolder = entitiesXmlFiles.get(0).getParent();
            	                
                File entitiesFile = new File(entityFolder +"/" + fileName);
                
                reader = new SAXReader();
                entitiesDocument = reader.read(entitiesFile);
				
                String impOriginalNodeName = importNode.valueOf("@node");
				// Three lookups are tried in turn: import node plus element node, the same with a
				// leading slash, and the element node as a sibling of the import node. Example:
				// root/groups/ plus group[@key='a'] first tries root/groups/group[@key='a'].
				String xNodeKeyProvider = impOriginalNodeName + item.valueOf("@node");
                elementEntities = entitiesDocument.selectSingleNode(xNodeKeyProvider);
                if (elementEntities == null) {
                    xNodeKeyProvider = "/" + xNodeKeyProvider;
                    elementEntities = entitiesDocument.selectSingleNode(xNodeKeyProvider);
                }
                if (elementEntities == null) {
                    
                    xNodeKeyProvider = importNode.valueOf("@node") + "/../" + item.valueOf("@node");
                    elementEntities = entitiesDocument.selectSingleNode("/" +  xNodeKeyProvider);                    
                }

                // The entity element names its API file through apiImport, resolved in the same
                // file's imports and relative to that file's folder, and its API element through
                // apiNode.
                if (elementEntities != null) {
                    String apiProvider = elementEntities.valueOf("@apiNode");
                    String apiKey = elementEntities.valueOf("@apiImport");
                    fileName = entitiesDocument.selectSingleNode("//imports/import[@key='" + apiKey + "']").valueOf("@file");
                    File apiFile = new File(entitiesFile.getParent() + "/" + fileName);
                    Document apiDocument = reader.read(apiFile);
                    elementAPI = apiDocument.selectSingleNode("/" + apiProvider);
                    if (elementAPI == null) {
                        throw new LayoutGeneratorException(apiProvider + " not exist at " + apiFile.getName());
                    }
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
        
        elementsImportNode[0] = elementAPI;
        elementsImportNode[1] = elementEntities;
        return elementsImportNode;
    }


    public  String clearKeyAttr(String importKey) {        
    	int lastIndex = importKey.lastIndexOf(']');
    	int beginIndex = importKey.lastIndexOf('[') + "@key='".length() + 1;
    	return importKey.substring(beginIndex, lastIndex-1);     	
    }

    /**
     * Builds one group from a group element and its API source. A key that is already registered
     * is skipped, so the first definition wins. The group is stored under the raw key, while its
     * id has underscores.
     */
    private void initializeGroup(String stationName, String productName,
                                 StationLayoutModel layoutModel, Element group) {
        String key = group.valueOf("@key");

        if (layoutModel.getGroups().containsKey(key)) {
            return;
        }

        String xpathProvider = group.valueOf("@apiNode");
        if (xpathProvider != null && xpathProvider.length() > 0) {
            xpathProvider = "/" + xpathProvider;
            log.debug("xpathProvider: " + xpathProvider);

            // The apiNode is resolved from the API document root. When it matches nothing, no
            // group is created.
            Element source = (Element) apiDocument.selectSingleNode(xpathProvider);

            if (source != null) {
                String sourceKey = source.valueOf("@key");
                if (sourceKey != null) {
                    GroupInfo groupInfo = new GroupInfo();

                    String groupId = key.replace('-', '_');

                    groupInfo.setDataProvider(productName + "_" + stationName + "__dataModel(parentLayout.dataModel)." + groupId);
                    groupInfo.setId(groupId);

                    xpathProvider = String.format("/sources/source[@key='%s']/request//column", sourceKey);

                    List<Element> columnsNodes = XmlUtils.getChildren(apiDocument, xpathProvider);
                    for (Element child : columnsNodes) {
                        ApiFieldInfo fieldInfo = new ApiFieldInfo();

                        String attr = child.valueOf("@format");

                        String id = child.valueOf("@key");
                        if (id == null || "".equals(id)) {
                            id = child.valueOf("@name");
                        }

                        // When a request column has no format, the display of the first entity
                        // column with the same key supplies one. XPath errors from odd keys leave
                        // the format empty.
                        if (attr == null || "".equals(attr)) {

                            try {
                                //Lookup the display
                                List<Element> columns = XmlUtils.getChildren(entityDocument, "//column[@key='" + id + "']");
                                if (columns != null && columns.size() > 0) {
                                    String displayKey = columns.get(0).valueOf("@display");
                                    List<Element> elements = XmlUtils.getChildren(displayDocument, "//element[@key='" + displayKey + "']");
                                    if (elements != null && elements.size() > 0) {
                                        attr = elements.get(0).valueOf("@format");
                                    }
                                }
                            }
                            catch (InvalidXPathException e) {

                            }
                        }

                        // Unlike the entity path, these name rules override any format found.
                        // Example: AVG_X with format percent becomes number.
                        if (id.startsWith("AVG")
                            || id.startsWith("RES")
                            || id.startsWith("APDEX")
                            || id.endsWith("time")) {
                            attr = "number";
                        } else if (id.startsWith("TIME") || id.startsWith("DATE")) {
                            attr = "date";
                        }

                        fieldInfo.setFormat(attr);
                        fieldInfo.setId(id.replace('-', '_'));
                        if (id.indexOf("!~") > -1)
                            continue;
                        groupInfo.getFields().put(id, fieldInfo);
                    }

                    // Metadata columns keep their own format and go into a separate map.
                    xpathProvider = String.format("/sources/source[@key='%s']/request/metadata//column", sourceKey);

                    columnsNodes = XmlUtils.getChildren(apiDocument, xpathProvider);
                    for (Element child : columnsNodes) {
                        ApiFieldInfo fieldInfo = new ApiFieldInfo();
                        fieldInfo.setFormat(child.valueOf("@format"));
                        fieldInfo.setOffset("");

                        String id = child.valueOf("@key");
                        fieldInfo.setId(id.replace('-', '_'));
                        log.debug("metadatafieldInfo, key: " + id);

                        // Keys where viewModel appears after index 1 are skipped. A key that
                        // starts with viewModel is kept.
                        if (id.indexOf("viewModel") > 1) {
                            log.debug("Skipping not supported: " + id);
                            continue;
                        }
                        groupInfo.getMetadataFields().put(id, fieldInfo);
                    }

                    layoutModel.getGroups().put(key, groupInfo);
                }
            }
        }
    }

    /**
     * Marks the column info as a column group. Example: key net-io and id t1 give key group:net-io
     * and id group_net_io__t1. Only direct column children are listed, in document order.
     */
    public void initializeColumnGroup(String id, Element child, DataGridColumnInfo colInfo) {
        String xpath = child.getUniquePath();
        colInfo.setColumnGroup(true);
        colInfo.setKey("group:" + child.valueOf("@key"));
        colInfo.setId("group_" + child.valueOf("@key").replace('-', '_') + "__" + id);

        List<Element> columns = XmlUtils.getChildren(child, xpath + "/column");
        for (Element columnElement : columns) {

            String columnId = columnElement.valueOf("@key");
            colInfo.getColumnGroupColumnKeys().add(columnId);

        }
    }

    public boolean hasScreenElement(String id) {
        try {


            if (this.screenDocument == null) {
                throw new RuntimeException("screen doc is null");
            }

            String xpath = String.format("//element[@key='%s']/include", id);
            List<Element> screenElements = XmlUtils.getChildren(screenDocument, xpath);

            if (screenElements.size() == 0) {
                return false;
            }

        } catch (Exception e) {
            log.error(">> Exception:  " + e.getStackTrace());
            throw new RuntimeException("error getting screen element " + id, e);

        }

        return true;
    }

    /**
     * Concatenates the XML of every entity element at the path given by the first include's node
     * for this screen element. It is empty when there is no such include, and it requires a loaded
     * screen document.
     */
    private String getEntityElementValue(String id) {
        String xpath = String.format("//element[@key='%s']/include", id);
        String value = "";
        List<Element> screenElements = XmlUtils.getChildren(screenDocument, xpath);
        if (screenElements.size() == 0) {
            return value;
        }

        String entityPath = "/" + screenElements.get(0).valueOf("@node");
        List<Element> entityElements = XmlUtils.getChildren(entityDocument, entityPath);
        for (Element entityElement : entityElements) {
            if (entityElement != null) {
                String aString = entityElement.asXML();
                if (aString != null) {
                    value += aString;
                }
            }
        }

        return value;
    }

    /**
     * Turns any lookup failure into an empty list, so callers can use size() directly.
     */
    public List<Element> getChildren(Branch branch, String path) {
        List<Element> retVal = null;
        try {
            retVal = XmlUtils.getChildren(branch, path);
        } catch (Exception e) {
            retVal = new ArrayList<Element>();
        }
        return retVal;
    }

    /**
     * Returns the value of the first matching attribute, or null when there is none.
     */
    public String getAttributeValue(Branch branch, String attribute) {
        String retVal = null;
        List<Attribute> attributes = XmlUtils.getAttributes(branch, attribute);
        if (attributes.size() > 0) {
            retVal = attributes.get(0).getValue();
        }
        return retVal;
    }
    
    /**
     * Keeps the triggers whose element has a descendant with a node attribute. A null list gives
     * an empty list and logs the first extra argument.
     */
    public List<TriggerInfo> getRelevantSubTriggers(List<TriggerInfo> hierarchicTriggers, Object ... args) {
    	
    	if(hierarchicTriggers == null) {
    		if(args != null) {
    			log.error("WE FAILED, MASTER!! " + "But, put blame on " + args[0]);
    		}
    		return new ArrayList<TriggerInfo>();
    	}
    	
    	List<TriggerInfo> relevantSubTriggers = new ArrayList<TriggerInfo>();
    	for(TriggerInfo trigger : hierarchicTriggers) {
    		List<Element> anodes = this.getChildren(trigger.getElement(), ".//*[@node]");
    		if(anodes.size() > 0) {
    			relevantSubTriggers.add(trigger);
    		}
    		
    	}
		return relevantSubTriggers;
    }
    
    /**
     * Returns null when the element has no import. Otherwise it returns the key of the resolved
     * API element, or a marker string holding the node path, for example "###INVALID GROUP KEY
     * PATH: x###" in double quotes.
     */
    public String getGroupKey(Element anode) throws LayoutGeneratorException {
    	String rv = null;
    	if(!anode.valueOf("@import").isEmpty()) {
    		Node g = handleElementImportNode(anode)[0];
    		if(g != null) {
    			rv = g.valueOf("@key");
    		} else {
    			final String gpath = this.getAttributeValue(anode, "./@node");
    			rv = "\"###INVALID GROUP KEY PATH: " + gpath + "###\"";
    		}
    	}
    	return rv;
    }
    
    public String getGroupXML(Element anode) throws LayoutGeneratorException {
    	String rv = null;
    	if(!anode.valueOf("@import").isEmpty()) {
    		Node g = handleElementImportNode(anode)[1];
    		if(g != null) {
    			// Rewrites parameters in the entity file that handleElementImportNode read for
    			// this call before serializing the element. That also registers viewModel entries
    			// in the model.
    			normalizeIdsAndParameters(g.getDocument(), false, false, false, false);
    			rv = g.asXML();
    		} else {
    			final String gpath = this.getAttributeValue(anode, "./@node");
    			rv = "\"###INVALID GROUP KEY PATH: " + gpath + "###\"";
    		}
    	}
    	return rv;
    }
    public String getOriginalGroupKey(Element anode) throws LayoutGeneratorException {
    	String rv = null;
    	final String gpath = anode.valueOf("@node");
    	final Pattern pattern = Pattern.compile("group\\[@key=\\'([^\\']*)\\'\\]");
    	final Matcher matcher = pattern.matcher(gpath);
    	matcher.find();
    	try {
    		rv = matcher.group(1);
    	} catch(Exception e) {
    		log.error("WE FAILED, MASTER! BUT PUT BLAME NOT ON US, PUT IT ON " + gpath);
    		log.error("XINPUT HAS BEEN TAKEN FROM " + anode.asXML());
    		return "you_can_summon_a_demon_occationly_while_running_this_code";
    	}
    	return rv;
    }
    
    /**
     * Looks only at the first trigger. It collects the group keys of all its node-bearing
     * descendants and reports whether any non-null key differs from the first one. Example: [a, a,
     * b] gives true, [a, null] gives false, and [null, a] gives true.
     */
    public boolean hasDifferantTrigersResult(List<TriggerInfo> triggers) throws LayoutGeneratorException {
    	boolean rv = false;
    	
    	if(triggers != null && triggers.size() > 0) {
    		
    		String firstRelevantNodeApiGroupKey = null;
    		List<Element> anodes = this.getChildren(triggers.get(0).getElement(), ".//*[@node]");
    		List<String> apiGroupKeys = new ArrayList<String>();
    		for(final Element anode : anodes) {
        		final String key = this.getGroupKey(anode);
        		apiGroupKeys.add(key);
        	}
    		if (apiGroupKeys.isEmpty()) {
    			return rv;
    		}
    		
    		firstRelevantNodeApiGroupKey = apiGroupKeys.get(0);
    		for(final String key: apiGroupKeys) {
    			if(key != null && ! key.equals(firstRelevantNodeApiGroupKey)) {
    				rv = true;
        			break;
    			}
    		}
    		
    	}
    	
    	return rv;
    }
    /**
     * The group key of the first node-bearing element of the first trigger, or empty when there is
     * none. It can be null when that element has no import.
     */
    public String getFirstApiKey(List<TriggerInfo> triggers) throws LayoutGeneratorException {
    	String rv = "";
    	if(triggers != null && triggers.size() > 0) {
    		List<Element> anodes = this.getChildren(triggers.get(0).getElement(), ".//*[@node]");
    		if(anodes.size() > 0) {
    			rv = this.getGroupKey(anodes.get(0));
    		} 
    	}
    	return rv;
    }
    
    /**
     * The original group key of the first node-bearing element of the first trigger, or empty when
     * there is none.
     */
    public String getFirstOriginalGroupKey(List<TriggerInfo> triggers) throws LayoutGeneratorException {
    	String rv = "";
    	if(triggers != null && triggers.size() > 0) {
    		List<Element> anodes = this.getChildren(triggers.get(0).getElement(), ".//*[@node]");
    		if(anodes.size() > 0) {
    			rv = this.getOriginalGroupKey(anodes.get(0));
    		} 
    	}
    	return rv;
    }
    
    /**
     * The normalized entity XML of the first node-bearing element of the first trigger, or empty
     * when there is none.
     */
    public String getFirstGroupXML(List<TriggerInfo> triggers) throws LayoutGeneratorException {
    	String rv = "";
    	if(triggers != null && triggers.size() > 0) {
    		List<Element> anodes = this.getChildren(triggers.get(0).getElement(), ".//*[@node]");
    		if(anodes.size() > 0) {
    			rv = this.getGroupXML(anodes.get(0));
    		} 
    	}
    	return rv;
    }
    
    /**
     * For node, the first character and a trailing * are removed, and the rest is split on +.
     * viewModel parts are spliced as '+part+' when addQuote is true, while literal parts lose
     * their outer quotes and escape inner ones. Example: 'x'+viewModel.k* yields
     * 'x'+viewModel.k+''. An empty node attribute throws StringIndexOutOfBoundsException. For
     * import, the value is wrapped in quotes unless it already starts with one.
     */
    public String getScreenElementValue(String id, String nodeName, Boolean addQuote) {
        String xpath = String.format("//element[@key='%s']/include", id);
        List<Element> elements = XmlUtils.getChildren(screenDocument, xpath);
        if (elements.size() == 0) {
            return "";
        }

        String attributeValue = elements.get(0).valueOf("@" + nodeName);
        
        if(nodeName.equals("node")) {
        	String value = "";
	
	        String parts[];
	        if(attributeValue.length() == 0 || attributeValue.charAt(attributeValue.length() - 1) != '*') {
	        	parts = attributeValue.substring(1, attributeValue.length()).split("\\+");
	        }	
	        else {
	        	parts = attributeValue.substring(1, attributeValue.length() - 1).split("\\+");
	        }	
	        		
	        for (int i = 0; i < parts.length; i++) {
	            String item = parts[i];
	            if (item.startsWith("viewModel.")) {
            		// With addQuote false, viewModel parts are appended bare, with no quotes or
            		// plus signs around them.
            		value = (addQuote) ? value + "'+" + item + "+'" : value + item;
	            }
	            else {
	            	while (item.startsWith("'")) {
	            		item = item.substring(1);
	            	}  
	            	while (item.endsWith("'")) {
	            		item = item.substring(0, item.length() - 1);
	            	}  
	            	item = item.replace("'", "\\'");
	            	value += item;
	            }
	        }
	        attributeValue = "'" + value + "'";
	        log.debug(" value: " + attributeValue);
        
        } else if (nodeName.equals("import")) {
        	if(!attributeValue.startsWith("'")) {
        		attributeValue = "'" + attributeValue + "'";
        	}
        }

        return attributeValue;
    }
    /**
     * Defaults addQuote to true.
     */
    public String getScreenElementValue(String id, String nodeName) {
    	return getScreenElementValue(id, nodeName, true);
    }

    /**
     * Collects the trigger names for a screen element from its quoted import and node values, and
     * also from the matching entity XML when triggers.useEntityParsing is true. The names get no
     * prefix.
     */
    public ArrayList<String> getScreenElementTriggers(String id) {
        String importValue = getScreenElementValue(id, "import");
        String nodeValue = getScreenElementValue(id, "node");
        String triggerSource = importValue + nodeValue;
        boolean useEntityParsing = false;
        String useEntityParsingProp = prop.getProperty("triggers.useEntityParsing");
        if (useEntityParsingProp != null) {
            if (Boolean.valueOf(useEntityParsingProp)) {
                String entityValue = getEntityElementValue(id);
                triggerSource += entityValue;
            }
        }

        ArrayList<String> triggerNames = new ArrayList<String>();
        extractTriggersToArrayList(triggerSource, triggerNames, null);

        return triggerNames;
    }

    /**
     * Collects the viewModel names in the source text as trigger names. Before that, it appends
     * resource elements whose tags are tied to the display captions and numeric keys in the text,
     * so their parameters count as well. Names are deduplicated in first-seen order, and
     * resourcesInitialized with the prefix is always added last.
     */
    private void extractTriggersToArrayList(String triggerSource, ArrayList<String> triggerNames, String subTriggerPrefix) {
        //handle resource triggers first:
        if (allResources == null) {
            // The generated resources are normalized with braces and text bindings, then cached as
            // one XML string for all later calls.
            ResourceGenerator rg = new ResourceGenerator();
            rg.setGeneratorConfigProperties(prop);
            rg.setSourceFolder(srcDir);
            rg.setBaseDir(basedir);
            try {
                Document resources = rg.generate().getDocument();
                this.normalizeIdsAndParameters(resources, true, true, false, false);
                allResources = resources.asXML();
            } catch (Exception e) {
                //no resources detected. Do not trigger them.
                allResources = "";
            }
        }
        if (allResources != null && !allResources.equals("")) {
            try {
                // Display keys referenced as display="..." in the source form an alternation, and
                // the display document is searched for elements with those keys and a numeric
                // caption.
                Pattern pColumn = Pattern.compile("display=\"([\\w\\-_0-9]*)\"");
                StringBuilder keyPatternStr = new StringBuilder("key\\W*=\\W*\"(");
                boolean firstKey = true;
                final Pattern layoutKeys = Pattern.compile("key=\"([\\w\\-_0-9\\!~\\+\\s]*)\"");
                final Pattern numberKeys = Pattern.compile("\\~(\\d+)");
                for (Matcher mKey = pColumn.matcher(triggerSource); mKey.find(); ) {
                    if (firstKey) {
                        firstKey = false;
                    }
                    else {
                        keyPatternStr.append("|");
                    }
                    keyPatternStr.append(mKey.group(1));
                }
                // The caption digits are group 2 of this pattern.
                keyPatternStr.append(")\".*caption\\W*=\\W*\"([0-9]*)\".*(format|).*");

                StringBuilder appEntityKeysPattern = new StringBuilder();
                boolean first = true;
                // Each number after a tilde inside a key="..." value adds the alternatives iN and
                // tN. Example: key="x!~12" adds i12|t12.
                for (Matcher mKey = layoutKeys.matcher(triggerSource); mKey.find(); ) {
                    final Matcher mNumb = numberKeys.matcher(mKey.group(1));
                    for(; mNumb.find();) {
                    	if (first) {
                    		first = false;
                    		appEntityKeysPattern.append("(");
                    	} else {
                    		appEntityKeysPattern.append("|");
                    	}
                    	final String appEntityKey = mNumb.group(1);
                    	appEntityKeysPattern.append("i" + appEntityKey + "|t" + appEntityKey);
                    }
                }

                Matcher mColumn = Pattern.compile(keyPatternStr.toString()).matcher(displayDocument.asXML());
                StringBuilder mResPatternStr = new StringBuilder("<([^>0-9]*@1)>([^<>]*)</[^>0-9]*@1>");
                final String pArgument = "@1";
                while (mColumn.find()) {
                    String columnStr = mColumn.group();
                    // Display matches that mention offset add nothing.
                    if (columnStr.contains("offset")) {
                        continue;
                    }

                    // The first flag is shared with the loop above, so the opening parenthesis is
                    // written by whichever loop adds the first alternative.
                    if (first) {
                        first = false;
                        appEntityKeysPattern.append("(");
                    }
                    else {
                        appEntityKeysPattern.append("|");
                    }
                    final String num = mColumn.group(2);
                    appEntityKeysPattern.append("i" + num + "|t" + num);
                }
                if (appEntityKeysPattern.length() > 0) {
                    appEntityKeysPattern.append(")");
                }
                //replace all patterns in resources:
                while (true) {
                    // Every @1 placeholder in the tag pattern is replaced by the alternation.
                    // Example: (i42|t42) lets <res_i42>text</res_i42> match.
                    int index = mResPatternStr.indexOf(pArgument);
                    if (index == -1) {
                        break;
                    }
                    mResPatternStr.replace(index, index + pArgument.length(), appEntityKeysPattern.toString());
                }

                Matcher mRes = Pattern.compile(mResPatternStr.toString()).matcher(allResources);
                StringBuilder triggerResources = new StringBuilder(triggerSource);
                // Without any alternative, nothing is appended and the source stays as it was.
                while (appEntityKeysPattern.length() > 0 && mRes.find()) {
                    triggerResources.append(mRes.group());
                }
                triggerSource = triggerResources.toString();
            } catch (Exception e) {
                log.debug("resource triggers failed");
            }
        }

        // Splitting on plus signs, braces and !~ isolates each reference. Example:
        // {'x'+viewModel.host.p1+'} yields the piece viewModel.host.p1.
        String[] args = triggerSource.split("(\\+|\\{|\\}|(!~))");
        Set<String> resSet = new HashSet<String>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg == null || !arg.startsWith("viewModel")) {
                continue;
            }
            // The piece is cut after viewModel. to get the parameter path.
            arg = arg.substring("viewModel.".length());

            // componentId is supplied by the component itself and never becomes a trigger.
            if (arg.equals("componentId"))
                continue;

            String triggerValue = null;
            if (arg.indexOf('.') > -1) {
                boolean useHost = false;
                String useHostForTriggerProp = prop.getProperty("triggers.useHostForTrigger");
                if (useHostForTriggerProp != null) {
                    useHost = Boolean.valueOf(useHostForTriggerProp);
                }

                // triggers.useHostForTrigger keeps only the first segment: host.p1 gives
                // viewModel.host. Otherwise dots become underscores: viewModel.host_p1.
                if (useHost) {
                    int p = arg.indexOf('.');
                    if (p > 0) {
                        triggerValue = arg.substring(0, p);
                    } else {
                        triggerValue = arg;
                    }

                }
                else {
                    arg = arg.replace('.', '_');
                    triggerValue = arg;
                }

                // The registered entry name depends on that choice: host in the first case and
                // host_p1 in the second, since addLayoutGlobal only cuts at a dot.
                addLayoutGlobal(model.getControllerEntries(), arg);
                triggerValue = "viewModel." + triggerValue;
            } else {
                triggerValue = args[i];
            }
            if (subTriggerPrefix != null) {
                triggerValue = subTriggerPrefix + triggerValue;
            }

            // The set keeps the first occurrence of each name, and the list keeps that order.
            if (triggerValue != null && !resSet.contains(triggerValue) && triggerValue != "com") {
                triggerNames.add(triggerValue);
                resSet.add(triggerValue);
            }
        }
        if (subTriggerPrefix == null) {
            subTriggerPrefix = "";
        }
        triggerNames.add(subTriggerPrefix + "resourcesInitialized");
    }

    /**
     * Maps a field format to an ActionScript type name. Numeric and graph formats give Number, and
     * any unknown or null format gives String.
     */
    public String toAS3Type(String type) {
        String rv = "String";
        if (
                "number".equals(type)
                        || "stack-graph".equals(type)
                        || "stack-graph-normalized".equals(type)
                        || "percentageFloat".equals(type)
                        || "avgDuration-HH:MI:SS.TTT".equals(type)
                ) {
            rv = "Number";
        } else if ("string".equals(type)) {
            rv = "String";
        } else if ("date".equals(type)) {
            rv = "Date";
        } else if ("boolean".equals(type)) {
            rv = "Boolean";
        }
        return rv;
    }
    
    /**
     * Same mapping as toAS3Type, with Java simple names: Double, String, Date and Boolean.
     */
    public String toJavaType(String type) {
        String rv = String.class.getSimpleName();
        if (
                "number".equals(type)
		        || "stack-graph".equals(type)
		        || "stack-graph-normalized".equals(type)
		        || "percentageFloat".equals(type)
		        || "avgDuration-HH:MI:SS.TTT".equals(type)
        ) {
            rv = Double.class.getSimpleName();
        } else if ("string".equals(type)) {
            rv = String.class.getSimpleName();
        } else if ("date".equals(type)) {
            rv = Date.class.getSimpleName();
        } else if ("boolean".equals(type)) {
            rv = Boolean.class.getSimpleName();
        }
        return rv;
    }
    
    /**
     * Uppercases the first character only. Example: rowCount gives RowCount. An empty string gives
     * null, and null input throws.
     */
    public String toCamelCase(String s){
       if(s.length() > 0)
        return String.valueOf(s.charAt(0)).toUpperCase() + s.substring(1);
       return null;
    }

    /**
     * Serializes the API document. With gen.normalizeApiNodeNames set to true, dashes in every
     * element name become underscores first, and the document itself keeps the new names.
     */
    public String normalizeAPINodeNames() throws Exception {
        Element apiElement = this.apiDocument.getRootElement();
        boolean normalizeApiNodeNames = false;
        String normalizeApiNodeNamesStr = prop.getProperty("gen.normalizeApiNodeNames");
        if (normalizeApiNodeNamesStr != null) {
            normalizeApiNodeNames = Boolean.valueOf(normalizeApiNodeNamesStr);
        }
        return this.normalizeNodeNames(apiElement, false, normalizeApiNodeNames, false);
    }

    /**
     * Serializes the display document after renaming its elements and translating their colors.
     * The renaming stays in the document.
     */
    public String normalizeDisplayNodeNames() throws Exception {
        return this.normalizeNodeNames(this.displayDocument.getRootElement(), true, false, true);
    }

    /**
     * Works on every element of the document holding the given element. replaceDash applies the
     * dash rename alone, while escapeCase also applies it and then renames case elements to _case.
     * Example: details-tab becomes details_tab.
     */
    private String normalizeNodeNames(Element displayElement, boolean escapeCase, boolean replaceDash, boolean replaceColors) throws Exception {
        List<Element> elements = XmlUtils.getChildren(displayElement, "//*");

        for (Iterator<Element> iterator = elements.iterator(); iterator.hasNext(); ) {
            Element element = iterator.next();
            String name = element.getName();
            name = name.replace('-', '_');
            if(replaceDash) {
	            element.setName(name);
	        }
			if(escapeCase) {
				if (name.equals("case")) {
					name = "_" + name;
				}
				element.setName(name);
			}	
			if(replaceColors) {
				translateColors(element);
			}	
			
        }

        return displayElement.asXML();
    }
    
    /**
     * A color equal to an alias text becomes the name of that alias's parent element. Any
     * non-empty color other than NOCOLOR is then passed through ColorUtil.colorToHex. Example:
     * with <root><red><alias>danger</alias></red></root>, color="danger" becomes red and is then
     * converted.
     */
    private void translateColors(Element element) throws Exception{
    	String desiredColor = element.attributeValue(COLOR_ATTRIBUTE);
    	if(colorAliasDocument != null){
	    	if( desiredColor != null && !desiredColor.isEmpty()){
	    		for (Element alias : XmlUtils.getChildren(colorAliasDocument,"//root/*/alias")) {
	    			if(alias.getText().equals(desiredColor)){
	    				element.addAttribute(COLOR_ATTRIBUTE, alias.getParent().getName());
	    				break;
	    			}
	    		}
	    	}
    	}
    	
	    desiredColor = element.attributeValue(COLOR_ATTRIBUTE);	
	    if(desiredColor != null && !desiredColor.isEmpty() && !desiredColor.equals("NOCOLOR")){
	    	element.addAttribute(COLOR_ATTRIBUTE, ColorUtil.colorToHex(desiredColor));
	    }
    }

    /**
     * Returns the caption of the display element with this key, or empty when there is none. A key
     * that breaks the XPath, such as one containing a quote, gives [...].
     */
    public String display(String idOrPattern) {
        try {
            String retVal = "";
            Element element = (Element) this.displayDocument.selectSingleNode(String.format("//element[@key='%s']", idOrPattern));
            if (element != null) {
                retVal = element.valueOf("@caption");
            }
            return retVal;
        }
        catch (InvalidXPathException e) {
            return "[...]";
        }
    }

    public Properties getGeneratorConfigProperties() {
        return prop;
    }

    public void setGeneratorConfigProperties(Properties props) {
        this.prop = props;
    }

    public String getBasedir() {
        return basedir;
    }

    public void setBasedir(String basedir) {
        this.basedir = basedir;
    }

    /**
     * The folder is put in front of file names without a separator, so it needs a trailing slash.
     */
    public void setSourceFolder(String sourceFolder) {
        this.srcDir = sourceFolder;
    }

    public String getEmitLayoutOnly() {
        return emitLayoutOnly;
    }

    public void setEmitLayoutOnly(String emitLayoutOnly) {
        this.emitLayoutOnly = emitLayoutOnly;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * Set for each entity file in handleEntityXmlFile.
     */
    private boolean useEntityBindingForText = false;
    /**
     * Written only by initializeGroupsByEntity, so with classic creation it stays false and
     * components bind by import and node alone.
     */
    private boolean distinctModelForComponents = false;
    /**
     * Maps lookup keys from assignGroupKey to the keys under which groups are stored in the model.
     */
    Map<String, String> distinctDataModelKeysMap = new HashMap<String, String>();

    /**
     * Rewrites each !~name!~ parameter into a viewModel expression, in attribute values and in
     * element text, and registers every name as a controller entry. It then installs all val.
     * properties as entries. It changes the given document in place.
     */
    protected void normalizeIdsAndParameters(Document document, boolean forceBraces, boolean useBindingForText, boolean cleanKeyStrings, boolean concatHeadersPredicates) {
        // With cleanKeyStrings, dashes in column key attributes become underscores before the
        // parameters are rewritten.
        if (cleanKeyStrings) {
            List<Attribute> allAttributes = XmlUtils.getAttributes(document, "//@*");
            for (Attribute attr : allAttributes) {
                String name = attr.getName();
                String value = attr.getValue();
                if (attr.getParent().getName().equals("column")) {
                    if ("key".equals(name)) {
                        value = value.replace('-', '_');
                        attr.setValue(value);
                    }
                }
            }
        }
        List<Attribute> attributes = XmlUtils.getAttributes(document, "//@*[contains(string(),'!~')]");
        Map<String, ControllerEntryInfo> viewModelMap = model.getControllerEntries();
        for (Attribute attr : attributes) {
            String value = attr.getValue();
            // Names cannot contain !, ~, angle brackets or double quotes. Example:
            // key="!~host!~-cpu" becomes ''+viewModel.host+'-cpu', or with forceBraces
            // {''+viewModel.host+'-cpu'}.
            Pattern paramPattern = Pattern.compile("!~[^!~<>\"]+!~");
                 Matcher matcher = paramPattern.matcher(value);
                 StringBuffer sb = new StringBuffer();
                 while (matcher.find()) {
                     String replaceStr = matcher.group();
                     replaceStr = replaceStr.substring(2, replaceStr.length() - 2);
                     //convert the parameter name: replace dashes by underscores
                     replaceStr = replaceStr.replace('-', '_');
                    // Only the smallest digit that follows a dot is rewritten, at every place it
                    // appears. Example: row.1.name becomes row.p1.name, and a.1.2 becomes a.p1.2.
                    for (int i = 0; i < 10; i++) {
                    	if(replaceStr.indexOf("."+ i) > -1){
                    		replaceStr = replaceStr.replaceAll("\\."+i, ".p" + i);
                    		break;
                    	}
                    }
                     
                     if(concatHeadersPredicates){
                    	 replaceStr = doConcatHeadersPredicates(replaceStr);
                     }
                     // A bare id parameter becomes componentId, so !~id!~ turns into
                     // viewModel.componentId.
                     if ("id".equals(replaceStr)) {
                        replaceStr = "componentId";
                     }
                     String subStr = "'+viewModel." + replaceStr + "+'";
                     addLayoutGlobal(viewModelMap, replaceStr);
                     matcher.appendReplacement(sb, subStr);
                 }
                 matcher.appendTail(sb);
                 sb.insert(0, "'");
                 sb.append("'");
            if (forceBraces) {
                attr.setValue("{" + sb.toString() + "}");
            } else
                attr.setValue(sb.toString());
        }

        // The XPath matches on the whole string value, so ancestors of a marked element match too.
        // Their own text holds no marker, so their result stays empty and their text is left
        // unchanged.
        List<Element> elements = XmlUtils.getChildren(document, "//*[contains(string(),'!~')]");
        for (Element elm : elements) {
            String resStr = "";
            String otherStr = elm.getText().trim();
            String val = "";
            Pattern paramPattern = Pattern.compile("!~[^!~]+!~");
            Matcher matcher = paramPattern.matcher(otherStr);
            // The matcher runs over the original trimmed text, while otherStr is cut separately at
            // the next !~ and the ~ after it. Example: Total !~count!~ items yields 'Total
            // '+viewModel.count+' items', or with useBindingForText 'Total '+{viewModel.count}+'
            // items'.
            while (true) {
                // hitEnd stops the loop once the matcher has reached the end of the input.
                if (matcher.hitEnd() || !matcher.find()) {
                    break;
                }
                String replaceStr = matcher.group();
                replaceStr = replaceStr.substring(2, replaceStr.length() - 2);
                //convert the parameter name: replace dashes by underscores
                replaceStr = replaceStr.replace('-', '_');
                for (int i = 0; i < 10; i++) {
                	if(replaceStr.indexOf("."+ i) > -1){
                		replaceStr = replaceStr.replaceAll("\\."+i, ".p" + i);
                		break;
                	}
                }
                if(concatHeadersPredicates){
                	replaceStr = doConcatHeadersPredicates(replaceStr);
                }
                
                String subStr;
                if (useBindingForText) {
                    subStr = "{viewModel." + replaceStr + "}";
                } else {
                    subStr = "viewModel." + replaceStr;
                }
                // Text that starts and ends with a single quote is replaced as a whole. Example:
                // '!~name!~' becomes "''+viewModel.name+''" with the double quotes included.
                if (otherStr.indexOf("'", 0) == 0 && otherStr.indexOf("'", otherStr.length() - 1) == otherStr.length() - 1) {
                    resStr = "\"''+" + subStr + "+''\"";
                    otherStr = "";

                } else {
                    // Cuts the literal text before the marker, then moves past the first tilde
                    // after the opening !~, which is the start of the closing marker. The
                    // remainder starts one character later, so it excludes the whole closing !~.
                    int indP = otherStr.indexOf("!~");
                    int indP2 = otherStr.substring(indP + 2).indexOf("~") + indP + 2;
                    if (indP > -1) {
                        val = otherStr.substring(0, indP);
                        if (resStr.length() > 0) {
                            resStr += "+";
                        }
                        if (val != null && val.length() > 0) {
                            resStr += "'" + val + "'" + "+";
                        }
                        resStr += subStr;
                    }
                    if (indP2 < otherStr.length() - 1)
                        otherStr = otherStr.substring(indP2 + 1, otherStr.length());
                    else
                        otherStr = "";
                }
                addLayoutGlobal(viewModelMap, replaceStr);
            }
            // Any text left after the last marker is added as a quoted literal.
            if (otherStr != null && otherStr.length() > 0)
                resStr += "+" + "'" + otherStr + "'";
            if (resStr.length() > 0)
                elm.setText(resStr);
        }
        
        // Every val.X property becomes entry X with its value and replaces any entry already
        // registered under X. This runs on every normalization call.
        Enumeration<?> propEnum = prop.propertyNames();
        while(propEnum.hasMoreElements()) {
        	String val = (String) propEnum.nextElement();
        	if (val.startsWith("val.")) {
        		String pname = val.substring(val.indexOf('.') + 1);
        		String vval = prop.getProperty(val);
        		viewModelMap.put(pname, new ControllerEntryInfo(pname, vval));
        	}
        }
    }
    
	/**
	 * Cuts the name right after headers_predicates. Example: grp.headers_predicates_2 gives
	 * grp.headers_predicates. Names without it are returned unchanged.
	 */
	private String doConcatHeadersPredicates(String replaceStr) {
		int indexHP;
		if ( (indexHP = replaceStr.indexOf("headers_predicates")) > -1){
			 replaceStr = replaceStr.substring(0, indexHP+"headers_predicates".length());	                    	 
		 }
		return replaceStr;
	}

    private void addLayoutGlobal(Map<String, ControllerEntryInfo> viewModelMap, String paramName) {
        //Only the part before the first dot is used as the entry name:
        int index = paramName.indexOf('.');
        if (index > 0) {
            paramName = paramName.substring(0, index);
        }

        // The initial value comes from the val. property with the same name, or is null.
        String val = null;
        if(prop.containsKey("val."+paramName))
        	val = prop.getProperty("val."+paramName);
        // An existing entry is kept, so the first registration wins. Example: row.p1.name
        // registers row once.
        if (!viewModelMap.containsKey(paramName)) {
            viewModelMap.put(paramName, new ControllerEntryInfo(paramName, val));
        }
    }
}
