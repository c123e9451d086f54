package com.brivimex.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.ElementView;
import com.miretra.foundation.hiView.ViewElement;
import com.miretra.foundation.xb.XbModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BrowserModel;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.seaview.application.S101;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandLineException;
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
import com.brivimex.api.model.ModelView;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.ResponseHandler;

import javax.json.JsonObject;

/**
 * Runs one named command given on the command line, without an open model. Options are passed as
 * -name=value.
 */
public class S101HeadlessCmdRunner extends S101 
{
  /** Context for single commands run without an open model */
  private class CommandContext implements ModelViewProvider 
  {
    @Override
    public S101 getApplication() {
      return S101HeadlessCmdRunner.this;
    }

    @Override
    public ClientHelper getClientHelper() {
      // A new helper is created on every call, not cached.
      return ClientHelperFactory.create();
    }

    @Override
    public boolean accepts(ViewElement elm) {
      return false;
    }

    @Override
    public ElementView getElementView(ViewElement elm) {
      return null;
    }

    @Override
    public XbModel getXbModel() {
      return null;
    }

    @Override
    public boolean supportsLevel(int lid) {
      return false;
    }

    @Override
    public boolean isInteractive() {
      return false;
    }

    @Override
    public void setModelView(ModelView modelView, boolean doAll) {
    }

    @Override
    public ModelView getModelView() {
      return null;
    }

    @Override
    public ModelView createModelView(boolean doLOC, boolean includeDescendants) {
      return null;
    }

    @Override
    public JsonObject toJson() {
      return null;
    }

	@Override
	public ModelView findModelView(int mvid) {
		return null;
	}

