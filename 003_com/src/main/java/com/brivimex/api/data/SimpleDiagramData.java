/*
 * Holds one overlay's name, violation counts and image filename. It is written either as the XML
 * element overlay through JAXB field binding, or as a JSON object through a javax.json
 * JsonGenerator. The generator must be at a point where a bare value is allowed, since toJson
 * writes one complete object.
 */
package com.brivimex.api.data;

import java.io.Serializable;

import javax.json.stream.JsonGenerator;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement ( name="overlay")
public class SimpleDiagramData implements Serializable {
	
	@XmlAttribute(name="name")
	public String name;

	// Kept only in memory: XmlTransient keeps it out of the XML, and toJson never writes it.
	@Deprecated
	@XmlTransient
	public int numViolations;
	
	// The weighted count is what appears under the name numViolations. For example, new
	// SimpleDiagramData("core", 3, 5, "core.png") gives numViolations="5" in the XML.
	@XmlAttribute(name="numViolations")
	public int numWeightedViolations;
	
	@XmlAttribute(name="pngFilename")
	public String pngFilename;

	
	public SimpleDiagramData() {
	}
	
	public SimpleDiagramData(String name, int numViolations, int numWeightedViolations, String pngFilename) {
		this.name = name;
		this.numViolations = numViolations;
		this.numWeightedViolations = numWeightedViolations;
		this.pngFilename = pngFilename;
	}
		
	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumViolations() {
		return numViolations;
	}

	public void setNumViolations(int numViolations) {
		this.numViolations = numViolations;
	}

	public int getNumWeightedViolations() {
		return numWeightedViolations;
	}

	public void setNumWeightedViolations(int numWeightedViolations) {
		this.numWeightedViolations = numWeightedViolations;
	}

	public String getPngFilename() {
		return pngFilename;
	}

	public void setPngFilename(String pngFilename) {
		this.pngFilename = pngFilename;
	}
	
	public void toJson(JsonGenerator generator) {
		generator.writeStartObject();
		generator.write("name", name);
		// Same mapping as the XML: the JSON key numViolations carries the weighted count, 5 in the
		// example above, never the raw 3.
		generator.write("numViolations", numWeightedViolations);
		generator.write("pngFilename", pngFilename);
		generator.writeEnd();
	}

}
