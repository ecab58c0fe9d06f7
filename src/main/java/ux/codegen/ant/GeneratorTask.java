/*
 * Ant task that loads a generator properties file, copies its own attributes onto a new
 * LayoutGenerator and runs generate. execute first looks for the properties file relative to the
 * project base directory and then tries the path as given. It then passes the loaded Properties,
 * folders, layout options, screen path and the split list of view-model XML names to the
 * generator. Ant sets every attribute as a string through the setters before execute runs, and any
 * failure ends in a BuildException.
 */
package ux.codegen.ant;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import ux.codegen.LayoutGenerator;

public class GeneratorTask extends Task {
    private static Log log = LogFactory.getLog(GeneratorTask.class);
    String properties;
    String sourceFolder = "";
    /**
     * Passed to the generator as text and not parsed here; it defaults to the string "false".
     */
    String emitLayoutOnly = "false";
    String layoutName = "";
    private String basedir;

    /**
     * Null means the attribute was not given, and then no name list is passed to the generator.
     */
    String viewmodelXmlFileNames = null;

    public String getViewmodelXmlFileNames() {
        return viewmodelXmlFileNames;
    }

    public void setViewmodelXmlFileNames(String viewmodelXmlFileNames) {
        this.viewmodelXmlFileNames = viewmodelXmlFileNames;
    }

    public String getScreenFilePath() {
        return screenFilePath;
    }

    public void setScreenFilePath(String screenFilePath) {
        this.screenFilePath = screenFilePath;
    }

    private String screenFilePath;

    public String getBasedir() {
        return basedir;
    }

    public void setBasedir(String basedir) {
        this.basedir = basedir;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getSourceFolder() {
        return sourceFolder;
    }

    public void setSourceFolder(String sourceFolder) {
        this.sourceFolder = sourceFolder;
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

    @Override
    public void execute() throws BuildException {
        log.debug("[execute]");
        try {
            LayoutGenerator parser = new LayoutGenerator();
            Properties prop = new Properties();
            FileInputStream reader;
            // Ant's project base directory, which is tried first for the properties attribute; for
            // example, base /work and properties gen.properties give /work/gen.properties.
            String propertiesFileAbsolutePath = getProject().getBaseDir().getAbsolutePath();
            String propertiesPath = propertiesFileAbsolutePath + "/" + getProperties();
            try {
                reader = new FileInputStream(propertiesPath);
            } catch (FileNotFoundException e) {
                // not found relative to the project, try the path as given
                reader = new FileInputStream(getProperties());
            }

            log.debug("properties: " + properties);
            log.debug("reader: " + reader);

            try {
                // The stream is closed in finally, so the file handle is released even when load
                // fails on malformed input.
                prop.load(reader);
            } finally {
                reader.close();
            }

            parser.setGeneratorConfigProperties(prop);
            parser.setBasedir(propertiesFileAbsolutePath);
            parser.setSourceFolder(getSourceFolder());
            parser.setEmitLayoutOnly(getEmitLayoutOnly());
            parser.setLayoutName(getLayoutName());

            // A basedir attribute takes the place of the project base directory. When the
            // attribute is absent, the field is filled in here, so later executes on the same task
            // reuse that value.
            if (basedir == null)
                basedir = getProject().getBaseDir().getAbsolutePath();
            parser.setBasedir(basedir);

            parser.setScreenFilePath(screenFilePath);

            if(viewmodelXmlFileNames!=null){
                // Names are comma separated and trimmed, so " a.xml, b.xml" becomes [a.xml,
                // b.xml]. An empty string yields one empty name, and trailing commas add no
                // entries.
                String[] nameArray = viewmodelXmlFileNames.split(",");
                for(int i=0; i<nameArray.length; i++){
                    nameArray[i] = nameArray[i].trim();
                }
                parser.setViewmodelXmlFileNames(nameArray);
            }
            parser.generate();

        } catch (Exception e) {
            // Any failure is logged with the inputs and rethrown as a BuildException with the
            // original as its cause. This includes a properties file missing on both paths.
            String message = "exception in parsing.\n" +
                    "properties " + getProperties() + "\n" +
                    "sources " + getSourceFolder() + "\n" +
                    "project " + getProject().getBaseDir().getAbsolutePath();
            log.error(message, e);
            BuildException e1 = new BuildException(e);
            // Copying the stack trace makes the BuildException point at the place where the
            // original failure was thrown.
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        }
    }
};
