/*
 * Describes one model element for output (real name, type, display and navigation names, sizes,
 * and module, interface and deprecation flags) as a JAXB element "mapping" whose fields are XML
 * attributes. newness is carried along but is transient, so XML never holds it and it is 0 after
 * unmarshalling. Instances sort by realName and then type, and print as "realName:type".
 * KeyMeasureDataNode.toJson reads these values when writing a node.
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "mapping")
public class KeyMeasureDataMapping implements Comparable<KeyMeasureDataMapping> {

    /**
     * realName and type together form the sort key, so neither may be null when instances are
     * compared.
     */
    @XmlAttribute(name = "realName")
    protected String realName;
    @XmlAttribute(name = "type")
    protected String type;
    /**
     * localSize and size are boxed and may be null. KeyMeasureDataNode.toJson leaves them out of
     * the JSON when null.
     */
    @XmlAttribute(name = "localSize")
    protected Integer localSize;
    @XmlAttribute(name = "size")
    protected Integer size;
    @XmlAttribute(name = "displayName")
    protected String displayName;
    @XmlAttribute(name = "navigationName")
    protected String navigationName;
    /**
     * The three flags are primitives, so a missing XML attribute reads back as false.
     */
    @XmlAttribute(name = "isModule")
    protected boolean isModule;
    @XmlAttribute(name = "isModuleInterface")
    protected boolean isModuleInterface;   
    @XmlAttribute(name = "isDeprecated")
    protected boolean isDeprecated;
    @XmlTransient
    protected int newness;

    public KeyMeasureDataMapping() {
    }

    /**
     * The parameter order differs from the field order: the three flags come before localSize and
     * size. Check this when passing arguments by position.
     */
    public KeyMeasureDataMapping(String realName,
                                 String type,
                                 boolean isModule,
                                 boolean isModuleInterface,
                                 boolean isDeprecated,
                                 Integer localSize,
                                 Integer size,
                                 String displayName,
                                 String navigationName,
                                 int newness) {
        this.realName = realName;
        this.type = type;
        this.isModule = isModule;
        this.isModuleInterface = isModuleInterface;
        this.isDeprecated = isDeprecated;
        this.localSize = localSize;
        this.size = size;
        this.displayName = displayName;
        this.navigationName = navigationName;
        this.newness = newness;
    }


    public boolean isModule() {
        return isModule;
    }

    public void setModule(boolean module) {
        isModule = module;
    }

    public boolean isModuleInterface() {
        return isModuleInterface;
    }

    public void setDeprecated(boolean deprecated) {
        isDeprecated = deprecated;
    }

    public boolean isDeprecated() {
        return isDeprecated;
    }

    public void setModuleInterface(boolean moduleInterface) {
        isModuleInterface = moduleInterface;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNavigationName() {
        return navigationName;
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }


    public Integer getLocalSize() {
        return localSize;
    }

    public void setLocalSize(Integer localSize) {
        this.localSize = localSize;
    }

    public void setNewness(int newness) {
        this.newness = newness;
    }

    public int getNewness() {
        return newness;
    }

    @Override
    public int compareTo(KeyMeasureDataMapping anotherKeyMeasureData) {
        // Type only breaks ties. For example ("a.B", "class") against ("a.B", "method") has equal
        // realNames, so "class" < "method" gives a negative result.
        int flag = this.realName.compareTo(anotherKeyMeasureData.realName);
        if (flag == 0)
            flag = this.type.compareTo(anotherKeyMeasureData.type);
        return flag;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // For example, realName "com.x.Y" and type "class" print as "com.x.Y:class".
        buffer.append(realName).append(":").append(type);
        return buffer.toString();
    }
}
