/*
 * Runs a batch of commands from one XML command file against a single loaded model, with no
 * window. main requires exactly one unnamed, non-empty argument, and runFile builds the runner for
 * that file. executeAllCommands loads the model once, then runs each command's request in list
 * order through the CommandProcessor instance, sharing one ResponseHandler and one ServerConfig.
 * The license is released whether or not the commands finish. Exit code 0 means every command ran,
 * 2 a failure while running, and 1 bad arguments or an earlier failure.
 */
package com.brivimex.headless;

import com.miretra.assemblies.seaview.headless.S101HeadlessException;
import com.miretra.assemblies.seaview.headless.S101HeadlessRuntimeException;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelHolder;
import com.miretra.assemblies.base.S101;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.ArgParseException;
import com.brivimex.api.service.BuildService;
import com.brivimex.api.service.config.ServerConfig;
import com.brivimex.api.commandProcessor.CommandProcessor;
import com.brivimex.api.responders.ResponseHandler;

import java.io.File;

public class S101HeadlessCmdFileRunner extends S101 
{
  /** The structure101 command set */
  private final CommandSet commandSet;

  /**
   * Constructor
   * @param config The location of the XML command file
   * @param argList Runtime parameters
   */
  protected S101HeadlessCmdFileRunner(final File config, final ArgList argList)
  {
    // The base class is set up before the file is checked, so a missing file fails only after S101
    // construction has run.
    super(argList);

    // commandSet is final and assigned only here, so a missing file has to throw; main turns that
    // exception into exit code 2.
    if (config.exists())
    {
      HeadwayLogger.info("Headless XML file: " + config.getAbsolutePath());
      // CommandSet gets the absolute path, so a relative argument resolves against the working
      // directory at start-up.
      this.commandSet = new CommandSet(config.getAbsolutePath());
    }
    else
    {
      throw new IllegalArgumentException(config.getAbsolutePath() + " file not found.");
    }
  }

