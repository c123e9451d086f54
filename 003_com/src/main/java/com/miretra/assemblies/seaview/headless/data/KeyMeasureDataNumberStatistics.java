/*
 * Holds one named number with its count and delta as a JAXB element "number", the same root name
 * KeyMeasureDataListStatistics uses, with every field an XML attribute. Instances sort by name.
 * toString gives "name; count; delta", for example "classes; 12.0; -1.0", with nulls printed as
 * "null".
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "number")
public class KeyMeasureDataNumberStatistics implements Comparable<KeyMeasureDataNumberStatistics> {

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "count")
    protected Double count;
    @XmlAttribute(name = "delta")
    protected Double delta;

    public KeyMeasureDataNumberStatistics() {
    }

    /**
     * Values are boxed and stored as given, so count and delta may be null.
     */
    public KeyMeasureDataNumberStatistics(String name, Double count, Double delta) {
        this.name = name;
        this.count = count;
        this.delta = delta;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(name).append("; ").
                append(count).append("; ").
                append(delta);
        return buffer.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public Double getDelta() {
        return delta;
    }

    public void setDelta(Double delta) {
        this.delta = delta;
    }

    @Override
    public int compareTo(KeyMeasureDataNumberStatistics o) {
        // Compares names only, by case-sensitive String order, so equal names compare as 0
        // whatever the count and delta. Both names must be non-null.
        return getName().compareTo(o.getName());
    }

}
