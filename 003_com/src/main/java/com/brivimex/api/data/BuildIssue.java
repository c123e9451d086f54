package com.brivimex.api.data;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.hiView.json.Dependency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue found by a build check. Gson reads and writes it through the SerializedName keys, so
 * renaming a key changes the wire format.
 */
public class BuildIssue implements Serializable, Comparable<BuildIssue> {

    public BuildIssue(       long id,
                             int size,
                             String name,
                             String displayname,
                             String realname,
                             String type,
                             boolean isModule,
                             boolean isModuleInterface,
                             String issuetype,
                             String issuesource) {
        this.id   = id;
        this.size = size;
        this.name = name;
        this.displayname = displayname;
        this.realname = realname;
        this.type = type;
        this.isModule = isModule;
        this.isModuleInterface = isModuleInterface;
        this.issuetype = issuetype;
        this.issuesource = issuesource;
    }

    /**
     * Only a subset of the fields appears here: threshold, hierarchy, description, diagram name,
     * target id and dependencies are left out.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("id="+getId()).append(";" );
        buf.append("measure="+getMeasure()).append(";" );
        buf.append("measureDelta="+getMeasureDelta()).append(";" );
        buf.append("newness="+getNewness()).append(";" );
        buf.append("size="+getSize()).append(";" );
        buf.append("name="+getName()).append(";" );
        buf.append("displayname="+getDisplayname()).append(";" );
        buf.append("realname="+getRealName()).append(";" );
        buf.append("type="+getType()).append(";" );
        buf.append("isModule="+isModule).append(";" );
        buf.append("isModuleInterface="+isModuleInterface).append(";" );
        buf.append("issuetype="+getIssueType()).append(";" );
        return buf.toString();
    }

    /**
     * @return the displayname (class name after classname)
     */
    public String getDisplayname() {
        return displayname;
    }

    /**
     * @param displayname the displayname (class name after classname) to use
     */
    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the targetid
     */
    public long getTargetId() {
        return targetid;
    }

    /**
     * @param id the target id to set
     */
    public void setTargetId(long id) {
        this.targetid = id;
    }


    /**
     * @return Fan in+out
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @return the threshold
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * @param threshold the threshold to set
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }


    /**
     * @return the measure
     */
    public int getMeasure() {
        return measure;
    }

    /**
     * @param measure the measure to set
     */
    public void setMeasure(int measure) {
        this.measure = measure;
    }

    /**
     * @return the measureDelta
     */
    public Integer getMeasureDelta() {
        return measureDelta;
    }

