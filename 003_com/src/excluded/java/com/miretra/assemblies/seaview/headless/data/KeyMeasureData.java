/*
 * Holds one run's key-measure results as a JAXB-mapped XML document (root element
 * "KeyMeasureData"). It combines three kinds of data: scalar totals stored as attributes, lists of
 * nodes and edges stored as wrapped child elements, and a map of node ids to mappings. The
 * constructor refuses to build an instance in "lean" mode and otherwise zeroes every total through
 * initialiseTotals. Several list setters sort the list they receive in place and then overwrite
 * the matching total with the list's size, so setting a list after setting its count replaces that
 * count. The add methods create their lists on first use and do not sort, so callers call the
 * matching sort method before the data is read in order.
 */
package com.miretra.assemblies.seaview.headless.data;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;
import com.brivimex.api.data.SimpleDiagramData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains data for key measures.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "KeyMeasureData")
public class KeyMeasureData {
  /**
   * Reads the global mode from Constants on every construction. An exact, case-sensitive "lean"
   * logs a debug line and then throws a RuntimeException, so no instance exists in that mode. JAXB
   * also creates instances through this no-argument constructor, so unmarshalling fails in that
   * mode too.
   */
  public KeyMeasureData() {
    //Cannot create any of these objects in LEAN mode.
    if (Constants.getMode().equals("lean")) {
      HeadwayLogger.debug("new KeyMeasureData object created ...");
      throw new RuntimeException("KeyMeasureData not allowed in LEAN mode");
    }
    // Runs before JAXB or any caller fills the fields, so attributes missing from an unmarshalled
    // document read as 0 or 0.0 instead of null.
    initialiseTotals();
  }

  /**
   * Sets every scalar total to zero: Integer counts to 0, the two coverages to 0.0 and the two
   * percentages to 0.0f. It does not touch the lists, the map or comparedTo, so calling it on a
   * filled instance leaves the lists and their sizes out of step with the counts. The zero values
   * keep getModuleViolations from unboxing a null.
   */
  public void initialiseTotals() {
    setSpecViolationDependencies(0);
    setSpecViolationContainers(0);
    setSpecItemViolations(0);
    setSpecDependencyViolatingItems(0);
    setBiggestUnspecifiedNumber(0);
    setSpecCoverage(0.0);
    setFeedbackDependencies(0);
    setTotalProblemDependencies(0);
    setTangledDesign(0);
    setTanglePercentage(0.0f);
    setBiggestClassTangle(0);
    setFatPackage(0);
    setFatClass(0);
    setFatMethod(0);
    setFatPercentage(0.0f);
    setNumDiagrams(0);
    setNumDiagramViolationContainers(0);
    setNumUnassociatedItems(0);
    setNumDiagramDependencyViolatingItems(0);
    setNumDiagramDependencyViolations(0);
    setModuleAPIViolations(0);
    setModuleRequiresViolations(0);
    setDeprecationViolations(0);
    setModuleViolatingItems(0);
    setModuleCoverage(0.0);
  }

  /**
   * Static constant with the value 2, annotated as the "formatVersion" attribute. It is the same
   * for every instance and cannot be changed at run time.
   */
  @XmlAttribute(name = "formatVersion")
  public static final Integer FORMAT_VERSION = 2;

  /**
   * This and the following Integer, Double and Float attributes are boxed so they can be null.
   * initialiseTotals gives each one a zero default, and the list setters further down overwrite
   * some of them with list sizes.
   */
  @XmlAttribute(name = "specViolationDependencies")
  protected Integer specViolationDependencies;

  @XmlAttribute(name = "specViolationContainers")
  protected Integer specViolationContainers;

  @XmlAttribute(name = "specItemViolations")
  protected Integer specItemViolations;

  @XmlAttribute(name = "specDependencyViolatingItems")
  protected Integer specDependencyViolatingItems;

  @XmlAttribute(name = "biggestUnspecifiedNumber")
  protected Integer biggestUnspecifiedNumber;

  @XmlAttribute(name = "specCoverage")
  protected Double specCoverage;

