/*
 * Builds the main window of a multi-document editor for module specifications: a desktop pane of
 * editor frames with a menu bar and toolbar. Menu and toolbar actions find the selected editor
 * frame on the desktop and forward to it, so the desktop's selection decides which document a
 * command acts on. Open, save and close go through dialogs and handle validation and format
 * conversion. The list of open editors, the window-layout flag, the recent-file list and the font
 * size are shared by these paths. Geometry, recent files and font size are read from a per-user
 * settings file at startup and written back on exit.
 */
package ru.telbeza.tango.mse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleSpecificationException;
import ru.telbeza.tango.modspec.ModuleType;
import ru.telbeza.tango.mse.propertiesView.PropertiesPanel;
import ru.telbeza.tango.util.FrameGeometry;
import ru.telbeza.tango.util.RecentFileList;

public class MSEFrame extends JFrame implements WindowListener, FlavorListener, MenuListener, InternalFrameListener {
	/**
	 * Mode decides the window title and settings-file name, and whether the conversion filter, the
	 * Conversion menu and the preferences toolbar button appear.
	 */
	public static enum Mode {Geovation, G2};

	/**
	 * Static and reassigned by each constructor before myInit runs, so the settings file name and
	 * the About text follow the mode of the most recently built frame.
	 */
	static String APPLICATION_NAME = "JMSE";
	/**
	 * Numbers new documents as Untitled1, Untitled2 and so on; it is static, so the count
	 * continues across frames in one JVM.
	 */
	static int newDocumentSeq = 1;
	/**
	 * Static so that code without a frame reference can read the current mode; each constructor
	 * sets it before myInit, which reads it to build mode-specific menus.
	 */
	static Mode mode = Mode.G2;

	private JDesktopPane myDesktop;
	private final FrameGeometry myGeometry = new FrameGeometry();
	private final RecentFileList myRecentFiles = new RecentFileList(10);
	private FontSize myFontSize = FontSize.Normal;
	private JFileChooser myOpenFileChooser, mySaveFileChooser;
	/**
	 * Editors in the order they were opened; the Window menu lists them from here and exit closes
	 * them from the front of this list.
	 */
	private final List<EditorFrame> myFrames = new ArrayList<EditorFrame>();
	private JMenu myWindowMenu;
	/**
	 * True when new and re-activated frames should stay unmaximized; set by Cascade and updated
	 * from the selected frame each time a document is added.
	 */
	private boolean myCascaded = false;
	/**
	 * True only for the command-line constructor; exit then ends the JVM instead of just disposing
	 * this window.
	 */
	private final boolean myStandAlone;
	/**
	 * Module type from the -t option, or null; a null type makes addFrame ask the user for one.
	 */
	private ModuleType myDefaultType;

	private AbstractAction myUndoAction, myRedoAction, mySaveAction, myCutAction, myCopyAction, myPasteAction, myDeleteAction, myRenameAction, myRenameAllAction, myMoveUpAction, myMoveDownAction, myExpandAllAction, myCollapseAllAction;
	private PreviewAction myPreviewAction;
	private JMSEPreviewDialog myPreviewDialog;
	private JMSEFindDialog myFindDialog = null;

	/**
	 * Stand-alone entry point that parses command-line arguments and opens the given files or one
	 * empty document.
	 */
	public MSEFrame(String[] args, JMSEPreviewDialog previewDialog, Mode m) {
		super(APPLICATION_NAME = m == Mode.Geovation ? "JMSE" : "lemon");

		// A -h anywhere in the arguments prints usage and exits before any window is built.
		for (int arg = 0; arg < args.length; arg++) {
			if (args[arg].equals("-h")) {
				printUsage();
				System.exit(0);
			}
		}
		myPreviewDialog = previewDialog;
		// Must be set before myInit, which builds mode-specific menus, filters and toolbar
		// buttons.
		mode = m;
		myInit();
		checkPreviewAction();
		applyFontSize();

		myStandAlone = true;
		String[] files = null;
		int arg = 0;
		// The -t option is only recognised as the first two arguments; for "-t tango a.id b.xml"
		// arg becomes 2, the default type is tango and the files are a.id and b.xml.
		if (args.length > 1 && args[0].equals("-t")) {
			arg = 2;
			try {
				// An unknown type name leaves myDefaultType null, but its argument is still
				// skipped rather than treated as a file.
				myDefaultType = ModuleType.valueOf(args[1].toLowerCase());
			} catch (IllegalArgumentException e) {
				// nothing to do
			}
		}
		if (arg < args.length) {
			int numFiles = args.length - arg;
			files = new String[numFiles];
			for (int i = 0; i < numFiles; i++)
				files[i] = args[arg++];
		}
		if (files != null) {
			// show editors for command line args
			for (String file: files)
				openDocument(file);
		} else {
			// no files given: start with an empty document
			newDocument();
		}
		// Selecting the first editor makes it the target of the menu and toolbar actions; a veto
		// is ignored and leaves the selection unchanged.
		try {
			if (!myFrames.isEmpty())
				myFrames.get(0).setSelected(true);
		} catch (PropertyVetoException e) { }
	}

	/**
	 * Embedded entry point: opens one file, or a new document when filename is null, and exit
	 * later disposes this window instead of ending the JVM.
	 */
	public MSEFrame(String filename, final JMSEPreviewDialog previewDialog, Mode m) {
		super(APPLICATION_NAME = m == Mode.Geovation ? "JMSE" : "lemon");
		myPreviewDialog = previewDialog;
		mode = m;
		myInit();
		applyFontSize();

		myStandAlone = false;
		if (filename == null)
			newDocument();
		else
			openDocument(filename);
		try {
			if (!myFrames.isEmpty())
				myFrames.get(0).setSelected(true);
		} catch (PropertyVetoException e) { }
	}

