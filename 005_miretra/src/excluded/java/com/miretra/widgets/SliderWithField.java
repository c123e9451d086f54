package com.miretra.widgets;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * Presents a slider and a textfield. Movement of the slider is reflected in the textfield, and
 * committing a value in the textfield updates the slider. This works even if the slider is
 * dragged to an intermediate value - then the textfield just shows the string representation of
 * the slider position, rather than some formatted version of that number.
 */
public class SliderWithField extends JPanel {

	/**
	 * @param minimum smallest allowed value
	 * @param maximum largest allowed value
	 * @param initial value to start with
	 */
	public SliderWithField(int minimum, int maximum, int initial) {
		// The formatter's bounds make text outside minimum..maximum an invalid edit, so it is
		// never committed as the value.
		NumberFormat format = NumberFormat.getIntegerInstance();
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setMinimum(new Integer(minimum));
		formatter.setMaximum(new Integer(maximum));

		textField = new JFormattedTextField(formatter);
		// The value is set before any listener is attached, so this initial value does not feed
		// back into the slider.
		textField.setValue(new Integer(initial));
		textField.setColumns(5);
		textField.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
		slider = new JSlider(JSlider.HORIZONTAL, minimum, maximum, initial);
		slider.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		slider.addChangeListener(new SliderChangeListener());
		textField.addPropertyChangeListener(new TextFieldChangeListener());
		// Enter is rebound to CommitOnEnterAction. Invalid text then beeps and is selected for
		// retyping instead of being committed.
		textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
		textField.getActionMap().put("check", new CommitOnEnterAction());
		add(slider);
		add(textField);
	}

	public JSlider getSlider() {
		return slider;
	}

	public JFormattedTextField getTextField() {
		return textField;
	}

	/**
	 * Reads the slider, so text still being edited and not yet committed is not included.
	 */
	public int getValue() {
		return slider.getValue();
	}

	public void setValue(int i) {
		slider.setValue(i);
	}

	@Override
	public void setBackground(Color background) {
		// JPanel's constructor can call setBackground while installing look and feel defaults,
		// before slider is assigned.
		if (slider != null)
			slider.setBackground(background);
		super.setBackground(background);
	}

	private final JFormattedTextField textField;
	private final JSlider slider;

	/**
	 * Action to ensure that enter in the text field caused the value to be commited.
	 */
	private class CommitOnEnterAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (!textField.isEditValid()) { // The text is invalid.
				Toolkit.getDefaultToolkit().beep();
				textField.selectAll();
			} else
				try { // The text is valid,
					// commitEdit fires a "value" change, which TextFieldChangeListener passes on
					// to the slider.
					textField.commitEdit(); // so use it.
				} catch (ParseException exc) {
				} // can't happen
		}
	}

	/**
	 * Updates the slider if the value of the textfield changes (presumably because the user has
	 * edited it).
	 */
	private class TextFieldChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if ("value".equals(e.getPropertyName())) {
				// The value can be null, for example when the field has no value. Such changes
				// leave the slider where it is.
				Number value = (Number) e.getNewValue();
				// This does not loop. The slider's echo sets the same Integer back, and an equal
				// value fires no further change.
				if (slider != null && value != null)
					slider.setValue(value.intValue());
			}
		}
	}

	/**
	 * Updates the textfield when the slider moves. Two important subtleties are that we don't
	 * attempt to format or otherwise validate the contents of the textfield as the user is
	 * editing it - this is left until they do something to commit the editing. And for while the
	 * slider is being dragged (but not yet released), we show the string representation of the
	 * slider position, rather than a formatted version.
	 */
	private class SliderChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider) e.getSource();
			int newValue = source.getValue();
			// While dragging, only the text is replaced, so no "value" change goes back to the
			// slider. On release, setValue applies the integer format, so 1500 may then show with
			// grouping as 1,500.
			if (!source.getValueIsAdjusting())
				textField.setValue(new Integer(newValue));
			else
				textField.setText(String.valueOf(newValue));
		}
	}
}
