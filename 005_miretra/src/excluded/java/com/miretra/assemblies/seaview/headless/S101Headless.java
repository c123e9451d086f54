package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.Bootstrap;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.license.MachineId;
import com.miretra.util.VersionNumber;

import java.io.File;
import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * Main class for headless operation. This takes a single argument, an XML file
 * with a list of operations to carry out. The command usage is: <br>
 *
 * <code>
 *   java [vmargs] com.miretra.assemblies.seaview.headless.S101Headless xml-configuration-file
 * </code>
 */
public class S101Headless extends Bootstrap {

  private final HeadlessConfig operations;

  public static final int MODE_DEFAULT = 0, MODE_SINGLE = 1, MODE_BATCH = 2;

  /**
   * Constructor.
   * @param iCircuitFile the XML definition file
   * @param cmdArgs the arguments array from the command-line
   * @exception Exception if the definition file cannot be read
   */
  protected S101Headless(File iCircuitFile, CommandLineArgs cmdArgs) throws Exception {
    super(cmdArgs);
    // The definition file must already exist. A missing path fails here with its absolute form in
    // the message, before any operation is parsed.
    if (iCircuitFile.exists()) {
      operations = new HeadlessConfig(iCircuitFile.getAbsolutePath());
    } else {
      throw new IllegalArgumentException(iCircuitFile.getAbsolutePath() + " file not found.");
    }
  }

  @Override
  protected boolean usesDeveloperMode() {
    return true;
  }

  @Override
  protected String getApplicationName() {
    return "Headless operation pipe processor";
  }

  @Override
  protected final String getLicenseKey() {
    return Branding.getBrand().getBrandedFeature("build");
  }

  @Override
  protected final VersionNumber getRequiredJavaVersion() {
    return new VersionNumber(1, 5, 0);
  }

  /**
   * Iterates through the list of operations provided by XML, and executes
   * each of them in turn, directing console output.
   */
  public final void executeAllOperations() throws Exception {
    PrintStream out = System.out;
    HeadlessContext context = new HeadlessContext(this);
    // Operations run in file order. An exception from any of them leaves the loop and skips every
    // later operation.
    for (int i = 0; i < operations.getOperations().size(); i++) {
      HeadlessTask op = (HeadlessTask) operations.getOperations().get(i);
      out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
      out.println("--> Running " + op.getCommandName());
      op.execute(context);
      // setup() runs after execute(). In ArchitectureChecker it drops the pages and repository
      // references, which lets the gc call below reclaim them.
      op.setup();
      Runtime.getRuntime().gc();
      // totalMemory() is the heap the JVM has reserved. Integer division floors it and the +1
      // always adds a megabyte, e.g. 10,485,760 bytes prints as 11 MB.
      long mem = (Runtime.getRuntime().totalMemory() / (1024 * 1024)) + 1;
      String memoryUsed = NumberFormat.getInstance().format(mem);
      out.println("Current memory usage is " + memoryUsed + " MB");
    }
    out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
    out.println("Done!");
  }

  /**
   * Static entry point for the application.
   * @param args a single element, the path of the XML configuration file
   */
  public static void main(String[] args) throws Exception {
    // Logged before the arguments are parsed, so the id appears even when the usage check ends the
    // run.
    HeadwayLogger.info("Machine id is " + MachineId.current().toString());
    try {
      // parse arguments
      CommandLineArgs cmdArgs = parseArgs(args);
      CommandLineArgs.Argument arg0 = cmdArgs.getPositional(0);
      try {
        runConfig(arg0, cmdArgs);
        System.exit(0);
      } catch (Exception e) {
        HeadwayLogger.severe(" S101Headless aborted because: " + e.getMessage());
        HeadwayLogger.logStackTrace(e);
        System.exit(2);
      }
    } catch (Exception e) {
      HeadwayLogger.severe(" S101Headless aborted due to " + e.getMessage());
      HeadwayLogger.logStackTrace(e);
      System.exit(1);
    }
  }

  private static void runConfig(CommandLineArgs.Argument arg0, CommandLineArgs cmdArgs)
      throws Exception {
    new S101Headless(new File(arg0.value), cmdArgs).executeAllOperations();
  }

  private static CommandLineArgs parseArgs(String[] args) throws Exception {
    CommandLineArgs cmdArgs;
    cmdArgs = new CommandLineArgs(args);
    // printUsage() calls System.exit(1), so a wrong argument count never reaches the lines below.
    if (cmdArgs.countPositional() != 1) {
      printUsage();
    }
    CommandLineArgs.Argument arg0 = cmdArgs.getPositional(0);
    // The single positional argument must be a bare value, with no name, that is not null and not
    // empty.
    if (arg0.name != null || arg0.value == null || arg0.value.length() == 0) {
      printUsage();
    }
    return cmdArgs;
  }

  /**
   * Same run as main but without exit codes: exceptions go to the caller. Bad arguments still end
   * the JVM through printUsage().
   */
  public static void headlessRunner(String[] args) throws Exception {
    CommandLineArgs cmdArgs = parseArgs(args);
    CommandLineArgs.Argument arg0 = cmdArgs.getPositional(0);
    runConfig(arg0, cmdArgs);
  }

  private static void printUsage() {
    HeadwayLogger.warning();
    HeadwayLogger.info("Usage: java [vmargs] " + S101Headless.class.getName() + " <xml-configuration-file>");
    HeadwayLogger.warning();
    System.exit(1);
  }

}