    /**
     * @param measureDelta the measureDelta to set
     */
    public void setMeasureDelta(Integer measureDelta) {
        this.measureDelta = measureDelta;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the realname
     */
    public String getRealName() {
        return realname;
    }

    /**
     * @param realname the realname to set
     */
    public void setRealName(String realname) {
        this.realname = realname;
    }


    /**
     * @param type the type of the target element: PKG, CLASS, etc
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the type of the referenced element: PKG, CLASS, etc
     */
    public String getType() {
        return type;
    }

    /**
     * @param issuetype the issue type
     */
    public void setIssueType(String issuetype) {
        this.issuetype = issuetype;
    }

    /**
     * @return the issue type
     */
    public String getIssueType() {
        return issuetype;
    }

    /**
     * @param issuesource the issue source
     */
    public void setIssueSource(String issuesource) {
        this.issuesource = issuesource;
    }

    /**
     * @return the issue source
     */
    public String getIssueSource() {
        return issuesource;
    }

    /**
     * @param newness the value indicating new/deleted/changed
     */
    public void setNewness(int newness) {
        this.newness = newness;
    }

    /**
     * @return the value indicating new/deleted/changed
     */
    public int getNewness() {
        return newness;
    }

    /**
     * Assign the hierarchy string that shows the whole hierarchy from the object to the class. Such as Sub1.Sub2.Class1
     * @param hierarchy the hierarchy string
     */
    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    /**
     * @return the hierarchy string that shows the whole hierarchy from the object to the class. Such as Sub1.Sub2.Class1
     */
    public String getHierarchy() {
        return hierarchy;
    }


    /**
     * Always replaces any existing list with a new one. A null dependency leaves an empty list, so
     * hasDependencies returns false afterwards.
     */
    public void setSingleDependency(Dependency d) {
        dependencies = new ArrayList<Dependency>();
        
        if ( d!=null ) {
            dependencies.add(d);
        }
    }

    /**
     * Set dependencies for this issue.  The class/package that is identified by this
     * issue will be the target for each of these dependencies.
     *
     * @param dependencies The collection of dependencies to have for this issue
     */
    public void setDependencies(List<Dependency> dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Gets dependencies associated with this issue.  The class/package that is identified by this issue will be the target
     * for each of these dependencies.  The result may be <CODE>null</CODE> if no dependencies were set.
     *
     * @return The list of dependencies, or <CODE>null</CODE>.
     */
    public List<Dependency> getDependencies() {
        return dependencies;
    }

    /**
     * Null and empty lists both count as no dependencies; callers may then safely use get(0).
     */
    public boolean hasDependencies() {
        return dependencies!=null && (dependencies.isEmpty()==false);
    }

    /**
     * Ordering by measure delta, the smaller first. Issues without a delta (or a null argument)
     * sort last; two of them are equal.
     */
    @Override
    public int compareTo(BuildIssue arg0) {
        Integer theirs = arg0!=null ? arg0.getMeasureDelta() : null;
        if (getMeasureDelta()==null) {
            return theirs==null ? 0 : 1;
        }
        if (theirs==null) return -1;
        
        return Integer.compare(getMeasureDelta().intValue(), theirs.intValue());
    }
    
    public String getDiagramName() {
        return diagramName;
    }
    
    public void setDiagramName(String dia) {
        this.diagramName = dia;
    }

    /** The id represents the StructureElement id in S101 */
    @SerializedName("id")
    protected long id;

    @SerializedName("targetid")
    protected long targetid;

    /** The fan-in + fan-out size of the element */
    @SerializedName("size")
    protected int size;

    /** The name of the element = the full S101 name*/
    @SerializedName("name")
    protected String name;

    /** The display name is the class name */
    @SerializedName("displayname")
    protected String displayname;

    
    /** The real name = class name + type parameters. Compatible with CPA real-name */
    @SerializedName("realname")
    protected String realname;

    /** The element type in string form: PKG, CLASS, etc */
    @SerializedName("type")
    protected String type;

    /** The flag indicating the element type */
    @SerializedName("isModule")
    protected boolean isModule;

    /** The flag indicating the element type */
    @SerializedName("isModuleInterface")
    protected boolean isModuleInterface;

    /** The pre-calculated newness value.  3=Unchanged, 2=Changed, 1=Deleted, 0=New */
    @SerializedName("newness")
    protected int newness;

    /** A string that represents the entire structure hierarchy for this issue, from the object to the class. Such as Sub1.Sub2.Class1 */
    @SerializedName("hierarchy")
    protected String hierarchy;
    
    /** The design or diagram name where this target resides; might be 'null' */
    @SerializedName("diagramName")
    protected String diagramName;

    /** The value indicating type of issue */
    @SerializedName("issuetype")
    protected String issuetype;

    /** The value indicating the source where this issue comes from */
    @SerializedName("issuesource")
    protected String issuesource;

    /** The description of the issue */
    @SerializedName("description")
    protected String description;

    /** The measure value */
    @SerializedName("measure")
    protected int measure;

    /** The threshold value */
    @SerializedName("threshold")
    protected double threshold;

    /** The measure delta */
    @SerializedName("measureDelta")
    protected Integer measureDelta;

    /** Optional collection of dependencies associated with this issue */
    @SerializedName("dependencies")
    protected List<Dependency> dependencies;
}