  @XmlAttribute(name = "feedbackDependencies")
  protected Integer feedbackDependencies;

  @XmlAttribute(name = "totalProblemDependencies")
  protected Integer totalProblemDependencies;

  @XmlAttribute(name = "tangledDesign")
  protected Integer tangledDesign;

  @XmlAttribute(name = "tanglePercentage")
  protected Float tanglePercentage;

  @XmlAttribute(name = "biggestClassTangle")
  protected Integer biggestClassTangle;

  @XmlAttribute(name = "fatPackage")
  protected Integer fatPackage;

  @XmlAttribute(name = "fatClass")
  protected Integer fatClass;

  @XmlAttribute(name = "fatMethod")
  protected Integer fatMethod;

  @XmlAttribute(name = "fatPercentage")
  protected Float fatPercentage;

  @XmlAttribute(name = "numDiagrams")
  protected Integer numDiagrams;

  @XmlAttribute(name = "numDiagramDependencyViolations")
  protected Integer numDiagramDependencyViolations;

  @XmlAttribute(name = "numDiagramDependencyViolatingItems")
  protected Integer numDiagramDependencyViolatingItems;

  @XmlAttribute(name = "numUnassociatedItems")
  protected Integer numUnassociatedItems;

  @XmlAttribute(name = "numDiagramViolationContainers")
  protected Integer numDiagramViolationContainers;

  @XmlAttribute(name = "comparedTo")
  protected String comparedTo;

  /**
   * Starts as an empty list rather than null, so moduleMeasuresEnabled works on a new instance
   * without a prior setter call.
   */
  @XmlElementWrapper(name = "enabled-optional-measures")
  @XmlElement(name = "measure")
  protected List<String> enabledOptionalMeasures = new ArrayList<>();

  /**
   * Null until addChange or setChanges runs, so getChanges can return null.
   */
  @XmlElementWrapper(name="changes")
  @XmlElement(name="change")
  protected List<KeyMeasureDataChange> changes;

  @XmlElementWrapper(name="numberStatistics")
  @XmlElement(name="number")
  protected List<KeyMeasureDataNumberStatistics> numberStatistics;

  @XmlElementWrapper(name="listStatistics")
  @XmlElement(name="list")
  protected List<KeyMeasureDataListStatistics> listStatistics;

  @XmlElementWrapper(name="specOverlays")
  @XmlElement(name="overlay")
  protected List<SimpleDiagramData> specOverlays;

  @XmlElementWrapper(name="archOverlays")
  @XmlElement(name="overlay")
  protected List<SimpleDiagramData> archOverlays;


  @XmlAttribute(name = "moduleAPIViolations")
  protected Integer moduleAPIViolations;

  @XmlAttribute(name = "moduleRequiresViolations")
  protected Integer moduleRequiresViolations;

  @XmlAttribute(name = "deprecationViolations")
  protected Integer deprecationViolations;

  @XmlAttribute(name = "moduleViolatingItems")
  protected Integer moduleViolatingItems;

  @XmlAttribute(name = "moduleCoverage")
  protected Double moduleCoverage;

  public List<String> getEnabledOptionalMeasures() {
    return enabledOptionalMeasures;
  }

  public void setEnabledOptionalMeasures(List<String> enabledOptionalMeasures) {
    this.enabledOptionalMeasures = enabledOptionalMeasures;
  }

  /**
   * Replaces the whole list rather than appending to it. StringTokenizer skips empty tokens, so
   * "A;;B;" gives ["A", "B"]. A null or empty string gives an empty list, not null.
   */
  public void setEnabledOptionalMeasures(String s) {
    List<String> l = new ArrayList<>();
    if (s != null) {
      StringTokenizer st = new StringTokenizer(s, ";");
      while (st.hasMoreTokens()) {
        l.add(st.nextToken());
      }
    }

    enabledOptionalMeasures = l;
  }

