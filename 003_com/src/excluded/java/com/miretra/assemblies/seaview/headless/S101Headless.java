/*
 * Command-line entry point that runs the operations listed in an XML configuration file. main
 * parses the arguments, which must be exactly one option whose value is the file path.
 * runOperations builds the application, which loads that file, and executeAllOperations runs each
 * operation in order with one shared context. Bad arguments exit with 1, an exception during
 * parsing exits with EXIT_USAGE, and one during loading or running exits with EXIT_FAILURE.
 * headlessRunner follows the same path without main's exit calls, except that bad arguments still
 * end the process through printUsageAndExit.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.LicensedApplication;
import com.miretra.base.cli.CommandLine;
import com.miretra.widgets.ui.Version;

import java.io.File;
import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * S101 Headless main application.
 */
public class S101Headless extends LicensedApplication {

  private final HeadlessConfig operations;

  protected S101Headless(File file, CommandLine args) throws Exception {
    super(args);
    
    // A missing file throws here; because this runs inside runOperations, main reports it with
    // EXIT_FAILURE rather than EXIT_USAGE.
    if (file.exists()) {
    	operations = new HeadlessConfig(file.getAbsolutePath());
    }
    else {
    	throw new IllegalArgumentException(file.getAbsolutePath() + " file not found.");
    }
  }

  
  @Override
  protected boolean isHeadless() {
    return true;
  }


  @Override
  protected String getVersionLabel() {
    return "Headless operation pipe processor";
  }


  @Override
  protected final String getProductName() {
    return null;
  }

  @Override
  protected final Version requiredJavaVersion() {
    return new Version(1, 4, 2);
  }

  // The return codes
  public static final int EXIT_SUCCESS = 0;
  public static final int EXIT_USAGE = 1;
  public static final int EXIT_FAILURE = 2;


  public final void executeAllOperations() throws Exception {
    final PrintStream out = System.out;

    HeadlessContext context = new HeadlessContext(this);

    for (int i = 0; i < operations.getOperations().size(); i++) {
      HeadlessOperation operation = (HeadlessOperation) operations.getOperations().get(i);

      out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
      out.println("--> Running " + operation.getName());
      
      // configure does all the work of an operation; an exception from it ends the loop and skips
      // every later operation.
      operation.configure(context);
      operation.reset();
      
      Runtime.getRuntime().gc();
      // totalMemory is the heap the JVM has reserved, not the part in use. Whole megabytes are
      // truncated and then 1 is added, so 200,000,000 bytes gives 190 + 1 = 191.
      long mb = (Runtime.getRuntime().totalMemory() / 1024 / 1024) + 1;
      String f = NumberFormat.getInstance().format(mb);
      out.println("Current memory usage is "+f+" MB");
    }

    out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
    out.println("Done!");
  }


  public static void main(String[] s) throws Exception {

    // parse the command line arguments
    try {

      CommandLine args = parseArguments(s);
      CommandLine.Option option = args.getOption(0);

      try {

        runOperations(option, args);
        System.exit(0);
      }
      catch (Exception ex) {

        System.err.println("[ERROR] S101Headless aborted because: " + ex.getMessage());
        ex.printStackTrace();
        System.exit(EXIT_FAILURE);
      }
    }
    catch (Exception e) {
      System.err.println("[ERROR] S101Headless aborted due to " + e.getMessage());
      e.printStackTrace();
      System.exit(EXIT_USAGE);
    }

  }


  /**
   * @param option
   * @param args
   * @throws Exception
   */
  private static void runOperations(CommandLine.Option option, CommandLine args) throws Exception {
    // process the XML file
    S101Headless app = new S101Headless(new File(option.value), args);

    // executes all operations declared in the XML config file
    app.executeAllOperations();

  }


  /**
   * @param arg
   * @return the parsed command line
   * @throws Exception
   */
  private static CommandLine parseArguments(String[] arg) throws Exception {
    CommandLine args = new CommandLine(arg);

    if (args.getOptionCount() != 1)
      printUsageAndExit();

    CommandLine.Option option = args.getOption(0);

    // The single option must carry a non-empty value and no flag, since that value is used
    // directly as the configuration file path.
    if (option.flag != null || option.value == null || option.value.length() == 0)
      printUsageAndExit();

    return args;
  }


  /**
   * This method exposes S101Headless as an API for other applications to use.
   * 
   * @param args
   *          same as to top level main()
   * @throws Exception
   */
  public static void headlessRunner(String[] args) throws Exception {
    CommandLine arguments = parseArguments(args);
    CommandLine.Option option = arguments.getOption(0);
    runOperations(option, arguments);
  }


  private static void printUsageAndExit() {
    System.err.println();
    System.err.println("Usage: java [vmargs] " + S101Headless.class.getName() + " <xml-configuration-file>");
    System.err.println();
    // The exit code here is 1, the same value as EXIT_USAGE.
    System.exit(1);
  }
}
