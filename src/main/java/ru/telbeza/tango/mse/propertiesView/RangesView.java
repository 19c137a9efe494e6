/*
 * A Swing panel that edits the list of value ranges of one argument specification through a table
 * with add and remove buttons. The table shows one text column for text datatypes and four columns
 * (type, value, low, high) otherwise, and it reads every cell straight from the argument. Argument
 * events arrive through update and are turned into table-model notifications. Each user change is
 * passed to the parent frame as an undoable command. Add and remove change the argument at once
 * and give the frame a command with an empty execute. Cell edits put the change inside the
 * command's execute.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.modspec.AbstractRange;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.NumericRange;
import ru.telbeza.tango.modspec.ParameterSpecificationEvent;
import ru.telbeza.tango.modspec.ParameterSpecificationListener;
import ru.telbeza.tango.modspec.PropertyType;
import ru.telbeza.tango.modspec.SymbolicValue;
import ru.telbeza.tango.modspec.TextualRange;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.tango.util.ValidationError;

public class RangesView extends JPanel implements ParameterSpecificationListener, ActionListener {
	
	private final EditorFrame myParent;
	private final ArgumentSpecification myArgument;
	private final RangeTableModel myModel;
	private final PropertyLabel myTitle;
	private final JTable myTable;
	private final JButton myAddBtn;
	private final JButton myRemoveBtn;

	public RangesView(ArgumentSpecification arg, EditorFrame parent) {
		myParent = parent;
		myArgument = arg;
		// Registering here means update receives the argument's events for as long as the argument
		// holds this view.
		myArgument.addVisualizer(this);

		setAlignmentX(LEFT_ALIGNMENT);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		myTitle = new PropertyLabel(new ViewableProperty() {
			@Override
			public List<ValidationError> getErrors() {
				return myArgument.getErrors();
			}

			@Override
			public List<ValidationError> getWarnings() {
				return myArgument.getWarnings();
			}

			@Override
			public PropertyType getType() {
				return PropertyType.Ranges;
			}

			@Override
			public Object getValue() {
				return null;
			}

			@Override
			public void ensureVisible() {			}

			@Override
			public Object getParent() {
				return myArgument;
			}
		});
		myTitle.setAlignmentY(Component.TOP_ALIGNMENT);
		add(myTitle);
		// Pads the title to the panel-wide title width, so the tables of different property rows
		// start at the same x position.
		add(Box.createRigidArea(new Dimension(PropertiesPanel.getTitleWidth() - myTitle.getPreferredSize().width, 0)));

		myTable = new RangeTable(myModel = new RangeTableModel());
		JScrollPane scroller = new JScrollPane(myTable);
		scroller.setAlignmentY(Component.TOP_ALIGNMENT);
		// Keeps the scroll pane's own preferred width but fixes its preferred height at 124
		// pixels.
		scroller.setPreferredSize(new Dimension(scroller.getPreferredSize().width, 124));
		add(scroller);

		add(Box.createRigidArea(new Dimension(3, 0)));

		final JPanel btnBox = new JPanel();
		btnBox.setAlignmentY(Component.TOP_ALIGNMENT);
		btnBox.setLayout(new BoxLayout(btnBox, BoxLayout.Y_AXIS));
		myAddBtn = new JButton(ResourceManager.ADD_ICON_16);
		myAddBtn.addActionListener(this);
		btnBox.add(myAddBtn);
		btnBox.add(Box.createRigidArea(new Dimension(0, 3)));
		myRemoveBtn = new JButton(ResourceManager.REMOVE_ICON_16);
		myRemoveBtn.addActionListener(this);
		btnBox.add(myRemoveBtn);
		add(btnBox);
		
		// The whole view stays disabled unless the datatype takes ranges; update re-evaluates this
		// on Datatype_Changed.
		setEnabled(ArgumentSpecification.isRangeType(myArgument.getDatatype()));
	}

	@Override
	public void setEnabled(boolean enable) {
		myTitle.setEnabled(enable);
		myTable.setEnabled(enable);
		myAddBtn.setEnabled(enable);
		myRemoveBtn.setEnabled(enable);
	}

	@Override
	public void update(ParameterSpecificationEvent event) {
		switch(event.getType()) {
		case Datatype_Changed:
			// Column count and names are computed from the datatype on each call, so a datatype
			// switch needs a full structure change and not just a row refresh.
			myModel.fireTableStructureChanged();
			setEnabled(ArgumentSpecification.isRangeType(myArgument.getDatatype()));
			break;
		case Range_Changed: {
			// Range_Changed carries the range object, so its row is found by position in the list.
			// The add and delete events carry the row index as an Integer.
			int row = myArgument.getRanges().indexOf(event.getData());
			myModel.fireTableRowsUpdated(row, row);
			break;
		}
		case Range_Added: {
			int row = (int)event.getData();
			myModel.fireTableRowsInserted(row, row);
			break;
		}
		case Range_Deleted: {
			int row = (int)event.getData();
			myModel.fireTableRowsDeleted(row, row);
			break;
		}
		case Validity_Checked:
			myTitle.checkValidity();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == myAddBtn) {
			final int idx = myTable.getSelectedRow();
			// Inserts after the selected row, or appends when nothing is selected. For example,
			// with row 2 selected the new range goes to index 3, and with no selection and 5
			// ranges it goes to index 5.
			final int index = idx < 0 ? myArgument.getRanges().size() : idx + 1;
			// The argument is changed here, before the command exists, which is why its execute is
			// empty. Undo deletes at the same index, and redo re-inserts this same range object.
			final AbstractRange range = myArgument.createRange(index);

			// Opens the first cell of the new row for editing and selects that row.
			myTable.editCellAt(index, 0);
			myTable.getSelectionModel().setSelectionInterval(index, index);
			
			myParent.execute(new UndoableCommand() {
				@Override
				public Object getChangedObject() {
					return myArgument;
				}
				
				@Override
				public void execute() {
					// nothing to do
				}
				
				@Override
				public void undo() {
					myArgument.deleteRange(index);
					myParent.ensureVisible(myArgument);				
				}

				@Override
				public void redo() {
					myArgument.addRange(range, index);
					myParent.ensureVisible(myArgument);
				}				
			});	
		}
		else if (e.getSource() == myRemoveBtn) {
			final int idx = myTable.getSelectedRow();
			// Removes the selected row, or the last row when none is selected. With an empty list
			// index is -1 and nothing happens.
			final int index = idx < 0 ? myArgument.getRanges().size() - 1 : idx;
			if (index >= 0) {
				// The removed object is kept so undo can put it back at its old index.
				final AbstractRange range = myArgument.deleteRange(index);
				// Keeps the selection at the same position, or moves it back one row when the last
				// row was removed. For example, with 3 ranges and index 2 deleted, 2 remain and
				// row 1 is selected. An emptied list leaves no selection.
				final int idx1 = index < myArgument.getRanges().size() ? index : myArgument.getRanges().size() - 1;
				if (idx1 >= 0) {
					myTable.getSelectionModel().setSelectionInterval(idx1, idx1);
				}
				myParent.execute(new UndoableCommand() {
					@Override
					public Object getChangedObject() {
						return myArgument;
					}
					
					@Override
					public void execute() {
						// nothing to do
					}
					
					@Override
					public void undo() {
						myArgument.addRange(range, index);
						myParent.ensureVisible(myArgument);				
					}

					@Override
					public void redo() {
						myArgument.deleteRange(index);
						myParent.ensureVisible(myArgument);
					}				
				});										
			}
		}	
	}

	
	/*=========================================================================
                                Range Table Model
	==========================================================================*/	


	class RangeTableModel extends AbstractTableModel {
		/**
		 * Header names for the single text column and for the four numeric columns; they are
		 * indexed by column.
		 */
		private final String[] textualColumns = { "Text" };
		private final String[] numericColumns = { "Type", "Value" , "Low", "High" };

		@Override
		public int getColumnCount() {
			return ArgumentSpecification.isTextType(myArgument.getDatatype()) ? 1 : 4;
		}

		@Override
		public String getColumnName(int col) {
			return ArgumentSpecification.isTextType(myArgument.getDatatype()) ? textualColumns[col] : numericColumns[col];
		}

		@Override
		public Class<?> getColumnClass(int col) {
			// Column 0 in numeric mode reports Enum, but RangeTable swaps in its own combo
			// renderer and editor for that column anyway.
			if (ArgumentSpecification.isTextType(myArgument.getDatatype())) 
				return String.class;
			else if (col == 0)
				return Enum.class;
			else 
				return String.class;
		}

		@Override
		public int getRowCount() {
			final List<? extends AbstractRange> ranges = myArgument.getRanges();
					// A null range list is shown as an empty table.
					return ranges == null ? 0 : ranges.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Rows index the textual or numeric range list according to the datatype, using the
			// same positions as getRanges.
			if (ArgumentSpecification.isTextType(myArgument.getDatatype())) {
				TextualRange tr = myArgument.getTextualRanges().get(row);
				return tr.getText();
			} else {
				NumericRange nr = myArgument.getNumericRanges().get(row); 
						switch(col) {
						// Cells that do not apply to the row's type return null, so a LowHigh row
						// shows blank in Value, and a Value row shows blank in Low and High.
						case 0 : return nr.getType().toString();
						case 1 : return nr.getType()  == NumericRange.Type.Value? nr.getValue() : null ; 
						case 2 : return nr.getType() == NumericRange.Type.LowHigh ?  nr.getLow() : null;
						case 3 : return nr.getType() == NumericRange.Type.LowHigh ? nr.getHigh() : null;
						default:			
							return null;
						}
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			if (ArgumentSpecification.isTextType(myArgument.getDatatype())) {
				final TextualRange tr = myArgument.getTextualRanges().get(row);
				if (col == 0) {
					final String newValue = (String) value;
					final String oldValue = tr.getText();
					if (!Objects.equals(newValue, oldValue)) {
						myParent.execute(new UndoableCommand() {
							@Override
							public Object getChangedObject() {
								return myArgument;
							}
							
							@Override
							public void execute() {
								tr.setText(newValue);
							}
							
							@Override
							public void undo() {
								tr.setText(oldValue);
								myParent.ensureVisible(myArgument);
							}

							@Override
							public void redo() {
								execute();
								myParent.ensureVisible(myArgument);
							}				
						});										
					}
				}
			} else {
				NumericRange nr = myArgument.getNumericRanges().get(row);
				switch(col) {
				case 0 :				
					// The combo delivers the type name as a string, so the editor's item strings
					// must match the enum constant names exactly.
					final NumericRange.Type newType = NumericRange.Type.valueOf((String)value);
					final NumericRange.Type oldType = nr.getType();
					if (newType != oldType) {
						myParent.execute(new UndoableCommand() {
							@Override
							public Object getChangedObject() {
								return myArgument;
							}
							
							@Override
							public void execute() {
								nr.setType(newType);
							}
							
							@Override
							public void undo() {
								nr.setType(oldType);
								myParent.ensureVisible(myArgument);
							}

							@Override
							public void redo() {
								execute();
								myParent.ensureVisible(myArgument);
							}				
						});										
					}
					break;
				case 1 : 
					final String newValue = (String) value;
					// Compares as strings: the old value is captured as text and, on undo, written
					// back through the same string setter.
					final String oldValue = nr.getValue().toString();
					if (!Objects.equals(newValue, oldValue)) {
						myParent.execute(new UndoableCommand() {
							@Override
							public Object getChangedObject() {
								return myArgument;
							}
							
							@Override
							public void execute() {
								nr.setValue(newValue);
							}
							
							@Override
							public void undo() {
								nr.setValue(oldValue);
								myParent.ensureVisible(myArgument);
							}

							@Override
							public void redo() {
								execute();
								myParent.ensureVisible(myArgument);
							}				
						});										
					}
					break;
				case 2 :  
					final String newValue2 = (String) value;
					final String oldValue2 = nr.getLow().toString();
					if (!Objects.equals(newValue2, oldValue2)) {
						myParent.execute(new UndoableCommand() {
							@Override
							public Object getChangedObject() {
								return myArgument;
							}
							
							@Override
							public void execute() {
								nr.setLow(newValue2);
							}
							
							@Override
							public void undo() {
								nr.setLow(oldValue2);
								myParent.ensureVisible(myArgument);
							}

							@Override
							public void redo() {
								execute();
								myParent.ensureVisible(myArgument);
							}				
						});										
					}
					break;
				case 3 :
					final String newValue3 = (String) value;
					final String oldValue3 = nr.getHigh().toString();
					if (!Objects.equals(newValue3, oldValue3)) {
						myParent.execute(new UndoableCommand() {
							@Override
							public Object getChangedObject() {
								return myArgument;
							}
							
							@Override
							public void execute() {
								nr.setHigh(newValue3);
							}
							
							@Override
							public void undo() {
								nr.setHigh(oldValue3);
								myParent.ensureVisible(myArgument);
							}

							@Override
							public void redo() {
								execute();
								myParent.ensureVisible(myArgument);
							}				
						});										
					}
					break;
				}
			}

			// Reselects the edited row after every edit, including ones where nothing changed.
			myTable.getSelectionModel().setSelectionInterval(row, row);		
		}

		@Override
		public boolean isCellEditable(int row, int col) {		
			if (ArgumentSpecification.isTextType(myArgument.getDatatype())) {
				return true;				
			} else {		
				//editability check
				switch(col) {
				case 0: 
					return true;
				case 1: 
					return myArgument.getNumericRanges().get(row).getType() == NumericRange.Type.Value;
				case 2:
				case 3:
					return myArgument.getNumericRanges().get(row).getType() == NumericRange.Type.LowHigh;	
				}
			}

			// Reached only for a numeric column index above 3.
			return false; //for default case
		}
	}


	/*-----------------------------Advanced Range Table--------------------------*/

	class RangeTable extends JTable {
		/**
		 * One renderer and one editor are shared by every row of the numeric type column.
		 */
		private final TableCellRenderer myTypeRenderer;
		private final TableCellEditor  myTypeEditor;

		public RangeTable(TableModel model) {
			super(model);
			getTableHeader().setReorderingAllowed(false);
			// Typing on a selected cell starts editing and moves keyboard focus into the editor.
			setSurrendersFocusOnKeystroke(true);
			// This Swing client property makes the table end the edit when focus leaves it, so the
			// value passes through stopCellEditing and its validation.
			putClientProperty ("terminateEditOnFocusLost", Boolean.TRUE);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Rows are made 35% taller, truncated to an int; a 16-pixel default becomes 21.
			setRowHeight((int)(getRowHeight() * 1.35));
			// Every String column, text columns included, uses DoubleEditor; for text datatypes it
			// returns the text unchanged.
			setDefaultEditor(String.class, new DoubleEditor()); //can correctly edit texts too

			// These strings feed NumericRange.Type.valueOf in setValueAt.
			final String []types = new String[] {"Value","LowHigh" };
			myTypeRenderer = new ComboRenderer(types);
			myTypeEditor = new  DefaultCellEditor(new JComboBox(types));
		}

		public class ComboRenderer extends JComboBox implements TableCellRenderer 
		{
			public ComboRenderer(String[] items) {
				super(items);
			}

			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected, 
					boolean hasFocus, int row, int column)
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
				setSelectedItem(value);

				return this;
			}
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int col)
		{
			// The model index decides, so the type column keeps its combo even if the column is
			// displayed elsewhere.
			int modelCol = convertColumnIndexToModel(col);		

			return modelCol == 0 && !ArgumentSpecification.isTextType(myArgument.getDatatype()) 
					? myTypeRenderer 
							: super.getCellRenderer(row, col);
		}

		@Override
		public TableCellEditor getCellEditor(int row, int col)
		{
			int modelCol = convertColumnIndexToModel(col);

			return modelCol == 0 && !ArgumentSpecification.isTextType(myArgument.getDatatype()) 
					? myTypeEditor 
							: super.getCellEditor(row, col);
		}

		@Override
		public void removeEditor()
		{
			// The editor is fetched before super clears it, so its border can be reset to black
			// after a rejected edit left it red.
			TableCellEditor editor = getCellEditor();
			super.removeEditor();
			if (editor instanceof DoubleEditor) ((DoubleEditor)editor).setColor(Color.BLACK);
		}
	}

	/**
	 * A text-field editor that rewrites infinity shorthands and refuses numbers that do not fit
	 * the datatype, which keeps the cell open.
	 */
	class DoubleEditor extends DefaultCellEditor {
		public DoubleEditor() {
			super(new JTextField());
			setColor(Color.BLACK);
		}

		@Override
		public Object getCellEditorValue() {
			JTextField tf = (JTextField) getComponent();
			String val = tf.getText();
			//handle infinity value representations
			if (val.isEmpty() || val.equals("*") || val.equals("-*") || val.equals("\u221e") || val.equals("-\u221e")) {
				// The column is taken from the table's selection, not from the editor. Empty, "*",
				// "-*", "∞" and "-∞" become "Infinity" in Value, with the sign taken from a
				// leading '-'. They become "-Infinity" in Low and "Infinity" in High; for example,
				// "*" typed in Low turns into "-Infinity". In column 0 the text is left as typed.
				switch(myTable.getSelectedColumn()) {
				case 1: tf.setText(!val.isEmpty() && val.charAt(0) == '-' ? "-Infinity" : "Infinity"); break;			
				case 2: tf.setText("-Infinity");  break;
				case 3: tf.setText("Infinity"); break;
				}
			}

			try {
				val = tf.getText();
				// Text datatypes and symbolic values are returned without any numeric check.
				if (ArgumentSpecification.isTextType(myArgument.getDatatype()) || SymbolicValue.isSymbolic(val)) 
					return val;
				else {
					double d = Double.parseDouble(val);
					// For integer datatypes a finite number must be whole: "3.0" is accepted and
					// "3.5" gives null. Infinities always pass, and other datatypes accept
					// anything that parses.
					if (!ArgumentSpecification.isIntegerType(myArgument.getDatatype()) || d == Double.NEGATIVE_INFINITY || d == Double.POSITIVE_INFINITY || d % 1.0 == 0.0) 
						return val;
					else 
						return null;
				}
			}
			catch (NumberFormatException ex) {
				// Text that does not parse as a double is reported as null.
				return null;
			}
		}

		@Override
		public boolean stopCellEditing() {
			//reject incorrect values
			if (getCellEditorValue() == null) {
				setColor(Color.RED);
				return false;
			}
			else return super.stopCellEditing();
		}

		/**
		 * Each call installs a new LineBorder on the text field.
		 */
		void setColor(Color c) {
			((JTextField)this.getComponent()).setBorder(new LineBorder(c));

		}
	}
}
