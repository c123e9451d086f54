package com.mibefen.nalplibrary;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Client-side licensing front end that loads the native licensing library, checks and refreshes
 * the license status, reports analytics and returns network licenses on shutdown. Status codes
 * above 0 mean authorized, 0 means undetermined and below 0 means not authorized.
 */
public class LicenseManager {

  public final LicenseManager2 server;

  long[] sessionCounts;

  long[] sessionTotals;

  public int status = LicenseStatus.PROD_NOT_AUTHORIZED.getCode();

  public Timer refreshTimer;

  public boolean libraryLoaded;

  public boolean active;

  int customerId;

  int productId;

  int pluginId;

  int pluginVersion;

  int pluginBuild;

  public int analyticsMode;

  final File licenseDir;

  final String featureName;

  final String dialogTitle;

  final String productName;

  final String featureType;

  public final LicenseSettings settings;

  private static File cachedLibraryFile = null;
  private final File unpackDir;

  final boolean throwOnFailure;

  /**
   * With the hourly timer, 72 failed connection tests let an authorized status stand for about
   * three days before the offline path is taken.
   */
  final int maxRefreshAttempts = 72;
  /**
   * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
   */
  int timerIntervalMs = (60 * 60) * 1000;
  int refreshAttempts = 0;

  /**
   * Constructs a new License Manager that establishes whether you are authorized to run the
   * application for which this License Manager has been created. The relevant feature for this
   * application may be defined using the applicationMessage parameter.
   * 
   * @param customerId - Customer ID for your organization, the default set here may be overridden
   *        by customerID set in the license settings!
   * @param productId - Product ID, the default set here may be overridden by productID set in
   *        the license settings!
   * @param pluginId - Controller ID for your product
   * @param pluginVersion - Controller Version for your product
   * @param pluginBuild - Controller Build for your product
   * @param languageName - Programming language in which your product is written
   * @param versionNumber - Product version
   * @param primaryIdMessage - Product primary ID, also used as the product name in messages
   * @param secondaryIdMessage - Product secondary ID, also used as the feature type in messages
   * @param applicationName - Application Name of your product
   * @param applicationMessage - Application Message, also used as the feature to check
   * @param licenseDir - Directory where the licence file should be stored.
   * @param dialogMessage - Title of the dialogs shown by this manager
   * @param unpackDir - Directory in which to look for an already unpacked library file.
   * @param throwOnFailure - If true, this library will throw a runtime exception when a licensing
   *        error happens.
   */
  public LicenseManager(int customerId, int productId, int pluginId, int pluginVersion,
      int pluginBuild, String languageName, String versionNumber, String primaryIdMessage,
      String secondaryIdMessage, String applicationName, String applicationMessage, File licenseDir,
      String dialogMessage, File unpackDir, boolean throwOnFailure) {

    this.licenseDir = licenseDir;
    this.unpackDir = unpackDir;
    this.featureName = applicationMessage;
    this.featureType = secondaryIdMessage;
    this.dialogTitle = dialogMessage;
    this.productName = primaryIdMessage;
    this.throwOnFailure = throwOnFailure;
    this.settings = new LicenseSettings(languageName, versionNumber, primaryIdMessage,
        secondaryIdMessage, applicationName, applicationMessage, licenseDir.getAbsolutePath());
    this.customerId = customerId;
    this.productId = productId;
    this.pluginId = pluginId;
    this.pluginVersion = pluginVersion;
    this.pluginBuild = pluginBuild;
    // Single-element arrays so the server calls can write session values back into them.
    this.sessionCounts = new long[1];
    this.sessionTotals = new long[1];
    this.sessionCounts[0] = 0;
    this.sessionTotals[0] = 0;

    this.server = new LicenseManager2(pluginId, pluginVersion, pluginBuild, unpackDir);

    // If the License File does not exists it will be created with defaults by reading the saved
    // state
    try {
      // Must run before the customerID and productID overrides below, which read from the loaded
      // or defaulted settings. A failure is logged and construction continues with defaults.
      initSettingsFile();
    } catch (Exception e) {
      LoggerWrapper.catching(e);
    }

    String customerID = settings.getSetting("customerID");
    if (customerID != null && !customerID.equals("")) {
      // A non-numeric stored value throws NumberFormatException out of the constructor.
      this.customerId = Integer.parseInt(customerID);
      LoggerWrapper.info("Overriding customerID: " + this.customerId);

    }

    String productID = this.settings.getSetting("productID");
    if (productID != null && !productID.equals("")) {
      // productId also names the library file, so this override has to happen before
      // resolveLibraryFile is first called.
      this.productId = Integer.parseInt(productID);
      LoggerWrapper.info("Overriding productID: " + this.productId);
    }

    try {
      // try possible proxies
      List<ProxySettings> foundProxies = ProxyFinder.detectProxies(settings);
      for (int i = 0; i < foundProxies.size(); ++i) {
        ProxySettings proxySettings = foundProxies.get(i);
        // Each proxy attempt reopens the library with new settings, so the previous instance is
        // closed first. The first attempt has nothing open yet.
        if (i > 0) {
          server.closeLibrary();
        }
        loadLibrary(resolveLibraryFile().getAbsolutePath(), LicenseManager2.randomFactor,
            proxySettings);
        try {
          server.testConnection();
          LoggerWrapper.info("Test Connection established with proxy settings: " + proxySettings);
          break;
        } catch (NALPError ex) {
          // try again next time
          LoggerWrapper.info("Test Connection failed with proxy settings: " + proxySettings);
          // Only the last proxy's failure is rethrown; earlier ones just move on to the next
          // candidate.
          if (i == foundProxies.size() - 1) {
            throw ex;
          }
        }
      }
    } catch (NALPError e) {
      // An error code of 0 is not treated as a failure here, and the status is left unchanged.
      if (e.getErrorCode() != 0) {
        if (e.getErrorCode() == -7130) {
          // clear the static reference to the library
          LicenseManager2.licenseApi = null;
        }
        logError("NALPServer.init failed: " + e.toString(), e);
        LoggerWrapper.info(getLicenseMessage());
        status = LicenseStatus.PRODUNDETERMINED.getCode();
      }
    }
  }

