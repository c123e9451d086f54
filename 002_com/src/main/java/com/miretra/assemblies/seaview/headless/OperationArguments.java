/*
 * Holds the argument key names and helpers for reading a name-to-Argument map, opening directories
 * and repositories, and locating a baseline snapshot. getBaseline chains them. It reads
 * repository, project and baseline from the map, connects to the repository, finds the project
 * depot and returns the labelled or latest snapshot.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

public class OperationArguments {
  
  /**
   * Public static fields rather than constants; ConfigFile reads three of them to build its
   * reserved set.
   */
  public static String localProjectKey = "local-project";
  public static String repositoryKey = "repository";
  public static String projectKey = "project";
  public static String baselineKey = "baseline";
  /**
   * Also the baseline value that selects the newest snapshot, compared ignoring case.
   */
  public static String latestKey = "latest";
  public static String datafileKey = "datafile";
  public static String classpathKey = "classpath";
  public static String labelKey = "label";
  public static String dateKey = "date";
  public static String rpkeyKey = "rpkey";
  public static String skipKey = "skip";
  public static String onlyNewKey = "only-new";
  public static String xmlFormatKey = "xml-format";
  public static String noTipsKey = "no-tips";
  public static String outputFileKey = "output-file";
  public static String outputDirKey = "output-dir";
  public static String overwriteKey = "overwrite";
  public static String diagramsKey = "diagrams";
  public static String sandboxesKey = "sandboxes";
  public static String actionsKey = "actions";
  
  
  /**
   * With onNull true, a missing argument or a null value throws; with onNull false both cases
   * return null.
   */
  protected String getRequiredArgument(HashMap args, String name, boolean onNull) throws Exception {
    Argument a = (Argument) args.get(name);
    if (onNull && (a == null || a.value == null))
      throw new Exception("Required argument " + name + " not present in configuration file.");
    if (a == null) return null;
    return a.value;
  }
  
  protected File getDirectory(String path, boolean create) throws FileNotFoundException {
    
    File result = new File(path);
    
    // An existing directory is returned, an existing non-directory fails, and a missing path is
    // created only when create is true.
    if (result.exists() && result.isDirectory()) {
      return result;
    }
    
    if (result.exists()) {
      throw new IllegalArgumentException(result.getAbsolutePath() + " is not a directory!"); 
    }
    
    if (create) {
      
      // mkdirs also creates missing parents; false means the directory could not be made.
      if (result.mkdirs()) return result;
      
      throw new RuntimeException("Unable to create directory " + result.getAbsolutePath());
    }
    
    // With create false a missing path throws FileNotFoundException carrying the absolute path.
    throw new FileNotFoundException(result.getAbsolutePath());
  }
  
  /**
   * Makes the same http-or-directory choice as Operation.openRepository, but takes the path
   * directly and rejects null.
   */
  protected Repository connectRepository(String repoPath, OperationContext ctx) {
    if (repoPath == null)
      throw new IllegalArgumentException("invalid repository parameter " + repoPath);
    
    if (repoPath.startsWith("http")) {
      
      try {

        return new RemoteRepository(ctx.getSession().getLanguagePack(), new URL(repoPath));
        
      } catch (Exception mx) {
        throw new IllegalArgumentException("Could not connect to remote repository " + repoPath);
      }
      
    } else {
      // local dir
      try {
        
        return new FileRepository(ctx.getSession().getLanguagePack(), getDirectory(repoPath, false));
        
      } catch (Exception mx) {
        throw new IllegalArgumentException(
          "Could not connect to local repository " + repoPath + "\n" +
          "REASON: " + mx.getMessage() + "\n" +
          "Make sure compatible repository " + repoPath + " is created using Structure101 Client software."
        );
      }
      
      
    }
  }
  
  protected DepotEntry getBaseline(HashMap args, OperationContext ctx) throws Exception {
    String repoPath = getRequiredArgument(args, repositoryKey, true);
    String projectName = getRequiredArgument(args, projectKey, true);
    // The baseline argument is optional.
    String snapshotName = getRequiredArgument(args, baselineKey, false);
    
    Repository repo = connectRepository(repoPath, ctx);

    DepotEntry baseline = null;
    Depot project = repo.findDepotByName(projectName); 
    
    if (project != null) {
      
      // Example: a missing baseline or LATEST gives the latest snapshot, and a label with no
      // matching snapshot also falls back to the latest without a message.
      if (snapshotName == null || snapshotName.toLowerCase().equals(OperationArguments.latestKey)) {
        baseline = project.getLatestSnapshot();
      } else {
        baseline = project.findSnapshotByLabel(snapshotName);
        if (baseline == null)
          baseline = project.getLatestSnapshot();
      }
      
    }
    
    // Fails when the project is unknown or has no snapshot to return.
    if (project == null || baseline == null) {        
      throw new IllegalArgumentException("Cannot get baseline for Repo " + repoPath + ", project " + projectName + ", baseline" + snapshotName);
    }
    
    return baseline;
  }
  
}
