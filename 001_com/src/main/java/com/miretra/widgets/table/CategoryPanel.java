/*
 * Lists the categories of an ItemGroups in a combo box and shows the chosen group's label and
 * rows. setIssues refills the box, and any change of selection goes through actionPerformed, which
 * rebuilds the table model. The issues field is shared with CopyAllAction, which copies the whole
 * set from it.
 */
package com.miretra.widgets.table;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.miretra.util.ItemGroup;
import com.miretra.util.ItemGroups;
import com.miretra.widgets.wizard.WizardPanel;

public class CategoryPanel extends JPanel implements ActionListener {

  final private JComboBox categoryBox = new JComboBox();
  final private JLabel descriptionLabel = new JLabel(" ");
  final DataTable table = new DataTable(true);
  /**
   * Read by CopyAllAction, so a null here makes the copy button do nothing.
   */
  ItemGroups issues;

  public CategoryPanel(String title) {
    Box bodyPanel = Box.createVerticalBox();

    WizardPanel.addRow(bodyPanel, new Object[] { title }, 20);
    WizardPanel.addRow(bodyPanel, new Object[] { "Category: ", categoryBox }, 10);
    WizardPanel.addRow(bodyPanel, new Object[] { "Description: ", descriptionLabel }, 20);
    WizardPanel.addRow(bodyPanel, new Object[] { table.createScrollPane() }, 20);
    JButton button = new JButton(new CopyAllAction(this));
    WizardPanel.addRow(bodyPanel, new Object[] { null, button }, 0);
    
    setLayout(new BorderLayout());
    bodyPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    add(bodyPanel, BorderLayout.CENTER);
    
    // From here on, every change of selection in the box, including one made by setIssues, reaches
    // actionPerformed.
    categoryBox.addActionListener(this);
  }
  
  public void setIssues(ItemGroups model_) {
    this.issues = model_;
    // Old categories are dropped before refilling, so calling this twice never shows duplicates.
    categoryBox.removeAllItems();
    
    if (model_ != null) {
      for (int i = 0; i < model_.size(); i++) 
        categoryBox.addItem(model_.get(i));
      
      // Selecting index 0 makes the combo box notify actionPerformed, so the first group is shown
      // at once; an empty model skips this.
      if (categoryBox.getItemCount() > 0) 
        categoryBox.setSelectedIndex(0);
    }
  }
  

  public void actionPerformed(ActionEvent e_) {
    ItemGroup group = (ItemGroup) categoryBox.getSelectedItem();

    if (group != null) {
      // The html prefix makes the label render the group text as HTML.
      descriptionLabel.setText("<html>" + group.getLabel());
      table.setModel(new ItemTableModel(this, group));
    }
    else {
      descriptionLabel.setText(" ");
      table.setModel(null);
    }
  }
}
