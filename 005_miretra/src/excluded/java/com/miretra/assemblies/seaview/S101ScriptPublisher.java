/*
 * Publishes the snapshots defined in an XML script file to a URL or file repository from the
 * command line. main checks for at least two positional arguments and runs the constructor. The
 * constructor builds the repository source, loads the script with SnapshotFileLoader and reads the
 * memory, key and simulate options. It then hands everything to a PublishMonitor whose run does
 * the publishing. Exit status is 0 on success, 1 after usage and 2 when the constructor throws.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepositorySource;
import com.miretra.seaview.RepositorySource;
import com.miretra.seaview.UrlRepositorySource;
import com.miretra.seaview.pages.publishing.PublishMonitor;
import com.miretra.seaview.pages.publishing.SnapshotFileLoader;
import com.miretra.util.args.CommandLineArgs;

import java.io.File;
import java.net.URL;

/**
 * S101ScriptPublisher. Command line utility to manage script-based publishing (whether web or path).
 */
public class S101ScriptPublisher extends BatchCommand {

    private S101ScriptPublisher(CommandLineArgs args) throws Exception {

        // No application is passed in here; the app used below comes from the base class.
        super(args);


        // ====================== Looks at initial arg. If starts with "http", then looks for url -- otherwise file path
        String repPathOrHttp = args.getPositional(0).value;
        RepositorySource src = null;
        // Values starting with "http", which includes "https", become a URL source; anything else
        // is resolved as a file path.
        if (repPathOrHttp.startsWith("http"))
            src = new UrlRepositorySource(app, new URL(repPathOrHttp));
        else
            src = new FileRepositorySource(app, resolveFile(repPathOrHttp, false));


        //load the src description file
        File script = new File(args.getPositional(1).value).getAbsoluteFile();
        // The script path is made absolute against the working directory before loading.
        SnapshotFileLoader sfl = new SnapshotFileLoader(app, script);

        //get the command args
        CommandLineArgs.Argument mem = args.findByName("heap");
        // Maximum and initial memory default to 512 and 256, and -heap=1024 gives 1024. A
        // non-numeric value throws NumberFormatException, which ends the run with status 2.
        int jvmMaxMem = (mem != null && mem.value != null) ? Integer.parseInt(mem.value) : 512;

        mem = args.findByName("mem");
        int jvmInitMem = (mem != null && mem.value != null) ? Integer.parseInt(mem.value) : 256;

        CommandLineArgs.Argument publishkey = args.findByName("key");
        // An absent -key, or one given with no value, leaves the key null.
        String key = (publishkey != null && publishkey.value != null) ? publishkey.value : null;

        boolean simulate = args.hasOption("simulate");

        // The monitor gets the S101Publisher class with the source, script loader, both memory
        // figures, key and simulate flag. The completion message is logged only after run returns.
        PublishMonitor m = new PublishMonitor(this, S101Publisher.class, src, sfl, jvmInitMem, jvmMaxMem, key, simulate);
        m.run();
        HeadwayLogger.info();
        HeadwayLogger.info("Publishing complete. Bye bye");

    }

    @Override
    protected String getDescription() {
        return "Script publisher";
    }

    @Override
    protected String getBrandedFeatureName() {
        return Branding.getBrand().getBrandedFeature("publisher");
    }

    public static void main(String[] args) throws Exception {
        try {
            CommandLineArgs cla = new CommandLineArgs(args);
            // Fewer than two positionals cannot name both the repository and the script, so
            // printUsage runs and exits with status 1.
            if (cla.countPositional() < 2) {
                printUsage();
            }

            try {
                new S101ScriptPublisher(cla);
                System.exit(0);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
                System.exit(2);
            }

        } catch (Exception e) {
            printUsage();
        }

    }

    private static void printUsage() {
        HeadwayLogger.info("Usage: " + S101ScriptPublisher.class.getName()
                + " <rep-path> <script-file> [-mem=<mem>] [-key=<key>] [-simulate]\n"
                + "\nrep-path    The path to the " + Branding.getBrand().getAppName()
                + " repository root directory" +
                "\n            e.g. c:\\"
                + Branding.getBrand().getDefaultRepository() +
                "\nscriptfile  The path to the XML script file that defines the code-base "
                + "\n            snapshot(s) to be published. See the Help for a description of"
                + "\n            the schema"
                + "\n-mem=<mem>  The memory allocation in MB (optional - defaults to 256)"
                + "\n-key=<key>  Publish key (password) for http repositories (optional)"
                + "\n-simulate   Dumps the commands that would be run but does not run them (optional)"
                + "\n\nExample:"
                + "\n" + S101ScriptPublisher.class.getName()
                + " c:\\" + Branding.getBrand().getDefaultRepository()
                + " my-project-snapshots.xml -mem=512 -key=my_password");
        System.exit(1);

    }

}
