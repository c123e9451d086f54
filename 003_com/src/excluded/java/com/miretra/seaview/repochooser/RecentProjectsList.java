package com.miretra.seaview.repochooser;

import com.miretra.common.history.HistoryList;
import com.miretra.seaview.FileProxy;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.SnapshotProxy;

import java.io.File;

public class RecentProjectsList extends HistoryList  {

	public RecentProjectsList(int maxHistory) {
		this(maxHistory, "recent-projects");
	}

	public RecentProjectsList(int maxHistory, String setting) {
		super(maxHistory, setting);
	}
	
	/**
	 * Passes the project's proxy to the list's {@code add}; returns
	 * <code>false</code> if the project has no proxy.
	 * 
	 * @param project
	 * @return
	 */
	public boolean containsProject(ProjectModel project) {
		ProjectProxy p = project.getProxy();
		// Despite its name, this adds the proxy to the history; the result is what add returns,
		// and false if the project has no proxy.
		return p == null ? false : super.add(p);
	}
	

	@Override
	protected String encode(Object object) {
		// Must round-trip with decode: ProjectProxy.parse has to accept the string describe
		// produces.
		return ((ProjectProxy) object).describe();
	}

	@Override
	protected Object decode(String s) {
		return ProjectProxy.parse(s);
	}

	/**
	 * The first file-based project on the list, or <code>null</code> if it
	 * doesn't have one.
	 * 
	 * @return
	 */
	public File getProjectFile() {
		// Items are scanned in list order, so the first match is the one nearest the head of the
		// history.
		for (int i = 0; i < getCount(); i++) {
			ProjectProxy p = (ProjectProxy) getItem(i);
			if (p instanceof FileProxy) {
				return ((FileProxy) p).file;
			}
		}

		return null;
	}

	/**
	 * The first snapshot-based project on the list, or <code>null</code> if it
	 * doesn't have one.
	 * 
	 * @return
	 */
	public SnapshotProxy getFirstProject() {
		for (int i = 0; i < getCount(); i++) {
			ProjectProxy p = (ProjectProxy) getItem(i);
			if (p instanceof SnapshotProxy) {
				return (SnapshotProxy) p;
			}
		}

		return null;
	}
}
