package com.miretra.widgets;

import com.miretra.util.model.Model;
import com.miretra.util.model.ModelListener;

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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An address bar allows users to input text in a combo box and then resolve
 * that text against some kind of context. The component maintains a history
 * of its successful resolutions to help users move around quickly between
 * content.
 * <p>
 * To use, override {@link #resolve(String)} to resolve the user input. Users
 * will be able to retrieve the resolved value with {@link #getResolvedValue()}.
 */
public class AddressBar extends JPanel implements ModelListener {

	private final JComboBox combo;

	/**
	 * Caches each trimmed address with its resolution, so resolve runs at most once per distinct
	 * address, including addresses that resolved to null.
	 */
	private final Map entries = new HashMap();

	private final Model history;

	private final List listeners = new ArrayList();

	/**
	 * Shared debouncer for the combo box actions.
	 */
	private static final Debouncer bouncer = new Debouncer(100);

	public AddressBar() {

		combo = new JComboBox();
		combo.setEditable(true);
		// Keeps the combo's natural height, fixes the preferred width at 300 and caps growth at
		// 3000 pixels.
		combo
				.setPreferredSize(new Dimension(300,
						(int) (combo.getPreferredSize().height)));
		combo
				.setMaximumSize(new Dimension(3000,
						(int) (combo.getPreferredSize().height)));

		setLayout(new GridLayout());
		add(combo);

		history = createHistory();
		history.addModelListener(this);
		
		/* commit when the user selects or enters an address */
		combo.addActionListener(new AddressListener());
		
	}

	/**
	 * Resolve a user-supplied <code>address</code> into a value. The address
	 * can be of any format so long as it is meaningful to this implementation.
	 * <p>
	 * The default implementation returns the address itself.
	 * 
	 * @param address
	 *            the address, never an empty string.
	 * @return the resolved value. Will be <code>null</code> when unresolved.
	 */
	protected Object resolve(String address) {
		return address;
	}

	/**
	 * Creates the history to use with this address bar. This history will
	 * contain previously used addresses.
	 * <p>
	 * The default implementation returns a {@link Model} with the key
	 * <code>recent-addresses</code>.
	 */
	protected Model createHistory() {
		return new Model(10, "recent-addresses");
	}

	/**
	 * Called when the bar resolves an address.
	 * 
	 * @param address
	 *            the address the user entered
	 * @param value
	 *            what it resolves to, or <code>null</code>
	 */
	protected void onCommit(String address, Object value) {
	}

	/**
	 * The address the user has supplied.
	 */
	public String getAddress() {
		return (String) combo.getSelectedItem();
	}

	/**
	 * Obtain the recorded resolution of the user's address. This represents the
	 * object matching the address as resolved by {@link #resolve(String)}.
	 * 
	 * @return <code>null</code> when the address has not yet been entered, or
	 *         cannot be resolved.
	 */
	public Object getResolvedValue() {

		String address = getAddress();

		if (address == null)
			return null;

		// Looked up by the trimmed text so the result matches what commit stored. An address that
		// was never committed yields null.
		HistoryEntry he = (HistoryEntry) entries.get(address
				.trim());

		return he != null ? he.value : null;
	}

	public JComboBox getCombo() {
		return combo;
	}

	/**
	 * The history of previously used addresses.
	 */
	public Model getHistory() {
		return history;
	}

	public final void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public final void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	private void commit() {

		String address = (String) combo.getSelectedItem();
		// Trimming makes " a " and "a" share one cache entry and one history slot.
		address = address.trim();

		HistoryEntry he = (HistoryEntry) entries
				.get(address);

		/*
		 * not commited before - so we need to resolve before accepting user
		 * input.
		 */
		if (he == null) {
			// An empty address is recorded as unresolved without calling resolve, which keeps
			// resolve's contract of never receiving an empty string.
			Object value = address.length() == 0 ? null : resolve(address);
			he = new HistoryEntry(address, value);
			entries.put(address, he);
		}

		/* promote recently used item (only if not already present) */
		if (history.getSize() > 0) {

			// Before the history changes, its current newest entry is added to the combo if it is
			// missing, so it stays selectable.
			String last = (String) history.get(0);

			boolean adding = true;
			for (int i = 0; i < combo.getModel().getSize(); i++) {
				if (((String) combo.getModel().getElementAt(i)).equals(last)) {
					adding = false;
					break;
				}
			}

			if (adding)
				combo.addItem(last);

		}

		// Detaching first stops history.add from calling modelChanged on this bar, so the combo
		// items are not cleared during the commit. Only addresses that resolved to a value enter
		// the history. Unresolved ones are still cached and reported.
		history.removeModelListener(this);

		/* prioritize address if successfully resolved */
		if (he.value != null)
			history.add(address);

		history.addModelListener(this);

		onCommit(he.address, he.value);

		// Listeners are notified after onCommit, when getResolvedValue already reflects the
		// committed address.
		for (int i = 0; i < listeners.size(); i++)
			((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(
					this));

	}

	/**
	 * Configure the combo items and their ordering to match the supplied
	 * <code>history</code>.
	 */
	public void modelChanged(Model history) {

		// Combo items are rebuilt in history order, youngest first at index 0.
		combo.removeAllItems();

		/* model is state with youngest at 0 */
		for (int i = 0; i < history.getSize(); i++)
			combo.addItem(this.history.get(i));

	}

	/**
	 * Debounces combo box actions before committing the address.
	 */
	private class AddressListener implements ActionListener, Debouncer.BounceListener {
		
		public void actionPerformed(ActionEvent e) {
			// Rapid repeated actions are collapsed by the shared debouncer, so one user entry
			// leads to one commit.
			bouncer.schedule(e, this, true);
		}
		
		public void eventBounced(Object sourceEvent) {
			commit();
		}
		
	}

	public static void main(String[] args) {

		WidgetSetup.applyDefaultLookAndFeel();

		JFrame frame = new JFrame();
		frame.setTitle("Address Bar Test");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new AddressBar());
		frame.pack();
		WidgetSetup.centerWindow(frame);

		frame.setVisible(true);

	}

	private class HistoryEntry {

		private final String address;

		private final Object value;

		private HistoryEntry(String address, Object value) {
			this.address = address;
			this.value = value;
		}

		@Override
		public String toString() {
			return address;
		}
	}

}