  // Aux Functions

  public static void logError(Object exception, Throwable cause) {
    LoggerWrapper.warn((exception != null) ? exception.toString() : "No Message", cause);
  }

  /**
   * Full path to the Mibefen Library File
   * 
   */
  private File resolveLibraryFile() {
    // The resolved file is cached statically for the whole process, so a second manager with
    // another productId or unpackDir still gets the first file.
    if (cachedLibraryFile == null) {
      String libName = libraryFileName();
      if (unpackDir != null) {
        File f = new File(unpackDir, libName);
        if (f.exists()) {
          cachedLibraryFile = f;
        }
      }
      if (cachedLibraryFile == null) {
        // Only reached when no pre-unpacked copy exists under unpackDir.
        cachedLibraryFile = new File(DLLHelper.unpack(true, null, libName, libName));
      }

    }
    return cachedLibraryFile;
  }

  /**
   * returns the name of the library for the current platform and product ID
   * 
   */
  private String libraryFileName() {
    String pluginPlatform = PlatformUtil.getPlatformName();
    if (pluginPlatform == null) {
      throw new RuntimeException("Nalp licensing not supported for " + pluginPlatform);
    }
    // The file name embeds productId and the platform, for example "shaferfilechk-103-" plus the
    // platform name and secondary code plus ".dll".
    String filename = (pluginPlatform != null)
        ? "shaferfilechk-" + this.productId + "-" + pluginPlatform
            + PlatformUtil.getSecondaryCode() + ".dll"
        : "shaferfilechk.dll";
    return filename;
  }

