/*
 * Collects parser callbacks into an ordered list of ArgEntry objects and answers lookups over it.
 * The constructor runs ArgParser with '-' as prefix and '=' as separator. The parser calls
 * addValue, addFlag or addOption for each argv element in turn, so list order follows argv order.
 * Named lookups scan the list and return the first entry with that name. Positional lookups count
 * only unnamed entries.
 */
package com.miretra.util.commandLine;

import java.util.ArrayList;
import java.util.List;

public class ArgList implements ArgSink {
	private final List args = new ArrayList();

	public ArgList(String[] argv) {
		new ArgParser(this, '-', '=').parse(argv);
	}

	@Override
	public void addValue(int index, String value) {
		args.add(new ArgEntry(this, index, null, value));
	}

	@Override
	public void addFlag(int index, String key) {
		args.add(new ArgEntry(this, index, key, null));
	}

	@Override
	public void addOption(int index, String key, String value) {
		args.add(new ArgEntry(this, index, key, value));
	}

	public int size() {
		return args.size();
	}

	public ArgEntry get(int i) {
		return (ArgEntry) args.get(i);
	}

	public ArgEntry find(String name) {
		ArgEntry item;
		for (int i = 0; i < size(); i++) {
			item = get(i);
			if (item.name != null && item.name.equals(name))
				return item;
		}
		return null;
	}

	public String getValue(String name) {
		return getValue(name, false);
	}

	/**
	 * A flag that is present has a null value, so with required=true a flag given without '=value'
	 * throws just like a missing option.
	 */
	public String getValue(String name, boolean required) {
		ArgEntry item = find(name);
		String result = item == null ? null : item.value;
		if (result == null && required)
			throw new IllegalStateException(
					"No value specified for mandatory argument '" + name + "'");
		return result;
	}

	public boolean has(String name) {
		return find(name) != null;
	}

	public int countPositional() {
		int result = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).name == null)
				result++;
		}
		return result;
	}

	/**
	 * seq counts positional entries only: for "a -x b", getPositional(1) returns b because the
	 * flag is skipped.
	 */
	public ArgEntry getPositional(int seq) {
		int at = 0;
		ArgEntry item;
		for (int i = 0; i < size(); i++) {
			item = get(i);
			if (item.name == null) {
				if (at == seq)
					return item;
				at++;
			}
		}
		throw new IndexOutOfBoundsException("Index out of bounds: " + seq);
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i > 0)
				result.append(" ");
			result.append(get(i));
		}
		return result.toString();
	}
}
