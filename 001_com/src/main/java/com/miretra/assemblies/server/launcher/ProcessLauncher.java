/*
 * Builds a java command line for a child JVM and starts it through ProcessBuilder, either on a new
 * thread via start() or on the caller's thread via run(). The title, icon and splash setters only
 * take effect if called before that launch, since run reads them while assembling arguments. run
 * first settles the policy file, then adds the executable, JVM options, classpath, system
 * properties and proxy settings, and finally the main class and its program arguments. The started
 * Process is left in the public process field, or null if launching failed.
 */
package com.miretra.assemblies.server.launcher;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.NamedStringList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This class starts a server or GUI in a separate virtual machine. 
 * 
 *
 */
public class ProcessLauncher implements Runnable
{

  final String className;
  final String jvmOptionOne;
  final String jvmOptionTwo;
  final String classPath;
  final String homeDir;
  final String serverMode;
  final String mode;
  final String extraArgument;
  public final PrintStream stream;
  public final PrintStream errStream;
  /**
   * Set by run; stays null until run finishes and after a failed launch.
   */
  public Process process;
  public InputStream inputStream;
  /**
   * When null, preparePolicyFile fills it in during run.
   */
  private String policyPath = null;
  private String title = null;
  private String iconPath = null;
  private String splashPath = null;
  private List<NamedStringList> namedProperties = null;
  
  public ProcessLauncher(String className, String jvmOptionOne, String jvmOptionTwo, String classPath, String homeDir, PrintStream stream, PrintStream errStream, List<NamedStringList> namedProperties) {
    // Defaults to server mode with no mode, no extra argument and no policy path.
    this(className, jvmOptionOne, jvmOptionTwo, classPath, homeDir, "true", null, null, stream, errStream, namedProperties);
  }
  
  public ProcessLauncher(String className, String jvmOptionOne, String jvmOptionTwo, String classPath, String homeDir, String serverMode, String mode, String extraArgument, PrintStream stream, PrintStream errStream, List<NamedStringList> namedProperties) {
    this.className = className;
    this.jvmOptionOne = jvmOptionOne;
    this.jvmOptionTwo = jvmOptionTwo;
    this.classPath = classPath;
    this.stream = stream;
    this.errStream = errStream;
    this.homeDir = homeDir;
    this.serverMode = serverMode;
    this.mode = mode;
    this.extraArgument = extraArgument;
    this.namedProperties = namedProperties;
  }
  
  public ProcessLauncher(String className, String jvmOptionOne, String jvmOptionTwo, String classPath, String homeDir, String serverMode, String mode, String extraArgument, PrintStream stream, PrintStream errStream, String policyPath, List<NamedStringList> namedProperties) {
    this.className = className;
    this.jvmOptionOne = jvmOptionOne;
    this.jvmOptionTwo = jvmOptionTwo;
    this.classPath = classPath;
    this.stream = stream;
    this.errStream = errStream;
    this.homeDir = homeDir;
    this.serverMode = serverMode;
    this.mode = mode;
    this.extraArgument = extraArgument;
    this.policyPath  = policyPath;
    this.namedProperties = namedProperties;
  }
  
  public void setTitle(String title) {
	  this.title = title;  
  }
    
  public void setIconPath(String iconPath) {
	  this.iconPath = iconPath;
  }
  
  public void setSplashPath (String path) {
	  this.splashPath = path;
  }

  /**
   * Start in a new thread.
   */
  public void start() {
    Thread t = new Thread(this);
    t.start();
  }


