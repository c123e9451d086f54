/*
 * Keeps track of which diagram in the collaboration view's mutable runtime is selected, holding an
 * index that follows both runtime edits and the windowlet's diagram table. The constructor
 * registers it as a project listener. projectOpened then attaches it to the runtime and picks the
 * first diagram, and projectClosed detaches it and clears the index. Each runtime edit moves the
 * index according to the kind of operation. While listening is on, an edit also rewrites the table
 * selection and may navigate the controller to the chosen diagram. User selections in the table
 * flow the other way, through valueChanged.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.CellInsertOp;
import com.miretra.foundation.layering.operations.ClearHierarchyOperation;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.operations.MoveModelOp;
import com.miretra.foundation.layering.operations.ReloadDiagramOp;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ProjectListener2;
import com.miretra.seaview.browser.RegionalController;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiagramSelectionTracker implements ProjectListener2, EditListener, ListSelectionListener {

	/**
	 * This class holds the selected diagram.
	 */
	private final DiagramSelectorWindowlet selectorWindowlet;

	private final RegionalController context;

	/**
	 * Non-null only between projectOpened, when the view has a runtime, and projectClosed; every
	 * lookup below checks it for null first.
	 */
	MutableRuntime runtime;

	// depending on whether we're listening, this may not always match what's selected in the table
	private int selectedIndex = -1;

	/**
	 * When false, edits still move selectedIndex, but the table, the navigation and the action
	 * states are left untouched.
	 */
	private boolean listening = false;

	DiagramSelectionTracker(DiagramSelectorWindowlet selectorWindowlet, RegionalController context) {
		
		this.selectorWindowlet = selectorWindowlet;
		this.context = context;
		
		// The tracker registers for project events as soon as it is built, before any table
		// listening starts.
		context.getHost().addProjectListener(this);
	}
	
	void startListening() {
		listening = true;
		selectorWindowlet.diagramTable.getSelectionModel().addListSelectionListener(this);
	}

	void stopListening() {
		listening = false;
		selectorWindowlet.diagramTable.getSelectionModel().removeListSelectionListener(this);
	}

	public ModelDiagram getSelectedItem() {
		// The index can outlive the diagram it pointed at, so an index out of range gives null
		// rather than a failed lookup.
		if(runtime == null || selectedIndex < 0 || selectedIndex >= runtime.getCount())
			return null;
		return runtime.getNode(selectedIndex);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	///////////////////////////////////////////////
	// project listener methods
	///////////////////////////////////////////////

	public void projectOpened(ProjectModel project) {
		runtime = context.getHost().getCollaborationView().getMutableRuntime();		
		if(runtime != null) {
			runtime.addListener(this);			
			// On an empty runtime this gives -1, so getSelectedItem returns null until a diagram
			// exists.
			selectedIndex = getFirstIndex();
		}
	}

	public void projectUpdated(ProjectModel model) {}

	public void projectLoaded(ProjectModel model) {}
	
	public void projectCompared(ProjectModel source, Snapshot snapshot) {}

	public void projectDecorated(ProjectModel source) {}

	public void projectUnloaded(ProjectModel source) {}

	

	public void projectClosed(ProjectModel source) {
		if (runtime != null) {
			runtime.removeListener(this);
			runtime = null;
		}
		
		selectedIndex = -1;
	}
	
	// //////////////////////////////////////////////
	// edit listener methods
	// //////////////////////////////////////////////

	public void editPerformed(AbstractLayer edit) {

		// A created diagram selects the highest index, for example 3 when there are now four
		// diagrams. Cell inserts and moves select the diagram whose grid the edit touched, or -1
		// if none matches. A reload forces navigation to the first diagram even when the index is
		// unchanged.
		if (edit instanceof CreateModelOp) 
			select(getLastIndex(), false);
		
		else if (edit instanceof CellInsertOp || edit instanceof MoveModelOp) 
			select(indexOf(edit.getModel()), false);
		
		else if (edit instanceof ReloadDiagramOp) 
			select(getFirstIndex(), true);
		
		// work out the index for clear hierarchy ops so selection is sensible
		else if (edit instanceof ClearHierarchyOperation) {
			// If the old index is past the new end, step back by one. For example, with index 4
			// selected and a new count of 4, the last index is 3, so 3 is selected.
			int index = selectedIndex;
			if(index > getLastIndex())
				index--;			
			
			select(index, true);
		}
		
		// other changes simply require a repaint
		else
			selectorWindowlet.diagramTable.repaint();

		
		// update action states if listening
		if(listening)
			selectorWindowlet.updateActionStates();
		
	}
	
	private void select(int index, boolean force) {
		
		// Computed before selectedIndex is overwritten, because the navigation check below needs
		// the old value.
		boolean different = selectedIndex != index;
				
		selectedIndex = index;
		
		if(listening) {
			
			// refresh the table and its selection without notifying ourselves
			selectorWindowlet.diagramTable.getSelectionModel().removeListSelectionListener(this);			
			// The listener is removed around the table refresh so that setSelectionInterval does
			// not call back into valueChanged and onSelectionChanged, which would navigate a
			// second time.
			selectorWindowlet.tableModel.setRuntime(runtime);
			selectorWindowlet.diagramTable.getSelectionModel().setSelectionInterval(index, index);			
			selectorWindowlet.diagramTable.getSelectionModel().addListSelectionListener(this);
			
			// Navigation happens only when the index really changed or the caller forces it, as a
			// reload does.
			if(different || force)
				context.navigate(new LayerSelection(selectorWindowlet, getSelectedItem()));
			
		}
		
	}
	
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are skipped, so only the final selection is acted on.
		if(!e.getValueIsAdjusting())
			onSelectionChanged();
	}
	
	void onSelectionChanged() {
		// getSelectedRow gives -1 when nothing is selected; getSelectedItem then yields null and
		// the navigation carries no diagram.
		selectedIndex = selectorWindowlet.diagramTable.getSelectedRow();
		selectorWindowlet.updateActionStates();
		context.navigate(new LayerSelection(selectorWindowlet, getSelectedItem()));
	}

	private int getFirstIndex() {
		return runtime != null && runtime.getCount() > 0 ? 0 : -1;
	}

	private int getLastIndex() {
		return runtime != null ? runtime.getCount() - 1 : -1;
	}

	private int indexOf(Grid grid) {
		// Grids are matched by identity, not equals, so only the exact instance carried by the
		// edit is found.
		if (runtime != null)
			for (int i = 0; i < runtime.getCount(); i++)
				if (runtime.getGrid(i) == grid)
					return i;
		
		return -1;
	}
	
}
