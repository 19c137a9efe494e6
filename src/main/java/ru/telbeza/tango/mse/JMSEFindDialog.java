/*
 * Provides a non-modal search window for the frame. Each edit of the text field passes its text to
 * the frame's find and lists the returned ParameterSpecification items. Each new selected row asks
 * the frame to move to that item. Keys in the field steer the list, and Escape hides the window.
 */
package ru.telbeza.tango.mse;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.telbeza.tango.modspec.ParameterSpecification;

@SuppressWarnings("serial")
public class JMSEFindDialog extends JDialog implements DocumentListener, ListSelectionListener {
	MSEFrame myFrame;
	JTextField filter;
	JList results;

	public JMSEFindDialog(MSEFrame frame) {
		super(frame, "Find", false);
		myFrame = frame;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		filter = new JTextField();
		filter.setPreferredSize(new Dimension(400, filter.getPreferredSize().height));
		filter.getDocument().addDocumentListener(this);
		panel.add(filter);
		results = new JList();
		results.setCellRenderer(new MyResultListCellRenderer());
		results.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Listening on the selection model means keyboard steps and mouse clicks both reach
		// valueChanged.
		results.getSelectionModel().addListSelectionListener(this);
		JScrollPane scroller = new JScrollPane(results);
		scroller.setPreferredSize(new Dimension(900, 2000));		
		panel.add(scroller);
		setContentPane(panel);
		// The text field's input map lets arrows and Ctrl+G step through the results while focus
		// stays in the field.
		filter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		filter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "first");
		filter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK), "next");
		filter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK), "previous");
		filter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "next");
		filter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "previous");
		results.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		// Here Ctrl+G and Shift+Ctrl+G reuse the list's own row-step actions, for when the list
		// has focus.
		results.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK), "selectNextRow");
		results.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK), "selectPreviousRow");
		filter.getActionMap().put("close", new CloseAction());
		filter.getActionMap().put("first", new FirstAction());
		filter.getActionMap().put("next", new NextAction());
		filter.getActionMap().put("previous", new PreviousAction());
		results.getActionMap().put("close", new CloseAction());
		// The window is sized directly, not packed, so it opens at 400 by 400.
		setSize(400, 400);
		setLocationRelativeTo(frame);
		// Focusing and selecting the field on show, and on each reactivation below, lets new
		// typing replace the old query.
		addHierarchyListener(new HierarchyListener() {
		  @Override
		  public void hierarchyChanged(HierarchyEvent e) {
		    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
		      filter.requestFocusInWindow();
		      filter.selectAll();
		    }
		  }
		});
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
	      filter.requestFocusInWindow();
	      filter.selectAll();
			}
		});
	}
	
	/**
	 * One label is reused for every cell; each list value must be a ParameterSpecification.
	 */
	private static class MyResultListCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			ParameterSpecification ps = (ParameterSpecification) value;
			setText(ps.getName());
			setIcon(ps.getIcon());
			setToolTipText(ps.getFullPath());
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}

	public void filter() {
		// Clearing first drops the old selection before the data is replaced; valueChanged ignores
		// the null selection this produces.
		results.clearSelection();
		results.setListData(myFrame.find(filter.getText()));
	}

	public void findNext(boolean forwards) {
		int count = results.getModel().getSize();
		// Steps one row with wraparound, starting just outside the list when nothing is selected.
		// With 3 rows: none selected forwards gives -1 then 0; row 2 forwards gives 3, wrapped to
		// 0; none selected backwards gives 3 then 2.
		int index = results.getSelectionModel().isSelectionEmpty() ? (forwards ? -1 : count) : results.getSelectedIndex();
		if (forwards && ++index >= count) {
			index = 0;
		} else if (!forwards && --index < 0) {
			index = count - 1;
		}
		results.setSelectedIndex(index);
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Fires on every selection change, including clears, so only a non-null row triggers
		// navigation.
		Object selection = results.getSelectedValue();
		if (selection != null) {
			myFrame.moveToNode(selection);
		}
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		filter();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		filter();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		filter();
	}

	class CloseAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only hides the dialog; its query and results remain when it is shown again.
			setVisible(false);
		}
	}

	class FirstAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Enter selects the top result, which through valueChanged moves the frame there.
			results.setSelectedIndex(0);
		}
	}

	class NextAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			findNext(true);
		}
	}

	class PreviousAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			findNext(false);
		}
	}
}
