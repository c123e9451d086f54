/*
 * Holds a headless build configuration as a JDOM tree and loads an existing one from disk. The
 * root element gets its operations and arguments children at construction, and the wizard steps
 * add to them through addArgument and addOperation. load fills the separate projects and settings
 * maps and the output directory from a parsed file. resolveLocalPaths rewrites path arguments
 * relative to the config file before the tree is saved.
 */
package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.HeadlessConfig;
import com.miretra.assemblies.seaview.headless.HeadlessOperation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * An xml document in the format of &lt;headless&gt;
 * 
 *   &lt;arguments&gt; any &lt;argument&gt; &lt;/arguments&gt;
 *   &lt;operations&gt; any &lt;operation&gt; &lt;/operations&gt; 
 *  
 */
public class HeadlessBuildConfig extends Element {
	
	private Element operations = new Element("operations");

	private Element arguments = new Element("arguments");

	/**
	 * Filled only by load and keyed by operation name, so a later operation with the same name
	 * replaces an earlier one. It is not kept in step with the operations element.
	 */
	private Map<String, HeadlessOperation> projects = new HashMap<String, HeadlessOperation>();

	private Map<String, HeadlessArgument> settings = new HashMap<String, HeadlessArgument>();

	private File configFile;
	
	private boolean strict = true;
	
	private String baseline;
	
	private File outputDir;
	
	public HeadlessBuildConfig() {
		super("headless");
		this.addContent(operations);
		this.addContent(arguments);
	}

	/**
	 * Rewrites only the local-project and output-dir arguments to the const(THIS_FILE) form and
	 * leaves the others untouched. The config file must be set, because its folder is the base.
	 */
	public void resolveLocalPaths() {
		for (Element e : arguments.getChildren()) {
			if (e!= null && "local-project".equals(e.getAttributeValue("name")) ) 			
				e.setAttribute("value",PathUtil.toProjectRelative(this.getConfigFile().getParent(), e.getAttributeValue("value")));
			else if (e!= null && "output-dir".equals(e.getAttributeValue("name")) ) 			
				e.setAttribute("value",PathUtil.toProjectRelative(this.getConfigFile().getParent(), e.getAttributeValue("value")));
		}
	}

	public void removeOperation(Element el) {
		operations.removeContent(el);
	}
	public void setBaseline(String baseline) {
		this.baseline = baseline;
	}

	public String getBaseline() {
		return baseline;
	}

	public File getConfigFile() {
		return configFile;
	}
	
	public void setConfigFile(File configFile) {
		this.configFile = configFile;		
	}

	public void setStrict(boolean f) {
			strict = f;
		
	}

	public Element addOperation(Element e) {
		return
		operations.addContent(e);
	}

	/**
	 * Convinience method to add an argument to the current configuration without adding duplicates 
	 * @param name
	 * @param value
	 * @return  the element added to the argument list
	 */
	public Element addArgument(String name, String value) {
		Element el = new Element("argument");
		el.setAttribute("name", name);
		el.setAttribute("value", value);
		// Drops at most one earlier argument with the same name. Adding local-project twice
		// therefore leaves a single element with the second value, placed at the end of the list;
		// the break also stops iterating as soon as the list changes.
		for (Element old:arguments.getChildren() )
			if (old.getAttributeValue("name").equals(name))
				{
					arguments.removeContent(old);
					break;
				}
		
		arguments.addContent(el);
		return el;
	}

	public void setOutputDir(File outputDir) {
		this.outputDir = outputDir;
	}
	 public File getOutputDir() {
		 return outputDir;
	 }

	public Map<String, HeadlessOperation> getProjects() {
		return projects;
	}

	public Map<String, HeadlessArgument> getSettings() {
		return settings;
	}

	/**
	 * Adds to the existing maps without clearing them, so loading into a reused instance keeps the
	 * earlier entries.
	 */
	public void load(File file) {

		HeadlessConfig argumentParser = new HeadlessConfig(file.getAbsolutePath());

		for (HeadlessOperation proj : argumentParser.getOperations()) {
			projects.put(proj.getName(), proj);
		}

		for (Object o : argumentParser.getArguments().keySet()) {
			settings.put((String) o, argumentParser.getArguments().get(o));
		}
		// output-dir is the only argument resolved here: const(THIS_FILE) is replaced by the
		// loaded file's folder, and the result becomes outputDir.
		if (argumentParser.getArguments().get("output-dir") != null) {
			String absolutePath = argumentParser.getArguments().get("output-dir").value.replace("const(THIS_FILE)",file.getParent());
			setOutputDir(new File(absolutePath));
		}

	}

}
