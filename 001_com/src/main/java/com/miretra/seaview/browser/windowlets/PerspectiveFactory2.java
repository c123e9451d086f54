/*
 * Builds frames and windowlets for a tabbed layout, holding a RegionalController in constructor
 * slot 0 and the windowlet's configuration element in slot 1. Each perspective element gets its
 * own controller and becomes a CompositionView; all other elements go to the inherited factory.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.CompositionView;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.frames.BaseFrame;
import com.miretra.widgets.frames.FrameFactory;
import com.miretra.widgets.frames.FrameNode;
import com.miretra.widgets.windowlet.Windowlet;

import java.lang.reflect.Constructor;

import org.jdom2.Element;

class PerspectiveFactory2 extends FrameFactory {

	final TabbedWindowlet owner;
	final BrowserController controller;

	PerspectiveFactory2(TabbedWindowlet tw, Class[] parameterTypes, Object[] args, BrowserController controller) {

		super(parameterTypes, args);

		this.owner = tw;
		this.controller = controller;
	}

	@Override
	public Windowlet createWindowlet(Element conf) {
		// Only slot 1 is refreshed here; slot 0 keeps whatever controller createFrame last left
		// there.
		this.constructorArgs[1] = conf;
		return super.createWindowlet(conf);
	}

	@Override
	public FrameNode createFrame(Element conf, BaseFrame parentComponentContainerFrame) {

		if ("perspective".equals(conf.getName())) {
			// Cleared first, so a controller from an earlier perspective is not reused when this
			// one's configured class fails to load.
			this.constructorArgs[0] = null;

			String pc = conf.getAttributeValue("controller");

			if (pc != null) {
				try {
					// The named class needs a public constructor taking a BrowserController; any
					// failure is logged and the default RegionalController is used instead.
					Constructor c = Class.forName(pc).getConstructor(new Class[]{BrowserController.class});

					this.constructorArgs[0] = c.newInstance(new Object[]{controller});

				} catch (Exception e) {
					HeadwayLogger.logStackTrace(e);
				}
			}

			if (this.constructorArgs[0] == null)
				this.constructorArgs[0] = new RegionalController(controller);

			// The cast requires a configured controller class to extend RegionalController.
			RegionalController rc = (RegionalController) this.constructorArgs[0];

			String h = conf.getAttributeValue("hierarchy");

			if (h != null)
				rc.setSlice(this.controller.getSettings().getLanguagePack().getViewByName(h));

			return new CompositionView(conf, parentComponentContainerFrame, this, rc);

		} else {
			return super.createFrame(conf, parentComponentContainerFrame);
		}
	}
}
