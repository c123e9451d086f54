package com.miretra.assemblies.seaview.headless;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The spec coverage a spec report writes, as a whole percentage; JAXB maps the field to an
 * attribute of the root element CoverageResult.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CoverageResult")
public class CoverageResult {

    /**
     * The value is a whole number, so a coverage of 87.6 must be rounded or cut before it is set.
     */
    @XmlAttribute(name = "percentage")
    protected int percentage;

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int value) {
        this.percentage = value;
    }

}