  /**
   * True if any of the three exact, case-sensitive names is in the enabled list. For example,
   * ["Deprecation violation"] gives true and ["module api violation"] gives false. The list must
   * not be null, so passing null to the list setter makes this throw.
   */
  public boolean moduleMeasuresEnabled() {
    return getEnabledOptionalMeasures().contains("Module API violation") ||
      getEnabledOptionalMeasures().contains("Module requires violation") ||
      getEnabledOptionalMeasures().contains("Deprecation violation");
  }

  public List<KeyMeasureDataChange> getChanges() {
    return changes;
  }

  /**
   * Appends an unsorted change whose key argument becomes the change's failKey. Call sortChanges
   * afterwards to order the changes by measure name and then by difference.
   */
  public void addChange(String measure, String key, String message, Double difference) {
    if (changes == null) {
      changes = new ArrayList<KeyMeasureDataChange>();
    }

    changes.add(new KeyMeasureDataChange(measure, key, message, difference));
  }

  /**
   * Sorts the given list in place, so the caller's list is reordered too. A null list is stored as
   * null and left unsorted.
   */
  public void setChanges(List<KeyMeasureDataChange> change) {
    this.changes = change;
    sortChanges();
  }

  public void sortChanges() {
    if (changes != null) {
      Collections.sort(changes);
    }
  }

  public List<KeyMeasureDataNumberStatistics> getNumberStatistics() {
    return numberStatistics;
  }

  public void setNumberStatistics(List<KeyMeasureDataNumberStatistics> numberStatistics) {
    this.numberStatistics = numberStatistics;
  }

  /**
   * Creates the list even when the argument is null, so afterwards getNumberStatistics returns at
   * least an empty list. Null statistics are never stored.
   */
  public void addNumberStatistic(KeyMeasureDataNumberStatistics t) {
    if (numberStatistics == null) {
      numberStatistics = new ArrayList<KeyMeasureDataNumberStatistics>();
    }
    if (t != null) {
      numberStatistics.add(t);
    }
  }

  public List<KeyMeasureDataListStatistics> getListStatistics() {
    return listStatistics;
  }

  public void setListStatistics(List<KeyMeasureDataListStatistics> listStatistics) {
    this.listStatistics = listStatistics;
  }

  /**
   * Creates the list on first use and appends the argument as given, without sorting.
   */
  public void addListStatistic(KeyMeasureDataListStatistics t) {
    if (listStatistics == null) {
      listStatistics = new ArrayList<KeyMeasureDataListStatistics>();
    }
    listStatistics.add(t);
  }

  public List<SimpleDiagramData> getSpecOverlays() {
    return specOverlays;
  }

  public void setSpecOverlays(List<SimpleDiagramData> specOverlays) {
    this.specOverlays = specOverlays;
  }

  public List<SimpleDiagramData> getArchOverlays() {
    return archOverlays;
  }

  public void setArchOverlays(List<SimpleDiagramData> archOverlays) {
    this.archOverlays = archOverlays;
  }

  @XmlElementWrapper(name = "tangledDesign")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> tangles;

  public List<KeyMeasureDataNode> getTangles() {
    return tangles;
  }

  /**
   * Stores the list by reference, sorts it in place by the node's natural order, and sets
   * tangledDesign to its size. For example, three nodes give tangledDesign 3, and null gives 0.
   */
  public void setTangles(List<KeyMeasureDataNode> tangles) {
    this.tangles = tangles;
    if (tangles != null) {
      Collections.sort(tangles);
    }
    setTangledDesign(tangles == null ? 0 : tangles.size());
  }

  @XmlElementWrapper(name = "fatPackage")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> fatPackageList;

  public List<KeyMeasureDataNode> getFatPackageList() {
    return fatPackageList;
  }

  /**
   * Same pattern as setTangles: sorts the list in place and sets fatPackage to its size, or to 0
   * when the list is null.
   */
  public void setFatPackageList(List<KeyMeasureDataNode> fatPackage) {
    this.fatPackageList = fatPackage;
    if (fatPackageList != null) {
      Collections.sort(fatPackageList);
    }
    setFatPackage(fatPackageList == null ? 0 : fatPackageList.size());
  }

  @XmlElementWrapper(name = "fatClass")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> fatClassList;

