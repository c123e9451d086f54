package com.brivimex.api.lsmCommands.incoming;

import com.miretra.foundation.hiView.json.Dependency;
import com.brivimex.api.commands.Command;

import java.util.List;

/**
 * Sent by the viewer to open an item's source in the IDE: the item's name, type and member
 * (long) name, or else the dependencies whose source end is to be opened. The IDE's CommandHelper
 * runs it (Command.execute hands it over).
 */
public class ShowSourceCode extends Command {
	/**
	 * The name this command goes by; the constructor hands it to Command.
	 */
	public static final String COMMAND_NAME = "showSourceCode";

	protected String sourceName;
	protected String sourceType;
	protected String longName;
	/**
	 * Per the class comment, used when the item's name fields are not given. This class has
	 * getters only.
	 */
	protected List<Dependency> dependencies;

	public ShowSourceCode() {
		super(COMMAND_NAME);
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getLongName() {
		return longName;
	}

	public List<Dependency> getDependencies() {
		return dependencies;
	}

}
