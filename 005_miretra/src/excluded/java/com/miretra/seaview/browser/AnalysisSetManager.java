package com.miretra.seaview.browser;

import com.miretra.foundation.action.Action2;
import com.miretra.foundation.action.RestructureSetList;
import com.miretra.foundation.action.TangleAnalyser;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.util.job.Job;
import com.miretra.util.licensing.LicenseSpace;
import com.miretra.widgets.frame.PerspectiveFrame;

/**
 * An adapter that performs tasks needed to support the performing of an 
 * analysis set.
 */
public class AnalysisSetManager implements ProjectListener {
	
	/**
	 * Listens to project events so the active restructure set follows the open project.
	 */
	private final ProjectBrowser host;
	private final TangleAnalyser metricFactory;
	private RestructureSetList activeSet;
	private ItemTree currentModel;
	private boolean clientLicensed = false;
	private boolean licenseChecked = false;
	
	/**
	 * Create an AnalysisSetManager.
	 * 
	 * @param view The host project browser.
	 */
	public AnalysisSetManager(ProjectBrowser view) {
		host = view;
		metricFactory = new TangleAnalyser(
				host.getContext().getConfig().getMetricFactory());
		
		// Registering in the constructor means the manager is notified from the very first project
		// event.
		host.addProjectListener(this);
	}
	
	
	/* **************************************************
	 * ProjectListener adapter support
	 * **************************************************
	 */

	public void projectOpened(Project pn) {
		// Opening is handled exactly like loading.
		projectLoaded(pn);
	}

	public void projectLoaded(Project pn) {
		try {
			// Rules come from the project passed in, while the set is read from the host's current
			// model. Any failure leaves no active set rather than propagating.
			metricFactory.addRule(
					pn.getSettings().getRules());
			activeSet = host.getCurrentModel().getSettings().getRestructureSets();
		} catch(Exception e) {
			activeSet = null;
		}
	}

	public void projectDecorated(Project pn) {
		// no response
	}

	public void projectCompared(Project pn, Snapshot snap) {
		// no response
	}

	public void projectUpdated(Project pn) {
		// no response
	}

	public void projectPerspectiveChanged(PerspectiveFrame bf) {
		// no response
	}

	public void projectUnloaded(Project pn) {
		// Unloading is treated like closing, so the active set is dropped in both cases.
		projectClosed(pn);
	}

	public void projectClosed(Project pn) {
		activeSet = null;
	}
	
	/* **************************************************
	 * Configuration and setup
	 * **************************************************
	 */

	/**
	 * Returns the current model in context.
	 * 
	 * @return An ItemTree object.
	 */
	public ItemTree getCurrentModel() {
		return currentModel;
	}
	
	/**
	 * Sets the current model to use for this manager.
	 * 
	 * @param tree The ItemTree object to use.
	 */
	public void setCurrentModel(ItemTree tree) {
		currentModel = tree;
	}
	
	/**
	 * Returns the RestructureSetList object for the current model.
	 * 
	 * @return A RestructureSetList object.
	 */
	public RestructureSetList getActiveSet() {
		return activeSet;
	}
	
	/**
	 * Returns the TangleAnalyser object being used by this manager.
	 * 
	 * @return A TangleAnalyser object.
	 */
	public TangleAnalyser getMetricFactory2() {
		return metricFactory;
	}
	
