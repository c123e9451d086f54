/*
 * Loads a headless XML configuration file into a list of operations and a global argument map. The
 * constructor opens the file, builds a JDOM tree and hands the root to parse. parse checks the
 * root name, the version attribute and the operations section, then creates one operation per
 * operation element through OperationFactory. Each operation's own argument elements go into that
 * operation's map, and the top-level arguments section goes into the shared map. applyArguments
 * then gives each operation every global argument it lacks, so operation-level values take
 * precedence. Reserved keys are accepted only in the top-level section.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ConfigFile {
  
  final File configFile;
  /**
   * Operations in document order; elements with an unsupported type are not added.
   */
  private final List operations = new ArrayList();
  /**
   * Top-level arguments keyed by name; after applyArguments the same Argument objects also sit in
   * operation maps that lacked those keys.
   */
  private final HashMap arguments = new HashMap();
  
  /**
   * SneakyThrows lets I/O and JDOM parse exceptions escape the constructor unchecked.
   */
  @SneakyThrows
  public ConfigFile (String fileName) {
    
    this.configFile = new File(fileName);
    FileInputStream istream = null;
    
    try {

      istream = new FileInputStream(configFile);
      
      SAXBuilder builder = new SAXBuilder();
      
      parse(builder.build(istream).getRootElement());
      
    } finally {
      // Runs whether parsing succeeds or fails; the null check covers a FileInputStream
      // constructor that threw before assignment.
      if (istream != null) StreamUtils.closeQuietly(istream);
    }
  }
  
  public List getOperations() {
    return operations;
  }
  
  public HashMap getArguments() {
    return arguments;
  }
  
  //--Helpers
  
  public static String  versionKey = "version";
  /**
   * Highest accepted file version: a file marked 1.5 is rejected by parse, while a missing version
   * attribute defaults to 1.0 and passes.
   */
  public static double  apiVersion = 1.0d;
  
  /**
   * Names that may only appear in the top-level arguments section; the map serves as a set, with
   * each key mapped to itself.
   */
  private static HashMap reservedArguments = new HashMap();
  
  static {
    reservedArguments.put(Operation.localProjectKey, Operation.localProjectKey);
    reservedArguments.put(Operation.repositoryKey,   Operation.repositoryKey);
    reservedArguments.put(Operation.projectKey,      Operation.projectKey);
  }
  
  private void parse(Element root) {
    if (!root.getName().equals("headless"))
      throw new IllegalStateException("Expected root element not found.");
    
    // check api version used to create this config and program version
    double vd = XmlUtil.getDoubleAttribute(root, versionKey, 1.0d);
    if (vd > apiVersion)
      throw new IllegalStateException("Version of configuration file is greater than API. Upgrade software.");

    if (root.getChild("operations") == null)
      throw new IllegalStateException("No operations section defined.");
    
    List opslist = root.getChild("operations").getChildren("operation");
    
    if (opslist == null || opslist.size() == 0)
      throw new IllegalStateException("No operations defined.");

    for (int i = 0; opslist != null && i < opslist.size(); i++) {
      
      Element element  = (Element) opslist.get(i);
      // The type attribute must be present, because createOperation calls equals on it.
      Operation op = OperationFactory.createOperation(element.getAttributeValue("type")); 
      
      if (op == null) {
        HeadwayLogger.info("[WARNING] Operation not supported (" + element.getAttributeValue("type") +"). Ignoring.");
      } else {

        operations.add(op);
        // Operation-level arguments go into the operation's own map, where checkReserved rejects
        // reserved names.
        parseArguments(element, op.getArguments());
      }
    }
    
    Element arg = root.getChild("arguments");
    
    // Without an arguments section getChild gives null and parseArguments returns at once.
    parseArguments(arg, arguments);
    
    // Must run last, after every operation and the global section are parsed, since it fills each
    // operation's gaps from the global map.
    applyArguments();
  }
  
  private void parseArguments(Element holder, HashMap arguments) {
    
    if (holder == null) return;
    
    List args = holder.getChildren("argument");
    
    for (int i = 0; args != null && i < args.size(); i++) {
      
      Element element  = (Element) args.get(i);
      
      // A missing value attribute gives an Argument with a null value.
      Argument newArg = new Argument(element.getAttributeValue("name"), element.getAttributeValue("value"));
      
      checkReserved(arguments, newArg);
      
      // A later argument with the same name in the same map replaces the earlier one, and the
      // replacement is logged.
      Argument a = (Argument) arguments.put(element.getAttributeValue("name"), newArg);
      
      if (a != null) HeadwayLogger.info("[INFO] Overriding \"" + a.name + "\". Old was: " + a.value + ", new is: " + element.getAttributeValue("value"));
      
      List oargs = element.getChildren("override");
      
      for (int j = 0; oargs != null && j < oargs.size(); j++) {
        
        // Reusing element is harmless here, because the outer argument's name and value were read
        // before this loop.
        element  = (Element) oargs.get(j);
        
        newArg.override(element.getAttributeValue("attribute"), element.getAttributeValue("value"));        
      }
    }
    
    
  }
  
  private void applyArguments() {
    for (int i = 0; i < operations.size(); i++) {
      
      Operation op = (Operation) operations.get(i);
      
      // arguments not defined yet, take them from parent
      for (Iterator it = arguments.keySet().iterator(); it.hasNext(); ) {
        Object k = it.next();
        // Example: global repository /r and operation repository /s leaves /s in place, while an
        // operation with no repository gets the same Argument for /r.
        if (op.getArguments().get(k) == null)
          op.getArguments().put(k, arguments.get(k));
      }
      
    }
  }
  
  private void checkReserved(HashMap arguments, Argument a) {
    
    // The identity comparison with this.arguments separates the global map from any operation's
    // map.
    if (reservedArguments.get(a.name) != null &&
      arguments != this.arguments) {
      throw new IllegalStateException(
        "Argument \"" +a.name + "\" must be defined in arguments section. Please move.");
    }
      
  }
}
