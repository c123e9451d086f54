/*
 * Swing side of a PerspectivesFrame: a toolbar with one toggle button per perspective, plus a
 * content panel showing the selected perspective. The buttons sit in a group that reports
 * selections back through selectionChanged. A switch moves this panel's activation listener to the
 * new perspective and schedules a PerspectiveSwitchTask to install its component.
 * PerspectiveChangeListeners then hear of the change and of the newly active windowlet.
 */
package com.miretra.widgets.frames;

import com.miretra.util.Resources;
import com.miretra.widgets.EdtUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdom.Attribute;

import com.miretra.widgets.action.ActionButtonGroup;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.action.ComponentFactory;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectionTarget;

public class PerspectivesPanel extends JPanel implements SelectionTarget, ActivationListener {

	public PerspectivesPanel(PerspectivesFrame owner, ActionFactory afactory) {
		this.owner = owner;
		// Field initializers, including bundle, run before this body, so the bundle is ready for
		// the loop below.
		toolBar = new JToolBar(owner.getOrientation());
		toolBar.setFloatable(false);
		if(owner.getElement().getAttribute("toolbar-color") != null)
		{
			// Color.decode takes values such as '#E6E6E6'; an unparsable one throws
			// NumberFormatException out of the constructor.
			toolBar.setBackground(Color.decode(owner.getElement().getAttributeValue("toolbar-color")));
		}
		ComponentFactory cfactory = new ComponentFactory();
		perspectiveButtons = new ActionButtonGroup(this);
		for (int i = 0; i < owner.getPerspectiveCount(); i++) {
			PerspectiveFrame pframe = owner.getPerspectiveAt(i);
			HandledAction action = afactory.createAction(pframe.getElement());
			// The key for the localized name is the action name with spaces turned into
			// underscores, so 'Work Area' looks up 'Work_Area'.
			action.setName(bundle.getString(action.getName().replace(' ', '_')));
			AbstractButton button = cfactory.createToggleButton(action, pframe.isIconOnly());
			button.setToolTipText(button.getToolTipText() + " " + bundle.getString("perspective.text"));
			perspectiveButtons.addButton(button, pframe);
			// For each perspective the toolbar gets optional spacing, an optional separator, the
			// button, then another optional separator.
			addSpacing(pframe.getElement().getAttribute("space-before"), owner.getOrientation());
			addSeparator(pframe.getElement().getAttribute("separator-before"));
			toolBar.add(button);
			addSeparator(pframe.getElement().getAttribute("separator-after"));
		}
		contentPanel = new JPanel(new GridLayout(1, 1));
		setLayout(new GridLayout(1, 1));
		// GridLayout ignores the CENTER constraint, so the content panel simply fills this panel.
		add(contentPanel, BorderLayout.CENTER);
		// Selecting comes last so that contentPanel exists for the switch task a selection starts.
		perspectiveButtons.select(owner.getPerspectiveAt(0));
	}
	
	private void addSpacing(Attribute spaceBefore, int orientation)
	{
		try
		{
			if(spaceBefore != null)
			{
				// The catch swallows non-integer values, and zero or negative ones add nothing. A
				// value of '8' on a vertical toolbar adds an 8-pixel vertical strut.
				int intValue = spaceBefore.getIntValue();
				if(intValue > 0)
				{
					if(orientation == JToolBar.VERTICAL)
					{
						toolBar.add(javax.swing.Box.createVerticalStrut(intValue));
					}
					else
					{
						toolBar.add(javax.swing.Box.createHorizontalStrut(intValue)); 
					}
				}
			}
		}
		catch (Exception ignore) {}
	}
	
	private void addSeparator(Attribute addSeparatorAttribute)
	{
		try
		{
			if(addSeparatorAttribute != null)
			{
				// The catch ignores values that are not a JDOM boolean.
				if( addSeparatorAttribute.getBooleanValue() )
				{
					toolBar.addSeparator();
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	public ActionButtonGroup getPerspectiveButtons() {
		return perspectiveButtons;
	}

	public void addListener(PerspectiveChangeListener listener) {
		listeners.add(listener);
	}

	public PerspectiveFrame getCurrent() {
		return (PerspectiveFrame)perspectiveButtons.getSelectedValue();
	}

	public void setCurrent(PerspectiveFrame frame) {
		perspectiveButtons.select(frame);
	}

	public PerspectiveFrame findPerspective(String id) {
		for (int i = 0; i < owner.getPerspectiveCount(); i++) {
			PerspectiveFrame pframe = owner.getPerspectiveAt(i);
			// Matches on the end of the declared id, not the assigned one, and returns the first
			// match in perspective order, so 'edit' finds 'main.edit'.
			if (pframe.getDeclaredId().endsWith(id))
				return pframe;
		}
		return null;
	}

	public void selectionChanged(Object obj) {
		PerspectiveFrame pframe = (PerspectiveFrame) obj;
		// Moving the listener means only the current perspective's windowlet activations reach
		// this panel. current changes at once, before the queued task runs.
		if (pframe != current) {
			PerspectiveFrame oldPerspective = current;
			if (current != null) {
				current.removeListener(this);
			}
			pframe.addListener(this);
			this.current = pframe;
			PerspectiveSwitchTask task = new PerspectiveSwitchTask(
							this, current, oldPerspective);
			EdtUtils.runOnEdtOrQueue(task, true);
		}
	}

	public void onActivated(WindowletFrame activeWindowlet) {
		notifyWindowlet(activeWindowlet);
	}
	
	public void notifyChanged(PerspectiveFrame oldPerspective, PerspectiveFrame newPerspective) {
		for (int i = 0; i < listeners.size(); i++) {
			PerspectiveChangeListener pcl = (PerspectiveChangeListener) listeners.get(i);
			pcl.onPerspectiveChanged(oldPerspective, newPerspective);
		}
		// This is null when the new perspective has no active windowlet.
		WindowletFrame activeWindowlet = newPerspective.getActiveWindowlet();
		notifyWindowlet(activeWindowlet);
	}

	private void notifyWindowlet(WindowletFrame activeWindowlet) {
		for (int i = 0; i < listeners.size(); i++) {
			PerspectiveChangeListener pcl = (PerspectiveChangeListener) listeners.get(i);
			pcl.onActivated(activeWindowlet);
		}
	}
	
	private final JToolBar toolBar;
	final JPanel contentPanel;
	private final PerspectivesFrame owner;
	private final ActionButtonGroup perspectiveButtons;
	private final List<PerspectiveChangeListener> listeners = new ArrayList<PerspectiveChangeListener>();
	private PerspectiveFrame current = null;
	private ResourceBundle bundle = Resources.getBundle(this.getClass(), "PerspectivesPanel");
}