  /** A batch run: strict, and with no window (as S101Headless). */
  @Override
  protected boolean isDebugDefault()
  {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isHeadless()
  {
    return true;
  }

  @Override
  protected String getTitle()
  {
    return "Headless operation pipe processor";
  }

  @Override
  protected final String getFeatureName()
  {
    return Branding.getBrand().getBrandedFeature("build");
  }

  public final void executeAllCommands()
  {
    try
    {
      // One session opens the command set's project file, and the model it loads is shared by
      // every command in the loop.
      com.miretra.seaview.session.ClientSession clientSession = new com.miretra.seaview.session.ClientSession(this, commandSet.projectFile);
      ModelHolder currentModel = clientSession.loadModel(commandSet.getModelSpec());

      // The processor, response handler, build service and config are reused for every command, so
      // any state they keep carries over from one command to the next.
      CommandProcessor commandProcessor = CommandProcessor.getInstance();
      ResponseHandler responseHandler = new ResponseHandler();
      BuildService buildService = BuildService.create(this);
      buildService.setModel(currentModel);
      ServerConfig serverConfig = new ServerConfig(null, buildService);

      // Commands run strictly in list order; an exception from any one stops the loop, skips the
      // rest and goes straight to the finally block.
      for (int nC = 0; nC < commandSet.getCommands().size(); nC++)
      {
        Command command = commandSet.getCommands().get(nC);
        HeadwayLogger.info("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        HeadwayLogger.info("--> Running " + command.getName());

        // prepare runs before buildRequest, so the request is built from a command already set up
        // against this session and model.
        command.prepare(clientSession, currentModel);

        commandProcessor.process(serverConfig, command.buildRequest(clientSession, currentModel), responseHandler);
      }
    }
    finally
    {
      // Runs even when a command throws, so the license is released before the exception reaches
      // main.
      HeadwayLogger.info("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
      HeadwayLogger.info("Done!");
      releaseLicense();
    }
  }


  /**
   * Command line parameter: the path of the XML command file
   */
  public static void main(String[] args) 
  {
    try
    {
      // If printing the version fails, the outer catch exits with code 1.
      System.out.println(Branding.getBrand().getAppName() + " Version " + S101HeadlessCmdFileRunner.VERSION.toString());

      // parseArgs never returns on bad arguments, because printUsage ends the JVM with code 1
      // first.
      ArgList argList = parseArgs(args);
      ArgEntry arg = argList.getPositional(0);

      try 
      {
        runFile(arg, argList);
        // Reached only when every command ran without throwing.
        System.exit(0);
      }
      catch(Exception ex)
      {
        // A NullPointerException gets a stack trace, since its message may be null; other
        // exceptions print one line, with newlines turned into spaces, or "null" when there is no
        // message.
        if (ex instanceof NullPointerException)
          ex.printStackTrace();
        else
          System.out.println("S101Headless aborted because: " + (ex.getMessage() != null ? ex.getMessage().replace("\n", " ") : ex.getMessage()));

        System.out.println("Exiting with value 2");
        System.exit(2);
      }
    }
    catch(Exception ex)
    {
      System.out.println("S101Headless aborted due to " + ex.getMessage());

      if (ex instanceof NullPointerException)
        ex.printStackTrace();

      System.out.println("Exiting with value 1");
      System.exit(1);
    }
  }

  /**
   * @param arg The XML command file argument
   * @param argList The runtime params
   */
  private static void runFile(final ArgEntry arg, final ArgList argList) 
  {
    // Set before the runner is constructed, so AWT, which reads this property when its toolkit
    // starts, runs without a display.
    System.setProperty("java.awt.headless", "true");

    final File file = new File(arg.value);

    final S101HeadlessCmdFileRunner s101HeadlessCmdRunner = new S101HeadlessCmdFileRunner(file, argList);
    s101HeadlessCmdRunner.executeAllCommands();
  }

  /**
   * Parse the command line args into an args parser
   * @param args as specified at command line
   * @return The arg parser
   * @throws ArgParseException
   */
  private static ArgList parseArgs(String[] args) throws ArgParseException 
  {
    final ArgList argList = new ArgList(args);

    if (argList.countPositional() != 1) 
    {
      printUsage();
    }

    final ArgEntry arg = argList.getPositional(0);

    // The single entry must be positional, carry no name and have a non-empty value, or usage is
    // printed.
    if (arg.name != null || arg.value == null || arg.value.length() == 0) 
    {
      printUsage();
    }

    return argList;
  }

  /** Print the usage and exit */
  private static void printUsage()
  {
    System.out.println();
    System.out.println("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>");
    System.out.println();

    // Ends the JVM with code 1, so callers such as parseArgs never get a return from this method.
    System.exit(1);
  }

  public static void headlessRunner(String[] args) throws ArgParseException
  {
    // Same path as main without the version line and the exits: failures while running reach the
    // caller as exceptions, while bad arguments still end the JVM through printUsage.
    final ArgList argList = parseArgs(args);
    ArgEntry arg = argList.getPositional(0);
    runFile(arg, argList);
  }

  public static void mainX(String[] args)
  {
    // With these flags as set, the three exception types below are rethrown as a RuntimeException
    // carrying only the message, and all other exceptions are printed and then swallowed.
    boolean stopOnPermissionError = true;
    boolean stopOnPluginExecuteError = false;

    try
    {
      headlessRunner(args);
    }
    catch(Exception ex)
    {
      if((ex instanceof S101HeadlessRuntimeException ||
          ex instanceof S101HeadlessException ||
          ex instanceof IllegalStateException) &&
          stopOnPermissionError)
      {
        // Only the message passes on; the new exception has no cause attached.
        throw new RuntimeException("STOPPING: " + ex.getMessage());
      }
      else if(stopOnPluginExecuteError)
      {
        throw new RuntimeException("STOPPING: Error Occured while executing plugin\n" + ex.getMessage());
      }
      else
      {
        System.out.println("S101 exception: " + ex.getMessage());
        System.out.println("Run with breakOnError=true for full stacktrace.");
        System.out.println("S101 plugin didnot run successfully.");
        System.out.println("---------- Structure101 plugin Failed ------------------------");
        System.out.println("Bye!");
      }
    }
  }
}