  /**
   * Central function for checking the license. Status codes less than 0 are not authorized.
   */
  public void checkLicenseOnStartup() {

    // try offline first
    try {
      // Reads the locally cached status without contacting the server.
      status = server.getLicenseStatus();
    } catch (NALPError e) {
      if (e.getErrorCode() != 0) {
        logError("NALPServer.initLicenseStatus failed", e);
        LoggerWrapper.info(getLicenseMessage());
        status = LicenseStatus.PRODUNDETERMINED.getCode();
        return;
      }
    }

    // This status is returned at once with no online refresh and no timer.
    if (status == LicenseStatus.PROD_BTCOUNTER.getCode()) {
      reportApplicationInfo();
      LoggerWrapper.info(getLicenseMessage());
      return;
    }

    // try to contact the license server
    if (status <= 0) {
      // Not authorized offline, so the server must be reached; this may show dialogs or exit the
      // process.
      status = refreshLicenseStatus(false, true);
    }

    // only continue when authorised
    if (status > 0) {
      try {
        LoggerWrapper.info("Attempting license refresh on startup ...");

        LoggerWrapper.info("CID: " + server.getComputerId());
        // A second, non-mandatory refresh. A failure here keeps the status already obtained.
        status = refreshLicenseStatus(false, false);
        LoggerWrapper.info("License sucessfully refreshed");
        LoggerWrapper.info("STATUS: " + server.getLicenseStatus());
      } catch (NALPError e) {
        LoggerWrapper.info("License refresh failed: " + e.getErrorMessage());
        LoggerWrapper.info("STATUS: " + status);
      }

      // set up analytics
      if (server.isAllowed() && this.featureName != null) {
        try {
          // sessionCounts receives the session value that stopAp passes back on shutdown.
          this.server.startAp(System.getProperty("user.name"), this.featureName, sessionCounts);
        } catch (NALPError nex) {
          LoggerWrapper.warn("Disabling Analytics: " + nex.getMessage());
          server.setEnabled(false);
        }
      }

      // send app properties
      reportApplicationInfo();
      refreshTimer = new Timer(timerIntervalMs, timerListener);
      // The first tick comes one interval after startup, not immediately.
      refreshTimer.setInitialDelay(timerIntervalMs);
      refreshTimer.start();
      LoggerWrapper.info(
          "License timer started at " + DateFormat.getInstance().format(System.currentTimeMillis()));
    }
  }

  private boolean isBlank(String value) {
    return (value == null || value.isEmpty() || value.trim().isEmpty());
  }

  // Settings Functions
  public void clearLicenseCode() throws IOException {
    // Product 103 keeps its code under "workspacecode"; every other product uses "licensecode".
    if (this.productId == 103) {
      this.settings.settings.put("workspacecode", "");
    } else {
      this.settings.settings.put("licensecode", "");
    }

    saveSettings((Properties) null);
  }

  public String getProperty(String name) {
    return settings.settings.getProperty(name);
  }

  public void saveSettings(Properties dialogResult) throws IOException {
    if (dialogResult != null) {
      settings.readRegistration(dialogResult);
    }

    try {
      // include any special settings that need saving to persistence file here
      if (server != null && server.isReady() && server.getComputerId() != null) {
        settings.settings.setProperty("ComputerID", server.getComputerId());
      }
    } catch (NALPError | Exception e) {

    }

    File licFile = getLicenseFile();
    LoggerWrapper.info("Saving license properties to " + licFile.getAbsolutePath());
    settings.saveToFile(licFile.getAbsoluteFile());
  }

  public File getLicenseFile() {
    return new File(licenseDir, ".quillmarklicense.properties");
  }

  public void initSettingsFile() throws IOException {
    File f = this.getLicenseFile();

    // If the path exists but is a directory, nothing is loaded or written.
    if (f.exists() && !f.isDirectory()) {
      LoggerWrapper.info("Loading license properties from " + f.getAbsolutePath());
      settings.loadFromFile(f);
    } else if (!f.exists()) {
      // create the properties file with defaults if it doesn't exist

      settings.settings.put("licensecode", "");
      settings.settings.put("workspacecode", "");

      settings.settings.put("daemonHost", "");
      settings.settings.put("daemonPort", "");
      settings.settings.put("daemonUser", "");
      settings.settings.put("daemonPassword", "");

      // support PAC
      settings.settings.put("http.proxyPACUrl", "");

      // manually set proxy
      settings.settings.put("http.proxyHost", "");
      settings.settings.put("http.proxyPort", "");
      settings.settings.put("http.proxyUser", "");
      settings.settings.put("http.proxyPassword", "");

      // These defaults are written to disk at once, so later runs take the loading branch.
      settings.settings.put("loglevel", "2");
      settings.settings.put("logsize", "250000");
      // and save defaults
      settings.saveToFile(f);
    }

  }

