package com.miretra.seaview;

import com.miretra.foundation.hiView.HiViewSettings;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.restructuring.ActionSet;
import com.miretra.foundation.xb.ModelBuilder;
import com.miretra.util.NamedStringList;
import com.miretra.util.hstring.RuleEntry;

import java.io.File;
import java.util.List;

import org.jdom2.Element;

public interface ModelSettings extends HiViewSettings {

    /**
     * Returns the version number in use
     */
    public int getXMLVersion();

    /**
     * Adds the physical layering description to the given root element.
     */
    public void toPhysicalLayeringElement(Element root);

    /**
     * The flag forces the restructuring element to be produced even when it would otherwise be
     * left out.
     */
    public Element toRestructuringsElement(boolean alwaysIncludeRestrMod);

    /**
     * Produces a document string describing the snapshot
     */
    public String toSnapshotDocumentString();

    /**
     * Produces element describing project for snapshots
     */
    public Element toSnapshotElement(File file, boolean forWeb, boolean unprocessed);

    /**
     * Produces element describing project
     */
    public Element toProjectElement(File file, boolean legacyForm);

    public ModelBuilder getBuilder();

    /**
     * The location of this settings object.
     */
    public File getLocation();

    /**
     * The stuff to be excluded.
     */
    public List<RuleEntry> getExcludes();

    /**
     * Sets the excludes rule defs.
     */
    public void setExcludes(List excludes);

    public void includeRuleDefInXS(RuleEntry rd);

    public void excludeRuleDefFromXS(RuleEntry rd);

    public boolean isShowAsModule();

    public void setShowAsModule(boolean showAsModule);

    @Override
    public List<RuleEntry> getTransformations();

    public void setTransformations(List<RuleEntry> transformations);

    /**
     * Use this layer system when configuring layer-based stuff.
     */
    public void setLayeringSystem(LayeringSystem layersystem);

    public LayeringSystem getLayeringSystem();

    /**
     * Similar to setLayeringSystem, for the physical layering system.
     *
     * @param layersystem
     */
    public void setPhysicalLayeringSystem(LayeringSystem layersystem);

    /**
     * The flag is passed as true by FileClientHelper when a spec file is given.
     */
    public void setPhysicalLayeringSystemFile(String ls, boolean e);

    public LayeringSystem getPhysicalLayeringSystem();

    public String getPhysicalLayeringSystemFile();

    public void setRestructureSystem(ActionSet ds);

    /**
     * Same pattern as setPhysicalLayeringSystemFile, here for the actions file.
     */
    public void setRestructuringSystemFile(String ra, boolean e);

    public ActionSet getRestructureSystem();

    public String getRestructuringSystemFile();

    /**
     * @param dp the DepotProxy with which to associate the project
     * <code>dp == null</code> means the project is a standalone file
     */
    public void setAssociate(DepotProxy dp);

    /**
     * @return the DepotProxy with which the project is associated or <code>null</code>
     * if the project is a standalone file
     */
    public DepotProxy getAssociate();

    public String[] getFilesToArchive();

    public boolean resolveNameClashes();

    public int getActionSetMod();

    /**
     * Returns a String rather than a boolean.
     */
    public String isEmptyProject();

    public void setStringOption(String key, String value);

    @Override
    public String getStringOption(String key);

    /**
     * Creates a List of {@link NamedStringList} instances.
     */
    public List<NamedStringList> newNamedStringList();

}
