/*
 * Swing panel that shows one perspective at a time, plus a toolbar with one toggle button for each
 * perspective of a PerspectivesFrame. Each toggle is built from an action created from the
 * perspective's XML element and is added to a ValueButtonGroup together with its PerspectiveFrame.
 * itemSelected swaps the displayed content and moves frame-selection listening to the newly
 * selected perspective. Registered PerspectivesListeners hear of perspective switches and of
 * active-frame changes relayed from the current perspective. The toolbar is built but not added to
 * this panel; getToolBar hands it out.
 */
package com.miretra.widgets.frame;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.ResourceBundles;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ValueButtonGroup;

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

import org.jdom2.Attribute;

public class PerspectivesPanel extends JPanel implements SelectionListener, FrameSelectionListener {
	/**
	 * Bundle key whose text is appended to every toggle's tooltip.
	 */
	static final public String PERSPECTIVE_KEY = "perspective.text";
    
    private final ActionFactory context;
    private final JToolBar toolBar;
    private final JPanel contentPanel;
    private final PerspectivesFrame frame;
    private final ValueButtonGroup selector;
    private final List listeners = new ArrayList();
    /**
     * The perspective this panel is registered with as a listener; this is separate from the
     * selector's value, which getCurrentPerspective reads.
     */
    private PerspectiveFrame currentPerspective = null;
    private ResourceBundle bundle;

    public PerspectivesPanel(PerspectivesFrame frame, ActionFactory context) {

        this.bundle = ResourceBundles.bundleFor(getClass(), "PerspectivesPanel");
        
        this.frame = frame;
        this.context = context;

        // create toolbar
        toolBar = new JToolBar(frame.getToolbarOrientation());
        toolBar.setFloatable(false);
        // toolbar-color goes through Color.decode, which accepts forms like #336699 or 0x336699;
        // text it cannot parse throws NumberFormatException out of the constructor.
        if(frame.getElement().getAttribute("toolbar-color")!=null)
        	toolBar.setBackground(Color.decode(frame.getElement().getAttributeValue("toolbar-color")));
        

        // the toggles are built from the actions of the perspectives
        ComponentFactory factory = new ComponentFactory();
        selector = new ValueButtonGroup(this);

        // the button label is overridden by the message bundle entry for the action name
        for (int i = 0; i < frame.getPerspectiveCount(); i++) {
            
            //---------- retrieve the perspective
            PerspectiveFrame p = frame.getPerspective(i);
            
            //---------- get the action it owns
            HandlerAction a = context.createActionFromXml(p.getElement());

            // Spaces in the action name become underscores to form the bundle key, so an action
            // named Data View is looked up as Data_View. getString throws MissingResourceException
            // when the key is absent.
            String newName = (String) bundle.getString(a.getName().replace(' ', '_'));
            a.setName(newName);
            
            AbstractButton b = factory.createToggle(a, p.isIconOnly());
            // The localized label from PERSPECTIVE_KEY is appended, after a space, to the tooltip
            // the factory gave the toggle.
            b.setToolTipText( b.getToolTipText()+" "+bundle.getString(PERSPECTIVE_KEY));

            //---------- add a button
            selector.addButton(b, p);

            //---------- add a space
            addSpace(p.getElement().getAttribute("space-before"), frame.getToolbarOrientation());

            addOptionalSeparator(p.getElement().getAttribute("separator-before"));

            toolBar.add(b);

            addOptionalSeparator(p.getElement().getAttribute("separator-after"));

        }

        // create content panel
        contentPanel = new JPanel(new GridLayout(1, 1));

        // build the main panel
        this.setLayout(new GridLayout(1, 1));
        // Under GridLayout the BorderLayout.CENTER constraint has no effect; the content panel
        // simply fills the single cell.
        this.add(contentPanel, BorderLayout.CENTER);
    
        // Runs only after every toggle is in the group, so the panel starts with the first
        // perspective selected.
        selector.setSelectedValue(frame.getPerspective(0));
        
    }

