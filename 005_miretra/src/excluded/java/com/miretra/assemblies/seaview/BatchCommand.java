package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.args.CommandLineArgs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Base for command-line batch commands. Construction checks the license key and keeps going even
 * when the key is invalid.
 */
public abstract class BatchCommand extends Bootstrap {
  
  /** signifies that BatchCommand cannot handle the case of no sstore available */
  public static final int STORE_REQUIRED = 0;
  
  /** signifies that BatchCommand can handle the case of no sstore available */
  public static final int STORE_OPTIONAL = 1;
  
  /** signifies that BatchCommand can handle the case of no pcode available */
  public static final int CODE_OPTIONAL = 2;

  /****** CONSTRUCTION ************************************************************/
  
  /**
   * Constructor.  Creates a language pack using
   * {@link #createLanguagePack}, then passes this to the main
   * constructor.
   * @param args The command-line arguments to use.
   * @throws Exception if the operation fails.
   */

  protected BatchCommand(com.miretra.util.args.CommandLineArgs args)
    throws Exception
  {
    this(createLanguagePack(), args);
  }

  
  protected BatchCommand(BrowserView owner,
			 com.miretra.util.args.CommandLineArgs args) 
    throws Exception
  {
    super(owner, args);

    // A null key skips the check, and an invalid key only logs a warning.
    if (getLicenseKey()!=null && !licenseSpace.isValid(getLicenseKey())) {
      String licenseErrorMessage = licenseSpace.getErrorMessage(getLicenseKey());
      String buyNowMessage = Branding.getBrand().getBuyText(false);
      HeadwayLogger.warning(
        Branding.getBrand().getLicenseErrorMessage(licenseSpace.getProductName(), Branding.getBrand().getBuyText(false), licenseErrorMessage)
      );
    }

  }
  
  
  @Override
  protected abstract String getApplicationName();
  @Override
  protected boolean usesDeveloperMode() {
    // Batch commands always run in developer mode.
    return true;
  }
 
  @Override
  protected final com.miretra.util.VersionNumber getRequiredJavaVersion() {
    // Final, so every batch command requires Java 1.5.0 or later.
    return new com.miretra.util.VersionNumber(1, 5, 0);
  }

  protected static boolean hasSnapshot(com.miretra.assemblies.seaview.LanguagePack context, int snapshotIndex, CommandLineArgs commandLineArgs) {

    return context.isAvailable(snapshotIndex, commandLineArgs);

  }

  /**
   * Convenience method used to instantiate the model at the
   * <code>index</code> from the repository.
   *
   * @return The project.
   * @exception Exception if the operation fails.
   */
  protected com.miretra.seaview.FileBackedProject createProject(int index, CommandLineArgs args)
    throws Exception {

    try {
      // The stack trace is logged and then the same exception is rethrown, so callers still see
      // the original failure.
      return getProjectFactory().loadAt(index, args);
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
      throw ex;
    }

  }

  /**
   * Provides the <code>File</code> for the <code>path</code> after
   * validating that it is a directory or a newly created directory.
   * @param path The name of the directory to validate.
   * @param create If <code>true</code>, then the directory is
   * created if it does not already exist.
   * @return The validate directory.
   * @throws Exception If the directory does not exist or cannot
   * be created.
   */
  protected File ensureDirectory(String path, boolean create)
    throws Exception {
    File dir = new File(path);
    // An existing directory is returned as it is, whatever the value of create.
    if (dir.exists() && dir.isDirectory()) return dir;

    // An existing path that is not a directory is rejected even when create is true.
    if (dir.exists())
      throw new IllegalArgumentException(dir.getAbsolutePath() +
                                         " is not a directory!");

    if (!create) throw new FileNotFoundException(dir.getAbsolutePath());

    // mkdirs also creates missing parent directories, and a false result is reported as a
    // RuntimeException.
    if (dir.mkdirs()) return dir;

    throw new RuntimeException("Unable to create directory " + dir.getAbsolutePath());

  } // ensureDirectory

  /*********************************************************************************/
  /*********************************************************************************/
  /**********************  HELP FORMATTING *****************************************/
  /*********************************************************************************/
  /*********************************************************************************/

  static final char[] padding = new char[16];
  
  static {
    Arrays.fill(padding, ' ');
  }
  
  //prints the key and value using the key as a prefix
  static void printLine(String key, String value) {
    // The single value is wrapped in a one-element array so it takes the same path as a block.
    printBlock(key, new String[] {value});
  }


  //logs the key, then a space for each padding column the key leaves free,
  //then the first line once, then the padding and each further line
  static void printBlock(String first, String[] others) {

    HeadwayLogger.info(first);
    for (int i=0, n=padding.length-first.length(); i<n; i++) {
      HeadwayLogger.info(' ');
    }
    HeadwayLogger.info(others[0]);
    
    for (int i=1; i<others.length; i++) {
      HeadwayLogger.info(padding);
      HeadwayLogger.info(others[i]);
    }

  }

  static void printProjectSpec(com.miretra.assemblies.seaview.LanguagePack context) {
    // A null context logs a fallback line instead of throwing.
    if (context != null) {
      printBlock("project-spec", context.getNames());
    } else {
      HeadwayLogger.info("Unable to determine project usage!");
    }
  }

  static void printExamples(com.miretra.assemblies.seaview.LanguagePack context) {
    if (context != null) {
      printBlock("[EXAMPLES]", context.getDescriptions());
    } else {
      HeadwayLogger.info("Unable to determine project [EXAMPLES]!");
    }
  }

  public static void main(String[] args) throws Exception {
    // Passing null means only the fallback line is logged.
    printProjectSpec((com.miretra.assemblies.seaview.LanguagePack)null);
  }

}
