package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.restructuring.PlanVersion;
import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.foundation.restructuring.plan.RestructuringSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.pattern.RuleEntry;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Base of all headless operations; keeps this operation's own arguments, merged with the global
 * ones by ConfigFile.
 */
public abstract class Operation extends OperationArguments {
  
  private final String name;
  protected String configFile;
  
  /** Maps parameter name to Arguments */
  private HashMap arguments = new HashMap();
  
  public Operation(String name) {
    this.name = name;
  }
  
  public final HashMap getArguments() {
    return arguments;
  }
  
  public final Argument getArgument(String key) {
    return (Argument) getArguments().get(key); 
  }
  
  public final boolean hasArgument(String name) {
    if (getArguments().get(name) != null) return true;
    
    return false;
  }
  
  /**
   * "const(THIS_FILE)" is replaced by the absolute path of the config file's directory. For
   * example, with /work/cfg.xml, "const(THIS_FILE)/out" becomes "/work/out".
   */
  public final String resolveArgument(String name, OperationContext ctx, boolean force) {
    
    Argument a = getArgument(name);
    
    if (a != null) {
      
      // retrieve string to resolve
      if (a.value != null && a.value.indexOf("const(THIS_FILE)") > -1)
        return a.value.replace("const(THIS_FILE)", ctx.getBaseDir().getAbsolutePath());
      
      return a.value;
    }
    
    if (force)
      throw new IllegalStateException(name + " is a mandatory argument. Please specify or ensure structure of configuration file is correct.");
    
    return null;
  }
  
  public final String getArgumentValue(String name, OperationContext ctx) {
    return resolveArgument(name, ctx, false);
  }
  
  
  /**
   * A present argument counts as true only when its value is "true" in any case; the default
   * applies only when the argument is absent.
   */
  public final boolean getBooleanArgument(String name, boolean defaultValue) {
    Argument a = getArgument(name);
    
    if (a != null) {
      return (a.value != null && a.value.toLowerCase().equals("true"));
    }
    
    return defaultValue;
  }
  
  public final String getName() {
    return name;
  }
  
  protected Repository getRepository(OperationContext ctx) {
    
    return openRepository(ctx, true);

  }
  
  /**
   * With required set, a missing repository argument throws in resolveArgument, before the prefix
   * check.
   */
  protected Repository openRepository(OperationContext ctx, boolean required) {
    String repo = resolveArgument(OperationArguments.repositoryKey, ctx, required);
    
    if (repo == null && !required) return null;
    
    if (repo.startsWith("http")) {
      
      try {
        
        return new RemoteRepository(ctx.getAssembly().getRepository(), new URL(repo));
        
      } catch (Exception mx) {
        throw new IllegalArgumentException("Could not connect to remote repository " + repo);
      }
      
    } else {
      // local dir
      try {
        
        return new DirectoryRepository(ctx.getAssembly().getRepository(), getDirectory(repo, false));
        
      } catch (Exception mx) {
        throw new IllegalArgumentException(
          "Could not connect to local repository " + repo + "\n" +
          "REASON: " + mx.getMessage() + "\n" +
          "Make sure compatible repository " + repo + " is created using Structure101 Client software."
        );
      }
      
      
    }
  }  
  
  protected ProjectFile loadProject(OperationContext ctx) {
    
    return ctx.getAssembly().getRepository().getProjectLoader().load(ctx,  this.getArguments());
  }
  
  // default execution of operation
  protected void execute(OperationContext ctx) {
    // check configPath of derived operation
    if (getConfigPath() != null)
      ctx.getAssembly().checkLicense(getConfigPath());
    
    Branding.getBrand().checkHeadlessArguments(this.getArguments());
  }
  
  protected RestructuringSet loadSetConfig(Repository repo, String projectName) {
    // load set if exists
    SnapshotSeries entry = repo.findProject(projectName);
    if (entry != null) {
      Element nodeXml = entry.readActionsXml();
      if (nodeXml != null) {
        return new RestructuringSet(nodeXml);
      }
    }
    
    return null;
  }

  /**
   * Adds the stored set actions as mappings after the project's own mappings, skipping duplicates.
   * A newer plan version is logged as severe but still applied.
   */
  protected void applySet(OperationContext ctx, Repository repo, String projectName, ProjectModel projectModel) {
    // load set if exists
    RestructuringSet set = loadSetConfig(repo, projectName);
    if (set != null && set.isValid() && set.getSource().isUsable()) {
      RestructuringPlan rp = set.getPlan();
      if (PlanVersion.version < rp.getVersion()) {
        HeadwayLogger.severe("Loading a newer SET than this plugin was compiled to support. Current version = v" + PlanVersion.version + ". Set version = v" + rp.getVersion());
      } else {
        HeadwayLogger.info("Loading a compatible SET this plugin was compiled to support (v" + rp.getVersion() + ")");
      }

      // copy existing mappings and add new ones that are not existing already
      List mappings = new ArrayList(projectModel.getMappingSettings().getMappings());
      for (int i = 0; i < rp.getActionCount(); i++) {
        RuleEntry newMap = new RuleEntry(ctx.getAssembly().getRepository().getSyntax(), rp.getAction(i).getInput(), rp.getAction(i).getOutput());
        if (!mappings.contains(newMap))
          mappings.add(newMap);
      }

      // finally, apply full list
      projectModel.getMappingSettings().setMappings(mappings);
    }
  }

  //-Abstract methods
  protected abstract void reset();
  protected abstract String getDescription();
  protected abstract String getConfigPath();
  
  protected void setConfigFile(String configFile) {
    this.configFile = configFile;
  }
}
