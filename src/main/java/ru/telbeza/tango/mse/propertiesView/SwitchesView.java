/*
 * Shows a switch set as a two-column table of names and Boolean default values, with buttons to
 * add and remove switches. Cell edits, additions and removals are passed to the parent frame's
 * execute as undoable commands, so each change can be undone and redone. The panel listens to the
 * set and to each child switch, and uses their events to refresh, insert or delete table rows. Add
 * and remove change the tree model first; their commands then only record how to reverse and
 * repeat that change.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

public class SwitchesView extends JPanel implements ParameterSpecificationListener, ActionListener
{
	private final EditorFrame myParent;
	private final SwitchSetSpecification mySwitchBank;
	private final SwitchTableModel myModel;

	private final PropertyLabel myTitle;
	private final JTable myTable;
	private final JButton myAddBtn;
	private final JButton myRemoveBtn;

	/**
	 * Holds no rows of its own. Every query reads the live switch set, so the JTable stays in step
	 * only through the fire calls made in update.
	 */
	class SwitchTableModel extends AbstractTableModel
	{
		private final String[] columns = {"Name", "Default value"};

		@Override
		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public String getColumnName(int col)
		{
			return columns[col];
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			if (col == 0)
				return String.class;
			else
				return Boolean.class;
		}

		@Override
		public int getRowCount()
		{
			return mySwitchBank.getChildCount();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			// Table row n is child n of the switch set.
			final SwitchSpecification sw = (SwitchSpecification) mySwitchBank.getChildAt(row);
			switch (col)
			{
			case 0: return sw.getName();
			case 1: return sw.getDefaultValueSpecification().getDefaultValue();
			default: return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col)
		{
			final SwitchSpecification sw = (SwitchSpecification) mySwitchBank.getChildAt(row);
			switch (col)
			{
			case 0:
				final String newValue = (String) value;
				final String oldName = sw.getName();
				// An unchanged name records no command, so no empty step is added to the undo
				// history.
				if (!Objects.equals(newValue, oldName))
					myParent.execute(new UndoableCommand()
					{
						@Override
						public Object getChangedObject()
						{
							return sw;
						}

						@Override
						public void execute()
						{
							sw.setName(newValue);
						}

						@Override
						public void undo()
						{
							sw.setName(oldName);
							myParent.ensureVisible(mySwitchBank);
						}

						@Override
						public void redo()
						{
							execute();
							myParent.ensureVisible(mySwitchBank);
						}
					});
				break;
			case 1:
				final Boolean newValue2 = (Boolean) value;
				// The cast assumes the stored default value is a Boolean.
				final Boolean oldValue = (Boolean) sw.getDefaultValueSpecification().getDefaultValue();
				if (newValue2 != oldValue)
				{
					myParent.execute(new UndoableCommand()
					{
						@Override
						public Object getChangedObject()
						{
							return sw;
						}

						@Override
						public void execute()
						{
							// The default value is stored as the text "true" or "false".
							sw.setDefaultValue(newValue2 ? "true" : "false");
						}

						@Override
						public void undo()
						{
							sw.setDefaultValue(oldValue ? "true" : "false");
							myParent.ensureVisible(mySwitchBank);
						}

						@Override
						public void redo()
						{
							execute();
							myParent.ensureVisible(mySwitchBank);
						}
					});
				}
				else
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							myTable.editCellAt(row, col);
						}
					});
				break;
			}
			// Keeps the edited row selected after the change.
			myTable.getSelectionModel().setSelectionInterval(row, row);
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return true;
		}
	}

	public SwitchesView(SwitchSetSpecification sw, EditorFrame parent)
	{
		myParent = parent;
		// Creating the model before mySwitchBank is assigned is harmless, because the model reads
		// the set only when it is queried.
		myModel = new SwitchTableModel();
		mySwitchBank = sw;
		mySwitchBank.addVisualizer(this);
		// Registers on each existing child so that its name and default changes reach update.
		// Children added later are registered in the Child_Added branch.
		for (int i = 0; i < mySwitchBank.getChildCount(); i++)
			((SwitchSpecification) mySwitchBank.getChildAt(i)).addVisualizer(this);

		setAlignmentX(0f);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		myTitle = new PropertyLabel(new ViewableProperty()
		{
			public List<ValidationError> getErrors()
			{
				return mySwitchBank.getErrors();
			}

			public List<ValidationError> getWarnings()
			{
				return mySwitchBank.getWarnings();
			}

			public PropertyType getType()
			{
				return PropertyType.Switches;
			}

			public Object getValue()
			{
				return null;
			}

			@Override
			public void ensureVisible()
			{
			}

			@Override
			public Object getParent()
			{
				return mySwitchBank;
			}
		});
		myTitle.setAlignmentY(0f);
		add(myTitle);
		// Pads the title to the shared title width so the tables line up. For example, a width of
		// 120 with an 80-pixel label gives a 40-pixel gap.
		add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth() - myTitle.getPreferredSize().width, 0)));

		myTable = new SwitchTable(myModel);
		JScrollPane scroller = new JScrollPane(myTable);
		scroller.setAlignmentY(0f);
		// Keeps the natural width but fixes the height at 248 pixels.
		scroller.setPreferredSize(new Dimension(scroller.getPreferredSize().width, 248));
		add(scroller);
		add(Box.createRigidArea(new Dimension(3, 0)));
		JPanel btnBox = new JPanel();
		btnBox.setAlignmentY(0f);
		btnBox.setLayout(new BoxLayout(btnBox, BoxLayout.Y_AXIS));
		myAddBtn = new JButton(ResourceManager.ADD_ICON_16);
		myAddBtn.addActionListener(this);
		btnBox.add(myAddBtn);
		btnBox.add(Box.createRigidArea(new Dimension(0, 3)));
		myRemoveBtn = new JButton(ResourceManager.REMOVE_ICON_16);
		myRemoveBtn.addActionListener(this);
		btnBox.add(myRemoveBtn);
		add(btnBox);
	}

	/**
	 * Passes the flag to each child control instead of calling the superclass method.
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		myTitle.setEnabled(enable);
		myTable.setEnabled(enable);
		myAddBtn.setEnabled(enable);
		myRemoveBtn.setEnabled(enable);
	}

	@Override
	public void update(ParameterSpecificationEvent event)
	{
		switch(event.getType())
		{
		case Name_Changed:
		case Default_Changed:
			// A negative index means the event source is not a child of this set, so no row is
			// refreshed.
			int row = mySwitchBank.getIndex((TreeNode) event.getSource());
			if (row >= 0)
				myModel.fireTableRowsUpdated(row, row);
			break;
		case Child_Added:
			// The event data carries the new child's index. The new child also needs this view
			// registered as its listener.
			row = (Integer) event.getData();
			SwitchSpecification sw = (SwitchSpecification) mySwitchBank.getChildAt(row);
			sw.addVisualizer(this);
			myModel.fireTableRowsInserted(row, row);
			break;
		case Child_Deleted:
			row = (Integer) event.getData();
			// The removed switch comes in the extra data because it is no longer in the set.
			sw = (SwitchSpecification) event.getXtraData();
			sw.removeVisualizer(this);
			myModel.fireTableRowsDeleted(row, row);
			break;
		case Validity_Checked:
			myTitle.checkValidity();
			break;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == myAddBtn)
		{
			// insert after the selected row, or append when nothing is selected
			int idx = myTable.getSelectedRow();
			// With row 2 selected the new switch goes to index 3. With nothing selected and 5
			// children it goes to index 5.
			final int index = idx < 0 ? mySwitchBank.getChildCount() : idx + 1;
			final SwitchSpecification sw = new SwitchSpecification();
			((ModuleSpecification.Root) mySwitchBank.getRoot()).getModel().insertNodeInto(sw, mySwitchBank, index);
			// Opens the new row's name cell for editing right away.
			myTable.editCellAt(index, 0);
			myTable.getSelectionModel().setSelectionInterval(index, index);
			myParent.execute(new UndoableCommand()
			{
				@Override
				public Object getChangedObject()
				{
					return mySwitchBank;
				}

				@Override
				public void execute()
				{
				}

				@Override
				public void undo()
				{
					((ModuleSpecification.Root) mySwitchBank.getRoot()).getModel().removeNodeFromParent(sw);
					myParent.ensureVisible(mySwitchBank);
				}

				@Override
				public void redo()
				{
					((ModuleSpecification.Root) mySwitchBank.getRoot()).getModel().insertNodeInto(sw, mySwitchBank, index);
					myParent.ensureVisible(mySwitchBank);
				}
			});
		}
		else if (e.getSource() == myRemoveBtn)
		{
			int idx = myTable.getSelectedRow();
			// Removes the selected row, or the last row if none is selected. On an empty set the
			// index is -1 and nothing happens.
			final int index = idx < 0 ? mySwitchBank.getChildCount() - 1 : idx;
			if (index >= 0)
			{
				final SwitchSpecification sw = (SwitchSpecification) mySwitchBank.getChildAt(index);
				((ModuleSpecification.Root) mySwitchBank.getRoot()).getModel().removeNodeFromParent(sw);
				// Selects the row that moved into the removed position, or the new last row. For
				// example, removing index 2 of 3 selects index 1.
				idx = index < mySwitchBank.getChildCount() ? index : mySwitchBank.getChildCount() - 1;
				if (idx >= 0)
					myTable.getSelectionModel().setSelectionInterval(idx, idx);
				myParent.execute(new UndoableCommand()
				{
					@Override
					public Object getChangedObject()
					{
						return mySwitchBank;
					}

					@Override
					public void execute()
					{
					}

					@Override
					public void undo()
					{
						((ModuleSpecification.Root) mySwitchBank.getRoot()).getModel().insertNodeInto(sw, mySwitchBank, index);
						myParent.ensureVisible(mySwitchBank);
					}

					@Override
					public void redo()
					{
						((ModuleSpecification.Root) mySwitchBank.getRoot()).getModel().removeNodeFromParent(sw);
						myParent.ensureVisible(mySwitchBank);
					}
				});
			}
		}
	}

	/**
	 * A single-selection table whose columns cannot be reordered, so column 0 is always the name
	 * and column 1 the default.
	 */
	static class SwitchTable extends JTable
	{
		public SwitchTable(TableModel model)
		{
			super(model);
			getTableHeader().setReorderingAllowed(false);
			setSurrendersFocusOnKeystroke(true);
			// Ends the current cell edit when the table loses focus, so a half-typed value is not
			// left pending.
			putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Makes rows 35% taller, truncated to an int. A height of 16 becomes 21.
			setRowHeight((int) (getRowHeight() * 1.35));
		}
	}
}
