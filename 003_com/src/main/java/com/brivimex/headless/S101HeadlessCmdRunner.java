/*
 * Runs one named command, such as a repository import or a database publish, with no model open
 * and no window. main prints the version, and parseArgs requires exactly one unnamed, non-empty
 * positional argument, which is the command name. runCommand then matches that name against a
 * fixed chain of string tests. Each matched branch builds a command object, copies named options
 * from the ArgList into its setters as raw strings, and passes it to its handler with a new
 * CommandContext and a new ResponseHandler. Exit codes come from main: 0 after runCommand returns,
 * 2 when it throws, 1 on bad arguments or an earlier failure.
 */
package com.brivimex.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.assemblies.base.S101;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.ArgParseException;
import com.brivimex.api.handlers.database.DBUpgradeHandler;
import com.brivimex.api.handlers.repository.GetProjectsHandler;
import com.brivimex.api.handlers.repository.ImportRepositoryHandler;
import com.brivimex.api.commands.database.DBCreateTablesCommand;
import com.brivimex.api.commands.database.DBImportCPAAttributesCommand;
import com.brivimex.api.commands.database.DBPublishCommand;
import com.brivimex.api.commands.database.DBUpgradeCommand;
import com.brivimex.api.commands.repository.GetMeasureEdgesCommand;
import com.brivimex.api.commands.repository.GetMeasureListCommand;
import com.brivimex.api.commands.repository.GetMeasureNodesCommand;
import com.brivimex.api.commands.repository.GetMeasureValuesCommand;
import com.brivimex.api.commands.repository.GetProjectsCommand;
import com.brivimex.api.commands.repository.ImportRepositoryCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.ResponseHandler;

import javax.json.JsonObject;

public class S101HeadlessCmdRunner extends S101 
{
  /** Context for single commands run without an open model */
  private class CommandContext implements ModelViewProvider 
  {
    /**
     * Returns the enclosing runner; CommandContext is an inner class, so each instance belongs to
     * the runner that created it.
     */
    @Override
    public S101 getApplication() {
      return S101HeadlessCmdRunner.this;
    }

    @Override
    public ClientHelper getClientHelper() {
      // Asks the factory on every call and caches nothing here, so a handler that needs the same
      // helper throughout must keep the returned value.
      return ClientHelperFactory.create();
    }

    @Override
    public boolean accepts(ViewElement elm) {
      // With no model open, no element is accepted, and the view, model, browser-model and JSON
      // getters below return null, so handlers run through this context must not depend on them.
      return false;
    }

    @Override
    public HiNode getElementView(ViewElement elm) {
      return null;
    }

    @Override
    public XBaseModel getXbModel() {
      return null;
    }

    @Override
    public boolean supportsLevel(int lid) {
      // No level is supported, whatever the id passed in.
      return false;
    }

    @Override
    public boolean isInteractive() {
      // Reports a non-interactive run, matching isHeadless on the runner.
      return false;
    }

    @Override
    public void setModelView(HierarchyModel modelView, boolean doAll) {
    }

    @Override
    public HierarchyModel getModelView() {
      return null;
    }

    @Override
    public HierarchyModel createModelView(boolean doLOC, boolean includeDescendants) {
      // Returns null whatever the flags, so no model view can be created through this context.
      return null;
    }

    @Override
    public JsonObject toJson() {
      return null;
    }

	@Override
	public HierarchyModel findModelView(int mvid) {
		return null;
	}

	@Override
	public ModelHolder getBrowserModel() {
		return null;
	}
  }