	/**
	 * Builds the whole window; settings are loaded first so the restored geometry can be applied
	 * at the end, after pack.
	 */
	private void myInit() {
		// clear clipboard
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
		// restore position/size from settings
		myLoadSettings();
		// setup icons
		List<Image> images = new ArrayList<Image>(4);
		// Several icon sizes let the platform pick the best fit for title bar, task bar and
		// switcher.
		images.add(ResourceManager.LEMON_ICON_16.getImage());
		images.add(ResourceManager.LEMON_ICON_32.getImage());
		images.add(ResourceManager.LEMON_ICON_48.getImage());
		images.add(ResourceManager.LEMON_ICON_128.getImage());
		setIconImages(images);

		myDesktop = new JDesktopPane();
		myDesktop.setBackground(Color.LIGHT_GRAY);
		getContentPane().add(myDesktop, BorderLayout.CENTER);

		myOpenFileChooser = new MyFileChooser();
		String[] supported = {".id", ".xml"};
		FileFilter defaultFilter;
		// The combined filter lists both suffixes; its primary suffix is .id because
		// getPrimarySuffix returns the first one.
		myOpenFileChooser.addChoosableFileFilter(defaultFilter = new MyFileFilter("All Supported Files (*.id,*.xml)", supported, false));
		myOpenFileChooser.addChoosableFileFilter(new MyFileFilter("ID Files", ".id", false));
		myOpenFileChooser.addChoosableFileFilter(new MyFileFilter("TangoV XML Module Specifications", ".xml", false));
		myOpenFileChooser.setFileFilter(defaultFilter);
		myOpenFileChooser.setCurrentDirectory(new File("."));
		// Turning off the accept-all filter keeps every selectable filter a MyFileFilter, which
		// saveAsDocument relies on when it casts the chosen filter.
		myOpenFileChooser.setAcceptAllFileFilterUsed(false);

		mySaveFileChooser = new MyFileChooser();
		// defaultFilter is reused here, so the save dialog starts on ID Files rather than the
		// combined filter.
		mySaveFileChooser.addChoosableFileFilter(defaultFilter = new MyFileFilter("ID Files", ".id", false));
		mySaveFileChooser.addChoosableFileFilter(new MyFileFilter("TangoV XML Module Specifications", ".xml", false));
		// Only in Geovation mode is a filter with needsConversion true offered; choosing it sends
		// Save As through saveConvertedEditor instead of a normal save.
		if (mode == Mode.Geovation)
			mySaveFileChooser.addChoosableFileFilter(new MyFileFilter("PVR JobEditor Dictionary XML", ".xml", true));
		mySaveFileChooser.setFileFilter(defaultFilter);
		mySaveFileChooser.setCurrentDirectory(new File("."));
		mySaveFileChooser.setAcceptAllFileFilterUsed(false);

		AbstractAction newAction = new NewAction();
		AbstractAction openAction = new OpenAction();
		AbstractAction closeAction = new CloseAction();
		AbstractAction closeAllAction = new CloseAllAction();
		AbstractAction saveAsAction = new SaveAsAction();
		AbstractAction exitAction = new ExitAction();

		mySaveAction = new SaveAction();
		myCutAction = new CutAction();
		myCopyAction = new CopyAction();
		myPasteAction = new PasteAction();
		myUndoAction = new UndoAction();
		myRedoAction = new RedoAction();
		myDeleteAction = new DeleteAction();
		myRenameAction = new RenameAction();
		myRenameAllAction = new RenameAllAction();
		myMoveUpAction = new MoveUpAction();
		myMoveDownAction =  new MoveDownAction();
		myExpandAllAction = new ExpandAllAction();
		myCollapseAllAction = new CollapseAllAction();

		AbstractAction aboutAction = new AboutJMSEAction();
		AbstractAction cascadeAction = new CascadeAction();
		AbstractAction preferencesAction = new PreferencesAction();
		myPreviewAction = new PreviewAction();

		AbstractAction findAction = new FindAction();
		AbstractAction findNextAction = new FindNextAction();
		AbstractAction findPrevAction = new FindPrevAction();

		// Registered after the clipboard was cleared above, so the Paste action is re-evaluated on
		// every later clipboard change.
		Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(this);

		JMenu recentFileMenu = new JMenu("Open recent");
		recentFileMenu.setIcon(ResourceManager.OPEN_ICON_16);
		recentFileMenu.setMnemonic(KeyEvent.VK_R);
		recentFileMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent event) { }
			public void menuDeselected(MenuEvent event) { }
			// The submenu is rebuilt from the recent-file list each time it opens, so it always
			// reflects files opened since startup.
			public void menuSelected(MenuEvent event) {
				while (recentFileMenu.getItemCount() > 0)
					recentFileMenu.remove(0);
				for (String file: myRecentFiles) {
					OpenRecentAction action = new OpenRecentAction(file);
					JMenuItem item = new JMenuItem(action);
					item.setFont(recentFileMenu.getFont());
					recentFileMenu.add(item);
				}
			}
		});

		// setup menus
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);
		menu.add(new JMenuItem(newAction));
		menu.add(new JMenuItem(openAction));
		menu.add(recentFileMenu);
		menu.add(new JMenuItem(closeAction));
		menu.addSeparator();
		menu.add(new JMenuItem(mySaveAction));
		menu.add(new JMenuItem(saveAsAction));
		menu.addSeparator();
		menu.add(new JMenuItem(exitAction));

		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		menu.add(new JMenuItem(myCutAction));
		menu.add(new JMenuItem(myCopyAction));
		menu.add(new JMenuItem(myPasteAction));
		menu.addSeparator();
		menu.add(new JMenuItem(myDeleteAction));
		menu.add(new JMenuItem(myRenameAction));
		menu.add(new JMenuItem(myRenameAllAction));
		menu.add(new JMenuItem(myMoveUpAction));
		menu.add(new JMenuItem(myMoveDownAction));
		menu.add(new JMenuItem(myExpandAllAction));
		menu.add(new JMenuItem(myCollapseAllAction));
		menu.addSeparator();
		menu.add(new JMenuItem(findAction));
		menu.add(new JMenuItem(findNextAction));
		menu.add(new JMenuItem(findPrevAction));
		menu.addSeparator();
		menu.add(new JMenuItem(myUndoAction));
		menu.add(new JMenuItem(myRedoAction));
		menuBar.add(menu);

		menuBar.add(menu);

		// The Window menu's first 7 items (Close, Close All, separator, Cascade, separator, Font
		// size, separator) are fixed; menuSelected appends one entry per open editor after them.
		myWindowMenu = new JMenu("Window");
		myWindowMenu.setMnemonic(KeyEvent.VK_W);
		myWindowMenu.addMenuListener(this);
		myWindowMenu.add(new JMenuItem(closeAction));
		myWindowMenu.add(new JMenuItem(closeAllAction));
		myWindowMenu.addSeparator();
		myWindowMenu.add(new JMenuItem(cascadeAction));
		myWindowMenu.addSeparator();
		JMenu fontMenu = new JMenu("Font size");
		for (FontSize sz: FontSize.values())
			fontMenu.add(new FontSizeAction(sz));
		myWindowMenu.add(fontMenu);
		myWindowMenu.addSeparator();
		menuBar.add(myWindowMenu);

		if (mode == Mode.Geovation) {
			menu = new JMenu("Conversion");
			menu.setMnemonic(KeyEvent.VK_C);
			menu.add(new JMenuItem(preferencesAction));
			menu.add(new JMenuItem(myPreviewAction));
			menuBar.add(menu);
		}

		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		menu.add(new JMenuItem(aboutAction));
		menuBar.add(menu);
		setJMenuBar(menuBar);

		JToolBar toolBar = new JToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		JButton btn;
		btn = toolBar.add(newAction);
		btn.setToolTipText("New");
		// Toolbar buttons copy the action's mnemonic; clearing it stops the buttons from competing
		// with the menu mnemonics for the same Alt keys.
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(openAction);
		btn.setToolTipText("<html>Open");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(mySaveAction);
		btn.setToolTipText("<html>Save <small color=blue>Ctrl-S</small>");
		btn = toolBar.add(saveAsAction);
		btn.setToolTipText("<html>Save As");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		toolBar.addSeparator();
		btn = toolBar.add(myCutAction);
		btn.setToolTipText("<html>Cut <small color=blue>Ctrl-X</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myCopyAction);
		btn.setToolTipText("<html>Copy <small color=blue>Ctrl-C</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myPasteAction);
		btn.setToolTipText("<html>Paste <small color=blue>Ctrl-V</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		toolBar.addSeparator();
		btn = toolBar.add(myDeleteAction);
		btn.setToolTipText("<html>Delete <small color=blue>Del</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myMoveUpAction);
		btn.setToolTipText("<html>Move Up");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myMoveDownAction);
		btn.setToolTipText("<html>Move Down");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myExpandAllAction);
		btn.setToolTipText("<html>Expand <small color=blue>Ctrl-Equals</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myCollapseAllAction);
		btn.setToolTipText("<html>Collapse <small color=blue>Ctrl-Minus</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		toolBar.addSeparator();
		btn = toolBar.add(myUndoAction);
		btn.setToolTipText("<html>Undo <small color=blue>Ctrl-Z</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		btn = toolBar.add(myRedoAction);
		btn.setToolTipText("<html>Redo <small color=blue>Ctrl-Y</small>");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		toolBar.addSeparator();
		if (mode == Mode.Geovation) {
			btn = toolBar.add(preferencesAction);
			btn.setToolTipText("<html>Conversion Preferences");
			btn.setMnemonic(KeyEvent.VK_UNDEFINED);
		}
		btn = toolBar.add(myPreviewAction);
		btn.setToolTipText("<html>Preview");
		btn.setMnemonic(KeyEvent.VK_UNDEFINED);

		this.pack();
		// Bounds from the saved geometry replace the packed size, and the geometry object is then
		// registered to track later moves and resizes for saving.
		this.setBounds(myGeometry.getBounds());
		this.addComponentListener(myGeometry);
		// Enables or disables Preview according to whether a preview dialog was supplied.
		checkPreviewAction();
		this.setVisible(true);

		this.addWindowListener(this);
	}

	/**
	 * Starts the editor: "lemon" (Mode.G2), or "JMSE" (Mode.Geovation) with -Dmode=Geovation.
	 */
	public static void main(final String[] args) {
		// The window is built on the Swing event thread; the mode comes from the "mode" system
		// property, and a value that is not an enum constant makes valueOf throw.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// each editor keeps the preview dialog it is opened with, so the frame gets it before it opens any
				new MSEFrame(args, new TextPreviewDialog(null), Mode.valueOf(System.getProperty("mode", "G2")));
			}
		});
	}

	void printUsage() {
		System.out.println("Usage: jmse [-t {geovation1|cypress|tango|vega} ] [file...]");
	}

	/**
	 * Wraps a loaded specification in a new editor frame; returns false if the user refuses to
	 * pick a module type or cancels the cypress warning, true otherwise.
	 */
	public boolean addFrame(ModuleSpecification spec, String filename, JMSEPreviewDialog previewDialog) {
		JInternalFrame f = myDesktop.getSelectedFrame();
		// If the current editor is not maximized, the user is working cascaded, so the new frame
		// is also left unmaximized.
		if (f != null)
			myCascaded = !f.isMaximum();

		ModuleType type = spec.getModuleType();
		if (type == null) {
			type = (ModuleType) JOptionPane.showInputDialog(this, "Please choose module type", getTitle(), JOptionPane.PLAIN_MESSAGE, ResourceManager.TANGO_MODULE, ModuleType.values(), ModuleType.cypress);
			if (type == null) {
				JOptionPane.showMessageDialog(this, "Unspecified module type", filename, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			spec.setModuleType(type);
			// The dirty flag is cleared after the type is set, so closing right away does not ask
			// to save.
			spec.setDirty(false);
		}

		if (filename.endsWith(".id") && spec.getModuleType() == ModuleType.cypress) {
			String[] choices = {"Continue at my own risk", "Cancel"};
			File xmlfile;
			String chose;
			// Looks for a sibling XML file: for /w/mod.id it checks /w/mod.xml and picks the
			// warning text by whether that file exists.
			if ((xmlfile = new File(checkFilenameSuffix(new File(filename), ".xml"))).exists())
				chose = ConfirmDialog.choose(this, "ID files are generated automatically for cypress modules, " +
					"so if you continue\n" +
					"to edit this file instead of " + xmlfile.getName() + " you will lose your changes when the\n" +
					"module is rebuilt", choices);
			else
				chose = ConfirmDialog.choose(this, "ID files are generated automatically for cypress modules, " +
					"so you should save this\n" +
					"file later as " + xmlfile.getName() + " or risk losing your changes", choices);
			if (chose.equals("Cancel"))
				return false;
		}
		try {
			EditorFrame frame = new EditorFrame(spec, filename, this, previewDialog);
			frame.addInternalFrameListener(this);
			frame.setSize(700, 500);
			frame.setVisible(true);
			myDesktop.add(frame);
			// Maximized unless cascaded; a vetoed change skips the remaining steps, including
			// adding the frame to myFrames.
			frame.setMaximum(!myCascaded);
			frame.setSelected(true);
			myFrames.add(frame);
		} catch (PropertyVetoException e) { }
		return true;
	}

	/**
	 * Creates a blank specification owned by the current user with module name MODUL and the -t
	 * type.
	 */
	public void newDocument() {
		ModuleSpecification spec = new ModuleSpecification(System.getProperty("user.name"));
		spec.enableValidation(true);
		spec.setModuleName("MODUL");
		spec.setModuleType(myDefaultType);
		// The title begins with Untitled, which saveDocument uses to route the first save through
		// Save As.
		addFrame(spec, "Untitled" + (newDocumentSeq++) + " *", myPreviewDialog);
	}

	public void openDocument() {
		if (myOpenFileChooser.showOpenDialog(myDesktop) == JFileChooser.APPROVE_OPTION)
			openDocument(myOpenFileChooser.getSelectedFile().getPath());
	}

	/**
	 * Loads a file, shows it in a new editor, and on success adds it to the recent files; load
	 * errors are shown in a dialog.
	 */
	public void openDocument(String name) {
		myDesktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ModuleSpecification spec = ModuleSpecification.loadSpecification(name);
			if (name.endsWith(".id")) {
				// ID files get the -t type, or null so that addFrame asks; the dirty flag is
				// cleared so this is not counted as a change.
				spec.setModuleType(myDefaultType);		// override module type in ID files
				spec.setDirty(false);
			}
			if (addFrame(spec, name, myPreviewDialog)) {
				// Validation is switched on and run only after the editor exists, so an invalid
				// file still opens.
				spec.enableValidation(true);
				spec.isValid();
				myRecentFiles.add(name);
			}
		} catch (ModuleSpecificationException e) {
			e.printStackTrace();
			// The message is wrapped in HTML pre with newlines turned into BR so multi-line parser
			// errors keep their layout.
			JOptionPane.showMessageDialog(myDesktop, "<html><pre>" + e.getMessage().replaceAll("\n", "<BR>") + "</pre>", "Error", JOptionPane.ERROR_MESSAGE);
		}
		myDesktop.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Closes the selected editor, asking to save when it is writable and changed; returns false if
	 * the user cancels or the save fails.
	 */
	public boolean closeDocument(boolean canCancel) {
		EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
		if (editor != null) {
			if (!editor.isReadOnly() && editor.isDirty()) {
				String[] choices1 = {"Save", "Discard", "Cancel"};
				String[] choices2 = {"Save", "Discard"};
				// Without canCancel the user can only Save or Discard, as used when the main
				// window is closing.
				String userChose = ConfirmDialog.choose(this, editor.getTitle() + " has changes, save or discard?", canCancel ? choices1 : choices2);
				if (userChose.equals("Save")) {
					if (!saveDocument())
						return false;
				} else if (userChose.equals("Cancel")) {
					return false;
				}
			}
			myFrames.remove(editor);
			editor.dispose();
		}
		return true;
	}

	/**
	 * Saves an editor under its current filename after two checks: loss of XHTML help in a format
	 * that cannot hold it, then validity. Returns true only when save ran without error.
	 */
	protected boolean saveEditor(EditorFrame editor) {
		try {
			if (editor.isUsingXHTML() && !editor.canSupportXHTML()) {
				String[] xhtmlChoices = {"Save", "Cancel"};
				String str = ConfirmDialog.choose(this, "The selected file format cannot support XHTML help.\n" + "Save anyway (and lose all help text)?", xhtmlChoices);
				if (str.equals("Cancel"))
					return false;
			}
			if (editor.isSpecificationValid()) {
				editor.save();
				return true;
			}
			String[] choices = {"Save", "Cancel"};
			String userChose = ConfirmDialog.choose(this, editor.getFilename() + " is not valid, save anyway?", choices);
			if (userChose.equals("Save")) {
				editor.save();
				return true;
			}
		} catch (ModuleSpecificationException e) {
			JOptionPane.showMessageDialog(myDesktop, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes a converted copy to filename after a validity check; the editor's own filename is
	 * left unchanged.
	 */
	protected boolean saveConvertedEditor(EditorFrame editor, String filename) {
		try {
			if (editor.isSpecificationValid())
				editor.saveConverted(filename);
			else {
				String[] choices = {"Convert", "Cancel"};
				String userChose = ConfirmDialog.choose(this, editor.getTitle() + " is not valid, convert anyway?", choices);
				if (userChose.equals("Convert"))
					editor.saveConverted(filename);
				else
					return false;
			}
			return true;
		} catch (ModuleSpecificationException e) {
			JOptionPane.showMessageDialog(myDesktop, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Untitled documents have no file yet, so they go to Save As; others are saved in place.
	 */
	public boolean saveDocument() {
		EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
		if (editor != null) {
			if (editor.getFilename().startsWith("Untitled"))
				return saveAsDocument();
			return saveEditor(editor);
		}
		return false;
	}

	public boolean saveAsDocument() {
		EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
		if (editor != null) {
			if (editor.getFilename().startsWith("Untitled")) {
				// Pre-fills the chooser with the editor's default filename in the chooser's
				// current directory.
				mySaveFileChooser.setSelectedFile(new File(mySaveFileChooser.getCurrentDirectory().getAbsolutePath() + "/" + editor.getDefaultFilename()));
			}
			if (mySaveFileChooser.showSaveDialog(myDesktop) == JFileChooser.APPROVE_OPTION) {
				MyFileFilter filter = (MyFileFilter) mySaveFileChooser.getFileFilter();
				File file = mySaveFileChooser.getSelectedFile();
				String suffix = filter.getPrimarySuffix();
				// Forces the suffix of the chosen filter: "spec" with ID Files gives
				// ".../spec.id", and "spec.xml" with ID Files gives ".../spec.id".
				String filename = checkFilenameSuffix(file, suffix);
				if (filter.needsConversion())
					return saveConvertedEditor(editor, filename);
				// The new name is set before saving, so the editor keeps it even if saveEditor
				// then reports failure.
				editor.setFilename(filename);
				return saveEditor(editor);
			}
		}
		return false;
	}

	/**
	 * Makes the file's absolute path end with suffix, replacing the last extension in the name or
	 * appending one.
	 */
	public String checkFilenameSuffix(File file, String suffix) {
		String name = file.getName();
		String path = file.getAbsolutePath();
		// Only the file name is checked for a dot, so a dot in a directory does not count:
		// "/a.b/c" with ".id" gives "/a.b/c.id", and "/a.b/c.xml" gives "/a.b/c.id".
		if (name.endsWith(suffix))
			return path;
		else if (name.contains("."))
			return path.substring(0, path.lastIndexOf('.')) + suffix;
		else
			return path + suffix;
	}

	/**
	 * Closes every editor, saves settings and then ends the JVM or disposes the window; returns
	 * false only when canCancel is true and the user cancels a close.
	 */
	public boolean exit(boolean canCancel) {
		while (myFrames.size() > 0) {
			try {
				EditorFrame f = myFrames.get(0);
				// closeDocument acts on the selected frame, so each frame is deiconified and
				// selected before it is closed.
				f.setIcon(false);
				f.setSelected(true);
				if (!closeDocument(canCancel) && canCancel)
					return false;
			} catch (Exception e) { }
		}
		mySaveSettings();
		if (myStandAlone)
			System.exit(0);
		else
			dispose();
		return true;
	}

	/**
	 * Paste is enabled only if the selected editor accepts the clipboard contents; with no editor
	 * selected the current state is left as is.
	 */
	public void checkPasteAction(Clipboard c) {
		EditorFrame frame = (EditorFrame) myDesktop.getSelectedFrame();
		if (frame != null)
			myPasteAction.setEnabled(frame.canPaste(c));
	}

	public void checkPreviewAction() {
		myPreviewAction.setEnabled(myPreviewDialog != null);
	}

	public void displayFind() {
		// The find dialog is created lazily and kept, so its search state persists between uses.
		if (myFindDialog == null)
			myFindDialog = new JMSEFindDialog(this);
		myFindDialog.setVisible(true);
	}

	/**
	 * Returns the selected editor's matches, or null when no editor is selected.
	 */
	public Object[] find(String lookFor) {
		EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
		return editor == null ? null : editor.find(lookFor);
	}

	/**
	 * Does nothing until the find dialog has been opened at least once.
	 */
	public void findNext(boolean forwards) {
		if (myFindDialog != null)
			myFindDialog.findNext(forwards);
	}

	public void moveToNode(Object node) {
		EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
		if (editor != null)
			editor.moveToNode(node);
	}

	private String myGetSettingsFile() {
		// For example JMSE.settings or lemon.settings in the user's home directory, depending on
		// the mode.
		return System.getProperty("user.home") + "/" + APPLICATION_NAME + ".settings";
	}

	/**
	 * Reads geometry, recent files and font size in the same order mySaveSettings writes them; a
	 * missing or unreadable file leaves the defaults.
	 */
	private void myLoadSettings() {
		try (FileInputStream fis = new FileInputStream(myGetSettingsFile());
			ObjectInputStream ois = new ObjectInputStream(fis)) {
			myGeometry.load(ois);
			myRecentFiles.load(ois);
			setFontSize((FontSize) ois.readObject());
		} catch (IOException e) {		} catch (ClassNotFoundException e) {
			// ok, we just couldn't restore settings
		}
	}

	/**
	 * Written on exit only; the write order must match myLoadSettings.
	 */
	private void mySaveSettings() {
		try {
			FileOutputStream fos = new FileOutputStream(myGetSettingsFile());
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			myGeometry.save(oos);
			myRecentFiles.save(oos);
			oos.writeObject(myFontSize);
			oos.close();
			fos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void menuCanceled(MenuEvent e) { }

	public void menuDeselected(MenuEvent e) { }

	/**
	 * Drops entries from index 7 onward, after the fixed items, and adds one entry per open editor
	 * titled with its frame title.
	 */
	public void menuSelected(MenuEvent e) {
		while (myWindowMenu.getItemCount() > 7)
			myWindowMenu.remove(7);
		for (EditorFrame f : myFrames) {
			WindowAction action = new WindowAction(f);
			JMenuItem item = new JMenuItem(action);
			item.setFont(myWindowMenu.getFont());
			myWindowMenu.add(item);
		}
	}

	public void internalFrameClosed(InternalFrameEvent e) { }

	public void internalFrameDeiconified(InternalFrameEvent e) { }

	public void internalFrameIconified(InternalFrameEvent e) { }

	public void internalFrameOpened(InternalFrameEvent e) { }

	public void internalFrameDeactivated(InternalFrameEvent e) { }

	/**
	 * Refreshes the action states for the newly active editor and re-runs the find dialog's filter
	 * on it.
	 */
	public void internalFrameActivated(InternalFrameEvent e) {
		((EditorFrame) e.getInternalFrame()).checkActions();
		if (myFindDialog != null)
			myFindDialog.filter();
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		try {
			// closeDocument works on the selected frame, so the frame being closed is selected
			// first.
			e.getInternalFrame().setSelected(true);
			closeDocument(true);
		} catch (Exception e1) { // doesn't have to be selected
		}
	}

	/**
	 * Called on clipboard changes, with the clipboard as the event source.
	 */
	public void flavorsChanged(FlavorEvent e) { checkPasteAction((Clipboard) e.getSource()); }

	public void windowActivated(WindowEvent e) { }

	public void windowClosed(WindowEvent e) { }

	public void windowDeactivated(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowOpened(WindowEvent e) { }

	/**
	 * Uses exit(false), so closing the main window offers Save or Discard but no Cancel.
	 */
	public void windowClosing(WindowEvent e) { exit(false); }

	public AbstractAction getCutAction() { return myCutAction; }

	public AbstractAction getCopyAction() { return myCopyAction; }

	public AbstractAction getPasteAction() { return myPasteAction; }

	public AbstractAction getDeleteAction() { return myDeleteAction; }

	public AbstractAction getRenameAction() { return myRenameAction; }

	public AbstractAction getRenameAllAction() { return myRenameAllAction; }

	public AbstractAction getMoveUpAction() { return myMoveUpAction; }

	public AbstractAction getMoveDownAction() { return myMoveDownAction; }

	public AbstractAction getUndoAction() { return myUndoAction; }

	public AbstractAction getRedoAction() { return myRedoAction; }

	public AbstractAction getExpandAllAction() { return myExpandAllAction; }

	public AbstractAction getCollapseAllAction() { return myCollapseAllAction; }

	public AbstractAction getSaveAction() { return mySaveAction; }

	//--- internal classes

	public class DeleteAction extends AbstractAction {
		public DeleteAction() {
			super("Delete", ResourceManager.DELETE_ICON_16);
			putValue(MNEMONIC_KEY, KeyEvent.VK_D);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		/**
		 * Like most editing actions below, it forwards to the selected editor and does nothing
		 * when none is selected.
		 */
		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.delete();
		}
	}

	public class RenameAction extends AbstractAction {
		public RenameAction() {
			super("Rename");
			putValue(MNEMONIC_KEY, KeyEvent.VK_R);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.rename();
		}
	}

	public class RenameAllAction extends AbstractAction {
		public RenameAllAction() {
			super("Rename All");
			putValue(MNEMONIC_KEY, KeyEvent.VK_A);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.renameAll();
		}
	}

	public class MoveUpAction extends AbstractAction {
		public MoveUpAction() {
			super("Move Up", ResourceManager.UP_ICON_16);
			putValue(MNEMONIC_KEY, KeyEvent.VK_U);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.moveUp();
		}
	}

	public class MoveDownAction extends AbstractAction {
		public MoveDownAction() {
			super("Move Down", ResourceManager.DOWN_ICON_16);
			putValue(MNEMONIC_KEY, KeyEvent.VK_U);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.moveDown();
		}
	}

	public class NewAction extends AbstractAction {
		public NewAction() {
			super("New");
			putValue(MNEMONIC_KEY, KeyEvent.VK_N);
			putValue(SMALL_ICON, ResourceManager.NEW_ICON_16);
		}

		public void actionPerformed(ActionEvent e) { newDocument(); }
	}

	public class OpenAction extends AbstractAction {
		public OpenAction() {
			super("Open...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_O);
			putValue(SMALL_ICON, ResourceManager.OPEN_ICON_16);
		}

		public void actionPerformed(ActionEvent e) { openDocument(); }
	}

	public class OpenRecentAction extends AbstractAction {
		private final String myFile;

		/**
		 * The label shows the directory greyed and the file name plain: for /home/u/a.id the slash
		 * index is 7, giving "/home/u/" grey and "a.id"; with no slash the grey part is empty.
		 */
		public OpenRecentAction(String file) {
			int slash = file.lastIndexOf("/");
			putValue(NAME, "<html><font color=#BDBDBD>" + file.substring(0, slash + 1) + "</font>" + file.substring(slash + 1) + "</html>");
			myFile = file;
		}

		public void actionPerformed(ActionEvent e) { openDocument(myFile); }
	}

	public class CloseAction extends AbstractAction {
		public CloseAction() {
			super("Close");
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			putValue(SMALL_ICON, ResourceManager.CLOSE_ICON_16);
		}

		public void actionPerformed(ActionEvent e) { closeDocument(true); }
	}

	public class CloseAllAction extends AbstractAction {
		public CloseAllAction() {
			super("Close All");
			putValue(MNEMONIC_KEY, KeyEvent.VK_L);
			putValue(SMALL_ICON, ResourceManager.CLOSE_ICON_16);
		}

		/**
		 * Works on a snapshot of the desktop's frames; each is deiconified and selected so
		 * closeDocument acts on it, and the first cancel stops the loop.
		 */
		public void actionPerformed(ActionEvent e) {
			JInternalFrame[] frames = myDesktop.getAllFrames();
			for (JInternalFrame f : frames) {
				try {
					f.setIcon(false);
					f.setSelected(true);
				} catch (PropertyVetoException ex) { }
				if (!closeDocument(true))
					return;
				myFrames.remove(f);
				f.dispose();
			}
		}
	}

	public class SaveAction extends AbstractAction {
		public SaveAction() {
			super("Save");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.SAVE_ICON_16);
		}

		public void actionPerformed(ActionEvent e) { saveDocument(); }
	}

	public class SaveAsAction extends AbstractAction {
		public SaveAsAction() {
			super("Save As...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_A);
			putValue(SMALL_ICON, ResourceManager.SAVEAS_ICON_16);
		}

		public void actionPerformed(ActionEvent e) { saveAsDocument(); }
	}

	public class ExitAction extends AbstractAction {
		public ExitAction() {
			super("Exit");
			putValue(MNEMONIC_KEY, KeyEvent.VK_X);
			putValue(SMALL_ICON, ResourceManager.EXIT_ICON_16);
		}

		public void actionPerformed(ActionEvent e) { exit(true); }
	}

	public class CutAction extends AbstractAction {
		public CutAction() {
			super("Cut");
			putValue(MNEMONIC_KEY, KeyEvent.VK_T);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.CUT_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.cut();
		}
	}

	public class CopyAction extends AbstractAction {
		public CopyAction() {
			super("Copy");
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.COPY_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.copy();
		}
	}

	public class PasteAction extends AbstractAction {
		public PasteAction() {
			super("Paste");
			putValue(MNEMONIC_KEY, KeyEvent.VK_P);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.PASTE_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.paste();
		}
	}

	public class UndoAction extends AbstractAction {
		public UndoAction() {
			super("Undo");
			putValue(MNEMONIC_KEY, KeyEvent.VK_U);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.UNDO_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.undo();
		}
	}

	public class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			putValue(MNEMONIC_KEY, KeyEvent.VK_R);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.REDO_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.redo();
		}
	}

	public class ExpandAllAction extends AbstractAction {
		public ExpandAllAction() {
			super("Expand");
			putValue(MNEMONIC_KEY, KeyEvent.VK_E);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.EXPAND_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.expandAll();
		}
	}

	public class CollapseAllAction extends AbstractAction {
		public CollapseAllAction() {
			super("Collapse");
			putValue(MNEMONIC_KEY, KeyEvent.VK_O);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.COLLAPSE_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.collapseAll();
		}
	}

	/**
	 * Build information is read from the main attributes of the manifest
	 * of the first class path entry.
	 */
	public String getBuildDate() {
		// Takes the first class path entry, for example "app.jar" from "app.jar:lib/x.jar", and
		// expects it to be a jar file with a manifest.
		String jarFileName = System.getProperty("java.class.path").split(System.getProperty("path.separator"))[0];
		try (JarFile jar = new JarFile(jarFileName)) {
			Manifest mf = jar.getManifest();
			Attributes atts = mf.getMainAttributes();
			return atts.getValue("buildDate");
		} catch (IOException e) {
		}
		return "Unknown";
	}

	/**
	 * Same lookup as getBuildDate, reading the projectVersion attribute, with "Unknown" on I/O
	 * failure.
	 */
	public String getBuildVersion() {
		String jarFileName = System.getProperty("java.class.path").split(System.getProperty("path.separator"))[0];
		try (JarFile jar = new JarFile(jarFileName)) {
			Manifest mf = jar.getManifest();
			Attributes atts = mf.getMainAttributes();
			return atts.getValue("projectVersion");
		} catch (IOException e) {
		}
		return "Unknown";
	}

	/**
	 * Same lookup as getBuildDate, reading the builtBy attribute, with "Unknown" on I/O failure.
	 */
	public String getBuildAuthor() {
		String jarFileName = System.getProperty("java.class.path").split(System.getProperty("path.separator"))[0];
		try (JarFile jar = new JarFile(jarFileName)) {
			Manifest mf = jar.getManifest();
			Attributes atts = mf.getMainAttributes();
			return atts.getValue("builtBy");
		} catch (IOException e) {
		}
		return "Unknown";
	}

	public class AboutJMSEAction extends AbstractAction {
		public AboutJMSEAction() {
			super("About " + APPLICATION_NAME + "...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_A);
			putValue(SMALL_ICON, ResourceManager.INFORMATION_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			// The heading joins name and version with a dot, such as "lemon.1.2", followed by the
			// manifest build date and author.
			JOptionPane.showMessageDialog(
				MSEFrame.this,
				String.format("<html><h2>%s.%s</h2><br><i>Built on</i> %s <i>by</i> %s",
					APPLICATION_NAME,
					getBuildVersion(),
					getBuildDate(),
					getBuildAuthor()
				),
				"About " + APPLICATION_NAME, JOptionPane.INFORMATION_MESSAGE,
				ResourceManager.LEMON_ICON_128
			);
		}
	}

	public class CascadeAction extends AbstractAction {
		public CascadeAction() {
			super("Cascade");
			putValue(MNEMONIC_KEY, KeyEvent.VK_A);
		}

		/**
		 * Restores and unmaximizes every frame and steps them diagonally by 25 pixels at 700 by
		 * 500: positions 0,0 then 25,25 then 50,50.
		 */
		public void actionPerformed(ActionEvent e) {
			int offset = 0;
			JInternalFrame[] frames = myDesktop.getAllFrames();
			for (JInternalFrame frame : frames) {
				try {
					frame.setIcon(false);
					frame.setMaximum(false);
					frame.setBounds(offset, offset, 700, 500);
					offset += 25;
				} catch (Exception e1) { }
			}
			// Frames opened or re-activated later stay unmaximized until a maximized frame is
			// selected when a document is added.
			myCascaded = true;
		}
	}

	public class WindowAction extends AbstractAction {
		private final EditorFrame myFrame;

		public WindowAction(EditorFrame f) {
			super(f.getTitle());
			myFrame = f;
		}

		/**
		 * Brings the chosen editor forward and restores the current layout: maximized unless the
		 * desktop is cascaded.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				myFrame.toFront();
				myFrame.setIcon(false);
				myFrame.setSelected(true);
				myFrame.setMaximum(!myCascaded);
			} catch (Exception e1) { }
		}
	}

	public class PreferencesAction extends AbstractAction {
		public PreferencesAction() {
			super("Preferences...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			putValue(SMALL_ICON, ResourceManager.PROPERTIES_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.conversionPreferences();
		}
	}

	public class PreviewAction extends AbstractAction {
		public PreviewAction() {
			super("Preview...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_P);
			putValue(SMALL_ICON, ResourceManager.TEST_PARAMETERS_16);
		}

		public void actionPerformed(ActionEvent e) {
			EditorFrame editor = (EditorFrame) myDesktop.getSelectedFrame();
			if (editor != null)
				editor.preview();
		}
	}

	public class FindAction extends AbstractAction {
		public FindAction() {
			super("Find...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_F);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
			putValue(SMALL_ICON, ResourceManager.SEARCH_ICON_16);
		}

		public void actionPerformed(ActionEvent e) {
			displayFind();
		}
	}

	public class FindNextAction extends AbstractAction {
		public FindNextAction() {
			super("Find Next");
			putValue(MNEMONIC_KEY, KeyEvent.VK_N);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			findNext(true);
		}
	}

	public class FindPrevAction extends AbstractAction {
		public FindPrevAction() {
			super("Find Previous");
			putValue(MNEMONIC_KEY, KeyEvent.VK_P);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			findNext(false);
		}
	}

	public class FontSizeAction extends AbstractAction {
		private final FontSize mySize;

		public FontSizeAction(FontSize size) {
			super(size.toString());
			mySize = size;
		}

		/**
		 * Stores the size, rewrites the UI default fonts, then asks each open editor to refresh so
		 * existing components pick up the new fonts.
		 */
		public void actionPerformed(ActionEvent e) {
			setFontSize(mySize);
			applyFontSize();
			for (EditorFrame editor: myFrames)
				editor.refreshUI();
		}
	}
	/**
	 * Each size pairs a point size with a title width for the properties panel; Normal is 12
	 * points with width 150.
	 */
	enum FontSize {
		Tiny(8, 110), Small(10, 130), Normal(12, 150), Large(15, 170), Huge(18, 190);
		final int pointSize, titleWidth;

		FontSize(int sz, int w) {
			pointSize = sz;
			titleWidth = w;
		}
	}

	/**
	 * Records the size and updates the properties panel's title width; UI fonts change only when
	 * applyFontSize runs.
	 */
	public void setFontSize(FontSize size) {
		myFontSize = size;
		PropertiesPanel.setTitleWidth(size.titleWidth);
	}

	/**
	 * Replaces every font in the UI defaults with the same family and style at the chosen point
	 * size, so Large turns a 12-point bold font into 15-point bold.
	 */
	public void applyFontSize() {
		for (Map.Entry<Object, Object> entry : UIManager.getDefaults().entrySet()) {
			Object key = entry.getKey();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource) {
				FontUIResource fr = (FontUIResource) value;
				FontUIResource f = new FontUIResource(fr.getFamily(), fr.getStyle(), myFontSize.pointSize);
				UIManager.put(key, f);
			}
		}
	}

	/**
	 * Lets a host supply the preview dialog later; the Preview action is enabled to match.
	 */
	public void setPreviewDialog(JMSEPreviewDialog previewDialog) {
		myPreviewDialog = previewDialog;
		checkPreviewAction();
		validate();
	}

	//--- internal classes

	private class MyFileChooser extends JFileChooser {
		/**
		 * When the user switches filters, the selected file's suffix is rewritten to the new
		 * filter's primary suffix, so "spec.id" becomes "spec.xml" on choosing the XML filter.
		 */
		public void setFileFilter(FileFilter filter) {
			if (filter instanceof MyFileFilter) {
				File selected = getSelectedFile();
				if (selected != null)
					setSelectedFile(new File(checkFilenameSuffix(selected, ((MyFileFilter) filter).getPrimarySuffix())));
			}
			super.setFileFilter(filter);
		}
	}

	/**
	 * A chooser filter with a description, one or more suffixes and a flag telling Save As whether
	 * to convert the document.
	 */
	private static class MyFileFilter extends FileFilter {
		private final String myDescription;
		private final String[] mySuffixes;
		private final boolean myNeedsConversion;

		public MyFileFilter(String description, String suffix, boolean needsConversion) {
			myDescription = description;
			mySuffixes = new String[1];
			mySuffixes[0] = suffix;
			myNeedsConversion = needsConversion;
		}

		public MyFileFilter(String description, String[] suffixes, boolean needsConversion) {
			myDescription = description;
			mySuffixes = suffixes;
			myNeedsConversion = needsConversion;
		}

		/**
		 * The first suffix is used when a name is given a suffix on save or filter change.
		 */
		public String getPrimarySuffix() {
			return mySuffixes[0];
		}

		public String getDescription() {
			return myDescription;
		}

		public boolean needsConversion() {
			return myNeedsConversion;
		}

		/**
		 * Directories are accepted so the user can navigate; other files pass if their name ends
		 * with any of the suffixes.
		 */
		public boolean accept(File f) {
			for (String suffix: mySuffixes) {
				if (f.isDirectory())
					return true;
				if (f.getName().endsWith(suffix))
					return true;
			}
			return false;
		}
	}
}
