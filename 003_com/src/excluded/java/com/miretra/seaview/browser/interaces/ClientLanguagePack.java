/*
 * Declares the deprecated client-side language pack, which extends LanguagePack with what the
 * browser UI asks of its host: localized text, icons including per-node ones, actions and menus,
 * the main panel and status bar, product and about information, and storage prompts.
 * ViolationsSeeker reads its icon factory and node icons, and checks whether an implementation is
 * also a PageIconSource.
 */
package com.miretra.seaview.browser.interaces;

import com.miretra.foundation.hiView.Node;
import com.miretra.foundation.xb.TextId;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.browser.ClientContext;
import com.miretra.seaview.storage.StorageSettings;
import com.miretra.widgets.actions.ActionBase;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.actions.ActionKey;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.status.StatusBar;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

@Deprecated
public interface ClientLanguagePack extends LanguagePack {
	
	public String textOf(TextId id);
			
	public IconFactory getIconFactory();
	
	public Icon iconFor(Node node);
	
	public ActionItem getAction(String key);
	
	public JPanel getPanel();
	
	public StatusBar getStatusBar();
	
	public void populateMenus(JMenuBar menubar, ActionBase base, ActionKey key);
	
	/**
	 * Interface methods are implicitly public, so this one is as visible as the rest even without
	 * the modifier.
	 */
	void configure(ClientContext controller);	
	
	public boolean isLicensed();
		
	public void refresh();
	
	public String[] getMenuLabels();
	public String[] getToolbarLabels();
	public String[] getTitleLabels();
	
	public String getAppName();
	public String getVersion();
	public String[][] getAboutTable();	
	public String getCopyright();
	public List<String[][]> getExtraTables();
	public String getHelpUrl();
	public String getSupportEmail();
	
	public String[] getDefaultTags();
	public StorageSettings promptStorage(Component parent, Object context);
	public int selectOption(StorageSettings storageSettings, Component parent);	
	public boolean isSaveEnabled();
	public boolean isOpenEnabled();
	
}