  public List<KeyMeasureDataNode> getFatClassList() {
    return fatClassList;
  }

  /**
   * Sorts the list in place and sets fatClass to its size, or to 0 when the list is null.
   */
  public void setFatClassList(List<KeyMeasureDataNode> fatClass) {
    this.fatClassList = fatClass;
    if (fatClassList != null) {
      Collections.sort(fatClassList);
    }
    setFatClass(fatClassList == null ? 0 : fatClassList.size());
  }

  @XmlElementWrapper(name = "fatMethod")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> fatMethodList;

  public List<KeyMeasureDataNode> getFatMethodList() {
    return fatMethodList;
  }

  /**
   * Sorts the list in place and sets fatMethod to its size, or to 0 when the list is null. The
   * parameter name differs from the field it fills.
   */
  public void setFatMethodList(List<KeyMeasureDataNode> fatPackage) {
    this.fatMethodList = fatPackage;
    if (fatMethodList != null) {
      Collections.sort(fatMethodList);
    }
    setFatMethod(fatMethodList == null ? 0 : fatMethodList.size());
  }

  @XmlElementWrapper(name = "specViolationContainers")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> specViolationContainersList;

  public List<KeyMeasureDataNode> getSpecViolationContainersList() {
    return specViolationContainersList;
  }

  /**
   * Sorts the list in place and sets specViolationContainers to its size, or to 0 when the list is
   * null.
   */
  public void setSpecViolationContainersList(List<KeyMeasureDataNode> specViolationContainers) {
    this.specViolationContainersList = specViolationContainers;
    if (specViolationContainersList != null) {
      Collections.sort(specViolationContainersList);
    }
    setSpecViolationContainers(specViolationContainersList == null ? 0 : specViolationContainersList.size());
  }

  @XmlElementWrapper(name = "specViolationDependencies")
  @XmlElement(name = "edge")
  protected List<KeyMeasureDataEdge> specViolationDependencyList = null;

  public List<KeyMeasureDataEdge> getSpecViolationDependencyList() {
    return specViolationDependencyList;
  }

  /**
   * Sorts by from id and then by to id. The specViolationDependencies count is not changed here.
   */
  public void setSpecViolationDependencyList(List<KeyMeasureDataEdge> specViolationDependencies) {
    this.specViolationDependencyList = specViolationDependencies;
    sortSpecViolationDependencies();
  }

  /**
   * Ignores a new edge whose from and to ids match an edge already in the list, so the first
   * weight, newness and overlay stored for a pair win. For example, adding (5, 7, weight 2) after
   * (5, 7, weight 1) leaves one edge with weight 1.
   */
  public void addSpecViolationDependency(Long from, Long to, int weight, boolean isNew, String overlay) {
    if (specViolationDependencyList == null) {
      specViolationDependencyList = new ArrayList<KeyMeasureDataEdge>();
    }
    KeyMeasureDataEdge kdme = new KeyMeasureDataEdge(from, to, weight, isNew, overlay);

    // Linear scan, so n additions cost O(n²) comparisons. The Long ids are compared with equals,
    // which compares values, and a null id in a stored edge throws.
    for (KeyMeasureDataEdge edge : specViolationDependencyList) {
      if (edge.from.equals(kdme.from) && edge.to.equals(kdme.to)) {
        return;
      }
    }

    specViolationDependencyList.add(kdme);
  }

  public void sortSpecViolationDependencies() {
    if (specViolationDependencyList != null) {
      Collections.sort(specViolationDependencyList);
    }
  }


  @XmlElementWrapper(name = "specItemViolations")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> specItemViolationsList;

  public List<KeyMeasureDataNode> getSpecItemViolationsList() {
    return specItemViolationsList;
  }

  /**
   * Sorts the list in place but leaves specItemViolations unchanged, so the count must be set
   * separately.
   */
  public void setSpecItemViolationsList(List<KeyMeasureDataNode> specItemViolations) {
    this.specItemViolationsList = specItemViolations;
    if (specItemViolationsList != null) {
      Collections.sort(specItemViolationsList);
    }
  }

