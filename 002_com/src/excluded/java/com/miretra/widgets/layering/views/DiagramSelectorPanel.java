/*
 * Shows one diagram at a time, chosen in a combo box. setLayeringSystem builds a non-interactive
 * canvas, its editor and a white cell panel for every row of a grid source. It keeps canvases in
 * items and cell panels in views at matching indexes, so the combo index selects both. Selecting
 * in the combo swaps the matching cell panel into the center area. State listeners are shared with
 * the refresh button through stateListeners. Model listeners are remembered so that rebuilt
 * canvases receive them, and subclasses supply each canvas's layering context.
 */
package com.miretra.widgets.layering.views;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.GridSource;
import com.miretra.util.Resources;
import com.miretra.widgets.icons.IconRegistry;
import com.miretra.widgets.icons.ImageSourceImpl;
import com.miretra.widgets.panels.DiagramCellPanel;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.connector.DiagramCanvas;
import com.miretra.widgets.layering.connector.DiagramEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public abstract class DiagramSelectorPanel extends JPanel implements ActionListener {

    private IconRegistry iconSource = null;
    protected GridSource layeringSystem = null;
    final JComboBox diagramCombo;
    private final ArrayList items;
    private final ArrayList views;
    final StateListenerSupport stateListeners = new StateListenerSupport();
    final List modelListeners = new ArrayList();
    private JPanel currentView = null;

    /**
     * The panel is built empty before diagrams are loaded. The combo is then widened by 10 pixels
     * from the preferred size it has once its entries exist.
     */
    public DiagramSelectorPanel(GridSource layeringSystem) {
        this();
        this.setLayeringSystem(layeringSystem);
        Dimension d = this.diagramCombo.getPreferredSize();
        d.width += 10;
        this.diagramCombo.setPreferredSize(d);
        this.diagramCombo.invalidate();
        this.diagramCombo.repaint();
    }

    public DiagramSelectorPanel() {
        super();
        items = new ArrayList();
        views = new ArrayList();
        this.setLayout(new BorderLayout());
        this.setBackground(Color.WHITE);

        JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        comboPanel.add(new JLabel("Diagram:"));
        comboPanel.add(diagramCombo = new JComboBox());
        DiagramCellRenderer renderer = new DiagramCellRenderer(this);
        diagramCombo.setRenderer(renderer);
        diagramCombo.setMaximumRowCount(5);

        JButton refreshButton = new JButton(getImageSource().getImage("refresh.gif").getIcon());
        refreshButton.setToolTipText("Update diagrams");
        refreshButton.addMouseListener(new RefreshMouseListener(this));
        refreshButton.setMargin(new Insets(2, 2, 2, 2));

        JPanel p2 = new JPanel(new BorderLayout());
        p2.add(comboPanel, BorderLayout.WEST);
        comboPanel.add(refreshButton);
        this.add(p2, BorderLayout.NORTH);

        ToolTipManager.sharedInstance().registerComponent(this.diagramCombo);
        ToolTipManager.sharedInstance().registerComponent(renderer);
        // The action listener is attached last, so building the empty combo does not reach
        // refreshView.
        diagramCombo.addActionListener(this);
    }

    public void setLayeringSystem(GridSource layeringSystem) {
        String p = null;
        // Remembers the selected diagram's name before clearing, so selectDiagram can reselect a
        // diagram with the same name from the new source.
        int selIdx = diagramCombo.getSelectedIndex();
        if (selIdx > -1 && selIdx < items.size()) {
            p = ((DiagramCanvas) items.get(selIdx)).getDiagramModel().getName();
        }
        diagramCombo.removeAllItems();
        // Each old canvas is disposed and unregistered as a state listener, matching its
        // registration in the loop below.
        for (int i = 0; i < items.size(); i++) {
            ((DiagramCanvas) items.get(i)).dispose();
            this.removeStateListener((ILWStateListener) items.get(i));
        }
        items.clear();
        views.clear();

        this.layeringSystem = layeringSystem;
        // This check runs after the old canvases are already disposed and cleared, so a null
        // argument leaves the panel empty as well as throwing.
        if (this.layeringSystem == null)
            throw new RuntimeException("layeringSystem cannot be null");

        for (int i = 0; i < layeringSystem.getCount(); i++) {
            DiagramCellPanel cellPanel = new DiagramCellPanel();
            cellPanel.setBackground(Color.WHITE);
            Diagram diagram = layeringSystem.getRow(i);
            DiagramCanvas view = new DiagramCanvas(diagram, null, null, this.createContext(), true, null);
            view.disableInteraction();
            addStateListener((ILWStateListener) view);
            // Replays the listeners collected by addModelListener, so listeners added before this
            // rebuild reach the new canvases.
            for (int j = 0; j < modelListeners.size(); j++) {
                view.addModelListener((ILWModelListener) modelListeners.get(j));
            }
            items.add(view);
            DiagramEditor editor = new DiagramEditor(view, null, null);
            editor.initialize();
            cellPanel.setEditor(editor);
            views.add(cellPanel);
            // items and views are filled before addItem because adding the first entry to an empty
            // combo selects it and fires actionPerformed, which reads both lists at that index.
            diagramCombo.addItem(view);
        }
        // With a null name this only refreshes whatever the combo has selected, which after
        // loading is the first entry.
        selectDiagram(p);
    }

    protected abstract LayeringContext createContext();

    protected IconRegistry getImageSource() {
        if (iconSource == null) {
            iconSource = new ImageSourceImpl(Resources.getResource("/images/"));
        }
        return iconSource;
    }

    public void actionPerformed(ActionEvent a) {
        refreshView();
    }

    /**
     * Matches only the first diagram with that name. When nothing matches, the combo keeps its
     * current selection, and the view is refreshed either way.
     */
    private void selectDiagram(String n) {
        if (items != null && n != null) {
            for (int i = 0; i < items.size(); i++) {
                if (n.equals(((DiagramCanvas) items.get(i)).getDiagramModel().getName())) {
                    diagramCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
        refreshView();
    }

    private void refreshView() {
        showView(diagramCombo.getSelectedIndex());
    }

    /**
     * Replaces the shown cell panel with the one at the same index in views, then refreshes that
     * canvas's editor. An index of -1 leaves the current view in place.
     */
    private void showView(int index) {
        if (index > -1) {
            if (currentView != null)
                remove(currentView);
            currentView = (JPanel) views.get(index);
            add(currentView, BorderLayout.CENTER);
            revalidate();
            repaint();
            ((DiagramCanvas) items.get(index)).getEditor().refresh();
        }
    }

    public List getSelectedItems() {
        DiagramCanvas item = getSelectedItem();
        if (item != null)
            return item.getSelection();
        else
            return null;
    }

    final DiagramCanvas getSelectedItem() {
        int selIndex = diagramCombo.getSelectedIndex();
        return (selIndex > -1 ? (DiagramCanvas) items.get(selIndex) : null);
    }

    /**
     * Pushes the flag to every canvas and refreshes each editor before re-showing the selected
     * one.
     */
    public void setFiltered(boolean f) {
        for (int i = 0; i < items.size(); i++) {
            DiagramCanvas item = (DiagramCanvas) items.get(i);
            item.updateView(f);
            if (item.getEditor() != null) {
                item.getEditor().refresh();
            }
        }
        refreshView();
    }

    public void addModelListener(ILWModelListener l) {
        for (int i = 0; i < items.size(); i++) {
            ((DiagramCanvas) items.get(i)).addModelListener(l);
        }
        // kept so that diagrams loaded later get the listener too
        modelListeners.add(l);
    }

    public void addStateListener(ILWStateListener l) {
        stateListeners.addListener(l);
    }

    public void removeStateListener(ILWStateListener l) {
        stateListeners.removeListener(l);
    }
}
