/*
 * Shows a modal Swing dialog that asks for a module name, a module option and four yes/no flags,
 * and writes the answers back into the caller's buffers and flags only when OK is accepted. One
 * dialog instance is built on the first getInput call and reused afterwards. getInput loads the
 * caller's values into its widgets, blocks on setVisible(true) because the dialog is modal, then
 * reads the widgets back if okPressed was set. OK succeeds only when the name has
 * ModuleSpecification.MODULE_NAME_LENGTH characters. A shared listener keeps the wrapper and
 * matrix flags mutually exclusive, forces dependent flags, and resizes the dialog when an optional
 * matrix panel is shown or hidden.
 */
package ru.telbeza.converter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ru.cluster.dict.DtMatrixProperties;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.util.Flag;

// GCTModuleDialog -- dialog for specifying module conversion options
@SuppressWarnings("serial")
public class GCTModuleDialog extends JDialog implements ActionListener
  {
    /**
     * Built lazily by the first getInput call and kept afterwards, so the owner and matrix
     * properties passed to later calls never reach the constructor.
     */
    private static GCTModuleDialog myDialog = null;
    /**
     * One listener serves both the wrapper and matrix boxes and tells them apart by event source.
     */
    private final FlagChecker flagChecker = new FlagChecker();

    private JTextField name;
    private JComboBox<String> option;
    private JCheckBox wrapper;
    private JCheckBox matrix;
    private JCheckBox lowerCase;
    private JCheckBox suppressTop;
    private JLabel wrapperLabel;
    private JLabel matrixLabel;
    private JLabel lowerCaseLabel;
    private JLabel suppressTopLabel;
    private JButton ok;
    private JButton cancel;
    /**
     * Set only by actionPerformed and read by getInput after the modal dialog returns; false means
     * Cancel or a close through the window frame.
     */
    private boolean okPressed;

    /**
     * Optional panel for the centre of the content pane; every use is guarded by a null check, so
     * the dialog works without it.
     */
    private JPanel matrixPanel;

    // Prompts user for module options
    public static boolean getInput
      (JFrame owner,
       String version,
       StringBuffer name,
       StringBuffer option,
       Flag wrapper,
       Flag matrix,
       Flag lowerCase,
       Flag suppressTop,
       DtMatrixProperties matrixProperties)
      {
        if (myDialog == null)
            myDialog = new GCTModuleDialog(owner, matrixProperties);

        myDialog.setLocationRelativeTo(owner);
        myDialog.name.setText(name.toString());
        // The combo always holds exactly two entries: index 0 is the caller's current option and
        // index 1 is the version string. FlagChecker relies on index 1 existing.
        myDialog.option.removeAllItems();
        myDialog.option.addItem(option.toString());
        myDialog.option.addItem(version);
        // Preselect the caller's option so an untouched dialog returns it unchanged.
        myDialog.option.setSelectedIndex(0);
        myDialog.wrapper.setSelected(wrapper.get());
        myDialog.matrix.setSelected(matrix.get());
        myDialog.lowerCase.setSelected(lowerCase.get());
        myDialog.suppressTop.setSelected(suppressTop.get());
        // Select the whole name so typing replaces it rather than appending.
        myDialog.name.selectAll();
        myDialog.name.grabFocus();
        // Match the matrix panel's visibility and the dialog height to the matrix flag just
        // loaded, before the dialog appears.
        myDialog.checkMatrixPanel();
        // Reset so a dialog dismissed without OK reports false; a JDialog closed from its title
        // bar is hidden by default, leaving this false.
        myDialog.okPressed = false;
        // Modal, so this call blocks until actionPerformed or the window close hides the dialog.
        myDialog.setVisible(true);

        if (myDialog.okPressed)
          {
            // Overwrite the caller's objects in place, since they are the only way to hand back
            // more than the boolean. The combo is editable, so the selected item may be typed text
            // rather than either preset entry.
            name.replace(0, name.length(), myDialog.name.getText());
            option.replace(0, option.length(), myDialog.option.getSelectedItem().toString());
            wrapper.set(myDialog.wrapper.isSelected());
            matrix.set(myDialog.matrix.isSelected());
            lowerCase.set(myDialog.lowerCase.isSelected());
            suppressTop.set(myDialog.suppressTop.isSelected());
            return true;
          }
        // On cancel the caller's buffers and flags keep their incoming values.
        return false;
      }

    private GCTModuleDialog
      (JFrame owner,
       DtMatrixProperties matrixProps)
      {
        // true makes the dialog modal, which is what lets getInput block on setVisible.
        super(owner, true);
        setTitle("Module Conversion");
        setContentPane(new MyPanel());
        // Base size without the matrix panel; checkMatrixPanel adds or removes the panel's
        // preferred height on top of this.
        setSize(550, 230);
      }

    public void checkMatrixPanel()
      {
        // Acts only when panel visibility disagrees with the checkbox, so repeated calls never
        // resize twice. Example: at height 230 with a panel preferred height of 120, checking
        // matrix gives 350 and unchecking returns to 230.
        if (matrixPanel != null && matrixPanel.isVisible() != matrix.isSelected())
          {
            matrixPanel.setVisible(matrix.isSelected());
            final int matrixHeight = matrixPanel.getPreferredSize().height;
            myDialog.setSize(myDialog.getWidth(), myDialog.getHeight() + (matrix.isSelected() ? matrixHeight : -matrixHeight));
          }
      }

    @Override
    public void actionPerformed
      (ActionEvent e)
      {
        // Cancel closes without validation and getInput returns false.
        if (e.getSource() == cancel)
          {
            okPressed = false;
            setVisible(false);
          }
        else if (e.getSource() == ok)
          {
            // A wrong length keeps the dialog open: warn, reselect the name for retyping, and
            // leave okPressed false.
            if (myDialog.name.getText().length() != ModuleSpecification.MODULE_NAME_LENGTH)
              {
                JOptionPane.showMessageDialog(
                  myDialog,
                  "Module name must be 5 characters long",
                  PVRConverter.APPLICATION_NAME,
                  JOptionPane.WARNING_MESSAGE);
                myDialog.name.selectAll();
                myDialog.name.grabFocus();
              }
            else
              {
                okPressed = true;
                setVisible(false);
              }
          }
      }

    /**
     * Builds the content pane: label and control rows on top, OK and Cancel at the bottom, the
     * optional matrix panel in the middle. It assigns the dialog's widget fields, so it must run
     * before getInput touches them.
     */
    private class MyPanel extends JPanel
      {
        public MyPanel()
          {
            final JPanel pane = new JPanel(new GridBagLayout());
            // One constraints object is reused for every cell, so any field not reset, such as
            // fill or gridwidth, carries over from the previous add.
            final GridBagConstraints c = new GridBagConstraints();
            JLabel label;

            // Module name
            JLabel icon = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
            // Column 0 holds only the icon, spanning rows 0 and 1; labels sit in column 1 and
            // controls in column 2.
            c.insets = new Insets(2, 8, 2, 2);
            c.anchor = GridBagConstraints.LINE_START;
            c.weightx = 0.2;
            c.gridx = 0;
            c.gridy = 0;
            c.gridheight = 2;
            pane.add(icon, c);

            label = new JLabel("<html><i>geovation</i> module name</html>");
            c.insets = new Insets(8, 2, 2, 2);
            c.anchor = GridBagConstraints.LINE_START;
            c.weightx = 0.6;
            c.gridx = 1;
            c.gridy = 0;
            // Back to one row so the icon's two-row span does not carry into later cells.
            c.gridheight = 1;
            pane.add(label, c);

            name = new JTextField();
            c.insets = new Insets(8, 4, 2, 8);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.4;
            c.gridx = 2;
            c.gridy = 0;
            c.gridwidth = GridBagConstraints.REMAINDER;
            pane.add(name, c);

            // Module option
            label = new JLabel("Module option");
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 0.6;
            c.gridx = 1;
            c.gridy = 1;
            pane.add(label, c);

            option = new JComboBox<String>();
            // Editable so an option other than the two preset entries can be typed.
            option.setEditable(true);
            option.setFont(new Font("Helvetica", Font.PLAIN, 12));
            c.insets = new Insets(2, 4, 2, 8);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.4;
            c.gridx = 2;
            c.gridy = 1;
            c.gridwidth = GridBagConstraints.REMAINDER;
            pane.add(option, c);

            // Wrapper flag
            wrapperLabel = new JLabel("Wrapper module?");
            c.insets = new Insets(2, 2, 4, 2);
            c.weightx = 0.6;
            c.gridx = 1;
            c.gridy = 2;
            pane.add(wrapperLabel, c);

            wrapper = new JCheckBox();
            // Zero insets and weight keep the checkbox at its natural size beside its label.
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0.0;
            c.gridx = 2;
            c.gridy = 2;
            c.gridwidth = GridBagConstraints.REMAINDER;
            pane.add(wrapper, c);

            // Matrix flag
            matrixLabel = new JLabel("Matrix module?");
            c.insets = new Insets(2, 2, 4, 2);
            c.weightx = 0.6;
            c.gridx = 1;
            c.gridy = 3;
            pane.add(matrixLabel, c);

            matrix = new JCheckBox();
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0.0;
            c.gridx = 2;
            c.gridy = 3;
            c.gridwidth = GridBagConstraints.REMAINDER;
            pane.add(matrix, c);

            // Lower-case flag
            lowerCaseLabel = new JLabel("Lower case?");
            c.insets = new Insets(2, 2, 4, 2);
            c.weightx = 0.6;
            c.gridx = 1;
            c.gridy = 4;
            pane.add(lowerCaseLabel, c);

            lowerCase = new JCheckBox();
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0.0;
            c.gridx = 2;
            c.gridy = 4;
            c.gridwidth = GridBagConstraints.REMAINDER;
            pane.add(lowerCase, c);

            // Suppress top level group GSL flag
            suppressTopLabel = new JLabel("Suppress top level group GSL?  ");
            c.insets = new Insets(2, 2, 4, 2);
            c.weightx = 0.6;
            c.gridx = 1;
            c.gridy = 5;
            pane.add(suppressTopLabel, c);

            suppressTop = new JCheckBox();
            c.insets = new Insets(0, 0, 0, 0);
            c.weightx = 0.0;
            c.gridx = 2;
            c.gridy = 5;
            c.gridwidth = GridBagConstraints.REMAINDER;
            pane.add(suppressTop, c);

            // Only wrapper and matrix get FlagChecker; the lower-case and suppress boxes are
            // forced or released by it but have no listener of their own.
            wrapper.addActionListener(flagChecker);
            matrix.addActionListener(flagChecker);

            // Add buttons
            final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            ok = new JButton("OK");
            ok.addActionListener(GCTModuleDialog.this);
            buttons.add(ok);

            cancel = new JButton("Cancel");
            cancel.addActionListener(GCTModuleDialog.this);
            buttons.add(cancel);

            // Give OK the preferred size of Cancel so both buttons match.
            ok.setPreferredSize(cancel.getPreferredSize());

            // Fill the frame
            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());
            add(pane, BorderLayout.NORTH);
            add(buttons, BorderLayout.SOUTH);

            // Add the matrix panel only if one exists; it fills the centre between the rows and
            // the buttons.
            if (matrixPanel != null)
                add(matrixPanel, BorderLayout.CENTER);
          }
      }

    private class FlagChecker implements ActionListener
      {
        @Override
        public void actionPerformed
          (ActionEvent e)
          {
            // Wrapper and matrix exclude each other: checking one clears and disables the other.
            // Both force lower case on and lock it; wrapper forces top-level suppression off,
            // matrix forces it on, and both switch the option to index 1, the version entry.
            if (e.getSource() == wrapper)
              {
                if (wrapper.isSelected())
                  {
                    matrix.setSelected(false);
                    matrix.setEnabled(false);
                    matrixLabel.setEnabled(false);
                    lowerCase.setSelected(true);
                    lowerCase.setEnabled(false);
                    lowerCaseLabel.setEnabled(false);
                    suppressTop.setSelected(false);
                    suppressTop.setEnabled(false);
                    suppressTopLabel.setEnabled(false);
                    option.setSelectedIndex(1);
                  }
                else
                  {
                    // Unchecking only re-enables the controls; values forced earlier stay as they
                    // are until the user changes them.
                    matrix.setEnabled(true);
                    matrixLabel.setEnabled(true);
                    lowerCase.setEnabled(true);
                    lowerCaseLabel.setEnabled(true);
                    suppressTop.setEnabled(true);
                    suppressTopLabel.setEnabled(true);
                  }
              }
            else if (e.getSource() == matrix)
              {
                if (matrix.isSelected())
                  {
                    wrapper.setSelected(false);
                    wrapper.setEnabled(false);
                    wrapperLabel.setEnabled(false);
                    lowerCase.setSelected(true);
                    lowerCase.setEnabled(false);
                    lowerCaseLabel.setEnabled(false);
                    suppressTop.setSelected(true);
                    suppressTop.setEnabled(false);
                    suppressTopLabel.setEnabled(false);
                    option.setSelectedIndex(1);
                  }
                else
                  {
                    wrapper.setEnabled(true);
                    wrapperLabel.setEnabled(true);
                    lowerCase.setEnabled(true);
                    lowerCaseLabel.setEnabled(true);
                    suppressTop.setEnabled(true);
                    suppressTopLabel.setEnabled(true);
                  }
              }
            // Runs after either box changes, showing or hiding the matrix panel to match the
            // matrix flag.
            checkMatrixPanel();
          }
      }
  }