  @XmlElementWrapper(name = "feedbackDependencies")
  @XmlElement(name = "edge")
  protected List<KeyMeasureDataEdge> feedbackDependencyList = null;

  public List<KeyMeasureDataEdge> getFeedbackDependencyList() {
    return feedbackDependencyList;
  }

  public void setFeedbackDependencyList(List<KeyMeasureDataEdge> edges) {
    this.feedbackDependencyList = edges;
    sortFeedbackDependencyList();
  }

  /**
   * Unlike addSpecViolationDependency, this appends every edge, including repeated pairs. The
   * overlay is always null, and the list stays unsorted until sortFeedbackDependencyList is
   * called.
   */
  public void addFeedbackDependencyList(Long from, Long to, int weight, boolean isNew) {
    if (feedbackDependencyList == null) {
      feedbackDependencyList = new ArrayList<KeyMeasureDataEdge>();
    }

    feedbackDependencyList.add(new KeyMeasureDataEdge(from, to, weight, isNew, null));
  }

  public void sortFeedbackDependencyList() {
    if (feedbackDependencyList != null) {
      Collections.sort(feedbackDependencyList);
    }
  }

  @XmlElementWrapper(name = "biggestClassTangle")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> biggestClassTangleList;

  public List<KeyMeasureDataNode> getBiggestClassTangleList() {
    return biggestClassTangleList;
  }

  /**
   * Sorts in place and leaves the biggestClassTangle count unchanged.
   */
  public void setBiggestClassTangleList(List<KeyMeasureDataNode> tangle) {
    this.biggestClassTangleList = tangle;
    if (biggestClassTangleList != null) {
      Collections.sort(biggestClassTangleList);
    }
  }

  @XmlElementWrapper(name = "archViolationContainers")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> archViolationContainers;

  public List<KeyMeasureDataNode> getArchViolationContainers() {
    return archViolationContainers;
  }

  /**
   * The size goes into numDiagramViolationContainers, not into a field named after this list. Null
   * gives 0.
   */
  public void setArchViolationContainers(List<KeyMeasureDataNode> archViolationContainers) {
    this.archViolationContainers = archViolationContainers;
    if (archViolationContainers != null) {
      Collections.sort(archViolationContainers);
    }
    setNumDiagramViolationContainers(archViolationContainers == null ? 0 : archViolationContainers.size());
  }

  @XmlElementWrapper(name = "archViolations")
  @XmlElement(name = "edge")
  protected List<KeyMeasureDataEdge> archViolations = null;

  public List<KeyMeasureDataEdge> getArchViolations() {
    return archViolations;
  }

  /**
   * Stores the list without sorting it. Call sortArchViolations to order it by from id and then by
   * to id.
   */
  public void setArchViolations(List<KeyMeasureDataEdge> edges) {
    this.archViolations = edges;
  }

  /**
   * Appends every edge, repeated pairs included, and does not sort.
   */
  public void addArchViolation(Long from, Long to, int weight, boolean isNew, String overlay) {
    if (archViolations == null) {
      archViolations = new ArrayList<KeyMeasureDataEdge>();
    }

    KeyMeasureDataEdge edge = new KeyMeasureDataEdge(from, to, weight, isNew, overlay);
    archViolations.add(edge);
  }

  /**
   * Sorting only reorders the list, so the two logged sizes are equal.
   */
  public void sortArchViolations() {
    if (archViolations != null) {
      HeadwayLogger.debug("archViolations before sort=" + archViolations.size());
      Collections.sort(archViolations);
      HeadwayLogger.debug("archViolations after sort=" + archViolations.size());
    }
  }

  @XmlElementWrapper(name = "unassociatedItems")
  @XmlElement(name = "node")
  protected List<KeyMeasureDataNode> unassociatedItems = null;

  public List<KeyMeasureDataNode> getUnassociatedItems() {
    return unassociatedItems;
  }

  /**
   * Stores the list without sorting it and leaves numUnassociatedItems unchanged. Call
   * sortUnassociatedItems to sort it.
   */
  public void setUnassociatedItems(List<KeyMeasureDataNode> uList) {
    unassociatedItems = uList;
  }

