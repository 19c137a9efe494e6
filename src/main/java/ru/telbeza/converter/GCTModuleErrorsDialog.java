/*
 * Shows a list of GCTModuleError records in a modal, read-only, three-column table whose title
 * carries the module's name. The table model reads every row directly from the list passed in,
 * which is held by reference rather than copied here.
 */
package ru.telbeza.converter;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import ru.cluster.dict.DtModule;

// GCTModuleErrorsDialog -- dialog for displaying geovation <-> GCT module conversion errors
@SuppressWarnings("serial")
public class GCTModuleErrorsDialog extends JDialog
  {
    private final List<GCTModuleError> myErrors;

    public GCTModuleErrorsDialog
      (JFrame parent,
       DtModule spec,
       List<GCTModuleError> errors)
      {
        // The dialog is modal and setVisible is called last, so the constructor does not return
        // until the user closes the dialog.
        super(parent, String.format("%s - Conversion Errors", spec.getName()), true);

        myErrors = errors;
        setContentPane(new JScrollPane(new MyTable(new MyModel())));

        setSize(1100, 500);
        setLocationRelativeTo(parent);
        setVisible(true);
      }

    static class MyTable extends JTable
      {
        public MyTable
          (TableModel model)
          {
            super(model);
            // Only the Type and Path columns get preferred widths; the GSL Code column keeps the
            // default width.
            getColumnModel().getColumn(0).setPreferredWidth(100);
            getColumnModel().getColumn(1).setPreferredWidth(500);
          }
      }

    class MyModel extends AbstractTableModel
      {
        private final String[] columns =
          {
            "Type",
            "Path",
            "GSL Code"
          };

        public int getColumnCount()
          {
            return columns.length;
          }

        public String getColumnName
          (int col)
          {
            return columns[col];
          }

        public int getRowCount()
          {
            return myErrors.size();
          }

        public Object getValueAt
          (int row,
           int col)
          {
            final GCTModuleError error = myErrors.get(row);
            switch (col)
              {
                case 0:
                    // The type text is trimmed, in the same way as in GCTModuleError.toString.
                    return error.getType().toString().trim();
                case 1:
                    return error.getPath();
                case 2:
                    return error.getGSLCode();
              }
            // Any column outside 0 to 2 yields an empty cell.
            return null;
          }

        public boolean isCellEditable
          (int row,
           int col)
          {
            return false;
          }
      }
  }
