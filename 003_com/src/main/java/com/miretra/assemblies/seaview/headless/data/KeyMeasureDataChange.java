/*
 * Records one change to a key measure: the measure name, a fail key, a message and a numeric
 * difference. Changes order by measure name and then by difference, which is the order
 * KeyMeasureData.sortChanges produces.
 */
package com.miretra.assemblies.seaview.headless.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "change")
public class KeyMeasureDataChange implements Comparable<KeyMeasureDataChange> {

	public KeyMeasureDataChange() {};

	/**
	 * The key argument is stored as failKey.
	 */
	public KeyMeasureDataChange(String measure, String key, String message, Double difference) {
		this.measure = measure;
		this.message = message;
		this.failKey = key;
		this.difference = difference;
	}
	@XmlAttribute(name = "measure")
	protected String measure;

	@XmlAttribute(name = "difference")
	protected Double difference;

	@XmlAttribute(name = "failKey")
	protected String failKey;

	@XmlAttribute(name = "message")
	protected String message;

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}
	public String getMessage() {
		return message;
	}

	public void setFailKey(String failKey) {
		this.failKey = failKey;
	}
	public String getFailKey() {
		return this.failKey;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Double getDifference() {
		return difference;
	}

	public void setDifference(Double difference) {
		this.difference = difference;
	}

	/**
	 * Orders by measure name and then by difference. For example, ("Tangles", 2.0) sorts before
	 * ("Tangles", 5.0). A null measure or a null difference in a compared pair throws a
	 * NullPointerException.
	 */
	@Override
	public int compareTo(KeyMeasureDataChange o) {
		int i = getMeasure().compareTo(o.getMeasure());

		if (i == 0) {
			return getDifference().compareTo(o.getDifference());
		}

		return i;
	}
}