  public void sortUnassociatedItems() {
    if (unassociatedItems != null) {
      Collections.sort(unassociatedItems);
    }
  }

  @XmlElementWrapper(name = "moduleViolations")
  @XmlElement(name = "edge")
  protected List<KeyMeasureDataEdge> moduleViolationList = null;

  /**
   * Unlike the other list getters, this creates and stores an empty list when the field is null,
   * so it never returns null.
   */
  public List<KeyMeasureDataEdge> getModuleViolationList() {
    if (moduleViolationList == null) {
      moduleViolationList = new ArrayList<KeyMeasureDataEdge>();
    }
    return moduleViolationList;
  }

  /**
   * A null list is stored as null and left unsorted. The next call to the getter then replaces it
   * with an empty list.
   */
  public void setModuleViolationList(List<KeyMeasureDataEdge> edges) {
    this.moduleViolationList = edges;
    sortModuleViolationList();
  }

  /**
   * The type is set after construction because the edge constructor takes no type. The list is not
   * deduplicated and not sorted.
   */
  public void addModuleViolationList(Long from, Long to, String type, int weight, boolean isNew) {
    if (moduleViolationList == null) {
      moduleViolationList = new ArrayList<KeyMeasureDataEdge>();
    }

    // Only a weight of exactly 0 is raised to 1. For example, 0 becomes 1 and 4 stays 4.
    KeyMeasureDataEdge kmde = new KeyMeasureDataEdge(from, to, weight == 0 ? 1 : weight, isNew, null);
    kmde.setType(type);
    moduleViolationList.add(kmde);
  }

  public void sortModuleViolationList() {
    if (moduleViolationList != null) {
      Collections.sort(moduleViolationList);
    }
  }

  /**
   * Keyed by node id, the same Long values that edges use for from and to. It starts as an empty
   * HashMap, so lookups work before any setter is called.
   */
  @XmlElement(name = "nodeMap")
  protected Map<Long, KeyMeasureDataMapping> nodeMappings = new HashMap<Long, KeyMeasureDataMapping>();

  public Map<Long, KeyMeasureDataMapping> getNodeMappings() {
    return nodeMappings;
  }

  public void setNodeMappings(Map<Long, KeyMeasureDataMapping> nodeMappings) {
    this.nodeMappings = nodeMappings;
  }

  public String getComparedTo() {
    return comparedTo;
  }

  public void setComparedTo(String comparedTo) {
    this.comparedTo = comparedTo;
  }

  public Integer getNumDiagramViolationContainers() {
    return numDiagramViolationContainers;
  }

  public void setNumDiagramViolationContainers(Integer values) {
    numDiagramViolationContainers = values;
  }

  public Integer getNumDiagramDependencyViolations() {
    return numDiagramDependencyViolations;
  }

  public void setNumDiagramDependencyViolations(Integer values) {
    numDiagramDependencyViolations = values;
  }

  public Integer getNumUnassociatedItems() {
    return numUnassociatedItems;
  }

  public void setNumUnassociatedItems(Integer values) {
    this.numUnassociatedItems = values;
  }

  public Integer getSpecViolationContainers() {
    return specViolationContainers;
  }

  public void setSpecViolationContainers(Integer specViolationContainers) {
    this.specViolationContainers = specViolationContainers;
  }

  public Integer getSpecDependencyViolatingItems() {
    return specDependencyViolatingItems;
  }

  public void setSpecDependencyViolatingItems(Integer specDependencyViolatingItems) {
    this.specDependencyViolatingItems = specDependencyViolatingItems;
  }

  public Integer getNumDiagramDependencyViolatingItems() {
    return numDiagramDependencyViolatingItems;
  }

  public void setNumDiagramDependencyViolatingItems(Integer numDiagramDependencyViolatingItems) {
    this.numDiagramDependencyViolatingItems = numDiagramDependencyViolatingItems;
  }

  public Integer getBiggestUnspecifiedNumber() {
    return biggestUnspecifiedNumber;
  }

