package com.miretra.seaview.pages.publish;

import com.miretra.util.archive.LineReaderThread;
import com.miretra.util.process.CommandLine;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.publish.PublishPlan.PublishEntry;
import com.miretra.widgets.ui.Environment;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Thread task responsible for running the standalone publish process.
 * <p>
 * WARNING: A publish thread can only be run ONCE.
 * 
 */
public class PublishThread extends Thread {

    /**
     * The SeaView environment, supplying the working directory.
     */
    private final Environment environment;

    /**
     * The class to run in the sub JVM instances.
     */
    private final Class mainClass;

    /**
     * The repository where projects will go.
     */
    private final Repository repository;

    /**
     * The plan of what we're meant to be publishing...
     */
    private final PublishPlan plan;

    /**
     * When running the sub JVM, we limit its heap size to this many megabytes.
     */
    private final int maxHeapMb;

    /**
     * When running the sub JVM, we use a thread stack size of this many Kb.
     */
    private final int stackSizeKb;

    /**
     * Whether to publish in dummy mode, ie. just list the commands we would
     * have run.
     */
    private final boolean dryRun;

    /**
     * The current process being run... Non-null only when running subJVM.
     */
    private Process process;

    /**
     * Statistics on the run.
     */
    public int publishedCount, failedCount, skippedCount;

    /**
     * Key passed to the sub JVM for remote repositories.
     */
    private String repositoryKey;


    /**
     * @param environment
     *            See {@link #environment}
     * @param mainClass
     *            See {@link #mainClass}
     * @param repository
     *            See {@link #repository}
     * @param plan
     *            See {@link #plan}
     * @param maxHeapMb
     *            See {@link #maxHeapMb}
     * @param stackSizeKb
     *            See {@link #stackSizeKb}
     * @param dryRun
     *            See {@link #dryRun}
     */
    public PublishThread(Environment environment, Class mainClass, Repository repository,
                         PublishPlan plan, int maxHeapMb, int stackSizeKb, String repositoryKey, boolean dryRun) {

        // For remote repositories, repositoryKey is only a starting value; run replaces it with
        // the key from the up-front check.
        this.environment = environment;
        this.mainClass = mainClass;
        this.repository = repository;
        this.plan = plan;
        this.maxHeapMb = maxHeapMb;
        this.stackSizeKb = stackSizeKb;
        this.repositoryKey = repositoryKey;
        this.dryRun = dryRun;

        // run at normal priority
        setPriority(Thread.NORM_PRIORITY);
    }

    /**
     * Cancel the current sub JVM process that's running.
     */
    public void cancel() {
        // process is non-null only while a sub JVM runs. Destroying it ends just that entry, and
        // the loop goes on to the next one.
        if (process != null)
            process.destroy();
    }

    @Override
    public void run() {

        // The finally block logs the summary and calls onFinish on every path, including the early
        // return after a failed remote key check.
        try {

            // do a single check up front for remote repositories...
            if (repository instanceof RemoteRepository) {
                // The remote key is fetched once here and reused for every entry's sub JVM.
                PublishJob job = new PublishJob(environment,
                        false);
                job.setRemoteKey(repositoryKey);
                try {
                    RemoteRepository rr = (RemoteRepository) repository;
                    repositoryKey = job.getRepositoryKey(rr, true);

                } catch (Exception e) {
                    log("FAILED (" + e.getMessage() + ")");
                    // Returning here publishes nothing: all counts stay zero, but the summary is
                    // still logged.
                    return;

                }

            }
            // if we're doing a dry run, print a header...
            if (dryRun) {
                log("Simulating script run");
                log("List below is commands that would be run");
                log("");
            }

            // do a sub JVM run for each project...
            List entries = plan.getEntries();
            for (int i = 0; i < entries.size(); i++) {

                PublishEntry entry = (PublishEntry) entries.get(i);

                if (!dryRun)
                    logEntryStart(entry, i + 1, entries.size());

                // do an individual publish process...
                if (dryRun || entry.isUnique(repository)) {

                    try {
                        if (publishEntry(entry))
                            publishedCount++;
                        else
                            failedCount++;

                    } catch (Exception e) {
                        // An exception in one entry counts as a failure, and the remaining entries
                        // still run.
                        failedCount++;
                        e.printStackTrace();
                    }

                } else {
                    log("   SKIPPED (name or date not unique)");
                    skippedCount++;
                }
            }

        } finally {

            // The summary is logged only for real runs; a dry run prints just the commands.
            if (!dryRun) {

                // log a summary message...
                log(" ");
                log("Summary");
                log("   Published: " + publishedCount);
                log("   Skipped: " + skippedCount);
                log("   Failed: " + failedCount);
            }

            onFinish();
        }

    }