  /**
   * Reloads the settings file first so values edited on disk are included. Line breaks are
   * stripped so the XML is sent as a single line.
   */
  private String readClientInfo() throws IOException {
    this.initSettingsFile();
    return toXml(this.settings.getSafeSettings(), "clientinfo")
        .toString()
        .replace("\r\n", "");
  }

  // Refresh Functions

  /**
   * Refreshes offline or online license status.
   * 
   * @param throwOnError If true, throws an exception in case of any errors, rather than using
   *        dialogs and exits.
   * @param mandatory If true, a connection to the license server is required.
   * 
   * @return the license status
   * 
   */
  public int refreshLicenseStatus(boolean throwOnError, boolean mandatory) {
    String clientInfo = "";
    try {
      clientInfo = readClientInfo();
    } catch (IOException ex) {
      LoggerWrapper.catching(ex);
    }

    // loop to allow retry with proxy settings entered at runtime
    while (true) {
      try {
        // check the license server connection
        server.testConnection();
      } catch (NALPError ex) {
        LoggerWrapper.info("Incrementing refreshAttempts ... " + refreshAttempts);
        // we attempt it a couple of times before displaying the dialog
        refreshAttempts++;
        // A temporary loss of connection is tolerated while the current status is authorized. The
        // counter is reset only after a successful refresh.
        if ((refreshAttempts < maxRefreshAttempts) && (status > 0)) {
          LoggerWrapper.info("Returning current status ... " + status);
          return status;
        }
        // max attempts reached or no valid status

        if (mandatory) {
          LoggerWrapper.info("It's mandatory to connect to license server. In headless mode: "
              + (LicenseSettings.loaded || GraphicsEnvironment.isHeadless()));
          // Dialogs are shown only with a display and when LicenseSettings.loaded is false;
          // otherwise the headless message path below is used.
          if (!LicenseSettings.loaded && !GraphicsEnvironment.isHeadless()) {
            int selectedOption = 0;
            String proxyMessage = null;
            String proxyHost = settings.settings.getProperty("http.proxyHost");
            String proxyPort = settings.settings.getProperty("http.proxyPort");
            // test if they are actually empty strings
            if (proxyHost != null && !proxyHost.trim().equals("")) {
              StringBuffer buffer = new StringBuffer();
              buffer.append("Proxy host currently set to ").append(proxyHost).append(". \n");
              if (proxyPort != null && !proxyPort.trim().equals("")) {
                buffer.append("Proxy port currently set to ").append(proxyPort).append(". \n");
              }
              proxyMessage = buffer.toString();
            }

            selectedOption = JOptionPane.showOptionDialog(null,
                "Please connect again or define proxy settings to continue. \n" + (proxyMessage == null ? "" : proxyMessage)
                + "Alternatively email support to request an offline activation.", dialogTitle,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{
                    "Exit", "Offline activation", "Proxy settings", "Try again"}, "Try again");
            // Option indexes follow the button array: 0 Exit, 1 Offline activation, 2 Proxy
            // settings, 3 Try again.
            if (selectedOption == 3) { // Try again, loop again
              continue;
            }
            else if (selectedOption == 2) { // Proxy settings, show panel then keep same loop
                                            // selection
              JPanel panel = new JPanel();
              panel.setLayout(new GridLayout(0, 2));

              // fill it with swing components
              panel.add(new JLabel("Proxy host:"));
              JTextField proxyHostTextField =
                  new JTextField(this.settings.getSetting("http.proxyHost"), 15);
              panel.add(proxyHostTextField);

              panel.add(new JLabel("Proxy port:"));
              JTextField proxyPortTextField =
                  new JTextField(this.settings.getSetting("http.proxyPort"), 15);
              panel.add(proxyPortTextField);

              panel.add(new JLabel("Username:"));
              JTextField proxyUserTextField =
                  new JTextField(this.settings.getSetting("http.proxyUser"), 15);
              panel.add(proxyUserTextField);

              panel.add(new JLabel("Password:"));
              JPasswordField proxyPasswordTextField = new JPasswordField(
                  this.settings.getSetting("http.proxyPassword"), 15);
              panel.add(proxyPasswordTextField);
              // ask for proxy settings
              int result = JOptionPane.showConfirmDialog(null, panel, dialogTitle,
                  JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
              // Host and port are both required. User and password may be empty.
              if (result == JOptionPane.OK_OPTION) {
                // do something with them
                boolean isEmpty =
                    (proxyHostTextField.getText() == null
                    || proxyHostTextField.getText().trim().equals("")
                    || proxyPortTextField.getText() == null
                    || proxyPortTextField.getText().trim().equals(""));

                // we check the content is not empty
                if (!isEmpty) {
                  settings.settings.put("http.proxyHost", proxyHostTextField.getText());
                  settings.settings.put("http.proxyPort", proxyPortTextField.getText());
                  settings.settings.put("http.proxyUser", proxyUserTextField.getText());
                  settings.settings
                      .put("http.proxyPassword", new String(proxyPasswordTextField.getPassword()));

                  try {
                    // The entered proxy is saved before the library is reloaded with it, so it
                    // persists even if the next test fails.
                    saveSettings((Properties) null);
                  } catch (Exception ioEx) {
                    LoggerWrapper.catching(ioEx);
                  }

                  // The native library takes proxy settings only when it is opened, so it has to
                  // be closed and reopened.
                  server.closeLibrary();
                  loadLibrary(resolveLibraryFile().getAbsolutePath(), LicenseManager2.randomFactor,
                      ProxyFinder.getConfiguredProxy(settings));
                } else {
                  JOptionPane.showMessageDialog(null,
                      "Sorry, you must at least enter a proxy host and port!", "Proxy failed",
                      JOptionPane.ERROR_MESSAGE);
                }
              }
              continue;
            } else if (
              selectedOption == 1
            ) { // Offline activation
                return LicenseStatus.PRODUNDETERMINED.getCode();
            } else { // any other option / close, just bail
              LoggerWrapper.info(getLicenseMessage());
              LoggerWrapper.info(
                  "You need to be online to activate or refresh your license. \nPlease connect immediately or define proxy settings, e.g. -Dhttp.proxyHost, etc.");
              if (throwOnError) {
                throw ex;
              } else {
                LoggerWrapper.warn("Exiting (1) with value 1");
                System.exit(1);
              }
              continue;
            }
          }
          String message = getLicenseMessage() + "\n"
              + "You need to be online to activate or refresh your license. \n"
              + "Please connect immediately or define proxy settings, e.g. -Dhttp.proxyHost, etc.";

          // In the non-interactive case, throwOnFailure from the constructor decides, not the
          // throwOnError argument.
          if (throwOnFailure) {
            throw new RuntimeException(message);
          }

          LoggerWrapper.info(message);
          status = LicenseStatus.PRODUNDETERMINED.getCode();
          return status;
        } else {
          // Connection failures when the refresh is not mandatory always propagate to the caller.
          throw ex;
        }

      }

      // break the loop
      if (!isBlank(clientInfo)) {
        try {
          status = server.getLicense(this.settings.getCodeByType(productId), clientInfo);
        } catch (Error ex) {
          if (throwOnError) {
            throw ex;
          } else {
            status = LicenseStatus.PROD_LICENSE_DOESNT_VERIFY.getCode();
            return status;
          }
        }
      } else {
        status = server.getLicense(settings.getCodeByType(productId), "");
      }

      // The status is re-read after getLicense, so the value returned by getLicense is only an
      // intermediate result.
      status = server.getLicenseStatus();
      if (throwOnError && status <= 0) {
        throw new NALPError(status, LicenseStatus.fromCode(status).toString());
      }

      LoggerWrapper.info("Resetting refreshAttempts ...");
      // Reached only after a successful server exchange, which restores the full 72-attempt
      // allowance.
      refreshAttempts = 0;
      return status;
    }
  }

  private int loadLibrary(String filePath, int randomFactor, ProxySettings proxySettings) {
    int result = 0;
    int logToStderr = 0;
    int options = 300;
    int features = 35;
    int pollingInterval = 25;
    int offlineLimit = 25;
    Boolean enableCustIDServer = true;
    Boolean verifyCustomerID = true;
    String implicitIP = this.licenseDir.getAbsolutePath();

    LoggerWrapper
        .info("Loading: " + filePath + "; withProxySettings=" + proxySettings.toString());
    server.openLicense(filePath, enableCustIDServer.booleanValue(), verifyCustomerID.booleanValue(),
        implicitIP, options, features, pollingInterval, offlineLimit, logToStderr,
        proxySettings.host, proxySettings.port, proxySettings.user, proxySettings.password,
        randomFactor, settings);

    // Gives the library a second after opening before the APIs are initialized.
    try {
      Thread.sleep(1000);
    } catch (InterruptedException ex) {
      LoggerWrapper.info("Error! :(");
    }

    if (result < 0) {
      throw new NALPError(result, server.getErrorMessage(result));
    }

    server.initApis();

    // Check that everything looks in order
    result = server.validateLibrary(customerId, productId);

    // A library that fails validation is still returned to the caller, but libraryLoaded stays
    // false, so shutdown will neither send the cache nor close it.
    if (result != 0) { // Dll does not verify
      LoggerWrapper.info("Invalid or corrupt library\n");
    } else {
      libraryLoaded = true;
    }
    // Analytics tracking is set to OFF each time the library loads.
    if (server.isAllowed()) {
      analyticsMode = TriState.OFF.getCode();
      // set the analytics allow tracking
      server.setPrivacy(this.analyticsMode);
    }
    return result;
  }

  // ReportApplicationInfo
  public void reportApplicationInfo() {
    try {
      if (server.isAllowed()) {
        server.reportSysInfo(System.getProperty("user.name"),
            settings.getSetting("app-language"), settings.getSetting("app-version"),
            settings.getSetting("app-primary"), settings.getSetting("app-build"),
            LicenseStatus.describe(status), settings.getSetting("app-key"));
      }
    } catch (NALPError nex) {
      LoggerWrapper.catching(nex);
    }
  }

  // IsFeatureEnabled
  public boolean isFeatureEnabled(String featureName) {
    boolean enabled = true;

    try {
      // A thrown NALPError marks the feature as disabled. When allowed, the start and stop pair
      // records one usage.
      server.getFeatureStatus(featureName);

      if (server.isAllowed()) {
        server.startFeature(System.getProperty("user.name"), featureName, featureName, sessionTotals);
        server.stopFeature(System.getProperty("user.name"), featureName, featureName, sessionTotals);
      }
    } catch (NALPError nex) {
      System.err.println(nex.getErrorMessage());
      enabled = false;
    }

    return enabled;
  }

  // ExitApplication
  public void shutdown() {

    if (refreshTimer != null) {
      refreshTimer.stop();
    }

    // read the current status
    try {
      status = server.getLicenseStatus();
      // Only status 1 counts as active, which decides whether returnLicense contacts the server.
      if (status == 1) {
        active = true;
      } else {
        active = false;
      }

    } catch (NALPError nex) {
      logError("NALPServer.ExitApplication failed", nex);

      if (!LicenseSettings.loaded && !GraphicsEnvironment.isHeadless()) {
        JOptionPane.showMessageDialog(null, getLicenseMessage());
      }
    }

    // return concurrent or daemon licenses
    if ((status == LicenseStatus.PROD_CONCURRENT.getCode())
        || (status == LicenseStatus.PROD_DAEMON_NETWORK.getCode())
        || (status == LicenseStatus.PROD_DAEMON_LTCO.getCode())
        || (status == LicenseStatus.PROD_DAEMON_OEML.getCode())) {
      // This compares references, not contents, so it is true only for the identical "" object.
      if ((settings.getCodeByType(productId) == "") && !LicenseSettings.loaded
          && !GraphicsEnvironment.isHeadless()) {
        JOptionPane.showMessageDialog(null, "Licensecode is required to return the license");
      }
      try {
        returnLicense(true);
      } catch (NALPError nex) {
        logError("NALPServer.ExitApplication failed", nex);
        if (!LicenseSettings.loaded && !GraphicsEnvironment.isHeadless()) {
          JOptionPane.showMessageDialog(null, getLicenseMessage());
        }
      }
    }

    // send the outstanding file, otherwise just shut the library
    if (libraryLoaded) {
      try {
        // Analytics is flushed and stopped only if startup authorized the license and started it.
        if ((status > 0) && server.isAllowed() && (this.featureName != null)) {
          server.sendCache(System.getProperty("user.name"));
          server.stopAp(System.getProperty("user.name"), this.featureName, sessionCounts);
        }

        server.closeLibrary();
      } catch (NALPError nex) {
        logError("NALPServer.ExitApplication failed", nex);
        if (!LicenseSettings.loaded && !GraphicsEnvironment.isHeadless()) {
          JOptionPane.showMessageDialog(null, getLicenseMessage());
        }
      }
    }

  }

  ActionListener timerListener = new TimerTickListener(this);

  final void onTimerTick() {
    try {
      LoggerWrapper.info("License server tick at "
          + DateFormat.getInstance().format(System.currentTimeMillis()));
      // offline first
      status = server.getLicenseStatus();

      // Treated as a tick failure, so on a desktop the process exits.
      if (status == LicenseStatus.PROD_BTCOUNTER.getCode()) {
        throw new NALPError(status, LicenseStatus.fromCode(status).toString());
      }

      // throws if the license server cannot be contacted
      status = refreshLicenseStatus(true, true);
      if ((featureName != null) && !isFeatureEnabled(featureName)) {
        throw new NALPError(status, "Sorry, the application has been disabled!");
      }

      LoggerWrapper.info("License server tick completed at "
          + DateFormat.getInstance().format(System.currentTimeMillis()));

    } catch (NALPError nex) {
      LoggerWrapper.catching(nex);
      LoggerWrapper.info("License server tick error: " + nex.getErrorMessage());
      status = LicenseStatus.PRODUNDETERMINED.getCode();
      // Ends the process on a failed tick when dialogs are possible. Headless, the status is only
      // set to undetermined.
      if (!LicenseSettings.loaded && !GraphicsEnvironment.isHeadless()) {
        JOptionPane.showMessageDialog(null, getLicenseMessage());

        LoggerWrapper.warn("Exiting (2) with value 1");
        System.exit(1);
      }
    }
  }

  public String getLicenseMessage() {
    return buildLicenseMessage(false);
  }

  public String buildLicenseMessage(boolean html) {
    try {
      String mainStatus = "";

      // Calls isFeatureEnabled, so building the message may also record feature usage with the
      // server.
      if (status < 0) {
        mainStatus = LicenseStatus.describe(status);
      } else if (status > 0) {
        // authorised, but the feature is disabled or the refresh has failed
        if ((featureName != null) && !isFeatureEnabled(featureName)) {
          String newType = featureType;
          // "controller" is shown to users as "workspace".
          if (newType.equals("controller")) {
            newType = "workspace";
          }
          String newFeature = newType + " for " + productName;
          mainStatus =
              "The required feature \"" + newFeature + "\" is currently not enabled for your license code";
        } else {
          mainStatus =
              "Your Quillmark license status cannot be refreshed online after several attempts";
        }
      } else {
        mainStatus =
            "Your Quillmark license status cannot be determined. \n" + "You are most likely offline or behind a firewall. \n"
            + "Please configure your firewall correctly or contact us to request an offline activation";
      }

      StringBuffer buffer = new StringBuffer();
      buffer.append(mainStatus + ". \n");

      if (html) {
        buffer.append("<br><br>");
      }

      if ((server != null) && server.isReady()) {
        buffer.append("Your computer id (CID) is " + server.getComputerId() + ". \n");
      } else {
        buffer.append("Your computer id (CID) cannot be determined. \n");
      }

      if (html) {
        buffer.append("<br><br>");
      }

      if ((server != null) && server.isReady()) {
        buffer.append("Your Quillmark license code (LID) is " + getLicenseCode() + ". ");
      } else {
        buffer.append("Your Quillmark license code (LID) cannot be determined. ");
      }

      return buffer.toString();
    } catch (NALPError nex) {
      String message = "Sorry, there was a problem generating the license error message.";

      logError(message, nex);
      return message + " See log.";
    }
  }

  /**
   * Accessor for the product license code
   * 
   * @return the product license code, "IN TRIAL" while in trial, or "UNSET" if not available
   */
  public String getLicenseCode() {
    try {
      // Falls back to the code stored in settings when the library cannot answer.
      if (server.getLicenseStatus() == LicenseStatus.PROD_INTRIAL.getCode()) {
        return "IN TRIAL";
      }
      return server.getLicenseCode();
    } catch (NALPError nex) {
      logError("Sorry, there was a problem accessing the license status or code: " + nex.toString(), null);

      String returnCode = this.settings.getCodeByType(productId);

      // fall back to the stored code
      if ((returnCode == null) || returnCode.trim().equals("")) {
        return "UNSET";
      }

      return this.settings.getCodeByType(productId);
    }
  }

  /**
   * Creates an XML string with one child element per map entry under the given root node. The
   * entries are removed from the map.
   * 
   * @param inputProperties - properties to convert to XML
   * @param rootNodeName - name of the root element
   */
  public static String toXml(HashMap<String, String> inputProperties, String rootNodeName) {
    // This empties the given map, because each entry is removed as it is written. Callers should
    // pass a map they do not need afterward. On failure it shows a dialog and returns "".
    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    String results = "";

    try {
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      Document doc = docBuilder.newDocument();

      Element rootElement = doc.createElementNS("", rootNodeName);
      doc.appendChild(rootElement);

      Iterator<Entry<String, String>> iterator = inputProperties.entrySet().iterator();
      while (iterator.hasNext()) {
        Entry<String, String> entry = iterator.next();

        Element propElement = doc.createElement(entry.getKey());
        Text myVal = doc.createTextNode(escapeXml(entry.getValue()));

        propElement.appendChild(myVal);
        rootElement.appendChild(propElement);

        // Removes the entry from the caller's map, as documented above.
        iterator.remove();
      }

      // serialize the document to a string
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter sw = new StringWriter();
      transformer.transform(new DOMSource(doc), new StreamResult(sw));

      results += sw.getBuffer().toString().replaceAll("\n|\r", "");

    } catch (Exception pce) {
      JOptionPane.showMessageDialog(null, pce.getMessage());
    }
    return results;
  }

  /**
   * Escapes the XML special characters.
   * 
   * @param value - String to be escaped.
   * @return escapes string.
   */
  private static String escapeXml(String value) {
    // "&" is replaced last, so entities created by the earlier replacements get escaped again; for
    // example "<" becomes "&amp;lt;". A null value throws.
    return value.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;").replace("&", "&amp;");
  }

  /**
   * Return the license in your application
   * 
   * @param isPrompt - if false, the stored license code is cleared as well
   */
  private void returnLicense(boolean isPrompt) {
    String licCode = settings.getCodeByType(productId);

    // A null stored code throws here instead of showing the dialog.
    if (licCode.length() == 0) {
      JOptionPane.showMessageDialog(null, "License code is required to return the license");
      return;
    }

    // return the license unless isPrompt is set and the license is active
    if (!isPrompt || !active) {
      try {
        server.returnLicense(licCode);

        LoggerWrapper.info("License returned exiting application");
      } catch (NALPError nex) {
        JOptionPane.showMessageDialog(null, getLicenseMessage());
      }
    }

    try {
      if (!isPrompt) {
        clearLicenseCode();
      }
    } catch (IOException ioex) {
      LoggerWrapper.catching(ioex);
      JOptionPane.showMessageDialog(null, ioex.getMessage());
    }
  }
}
