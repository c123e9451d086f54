/*
 * Holds a set of key measures that JAXB writes as attributes of a single KeyMeasureData element.
 * Every field is a boxed number, so an unset measure stays null and JAXB leaves its attribute out
 * of the XML. Values are only stored and returned; nothing is computed here.
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds each non-static, non-transient field directly, so getters and setters play no
 * part in marshalling. The empty type name makes the element's type anonymous.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "KeyMeasureData")
public class KeyMeasureData {

    /**
     * Each attribute name equals its field name, so renaming a field leaves the XML unchanged
     * unless its annotation changes too.
     */
    @XmlAttribute(name = "biggestClassTangles")
    protected Integer biggestClassTangles;
    @XmlAttribute(name = "feedbackDependencies")
    protected Integer feedbackDependencies;
    @XmlAttribute(name = "specViolationDependencies")
    protected Integer specViolationDependencies;
    @XmlAttribute(name = "tangledDesign")
    protected Integer tangledDesign;
    @XmlAttribute(name = "offspecClasses")
    protected Integer offspecClasses;
    /**
     * specCoverage is the only fractional measure; every other field holds a whole number.
     */
    @XmlAttribute(name = "specCoverage")
    protected Double specCoverage;
    @XmlAttribute(name = "fat0")
    protected Integer fat0;
    @XmlAttribute(name = "fat1")
    protected Integer fat1;
    @XmlAttribute(name = "fat2")
    protected Integer fat2;
    @XmlAttribute(name = "numDiagrams")
    protected Integer numDiagrams;
    @XmlAttribute(name = "numViolations")
    protected Integer numViolations;   
    @XmlAttribute(name = "totalProblemDependencies")
    protected Integer totalProblemDependencies;
    
    public Integer getBiggestClassTangles() {
        return biggestClassTangles;
    }

    public void setBiggestClassTangles(Integer value) {
        this.biggestClassTangles = value;
    }

    public Integer getFeedbackDependencies() {
        return feedbackDependencies;
    }

    public void setFeedbackDependencies(Integer value) {
        this.feedbackDependencies = value;
    }
  
    public Integer getSpecViolationDependencies() {
        return specViolationDependencies;
    }

    public void setSpecViolationDependencies(Integer value) {
        this.specViolationDependencies = value;
    }

    public Integer getTangledDesign() {
        return tangledDesign;
    }

    public void setTangledDesign(Integer value) {
        this.tangledDesign = value;
    }

    public Integer getOffspecClasses() {
        return offspecClasses;
    }

    public void setOffspecClasses(Integer value) {
        this.offspecClasses = value;
    }
    
    /**
     * specCoverage and numDiagrams have setters but no getters. Because access is by field, they
     * are still written to the XML.
     */
    public void setSpecCoverage(Double specCoverage)
    {
    	this.specCoverage = specCoverage;
    }

    public Integer getFat0() {
        return fat0;
    }

    public void setFat0(Integer value) {
        this.fat0 = value;
    }
    
    public Integer getFat1() {
        return fat1;
    }

    public void setFat1(Integer value) {
        this.fat1 = value;
    }
    
    public Integer getFat2() {
        return fat2;
    }

    public void setFat2(Integer value) {
        this.fat2 = value;
    }

    public void setNumDiagrams(Integer numDiagrams)
    {
    	this.numDiagrams = numDiagrams;
    }
 
    public Integer getNumViolations() {
		return numViolations;
	}
    
	public void setNumViolations(Integer numViolations)
	{
		this.numViolations = numViolations;
	}
	
	public Integer getTotalProblemDependencies() {
        return totalProblemDependencies;
    }
    
    public void setTotalProblemDependencies(Integer totalProblemDependencies) {
    	this.totalProblemDependencies = totalProblemDependencies;
    }

}
