/*
 * Builds a vertical toolbar with one radio-style button per perspective, plus a content area
 * showing the selected perspective's panel. The RadioGroup reports toolbar choices to
 * itemSelected, which moves this panel's frame-selection listening to the new perspective and
 * swaps the content later through Startup.runLater. PerspectiveListeners registered here get both
 * perspective switches and frame selections forwarded from the current perspective.
 */
package com.miretra.widgets.frames;

import com.miretra.widgets.Startup;
import com.miretra.widgets.actions.ImageResource;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.UiFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdom.Attribute;

/**
 * Panel containing
 * <ul>
 *   <li>the perspectives toolbar and</li>
 *   <li>the switchable perspective 'views', one per perspective</li>
 * </ul>
 * Also holds the perspective itself i.e an assembly of frames
 */
public class PerspectivesPanel extends JPanel implements ItemSelectionListener, FrameSelectionListener {

    private final UiFactory model;

    private final JToolBar toolBar;

	private final JPanel contentPanel;

    private final PerspectivesFrame frames;

    private final RadioGroup selector;

    /**
     * Holds PerspectiveListeners only, since both notify methods cast each entry to that type.
     */
    private final List listeners = new ArrayList();

    /**
     * Perspective this panel currently listens to; set in itemSelected before the deferred content
     * swap runs.
     */
    private PerspectiveFrame selected = null;

	public PerspectivesPanel(PerspectivesFrame frames,UiFactory uiFactory) {
 		this.frames = frames;
    	this.model = uiFactory;

    	toolBar = new JToolBar(JToolBar.VERTICAL);
    	toolBar.setFloatable(false);
    	toolBar.addSeparator();

    	//build the toggle buttons
    	ImageResource imageResource = new ImageResource();
    	selector = new RadioGroup(this);

  		for(int i=0; i<frames.getPerspectiveCount(); i++) {
  			final PerspectiveFrame perspective = frames.getPerspective(i);

  			// Button, action and tooltip come from the perspective element; the tooltip then gets
  			// ' perspective' appended.
  			AbstractButton button = imageResource.createIconButton(model.createAction(perspective.getElement()));

  			button.setToolTipText(button.getToolTipText() + " perspective");

  			// The perspective itself is the radio value, which getSelected and itemSelected read
  			// back.
  			selector.addButton(button,perspective);

  			// For each perspective the toolbar order is space-before, separator-before, button,
  			// separator-after, space-after.
  			addSpacing(perspective.getElement().getAttribute("space-before"));

  			addSeparatorIfSet(perspective.getElement().getAttribute("separator-before"));

  			toolBar.add(button);

  			addSeparatorIfSet(perspective.getElement().getAttribute("separator-after"));

			addSpacing(perspective.getElement().getAttribute("space-after"));
  		}

		//build the content panel (initial contents will be set when
		//switch perspective method is called)
		contentPanel = new JPanel(new GridLayout(1,1));

		setLayout(new GridLayout(1,1));
        add(contentPanel,BorderLayout.CENTER);

		//select first perspective
		selector.selectValue(frames.getPerspective(0));
	}

    /**
     * Adds a vertical strut of the attribute's pixel value, e.g. space-before='8' adds 8 pixels;
     * missing, non-integer, zero or negative values add nothing.
     */
    private void addSpacing(Attribute space_after) {
        if(space_after!=null) {
            try {
                int space = space_after.getIntValue();
                if(space>0)
                    toolBar.add(Box.createVerticalStrut(space));
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Adds a separator only when JDOM reads the value as true; missing or non-boolean values add
     * nothing.
     */
    private void addSeparatorIfSet(Attribute separator_preceding) {
        try {
            if(separator_preceding!=null && separator_preceding.getBooleanValue()) {
                toolBar.addSeparator();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public JToolBar getToolBar() {
		return toolBar;
    }

    public RadioGroup getSelector() {
        return selector;
    }

    /**
     * Adds a listener to changes in perspectives/frames selection
     */
    public void addListener(PerspectiveListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PerspectiveListener listener) {
        listeners.remove(listener);
    }

    public PerspectiveFrame getSelected() {
        // Reads the radio group's value, not the selected field.
        return (PerspectiveFrame)selector.getSelectedValue();
    }

    public void select(PerspectiveFrame perspective) {
        selector.selectValue(perspective);
    }

    /**
     * Matches on getId, the element id, not on frame ids; returns null if nothing matches.
     */
    public PerspectiveFrame findPerspective(String id) {
        for(int i=0; i<frames.getPerspectiveCount(); i++) {
            if(frames.getPerspective(i).getId().equals(id))
                return frames.getPerspective(i);
        }
        return null;
    }

    //callback from the selector - perspective has been selected from toolbar
    public void itemSelected(Object item) {
        final PerspectiveFrame perspective = (PerspectiveFrame)item;
        // Choosing the perspective already shown does nothing. Moving the listener means
        // frame-selection events come only from the visible perspective.
        if(perspective!=selected) {
            // Kept in a final local because selected is reassigned before the deferred run reports
            // the switch.
            final PerspectiveFrame previous = selected;
            if(selected!=null)
                selected.removeListener(this);
            perspective.addListener(this);
            selected = perspective;

            Startup.runLater(new Runnable() {
                public void run() {
                    // The content is swapped and laid out again before listeners hear of the
                    // switch.
                    contentPanel.removeAll();
                    contentPanel.add(perspective.getComponent());
                    validate();
                    repaint();
                    notifyPerspectiveSwitched(previous,perspective);
                }
            },true);
        }
    }

    public void onFrameSelected(SelectableFrame frame) {
        notifyFrameSelected(frame);
    }

    /**
     * Because PerspectiveListener extends FrameSelectionListener, each listener also gets the new
     * perspective's selected frame, which is null if that perspective has no selectable frame.
     */
    public void notifyPerspectiveSwitched(PerspectiveFrame from,PerspectiveFrame to) {
        for(int i=0; i<listeners.size(); i++)
            ((PerspectiveListener)listeners.get(i)).onPerspectiveSwitched(from,to);

        //notifies of frame selected according to the perspective selected frame
        notifyFrameSelected(to.getSelectedChild());
    }

    private void notifyFrameSelected(SelectableFrame frame) {
        for(int i=0; i<listeners.size(); i++)
            ((PerspectiveListener)listeners.get(i)).onFrameSelected(frame);
    }

    /**
     * Prints each event to standard output.
     */
    private class LoggingListener implements PerspectiveListener {
        public void onPerspectiveSwitched(PerspectiveFrame from,PerspectiveFrame to) {
            System.out.println("Perspective switched to " + to);
        }
        public void onFrameSelected(SelectableFrame frame) {
            System.out.println("Frame selected " + frame);
        }
    }
}
