/*
 * Base class for headless operations: holds the operation name and the Argument map that
 * ConfigFile fills, and offers lookup helpers for subclasses. resolveArgument returns an
 * argument's value with the const(THIS_FILE) token replaced by the context's base directory.
 * openRepository opens a remote repository for values starting with http and a file repository
 * otherwise. The default execute runs the feature check and then the brand's argument check, and
 * subclasses call it before their own work. applySet merges name mappings from a stored active
 * restructuring set into a project model.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.util.pattern.RuleEntry;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

public abstract class Operation extends OperationArguments {
  
  private final String name;
  protected String configFile;
  
  /** Maps parameter name to Arguments */
  private HashMap arguments = new HashMap();
  
  public Operation(String name) {
    this.name = name;
  }
  
  /**
   * Returns the live map, not a copy; ConfigFile writes into it directly.
   */
  public final HashMap getArguments() {
    return arguments;
  }
  
  public final Argument getArgument(String key) {
    return (Argument) getArguments().get(key); 
  }
  
  public final boolean hasArgument(String name) {
    // A key mapped to null counts as absent.
    if (getArguments().get(name) != null) return true;
    
    return false;
  }
  
  /**
   * With force true, a missing argument throws, but an existing argument with a null value still
   * returns null. Example: value const(THIS_FILE)/out with base dir /work/cfg resolves to
   * /work/cfg/out, and every occurrence of the token is replaced.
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
  
  
  public final boolean getBooleanArgument(String name, boolean defaultValue) {
    Argument a = getArgument(name);
    
    if (a != null) {
      // Any present value other than true, ignoring case, gives false, including null and yes; the
      // default applies only when the argument is absent.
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
  
  protected Repository openRepository(OperationContext ctx, boolean required) {
    // When required is true, a missing repository argument throws inside resolveArgument before
    // the prefix test.
    String repo = resolveArgument(OperationArguments.repositoryKey, ctx, required);
    
    if (repo == null && !required) return null;
    
    // The prefix test is case-sensitive and also sends https values to the remote branch.
    if (repo.startsWith("http")) {
      
      try {
        
        return new RemoteRepository(ctx.getSession().getLanguagePack(), new URL(repo));
        
      } catch (Exception mx) {
        // Any failure, including a malformed URL, is reported with only the repository string.
        throw new IllegalArgumentException("Could not connect to remote repository " + repo);
      }
      
    } else {
      // local dir
      try {
        
        // getDirectory with create false throws for a missing path or a plain file; its message is
        // carried into the exception below.
        return new FileRepository(ctx.getSession().getLanguagePack(), getDirectory(repo, false));
        
      } catch (Exception mx) {
        throw new IllegalArgumentException(
          "Could not connect to local repository " + repo + "\n" +
          "REASON: " + mx.getMessage() + "\n" +
          "Make sure compatible repository " + repo + " is created using Structure101 Client software."
        );
      }
      
      
    }
  }  
  
  protected LocalProject loadProject(OperationContext ctx) {
    
    // The project factory receives the whole argument map, including arguments copied from the
    // global section.
    return ctx.getSession().getLanguagePack().getProjectFactory().loadFromParams(ctx,  this.getArguments());
  }
  
  // default execution of operation
  protected void execute(OperationContext ctx) {
    // check configPath of derived operation
    if (getConfigPath() != null)
      if (!ctx.getSession().checkFeature(getConfigPath()))
        throw new RuntimeException("S101HeadlessOp:checkFeature failed for " + getConfigPath());
    
    // Runs after the feature check, so an operation whose feature check fails stops before its
    // arguments are examined.
    Branding.getBrand().checkHeadlessArguments(this.getArguments());
  }
  
  protected RestructureSetList loadSetConfig(Repository repo, String projectName) {
    // load set if exists
    Depot entry = repo.findDepotByName(projectName);
    // Returns null when the project is not in the repository or has no stored actions.
    if (entry != null) {
      Element nodeXml = entry.getActionsAsElement();
      if (nodeXml != null) {
        return new RestructureSetList(nodeXml);
      }
    }
    
    return null;
  }

  protected void applySet(OperationContext ctx, Repository repo, String projectName, ModelHolder projectModel) {
    // load set if exists
    RestructureSetList set = loadSetConfig(repo, projectName);
    // The set is applied only if the list has an active entry and its enabled set is active;
    // otherwise the model is left unchanged.
    if (set != null && set.hasActive() && set.getEnabledSet().isActive()) {
      RestructuringPlan rp = set.getActiveSet();
      // A newer set version is logged as severe but its mappings are still merged.
      if (ActionSet.CURRENT_VERSION < rp.getVersion()) {
        HeadwayLogger.severe("Loading a newer SET than this plugin was compiled to support. Current version = v" + ActionSet.CURRENT_VERSION + ". Set version = v" + rp.getVersion());
      } else {
        HeadwayLogger.info("Loading a compatible SET this plugin was compiled to support (v" + rp.getVersion() + ")");
      }

      // copy existing mappings and add new ones that are not existing already
      List mappings = new ArrayList(projectModel.getSettings().getTransformations());
      // Existing mappings keep their order and new ones are appended; contains uses RuleEntry
      // equality to skip mappings already present.
      for (int i = 0; i < rp.getNameMapCount(); i++) {
        RuleEntry newMap = new RuleEntry(ctx.getSession().getLanguagePack().getSaveMonitor(), rp.getNameMap(i).getFrom(), rp.getNameMap(i).getTo());
        if (!mappings.contains(newMap))
          mappings.add(newMap);
      }

      // finally, apply full list
      projectModel.getSettings().setTransformations(mappings);
    }
  }

  //-Abstract methods
  protected abstract void reset();
  protected abstract String getDescription();
  /**
   * Feature name that execute checks against the session; null skips the check.
   */
  protected abstract String getConfigPath();
  
  protected void setConfigFile(String configFile) {
    this.configFile = configFile;
  }
}
