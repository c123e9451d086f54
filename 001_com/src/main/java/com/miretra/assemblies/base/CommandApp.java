package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Base class for apps that provide a generic command line interface.
 */
public abstract class CommandApp extends S101 {

    // constructor -------------------------------------------------------------------------------------------------

    protected CommandApp(ArgList args) {

        // Uses the language pack found by LanguagePackLocator; the cast fails with
        // ClassCastException if that pack is not a ClientLanguagePack.
        this((ClientLanguagePack) LanguagePackLocator.getLanguagePack(), args);
    }

    protected CommandApp(ClientLanguagePack languagePack, ArgList args) {

        super(languagePack, args);

        // A missing license feature only logs a warning; construction still completes. A null
        // feature name skips the check entirely.
        if (getFeatureName() != null && !licenseSpace.hasFeature(getFeatureName())) {
            String explain = licenseSpace.explainProblem(getFeatureName());

            HeadwayLogger.warning(Branding.getBrand().getLicenseErrorMessage(
                    licenseSpace.getLocation(),
                    Branding.getBrand().getBuyText(false),
                    explain));
        }
    }

    /**
     * generic cli title
     */
    @Override
    protected abstract String getTitle();

    /**
     * default to debug mode
     */
    @Override
    protected boolean isDebugDefault() {

        // Command line apps run in debug mode unless told otherwise.
        return true;
    }

    // class utils -------------------------------------------------------------------------------------------------

    protected static boolean checkOption(ProjectFactory pf, int option, ArgList args) {
        // Delegates option handling to the project factory; the return value is whatever
        // processArgs reports for this option.
        return pf.processArgs(option, args);
    }

    protected LocalProject loadProject(int mode,
                                       ArgList args) {

        try {

            // Any failure is logged with its stack trace and then rethrown unchanged, so callers
            // still see the original exception.
            return languagePack.getProjectFactory().loadWithMode(mode, args);
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);

            throw e;
        }
    }

    /**
     * @param path            path to directory
     * @param createIfMissing if true, then create it
     * @return File object
     * @throws IllegalArgumentException if the path points to a non-dir
     */
    protected File ensureDirectory(String path, boolean createIfMissing)
            throws FileNotFoundException {

        File f = new File(path);

        // An existing directory is returned as is, whatever createIfMissing says.
        if (f.exists() && f.isDirectory()) return f;

        // its out of the question, die
        if (f.exists())
            throw new IllegalArgumentException(f.getAbsolutePath() + " is not a directory!");

        // Reached only when nothing exists at the path.
        if (!createIfMissing) throw new FileNotFoundException(f.getAbsolutePath());

        // mkdirs also creates missing parent directories; false means the directory could not be
        // made.
        if (f.mkdirs())
            return f;
        else
            throw new RuntimeException("Unable to create directory " + f.getAbsolutePath());
    }

    // usage help --------------------------------------------------------------------------------------------------

    public static final char[] INDENT = new char[16];

    static {

        // Sixteen spaces: the column width that usage headings are padded to.
        Arrays.fill(INDENT, ' ');
    }

    /**
     * generic method to 'pretty' print the usage sections
     */
    public static void printEntry(String head, String body) {

        // A single body line is wrapped in a one element array, so printEntries always gets at
        // least one entry.
        printEntries(head, new String[]{body});
    }

    public static void printEntries(String head, String[] body) {

        // The heading and the first body line share a line, the body starting at the indent
        // column; later body lines each start at the indent. An empty body array throws
        // ArrayIndexOutOfBoundsException here.
        StringBuilder line = new StringBuilder(head);

        // indent space
        int len = INDENT.length - head.length();
        for (int i = 0; i < len; i++)
            line.append(' ');
        HeadwayLogger.info(line.append(body[0]).toString());

        for (int i = 1; i < body.length; i++) {
            HeadwayLogger.info(new String(INDENT) + body[i]);
        }
    }

    /**
     * print out project options usage
     */
    public static void printProjectUsage(ProjectFactory pf) {

        // A null factory logs a message instead of throwing.
        if (pf != null)
            printEntries("project-spec", pf.getOptionNames());
        else
            HeadwayLogger.info("Unable to determine project usage!");
    }

    /**
     * print out project usage examples
     */
    public static void printExamples(ProjectFactory pf) {

        if (pf != null)
            printEntries("[EXAMPLES]", pf.getCommandNames());
        else
            HeadwayLogger.info("Unable to determine project [EXAMPLES]!");
    }

    /**
     * With a null factory this only prints the "Unable to determine" message.
     */
    public static void main(String[] args) {

        printProjectUsage(null);
    }
}
