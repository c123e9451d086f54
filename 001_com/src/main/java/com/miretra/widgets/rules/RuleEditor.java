package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.Component;

/**
 * Class <code>RuleEditor</code> edits rules for 
 * use in the rules panel.   
 *
 */
public interface RuleEditor {

	/**
	 * Returns true when the entry was changed and is valid, and false when the user cancels.
	 */
	boolean edit(RuleEntry entry, String dialogTitle, Component owner);

}
