/*
 * Batch publisher run from the command line: main checks the arguments, then the constructor does
 * the whole job after the shared application startup. The first positional argument picks the
 * repository, a remote one when it starts with http and otherwise a directory. The second names
 * the target project, and the local project is loaded from the third. Options supply the label,
 * date, remote key and flags, which are set on a PublishJob that runs synchronously. The process
 * ends with status 0 on success, 2 when publishing throws, and 1 after printing usage.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Batch publisher
 */
public class S101Publisher extends CommandApp {

    /**
     * All the work happens here, so creating an instance publishes; exceptions propagate to main.
     */
    private S101Publisher(ClientLanguagePack languagePack, ArgList args)
            throws FileNotFoundException, MalformedURLException, ParseException, Exception {

        super(languagePack, args);

        // what repository are we publishing to?

        String repopath = args.getPositional(0).value;

        Repository rep = null;
        // The prefix test also matches https URLs.
        if (repopath.startsWith("http")) {
            rep = new RemoteRepository(languagePack, new URL(repopath));
        } else {
            File repdir = ensureDirectory(repopath, false);
            rep = new FileRepository(languagePack, repdir);
        }

        // what project are we publishing to?

        String projectName = args.getPositional(1).value;

        // what are we actually publishing?

        LocalProject project = loadProject(2, args);

        // printUsage ends the process with status 1, so project is non-null after this check.
        if (project == null)
            printUsage(languagePack.getProjectFactory());



        // other aspects of the publish operation (labels, dates etc)

        String label = args.getValue("label");

        Date date = null;
        String datestr = args.getValue("date");

        if (datestr != null)
            date = DateFormat.getDateInstance().parse(datestr);



        String remKey = args.getValue("rpkey");
        ArgEntry overwriteEntry = args.find("overwrite");
        ArgEntry diagramsEntry = args.find("diagrams");
        ArgEntry actionsEntry = args.find("actions");
        ArgEntry pseudoPublishEntry = args.find("pseudoPublish");

        // These options are rejected outright rather than ignored, which ends the run with status
        // 2.
        if (args.find("enforce") != null) {
            throw new IllegalArgumentException(
                    "[ERROR] enforce no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
        }

        if (args.find("onlyNew") != null) {
            throw new IllegalArgumentException(
                    "[ERROR] onlyNew no longer supported in S101Publisher. Use S101Headless to achieve this functionality.");
        }

        PublishJob helper = new PublishJob(this);
        helper.getPublishModel().setLangpack(languagePack);
        helper.getPublishModel().setProvider(project);
        helper.getPublishModel().setRepository(rep);
        // Architecture is published only when the diagrams flag is given and the project settings
        // define a layering system; actions likewise need the flag and a restructure system.
        if (diagramsEntry != null && project.getSettings() != null && project.getSettings().getLayeringSystem() != null) {
            helper.getPublishModel().setLayeringSystem(project.getSettings().getLayeringSystem());
            helper.setPublishArchitecture(true);
        }
        if (actionsEntry != null && project.getSettings() != null && project.getSettings().getRestructureSystem() != null) {
            helper.getPublishModel().setRestructuringSystem(project.getSettings().getRestructureSystem());
            helper.setPublishActions(true);
        }
        helper.setTargetDepot(projectName);
        helper.setTargetLabel(label);
        helper.setTargetDate(date);
        helper.setRemoteKey(remKey);
        helper.setIncludeSpec(false);
        // The pseudoPublish flag marks the job cancelled before it runs.
        if (pseudoPublishEntry != null)
            helper.setCancelled(true);
        if (overwriteEntry != null)
            helper.setOverwriteSnapshot(true);

        // Runs in the calling thread; main exits as soon as the constructor returns.
        helper.run();

        HeadwayLogger.info("Done");

    }

    @Override
    protected String getTitle() {
        return "Batch publisher";
    }

    @Override
    protected String getFeatureName() {
        return Branding.getBrand().getBrandedFeature("publisher");
    }

    /**
     * Fewer than two positional arguments or a failed option check prints usage and exits with
     * status 1; argument parsing errors reach the outer catch, which prints usage as well.
     */
    public static void main(String[] args) {

        ClientLanguagePack languagePack = (ClientLanguagePack) LanguagePackLocator
                .getLanguagePack();

        try {
            ArgList argList = new ArgList(args);
            if (argList.countPositional() < 2)
                printUsage(languagePack.getProjectFactory());

            if (!checkOption(languagePack.getProjectFactory(), 2, argList))
                printUsage(languagePack.getProjectFactory());

            try {
                new S101Publisher(languagePack, argList);
                // Explicit exit, so any lingering non-daemon threads cannot keep the process
                // alive.
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                System.exit(2);
            }
        } catch (Exception e) {
            HeadwayLogger.warning(e.getMessage());
            printUsage(languagePack.getProjectFactory());
        }
    }

    /**
     * Prints the required and optional arguments, the project usage and examples from the project
     * factory, then exits with status 1, so it never returns.
     */
    private static void printUsage(ProjectFactory projectFactory) {
        // dynamically describe the name of the repository root

        final String s_repPath[] = { "The path to the "
                + Branding.getBrand().getAppName() + " repository root directory" };

        // and the name of the project that we're publishing to

        final String s_projectName[] = {
                "The name of the project in the repository to which this snapshot will be",
                "published (a new repository project will be created automatically if the",
                "named project does not exist)", };

        // then the label

        final String s_label[] = {
                "A label for the snapshot, typically the version number. If specified, this",
                "must be unique within the repository project", };

        // then the date

        final String s_datePattern[] = {
                "A date for the snapshot. If specified, this must be unique within the",
                "repository project. The format for today's date is "
                        + DateFormat.getDateInstance().format(new Date()) };

        // then the rpkey (remote publishing)

        final String s_rpKey[] = {
                "Remote publish key. Required if publishing to a web repository that is",
                "password-protected" };

        // do the printing
        HeadwayLogger.warning();

        HeadwayLogger.info("Usage: java [vmargs] "
                + S101Publisher.class.getName()
                + " <rep-path> <rep-project> <project-spec> [-label=<label>] [-date=<date>] [-rpkey=<key>]");

        HeadwayLogger.warning();
        HeadwayLogger.info("Required arguments");
        HeadwayLogger.warning();
        printEntries("rep-path", s_repPath);
        printEntries("rep-project", s_projectName);
        printProjectUsage(projectFactory);

        HeadwayLogger.warning();
        HeadwayLogger.info("Optional arguments");
        HeadwayLogger.warning();
        printEntries("label", s_label);
        printEntries("date", s_datePattern);
        printEntries("rpkey", s_rpKey);

        HeadwayLogger.warning();

        printExamples(projectFactory);

        System.exit(1);

    }

}