	@Override
	public BrowserModel getBrowserModel() {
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
  private void runCommand(ArgList.Argument cmd, ArgList argList) 
  {
    // Must be set before any handler touches AWT.
    System.setProperty("java.awt.headless", "true");

    // Dispatch is an exact, case-sensitive match on the bare first argument. Unknown names fall
    // through to the final else.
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
      // Options that are absent come through as null. Each command and handler applies its own
      // defaults and checks mandatory values.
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
      GetMeasureListCommand command = new GetMeasureListCommand();
      command.setRepository(argList.getOption("repository"));
      command.setProjectFilter(argList.getOption("projectFilter"));
      command.setSnapshotFilter(argList.getOption("snapshotFilter"));
      String backup = argList.getOption("backup");
      if(backup != null)
        command.setBackup(Boolean.valueOf(Boolean.parseBoolean(backup)));
      String force = argList.getOption("force");
      if(force != null)
        command.setForce(Boolean.valueOf(Boolean.parseBoolean(force)));
      new com.brivimex.api.handlers.repository.GenerateMeasuresHandler().handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-get-projects".equals(cmd.value)) 
    {
      GetProjectsCommand command = new GetProjectsCommand();
      command.setRepository(argList.getOption("repository"));
      command.setProjectFilter(argList.getOption("projectFilter"));
      command.setSnapshotFilter(argList.getOption("snapshotFilter"));
      new GetProjectsHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-get-measure-nodes".equals(cmd.value)) 
    {
      GetMeasureNodesCommand command = new GetMeasureNodesCommand();
      command.setRepository(argList.getOption("repository"));
      new com.brivimex.api.handlers.repository.GetMeasureNodesHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-get-measure-edges".equals(cmd.value)) 
    {
      GetMeasureEdgesCommand command = new GetMeasureEdgesCommand();
      command.setRepository(argList.getOption("repository"));
      new com.brivimex.api.handlers.repository.GetMeasureEdgesHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("repository-import".equals(cmd.value)) 
    {
      ImportRepositoryCommand command = new ImportRepositoryCommand();
      command.setSourceRepository(argList.getOption("source"));
      command.setTargetRepository(argList.getOption("target"));
      command.setProjectFilter(argList.getOption("projectFilter"));
      command.setSnapshotFilter(argList.getOption("snapshotFilter"));
      new ImportRepositoryHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-import-from-repository".equals(cmd.value)) 
    {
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
      DBImportCPAAttributesCommand command = new DBImportCPAAttributesCommand();
      command.setDbid(argList.getOption("dbid"));
      command.setDburl(argList.getOption("dburl"));
      command.setDbuser(argList.getOption("dbuser"));
      command.setDbpwd(argList.getOption("dbpwd"));
      command.setProject(argList.getOption("project"));
      command.setName(argList.getOption("name"));
      command.setAuxDburl(argList.getOption("auxdburl"));
      command.setAuxDbuser(argList.getOption("auxdbuser"));
      command.setAuxDbpwd(argList.getOption("auxdbpwd"));
      command.setIncludeHashcodes(argList.getOption("includeHashcodes"));
      command.setIncludeAttributes(argList.getOption("includeAttributes"));
      new com.brivimex.api.handlers.database.DBImportCPAAttributesHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-create-tables".equals(cmd.value)) 
    {
      DBCreateTablesCommand command = new DBCreateTablesCommand();
      command.setDbid(argList.getOption("dbid"));
      command.setDburl(argList.getOption("dburl"));
      command.setDbuser(argList.getOption("dbuser"));
      command.setDbpwd(argList.getOption("dbpwd"));
      command.setExecute(argList.getOption("execute"));
      new com.brivimex.api.handlers.database.DBCreateTablesHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-publish".equals(cmd.value)) 
    {
      DBPublishCommand command = new DBPublishCommand();
      command.setProjectFile(argList.getOption("projectFile"));
      command.setDbid(argList.getOption("dbid"));
      command.setDburl(argList.getOption("dburl"));
      command.setDbuser(argList.getOption("dbuser"));
      command.setDbpwd(argList.getOption("dbpwd"));
      command.setProject(argList.getOption("project"));
      command.setName(argList.getOption("name"));
      command.setTimestamp(argList.getOption("timestamp"));
      command.setIsGood(argList.getOption("isGood"));
      command.setDbpurge(argList.getOption("dbpurge"));
      command.setDbupgrade(argList.getOption("dbupgrade"));
      command.setDbPublishXML(argList.getOption("dbpublishxml"));
      command.setDbPublishMeasures(argList.getOption("dbpublishmeasures"));
      command.setDbPublishSpecModel(argList.getOption("dbpublishspecmodel"));
      command.setDbPublishAggregations(argList.getOption("dbpublishaggregations"));
      command.setModelName(argList.getOption("modelName"));
      command.setAuxDburl(argList.getOption("auxdburl"));
      command.setAuxDbuser(argList.getOption("auxdbuser"));
      command.setAuxDbpwd(argList.getOption("auxdbpwd"));
      // The full ArgList is also passed in, so the handler can read options beyond those set
      // explicitly above.
      command.setArgList(argList);
      new com.brivimex.api.handlers.database.DBPublishHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-publish-measures".equals(cmd.value)) 
    {
      com.brivimex.api.commands.database.DBPublishMeasuresCommand command = new com.brivimex.api.commands.database.DBPublishMeasuresCommand();
      command.setProjectFilter(argList.getOption("projectFilter"));
      command.setSnapshotFilter(argList.getOption("snapshotFilter"));
      command.setDbid(argList.getOption("dbid"));
      command.setDburl(argList.getOption("dburl"));
      command.setDbuser(argList.getOption("dbuser"));
      command.setDbpwd(argList.getOption("dbpwd"));
      command.setDbpurge(argList.getOption("dbpurge"));

      new com.brivimex.api.handlers.database.DBPublishMeasuresHandler()
          .handle(new CommandContext(), command, new ResponseHandler());
    }
    else if ("repo-export-to-csv".equals(cmd.value)) 
    {
      GetMeasureValuesCommand command = new GetMeasureValuesCommand();
      command.setRepository(argList.getOption("repository"));
      command.setProjectFilter(argList.getOption("projectFilter"));
      command.setSnapshotFilter(argList.getOption("snapshotFilter"));
      command.setOutDirectory(argList.getOption("outDirectory"));
      new com.brivimex.api.handlers.repository.ExportToCsvHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }
    else if ("db-upgrade".equals(cmd.value))
    {
      DBUpgradeCommand command = new DBUpgradeCommand();
      command.setInfoOnly(argList.getOption("infoOnly"));
      command.setToVersion(argList.getOption("toVersion"));
      command.setDbid(argList.getOption("dbid"));
      command.setDburl(argList.getOption("dburl"));
      command.setDbuser(argList.getOption("dbuser"));
      command.setDbpwd(argList.getOption("dbpwd"));

      new DBUpgradeHandler().handle(
          new CommandContext(), command, new ResponseHandler());
    }

    else 
    {
      HeadwayLogger.error("Command runner not implemented (yet) for: " + cmd);
      System.out.println("Use \"...S101HeadlessCmdRunner help\" for more information on commands");
    }
  }

  protected S101HeadlessCmdRunner(ArgList argMap) 
  {
    super(argMap);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isHeadless() 
  {
    return true;
  }

  @Override
  public String getName() 
  {
    return "Headless command runner";
  }

  @Override
  public final String getPrimaryLicenseFeature() 
  {
    return Branding.getBrand().getBrandedFeature("build");
  }

  /**
   * Command line execution: command-name -option-name=<value> ...
   */
  public static void main(String[] args) 
  {
    // Same exit code scheme as the file runner: 0 for success, 2 for a failure while running, 1
    // for a failure before the command starts.
    try
    {
      System.out.println(Branding.getBrand().getAppName() + " Version " + S101HeadlessCmdRunner.getVersion().toString());
      ArgList argList = parseArgs(args);
      ArgList.Argument command = argList.getArgument(0);

      try 
      {
        S101HeadlessCmdRunner s101HeadlessCmd = new S101HeadlessCmdRunner(argList);
        s101HeadlessCmd.runCommand(command, argList); 
        System.exit(0);
      }
      catch(Exception ex)
      {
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
   * @throws CommandLineException
   */
  private static ArgList parseArgs(String[] args) throws CommandLineException 
  {
    final ArgList argList = new ArgList(args);

    // Only the command name may be a positional argument, and -name=value options are allowed
    // alongside it. printUsage terminates the JVM.
    if (argList.getArgumentCount() != 1) 
    {
      printUsage();
    }

    final ArgList.Argument arg = argList.getArgument(0);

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
    // The usage text names an XML configuration file, although this runner takes a command name.
    System.out.println("Usage: java [vmargs] -jar <build-jar-file> <xml-configuration-file>");
    System.out.println();

    System.exit(1);
  }

}
