/*
 * At early workbench startup, registers a new AsyncPostBuildListener for post-build workspace
 * events and stores it in that class's static field. Any throwable is logged and not passed on to
 * the workbench.
 */
package com.miretra.assemblies.plugin.eclipse;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class Startup implements IStartup {

	public void earlyStartup() {
		try {
			Logger.info(" Plugin Startup invoked.");
			final IWorkbench workbench = PlatformUI.getWorkbench();
			AsyncPostBuildListener.asyncpostbuildListener = new AsyncPostBuildListener();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(AsyncPostBuildListener.asyncpostbuildListener, IResourceChangeEvent.POST_BUILD);
			// Queued on the display thread because earlyStartup runs on a background thread, and
			// the UserEditingListener is created there.
			workbench.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					new UserEditingListener();
					Logger.info(" UserEditingListener created.");
				}
			});
		} catch (Throwable t) {
			Logger.logStackTrace(t);
		}
	}
	
}
