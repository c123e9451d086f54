package com.miretra.assemblies.plugin.eclipse.commands;

import com.miretra.assemblies.plugin.eclipse.Logger;
import com.miretra.assemblies.plugin.eclipse.UserEditingListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the toggle command com.miretra.assemblies.plugin.eclipse.CmdLinkWithEditor (plugin.xml):
 * flips the command's toggle state, which UserEditingListener.setStateOfLinkWithEditorButton
 * keeps in line with the editor-linked preference, and the preference itself.
 */
public class CmdLinkWithEditor extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Both are flipped, not set, so each assumes the other was in line before; they stay
		// matched only while every change goes through here or setStateOfLinkWithEditorButton.
		HandlerUtil.toggleCommandState(event.getCommand());
		UserEditingListener.toggleLinkWithEditor();
		Logger.info(" CmdLinkWithEditor executed, linked with editor: " + UserEditingListener.isLinkedWithEditor());
		// The handler has no result to give, so it returns null.
		return null;
	}

}