    private void addVerticalSpace(Attribute a) {
        if (a != null) {
            try {
                int space = a.getIntValue();
                if (space > 0) {
                    toolBar.add(Box.createVerticalStrut(space));
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Adds a strut of the attribute's integer size along the toolbar's direction. Zero, negative
     * or non-integer values add nothing, and the parse error is swallowed.
     */
    private void addSpace(Attribute a, int orientation) {
        if (a != null) {
            try {
                int space = a.getIntValue();
                if (space > 0) {
                    if (orientation == JToolBar.VERTICAL) {
                        toolBar.add(Box.createVerticalStrut(space));
                    }
                    else {
                        toolBar.add(Box.createHorizontalStrut(space));
                    }
                }
            }
            catch (Exception e) {
            }
        }
    }

    private void addOptionalSeparator(Attribute a) {
        try {
            // Only a value that jdom reads as true adds a separator; an absent or unparsable value
            // adds none.
            if (a != null && a.getBooleanValue()) {
                toolBar.addSeparator();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the toolbar for this panel.
     * @return JToolBar
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Returns the button group used for selecting the perspective
     * @return ValueButtonGroup
     */
    public ValueButtonGroup getSelector() {
        return selector;
    }

    public void addListener(PerspectivesListener pl) {
        listeners.add(pl);
    }

    public void removeListener(PerspectivesListener pl) {
        listeners.remove(pl);
    }


    public PerspectiveFrame getCurrentPerspective() {
        // Answers from the button group's selected value, not from the currentPerspective field.
        return (PerspectiveFrame) selector.getSelectedValue();
    }


    /**
     * Sets the indicated perspective for view
     * @param newPerspective PerspectiveFrame
     */
    public void setPerspective(PerspectiveFrame newPerspective) {
        // Only sets the group's selected value; the view itself changes in itemSelected.
        selector.setSelectedValue(newPerspective);
    }

    /**
     * Returns the perspective whose id ends with the indicated uuid
     */
    public PerspectiveFrame findPerspective(String uuid) {


        for (int i = 0; i < frame.getPerspectiveCount(); i++) {
            // Matches a suffix of getId, not of the frame id, and returns the first perspective in
            // order that matches, or null when none does.
            if (frame.getPerspective(i).getId().endsWith(uuid))
                return frame.getPerspective(i);
        }

        return null;
    }
    

    //============================================================================
    //	SelectionListener methods
    //============================================================================

    public void itemSelected(Object item) {
        final PerspectiveFrame selectedPerspective = (PerspectiveFrame) item;

        // Reselecting the current perspective does nothing. Otherwise listening moves from the old
        // perspective to the new one, so only the perspective on show reports frame selections to
        // onFrameSelected.
        if (selectedPerspective != currentPerspective) {
            final PerspectiveFrame previous = currentPerspective;

            if (currentPerspective != null) {
                currentPerspective.removeListener(this);
            }


            selectedPerspective.addListener(this);
            currentPerspective = selectedPerspective;

            // The swap runs through SwingThreads.runOnEdtOrQueue with true. previous and
            // selectedPerspective are captured as finals, so the task uses this call's values even
            // if another selection follows before it runs.
            SwingThreads.runOnEdtOrQueue(new Runnable() {
				public void run() {
					contentPanel.removeAll();
				    // A perspective's buildComponent returns its own panel, so the same component
				    // is re-added on every switch back to it.
				    contentPanel.add(selectedPerspective.buildComponent());
				    PerspectivesPanel.this.validate();
				    PerspectivesPanel.this.repaint();
				    // Listeners are told only after the new component is in place, inside the same
				    // task.
				    PerspectivesPanel.this.notifyPerspectiveSwitched(previous, selectedPerspective);
				}
            },true);
            

        }


    }

    //============================================================================
    //  Frame selection listening
    //============================================================================

    public void onFrameSelected(LeafFrame frame) {
        // Relays the current perspective's active-frame change to this panel's listeners.
        notifyFrameSelected(frame);
    }

    //============================================================================
    //	PerspectiveSelection listening
    //============================================================================


    public void notifyPerspectiveSwitched(
            PerspectiveFrame oldPerspective,
            PerspectiveFrame newPerspective) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (PerspectivesListener) listeners.get(i)).
                    onPerspectiveSwitched(oldPerspective, newPerspective);
        }

        // After a switch, listeners also receive the new perspective's active frame, which is null
        // if that perspective never activated a leaf.
        notifyFrameSelected(newPerspective.getActiveFrame());
    }

    private void notifyFrameSelected(LeafFrame activeFrame) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (PerspectivesListener) listeners.get(i)).onFrameSelected(
                    activeFrame);
        }
    }

    //============================================================================
    //	Logger class
    //============================================================================

    private class LoggingListener implements PerspectivesListener {
        /**
         * Logs each perspective switch and frame selection at info level, using the frames'
         * toString.
         */
        public void onPerspectiveSwitched(PerspectiveFrame oldPerspective,
                                          PerspectiveFrame newPerspective) {
            HeadwayLogger.info("Perspective switched to " + newPerspective);
        }

        public void onFrameSelected(LeafFrame activeFrame) {
            HeadwayLogger.info("Frame selected " + activeFrame);
        }
    }
}
