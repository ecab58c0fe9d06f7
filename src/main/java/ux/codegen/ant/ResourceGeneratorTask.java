/*
 * Ant task that loads a properties file and runs a ResourceGenerator with it, the base directory
 * and the source folder. The properties path is tried under the base directory first and then as
 * given, and any failure is rethrown as a BuildException.
 */
package ux.codegen.ant;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import ux.codegen.ResourceGenerator;

public class ResourceGeneratorTask extends Task {
    private static Log log = LogFactory.getLog(ResourceGeneratorTask.class);
    String properties;
    String sourceFolder;
    /**
     * Optional; when it is null at execute time, it is replaced by the project base directory.
     */
    String baseDir;

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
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



    @Override
    public void execute() throws BuildException {
        if(log.isDebugEnabled())
            log.debug("execute ResourceGeneratorTask");
        try {
            ResourceGenerator parser = new ResourceGenerator();
            Properties prop = new Properties();
            FileInputStream reader;

            // The default is written back to the field, so it serves both the properties lookup
            // and the generator, and it stays set for any later execute of this task.
            if(baseDir == null)
                baseDir = getProject().getBaseDir().getAbsolutePath();

            // For example, base /work and properties res.properties give /work/res.properties; if
            // that file is missing, the attribute is opened as a path on its own.
            String propertiesPath = baseDir + "/" + getProperties();
            try {
                reader = new FileInputStream(propertiesPath);
            } catch (FileNotFoundException e) {
                // not found relative to the base dir, try the path as given
                reader = new FileInputStream(getProperties());
            }

            if(log.isDebugEnabled()){
                log.debug("propertiesPath: " + propertiesPath);
                log.debug("properties: " + getProperties());
                log.debug("sourceFolder: " + getSourceFolder());
                log.debug("reader: " + reader);
            }
            
            try {
                // Closed in finally so the stream is released even if load throws.
                prop.load(reader);
            } finally {
                reader.close();
            }

            parser.setGeneratorConfigProperties(prop);
            parser.setBaseDir(baseDir);
            parser.setSourceFolder(getSourceFolder());
            parser.generate();

        } catch (Exception e) {
            // Every exception is logged and becomes a BuildException with the original as its cause.
            log.error("exception: ", e);
            BuildException e1 = new BuildException(e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        }
    }
}
