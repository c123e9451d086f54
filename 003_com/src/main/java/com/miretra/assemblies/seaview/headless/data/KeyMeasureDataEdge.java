/*
 * Models one weighted dependency between two node ids, mapped to an XML "edge" element with from,
 * to, type, weight, weightDelta, overlay and state attributes. Edges sort by from id and then by
 * to id. toJson writes one JSON object per edge, using the two caller-supplied node mappings for
 * the display and type fields. The newness field is excluded from XML, and the JSON "newness"
 * value comes from state instead.
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.json.stream.JsonGenerator;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "edge")
public class KeyMeasureDataEdge implements Comparable<KeyMeasureDataEdge> {

  public KeyMeasureDataEdge() {
  }

  /**
   * Maps isNew to newness 3 and otherwise to 0, always sets state to 3, and leaves type null and
   * weightDelta 0.
   */
  public KeyMeasureDataEdge(Long from, Long to, int weight, boolean isNew, String overlay) {
    this.from = from;
    this.to = to;
    this.weight = weight;
    this.overlay = overlay;
    this.newness = isNew ? 3 : 0;
    this.state = 3;
  }

  @XmlAttribute(name = "from")
  protected Long from;

  @XmlAttribute(name = "to")
  protected Long to;

  @XmlAttribute(name = "type")
  protected String type;

  @XmlAttribute(name = "weight")
  protected int weight;

  @XmlAttribute(name = "weightDelta")
  protected int weightDelta;

  @XmlAttribute(name = "overlay")
  protected String overlay;

  @XmlAttribute(name = "state")
  protected Integer state;

  /**
   * Marked transient, so it is not written to XML and an unmarshalled edge has newness 0.
   */
  @XmlTransient
  protected int newness;

  public int getWeightDelta() {
    return weightDelta;
  }

  public void setWeightDelta(int weightDelta) {
    this.weightDelta = weightDelta;
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  /**
   * True only when state is exactly 1. A null state gives false instead of throwing.
   */
  public boolean wasRemoved() {
    return getState() != null && getState() == 1;
  }

  public Long getFrom() {
    return from;
  }

  public void setFrom(Long from) {
    this.from = from;
  }

  public Long getTo() {
    return to;
  }

  public void setTo(Long to) {
    this.to = to;
  }

  public String getOverlay() {
    return overlay;
  }

  public void setOverlay(String overlay) {
    this.overlay = overlay;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(int weight) {
    this.weight = weight;
  }

  public void setNewness(int newness) {
    this.newness = newness;
  }

  public int getNewness() {
    return newness;
  }

  /**
   * Compares from ids and then to ids. A null id in either edge throws a NullPointerException.
   */
  @Override
  public int compareTo(KeyMeasureDataEdge o) {
    int fromOther = getFrom().compareTo(o.getFrom());

    if (fromOther == 0) {
      return getTo().compareTo(o.getTo());
    } else {
      return fromOther;
    }
  }

  /**
   * Both mappings must be non-null. The measure field is the weight and measureDelta is
   * weightDelta.
   */
  public void toJson(JsonGenerator json, KeyMeasureDataMapping fromMapping, KeyMeasureDataMapping toMapping, String issueTypeName) {
    json.writeStartObject();

    //from
    json.write("fromDisplayName", fromMapping.getDisplayName());
    json.write("fromType", fromMapping.getType());
    json.write("fromIsModule", fromMapping.isModule());
    json.write("fromIsModuleInterface", fromMapping.isModuleInterface());

    //to
    json.write("toDisplayName", toMapping.getDisplayName());
    json.write("toType", toMapping.getType());
    json.write("toIsModule", toMapping.isModule());
    json.write("toIsModuleInterface", toMapping.isModuleInterface());

    //edge measure info
    json.write("measure", getWeight());
    json.write("measureDelta", getWeightDelta());
    // The overlay key is omitted entirely when there is no overlay.
    if (getOverlay() != null)
      json.write("overlay", getOverlay());
    json.write("fromNavigationName", fromMapping.getNavigationName());
    // The edge's own type wins, and issueTypeName is used only when the type is null.
    if (getType() != null) {
      json.write("issuetype", getType());
    } else {
      json.write("issuetype", issueTypeName);
    }

    //newness
    if (getState() != null) {
      json.write("newness", getState());
    } else {
      json.write("newness", 3);
    }

    json.writeEnd();

  }
}

/*
 * <edge from="610664" to="610704" weight="1"></edge>
 * <edge from="608288" to="585680" weight="1"></edge>
 * <edge from="608288" to="585352" weight="1"></edge>
 * <edge from="600672" to="585352" weight="1"></edge>
 * <edge from="600672" to="609936" weight="1"></edge>
 */
