/*
 * Parses the headless XML configuration into an ordered list of operations, each carrying its own
 * argument map. parse checks the root name, version and operations section, then creates each
 * operation by its type and fills its params from nested argument elements. It then reads the
 * global arguments section and copies each global argument into the operations that did not define
 * it themselves. The keys local-project, repository and project are only accepted in the global
 * section. printSettings dumps the resulting pipeline.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A list of <code>HeadlessOperation</code>s configured in the headless
 * config XML file and parsed by an instance of this class.
 *
 *
 */
public class HeadlessConfig {

	/** The list of configured operations. */
	private final List operations = new ArrayList();

	/** The global arguments (i.e. defined outside any operation) */
	private final HashMap globalArgs = new HashMap();

	/** the version attribute */
	public static String versionAttribute = "version";

	/**
	 * The version of the headless configuration from which this class
	 * was built...
	 */
	public static double apiVersion = 1.0;

	/** a list of argument keys which are reserved for global use only. */
	private static HashMap reservedKeys = new HashMap();

	static {
		// Values are read from HeadlessOperation's static fields when this class initializes; only
		// the presence of a key matters to checkReserved.
		reservedKeys.put(HeadlessOperation.localProject, HeadlessOperation.localProject);
		reservedKeys.put(HeadlessOperation.repository, HeadlessOperation.repository);
		reservedKeys.put(HeadlessOperation.project, HeadlessOperation.project);
	}

	public HeadlessConfig(Element root) throws Exception {
		parse(root);
	}

	/**
	 * Reads the file at the given path with a SAX builder; the stream is closed in finally even
	 * when parsing throws.
	 */
	public HeadlessConfig(String fileUrl) throws Exception {
		File config = new File(fileUrl);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(config);
			SAXBuilder b = new SAXBuilder();
			Document configDoc = b.build(fis);

			parse(configDoc.getRootElement());
		} finally {
			if (fis != null) {
				StreamUtils.close(fis);
			}
		}
	}

    /**
     * returns the list of operations parsed from the configuration file
     *
     * @return <code>List</code> of {@link com.miretra.assemblies.seaview.headless.HeadlessOperation}
     */
    public List getOperations() {
        return operations;
    }

    private void parse(Element root) throws Exception {
		if (!root.getName().equals("headless")) {
			throw new IllegalStateException("Expected root element not found.");
		}

		// A missing version attribute falls back to 1.0; a file declaring 1.5 is above apiVersion
		// 1.0 and is rejected.
		double version = XmlUtils.getDoubleAttribute(root, "version", 1.0);
		if (version > apiVersion) {
			throw new IllegalStateException("Version of configuration file is greater than API. Upgrade software.");
		}

		if (root.getChild("operations") == null) {
			throw new IllegalStateException("No operations section defined.");
		}
		List ops = root.getChild("operations").getChildren("operation");

		if (ops == null || ops.size() == 0) {
			throw new IllegalStateException("No operations defined.");
		}

		for (int i = 0; ops != null && i < ops.size(); i++) {
			Element opDef = (Element) ops.get(i);

			// An unknown type yields null and is skipped with a warning, so the pipeline may hold
			// fewer operations than the file defines; if every type is unknown, parsing still
			// succeeds with an empty list.
			HeadlessOperation op = HeadlessTaskFactory.createTask(opDef.getAttributeValue("type"));
			if (op == null) {
				System.out.println("[WARNING] Operation not supported (" + opDef.getAttributeValue("type")
						+ "). Ignoring.");
			} else {
				operations.add(op);
				parseArguments(opDef, op.getParams());
			}
		}

		// global arguments
		parseArguments(root.getChild("arguments"), globalArgs);

		// make sure any global arguments are pushed to operations
		applyGlobalArguments();
	}

	/**
	 * Fills args from the argument children of argsDef; a null argsDef, as when the file has no
	 * arguments section, adds nothing.
	 */
	private void parseArguments(Element argsDef, HashMap args) {
		if (argsDef == null) return;

		List arguments = argsDef.getChildren("argument");

		for (int i = 0; arguments != null && i < arguments.size(); i++) {
			Element arg = (Element) arguments.get(i);
			Property newProps = new Property(arg.getAttributeValue("name"), arg.getAttributeValue("value"));
			// checkReserved throws here for a reserved key found in an operation section, before
			// the map is changed.
			checkReserved(args, newProps);

			// override global argument if necessary
			Property old = (Property) args.put(arg.getAttributeValue("name"), newProps);
			// A repeated name within one section replaces the earlier Property, so the later one
			// wins and the replacement is logged.
			if (old != null) {
				System.out.println("[INFO] Overriding \"" + old.name + "\". Old was: " + old.value + ", new is: "
						+ arg.getAttributeValue("value"));
			}

			// now add property overrides
			List overrides = arg.getChildren("override");
			// Overrides are set on the Property already placed in the map, so they are visible
			// through that map entry.
			for (int j = 0; overrides != null && j < overrides.size(); j++) {
				Element override = (Element) overrides.get(j);
				newProps.setProperty(override.getAttributeValue("attribute"),
						override.getAttributeValue("value"));
			}
		}
	}

	/**
	 * Operation-level arguments take precedence, because a global is only copied when the
	 * operation has no entry for that key. The same Property instance is put into every operation
	 * that lacks the key, so overrides on it are shared between those operations.
	 */
	private void applyGlobalArguments() {
		for (int i = 0; i < operations.size(); i++) {
			HeadlessOperation op = (HeadlessOperation) operations.get(i);
			for (Object key : globalArgs.keySet()) {
				if (op.getParams().get(key) == null) {
					op.getParams().put(key, globalArgs.get(key));
				}
			}
		}
	}

	private void checkReserved(HashMap args, Property prop) {
		// Reserved keys are allowed only when the target map is globalArgs itself, which is
		// checked by identity rather than by content.
		if (reservedKeys.get(prop.name) != null && args != globalArgs) {
			throw new IllegalStateException("Argument \"" + prop.name
					+ "\" must be defined in arguments section. Please move.");
		}
	}

	/**
	 * Operations are numbered from 1 in pipeline order; each one lists its params and their
	 * overrides, including any globals copied in.
	 */
	public void printSettings(PrintStream out) {
		// builder summary
		out.println("############################################");
		out.println("S101Headless runtime settings:");
		out.println("");
		out.println("Operations pipe:");
		for (int i = 0; i < operations.size(); i++) {
			HeadlessOperation op = (HeadlessOperation) operations.get(i);
			out.println("");
			out.println(" " + (i + 1) + ". " + op.getName() + " (" + op.getTitle() + ")");
			for (String key : (Set<String>) op.getParams().keySet()) {
				Property prop = (Property) op.getParams().get(key);
				out.println("    Available param " + prop.name + "=" + prop.value);
				for (String propKey : (Set<String>) prop.properties.keySet()) {
					String p2ropKey = (String) prop.properties.get(propKey);
					out.println("       Available override " + propKey + "=" + p2ropKey);
				}
			}
		}

		out.println("############################################");
	}

}
