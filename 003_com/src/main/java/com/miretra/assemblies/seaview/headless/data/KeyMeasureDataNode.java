/*
 * Holds the measure values of one model element under a numeric id as a JAXB element "node".
 * toJson writes them as a JSON object merged with the element's KeyMeasureDataMapping. The caller
 * supplies the mapping and an issue-type string, since the node stores no mapping itself. Nodes
 * sort by measure, or by id when this node's measure is null.
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.json.stream.JsonGenerator;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "node")
public class KeyMeasureDataNode implements Comparable<KeyMeasureDataNode> {

    /**
     * The id is written to JSON as a string, so 42 becomes "42" and a null id becomes "null".
     */
    @XmlAttribute(name = "id")
    protected Long id;
    @XmlAttribute(name = "measure")
    protected Integer measure;
    @XmlAttribute(name = "measureDelta")
    protected Integer measureDelta;
    @XmlAttribute(name = "impact")
    protected Integer impact;
    @XmlAttribute(name = "threshold")
    protected Double threshold;
    @XmlAttribute(name = "state")
    protected Integer state;     // 1 means removed

    public KeyMeasureDataNode() {
    }

    public KeyMeasureDataNode(Long id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Returns false for a null state; the value is only unboxed after the null check.
     */
    public boolean wasRemoved() {
        return getState() != null && getState() == 1;
    }

    public Integer getMeasureDelta() {
        return measureDelta;
    }

    public void setMeasureDelta(Integer measureDelta) {
        this.measureDelta = measureDelta;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getImpact() {
        return impact;
    }

    public void setImpact(Integer impact) {
        this.impact = impact;
    }

    public Integer getMeasure() {
        return measure;
    }

    public void setMeasure(Integer measure) {
        this.measure = measure;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }


    @Override
    public int compareTo(KeyMeasureDataNode anotherKeyMeasureDataNode) {
        // With a non-null measure on this node, measures are compared and the other node's measure
        // must be non-null too; 5 against 12 gives a negative result. Otherwise ids are compared,
        // even if the other node has a measure.
        if (this.measure != null)
            return this.measure.compareTo(anotherKeyMeasureDataNode.measure);
        else
            return this.id.compareTo(anotherKeyMeasureDataNode.id);
    }


    /**
     * The object is opened before the null check, so with a null mapping the method writes an
     * empty object and returns.
     */
    public void toJson(JsonGenerator jgen, KeyMeasureDataMapping keyMeasureDataMapping, String issueTypes) {
        jgen.writeStartObject();
        if (keyMeasureDataMapping == null) {
            // The message goes to standard output and names the id and issue types of the skipped
            // node.
            System.out.println("KeyMeasureDataMapping is null; skipping: " + getId() + " - " + issueTypes);
            jgen.writeEnd();
            return;
        }
        // Keys are written in this fixed order. The three flags are always present, while the
        // numeric node values appear only when non-null.
        jgen.write("displayName", keyMeasureDataMapping.getDisplayName());
        jgen.write("type", keyMeasureDataMapping.getType());
        jgen.write("isModule", keyMeasureDataMapping.isModule());
        jgen.write("isModuleInterface", keyMeasureDataMapping.isModuleInterface());
        jgen.write("isDeprecated", keyMeasureDataMapping.isDeprecated());
        // The JSON writer refuses null values for these keys, so a mapping with a null String
        // field makes this call fail; a null size or localSize is left out.
        if (keyMeasureDataMapping.getSize() != null)
            jgen.write("size", keyMeasureDataMapping.getSize());
        jgen.write("id", getId() + "");
        if (getMeasure() != null)
            jgen.write("measure", getMeasure());
        if (getMeasureDelta() != null)
            jgen.write("measureDelta", getMeasureDelta());
        if (getImpact() != null)
            jgen.write("impact", getImpact());
        if (getThreshold() != null)
            jgen.write("threshold", getThreshold());
        // The node's state is written under the key "newness", not "state". The mapping's own
        // newness field is never written.
        if (getState() != null)
            jgen.write("newness", getState());
        // The key is spelled "issuetype" in lower case and is always written.
        jgen.write("issuetype", issueTypes);
        if (keyMeasureDataMapping.getLocalSize() != null)
            jgen.write("localSize", keyMeasureDataMapping.getLocalSize());
        jgen.write("realName", keyMeasureDataMapping.getRealName());
        jgen.write("navigationName", keyMeasureDataMapping.getNavigationName());
        jgen.writeEnd();
    }

}
