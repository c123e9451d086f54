/*
 * Wraps a list of name, id and long-name pairs that the constructor starts empty. Both add
 * overloads append to that list, and the getter returns the list itself rather than a copy.
 */
package com.miretra.comms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IDtoHinodePairResult implements Serializable{

	@SerializedName("iDtoHiNodePairs")
	public List<IDtoHiNodePair> iDtoHiNodePairs;
	
	
	public IDtoHinodePairResult() {
		iDtoHiNodePairs =  new ArrayList<IDtoHiNodePair>();
	}

	public void add(String name, Long id, String longName) {
		iDtoHiNodePairs.add(new IDtoHiNodePair(name, id, longName));
	}
	public void add(IDtoHiNodePair idToHiNodePair) {
		iDtoHiNodePairs.add(idToHiNodePair);
	}

	public List<IDtoHiNodePair> getiDtoHiNodePairs() {
		return iDtoHiNodePairs;
	}
	
}
