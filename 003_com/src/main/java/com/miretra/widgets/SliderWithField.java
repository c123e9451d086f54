/*
 * Keeps a horizontal slider and an integer text field in step, both limited to the same min..max
 * range. Slider changes flow to the field through SliderListener, and committed field values flow
 * back through FieldListener. Pressing Enter in the field runs CommitAction, which checks and
 * commits the typed text. getValue and setValue act on the slider, so a set value reaches the
 * field through the same listener path.
 */
package com.miretra.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * Displays a {@link JSlider} coupled to a {@link JFormattedTextField} with the
 * two being synchronized.
 */
public class SliderWithField extends JPanel {

    private final JFormattedTextField field;

    private final JSlider slider;

    public SliderWithField(int min, int max, int value) {

        // The formatter's minimum and maximum make the field treat text outside min..max as an
        // invalid edit.
        NumberFormat layoutFormat = NumberFormat.getIntegerInstance();
        NumberFormatter formatter = new NumberFormatter(layoutFormat);
        formatter.setMinimum(new Integer(min));
        formatter.setMaximum(new Integer(max));

        field = new JFormattedTextField(formatter);
        field.setValue(new Integer(value));
        field.setColumns(5);
        field.setAlignmentX(Component.RIGHT_ALIGNMENT);

        slider = new JSlider(SwingConstants.HORIZONTAL, min, max, value);
        slider.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        slider.addChangeListener(new SliderListener());
        field.addPropertyChangeListener(new FieldListener());
        // Replaces the field's Enter binding with the "check" action, so Enter always goes through
        // CommitAction's validity check.
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        field.getActionMap().put("check", new CommitAction());

        add(slider);
        add(field);

    }

    public JSlider getSlider() {
        return slider;
    }

    public JFormattedTextField getField() {
        return field;
    }

    /**
     * Convenience method to return {@link #slider} value.
     * 
     * @see JSlider#getValue()
     */
    public int getValue() {
        return slider.getValue();
    }

    /**
     * Convenience method to set the {@link #slider} value.
     * 
     * @see JSlider#setValue(int)
     */
    public void setValue(int value) {
        slider.setValue(value);
    }

    @Override
    public void setBackground(Color color) {
        // The panel's superclass constructor can call setBackground before the slider field is
        // assigned, so slider may still be null here.
        if (slider != null)
            slider.setBackground(color);
        super.setBackground(color);
    }

    private class FieldListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            if ("value".equals(e.getPropertyName())) {
                Number value = (Number) e.getNewValue();
                // Setting the slider to the value it already holds fires no further change, which
                // ends the field-to-slider-to-field round trip.
                if ((slider != null) && (value != null)) {
                    slider.setValue(value.intValue());
                }
            }
        }
    }

    private class SliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider s = (JSlider) e.getSource();
            int fps = s.getValue();
            // While the knob is being dragged, only the text is updated, so the field's value
            // property does not change. On release, setValue commits the final number and
            // FieldListener sees it.
            if (!s.getValueIsAdjusting()) {
                field.setValue(new Integer(fps));
            } else {
                field.setText(String.valueOf(fps));
            }
        }
    }

    private class CommitAction extends AbstractAction {
        public void actionPerformed(ActionEvent ev) {
            // Text that is not a number or lies outside min..max gives a beep and selects all of
            // it for retyping.
            if (!field.isEditValid()) {
                Toolkit.getDefaultToolkit().beep();
                field.selectAll();
            } else
                try {
                    field.commitEdit();
                } catch (ParseException e) {
                }
        }
    }

}
