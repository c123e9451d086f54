/*
 * A Serializable triple of name, id and long name, with Gson field names; toString shows only the
 * name.
 */
package com.miretra.comms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IDtoHiNodePair implements Serializable {

	@SerializedName("name")
	protected String name;

	@SerializedName("id")
	protected Long id;

	@SerializedName("longname")
	protected String longName;
	
	public IDtoHiNodePair(String name, Long id, String longname) {
		this.name = name;
		this.id = id;
		this.longName = longname;
	}

	@Override
	public String toString() {
		return "name : " + this.name;
	}

}
