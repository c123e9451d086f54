/*
 * Holds one named set of list statistics (count, added, removed, increased, decreased and
 * changed), each paired with a sum, as a JAXB element "number" whose fields all map to XML
 * attributes. Every value is a boxed Double, so any attribute may be missing and then reads back
 * as null. Instances sort by name. toString joins the thirteen values with "; " in constructor
 * order.
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read and write the fields directly, not through the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "number")
public class KeyMeasureDataListStatistics  implements Comparable<KeyMeasureDataListStatistics> {

    /**
     * The name is also the only sort key in compareTo.
     */
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Each measure comes with a matching "Sum" field. Both are stored and serialized separately,
     * and nothing here derives one from the other.
     */
    @XmlAttribute(name = "count")
    protected Double count;
    @XmlAttribute(name = "countSum")
    protected Double countSum;
    @XmlAttribute(name = "added")
    protected Double added;
    @XmlAttribute(name = "addedSum")
    protected Double addedSum;
    @XmlAttribute(name = "removed")
    protected Double removed;
    @XmlAttribute(name = "removedSum")
    protected Double removedSum;
    @XmlAttribute(name = "increased")
    protected Double increased;
    @XmlAttribute(name = "increasedSum")
    protected Double increasedSum;
    @XmlAttribute(name = "decreased")
    protected Double decreased;
    @XmlAttribute(name = "decreasedSum")
    protected Double decreasedSum;
    @XmlAttribute(name = "changed")
    protected Double changed;
    @XmlAttribute(name = "changedSum")
    protected Double changedSum;

    /**
     * JAXB needs this no-argument constructor to create instances when unmarshalling.
     */
    public KeyMeasureDataListStatistics() {
    }

    /**
     * Arguments follow the field order and are stored as given, with no checks or defaults.
     */
    public KeyMeasureDataListStatistics(String name, Double count, Double countSum,
            Double added, Double addedSum,
            Double removed, Double removedSum,
            Double increased, Double increasedSum,
            Double decreased, Double decreasedSum,
            Double changed, Double changedSum) {
        this.name = name;
        this.count = count;
        this.countSum = countSum;
        this.added = added;
        this.addedSum = addedSum;
        this.removed = removed;
        this.removedSum = removedSum;
        this.increased = increased;
        this.increasedSum = increasedSum;
        this.decreased = decreased;
        this.decreasedSum = decreasedSum;
        this.changed = changed;
        this.changedSum = changedSum;
    }

    @Override
    public String toString() {
        // Null values print as "null". A name "classes" with all twelve numbers 1.0 gives
        // "classes; 1.0; 1.0; …", which is thirteen parts separated by twelve "; ".
        StringBuffer buffer = new StringBuffer();
        buffer.append(name).append("; ").
                append(count).append("; ").
                append(countSum).append("; ").
                append(added).append("; ").
                append(addedSum).append("; ").
                append(removed).append("; ").
                append(removedSum).append("; ").
                append(increased).append("; ").
                append(increasedSum).append("; ").
                append(decreased).append("; ").
                append(decreasedSum).append("; ").
                append(changed).append("; ").
                append(changedSum);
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

    public Double getCountSum() {
        return countSum;
    }

    public void setCountSum(Double countSum) {
        this.countSum = countSum;
    }

    public Double getAdded() {
        return added;
    }

    public void setAdded(Double added) {
        this.added = added;
    }

    public Double getAddedSum() {
        return addedSum;
    }

    public void setAddedSum(Double addedSum) {
        this.addedSum = addedSum;
    }

    public Double getRemoved() {
        return removed;
    }

    public void setRemoved(Double removed) {
        this.removed = removed;
    }

    public Double getRemovedSum() {
        return removedSum;
    }

    public void setRemovedSum(Double removedSum) {
        this.removedSum = removedSum;
    }

    public Double getIncreased() {
        return increased;
    }

    public void setIncreased(Double increased) {
        this.increased = increased;
    }

    public Double getIncreasedSum() {
        return increasedSum;
    }

    public void setIncreasedSum(Double increasedSum) {
        this.increasedSum = increasedSum;
    }

    public Double getDecreased() {
        return decreased;
    }

    public void setDecreased(Double decreased) {
        this.decreased = decreased;
    }

    public Double getDecreasedSum() {
        return decreasedSum;
    }

    public void setDecreasedSum(Double decreasedSum) {
        this.decreasedSum = decreasedSum;
    }

    public Double getChanged() {
        return changed;
    }

    public void setChanged(Double changed) {
        this.changed = changed;
    }

    public Double getChangedSum() {
        return changedSum;
    }

    public void setChangedSum(Double changedSum) {
        this.changedSum = changedSum;
    }

    @Override
    public int compareTo(KeyMeasureDataListStatistics anotherStatistics) {
        // Compares names only, by case-sensitive String order, so "B" sorts before "a" and entries
        // with equal names compare as 0 whatever their numbers. Both names must be non-null.
        return getName().compareTo(anotherStatistics.getName());
    }

}
