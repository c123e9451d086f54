package com.miretra.seaview;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.util.pattern.RuleEntry;

import java.io.File;
import java.util.List;

import org.jdom2.Element;

/**
 * Stores settings for seaview projects.
 */
public interface ModelSettings extends com.miretra.foundation.hinode.ModelSettings {

  /**
   * The XML version of these settings.
   */
  public int getXMLVersion();

  /**
   * Writes the physical layering settings into the given element
   */
  public void toPhysicalLayeringElement(Element toFillIn);

  /**
   * Returns a restructuring XML element ready for writing
   */
  public Element toRestructuringsElement(boolean isDefaultProject);

  /**
   * Returns an XML element for writing a snapshot
   */
  public Element toSnapshotElement(File topLevel, boolean zipped, boolean noimages);

  /**
   * Returns an XML element for writing a project
   */
  public Element toProjectElement(File topLevel, boolean newformat);

  /**
   * The builder used in building
   */
  public XBBuilder getBuilder();

  /**
   * @return the location of the physical model. Used for relative links
   */
  public File getLocation();

  /**
   * Returns the excludes.
   */
  public List<RuleEntry> getExcludes();

  /**
   * Takes a raw List while getExcludes() returns List<RuleEntry>, so only RuleEntry values belong
   * in it.
   */
  public void setExcludes(List excludes);

  /**
   * The rule defs excluded from the XS, which includeRuleDefInXS and excludeRuleDefFromXS change.
   */
  public List<RuleEntry> getExcludesFromXS();

  public void includeRuleDefInXS(RuleEntry rule);

  public void excludeRuleDefFromXS(RuleEntry rule);

  public boolean isShowAsModule();

  public void setShowAsModule(boolean modulesAreTransformed);

  public List<RuleEntry> getTransformations();

  public void setTransformations(List<RuleEntry> transforms);

  public LanguagePack getLanguagePack();

  public void setLayeringSystem(LayeringModel ls);

  public LayeringModel getLayeringSystem();

  public void setPhysicalLayeringSystem(LayeringModel physicalLayeringSystem);

  public LayeringModel getPhysicalLayeringSystem();

  public String getPhysicalLayeringSystemFile();

  public void setRestructureSystem(RestructureSetList ps);

  public RestructureSetList getRestructureSystem();

  public String getRestructuringSystemFile();

  /**
   * DepotProxy equality compares option strings, so associates with the same repository URL, depot
   * name and lite flag are equal even when their snapshot labels differ.
   */
  public DepotProxy getAssociate();

  public void setAssociate(DepotProxy d);

  public String[] getFilesToArchive();

  public boolean resolveNameClashes();

  public int getActionSetMod();

  public void setActionSetMod(int actionSetMod);

  public boolean getPublishArchitectureArtifacts();

  public boolean isEmptyProject();

}
