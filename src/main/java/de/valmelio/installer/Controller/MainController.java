/*
 * Builds the installer's main window and starts the program. main loads the settings, shows a
 * checkup window, checks the version against the backend, and then opens this window with the
 * extensions the backend returns. The Install, Uninstall and Import buttons run Installer against
 * the chosen folder and show its returned text in the result pane. Restore, Rate and Documentation
 * hand off to Restore, Database and DocumentationController. showExtensions fills the combo box in
 * array order, so a selected index maps straight to an extension; it rebuilds the box after each
 * folder change, install or uninstall.
 */
package de.valmelio.installer.Controller;

import de.valmelio.installer.Classes.Extension;
import de.valmelio.installer.Engine.Installer;
import de.valmelio.installer.Engine.Restore;
import de.valmelio.installer.Helper.BackendService;
import de.valmelio.installer.Helper.Database;
import de.valmelio.installer.Helper.PgeiFile;
import de.valmelio.installer.Helper.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The start of the installer and its main window.
 */
public class MainController extends JFrame {

	private static final long serialVersionUID = 1L;
	private static Logger log = LoggerFactory.getLogger(MainController.class);

	/**
	 * Computed once when the class initializes, from the os.name prefix: "Windows 11" gives true,
	 * "Linux" gives false. Setting the property later leaves it unchanged.
	 */
	public static Boolean isRunningOnWindows = System.getProperty("os.name").startsWith("Windows");

	static final String VERSION = "1.0";

	/**
	 * Item i of the combo box is always built from extensions[i], so both action buttons index
	 * this array with the box's selected index.
	 */
	private final Extension[] extensions;
	private final JComboBox<String> extensionBox = new JComboBox<>();
	private final JTextPane result = new JTextPane();
	/**
	 * Starts at the user's home directory until the Folder dialog picks another one. Install,
	 * uninstall, import and the status checks all use this value.
	 */
	private String folder = System.getProperty("user.home");

	public static void main(String[] args) {
		Settings.createOrLoadConfig();
		new CheckupController().setVisible(true);
		BackendService.checkVersion(VERSION);
		new MainController(BackendService.getExtensions()).setVisible(true);
	}

	public MainController(Extension[] extensions) {
		this.extensions = extensions;
		setTitle("Installer " + VERSION);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBounds(100, 100, 640, 360);
		JPanel contentPane = new JPanel();
		// With no layout manager, each component appears only where its setBounds rectangle puts
		// it inside the 640 by 360 frame.
		contentPane.setLayout(null);
		setContentPane(contentPane);

		extensionBox.setBounds(10, 10, 400, 27);
		contentPane.add(extensionBox);
		result.setEditable(false);
		result.setBounds(10, 200, 600, 100);
		contentPane.add(result);

		JButton btnFolder = new JButton("Folder");
		btnFolder.setBounds(420, 10, 190, 27);
		btnFolder.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(getRootPane()) == JFileChooser.APPROVE_OPTION) {
				folder = chooser.getSelectedFile().getAbsolutePath();
				log.info(folder);
				// Rebuilding the list marks the "(installed)" state for the newly chosen folder.
				showExtensions();
			}
		});
		contentPane.add(btnFolder);

		JButton btnInstall = new JButton("Install");
		btnInstall.setBounds(10, 50, 140, 27);
		btnInstall.addActionListener(e -> {
			// The selected position picks the extension at the same position, because
			// showExtensions adds the items in array order.
			Extension ext = extensions[extensionBox.getSelectedIndex()];
			result.setText(new Installer(ext.getData(), ext.getEnd(), folder).install());
			// Re-listing makes the item show the install state the action just changed.
			showExtensions();
		});
		contentPane.add(btnInstall);

		JButton btnUninstall = new JButton("Uninstall");
		btnUninstall.setBounds(160, 50, 140, 27);
		btnUninstall.addActionListener(e -> {
			Extension ext = extensions[extensionBox.getSelectedIndex()];
			result.setText(new Installer(ext.getData(), ext.getEnd(), folder).uninstall());
			showExtensions();
		});
		contentPane.add(btnUninstall);

		JButton btnImport = new JButton("Import");
		btnImport.setBounds(310, 50, 140, 27);
		btnImport.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(getRootPane()) == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				// The chosen file's name goes in as data, with an empty type. The list is not
				// rebuilt afterwards.
				result.setText(new Installer(file.getName(), "", folder).importer(file));
			}
		});
		contentPane.add(btnImport);

		JButton btnPicture = new JButton("Picture");
		btnPicture.setBounds(460, 50, 150, 27);
		btnPicture.addActionListener(e -> {
			List<String> names = new ArrayList<>();
			for (Extension ext : extensions) {
				names.add(ext.getData());
			}
			// The names are in array order, so the passed selected index refers to the same
			// extension in the picture window.
			new ShowPictureController(names, extensionBox.getSelectedIndex()).setVisible(true);
		});
		contentPane.add(btnPicture);

		JComboBox<Integer> suiteBox = new JComboBox<>(new Integer[] { 1, 2, 3 });
		suiteBox.setBounds(10, 100, 60, 27);
		contentPane.add(suiteBox);
		JButton btnRestore = new JButton("Restore");
		btnRestore.setBounds(80, 100, 140, 27);
		btnRestore.addActionListener(e -> Restore.restoreSuite((Integer) suiteBox.getSelectedItem()));
		contentPane.add(btnRestore);

		JComboBox<Integer> starBox = new JComboBox<>(new Integer[] { 1, 2, 3, 4, 5 });
		starBox.setBounds(240, 100, 60, 27);
		contentPane.add(starBox);
		JButton btnRate = new JButton("Rate");
		btnRate.setBounds(310, 100, 140, 27);
		// Stores the chosen 1 to 5 rating under the operating system's user name.
		btnRate.addActionListener(e -> new Database().writeStarRating(System.getProperty("user.name"),
				(Integer) starBox.getSelectedItem()));
		contentPane.add(btnRate);

		JButton btnDocumentation = new JButton("Documentation");
		btnDocumentation.setBounds(10, 150, 200, 27);
		btnDocumentation.addActionListener(e -> new DocumentationController("Documentation",
				PgeiFile.loadFile("documentation.txt")).setVisible(true));
		contentPane.add(btnDocumentation);

		showExtensions();
	}

	// lists the extensions with their install state in the chosen folder
	private void showExtensions() {
		// removeAllItems drops the selection, so the index is kept and set again after the refill.
		// The refill adds the same number of items, so the index stays in range. A value of -1, as
		// on the first call with an empty box, is skipped.
		int selected = extensionBox.getSelectedIndex();
		extensionBox.removeAllItems();
		for (Extension ext : extensions) {
			// Makes one backend status check per extension on every rebuild.
			boolean installed = BackendService.checkInstallStatusOfExtensions(ext, folder);
			extensionBox.addItem(ext.getData() + (installed ? " (installed)" : ""));
		}
		if (selected >= 0) {
			extensionBox.setSelectedIndex(selected);
		}
	}
}
