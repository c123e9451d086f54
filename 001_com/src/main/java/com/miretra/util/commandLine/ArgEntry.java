/*
 * Holds one parsed command-line argument with its argv position: a positional value has a null
 * name, a flag has a null value, and an option has both; toString rebuilds the '-' form.
 */
package com.miretra.util.commandLine;

public class ArgEntry {
	public final int index;
	public final String name;
	public final String value;
	final ArgList owner;

	ArgEntry(ArgList owner, int index, String name, String value) {
		this.owner = owner;
		this.index = index;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		if (name != null)
			return value == null ? "-" + name : "-" + name + "=" + value;
		else if (value != null)
			return value;
		else
			return "???";
	}
}
