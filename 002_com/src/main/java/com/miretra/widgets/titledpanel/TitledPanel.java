package com.miretra.widgets.titledpanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TitledPanel extends JPanel implements TitleHolder {

    public TitledPanel() {
        this(null);
    }

    /**
     * A null section leaves the panel with no content and no title bar until setContent is called.
     */
    public TitledPanel(Section c) {

        super(new BorderLayout());

        if (c != null)
            setContent(c);

        // The collapser is given this panel as its target.
        new TitleClickCollapser(this).click(this);
        // Double clicks are heard on both the bar and its label, since the label covers most of
        // the bar.
        new TitleDoubleClickListener(this, titleBar);
    }

    /**
     * Subclasses to override this to respond to double clicks in the Title bar.
     */
    public void onDoubleClick() {
        // subclasses to override
    }

    /**
     * Subclasses may override this to control the collapsed state of the section.
     */
    protected void applyCollapsed(boolean collapsed) {
        // Default collapse only changes the title bar's active state.
        setCollapsed(collapsed);
    }

    /**
     * Initialise the internal widgets with the parts of the component.
     * 
     * @param sec
     */
    public final void setContent(Section sec) {
        setCenter(sec.getComponent());
        setTitle(sec.getTitle());
        addTitleAction(sec.getToolbar());
        // Attach comes last, so the section sees a fully built panel.
        sec.attach(this);
    }

    public final void setCenter(Component c) {
        add(c, BorderLayout.CENTER);
    }

    @Override
    public final void setTitle(String title) {
        // The title bar is added to the layout only when a title is given; null leaves it hidden.
        if (title != null) {
            add(titleBar, BorderLayout.NORTH);
            titleBar.getTitleLabel().setText(title);
        }
    }

    public final void addTitleAction(JComponent action) {
        titleBar.addAction(action);
    }

    /**
     * The collapsed state is held as the title bar's active flag.
     */
    public final boolean isCollapsed() {
        return titleBar.isActive();
    }

    public final void setCollapsed(boolean collapsed) {
        titleBar.setActive(collapsed);
    }

    private final TitleBar titleBar = new TitleBar();

}
