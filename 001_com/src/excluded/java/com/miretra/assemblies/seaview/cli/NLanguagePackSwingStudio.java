package com.miretra.assemblies.seaview.cli;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.interaces.ClientLanguagePack;
import com.miretra.seaview.browser.t;
import com.miretra.seaview.browser.windowlets.codemap.F;
import com.miretra.widgets.o.r;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

@Deprecated
public class NLanguagePackSwingStudio extends NLanguagePack implements ClientLanguagePack {

	@Override
	public void a(t swingBrowser) {}

	// no actions are provided by this language pack
	@Override
	public com.miretra.widgets.a.l a(String key) {
		return null;
	}

	@Override
	public com.miretra.widgets.f.h a() {
		return new l(); 
	}

	@Override
	public void a(JMenuBar menuBar, com.miretra.widgets.a.b batch, com.miretra.widgets.a.j actions) {
		// no menus needed
	}

	private int lastTab = 0;

	/**
	 * The dialog edits a copy, so the project's own k is replaced only when the user confirms and
	 * something changed. Returns 0 on cancel or no change, otherwise 2 or 1 depending on
	 * newXb.a(oldXb).
	 */
	@Override
	public int a(com.miretra.seaview.f forProject, Component parent) {

		// extract the old and create a new Xb
		k oldXb = (k)forProject.g();
		k newXb = new k(this, oldXb);

		List panels = createPanels();

		r ed = new r(parent, panels);
		ed.setTitle("Project Settings");
		ed.setLocationRelativeTo(parent);
		// This title overrides the one set just above, so "Project Properties" is what is shown.
		ed.setTitle("Project Properties");
		ed.a(R().l());
		ed.b(lastTab);
		ed.a(newXb);

		// Remembers the selected tab so the next edit reopens on the same tab, even when the
		// dialog was cancelled.
		lastTab = ed.c();

		// Cancelling and confirming without changes both count as "not changed" and leave the
		// project untouched.
		if (ed.m() == true || newXb.equals(oldXb))
			return 0;

		forProject.a(newXb);

		return (newXb.a((Object) oldXb) ? 2 : 1);
	}

	@Override
	public com.miretra.seaview.f a(Component parent, Object extra) {

		// create an XB in its default state
		k xb = new k(this);

		List panels = createPanels();

		// The extra l panel is added only for new projects, not when editing properties.
		panels.add(new l());
		
		if(Branding.getBrand().isCodemapEnabled()) {
			F cmPanel = new F(this);

			// the codemap panel goes right after the first d panel
			for(int i = 0; i < panels.size(); i++) {
				if(panels.get(i) instanceof d) {
					panels.add(i+1, cmPanel);
					break;
				}
			}
		}

		com.miretra.widgets.o.l ced = new com.miretra.widgets.o.l(parent, panels, true);
		ced.setTitle("New local project");
		ced.a(R().l());
		ced.a(xb);

		if(ced.m())
			return null;

		// okay, make project from XB
		return new com.miretra.seaview.f(this, null, xb);
	}


	/**
	 * Returns a fresh mutable list each call, because the new-project path inserts extra panels
	 * into it.
	 */
	private List createPanels() {

		// build the panels

		List panels = new ArrayList();

		panels.add(new c());
		panels.add(new d());
		panels.add(new g());
		panels.add(new f());
		panels.add(new NExcludesPanel());

		return panels;
	}

}
