/*
 * Holds the argument-name constants of the headless configuration and helpers that read them. The
 * helpers look up an argument value, letting a FilePaths setting take precedence; resolve or
 * create directories; open a remote or file repository from a definition string; and pick a
 * baseline snapshot. getBaselineSnapshot chains the others: it reads the repository, project and
 * baseline arguments, opens the repository, then finds the depot and a snapshot in it.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.util.io.FilePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

public class HeadlessArguments {
    
    /**
     * Keys used both in the argument maps, matching the name attribute of argument elements, and
     * in FilePaths.getSetting lookups.
     */
    public static String localProject = "local-project";
    public static String repository = "repository";
    public static String project = "project";
    
    public static String baseline = "baseline";
    public static String latest = "latest";
    
    public static String datafile = "datafile";
    public static String classpath = "classpath";
    public static String pomRootFiles = "pom-root-files";    
    public static String showPoms = "showPoms";
    public static String label = "label";
    public static String date = "date";

    public static String rpKey = "rpkey";
    
    public static String skip = "skip";
    public static String onlyNew = "only-new";
    
    public static String xmlFormat = "xml-format";
    public static String noTips = "no-tips";
    
    public static String outputFile = "output-file";
    public static String outputDir = "output-dir";
    public static String overwrite = "overwrite";
    public static String diagrams = "diagrams";    
    public static String spec = "spec";
    public static String sandboxes = "sandboxes";    
    public static String actions = "actions";
    
    /**
     * A non-null FilePaths.getSetting value for the name replaces the map entry, so that setting
     * wins over the configuration file. With exception true, a missing entry or a null value
     * throws; with exception false, either case returns null.
     */
    protected String getArgument(HashMap<String, HeadlessArgument> arguments, String arg, boolean exception) throws Exception {
        HeadlessArgument arg2 = arguments.get(arg);
        String s = FilePaths.getSetting(arg);
        if (s != null) {
        	arg2 = new HeadlessArgument(arg, s);
        }
        if (exception && (null == arg2 || null == arg2.value)) {
            throw new Exception("Required argument " + arg + " not present in configuration file.");            
        } 
        return null == arg2 ? null : arg2.value;
    }
    
    /**
     * An existing directory is returned as is. An existing non-directory throws
     * IllegalArgumentException. A missing path throws FileNotFoundException unless
     * createIfNotExists is set, in which case mkdirs creates it and its parents, and a failed
     * mkdirs throws RuntimeException.
     */
    protected File getOrCreateDirectory(final String dirPath, final boolean createIfNotExists) throws FileNotFoundException {
        File folder = new File(dirPath);
        if (folder.exists() && folder.isDirectory()) {
            return folder;
        }
        if (folder.exists()) {
            throw new IllegalArgumentException(folder.getAbsolutePath() + " is not a directory!");
        }
        if (!createIfNotExists) {
            throw new FileNotFoundException(folder.getAbsolutePath());
        }
        if (folder.mkdirs()) {
            return folder;
        } else {
            throw new RuntimeException("Unable to create directory " + folder.getAbsolutePath());
        }
    }
    
    protected Repository loadRepository(final String repositoryDefinition, OperationContext context) {
    	if (repositoryDefinition == null) {
			throw new IllegalArgumentException("invalid repository parameter " + repositoryDefinition);
		}
		// A definition starting with "http" is parsed as a URL for a remote repository; anything
		// else must be an existing local directory, which is never created here because
		// createIfNotExists is false.
		if (repositoryDefinition.startsWith("http")) {
			try {
				return new RemoteRepository(context.getSession().getLanguagePack(), new URL(repositoryDefinition));
			} catch (Exception e) {
	            throw new IllegalArgumentException("Could not connect to remote repository " + repositoryDefinition);
			}
		}
		try {
			// Any failure here, including a missing directory, is rethrown as
			// IllegalArgumentException carrying the original message.
			return new FileRepository(context.getSession().getLanguagePack(), getOrCreateDirectory(repositoryDefinition, false));
		} catch (Exception e) {
            throw new IllegalArgumentException("Could not connect to local repository " + repositoryDefinition + "\nREASON: " + e.getMessage() + "\nMake sure compatible repository " + repositoryDefinition + " is created using Structure101 Client software.");
        }
		
	}
    
    protected DepotEntry getBaselineSnapshot(HashMap<String, HeadlessArgument> arguments, OperationContext context)
                    throws Exception {

        // Get repository
        String repositoryDefinitionStr = getArgument(arguments, HeadlessArguments.repository, true);
        String projectName = getArgument(arguments, HeadlessArguments.project, true);
        String label = getArgument(arguments, HeadlessArguments.baseline, false);
        Repository repository = loadRepository(repositoryDefinitionStr, context);

        // Get project from repository
        Depot depot = repository.findDepotByName(projectName);

        // Get baseline
        DepotEntry entry = null;
        if (depot != null) {
            // A missing baseline argument, or "latest" in any letter case, selects the newest
            // snapshot; a label that is not found also falls back to the newest snapshot instead
            // of failing.
            if (label == null || label.toLowerCase().equals("latest")) {
                entry = depot.getLatestSnapshot();
            } else {
                entry = depot.findSnapshotByLabel(label);
                if (entry == null) {
                    entry = depot.getLatestSnapshot();
                }
            }
        }

        // An unknown project, or a project whose lookup returns no snapshot, ends in
        // IllegalArgumentException.
        if (depot == null || entry == null) {
            throw new IllegalArgumentException("Cannot get baseline for Repo " + repositoryDefinitionStr
                            + ", project " + projectName + ", baseline" + label);
        }
        return entry;
    }

}
