/*
 * Turns a headless run configuration, given as a JDOM element or an XML file, into an ordered list
 * of tasks with their arguments. The root must be "headless", with a version no higher than
 * apiVersion and at least one operation. Each operation type is created through
 * HeadlessOperationRegistry; unknown types are logged and skipped, and each task's own arguments
 * are parsed into its map. The top-level "arguments" section is parsed last into a shared map,
 * whose entries then fill each task name that the task does not define itself. printSummary prints
 * the resulting pipe.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtil;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Includes all information stored in the configuration used to create a S101Headless run.
 *
 */
public class HeadlessConfig {

  /**
   * Tasks in the order their operation elements appear, minus the types the registry does not
   * support.
   */
  private final List operations = new ArrayList();

  /**
   * Arguments from the root "arguments" element, used as defaults for every task.
   */
  private final HashMap sharedArguments = new HashMap();

  public static String versionAttribute = "version";

  public static double apiVersion = 1.0;

  /**
   * Names that may appear only in the shared arguments section; checkReservedArgument looks names
   * up by key.
   */
  private static HashMap reservedArguments = new HashMap();

  static {
    reservedArguments.put(HeadlessTask.localProject, HeadlessTask.localProject);
    reservedArguments.put(HeadlessTask.repository, HeadlessTask.repository);
    reservedArguments.put(HeadlessTask.project, HeadlessTask.project);
  }

  public HeadlessConfig(Element e) throws Exception {
    parseConfig(e);
  }

  public HeadlessConfig(String fileName) throws Exception {
    File file = new File(fileName);
    
    FileInputStream fis = null;
    try {
    
      // The stream is closed in the finally block even when parsing throws.
      fis = new FileInputStream(file);
      Element root = (new SAXBuilder()).build(fis).getRootElement();
      
      parseConfig(root);
    }
    finally {
      if (fis != null)
        StreamUtil.closeQuietly(fis);
    }
  }

  public List getOperations() {
    return operations;
  }

  private void parseConfig(Element root) throws Exception {
    if (! root.getName().equals("headless"))
      throw new IllegalStateException("Expected root element not found.");
    
    // A version above apiVersion stops parsing; for example, 1.5 is rejected while 1.0 passes.
    if (XmlUtil.getDouble(root, "version", 1.0) > apiVersion)
      throw new IllegalStateException("Version of configuration file is greater than API. Upgrade software.");

    if (root.getChild("operations") == null)
      throw new IllegalStateException("No operations section defined.");

    List operations = root.getChild("operations").getChildren("operation");
    if (operations == null || operations.size() == 0)
      throw new IllegalStateException("No operations defined.");

    for (int i = 0; operations != null && i < operations.size(); i++) {

      Element p = (Element)operations.get(i);

      HeadlessTask op = HeadlessOperationRegistry.create(p
          .getAttributeValue("type"));
      if (op == null) {
        HeadwayLogger.info("[WARNING] Operation not supported ("
            + p.getAttributeValue("type") + "). Ignoring.");
      }
      else {
        this.operations.add(op);
        parseArguments(p, op.getArguments());
      }
    }

    // Shared arguments are parsed after all operations, so a reserved name inside an operation has
    // already thrown before this point.
    parseArguments(root.getChild("arguments"), sharedArguments);

    applyDefaultArguments();
  }

  private void parseArguments(Element p, HashMap arguments) {
    if (p == null)
      return;

    HeadlessArgument arg = null;
    List args = p.getChildren("argument");

    for (int j = 0; args != null && j < args.size(); j++) {
      Element e = (Element)args.get(j);

      arg = new HeadlessArgument(e.getAttributeValue("name"), e
          .getAttributeValue("value"));

      checkReservedArgument(arguments, arg);

      HeadlessArgument oldArg = null;
      // Within one section, a later argument with the same name replaces the earlier one, and the
      // replacement is logged.
      if ((oldArg = (HeadlessArgument)arguments.put(e.getAttributeValue("name"),
          arg)) != null) {
        HeadwayLogger.info("[INFO] Overriding \"" + oldArg.name
            + "\". Old was: " + oldArg.value + ", new is: "
            + e.getAttributeValue("value"));
      }

      // Each override child adds an attribute/value setting to the argument; printSummary lists
      // these as "Available override".
      List overrides = e.getChildren("override");
      for (int z = 0; overrides != null && z < overrides.size(); z++) {
        e = (Element)overrides.get(z);

        arg.put(e.getAttributeValue("attribute"), e.getAttributeValue("value"));
      }
    }
  }

  /**
   * Copies every shared argument into each operation that does not define it itself.
   */
  private void applyDefaultArguments() {
    HeadlessTask op = null;

    for (int i = 0; i < operations.size(); i++) {
      op = (HeadlessTask)operations.get(i);
      Iterator keys = sharedArguments.keySet().iterator();
      while (keys.hasNext()) {
        Object key = keys.next();
        // A task's own value wins over the shared one; for example, shared output-file=a.xml and a
        // task with output-file=b.xml keeps b.xml. The same HeadlessArgument object is put into
        // every task that lacks the name.
        if (op.getArguments().get(key) == null)
          op.getArguments().put(key, sharedArguments.get(key));
      }
    }
  }

  private void checkReservedArgument(HashMap arguments, HeadlessArgument arg) {
    // Comparison is by identity, so a reserved name passes only when it is being parsed into
    // sharedArguments itself and is rejected in every operation section.
    if (reservedArguments.get(arg.name) != null && arguments != sharedArguments)
      throw new IllegalStateException("Argument \"" + arg.name + "\" must be defined "
          + "in arguments section. Please move.");
  }

  public void printSummary(PrintStream stream) {
    stream.println("############################################");
    stream.println("S101Headless runtime settings:");
    stream.println("");
    stream.println("Operations pipe:");
    HeadlessTask op = null;
    for (int i = 0; i < operations.size(); i++) {
      op = (HeadlessTask)operations.get(i);
      
      stream.println("");
      // Operations are numbered from 1 in pipe order.
      stream.println(" " + (i+1) + ". " + op.getCommandName() + " (" + op.getDescription() + ")");
      
      Iterator args = op.getArguments().keySet().iterator();
      HeadlessArgument arg = null;
      while (args.hasNext()) {
        arg = (HeadlessArgument)op.getArguments().get(args.next());
        
        stream.println("    Available param " + arg.name + "=" + arg.value);
        
        Iterator overrides = arg.settings.keySet().iterator();
        String key = "";
        while (overrides.hasNext()) {
          key = (String)overrides.next();
          stream.println("       Available override " + key + "=" + arg.settings.get(key));
        }
      }
    }

    stream.println("############################################");
  }
}
