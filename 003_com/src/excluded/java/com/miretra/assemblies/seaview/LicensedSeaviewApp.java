/*
 * Headless application base that checks the product license on construction and supplies helpers
 * for command-line tools: creating projects through the language pack's factory, checking or
 * creating directories, and printing aligned usage text to standard error. A failed license check
 * only prints a message, and construction continues.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.cli.CommandLineArgs;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.widgets.ui.Version;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public abstract class LicensedSeaviewApp extends LicensedApplication {
    protected LicensedSeaviewApp(CommandLineArgs options) throws Exception {
        // Uses newLanguagePack() as the source-viewer host.
        this(newLanguagePack(), options);
    }

    protected LicensedSeaviewApp(SourceViewerHost contextSource, CommandLineArgs options) throws Exception {
        super(contextSource, options);

        // Checked only when a product name exists; an invalid license prints an error on stderr
        // and does not throw.
        if (this.getProductName() != null && !StatusIcon.isValidLicense(this.getProductName())) {
            String details = StatusIcon.describeLicenseProblem(this.getProductName());
            Branding.getBrand().getBuyText(false);
            String message = Branding.getBrand().getLicenseErrorMessage(StatusIcon.licenseStatusCode(), Branding.getBrand().getBuyText(false), details);
            System.err.println(message);
        }
  }

  @Override
  protected abstract String getVersionLabel();

  @Override
  protected boolean isHeadless() {
    return true;
  }

  @Override
  protected final Version requiredJavaVersion() {
    return new Version(1, 4, 2);
  }

  protected static boolean checkProject(ProjectFactory pf, int mode, CommandLineArgs options) {
    return pf.canCreate(mode, options);
  }

  /**
   * Prints the stack trace and rethrows the same exception.
   */
  protected LocalProject createProject(int mode, CommandLineArgs options) throws Exception {
      try {
          LocalProject retval = languagePack.getProjectFactory().createInMode(mode, options);
          return retval;
      } catch(Exception ex) {
          ex.printStackTrace();
          throw ex;
      }
  }

  /**
   * An existing directory is returned; an existing non-directory throws IllegalArgumentException;
   * a missing path throws FileNotFoundException unless makeIfNecessary, and a failed mkdirs throws
   * RuntimeException.
   */
  protected File ensureDirectory(String path, boolean makeIfNecessary) throws Exception {
    File dir = new File(path);
    if (dir.exists() && dir.isDirectory())
      return dir;
    else if (dir.exists())
      throw new IllegalArgumentException(dir.getAbsolutePath() + " is not a directory!");
    else if (!makeIfNecessary) throw new FileNotFoundException(dir.getAbsolutePath());

    if (dir.mkdirs())
      return dir;
    else
      throw new RuntimeException("Unable to create directory " + dir.getAbsolutePath());
  }

  public static final int OPTION_NONE = 0;
  public static final int OPTION_ONE = 1;
  public static final int OPTION_TWO = 2;

  /**
   * Sixteen spaces: the column width that option names are padded to in usage output.
   */
  static final char[] padding = new char[16];

  static {
    Arrays.fill(padding, ' ');
  }

  static void printUsage(String option, String description) {
      printBlock(option, new String[] {description});
  }

  /**
   * Pads the option to 16 columns, so "-v" gets 14 spaces, and options of 16 characters or more
   * get none. Later lines are indented 16 spaces, and an empty array throws
   * ArrayIndexOutOfBoundsException.
   */
  static void printBlock(String option, String[] descriptionLineArray) {
      System.err.print(option);
      int diff = padding.length - option.length();
      for (int i = 0; i < diff; i++)
          System.err.print(' ');
      System.err.println(descriptionLineArray[0]);
      for (int i = 1; i < descriptionLineArray.length; i++) {
          System.err.print(padding);
          System.err.println(descriptionLineArray[i]);
      }
  }

  static void printProjectSpec(ProjectFactory pf) {
      if (pf != null) {
          printBlock("project-spec", pf.getRecentProjectNames());
      } else {
          System.err.println("Unable to determine project usage!");
      }
  }

  static void printExamples(ProjectFactory pf) {
      if (pf != null) {
          printBlock("[EXAMPLES]", pf.getRecentFileNames());
      } else {
          System.err.println("Unable to determine project [EXAMPLES]!");
      }
  }

    /**
     * Passes null, so this only prints "Unable to determine project usage!".
     */
    public static void main(String args[]) throws Exception {
        printProjectSpec((ProjectFactory) null);
    }
}