  /**
   * Run a single command only. Each command runner has specific parameters which
   * are passed via the arglist to be extracted and used.
   *
   * @param cmd The command runner to execute
   * @param argList The parameters to drive/configure the run
   */
  private void runCommand(ArgEntry cmd, ArgList argList) 
  {
    // Set before any handler runs, so AWT, which reads this property when its toolkit starts, runs
    // without a display.
    System.setProperty("java.awt.headless", "true");

    // help only writes the listing to the log and runs no handler; main then exits with code 0.
    if ("help".equals(cmd.value)) 
    {
      HeadwayLogger.info("====================================");
      HeadwayLogger.info("Commands available include:");
      HeadwayLogger.info("    repository-import");
      HeadwayLogger.info("        -source=path or properties:mandatory");
      HeadwayLogger.info("        -target=path or properties:mandatory");
      HeadwayLogger.info("        -projectFilter=string");
      HeadwayLogger.info("        -snapshotFilter=string");
      HeadwayLogger.info("    db-create-tables");
      HeadwayLogger.info("        -dbid=number:mandatory");
      HeadwayLogger.info("        -dburl=string:mandatory");
      HeadwayLogger.info("        -dbuser=name:mandatory");
      HeadwayLogger.info("        -dbpwd=pwd:mandatory");
      HeadwayLogger.info("    db-publish");
      HeadwayLogger.info("        -dburl=string:mandatory");
      HeadwayLogger.info("        -dbuser=name:mandatory");
      HeadwayLogger.info("        -dbpwd=pwd:mandatory");
      HeadwayLogger.info("        -projectFile=string:mandatory");
      HeadwayLogger.info("        -project=string:mandatory");
      HeadwayLogger.info("        -name=name:mandatory");
      HeadwayLogger.info("        -timestamp=time:e.g.\"2023-01-19 15:02:18.757\"");
      HeadwayLogger.info("        -isGood=true/false:default true");
      HeadwayLogger.info("        -dbpurge=true/false:default false:use with caution");
      HeadwayLogger.info("        -dbid:mandatory if dbpurge is true");
      HeadwayLogger.info("    db-import-from-cpa");
      HeadwayLogger.info("        -dburl=string:mandatory");
      HeadwayLogger.info("        -dbuser=name:mandatory");
      HeadwayLogger.info("        -dbpwd=pwd:mandatory");
      HeadwayLogger.info("        -project=string:mandatory");
      HeadwayLogger.info("        -name=string:mandatory");
      HeadwayLogger.info("        -auxdburl=string:mandatory");
      HeadwayLogger.info("        -auxdbuser=name:mandatory");
      HeadwayLogger.info("        -auxdbpwd=pwd:mandatory");
      HeadwayLogger.info("        -includeHashcodes=true/false:default true");
      HeadwayLogger.info("        -includeAttributes=true/false:default true");
      HeadwayLogger.info("See documentation for usage.");
      HeadwayLogger.info("====================================");
      HeadwayLogger.info("Dashboard commands available include:");
      HeadwayLogger.info("    repo-get-projects");
      HeadwayLogger.info("    repo-get-measure-nodes");
      HeadwayLogger.info("    repo-get-measure-edges");
      HeadwayLogger.info("See documentation for usage.");
      HeadwayLogger.info("====================================");
    }
    else if("repo-generate-measures".equals(cmd.value))
    {
      // This branch reads repository and both filters, and reads backup and force only when
      // getValue gives a non-null value.
      GetMeasureListCommand command = new GetMeasureListCommand();
      command.setRepository(argList.getValue("repository"));
      command.setProjectFilter(argList.getValue("projectFilter"));
      command.setSnapshotFilter(argList.getValue("snapshotFilter"));
      String backup = argList.getValue("backup");
      // Boolean.parseBoolean yields true only for "true" in any letter case, so "-force=yes" sets
      // the flag to false rather than leaving it unset.
      if(backup != null)
        command.setBackup(Boolean.valueOf(Boolean.parseBoolean(backup)));
      String force = argList.getValue("force");
      if(force != null)
        command.setForce(Boolean.valueOf(Boolean.parseBoolean(force)));
      // Every branch builds its own context and response handler; nothing is shared between
      // branches, since one run executes one command.
      new com.brivimex.api.handlers.repository.GenerateMeasuresHandler().handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-get-projects".equals(cmd.value)) 
    {
      GetProjectsCommand command = new GetProjectsCommand();
      command.setRepository(argList.getValue("repository"));
      command.setProjectFilter(argList.getValue("projectFilter"));
      command.setSnapshotFilter(argList.getValue("snapshotFilter"));
      new GetProjectsHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-get-measure-nodes".equals(cmd.value)) 
    {
      // Only the repository option is read here; any filters given on the command line are ignored
      // by this branch.
      GetMeasureNodesCommand command = new GetMeasureNodesCommand();
      command.setRepository(argList.getValue("repository"));
      new com.brivimex.api.handlers.repository.GetMeasureNodesHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-get-measure-edges".equals(cmd.value)) 
    {
      GetMeasureEdgesCommand command = new GetMeasureEdgesCommand();
      command.setRepository(argList.getValue("repository"));
      new com.brivimex.api.handlers.repository.GetMeasureEdgesHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("repository-import".equals(cmd.value)) 
    {
      // source and target are copied without any check here, so whether they were given is left to
      // the command and its handler.
      ImportRepositoryCommand command = new ImportRepositoryCommand();
      command.setSourceRepository(argList.getValue("source"));
      command.setTargetRepository(argList.getValue("target"));
      command.setProjectFilter(argList.getValue("projectFilter"));
      command.setSnapshotFilter(argList.getValue("snapshotFilter"));
      new ImportRepositoryHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-import-from-repository".equals(cmd.value)) 
    {
      // This name runs nothing: it logs a warning and the repository-import usage, and main still
      // exits with code 0.
      HeadwayLogger.warning(cmd.value + " is no longer supported. Use "
          + "repository-import" + " instead.");
      HeadwayLogger.info("    repository-import");
      HeadwayLogger.info("        -source=path or properties:mandatory");
      HeadwayLogger.info("        -target=path or properties:mandatory");
      HeadwayLogger.info("        -projectFilter=string");
      HeadwayLogger.info("        -snapshotFilter=string");
    }
    else if ("db-import-from-cpa".equals(cmd.value)) 
    {
      // Every option is passed as its raw string, including dbid, includeHashcodes and
      // includeAttributes, so parsing and defaults are left to the command.
      DBImportCPAAttributesCommand command = new DBImportCPAAttributesCommand();
      command.setDbid(argList.getValue("dbid"));
      command.setDburl(argList.getValue("dburl"));
      command.setDbuser(argList.getValue("dbuser"));
      command.setDbpwd(argList.getValue("dbpwd"));
      command.setProject(argList.getValue("project"));
      command.setName(argList.getValue("name"));
      command.setAuxDburl(argList.getValue("auxdburl"));
      command.setAuxDbuser(argList.getValue("auxdbuser"));
      command.setAuxDbpwd(argList.getValue("auxdbpwd"));
      command.setIncludeHashcodes(argList.getValue("includeHashcodes"));
      command.setIncludeAttributes(argList.getValue("includeAttributes"));
      new com.brivimex.api.handlers.database.DBImportCPAAttributesHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-create-tables".equals(cmd.value)) 
    {
      // execute is read here as well, next to the four connection options.
      DBCreateTablesCommand command = new DBCreateTablesCommand();
      command.setDbid(argList.getValue("dbid"));
      command.setDburl(argList.getValue("dburl"));
      command.setDbuser(argList.getValue("dbuser"));
      command.setDbpwd(argList.getValue("dbpwd"));
      command.setExecute(argList.getValue("execute"));
      new com.brivimex.api.handlers.database.DBCreateTablesHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-publish".equals(cmd.value)) 
    {
      // Copies the connection, project, name, timestamp and publish-switch options one by one as
      // strings, plus the auxiliary connection options.
      DBPublishCommand command = new DBPublishCommand();
      command.setProjectFile(argList.getValue("projectFile"));
      command.setDbid(argList.getValue("dbid"));
      command.setDburl(argList.getValue("dburl"));
      command.setDbuser(argList.getValue("dbuser"));
      command.setDbpwd(argList.getValue("dbpwd"));
      command.setProject(argList.getValue("project"));
      command.setName(argList.getValue("name"));
      command.setTimestamp(argList.getValue("timestamp"));
      command.setIsGood(argList.getValue("isGood"));
      command.setDbpurge(argList.getValue("dbpurge"));
      command.setDbupgrade(argList.getValue("dbupgrade"));
      command.setDbPublishXML(argList.getValue("dbpublishxml"));
      command.setDbPublishMeasures(argList.getValue("dbpublishmeasures"));
      command.setDbPublishSpecModel(argList.getValue("dbpublishspecmodel"));
      command.setDbPublishAggregations(argList.getValue("dbpublishaggregations"));
      command.setModelName(argList.getValue("modelName"));
      command.setAuxDburl(argList.getValue("auxdburl"));
      command.setAuxDbuser(argList.getValue("auxdbuser"));
      command.setAuxDbpwd(argList.getValue("auxdbpwd"));
      // The whole ArgList is handed over too, so the handler can read options not copied above.
      command.setArgList(argList);
      new com.brivimex.api.handlers.database.DBPublishHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-publish-measures".equals(cmd.value)) 
    {
      // Reads both filters, the connection options and dbpurge; unlike db-publish it takes no
      // project file and no ArgList.
      com.brivimex.api.commands.database.DBPublishMeasuresCommand command = new com.brivimex.api.commands.database.DBPublishMeasuresCommand();
      command.setProjectFilter(argList.getValue("projectFilter"));
      command.setSnapshotFilter(argList.getValue("snapshotFilter"));
      command.setDbid(argList.getValue("dbid"));
      command.setDburl(argList.getValue("dburl"));
      command.setDbuser(argList.getValue("dbuser"));
      command.setDbpwd(argList.getValue("dbpwd"));
      command.setDbpurge(argList.getValue("dbpurge"));

      new com.brivimex.api.handlers.database.DBPublishMeasuresHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-export-to-csv".equals(cmd.value)) 
    {
      // The CSV export reuses GetMeasureValuesCommand, adds an output directory to the repository
      // and filters, and runs it through ExportToCsvHandler.
      GetMeasureValuesCommand command = new GetMeasureValuesCommand();
      command.setRepository(argList.getValue("repository"));
      command.setProjectFilter(argList.getValue("projectFilter"));
      command.setSnapshotFilter(argList.getValue("snapshotFilter"));
      command.setOutDirectory(argList.getValue("outDirectory"));
      new com.brivimex.api.handlers.repository.ExportToCsvHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-upgrade".equals(cmd.value))
    {
      // infoOnly and toVersion are passed as strings beside the connection options, so their
      // parsing is left to the command and DBUpgradeHandler.
      DBUpgradeCommand command = new DBUpgradeCommand();
      command.setInfoOnly(argList.getValue("infoOnly"));
      command.setToVersion(argList.getValue("toVersion"));
      command.setDbid(argList.getValue("dbid"));
      command.setDburl(argList.getValue("dburl"));
      command.setDbuser(argList.getValue("dbuser"));
      command.setDbpwd(argList.getValue("dbpwd"));

      new DBUpgradeHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }

    else 
    {
      // Logs the ArgEntry itself rather than its value, then returns normally, so an unknown name
      // still ends with exit code 0.
      HeadwayLogger.severe("Command runner not implemented (yet) for: " + cmd);
      System.out.println("Use \"...S101HeadlessCmdRunner help\" for more information on commands");
    }
  }

  protected S101HeadlessCmdRunner(ArgList argMap) 
  {
    // Only passes the arguments on to S101; the command itself is chosen later by runCommand.
    super(argMap);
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
    return "Headless command runner";
  }

  @Override
  protected final String getFeatureName() 
  {
    // Returns the branded name of the "build" feature; the method is final, so subclasses keep
    // this name.
    return Branding.getBrand().getBrandedFeature("build");
  }

  /**
   * Command line execution: command-name -option-name=<value> ...
   */
  public static void main(String[] args) 
  {
    try
    {
      // If printing the version fails, the outer catch exits with code 1.
      System.out.println(Branding.getBrand().getAppName() + " Version " + S101HeadlessCmdRunner.VERSION.toString());
      // Bad arguments never return from parseArgs, because printUsage exits with code 1 first.
      ArgList argList = parseArgs(args);
      ArgEntry command = argList.getPositional(0);

      try 
      {
        // The runner is constructed inside the inner try, so a failure there exits with code 2,
        // the same as a failing command.
        S101HeadlessCmdRunner s101HeadlessCmd = new S101HeadlessCmdRunner(argList);
        s101HeadlessCmd.runCommand(command, argList); 
        // Reached whenever runCommand returns, which includes help, the retired import name and
        // unknown names.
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
          System.out.println("S101HeadlessCmdRunner aborted because: " + (ex.getMessage() != null ? ex.getMessage().replace("\n", " ") : ex.getMessage()));

        System.out.println("Use \"...S101HeadlessCmdRunner help\" for more information on commands");
        System.out.println("Exiting with value 2");
        System.exit(2);
      }
    }
    catch(Exception ex)
    {
      System.out.println("S101HeadlessCmdRunner aborted due to " + ex.getMessage());

      if (ex instanceof NullPointerException)
        ex.printStackTrace();

      System.out.println("Use \"...S101HeadlessCmdRunner help\" for more information on commands");
      System.out.println("Exiting with value 1");
      System.exit(1);
    }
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

    // Exactly one positional entry is required, the command name; options are named entries that
    // runCommand reads later through getValue.
    if (argList.countPositional() != 1) 
    {
      printUsage();
    }

    final ArgEntry arg = argList.getPositional(0);

    // That entry must carry no name and a non-empty value, or usage is printed.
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

    // Ends the JVM with code 1, so parseArgs never returns on bad input.
    System.exit(1);
  }

}
