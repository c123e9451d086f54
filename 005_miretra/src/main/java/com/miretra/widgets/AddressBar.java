package com.miretra.widgets;

import com.miretra.util.recent.RecentList;
import com.miretra.util.recent.RecentListener;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * AddressBar is a drop-in replacement for a URL address bar wherever you have
 * some functionality you wish to select using a system similar to choosing a
 * web pages from a list of URLs.
 * <p>
 * The most simple example of this is in fact a URL selector. In the first case
 * one might want to use a similar system to open a series of web pages.
 * Constructing an AddressBar with a toValue() options that returns a String is
 * how to do this. Also, onAddressChosen() might be overridden to actually load
 * the web page in a browser.
 * <p>
 * Another example provides an interface for choosing an object to operate on.
 * For example, one might have a central graph object that holds entries for all
 * packages in an application. The AddressBar could provide a simple
 * functionality to choose a specific entry and subsequently execute
 * methods on that entry.
 * <p>
 * In this situation, the toValue() method could simply return your entry on the
 * basis of matching getText(). In this case the returned objects could be
 * simple PackageEntry objects with methods on them. When onAddressChosen() is
 * overridden, we could get on with the actual business of doing something
 * useful.
 * <p>
 * The text chosen in the combo box is passed to toValue(), and the resulting
 * object is cached against that text.
 * 
 */
public class AddressBar extends JPanel implements RecentListener {

	/**
	 * Maps a textual representation to the fully qualified object. So that
	 * users can get from a String in the combo box, back to a usable object.
	 */
	private final Map entryCache = new HashMap();

	/**
	 * Holds the recent addresses
	 */
	private final RecentList history;

	/**
	 * The combo box used to display the available address values.
	 */
	private final JComboBox addressCombo;

	/**
	 * Gets the object from a string that was found in the combo box. Usually a
	 * parsing exercise.
	 * 
	 * @param text
	 *            The object from toString() to parse
	 * @return The actual usage object
	 */
	protected Object toValue(String text) {
		// By default, just return the String
		return text;
	}

	/**
	 * Override to provide another implementation of a RecentList
	 */
	protected RecentList createHistory() {
		return new RecentList(10, "recent-addresses");
	}

	/**
	 * Override to do something with a selected entry.
	 * 
	 * @param text
	 *            The value entered in the combo box (user value)
	 * @param entry
	 *            The object returned by toValue()
	 */
	protected void onAddressChosen(String text, Object entry) {
	}

	public String getAddressText() {
		return (String) addressCombo.getSelectedItem();
	}

	public Object getSelectedValue() {
		String addressText = getAddressText();
		if (addressText == null)
			return null;
		// Trimmed to match the keys stored by fireAddressChanged. Text that has never been chosen
		// yields null.
		Entry entry = (Entry) entryCache.get(addressText.trim());
		return (entry == null) ? null : entry.value;
	}

	public AddressBar() {
		addressCombo = new JComboBox();

		// Allow addresses to be typed in
		addressCombo.setEditable(true);
		// Only the width is fixed; the height stays at the combo's preferred height.
		addressCombo.setPreferredSize(new Dimension(300, addressCombo.getPreferredSize().height));
		addressCombo.setMaximumSize(new Dimension(3000, addressCombo.getPreferredSize().height));

		setLayout(new GridLayout());
		add(addressCombo);
		// createHistory runs inside this constructor, before a subclass's own fields are
		// initialised, so overrides must not depend on them.
		history = createHistory();
		history.addListener(this);

		// Combo box actions are debounced before being handled
		addressCombo.addActionListener(new ActionHandler());
	}

	/**
	 * For browser-type functionality
	 * 
	 * @return The actual JComboBox used for address entry
	 */
	public JComboBox getComboBox() {
		return addressCombo;
	}

	/**
	 * @return The underlying RecentList that handles address history.
	 */
	public RecentList getHistory() {
		return history;
	}

	private class ActionHandler implements ActionListener, Callback {
		public void actionPerformed(final ActionEvent actionEvent) {
			// The debouncer is static, so every AddressBar shares the same one.
			debouncer.schedule(actionEvent, this, true);
		}
		public void call(final Object data) {
			fireAddressChanged();
		}
	}

	/**
	 * Debounces the action events of the combo box.
	 */
	private static final Debouncer debouncer = new Debouncer(100);

	/**
	 * Stores an entry in the entryCache.
	 */
	private class Entry {

		private final String text;

		private final Object value;

		private Entry(String text, Object value) {
			this.text = text;
			this.value = value;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private final List changeListeners = new ArrayList();

	public final void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	public final void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * This occurs when the state of the combo-box changes. This could be due to
	 * user actions such as selection or hitting the enter key.
	 */
	private void fireAddressChanged() {
		// Locate the key for this entry, and construct the entry if necessary
		String u = (String) addressCombo.getSelectedItem();
		// Trimming makes " a " and "a" share one cache entry.
		u = u.trim();
		Entry entry = (Entry) entryCache.get(u);
		if (entry == null) {
			// Add an Entry for this selection
			Object value = (u.length() == 0) ? null : toValue(u);
			entry = new Entry(u, value);
			entryCache.put(u, entry);
		}

		// If the most recent history entry is not in the combo box, add it
		if (history.getSize() > 0) {
			// Entry 0 is taken as the most recent address.
			String last = (String) history.getEntry(0);

			boolean isNew = true;
			for (int i = 0; i < addressCombo.getModel().getSize(); i++)
				if (((String) addressCombo.getModel().getElementAt(i)).equals(last)) {
					isNew = false;
					break;
				}
			if (isNew)
				addressCombo.addItem(last);
		}

		// Switch off the listener before recording the value
		history.removeListener(this);

		// Only addresses with a non-null value are recorded, so empty text never enters the
		// history.
		if (entry.value != null)
			history.addRecent(u); // We have a value
		history.addListener(this);
		// Called even when the value is null.
		onAddressChosen(entry.text, entry.value);

		// Now notify the state change listeners
		for (int i = 0; i < changeListeners.size(); i++) {
			ChangeListener l = (ChangeListener) changeListeners.get(i);
			// Listeners run in the order they were added, and each one gets a fresh ChangeEvent.
			l.stateChanged(new ChangeEvent(this));
		}
	}

	public void onChanged(RecentList list) {
		// Rebuilds the combo from scratch in history order.
		addressCombo.removeAllItems();
		for (int i = 0; i < list.getSize(); i++)
			addressCombo.addItem(history.getEntry(i));
	}

	// ======================================
	// TEST
	// ======================================
	/**
	 * Test harness.
	 * 
	 * @param args
	 *            Arguments ignored.
	 */
	public static void main(String[] args) {
		SwingUtil.useDefaultLookAndFeel();

		JFrame fw = new JFrame();
		fw.setTitle("Address Bar Test");
		fw.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		fw.getContentPane().add(new AddressBar());
		fw.pack();
		SwingUtil.centerOnScreen(fw);
		fw.setVisible(true);
	}
}
