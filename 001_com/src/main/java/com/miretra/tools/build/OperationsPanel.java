/*
 * Final wizard step: a table of the available operations on the left and the form of the selected
 * one on the right, inside a scroll pane. Each time the step is shown, every operation is prepared
 * from the config; on the first show each one is also initialized. commitTo validates all
 * operations and adds the element of each enabled one to the config. When at least one element was
 * added, it writes the config as XML to its file. valueChanged keeps the table and the detail
 * panel in step.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OperationsPanel extends WizardPanel implements Action,
		ListSelectionListener {

	/**
	 * A fixed list of seven operations. Table rows map to it by index, so row 2 selects
	 * PublishOperation.
	 */
	private List<Operation> operations = new ArrayList<Operation>();

	private JTable operationTable;
	JPanel detailPanel = new JPanel(new BorderLayout());

	private Operation selected;

	private HeadlessBuildConfig config;

	private JScrollPane scrollPane;

	private static final MessageFormat headerFormat = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");
	static final Object[] stepTitle = new Object[] { "<center><b><font color=blue>Step 2/7 </b><font color=magenta>Select Operations" };
	public static final MessageFormat titleFormat = new MessageFormat("<font size='6'>{0}");

	public OperationsPanel() {
		this(false);
	}

	public OperationsPanel(boolean buffered) {

		super(buffered);

		setLayout(new BorderLayout(8, 8));

		detailPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		detailPanel.setLayout(new BorderLayout());

		operations.add(new CheckArchitectureOperation());
		operations.add(new CheckXsOperation());
		operations.add(new PublishOperation());
		operations.add(new XsReport());
		operations.add(new ReportArchitecture());
		operations.add(new DiffOperation());
		operations.add(new ReportActions());

		selected = operations.get(0);

		JPanel leftComponent = new JPanel();
		leftComponent.setBackground(Color.white);
		leftComponent.setLayout(new BoxLayout(leftComponent, BoxLayout.PAGE_AXIS));
		leftComponent.setBorder(BorderFactory.createTitledBorder("Operations"));
		operationTable = new JTable(new OperationTableModel(operations));
		operationTable.setTableHeader(null);
		operationTable
				.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		operationTable.getSelectionModel().addListSelectionListener(this);
		operationTable.getColumnModel().getColumn(0).setPreferredWidth(16);
		operationTable.getColumnModel().getColumn(1).setPreferredWidth(150);

		// Selecting row 0 fires valueChanged while scrollPane is still null, which is why the
		// handlers check it before resetting the scroll bar.
		operationTable.changeSelection(0, 0, false, false);
		operationTable.setShowVerticalLines(false);
		operationTable.setShowGrid(false);
		operationTable.setIntercellSpacing(new Dimension(0, 0));
		detailPanel.add(selected.getPanel());

		operationTable.setPreferredSize(new Dimension(160, 200));
		operationTable.setRowHeight(30);
		leftComponent.add(operationTable);
		  this.add(leftComponent, BorderLayout.BEFORE_LINE_BEGINS);
		 detailPanel.setPreferredSize(new Dimension(400, 600));

		scrollPane = new JScrollPane(detailPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder( BorderFactory.createEtchedBorder());

		add(scrollPane, BorderLayout.CENTER);
	}


	@Override
	public String getTitle() {
		return "Select Operations";
	}

	@Override
	public String getDescription() {
		return "Please select the operations you would like to perform and the relevant parameters for each operation. For more information consult the "+ Branding.getBrand().getAppName() + " Help [add url].";
	}


	@Override
	public void init(Object o) {
		config = (HeadlessBuildConfig) o;
	}

	/**
	 * Lets initialize run once per panel instance, while prepare runs on every show.
	 */
	private boolean initialized = false;

	@Override
	public void onShow() {
		for (Operation operation : operations) {
			operation.prepare(config);
			// On the first show, initialize follows prepare for each operation, so it sees the
			// defaults that prepare has just set.
			if (!initialized)
				operation.initialize(config);
		}
		initialized = true;
	}

 

	@Override
	public String checkSettings() {
		return null;
	}


	@Override
	public boolean commitTo(Object o) {
		// All operations are validated before any is written. The first invalid one shows its
		// message and aborts the commit, so nothing is saved.
		for (Operation operation : operations) {
			if (!operation.isValid()) {
				JOptionPane.showMessageDialog(this, operation.getValidationError());

				return false;
			}
		}

		boolean ok = false;
		for (Operation operation : operations) {
			// buildConfig is called only for enabled operations, and a null result skips the
			// operation. It is called again for the remove and for the add, and each call refills
			// the parameters from the form.
			if (operation.getEnabled() && operation.buildConfig(config) != null) {
				// Removing before adding keeps a repeated commit from leaving two copies, provided
				// buildConfig returns the same element each time.
				config.removeOperation(operation.buildConfig(config));
				config.addOperation(operation.buildConfig(config));
				ok = true;
			}
		}
		// If no enabled operation produced an element, nothing is written and the step returns
		// false.
		if (ok) {
			// Paths are rewritten to the const(THIS_FILE) form just before saving.
			config.resolveLocalPaths();
			
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(config.getConfigFile());					
				XmlUtils.prettyOutputter.output((HeadlessBuildConfig) o, out);
				JOptionPane.showMessageDialog(this,
						"Configuration saved to : "	+ config.getConfigFile().getAbsolutePath());
				return true;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Cannpt save configuration to : "+ config.getConfigFile().getAbsolutePath());
				return false;
			} finally {
				{
					// The stream is closed on both outcomes, and a failure to close is ignored.
					if (out != null)
						try {
							out.close();
						} catch (IOException e) {
						}
				}
			}
		}
		return ok;

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// a cleared selection leaves no operation to show
		if (operationTable.getSelectedRow() < 0)
			return;

		// The old form is removed before the new one is added, so the detail panel shows one form
		// at a time. The scroll bar then returns to the top.
		detailPanel.remove(selected.getPanel());
		detailPanel.revalidate();
		
		if (scrollPane != null && scrollPane.getVerticalScrollBar() != null )
			scrollPane.getVerticalScrollBar().setValue(0);
		
		selected = operations.get(operationTable.getSelectedRow());
		detailPanel.add(selected.getPanel(),BorderLayout.CENTER);
		detailPanel.revalidate();
		detailPanel.repaint();

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clearing the selection fires valueChanged with no selected row, which returns early; the
		// first operation's form is then restored here.
		operationTable.clearSelection();
		detailPanel.remove(selected.getPanel());
		detailPanel.revalidate();
		if (scrollPane != null && scrollPane.getVerticalScrollBar() != null )
		  scrollPane.getVerticalScrollBar().setValue(0); 
		selected = operations.get(0);
		detailPanel.add(selected.getPanel(),BorderLayout.CENTER);
		detailPanel.revalidate();
		detailPanel.repaint();
	}

	@Override
	public Object getValue(String key) {
		// Only Action.NAME has a value; any other key gives null.
		if (key.equals(Action.NAME))
			return "General";
		return null;
	}

	@Override
	public void putValue(String key, Object value) {
	}

}