    /**
     * Does a main class publish run in a sub JVM, publishing the entry's
     * project and label to the given repository.
     * 
     * @param entry
     *            The entry summing up the project to be published and the
     *            version label to be published.
     * @return The exit value == 0
     */
    private boolean publishEntry(PublishEntry entry) throws Exception {

        // write out a temp DA model to publish from
        LocalProject tempModel = entry.createLocalProject();
        // The temporary file is named with the brand abbreviation, then "_", then a generated
        // part, ending in ".tmp".
        tempModel.setLocation(File.createTempFile(Branding
            .getBrand().getAbbrevName()
            + "_", ".tmp"));
        // The model is saved even in a dry run, so the listed -project path exists. Only real runs
        // mark the file for deletion at JVM exit.
        tempModel.save();

        // when were done, make sure this file is deleted...
        if (!dryRun)
            tempModel.getLocation().deleteOnExit();

        // get all the params
        ArrayList args = new ArrayList();

        // Java bin
        args.add(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "java");

        // max heap
        args.add("-Xmx" + this.maxHeapMb + "m");

        // This is the thread stack size in kilobytes, next to the heap limit in megabytes.
        args.add("-Xss" + this.stackSizeKb + "k");

        // class path to use
        String classpath = System.getProperty("java.class.path");

        System.out.println("Classpath: " + classpath);

        args.add("-classpath");
        // An empty class path is replaced by a placeholder so that -classpath is still followed by
        // a value.
        if (classpath.length() > 0) {
            args.add(classpath);
        } else {
            args.add("no-jars-found");
        }

        // entry point class
        args.add(this.mainClass.getName());

        // args: first, the repository
        if (repository instanceof LocalRepository) {
            // The arguments after the class name go in this order: repository directory or URL,
            // then -rpkey for remote repositories, then project name, -project, -label and -date.
            args.add(((LocalRepository) repository).getDirectory()
                    .getAbsolutePath());
        } else if (repository instanceof RemoteRepository) {
            args.add(((RemoteRepository) repository).getBaseUrl());
            if (repositoryKey != null) {
                this.addOption(args, "rpkey",
                        this.repositoryKey);
            }

        } else {
            // Any other repository type throws, and run counts the entry as failed.
            throw new RuntimeException("Repository type unknown!");
        }

        // second, any publish options

        // mandatory project name
        args.add(entry.getProject().getName());

        // project (file)
        addOption(args, "project", tempModel.getLocation().getAbsolutePath());

        // label
        addOption(args, "label", entry.getLabel());

        // date
        DateFormat df = DateFormat.getDateInstance();
        // The date is formatted in the default locale's default date style.
        addOption(args, "date", df.format(entry.getDate()));

        // .. then pull out all the parameters into an array
        String[] argv = new String[args.size()];
        for (int i = 0; i < args.size(); i++) {
            argv[i] = args.get(i).toString();
        }

        // The command is logged in both modes; in a dry run it is the only output for the entry.
        logCommand(new CommandLine(argv).toString());

        // if we're doing DRY RUN (ie. just listing parameters), there's no more
        // work to do...
        if (dryRun)
            return true;

        // run the process in the environment's home directory...
        this.process = Runtime.getRuntime().exec(argv, null,
                environment.getHomeDirectory());

        // pull out the output to the UI
        String spacer = entry.getLabel() + ":   ";
        // stdout and stderr are each drained on their own thread and prefixed with the label, so
        // the child cannot block on a full output pipe.
        LineReaderThread[] loggers = {new StreamLogger(process.getInputStream()),
                new StreamLogger(process.getErrorStream())};
        for (int i = 0; i < loggers.length; i++) {
            loggers[i].setPrefix(spacer);
            loggers[i].start();
        }

        // this is where we actually run it...
        boolean success = (process.waitFor() == 0);

        // done...
        process = null;

        // Only exit code 0 counts as success. process was cleared first, so a later cancel cannot
        // destroy a finished process.
        return success;
    }

    /**
     * This adds one argument of the form "-name=value", for example "-label=1.0".
     */
    private void addOption(ArrayList args, String name, String arg) {
        args.add("-" + name + "=" + arg);
    }

    /**
     * This forwards each line from a child stream to log. It runs on its own thread, not on the
     * publish thread.
     */
    private class StreamLogger extends LineReaderThread {

        StreamLogger(InputStream istream) {
            super(istream);
        }

        @Override
        protected void logLine(String beginning, String line) {
            PublishThread.this.log(beginning + line);
        }
    }

    /**
     * i is one-based; entry 3 of 10 logs as "3/10: project/label".
     */
    protected void logEntryStart(PublishEntry entry, int i, int n) {
        log("");
        log(i + "/" + n + ": " + entry.getProject().getName() + "/"
                + entry.getLabel());
    }

    protected void logCommand(String cmd) {
        if (!dryRun)
            log("Command: " + cmd);
        else
            log(cmd);
    }

    /**
     * log is called from the publish thread and from both stream logger threads, so overrides may
     * run concurrently.
     */
    protected void log(String msg) {
        System.out.println(msg);
    }

    /**
     * This is called exactly once at the end of run, whether the run succeeded, failed or returned
     * early.
     */
    protected void onFinish() {
        // does nothing by default
    }

}
