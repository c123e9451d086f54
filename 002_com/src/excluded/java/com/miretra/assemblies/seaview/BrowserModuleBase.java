/*
 * Provides default behaviour for a browser view module. Setting the controller registers the
 * module as a preferences listener, but only when the controller is non-null, and then calls the
 * subclass's initialize hook. Most view queries return fixed labels, null, false or empty arrays,
 * so a subclass overrides only what it needs. Icons come from the subclass's createIcon, are
 * wrapped with status flags taken from the node, and are reused through a keyed cache. The
 * show-module-icon flag lives in a field that beforeSave and loadFrom keep in step with Options
 * under one key.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.scope.AbstractTreeBuilder;
import com.miretra.foundation.scope.MetaPackageStructureBuilder;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.runtime.LabelledRule;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.xb.XBIOPair;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ItemXmlSerializer;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.SourceViewRequest;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.dialogs.Version;
import com.miretra.widgets.icons.IconRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class BrowserModuleBase implements BrowserView, OptionsListener {

    /**
     * May be null. getAction, getBrowserModel, getViewOptions and getIcon (through getViewOptions)
     * dereference it directly, so they need a controller to be set first.
     */
    protected BrowserController controller;
    /**
     * Holds StatusIcon instances keyed by their getKey() value and is shared by every getIcon call
     * on this module, so repeated requests for the same icon and flags return the same object.
     */
    private final com.miretra.util.cache.KeyedCache iconCache = new com.miretra.util.cache.KeyedCache();

    /**
     * getErrors returns this list itself, so callers see later additions and can change its
     * contents.
     */
    private List<Throwable> errors = new ArrayList<Throwable>();

    @Override
    public final void setController(BrowserController controller) {
        this.controller = controller; // this may be null
        if (this.controller != null) {
            this.controller.getApplication().getPreferences().addListener(this);
        }
        // Runs after the field is assigned and the listener is registered, so initialize can use
        // getController when a controller was given. It is also called for a null controller, so
        // initialize must cope with that case.
        initialize();
    }

    /** override */
    protected abstract void initialize();

    /**
     * @return the controller instance, never null (throws exception if not set yet)
     */
    public final BrowserController getController() {
        if (controller == null) {
            throw new IllegalStateException("Controller not set yet!");
        } else {
            return controller;
        }
    }

    public final boolean hasController() {
        return (controller != null ? true : false);
    }

    /** defaults to 'Flatten to entity' */
    @Override
    public String getFlattenToEntityLabel() {
        return "Flatten to entity";
    }

    /** defaults to 'Flatten to leaf folder' */
    @Override
    public String getFlattenToLeafLabel() {
        return "Flatten to leaf folder";
    }

    /** defaults to a 'Nothing to display.' message */
    @Override
    public String getLabel() {
        return "<html>Nothing to display.";
    }

    /** defaults to null */
    @Override
    public XBIOPair getXbNode() {
        return null;
    }

    /** defaults to null */
    @Override
    public RuleFormat getOptionalUnit() {
        return null;
    }

    /** defaults to null */
    @Override
    public RuleFormat getOtherUnit() {
        return null;
    }

    /** defaults to no builders */
    @Override
    public AbstractFilter[] getViewBuilders() {
        return new AbstractFilter[0];
    }

    /** defaults to null */
    @Override
    public LayerFormatter getGrid() {
        return null;
    }

    /**
     * Returns a new builder for the given naming strategy on every call; nothing is cached.
     */
    @Override
    public AbstractTreeBuilder createTreeBuilder(NamingStrategy strategy) {
        return new MetaPackageStructureBuilder(strategy);
    }

    /** defaults to {@link #getDefaultAggregator()} */
    @Override
    public Aggregator getPrimaryModel() {
        return getDefaultAggregator();
    }

    /** looks the action up in the controller's decorator */
    @Override
    public BoundActionHandler getAction(String actionRef) {
        // Needs a non-null controller. The result is whatever the decorator finds, which is null
        // when no action matches actionRef.
        BoundActionHandler action = controller.getDecorator().findAction(actionRef);
        if (action != null) {
            return action;
        } else {
            return null;
        }
    }

    /** defaults to null */
    @Override
    public String getTitle() {
        return null;
    }

    /** defaults to doing nothing */
    @Override
    public void setModel(SourceViewRequest request) {
    }

    /** defaults to xLabel + " for " + {@link #getScopeDescription()}
     */
    @Override
    public String labelFor(String xLabel) {
        // For example, with the label "Dependencies" the result is "Dependencies for " followed by
        // the scope description.
        return xLabel + " for " + getScopeDescription();
    }

    /** defaults to xLabel + " " + xNouns + " for " + {@link #getScopeDescription()}
     */
    @Override
    public String describe(String xLabel, String xNouns) {
        return xLabel + " " + xNouns + " for " + getScopeDescription();
    }

    /** defaults to null */
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public Version getBrowserModel() {
        // Reads the version from the application's product info, so it needs a controller.
        return controller.getApplication().getProductInfo().getVersion();
    }

    /** returns the first model provider */
    @Override
    public ModelProvider getSelectionModel() {
        // Takes index 0 of getModelProviders(), so an empty array ends in an
        // ArrayIndexOutOfBoundsException.
        return getModelProviders()[0];
    }

    /** looks for view builder called builderName, throws NoSuchElementException if none exists
     */
    @Override
    public ModelProvider getViewBuilderByName(String builderName) {
        ModelProvider[] vbs = getModelProviders();
        // Linear search ignoring case, where the first match wins. For example, "layers" finds a
        // provider named "Layers".
        for (int i = 0; i < vbs.length; i++)
            if (vbs[i].getName().equalsIgnoreCase(builderName))
                return vbs[i];
        throw new NoSuchElementException("No view builder called " + builderName);
    }

    /** defaults to a test for <CODE>modelprovider.getClass()==this.getSelectionModel().getClass()</CODE> */
    @Override
    public boolean isPrimaryViewBuilder(ModelProvider modelprovider) {
        // Compares exact runtime classes. A different instance of the same class counts as
        // primary, but an instance of a subclass does not.
        if (modelprovider.getClass() == getSelectionModel().getClass())
            return true;
        return false;
    }

    /** defaults to a test for <CODE>modelprovider.getClass()==this.getSelectableProvider().getClass()</CODE> */
    @Override
    public boolean isSelectable(ModelProvider modelprovider) {
        // Uses the same exact-class rule as isPrimaryViewBuilder, but compares against
        // getSelectableProvider().
        if (modelprovider.getClass() == getSelectableProvider().getClass())
            return true;
        return false;
    }


    /** defaults to aggregator default rollup */
    @Override
    public Graph createGraph(HierarchyModel model, boolean useMetrics) {
        // Passes useMetrics straight through to the model's rollup, which is built with the
        // default aggregator.
        return model.getRollup(getDefaultAggregator(), useMetrics);
    }

    /** defaults to false */
    @Override
    public boolean isEnabled() {
        return false;
    }


    /** defaults to null */
    @Override
    public ItemXmlSerializer createDetailPane(HierarchyModel model, ThresholdMetric thresholdMetric) {
        return null;
    }

    /** defaults to 0.65 */
    @Override
    public double getSplitRatio() {
        return 0.65;
    }

    /** defaults to false */
    @Override
    public boolean isLoaded() {
        return false;
    }

    /** defaults to throwing an exception */
    @Override
    public void refresh() {
        // A subclass that supports refresh must override this method.
        throw new UnsupportedOperationException();
    }

    /** defaults to throwing an exception */
    @Override
    public Object invoke(String actionref, HiNode node, String label, boolean checkOnly) {
        // A subclass that supports actions must override this method; checkOnly is not consulted
        // here.
        throw new UnsupportedOperationException();
    }

    /** defaults to false */
    @Override
    public boolean isShowModuleIcon() {
        // Backed by the showModuleIcon field, which loadFrom and beforeSave keep in step with
        // Options.
        return showModuleIcon;
    }

    @Override
    public void setShowModuleIcon(boolean b) {
        this.showModuleIcon = b;
    }

    @Override
    public void beforeSave(Options options) {
        // The key "show.module.icon" must match the one read in loadFrom, or the flag will not
        // survive a save and reload.
        options.setBoolean("show.module.icon", showModuleIcon);
    }

    @Override
    public void loadFrom(Options options) {
        // When the key is absent, the flag is reset to false.
        showModuleIcon = options.getBoolean("show.module.icon", false);
    }

    protected boolean showModuleIcon = false;

    public IconRegistry getViewOptions() {
        // Needs a controller. getIcon uses this registry when it builds each StatusIcon.
        return controller.getApplication().getIconRegistry();
    }

    @Override
    public String getModuleName() {
        return getModuleId();
    }

    @Override
    public final Icon getIcon(HiNode hn) {
        return getIcon(hn, false);
    }

    @Override
    public final Icon getIcon(HiNode hn, boolean tinyProjectIconIsOnly) {
        // The base icon may be null; it is still wrapped and returned, but it is never cached.
        ImageIcon icon = createIcon(hn, tinyProjectIconIsOnly);
        int statusFlags = StatusIcon.computeFlags(hn);
        // A new StatusIcon is built on every call, even when the cache already holds one, because
        // its key is what the lookup uses.
        StatusIcon statusIcon = new StatusIcon(icon, statusFlags, getViewOptions());
        StatusIcon cachedIcon = null;
        try {
            // A failed lookup is only logged and treated as a cache miss, so the freshly built
            // icon is returned.
            cachedIcon = (StatusIcon)iconCache.get(statusIcon.getKey());
        } catch (Exception e) {
            HeadwayLogger.warning("Icon not found for hn: " + hn.toString());
        }
        // On a hit, the previously cached instance replaces the new one, so equal key combinations
        // share one object.
        if (cachedIcon != null) {
            statusIcon = cachedIcon;
        } else {
            // Only icons with a key and a non-null base image enter the cache; all others are
            // returned uncached.
            if (statusIcon != null && statusIcon.getKey() != null
                && icon != null) {
                iconCache.add(statusIcon);
            }
        }
        return statusIcon;
    }

    protected abstract ImageIcon createIcon(HiNode hn, boolean tinyProjectIconIsOnly);

    // 'content' (for module files)
    //

    /** defaults to null */
    @Override
    public String[] getTabNames() {
        return null;
    }

    /** defaults to null */
    @Override
    public JPanel getPanel() {
        return null;
    }


    /** defaults to {"Folder, "add-folder.gif", "Folders"} */
    @Override
    public String[] getColumnNames() {
        // Each entry holds a singular label, an icon file name and a plural label. getFilePath
        // returns the first entry, "Folder" by default.
        return new String[] {"Folder", "add-folder.gif", "Folders"};
    }


    /** defaults to {"Entity, "cell-new.gif", "Entities"} */
    @Override
    public String[] getRowNames() {
        return new String[] {"Entity", "cell-new.gif", "Entities"};
    }


    /** defaults to the "All", "By container" and "By item" rows */
    @Override
    public String[][] getTableData() {
        // Each row holds a label, an icon file name and a description.
        return new String[][] {{"All", "bundle.gif", "Show default hierarchy"},
            {"By container", "folder-slice.gif", "Show container slice"},
            {"By item", "file-slice.gif", "Show item slice"}};
    }

    /** defaults to "items" */
    @Override
    public String getSummary() {
        return "items";
    }

    @Override
    public void addError(Throwable e) {
        // No null or duplicate check is made; every call appends to the list returned by
        // getErrors.
        errors.add(e);
    }

    /** defaults to empty list */
    @Override
    public List<Throwable> getErrors() {
        return errors;
    }

    /** defaults to null */
    @Override
    public List<String[][]> getTables() {
        return null;
    }


    /** defaults to false */
    @Override
    public boolean runExport(
        HierarchyModel model,
        List<LabelledRule> rules,
        String sPathList,
        String sArrow,
        String sSip,
        String sSup,
        String sIFP,
        String sFC,
        String sRollup) {
        return false;
    }

    /** defaults to <tt>getModuleId() + '/' + "module_general.gif"</tt> */
    @Override
    public String getFileName() {
        // For example, a module id of "java" gives "java/module_general.gif".
        return getModuleId() + '/' + "module_general.gif";
    }

    /** defaults to <tt>getColumnNames()[0]</tt> */
    @Override
    public String getFilePath() {
        // Follows any override of getColumnNames; with the defaults it returns "Folder".
        return getColumnNames()[0];
    }

    /** defaults to null */
    @Override
    public File chooseFile(List<File> classPathList, List<File> filePathList) {
        return null;
    }
}