  public void setBiggestUnspecifiedNumber(Integer biggestUnspecifiedNumber) {
    this.biggestUnspecifiedNumber = biggestUnspecifiedNumber;
  }

  public Float getFatPercentage() {
    return fatPercentage;
  }

  public void setFatPercentage(Float fatPercentage) {
    this.fatPercentage = fatPercentage;
  }

  public Float getTanglePercentage() {
    return tanglePercentage;
  }

  public void setTanglePercentage(Float tanglePercentage) {
    this.tanglePercentage = tanglePercentage;
  }

  /**
   * Computed on each call and never stored. It unboxes all three counts, so it needs all three to
   * be non-null. After the constructor they are 0, and with 2, 1 and 0 the result is 3. If any of
   * them was set to null, this throws a NullPointerException.
   */
  public Integer getModuleViolations() {
    return getModuleAPIViolations() + getModuleRequiresViolations() + getDeprecationViolations();
  }

  public Integer getModuleAPIViolations() {
    return moduleAPIViolations;
  }

  public void setModuleAPIViolations(Integer moduleAPIViolations) {
    this.moduleAPIViolations = moduleAPIViolations;
  }

  public Integer getDeprecationViolations() {
    return deprecationViolations;
  }

  public void setDeprecationViolations(Integer deprecationViolations) {
    this.deprecationViolations = deprecationViolations;
  }

  public Integer getModuleRequiresViolations() {
    return moduleRequiresViolations;
  }

  public void setModuleRequiresViolations(Integer moduleRequiresViolations) {
    this.moduleRequiresViolations = moduleRequiresViolations;
  }

  public Integer getModuleViolatingItems() {
    return moduleViolatingItems;
  }

  public void setModuleViolatingItems(Integer moduleViolatingItems) {
    this.moduleViolatingItems = moduleViolatingItems;
  }

  public Double getModuleCoverage() {
    return moduleCoverage;
  }

  public void setModuleCoverage(Double moduleCoverage) {
    this.moduleCoverage = moduleCoverage;
  }

  public Integer getBiggestClassTangle() {
    return biggestClassTangle;
  }

  public void setBiggestClassTangle(Integer biggestClassTangle) {
    this.biggestClassTangle = biggestClassTangle;
  }

  public Integer getFeedbackDependencies() {
    return feedbackDependencies;
  }

  public void setFeedbackDependencies(Integer feedbackDependencies) {
    this.feedbackDependencies = feedbackDependencies;
  }

  public Integer getSpecViolationDependencies() {
    return specViolationDependencies;
  }

  public void setSpecViolationDependencies(Integer specViolationDependencies) {
    this.specViolationDependencies = specViolationDependencies;
  }

  public Integer getTangledDesign() {
    return tangledDesign;
  }

  public void setTangledDesign(Integer tangledDesign) {
    this.tangledDesign = tangledDesign;
  }

  public Integer getSpecItemViolations() {
    return specItemViolations;
  }

  public void setSpecItemViolations(Integer specItemViolations) {
    this.specItemViolations = specItemViolations;
  }

  public Double getSpecCoverage() {
    return specCoverage;
  }

  public void setSpecCoverage(Double specCoverage) {
    this.specCoverage = specCoverage;
  }

  public Integer getFatPackage() {
    return fatPackage;
  }

  public void setFatPackage(Integer fatPackage) {
    this.fatPackage = fatPackage;
  }

  public Integer getFatClass() {
    return fatClass;
  }

  public void setFatClass(Integer fatClass) {
    this.fatClass = fatClass;
  }

  public Integer getFatMethod() {
    return fatMethod;
  }

  public void setFatMethod(Integer fatMethod) {
    this.fatMethod = fatMethod;
  }

  public Integer getNumDiagrams() {
    return numDiagrams;
  }

  public void setNumDiagrams(Integer numDiagrams) {
    this.numDiagrams = numDiagrams;
  }

  public Integer getTotalProblemDependencies() {
    return totalProblemDependencies;
  }

  public void setTotalProblemDependencies(Integer totalProblemDependencies) {
    this.totalProblemDependencies = totalProblemDependencies;
  }

}
