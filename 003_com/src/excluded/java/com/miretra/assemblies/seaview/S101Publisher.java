/*
 * Publishes a project snapshot into a repository from the command line. Positional 0 is the
 * repository, either remote when it starts with "http" or a directory otherwise, positional 1 is
 * the repository project name, and the project spec starts at index 2. The optional label, date
 * and key, and the presence-only flags, configure a PublishJob whose context holds the language
 * pack, project and repository before execute runs. main checks the arguments; usage ends with
 * exit 1, success with 0 and a construction failure with 2.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.seaview.pages.publish.PublishJob;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

/**
 * Main entry point class for the batch publisher
 */
public class S101Publisher extends LicensedSeaviewApp {
  private S101Publisher(SourceViewerHost sp, com.miretra.util.cli.CommandLineOptions clos) throws Exception {
    super(sp, clos);

    // get repository
    String rPath = clos.getPositional(0).value;

    Repository rep = null;
    // Any path beginning with "http", including https URLs, becomes a remote repository; any other
    // path must name a directory for a file repository.
    if (rPath.startsWith("http")) {
      rep = new RemoteRepository(languagePack, new URL(rPath));
    } else {
      rep = new FileRepository(languagePack, ensureDirectory(rPath, false));
    }

    // get repository project name
    String pName = clos.getPositional(1).value;

    // get project
    LocalProject proj = createProject(2, clos);
    // printUsage exits with status 1, so a null project never reaches the job.
    if (proj == null) {
      printUsage(languagePack.getProjectFactory());
    }

    // get label
    String label = clos.getValue("label");

    // get date
    Date date = null;
    // Parsed with the default-locale date format; a ParseException propagates and main exits with
    // status 2. The usage text shows today's date in the same format.
    String sDate = clos.getValue("date");
    if (sDate != null) {
      date = DateFormat.getDateInstance().parse(sDate);
    }

    // get remote publish key
    String rpKey = clos.getValue("rpkey");

    // other publishing options
    com.miretra.util.cli.CommandLineOptions.Argument overwrite = clos.getOption("overwrite");
    // These switches count only by presence; any value they carry is ignored.
    com.miretra.util.cli.CommandLineOptions.Argument publishArchitecture = clos.getOption("diagrams");
    com.miretra.util.cli.CommandLineOptions.Argument publishActions = clos.getOption("actions");
    com.miretra.util.cli.CommandLineOptions.Argument skip = clos.getOption("pseudoPublish");
    // The "enforce" and "onlyNew" options are rejected before any work; main reports the exception
    // and exits with status 2.
    if (clos.getOption("enforce") != null) {
      throw new IllegalArgumentException("[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
    }
    if (clos.getOption("onlyNew") != null) {
      throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
    }

    // create job
    PublishJob job = new PublishJob(this);
    // The language pack, project and repository are placed in the job context before the optional
    // extras below.
    job.getContext().set(languagePack);
    job.getContext().set(proj);
    job.getContext().set(rep);

    // Diagrams are published only when "diagrams" is given and the project settings define
    // diagrams; otherwise they are skipped without a message.
    if ((publishArchitecture != null) && (proj.getSettings() != null)
        && (proj.getSettings().getDiagrams() != null)) {
      job.getContext().set(proj.getSettings().getDiagrams());
      job.setPublishArchitecture(true);
    }

    // Actions follow the same rule: the "actions" flag and actions present in the project
    // settings.
    if ((publishActions != null) && (proj.getSettings() != null)
        && (proj.getSettings().getActions() != null)) {
      job.getContext().set(proj.getSettings().getActions());
      job.setPublishActions(true);
    }

    // set up parameters
    job.setDepotName(pName);
    job.setLabel(label);
    job.setDate(date);
    job.setRemoteKey(rpKey);
    // A batch run must not stop to prompt when the repository refuses access.
    job.setPromptOnUnauthorized(false);

    // "pseudoPublish" sets the job's skip flag.
    if (skip != null) {
      job.setSkip(true);
    }

    if (overwrite != null) {
      job.setReplaceExisting(true);
    }

    // "Done" is printed only after execute returns without throwing.
    job.execute();

    System.out.println("Done");
  }

  @Override
  protected String getVersionLabel() {
    return "Batch publisher";
  }

  @Override
  protected String getProductName() {
    // The licensed product is the brand's "publisher" feature.
    return Branding.getBrand().getBrandedFeature("publisher");
  }

  public static void main(String[] args) throws Exception {
    SourceViewerHost langPack = LicensedApplication.newLanguagePack();

    try {
      com.miretra.util.cli.CommandLineOptions clos = new com.miretra.util.cli.CommandLineOptions(args);

      // Fewer than two positional arguments prints usage, which exits with status 1.
      if (clos.getPositionalCount() < 2) {
        printUsage(langPack.getProjectFactory());
      }

      // The project spec must be valid starting at positional index 2.
      if (!checkProject(langPack.getProjectFactory(), 2, clos)) {
        printUsage(langPack.getProjectFactory());
      }

      try {
        new S101Publisher(langPack, clos);

        System.exit(0);
      } catch (Exception e) {
        e.printStackTrace();

        System.exit(2);
      }

    } catch (Exception e) {
      // Errors from reading the arguments are printed as a message followed by the usage text.
      System.err.println(e.getMessage());
      printUsage(langPack.getProjectFactory());
    }
  }

  /**
   * Prints the required and optional arguments as text blocks, with today's date in the format the
   * date option expects, then the language pack's examples, and exits with status 1.
   */
  private static void printUsage(ProjectFactory pf) {
    String[] repPathLines = {
        "The path to the " + Branding.getBrand().getAppName()
            + " repository root directory"};
    String[] repProjectLines = {"The name of the project in the repository to which this snapshot will be", "published (a new repository project will be created automatically if the", "named project does not exist)"};
    String[] labelLines = {"A label for the snapshot, typically the version number. If specified, this", "must be unique within the repository project"};
    String[] dateLines = {"A date for the snapshot. If specified, this must be unique within the", "repository project. The format for today's date is " + DateFormat.getDateInstance().format(new Date())};
    String[] rpKeyLines = {"Remote publish key. Required if publishing to a web repository that is", "password-protected"};

    System.err.println();
    System.err.println("Usage: java [vmargs] " + S101Publisher.class.getName()
        + " <rep-path> <rep-project> <project-spec> [-label=<label>] [-date=<date>] [-rpkey=<key>]");
    System.err.println();
    System.err.println("Required arguments");
    System.err.println();
    printBlock("rep-path", repPathLines);
    printBlock("rep-project", repProjectLines);
    printProjectSpec(pf);
    System.err.println();
    System.err.println("Optional arguments");
    System.err.println();
    printBlock("label", labelLines);
    printBlock("date", dateLines);
    printBlock("rpkey", rpKeyLines);
    System.err.println();
    printExamples(pf);
    System.exit(1);
  }
}
