/*
 * Builds dot-separated Java names from the nested level chains of a NodeJson.
 * GENERATE_PACKAGE_NAME joins a list of direction levels, getFQName walks the project, direction,
 * object, behavior and state levels, and getPattern turns that name into a pattern string.
 */
package com.miretra.lang.java;

import com.miretra.foundation.hiView.json.DirectionLevel;
import com.miretra.foundation.hiView.json.LanguageSpecifics;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.ObjectLevel;

import java.util.List;

/**
 * A set of Java specific generator functions.
 * 
 * 
 **/
public class JavaSpecifics extends LanguageSpecifics {

	/**
	 * Appends each value plus a dot, then drops the last dot; e.g. "com","acme" gives "com.acme."
	 * then "com.acme", and an empty list gives "".
	 */
	public static String GENERATE_PACKAGE_NAME(List<DirectionLevel> levels) {
		String pkgName = "";
		for (DirectionLevel directionLevel : levels) {
			pkgName = pkgName + directionLevel.getValue() + ".";
		}

		// strip off trailing '.'
		if (pkgName.length() > 0) {
			pkgName = pkgName.substring(0, pkgName.length() - 1);
		}

		return pkgName;
	}

	/**
	 * Each chain stops at the first null link or null value; e.g. project "p", directions "a" then
	 * "b", object "C" and behavior short name "m" give "p.a.b.C.m", with the short name preferred
	 * over the value.
	 */
	public static String getFQName(NodeJson json) {
		String fqName = json.getProjectLevel();

		DirectionLevel d = json.getDirectionLevel();
		while (d != null && d.getValue() != null) {
			fqName = fqName + "." + d.getValue();
			d = d.getDirectionLevel();
		}

		ObjectLevel o = json.getObjectLevel();
		while (o != null && o.getValue() != null) {
			fqName = fqName + "." + o.getValue();
			o = o.getObjectLevel();
		}

		if (json.getBehaviorLevel() != null
				&& (json.getBehaviorLevel().getShortName() != null || json.getBehaviorLevel().getValue() != null)) {
			fqName = fqName + "." + (json.getBehaviorLevel().getShortName() != null ? json.getBehaviorLevel().getShortName()
					: json.getBehaviorLevel().getValue());
		}

		if (json.getStateLevel() != null && json.getStateLevel().getValue() != null) {
			fqName = fqName + "." + json.getStateLevel().getValue();
		}

		return fqName;
	}

	@Override
	public String getPattern(NodeJson nodeJson) {
		if (nodeJson == null) {
			return null;
		}

		String pattern = null;
		// Without an object level the name is a package path and gets ".*" appended, e.g.
		// "p.a.b.*"; otherwise the name is returned unchanged.
		if (nodeJson.getObjectLevel() == null) {
			pattern = getFQName(nodeJson) + ".*";
		}
		else {
			pattern = getFQName(nodeJson);
		}

		return pattern;
	}
}