	/**
	 * Returns true if the application is suite licensed.
	 * 
	 * @return true if the application is licensed for all features.
	 */
	public boolean isSuiteLicensed() {
		// The licence space is read on every call and is not cached. Its absence is a programming
		// error, so this throws instead of returning false.
		LicenseSpace lic = (LicenseSpace) host.getApp().getAttribute((Object) "licenses");
		if (lic == null) {
			throw new IllegalStateException("No license space!?");
		}
		
		// set suitability
		if (lic.hasProperty(Branding.getBrand().getBrandedFeature("suite"))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the application is client licensed.
	 * 
	 * @return true if the application is licensed for client features.
	 */
	public boolean isClientLicensed() {
		// The result is worked out once and then cached, even when it is false. A licence change
		// after the first call is therefore not seen.
		if (!licenseChecked) {
			LicenseSpace lic = (LicenseSpace) host.getApp().getAttribute((Object) "licenses");
			if (lic == null) {
				throw new IllegalStateException("No license space!?");
			}
			String feature = Branding.getBrand().getBrandedFeature(
					Branding.getBrand().getClientFeature());
			// A missing feature key leaves the result false.
			if (lic.hasKey(feature)) {
				clientLicensed = lic.matches(feature, 90);
			}
			licenseChecked = true;
		}
		return clientLicensed;
	}
	
	
	/**
	 * Return true if the current model is set and in a valid state.
	 * 
	 * @return boolean true if valid.
	 */
	public boolean hasValidModel() {
		return (currentModel != null) && (currentModel.isEmpty());
	}
	
	/**
	 * Return true if the current model has a defined active restructuring set.
	 * 
	 * @return true if there is an active set.
	 */
	public boolean hasActiveSet() {
		// Reports a selection only when the model is valid and a set exists. Otherwise it returns
		// false, so callers never touch a null set.
		return hasValidModel() && (activeSet != null)
			? activeSet.hasSelected()
			: false;
	}
	
	/**
	 * Perform the analysis selected.
	 * 
	 * @param job The Job object to report feedback to.
	 * @throws Exception if any errors occur while performing the task.
	 */
	public void performAnalysis(Job job)
			throws Exception {
		
		// Does nothing when there is no active set.
		if (hasActiveSet()) {	
			activeSet.findSelected()
        		.analyse(currentModel, metricFactory, job);
		}
	}
	
	
	public String getReport(Action2 action)
			throws Exception {
		
		return formatAnalysis(action, true, false);
	}
	
	/**
	 * Returns the brief report of the current currentModel/active restructuring set.
	 * 
	 * @return A formatted String report containing all brief analysis details.
	 */
	public String getBriefReport()
			throws Exception {
		
		return formatAnalysis(null, false, false);
	}
	
	
	/**
	 * Returns the fully detailed report for the current currentModel/active restructuring set.
	 * 
	 * @return A formatted String report containing all full analysis details.
	 */
	public String getFullReport()
			throws Exception {
		
		return formatAnalysis(null, true, true);
	}
	
	/**
	 * Return an analysis report for the selected node only.
	 * 
	 * @param node The node to calculate the analysis against.
	 * @return The String report.
	 */
	public String getElementReport(Item node)
			throws Exception {
		
		if (hasActiveSet()) {
			// The current perspective's tree is set to this model before any report is built. The
			// other report methods do the same.
			host.getCurrentPerspective().setTree(currentModel);
			return activeSet.findSelected().getElementReport(
							currentModel,
							metricFactory, node);
		}
		
		return "No active set";
	}
	
	
	private String formatAnalysis(Action2 action, boolean detailed, boolean fullyExpand) 
			throws Exception {
		
		// Detailed with fullyExpand gives the full report; detailed alone gives the action report;
		// otherwise the brief report. fullyExpand is ignored when detailed is false.
		if (hasActiveSet()) {
			host.getCurrentPerspective().setTree(currentModel);
			if (detailed) {
				if (fullyExpand) {
					return activeSet.findSelected().getFullReport(currentModel, metricFactory);
				}
				return activeSet.findSelected().getReport(currentModel, action, metricFactory);
			} 
			
				return activeSet.findSelected().getBriefReport(currentModel, metricFactory);
				
		}
		// Without an active set, the report methods return this text instead of throwing.
		return "No active set";

	}
	
	public String getModelReport()
			throws Exception {
		if (hasActiveSet()) {
			host.getCurrentPerspective().setTree(currentModel);
			return activeSet.findSelected().getModelReport(currentModel);
		}
		return "No active set";
	}
	
	public String getDependencyReport() throws Exception {
		if (hasActiveSet()) {
			host.getCurrentPerspective().setTree(currentModel);
			return activeSet.findSelected().getDependencyReport(currentModel, metricFactory);
		}
		return "No active set";
	}
	
	/**
	 * Close the currently active set.
	 * 
	 * @param persist If true, the current model is handed to the current perspective and committed. 
	 */
	public void closeSet(boolean persist) {
		// The project is marked modified and an update is fired whether or not persist is set. The
		// host must have a current model.
		host.getCurrentModel().setModified(true);
		
		if (persist) {
			host.getCurrentPerspective().setTree(currentModel);
			host.getCurrentPerspective().commit();
		}
		
		// project has been updated
		host.fireProjectUpdated();
	}
	
}
