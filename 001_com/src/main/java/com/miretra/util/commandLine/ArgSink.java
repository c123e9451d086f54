/*
 * Callback interface fed by the parser, one call per argument, each with its argv index.
 */
package com.miretra.util.commandLine;

public interface ArgSink {
	void addValue(int index, String value);
	void addOption(int index, String key, String value);
	void addFlag(int index, String key);
}
