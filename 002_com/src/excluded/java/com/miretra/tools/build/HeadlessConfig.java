/*
 * Holds a headless run configuration as a JDOM tree rooted at headless, with operations and
 * arguments child elements, plus maps of parsed operations and settings. addOperation,
 * removeOperation and setArgument edit the tree. load fills only the two maps and outputDir from a
 * configuration file and leaves the tree as it was. applyPaths rewrites two argument paths in the
 * tree relative to the project file, so setProjectFile must be called before it.
 */
package com.miretra.tools.build;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import com.miretra.assemblies.seaview.headless.Argument;
import com.miretra.assemblies.seaview.headless.ConfigFile;
import com.miretra.assemblies.seaview.headless.HeadlessOperation;

public class HeadlessConfig extends Element {

    private Element operations;
    private Element arguments;
    private Map<String, HeadlessOperation> entries;
    private Map<String, Argument> settings;
    private File projectFile;
    private boolean complete;
    private String projectName;
    private File outputDir;


    public HeadlessConfig() {
        super("headless");
        operations = new Element("operations");
        this.entries = new HashMap();
        this.settings = new HashMap();
        this.arguments = new Element("arguments");
        this.addContent(this.operations);
        this.addContent(this.arguments);
        this.complete = true;
    }

    /**
     * Example: with project file /cfg/p.xml, the local-project and output-dir values are passed to
     * relativize together with /cfg; all other arguments stay as they are.
     */
    public void applyPaths() {
        // the local-project and output-dir paths are rewritten against the folder of the project file
        for (Element attrs: ((List<Element>) arguments.getChildren())) {
            if (attrs != null && "local-project".equals(attrs.getAttributeValue("name"))) {
                attrs.setAttribute("value", PathUtil.relativize(getProjectFile().getParent(), attrs.getAttributeValue("value")));
            } else if (attrs != null && "output-dir".equals(attrs.getAttributeValue("name"))) {
                attrs.setAttribute("value", PathUtil.relativize(getProjectFile().getParent(), attrs.getAttributeValue("value")));
            }
        }
    }

    public void removeOperation(Element operation) {
        this.operations.removeContent(operation);
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public File getProjectFile() {
        return this.projectFile;
    }

    public void setProjectFile(File file) {
        this.projectFile = file;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Element addOperation(Element op) {
        return this.operations.addContent(op);
    }


    /**
     * An argument with the same name is removed first, so a name added only through this method
     * appears once and the replaced argument moves to the end; setArgument("a","1") then
     * setArgument("a","2") leaves one argument a with value 2.
     */
    public Element setArgument(String name, String value) {
        Element e = new Element("argument");
        e.setAttribute("name", name);
        e.setAttribute("value", value);
        for (Element child : (List<Element>) arguments.getChildren()) {
            if (child.getAttributeValue("name").equals(name)) {
                arguments.removeContent(child);
                // Breaking right after the removal stops the loop from continuing over the live
                // child list it has just changed.
                break;
            }
        }
        this.arguments.addContent(e);
        return e;
    }


    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    public File getOutputDir() { return this.outputDir; }

    public Map<String, HeadlessOperation> getEntries() { return this.entries;}

    public Map<String, Argument> getSettings() {return this.settings;}

    /**
     * Both maps are cleared before filling, so nothing from an earlier load survives. Operations
     * are keyed by name, so a later duplicate replaces an earlier one. outputDir keeps its
     * previous value when the file has no output-dir argument.
     */
    public void load(File f) {
        ConfigFile config = new ConfigFile(f.getAbsolutePath());
        entries.clear();
        settings.clear();
        for (HeadlessOperation op: (List<HeadlessOperation>)config.getOperations()) {
            entries.put(op.getName(), op);
        }

        for (Object key: config.getArguments().keySet()) {
            settings.put((String)key, (Argument)config.getArguments().get(key));
        }
        File oDir;
        if (config.getArguments().get("output-dir")  != null) {
            oDir = new File(((Argument)config.getArguments().get("output-dir")).value.replace("const(THIS_FILE)", f.getParent()));
            this.setOutputDir(oDir);
        }
    }
}
