package com.miretra.assemblies.seaview.headless;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The biggest class tangle a tangle report writes: its size and the names of its classes; JAXB
 * maps the size to an attribute of the root element TangleReport and each class to an item
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TangleReport")
public class TangleReport {

    @XmlAttribute(name = "size")
    protected int size;

    @XmlElement(name = "item")
    protected List<String> tangle = new ArrayList<String>();

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public List<String> getTangle() {
        return tangle;
    }

    /**
     * Sets the classes of the tangle; the size follows their number.
     */
    public void setTangle(List<String> value) {
        this.tangle = value;
        // Keeps the size equal to the list length: three class names give size 3. Calling setSize
        // alone can make the two disagree.
        this.size = value.size();
    }

}
