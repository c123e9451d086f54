/*
 * Publishes a project snapshot into a repository from the command line. main checks the argument
 * count and then constructs the publisher, and the constructor does all of the work. It loads the
 * repository named by the first argument, reads the project spec from the second and the locator
 * from the third position onward, and collects the optional label, date and flags. It then fills a
 * PublishJob context and runs the job. The exit status is 0 on success, 2 when publishing throws,
 * and 1 whenever usage is printed.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.HelpPrinter;
import com.miretra.seaview.SeaviewHost;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.seaview.application.ApplicationBase;
import com.miretra.seaview.storage.DepotLocator;
import com.miretra.seaview.storage.PublishJob;
import com.miretra.seaview.storage.Repository;
import com.miretra.seaview.storage.RepositoryLoader;
import com.miretra.util.Constants;
import com.miretra.util.commandLine.ArgList;

import java.text.DateFormat;
import java.util.Date;

/**
 * <dl>
 * <dd>Command-line utility for batch publishing.</dd>
 * </dl>
 *
 */
@Deprecated
public class S101Publisher extends ApplicationBase {

  private S101Publisher(SeaviewHost a_host, ArgList a_list) {
    super(a_host, a_list);

    //Get the repository root
    Repository rep = RepositoryLoader.load(a_list.get(0).value, a_list.getValue("rpkey"), true, true, null);

    //Get the project
    String projectSpec = a_list.get(1).value;

    //Locator
    DepotLocator l = (DepotLocator) findLocator(2, a_list);
    // printUsage always ends the process with status 1, so a null locator never reaches the
    // publish job.
    if (l == null) {
      printUsage(host.getHelpPrinter());
    }

    //Optional args
    String label = a_list.getValue("label");
    // The date stays null when -date is absent, and that null is passed to the context as is.
    Date d = null;
    String dateStr = a_list.getValue("date");
    if (dateStr != null) {
      d = Constants.dateParse(dateStr);
    }

    ArgList.Option overwrite = a_list.getOption("overwrite");
    ArgList.Option pseudoPublish = a_list.getOption("pseudoPublish");
    // Both retired options are rejected before any job is created; the exception reaches main,
    // which logs it and exits with status 2.
    if (a_list.getOption("enforce") != null) {
      throw new IllegalArgumentException("Enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
    }
    if (a_list.getOption("onlyNew") != null) {
      throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
    }

    PublishJob pj = rep.newPublishJob(this);

    pj.getContext().setHost(host);
    pj.getContext().setLocator(l);
    pj.getContext().setMetricsConfig(getKMMetricsConfig());
    pj.getContext().setRepository(rep);
    pj.getContext().setProjectSpec(projectSpec);
    pj.getContext().setLabel(label);
    pj.getContext().setDate(d);
    // These two properties are set on every run, while pseudoPublish and overwrite are set only
    // when their options are present and are otherwise left unset.
    pj.getContext().setProperty("canPromptForKey", false);
    pj.getContext().setProperty("good", true);
    if (pseudoPublish != null) {
      pj.getContext().setProperty("pseudoPublish", true);
    }

    if (overwrite != null) {
      pj.getContext().setProperty("overwrite", true);
    }

    // The job runs inside the constructor, so creating the object is the publish itself; main only
    // checks that construction returned normally.
    pj.run();
  }

  @Override
  public String getName() {
    return "Batch publisher";
  }

  @Override
  public String getPrimaryLicenseFeature() {
    return Branding.getBrand().getBrandedFeature("publisher");
  }

  public static void main(String[] a_args) {
    SeaviewHost headHost = ClientHelperFactory.getHost();
    try {
      ArgList al = new ArgList(a_args);

      // With fewer than two arguments the program prints usage and exits before checkArgs runs.
      if (al.size() < 2) {
        printUsage(headHost.getHelpPrinter());
      }

      //Check args
      if (checkArgs(headHost.getHelpPrinter(), 2, al) == false) {
        printUsage(headHost.getHelpPrinter());
      }

      try {
        new S101Publisher(headHost, al);
        // Exit status 0 is reached only when the constructor returns without throwing.
        System.exit(0);
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
        System.exit(2);
      }
    } catch (Exception e) {
      HeadwayLogger.warning(e.getMessage());
      printUsage(headHost.getHelpPrinter());
    }
  }

  private static void printUsage(HelpPrinter hp) {
    String[] repPathHelp = new String[] { "The path to the " + Branding.getBrand().getAppName() + " repository root directory" };
    String[] projectHelp = new String[] { "The name of the project in the repository to which this snapshot will be", "published (a new repository project will be created automatically if the",
        "named project does not exist)" };
    String[] labelHelp = new String[] { "A label for the snapshot, typically the version number. If specified, this", "must be unique within the repository project" };
    // The date help shows today's date in the default locale's format, as an example of what -date
    // accepts.
    String[] dateHelp = new String[] { "A date for the snapshot. If specified, this must be unique within the", "repository project. The format for today's date is " + DateFormat.getDateInstance().format(new Date()) };
    String[] keyHelp = new String[] { "Remote publish key. Required if publishing to a web repository that is", "password-protected" };

    HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName() + " <rep-path> <rep-project> <project-spec> " + "[-label=<label>] [-date=<date>] [-rpkey=<key>]");
    HeadwayLogger.info("Required arguments");
    printOption("rep-path", repPathHelp);
    printOption("rep-project", projectHelp);
    printCommonOptions(hp);
    HeadwayLogger.info("Optional arguments");
    printOption("label", labelHelp);
    printOption("date", dateHelp);
    printOption("rpkey", keyHelp);
    printFooter(hp);
    // Because of this exit, every call to printUsage ends the program with status 1.
    System.exit(1);
  }
}
