/*
 * Reads a headless XML configuration file at construction and turns it into an ordered list of
 * operations, each with its own argument map, plus a global argument map. The root element must be
 * "headless", its version no greater than apiVersion, and it must hold an operations section with
 * at least one operation. Operation types the factory does not know are logged and skipped. After
 * parsing, global arguments are copied into each operation that lacks them, so values set on an
 * operation win.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class HeadlessConfig {
	
	final File file;

	private final List<HeadlessOperation> operations = new ArrayList<HeadlessOperation>();
	private final HashMap<String, HeadlessArgument> arguments = new HashMap<String, HeadlessArgument>();
	
	public HeadlessConfig(String headlessConfigFilePath) {
		this.file = new File(headlessConfigFilePath);
		try {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
				SAXBuilder parser = new SAXBuilder();
				Document doc = parser.build(fileInputStream);
				parseRoot(doc.getRootElement());
			} finally {
				if (fileInputStream != null) {
					StreamUtils.closeQuietly(fileInputStream);
				}
			}
		} catch (JDOMException | IOException e) {
			// JDOMException and IOException are rethrown unchanged through sneakyThrow, so the
			// constructor needs no throws clause and callers still receive the original exception.
			throw sneakyThrow(e);
		}
	}
	
	public List<HeadlessOperation> getOperations() {
		return operations;
	}
	
	public HashMap<String, HeadlessArgument> getArguments() {
        return arguments;
    }
	
	public static String versionAttribute = "version";
	
	public static double apiVersion = 1.0;
	
	/**
	 * Names that may be defined only in the global arguments section; only the keys are consulted,
	 * in checkArgumentScope.
	 */
	private static HashMap<String, String> reservedArguments = new HashMap<String, String>();
	
	static {
		reservedArguments.put(HeadlessArguments.localProject, HeadlessArguments.localProject);
		reservedArguments.put(HeadlessArguments.repository, HeadlessArguments.repository);
		reservedArguments.put(HeadlessArguments.project, HeadlessArguments.project);
	}

	//////////////////////////////////////////Private methods//////////////////////////////////////////////////
	private void parseRoot(Element root) {
		if (!root.getName().equals("headless")) {
			throw new IllegalStateException("Expected headless root element not found");
		}
		// A missing version attribute counts as 1.0; a file declaring version 1.1 is rejected
		// while apiVersion is 1.0.
		if (XmlUtils.getDoubleAttribute(root, "version", 1.0) > apiVersion) {
			throw new IllegalStateException("Version of configuration file is greater than API. Upgrade software.");
		} 
		
		if (root.getChild("operations") == null) {
			throw new IllegalStateException("No operations section defined.");
		}
		
		List<Element> list = root.getChild("operations").getChildren("operation");
		if (list == null || list.size() == 0) {
			throw new IllegalStateException("No operations defined.");
		}
		for (int i = 0; (list != null) && (i < list.size()); i++) {
			Element operationElement = list.get(i);
			HeadlessOperation headlessOp = OperationFactory.createOperation(operationElement.getAttributeValue("type"));
			if (headlessOp == null) {
				HeadwayLogger.info("[WARNING] Operation not supported (" + operationElement.getAttributeValue("type") + "). Ignoring.");
			} else {
				// Append in the order they are processed.
				operations.add(headlessOp);
				// Arguments are parsed right after the operation is created, so each operation
				// element fills the map of its own instance.
				parseArguments(operationElement, headlessOp.getArguments());
			}
		}
		// Global arguments are read only after every operation, and applyGlobalArguments must run
		// last because it needs both maps complete.
		parseArguments(root.getChild("arguments"), this.arguments);
		applyGlobalArguments();
	}
	
	private void parseArguments(final Element argumentsEl, final HashMap<String, HeadlessArgument> map) {
		if (argumentsEl == null) {
			return;
		}
		List<Element> list = argumentsEl.getChildren("argument");
		// Each argument element becomes an entry keyed by its name attribute; a repeated name
		// replaces the earlier entry and logs both values.
		for (int i = 0; (list != null) && (i < list.size()); i++) {
			Element it = list.get(i);
			HeadlessArgument arg = new HeadlessArgument(it.getAttributeValue("name"), it
							.getAttributeValue("value"));
			checkArgumentScope(map, arg);

			HeadlessArgument em = map.put(it
							.getAttributeValue("name"), arg);
			if (em != null) {
				HeadwayLogger.info("[INFO] Overriding \"" + em.name + "\". Old was: " + em.value + ", new is: " + it.getAttributeValue("value" ) );
			}

			// Override children are attached to the newly created argument, keyed by their
			// "attribute" attribute, and each keeps the whole element.
			List<Element> overrides = it.getChildren("override");
			for (int o = 0; (overrides != null) && (o < overrides.size()); o++) {
				Element oe = overrides.get(o);
				arg.putOverride(oe.getAttributeValue("attribute"), oe);
			}
		}
	}
	
	//Adds properties defined on global level, but not on operation level.
	private void applyGlobalArguments() {
        for (int j = 0; j < operations.size(); j++) {
            HeadlessOperation op = operations.get(j);
            for (String k : arguments.keySet()) {
                // Only keys missing from the operation's map are filled, and the same
                // HeadlessArgument instance is then shared by the global map and every operation
                // that inherits it.
                if (op.getArguments().get(k) == null) {
                    op.getArguments().put(k, arguments.get(k)); 
                }
            }
        }
	}
	
	private void checkArgumentScope(HashMap<String, HeadlessArgument> arguments2, HeadlessArgument arg) {
		if (reservedArguments.get(arg.name) != null) {
			// Compares by identity: a reserved name is accepted only in this config's own global
			// map and throws in any operation map.
			if (arguments2 != this.arguments) {
				throw new IllegalStateException("Argument \"" + arg.name + "\" must be defined in arguments section. Please move.");
			}
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unwrapped; the
		// RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