  @Override
  public void run() {
    HeadwayLogger.info("ProcessLauncher root: " + homeDir);
    HeadwayLogger.info("ProcessLauncher class: " + className);

    String fs = System.getProperty("file.separator");
    String p = System.getProperty("java.class.path");
    // The given classPath comes before this JVM's own class path, so its entries win when both
    // hold the same class.
    String cp = classPath + File.pathSeparatorChar + p;
  
    preparePolicyFile();
  
    
	// A s101.java.home property picks the JVM to launch; otherwise the child runs on the same Java
	// installation as this process.
	String home = System.getProperty("s101.java.home");
	if (home==null) {
		home = System.getProperty("java.home");  // set by JVM on all operating systems
	}
    String path = home + fs + "bin" + fs + "java";
    
    HeadwayLogger.info("ProcessLauncher path: " + path);
    
    try {
      List<String> a = new ArrayList<String>();

      a.add(path);
      
      if(this.jvmOptionOne!=null) {
        a.add(this.jvmOptionOne);
      }

      if(this.jvmOptionTwo!=null) {
          a.add(this.jvmOptionTwo);
      }

      if(isMacOs()) {
    	  if(this.title!=null) {
    		  a.add("-Xdock:name=" + title);
    	  }
    	  if(this.iconPath!=null) {
    		  a.add("-Xdock:icon=" + this.iconPath);
    	  }
      }
      
      // In server mode, every system property of this JVM whose name ends in .s101.server.jvm
      // supplies one raw JVM option, its value added as is.
      if ("true".equals(serverMode)) {
          Properties props = System.getProperties();
          Enumeration<?> names = props.propertyNames();
          while (names.hasMoreElements())
          {
            String name = (String) names.nextElement();
          	if (name.endsWith(".s101.server.jvm")) {
          		a.add(props.getProperty(name));	// get extra args much like "-Xnoagent","-Djava.compiler=NONE", "-Xdebug", "-Xrunjdwp:transport=dt_socket,address=8888,server=y" etc.
          	}
          }
      }

      if (splashPath!=null) {
    	  a.add("-splash:" + splashPath);
      }

      if ("true".equals(serverMode)) {
	      a.add("-server");
	      a.add("-Djava.awt.headless=true");
	      
      }
    	  
      a.add("-cp");
      a.add(cp);
      
      a.add("-Djava.security.manager");
      a.add("-Djava.security.policy=" + policyPath);
      a.add("-Djava.library.path=" + homeDir);
      a.add("-Ds101-lib-path=" + homeDir + File.separator + "lib");
      addProxyArguments(a);
      
      if(this.namedProperties!=null) {
    	  for(NamedStringList prop : this.namedProperties) {
    		  // Only the first string of each named list is used; entries with a null name or an
    		  // empty list are skipped.
    		  if(prop.name!=null && prop.stringList.size()>0) {
    			  a.add("-D" + prop.name + "=" + prop.stringList.get(0));
    		  }
    	  }
      }
      
      a.add("-Ds101-append-console-to-log=false");
      // Everything before the class name is read as a JVM option and everything after it as a
      // program argument, so the order of these additions must hold.
      a.add(this.className);

      if (this.mode!=null) {
    	  a.add("-mode=" + mode);
      }
      
      if (this.title!=null) {
    	  a.add("-title=" + title);
      }
      
      if (this.extraArgument!=null) {
    	  a.add(extraArgument);
      }
      
      // Proxy passwords are only @file paths by this point, so masking matters for values from
      // other sources such as named properties or extraArgument.
      HeadwayLogger.info("ProcessLauncher arguments: " + maskPasswords(a));

      ProcessBuilder pb = new ProcessBuilder(a);
      // Error output is merged into the child's standard output stream.
      pb.redirectErrorStream(true);
      this.process = pb.start();
    }
    catch(Exception e) {
      // Failures are logged, not thrown, since run may execute on its own thread; callers check
      // process for null.
      this.process = null;
      HeadwayLogger.warning("Error running ProcessLauncher", e);
    }
    HeadwayLogger.info("ProcessLauncher returning - process alive: " + (this.process!=null ? this.process.isAlive() : "false"));
  }

  // Copy of the arguments with proxy password values hidden, for logging
  private static List<String> maskPasswords(List<String> args) {
    List<String> masked = new ArrayList<String>();
    for (String arg : args) {
      // Example: -Dx.proxyPassword=secret becomes -Dx.proxyPassword=****, keeping everything up to
      // and including the key.
      if (arg != null && arg.contains("proxyPassword=")) {
        masked.add(arg.substring(0, arg.indexOf("proxyPassword=") + "proxyPassword=".length()) + "****");
      } else {
        masked.add(arg);
      }
    }
    return masked;
  }

