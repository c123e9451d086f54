/*
 * Publishes one project snapshot to a repository from the command line. main bootstraps the
 * application, checks for at least two positional arguments and a project spec at position 2, then
 * the constructor does all the work. It picks a URL or file repository source from the first
 * argument, loads the project, reads the label, date, key and flag options, and hands them all to
 * a RepositoryCommit before calling publish. Exit status is 0 on success, 1 after printing usage
 * and 2 when the constructor throws.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.FileRepositorySource;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.RepositorySource;
import com.miretra.seaview.UrlRepositorySource;
import com.miretra.seaview.browser.BrowserApplication;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.util.args.CommandLineArgs;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

/**
 * S101Publisher. Command line utility to publish from within a project directly to a repository (whether web or path).
 */
public class S101Publisher extends BatchCommand {

    private S101Publisher(BrowserApplication app, CommandLineArgs args) throws Exception {
        super(app, args);

        // ====================== Looks at initial arg. If starts with "http", then looks for url -- otherwise file path
        String repPathOrHttp = args.getPositional(0).value;
        RepositorySource src = null;
        if (repPathOrHttp.startsWith("http"))
            src = new UrlRepositorySource(this.app, new URL(repPathOrHttp));
        else
            src = new FileRepositorySource(this.app, resolveFile(repPathOrHttp, false));

        //get the repository project name
        String repPrj = args.getPositional(1).value;

        //get the input project
        FileBackedProject prj = loadProject(2, args);

        // printUsage ends the process with status 1, so a null project never reaches the commit
        // below.
        if (prj == null) {
            printUsage(this.app.getProjectFactory());
        }

        //parse optional arguments
        String label = args.getOptionalValue("label");
        Date date = null;
        String datestr = args.getOptionalValue("date");
        if (datestr != null) {
            // Parsed with the default-locale date format, the same format printUsage uses to show
            // today's date. Text it cannot parse throws ParseException, which main turns into exit
            // status 2.
            date = DateFormat.getDateInstance().parse(datestr);
        }
        String key = args.getOptionalValue("rpkey");

        // These flags are read by presence only: a non-null Argument switches the feature on and
        // any value given with it is ignored.
        CommandLineArgs.Argument overwrite = args.findByName("overwrite");
        CommandLineArgs.Argument includeDiagrams = args.findByName("diagrams");
        CommandLineArgs.Argument includeActions = args.findByName("actions");
        CommandLineArgs.Argument pseudoPublish = args.findByName("pseudoPublish");

        CommandLineArgs.Argument enforce = args.findByName("enforce");
        // Both retired options fail before anything is published.
        if (enforce != null) {
            throw new IllegalArgumentException("[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
        }

        CommandLineArgs.Argument onlyNew = args.findByName("onlyNew");
        if (onlyNew != null) {
            throw new IllegalArgumentException("[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
        }


        //do the publish
        RepositoryCommit cc = new RepositoryCommit(this);

        //add the inputs to the commit
        cc.getInputs().add(this.app);
        // The application, project and repository source are always inputs. Diagrams and actions
        // are added below only when requested.
        cc.getInputs().add(prj);
        cc.getInputs().add(src);

        // Diagrams are added only when -diagrams is given and the project settings actually hold
        // them; otherwise they are left out without any message. Actions follow the same rule
        // below.
        if (includeDiagrams != null && prj.getSettings() != null && prj.getSettings().getDiagrams() != null) {
            cc.getInputs().add(prj.getSettings().getDiagrams());
            cc.setIncludeDiagrams(true);
        }

        if (includeActions != null && prj.getSettings() != null && prj.getSettings().getActions() != null) {
            cc.getInputs().add(prj.getSettings().getActions());
            cc.setIncludeActions(true);
        }

        cc.setProjectName(repPrj);
        cc.setLabel(label);
        cc.setDate(date);
        cc.setPublishKey(key);
        cc.setInteractive(false);

        if (pseudoPublish != null) {
            cc.setPseudoPublish(true);
        }

        //overwrite if requested
        if (overwrite != null) {
            cc.setOverwrite(true);
        }

        // Every setting must be applied before this call, which performs the publish itself.
        cc.publish();

        HeadwayLogger.info("Done");

    }

    @Override
    protected String getDescription() {
        return "Batch publisher";
    }

    @Override
    protected String getBrandedFeatureName() {
        return Branding.getBrand().getBrandedFeature("publisher");
    }

    public static void main(String[] args) throws Exception {
        BrowserApplication app = Bootstrap.createApp();

        try {
            CommandLineArgs cla = new CommandLineArgs(args);

            // Fewer than two positionals cannot name both the repository and the repository
            // project, so printUsage runs and exits with status 1.
            if (cla.countPositional() < 2) {
                printUsage(app.getProjectFactory());
            }

            if (!checkProjectSpec(app.getProjectFactory(), 2, cla)) {
                printUsage(app.getProjectFactory());
            }

            // The inner catch handles publish failures by logging the stack trace and exiting with
            // status 2. The outer catch handles argument-parsing failures by printing usage.
            try {
                new S101Publisher(app, cla);
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                System.exit(2);
            }

        } catch (Exception e) {
            HeadwayLogger.warning(e.getMessage());
            printUsage(app.getProjectFactory());
        }

    }

    private static void printUsage(ProjectFactory pf) {

        String[] s0 = new String[]{
                "The path to the " + Branding.getBrand().getAppName() + " repository root directory"
        };

        String[] s1 = new String[]{
                "The name of the project in the repository to which this snapshot will be",
                "published (a new repository project will be created automatically if the",
                "named project does not exist)"
        };

        String[] s2 = new String[]{
                "A label for the snapshot, typically the version number. If specified, this",
                "must be unique within the repository project"
        };

        // Shows today's date in the same format the -date option is parsed with, so the user sees
        // an accepted example.
        String[] s3 = new String[]{
                "A date for the snapshot. If specified, this must be unique within the",
                "repository project. The format for today's date is " + DateFormat.getDateInstance().format(new Date())
        };

        String[] s4 = new String[]{
                "Remote publish key. Required if publishing to a web repository that is",
                "password-protected"
        };

        HeadwayLogger.warning();
        HeadwayLogger.info("Usage: java [vmargs] " + S101Publisher.class.getName() +
                " <rep-path> <rep-project> <project-spec> [-label=<label>] [-date=<date>] [-rpkey=<key>]");
        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();
        printArgument("rep-path", s0);
        printArgument("rep-project", s1);
        printProjectSpec(pf);
        HeadwayLogger.warning();
        HeadwayLogger.info("Optional arguments");
        HeadwayLogger.warning();
        printArgument("label", s2);
        printArgument("date", s3);
        printArgument("rpkey", s4);
        HeadwayLogger.warning();
        printSpecHelp(pf);
        // Every path through printUsage exits, so callers treat it as not returning.
        System.exit(1);
    }

}
