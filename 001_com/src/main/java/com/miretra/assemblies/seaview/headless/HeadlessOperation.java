/*
 * Base for every headless operation. It keeps the operation's name, a mode string and its own
 * argument map, which the configuration reader fills. It offers argument access, repository
 * opening, project creation, licence checks and loading of restructuring name maps. Subclasses
 * supply execute, a description and an optional licence feature. Argument reads go through
 * getArgumentEntry, where a non-null FilePaths.getSetting value replaces the map entry.
 * resolveArgument then expands the const(THIS_FILE) token to the configuration file's directory.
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
import com.miretra.util.io.FilePaths;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.xml.XmlUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;

public abstract class HeadlessOperation extends HeadlessArguments {
	
	private final String operationName;
	
	protected String mode;
	
	/**
	 * Arguments for this task.
	 */
	private HashMap<String, HeadlessArgument> arguments = new HashMap<String, HeadlessArgument>();

	
	public HeadlessOperation(final String operationName) {
		this.operationName = operationName;
	}
	
	public final HashMap<String, HeadlessArgument> getArguments() {
		return arguments;
	}
	
	protected abstract void execute();

	/**
	 * A FilePaths setting yields a new HeadlessArgument, so any overrides attached to the
	 * configured entry are not carried over.
	 */
	public final HeadlessArgument getArgumentEntry(String arg) {
	    HeadlessArgument arg2 = getArguments().get(arg);
        String s = FilePaths.getSetting(arg);
        if (s != null) {
        	arg2 = new HeadlessArgument(arg, s);
        }
        return arg2;
	}
	
    /**
     * Checks only the configured map, so an argument supplied only through FilePaths.getSetting
     * counts as absent here, unlike in getArgumentEntry.
     */
    public final boolean hasArgument(String arg) {
        return getArguments().get(arg) != null;
    }

	
	public final String resolveArgument(String arg, OperationContext context, boolean exception) {
		HeadlessArgument argument = getArgumentEntry(arg);
		if (argument != null) {
			// Every occurrence of the token is replaced: for a configuration in /work/cfg,
			// "const(THIS_FILE)/out" becomes "/work/cfg/out". An entry that is present but has a
			// null value returns null even when exception is true.
			if (argument.value != null && argument.value.indexOf("const(THIS_FILE)") > -1) {
				return argument.value.replace("const(THIS_FILE)", context.getBaseDir().getAbsolutePath());
			}
			return argument.value;
		} 
		if (exception) {
			throw new IllegalStateException(arg + " is a mandatory. Please specify or ensure structure of configuration file is correct.");
		}
		return null;
	}
	
	public final String getArgumentValue(String arg, OperationContext context) {
		return resolveArgument(arg, context, false);
	}
	
	/**
	 * A present entry is true only for "true" in any letter case, and false when its value is
	 * null; the default applies only when there is no entry at all.
	 */
	public final boolean getBooleanArgument(String arg, boolean defaultValue) {
	    HeadlessArgument argument = getArgumentEntry(arg);
	    if (argument != null) {
	        return argument.value != null && argument.value.toLowerCase().equals("true");
	    }
	    return defaultValue;
	}
	
	/**
	 * Gets this Operation's name.
	 * 
	 * @return The Operation's name
	 */
	public final String getName() {
		return operationName;
	}

	
	/**
	 * 
	 * @return description of the task visible to user.
	 */
	protected abstract String getDescription();
	
	/**
	 * @return the license feature required for this task. Can return null. In this case, no additional verification is performed.
	 */
	protected abstract String getFeature();
	
	protected Repository openRepository(OperationContext context) {
		return openOptionalRepository(context, true);
	}
	
	/**
	 * With mandatory true, a missing definition throws inside resolveArgument; with false, it
	 * returns null here. Otherwise the same split between http URLs and local directories as in
	 * loadRepository applies, and local directories are never created.
	 */
	protected Repository openOptionalRepository(OperationContext context, boolean mandatory) {
		String repositoryDefinition = resolveArgument(repository, context, mandatory);
		if (repositoryDefinition == null && !mandatory) {
			return null;
		}
		if (repositoryDefinition.startsWith("http")) {
			try {
				return new RemoteRepository(context.getSession().getLanguagePack(), new URL(repositoryDefinition));
			} catch (Exception e) {
	            throw new IllegalArgumentException("Could not connect to remote repository " + repositoryDefinition);
			}
		}
		try {
			return new FileRepository(context.getSession().getLanguagePack(), getOrCreateDirectory(repositoryDefinition, false));
		} catch (Exception e) {
            throw new IllegalArgumentException("Could not connect to local repository " + repositoryDefinition + "\nREASON: " + e.getMessage() + "\nMake sure compatible repository " + repositoryDefinition + " is created using Structure101 Client software.");
        }
		
	}
	
	/**
	 * Creates a local project instance from this operation's arguments.
	 * @param context
	 * @return
	 */
	protected LocalProject createProject(OperationContext context) {
		return context.getSession().getLanguagePack().getProjectFactory().loadFromParams(context, getArguments());
	}
	
	/**
	 * A non-null feature must pass the session's licence check before the brand's
	 * checkHeadlessArguments receives the argument map; either step may throw.
	 */
	protected void checkPrerequisites(OperationContext context) {
		if (getFeature() != null && !context.getSession().checkFeature(getFeature())) {
		    throw new RuntimeException("S101HeadlessOp:checkFeature failed for " + getFeature());
        }
		Branding.getBrand().checkHeadlessArguments(getArguments());
	}
	
	/**
	 * Returns null when the depot is unknown or has no actions element.
	 */
	protected RestructureSetList findDepotActions(Repository rep, String name) {
		Depot targetDepo = rep.findDepotByName(name);
		Element result = targetDepo != null ? targetDepo.getActionsAsElement() : null;
		return result != null ? new RestructureSetList(XmlUtils.toJdom(result)) : null;
	}

	/**
	 * Takes the restructuring set from the named depot when a repository and a name are both
	 * given, otherwise from the model's settings. Only an active enabled set has its name maps
	 * appended to the model's transformations, and entries equal to an existing one are skipped. A
	 * set version newer than ActionSet.CURRENT_VERSION is logged as severe but still loaded.
	 */
	protected void applyRestructuring(OperationContext context, Repository rep, String name, ModelHolder depotModel, boolean depotOnly) {
		RestructureSetList restructureSet = null;
		if (rep != null && name != null) {
		    restructureSet = findDepotActions(rep, name);
		} else if (depotModel != null && depotModel.getSettings() != null) {
		    restructureSet = depotModel.getSettings().getRestructureSystem();
		} 
		if (restructureSet != null && restructureSet.hasActive()) {
			RestructuringPlan set = restructureSet.getEnabledSet();
			if (set.isActive()) {
				final RestructuringPlan activeSet = restructureSet.getActiveSet();
				if (ActionSet.CURRENT_VERSION < activeSet.getVersion()) {
					HeadwayLogger.severe("Loading a newer SET than this plugin was compiled to support. Current version = " + 
					        "v" + ActionSet.CURRENT_VERSION + ". Set version = v" + activeSet.getVersion());
				} else {
					HeadwayLogger.info("Loading a compatible SET this plugin was compiled to support (v"+activeSet.getVersion()+")");
				}

				// Works on a copy and hands it back through setTransformations: existing rules
				// come first, followed by new name maps in index order.
				List<RuleEntry> transformations = new ArrayList<RuleEntry>(depotModel.getSettings().getTransformations());
				for (int i=0; i < activeSet.getNameMapCount(); i++) {
					RuleEntry entry = new RuleEntry(context.getSession().getLanguagePack().getTransformationsFormat(), 
							activeSet.getNameMap(i).getFrom(), 
							activeSet.getNameMap(i).getTo());
							if (!transformations.contains(entry)) {
								transformations.add(entry);
							}
				}
				depotModel.getSettings().setTransformations(transformations);
			}
		}
	}
	
	protected void setMode(String mode) {
        this.mode = mode;
    }
	
}