  private void addProxyArguments(List<String> a) throws IOException {
    // Each proxy property is forwarded only when it is set in this JVM; the s101 and http variants
    // are copied separately under the same names.
    String pac = System.getProperty("s101.pac.url");
    if(pac!=null) {
    	a.add("-Ds101.pac.url="+pac);
    }
    
    String proxyHost = System.getProperty("s101.proxyHost");
    if(proxyHost!=null) {
       	a.add("-Ds101.proxyHost="+proxyHost);
    }
    String proxyPort = System.getProperty("s101.proxyPort");
    if(proxyPort!=null) {
       	a.add("-Ds101.proxyPort="+proxyPort);
    }
    String proxyUser = System.getProperty("s101.proxyUser");
    if(proxyUser!=null) {
       	a.add("-Ds101.proxyUser="+proxyUser);
    }
    String proxyPassword = System.getProperty("s101.proxyPassword");
    if(proxyPassword!=null) {
       	// Passwords go through argumentFile, so the command line holds only an @file path.
       	a.add(argumentFile("-Ds101.proxyPassword="+proxyPassword));
    }

    proxyHost = System.getProperty("http.proxyHost");
    if(proxyHost!=null) {
       	a.add("-Dhttp.proxyHost="+proxyHost);
    }
    proxyPort = System.getProperty("http.proxyPort");
    if(proxyPort!=null) {
       	a.add("-Dhttp.proxyPort="+proxyPort);
    }
    proxyUser = System.getProperty("http.proxyUser");
    if(proxyUser!=null) {
       	a.add("-Dhttp.proxyUser="+proxyUser);
    }
    proxyPassword = System.getProperty("http.proxyPassword");
    if(proxyPassword!=null) {
       	a.add(argumentFile("-Dhttp.proxyPassword="+proxyPassword));
    }
  }

  // Writes the option to a temporary file that only its owner can read and returns the "@file"
  // argument by which the java launcher reads it, so that the value stays off the command line
  private static String argumentFile(String option) throws IOException {
    File argFile = Files.createTempFile("s101-", ".args").toFile();
    // deleteOnExit removes the file when this launcher JVM exits, not when the child does.
    argFile.deleteOnExit();
    BufferedWriter bw = new BufferedWriter(new FileWriter(argFile));
    // The option is written as one quoted token, with backslashes doubled first so the escapes
    // added for quotes and line breaks are not doubled again; for example -Dp=a"b is written as
    // "-Dp=a\"b".
    bw.write("\"" + option.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"");
    bw.close();
    return "@" + argFile.getAbsolutePath();
  }

  private boolean isMacOs() {
	  String name = System.getProperty("os.name");
	  // Example: an os.name of Mac OS X lowercases to mac os x and matches; other systems get no
	  // dock options.
	  return (name != null) && name.toLowerCase().startsWith("mac os x"); 
  }
  
  // Uses permissions.policy in the home directory unless a policy path was given;
  // if that file does not exist, writes a temporary all-permissions policy instead
  private void preparePolicyFile() {
	  if (policyPath==null) {
		  policyPath = this.homeDir + File.separator + "permissions.policy";
	  }
	  File policyFile = new File(policyPath);
	  if (!policyFile.exists()) {
		  try {
			  // The temporary file's path replaces policyPath, so the -Djava.security.policy
			  // argument built in run points at it.
			  policyFile = File.createTempFile("s101-","-permissions.policy");
			  policyFile.deleteOnExit();
			  policyPath = policyFile.getAbsolutePath();
			  FileWriter writer = new FileWriter(policyFile.getAbsolutePath());
			  BufferedWriter bw = new BufferedWriter(writer);
			  bw.write("grant {\npermission java.security.AllPermission; \n};");
			  bw.close();
			  writer.close();
		  } catch(Exception ex) {
			  // If the temporary file cannot be created, the error is only printed and policyPath
			  // still names the missing file.
			  ex.printStackTrace();
		  }
	  }
	  HeadwayLogger.info("POLICY file: " + policyPath);
  }

}
