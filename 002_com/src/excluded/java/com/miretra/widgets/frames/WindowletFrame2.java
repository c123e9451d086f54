package com.miretra.widgets.frames;

import com.miretra.util.ClassNames;
import com.miretra.widgets.titledpanel.Section;
import com.miretra.widgets.titledpanel.SimpleSection;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdom.Element;

/**
 * A WindowletFrame holding a single windowlet; shows the stack trace
 * instead if the windowlet cannot be loaded.
 */
public class WindowletFrame2 extends WindowletFrame {
	private Section windowlet;

	private WindowletFrameComponent view;

	public WindowletFrame2(Element id, FrameContainer owner, FrameBuilder fb) {
		super(id, owner, false);
		build(fb);
	}

	protected void buildChildren(FrameBuilder fb) {
		// Exactly one "windowlet" child is required.
		List l = super.requireChildren("windowlet", 1, 1, "Windowlet frames require a single child windowlet element");
	    try { windowlet = fb.createWindowlet((Element)l.get(0));
	} catch(Exception e) {
	  ByteArrayOutputStream os = new ByteArrayOutputStream();
	  e.printStackTrace(new PrintStream(os));
	  
	  StringBuffer msg = new StringBuffer();
	  msg.append("<html><b>Error loading component. Stack trace follows<b><p><small<<pre>");
	  msg.append(os.toString());
	  msg.append("/pre>");
	  
	  JLabel lab = new JLabel(msg.toString());
	  lab.setBackground(Color.WHITE);
	  lab.setForeground(Color.RED);
	  lab.setOpaque(true);
	  lab.setVerticalAlignment(SwingConstants.TOP);
	  
	  // After this point windowlet is never null, so onIdSet and getWindowlet are only safe once
	  // buildChildren has run.
	  windowlet = new SimpleSection(new JScrollPane(lab), "Error");
	}
		// The view is created only here, so getComponent throws until the children are built.
		view = new WindowletFrameComponent(this, windowlet);
	}

	/**
	 * If not built yet, will throw an IllegalStateException.
	 * @return the panel for embedding within another container.
	 * @throws IllegalStateException if not built yet
	 */
	public Component getComponent() {
		if (this.view == null)
			throw new IllegalStateException();
		return view;
	}

	/**
	 * If we have not built the children yet, will throw
	 * IllegalStateException.
	 */
	public Section getWindowlet() {
		if (windowlet == null)
			throw new IllegalStateException();
		return windowlet;
	}

	protected String defaultId() {
		// base it on the windowlet name ...
		if (windowlet != null) {
			String id = ClassNames.shortName(windowlet);
			id = id.toLowerCase();

			// Removes the 9-character "windowlet" suffix, so "FooWindowlet" becomes "foo".
			if (id.endsWith("windowlet"))
				id = id.substring(0, id.length() - 9);

			return id;
		}

		return super.defaultId();
	}

	/**
	 * Dereferences windowlet, so this must not run before buildChildren.
	 */
	protected void onIdSet() {
		windowlet.setTitle(getId());
	}

	public void setActive(boolean active) {
		super.setActive(active);
		// The view may not exist yet when activation changes before the build.
		if (this.view != null)
			view.setActive(active);
	}

	public boolean needsBorder() {
		return true;
	}
}
