/*
 * Builds an undecorated, always-on-top Swing window that runs a series of environment checks when
 * it is constructed and shows their results as one block of text. The constructor appends to
 * statusMessage in a fixed order: the outcome of a FastURL request, a system-preferences write
 * test, and a scan of eight candidate file paths. Each path that exists adds a label and a path to
 * two parallel lists, which are written back through Settings.upsertConfig. Three buttons follow:
 * one hides the window, one opens a browser link, and one saves a chosen folder through Settings.
 * Literal text and most numbers come from two static tables; encryptedIntegers must be filled
 * before encryptedStrings, because the string table is indexed through it.
 */
package de.valmelio.installer.Controller;

import de.valmelio.installer.Helper.FastURL;
import de.valmelio.installer.Helper.Lang;
import de.valmelio.installer.Helper.Settings;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All checks run inside the constructor, so each new instance repeats them and writes the settings
 * lists again.
 */
public class CheckupController extends JFrame {

	private static final long serialVersionUID = 1L;

	static {
		// The int table must be built first: initStringTable sizes and indexes its array through
		// encryptedIntegers, and decryptXoR and decryptDes read entries from it while they run.
		initIntTable();
		initStringTable();
	}

	private JPanel contentPane;

	/**
	 * This value comes from string slot 0 and is used only until the constructor's first statement
	 * replaces it, so it never reaches the status pane.
	 */
	private String statusMessage = encryptedStrings[encryptedIntegers[0]];

	private JButton btnCustomLocation;
	private JButton btnContinue;
	private JButton btnHelp;
	private Lang lang = new Lang();

	/**
	 * Create the frame.
	 */
	public CheckupController() {
		// Every later check appends to this string with +=, so the order of the checks below is
		// the order of the lines in the status text.
		this.statusMessage = this.lang.get(encryptedStrings[encryptedIntegers[1]]);
		// Entry 0 holds 0, so this passes false; the same call is repeated a few lines down with
		// the same value.
		setResizable(encryptedIntegers[0] != 0);
		setTitle(encryptedStrings[encryptedIntegers[2]]);
		// Entry 3 holds 3 (JFrame.EXIT_ON_CLOSE), but the later call with entry 0, which holds 0
		// (DO_NOTHING_ON_CLOSE), wins, so a window-close request is ignored and the continue
		// button's hide is the way out.
		setDefaultCloseOperation(encryptedIntegers[3]);
		// The window is placed at (100, 100) and sized 705 by 509. The centering step below reads
		// this size, so it must come after this call.
		setBounds(encryptedIntegers[4], encryptedIntegers[4], encryptedIntegers[5], encryptedIntegers[6]);
		toFront();
		setResizable(encryptedIntegers[0] != 0);
		// Entry 1 holds 1, so the frame loses its title bar and borders. JFrame accepts this only
		// before the frame becomes displayable, which holds because nothing shows it in the
		// constructor.
		setUndecorated(encryptedIntegers[1] != 0);

		setDefaultCloseOperation(encryptedIntegers[0]);
		setAlwaysOnTop(encryptedIntegers[1] != 0);
		Dimension mainframeDimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window on the screen using integer division. For example, on a 1920x1080
		// screen, x = 960 - 705/2 = 960 - 352 = 608 and y = 540 - 509/2 = 540 - 254 = 286.
		this.setLocation(mainframeDimension.width / encryptedIntegers[2] - this.getSize().width / encryptedIntegers[2],
				mainframeDimension.height / encryptedIntegers[2] - this.getSize().height / encryptedIntegers[2]);

		contentPane = new JPanel();
		contentPane.setBackground(Color.LIGHT_GRAY);
		// Sets a 5-pixel inset on every side. With the null layout, children keep their absolute
		// bounds, so this inset does not shift them.
		contentPane.setBorder(new EmptyBorder(encryptedIntegers[7], encryptedIntegers[7], encryptedIntegers[7],
				encryptedIntegers[7]));

		// Disable Layout Manager
		contentPane.setLayout(null);
		setContentPane(contentPane);

		try {
			// The call's result is discarded; only whether it throws matters. Any exception
			// appends the Lang text for string slot 4 (reached through entry 8).
			FastURL.get(encryptedStrings[encryptedIntegers[3]]);
		} catch (Exception e) {

			this.statusMessage += this.lang.get(encryptedStrings[encryptedIntegers[8]]);
		}

		// Appends the text for slot 5 when the preferences write succeeds, and the text for slot 6
		// otherwise.
		if (isRunningAsAdministrator()) {
			this.statusMessage += this.lang.get(encryptedStrings[encryptedIntegers[7]]);
		} else {
			this.statusMessage += this.lang.get(encryptedStrings[encryptedIntegers[9]]);
		}

		// This slot 7 text is always appended, between the privilege result and the per-file
		// lines.
		this.statusMessage += this.lang.get(encryptedStrings[encryptedIntegers[10]]);

		String s = File.separator;
		// Both arrays have 8 entries (entry 11). Index entries 0, 1, 2, 3, 8, 7, 9 and 10 hold 0
		// to 7, so every position is filled. settings[i] is the label for checkFiles[i], and the
		// loop uses them as a pair.
		String[] settings = new String[encryptedIntegers[11]];
		settings[encryptedIntegers[0]] = encryptedStrings[encryptedIntegers[11]];
		settings[encryptedIntegers[1]] = encryptedStrings[encryptedIntegers[12]];
		settings[encryptedIntegers[2]] = encryptedStrings[encryptedIntegers[13]];
		settings[encryptedIntegers[3]] = encryptedStrings[encryptedIntegers[14]];
		settings[encryptedIntegers[8]] = encryptedStrings[encryptedIntegers[15]];
		settings[encryptedIntegers[7]] = encryptedStrings[encryptedIntegers[16]];
		settings[encryptedIntegers[9]] = encryptedStrings[encryptedIntegers[17]];
		settings[encryptedIntegers[10]] = encryptedStrings[encryptedIntegers[18]];

		String[] checkFiles = new String[encryptedIntegers[11]];

		// Each candidate path joins a system property or environment variable with table segments,
		// using the platform separator. If System.getenv returns null for an unset variable,
		// concatenation inserts the text "null", so that path fails the existence test instead of
		// throwing.
		checkFiles[encryptedIntegers[0]] = System.getProperty(encryptedStrings[encryptedIntegers[19]]) + s
				+ encryptedStrings[encryptedIntegers[20]] + s + encryptedStrings[encryptedIntegers[21]]
				+ s + encryptedStrings[encryptedIntegers[22]] + s
				+ encryptedStrings[encryptedIntegers[23]] + s + encryptedStrings[encryptedIntegers[24]];

		checkFiles[encryptedIntegers[1]] = System.getenv(encryptedStrings[encryptedIntegers[25]]) + s
				+ encryptedStrings[encryptedIntegers[26]] + s + encryptedStrings[encryptedIntegers[27]]
				+ s + encryptedStrings[encryptedIntegers[28]] + s
				+ encryptedStrings[encryptedIntegers[29]] + s + encryptedStrings[encryptedIntegers[30]];

		checkFiles[encryptedIntegers[2]] = System.getProperty(encryptedStrings[encryptedIntegers[31]]) + s
				+ encryptedStrings[encryptedIntegers[32]] + s + encryptedStrings[encryptedIntegers[33]];

		checkFiles[encryptedIntegers[3]] = System.getenv(encryptedStrings[encryptedIntegers[34]]) + s
				+ encryptedStrings[encryptedIntegers[35]] + s + encryptedStrings[encryptedIntegers[36]]
				+ s + encryptedStrings[encryptedIntegers[37]] + s
				+ encryptedStrings[encryptedIntegers[38]];

		checkFiles[encryptedIntegers[8]] = System.getenv(encryptedStrings[encryptedIntegers[39]]) + s
				+ encryptedStrings[encryptedIntegers[40]] + s + encryptedStrings[encryptedIntegers[41]]
				+ s + encryptedStrings[encryptedIntegers[42]] + s
				+ encryptedStrings[encryptedIntegers[43]];

		checkFiles[encryptedIntegers[7]] = System.getenv(encryptedStrings[encryptedIntegers[44]]) + s
				+ encryptedStrings[encryptedIntegers[45]] + s + encryptedStrings[encryptedIntegers[46]]
				+ s + encryptedStrings[encryptedIntegers[47]] + s
				+ encryptedStrings[encryptedIntegers[48]];

		checkFiles[encryptedIntegers[9]] = System.getenv(encryptedStrings[encryptedIntegers[49]]) + s
				+ encryptedStrings[encryptedIntegers[50]] + s + encryptedStrings[encryptedIntegers[51]]
				+ s + encryptedStrings[encryptedIntegers[52]] + s
				+ encryptedStrings[encryptedIntegers[53]];

		checkFiles[encryptedIntegers[10]] = System.getProperty(encryptedStrings[encryptedIntegers[54]]) + s
				+ encryptedStrings[encryptedIntegers[55]] + s + encryptedStrings[encryptedIntegers[56]]
				+ s + encryptedStrings[encryptedIntegers[57]] + s
				+ encryptedStrings[encryptedIntegers[58]];

		// Counts the candidates found. Only its test against zero after the loop is used.
		int fileCount = encryptedIntegers[0];

		// The two lists grow in parallel, so the name at index n belongs to the path at index n.
		// They start with two default pairs, and upserting them before the loop means the config
		// holds the defaults even when no candidate exists.
		List<String> defaultSettingsName = new ArrayList<String>();
		List<String> defaultSettingsPath = new ArrayList<String>();
		defaultSettingsName.add(encryptedStrings[encryptedIntegers[59]]);
		defaultSettingsName.add(encryptedStrings[encryptedIntegers[60]]);
		defaultSettingsPath.add(encryptedStrings[encryptedIntegers[61]]);
		defaultSettingsPath.add(encryptedStrings[encryptedIntegers[62]]);
		Settings.upsertConfig(encryptedStrings[encryptedIntegers[63]], defaultSettingsName);
		Settings.upsertConfig(encryptedStrings[encryptedIntegers[64]], defaultSettingsPath);

		// Catch all exceptions and check if file exists
		for (int i = encryptedIntegers[0]; i < checkFiles.length; i++) {
			// The log entry is written before the test, so every candidate appears in the log
			// whether or not it is found.
			log.info(encryptedStrings[encryptedIntegers[65]] + checkFiles[i]);

			try {
				// Paths.get can throw InvalidPathException for characters the file system rejects.
				// The catch below logs the label and the loop moves on to the next candidate.
				Path path = Paths.get(checkFiles[i]);
				boolean fileExists = Files.exists(path);

				// Not running on Windows
				if (!MainController.isRunningOnWindows) {
					// On non-Windows systems, two separator-prefixed segments are replaced, and
					// the existence of this rewritten path overrides the result above. The
					// plain-path test therefore only counts on Windows.
					Path macPath = Paths
							.get(checkFiles[i]
									.replace(File.separator + encryptedStrings[encryptedIntegers[66]],
											encryptedStrings[encryptedIntegers[67]])
									.replace(File.separator + encryptedStrings[encryptedIntegers[68]],
											encryptedStrings[encryptedIntegers[69]]));
					fileExists = Files.exists(macPath);
				}

				// On a hit, the status gets the slot 67 prefix, the label and a Lang suffix, and
				// fileCount increases.
				if (fileExists) {
					this.statusMessage += encryptedStrings[encryptedIntegers[70]] + settings[i]
							+ this.lang.get(encryptedStrings[encryptedIntegers[71]]);

					// Found, add to the lists
					defaultSettingsName.add(settings[i]);
					// The stored path is built from the checkFiles entry, not from macPath. It
					// goes through three replacements: two separator-prefixed segments and one
					// plain substring.
					defaultSettingsPath
							.add(checkFiles[i].replace(File.separator + encryptedStrings[encryptedIntegers[72]],
									encryptedStrings[encryptedIntegers[73]])
									.replace(File.separator + encryptedStrings[encryptedIntegers[74]],
											encryptedStrings[encryptedIntegers[75]])
									.replace(encryptedStrings[encryptedIntegers[76]],
											encryptedStrings[encryptedIntegers[77]]));

					// The complete lists are written again after each hit, so the config already
					// holds every earlier find even if a later candidate throws.
					Settings.upsertConfig(encryptedStrings[encryptedIntegers[78]], defaultSettingsName);
					Settings.upsertConfig(encryptedStrings[encryptedIntegers[79]], defaultSettingsPath);

					fileCount++;
				}
			} catch (Exception e) {
				// Only the label is logged; the exception itself is not recorded.
				log.error(encryptedStrings[encryptedIntegers[80]] + settings[i]);
			}
		}

		// Nothing found
		if (fileCount == 0) {
			// This text appears only when none of the eight paths existed or every test threw.
			this.statusMessage += this.lang.get(encryptedStrings[encryptedIntegers[81]]);
		}

		// A new continue button
		btnContinue = new JButton(this.lang.get(encryptedStrings[encryptedIntegers[82]]));
		// The insets are top 2, left 14, bottom 2, right 224.
		btnContinue.setMargin(new Insets(encryptedIntegers[2], encryptedIntegers[17], encryptedIntegers[2],
				encryptedIntegers[83]));
		// Entry 8 holds 4, which is SwingConstants.RIGHT, so the text sits to the right of the
		// icon.
		btnContinue.setHorizontalTextPosition(encryptedIntegers[8]);
		btnContinue.setIconTextGap(encryptedIntegers[13]);
		// The handler hides the window rather than disposing it. Because the close operation is
		// DO_NOTHING_ON_CLOSE, the program is not ended here.
		btnContinue.addActionListener(
				e -> setVisible(encryptedIntegers[0] != 0));
		// The three buttons share one row at y 450 with height 50: help spans x 12–162, custom
		// location 174–371 and continue 383–693. That leaves 12-pixel gaps and a 12-pixel right
		// margin in the 705-wide frame.
		btnContinue.setBounds(encryptedIntegers[84], encryptedIntegers[85], encryptedIntegers[86],
				encryptedIntegers[53]);
		btnContinue.setForeground(Color.WHITE);
		// The color is RGB (0, 113, 214); the other two buttons use Color.GRAY instead.
		btnContinue.setBackground(new Color(encryptedIntegers[0], encryptedIntegers[87],
				encryptedIntegers[88]));
		// This is a white line of thickness 0, so no line is painted and the border adds no inset.
		btnContinue.setBorder(new LineBorder(new Color(encryptedIntegers[89], encryptedIntegers[89],
				encryptedIntegers[89]), encryptedIntegers[0]));
		// getResource resolves the name relative to this class's package, or from the classpath
		// root for a leading '/', and returns null when the resource is absent.
		btnContinue.setIcon(new ImageIcon(getClass().getResource(
				encryptedStrings[encryptedIntegers[90]])));
		// Style 0 is Font.PLAIN and the size is 12, the same as the other two buttons.
		btnContinue.setFont(new Font(encryptedStrings[encryptedIntegers[91]], encryptedIntegers[0],
				encryptedIntegers[15]));
		contentPane.add(btnContinue);

		// The status pane is read-only (entry 0 gives false), has a white background and a
		// 10-pixel white border, and uses size-16 text. It sits at (12, 112) with size 675x327, so
		// it ends at y 439, above the button row at 450.
		JTextPane statusTextPane = new JTextPane();
		statusTextPane.setBorder(new LineBorder(Color.WHITE, encryptedIntegers[13]));
		statusTextPane.setEditable(encryptedIntegers[0] != 0);
		statusTextPane.setForeground(Color.BLACK);
		statusTextPane.setBackground(new Color(encryptedIntegers[89], encryptedIntegers[89],
				encryptedIntegers[89]));
		statusTextPane.setFont(new Font(encryptedStrings[encryptedIntegers[92]],
				encryptedIntegers[0], encryptedIntegers[19]));
		// The text is set once here, so any later change to statusMessage would not show.
		statusTextPane.setText(this.statusMessage);
		statusTextPane.setBounds(encryptedIntegers[15], encryptedIntegers[93], encryptedIntegers[94],
				encryptedIntegers[95]);
		contentPane.add(statusTextPane);

		// Help Button
		btnHelp = new JButton(this.lang.get(encryptedStrings[encryptedIntegers[96]]));
		btnHelp.setIconTextGap(encryptedIntegers[13]);
		// Entry 2 holds 2, which is SwingConstants.LEFT.
		btnHelp.setHorizontalAlignment(encryptedIntegers[2]);
		btnHelp.setForeground(Color.WHITE);
		btnHelp.setFont(new Font(encryptedStrings[encryptedIntegers[97]], encryptedIntegers[0],
				encryptedIntegers[15]));
		btnHelp.setBorder(new LineBorder(new Color(encryptedIntegers[89], encryptedIntegers[89],
				encryptedIntegers[89]), encryptedIntegers[0]));
		btnHelp.setBackground(Color.GRAY);
		btnHelp.setBounds(encryptedIntegers[15], encryptedIntegers[85], encryptedIntegers[98],
				encryptedIntegers[53]);
		btnHelp.setIcon(new ImageIcon(getClass().getResource(
				encryptedStrings[encryptedIntegers[99]])));
		// A MouseListener is used rather than an ActionListener, so activating the button from the
		// keyboard does not open the link; only mouse clicks do.
		btnHelp.addMouseListener(new MouseAdapter() {
			// Both strings are decoded once, when this listener is created during construction,
			// not on each click.
			private final String helpUri = decryptXoR("", "");
			private final String browseErrorMessage = decryptDes("", "");

			@Override
			public void mouseClicked(MouseEvent e) {
				// Any positive click count passes, so single and double clicks both open the link.
				if (e.getClickCount() > 0) {
					// When Desktop is unsupported, the click does nothing and logs nothing. A
					// URISyntaxException from the URI constructor or a failure in browse is caught
					// and logged with one fixed message.
					if (Desktop.isDesktopSupported()) {
						Desktop desktop = Desktop.getDesktop();
						try {
							desktop.browse(new URI(helpUri));
						} catch (Exception ex) {
							log.error(browseErrorMessage);
						}
					}
				}
			}
		});
		contentPane.add(btnHelp);

		// Custom location button
		btnCustomLocation = new JButton(this.lang.get(encryptedStrings[encryptedIntegers[100]]));
		btnCustomLocation.setIconTextGap(encryptedIntegers[13]);
		btnCustomLocation.setHorizontalAlignment(encryptedIntegers[2]);
		btnCustomLocation.setForeground(Color.WHITE);
		btnCustomLocation.setIcon(new ImageIcon(getClass().getResource(
				encryptedStrings[encryptedIntegers[101]])));
		btnCustomLocation.setFont(new Font(encryptedStrings[encryptedIntegers[102]],
				encryptedIntegers[0], encryptedIntegers[15]));
		btnCustomLocation
				.setBorder(new LineBorder(new Color(encryptedIntegers[89], encryptedIntegers[89],
						encryptedIntegers[89]), encryptedIntegers[0]));
		btnCustomLocation.setBackground(Color.GRAY);
		btnCustomLocation.setBounds(encryptedIntegers[103], encryptedIntegers[85], encryptedIntegers[104],
				encryptedIntegers[53]);
		// Entry 1 holds 1, which is JFileChooser.DIRECTORIES_ONLY. On approval, the absolute
		// folder path is logged and stored under the slot 95 key. Cancel and error both fall to
		// the else branch, which leaves Settings untouched, so an earlier choice remains.
		btnCustomLocation.addActionListener(arg0 -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(encryptedIntegers[1]);
			// showOpenDialog is modal and blocks until the user closes it. Passing the root pane
			// places the dialog relative to this frame.
			int option = chooser.showOpenDialog(getRootPane());
			if (option == JFileChooser.APPROVE_OPTION) {
				String selectedFolderPath = chooser.getSelectedFile().getAbsolutePath();
				log.info(encryptedStrings[encryptedIntegers[113]] + selectedFolderPath);
				Settings.upsertConfig(encryptedStrings[encryptedIntegers[114]], selectedFolderPath);
			} else {
				log.info(encryptedStrings[encryptedIntegers[115]]);
			}
		});
		contentPane.add(btnCustomLocation);

		// The label gets text from slot 89 plus an icon. It sits at (148, 0) with size 406x105,
		// across the top above the status pane at y 112.
		JLabel lblIcon = new JLabel(encryptedStrings[encryptedIntegers[105]]);
		lblIcon.setBounds(encryptedIntegers[106], encryptedIntegers[0], encryptedIntegers[107],
				encryptedIntegers[108]);
		lblIcon.setIcon(new ImageIcon(getClass().getResource(
				encryptedStrings[encryptedIntegers[109]])));
		contentPane.add(lblIcon);

	}

	/**
	 * Static initializers run in textual order, so the static block at the top runs before this
	 * logger is assigned. The decoders run during that block, which is why they report errors with
	 * printStackTrace and not through log.
	 */
	private static Logger log = LoggerFactory
			.getLogger(CheckupController.class);

	/**
	 *
	 * @return True if the system preferences can be written, false if not or fails
	 */
	private static boolean isRunningAsAdministrator() {
		// Returns true only if putting a key (slot 91, value slot 92), removing a key (slot 93)
		// and flushing the system preferences root all succeed; any exception yields false.
		Preferences preferences = Preferences.systemRoot();

		// Locks on the System.err stream present at entry while swapping it out, which serializes
		// callers that lock the same stream. The empty write method discards anything printed to
		// System.err during the attempt.
		synchronized (System.err) { // Don't get disturbed
			PrintStream originalErr = System.err;
			System.setErr(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
				}
			})); // Deactivate System.err

			try {
				// Try to access system preferences
				preferences.put(encryptedStrings[encryptedIntegers[110]], encryptedStrings[encryptedIntegers[111]]);
				preferences.remove(encryptedStrings[encryptedIntegers[112]]);
				preferences.flush();

				// Entry 1 gives true. The finally block still restores System.err before the value
				// reaches the caller.
				return encryptedIntegers[1] != 0;

			} catch (Exception exception) {
				return encryptedIntegers[0] != 0;

			} finally {
				System.setErr(originalErr); // Restore System.err
			}
		}
	}

	/**
	 * This field has no initializer, so its position after the static block does not reset the
	 * table that block filled; an explicit "= null" here, or on encryptedIntegers, would wipe the
	 * table after it was built.
	 */
	private static String[] encryptedStrings;

	/**
	 * The table is sized 97 from entry 116, and slots 0 to 96 are each filled exactly once. Slots
	 * are reached through int entries whose index often differs from the slot; for example, entry
	 * 8 holds 4 and entry 90 holds 80. A decoder that returns null leaves null in its slot.
	 */
	private static void initStringTable() {
		encryptedStrings = new String[encryptedIntegers[116]];
		encryptedStrings[encryptedIntegers[0]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[1]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[2]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[3]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[8]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[7]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[9]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[10]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[11]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[12]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[13]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[14]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[15]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[16]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[17]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[18]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[19]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[20]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[21]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[22]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[23]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[24]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[25]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[26]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[27]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[28]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[29]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[30]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[31]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[32]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[33]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[34]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[35]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[36]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[37]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[38]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[39]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[40]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[41]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[42]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[43]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[44]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[45]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[46]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[47]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[48]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[49]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[50]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[51]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[52]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[53]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[54]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[55]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[56]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[57]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[58]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[59]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[60]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[61]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[62]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[63]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[64]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[65]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[66]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[67]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[68]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[69]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[70]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[71]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[72]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[73]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[74]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[75]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[76]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[77]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[78]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[79]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[80]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[81]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[82]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[90]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[91]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[92]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[96]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[97]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[99]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[100]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[101]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[102]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[105]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[109]] = decryptXoR("", "");
		encryptedStrings[encryptedIntegers[110]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[111]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[112]] = decryptDes("", "");
		encryptedStrings[encryptedIntegers[113]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[114]] = decryptCipher("", "");
		encryptedStrings[encryptedIntegers[115]] = decryptDes("", "");
	}

	/**
	 * Hashes k with MessageDigest and uses the digest bytes as the key. It then Base64-decodes the
	 * input, decrypts it with Cipher and reads the result as UTF-8. Any failure prints the stack
	 * trace and returns null.
	 */
	private static String decryptCipher(String input, String k) {
		try {

			// Get the key
			byte[] key = (MessageDigest.getInstance("")).digest(k.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(key, "");

			// Decrypt
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// The ciphertext is stored as Base64 text, so it is decoded to bytes before doFinal,
			// and the plaintext bytes are then turned back into a UTF-8 string.
			input = new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);

			return input;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * Works the same way as decryptCipher, except that the digest is cut to 8 bytes (entry 11),
	 * the DES key length. Arrays.copyOf would zero-pad a digest shorter than 8 bytes.
	 */
	private static String decryptDes(String input, String k) {
		try {

			// Get the key, shortened to the DES key length
			byte[] key = Arrays.copyOf((MessageDigest.getInstance("")).digest(k.getBytes(StandardCharsets.UTF_8)),
					encryptedIntegers[11]);
			SecretKeySpec secretKey = new SecretKeySpec(key, "DES");

			// Decrypt
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			input = new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);

			return input;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	private static String decryptXoR(String input, String k) {
		// The input is Base64-decoded and read as UTF-8 before the XOR step, so the XOR works on
		// characters, not bytes.
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		String result = "";
		int pos = encryptedIntegers[0];
		for (char digit : input.toCharArray()) {
			// The key repeats cyclically through pos % key length. With a 3-character key, input
			// characters 0, 1, 2, 3 and 4 use key characters 0, 1, 2, 0 and 1. Unlike the other
			// two decoders, this method catches nothing: malformed Base64 throws
			// IllegalArgumentException, and inside the static block that becomes
			// ExceptionInInitializerError.
			int keyPos = pos % k.toCharArray().length;

			result += (char) (digit ^ k.toCharArray()[keyPos]);
			pos++;
		}

		return result;
	}

	private static int[] encryptedIntegers;

	/**
	 * Must run before initStringTable and before any decoder, since both index this array. Its 117
	 * entries hold their own index for 0 to 3; the rest mix string-slot indices with layout values
	 * such as 100, 705, 509, 224 and 450, which are used in the constructor.
	 */
	private static void initIntTable() {
		encryptedIntegers = new int[117];
		encryptedIntegers[0] = 0;
		encryptedIntegers[1] = 1;
		encryptedIntegers[2] = 2;
		encryptedIntegers[3] = 3;
		encryptedIntegers[4] = 100;
		encryptedIntegers[5] = 705;
		encryptedIntegers[6] = 509;
		encryptedIntegers[7] = 5;
		encryptedIntegers[8] = 4;
		encryptedIntegers[9] = 6;
		encryptedIntegers[10] = 7;
		encryptedIntegers[11] = 8;
		encryptedIntegers[12] = 9;
		encryptedIntegers[13] = 10;
		encryptedIntegers[14] = 11;
		encryptedIntegers[15] = 12;
		encryptedIntegers[16] = 13;
		encryptedIntegers[17] = 14;
		encryptedIntegers[18] = 15;
		encryptedIntegers[19] = 16;
		encryptedIntegers[20] = 17;
		encryptedIntegers[21] = 18;
		encryptedIntegers[22] = 19;
		encryptedIntegers[23] = 20;
		encryptedIntegers[24] = 21;
		encryptedIntegers[25] = 22;
		encryptedIntegers[26] = 23;
		encryptedIntegers[27] = 24;
		encryptedIntegers[28] = 25;
		encryptedIntegers[29] = 26;
		encryptedIntegers[30] = 27;
		encryptedIntegers[31] = 28;
		encryptedIntegers[32] = 29;
		encryptedIntegers[33] = 30;
		encryptedIntegers[34] = 31;
		encryptedIntegers[35] = 32;
		encryptedIntegers[36] = 33;
		encryptedIntegers[37] = 34;
		encryptedIntegers[38] = 35;
		encryptedIntegers[39] = 36;
		encryptedIntegers[40] = 37;
		encryptedIntegers[41] = 38;
		encryptedIntegers[42] = 39;
		encryptedIntegers[43] = 40;
		encryptedIntegers[44] = 41;
		encryptedIntegers[45] = 42;
		encryptedIntegers[46] = 43;
		encryptedIntegers[47] = 44;
		encryptedIntegers[48] = 45;
		encryptedIntegers[49] = 46;
		encryptedIntegers[50] = 47;
		encryptedIntegers[51] = 48;
		encryptedIntegers[52] = 49;
		encryptedIntegers[53] = 50;
		encryptedIntegers[54] = 51;
		encryptedIntegers[55] = 52;
		encryptedIntegers[56] = 53;
		encryptedIntegers[57] = 54;
		encryptedIntegers[58] = 55;
		encryptedIntegers[59] = 56;
		encryptedIntegers[60] = 57;
		encryptedIntegers[61] = 58;
		encryptedIntegers[62] = 59;
		encryptedIntegers[63] = 60;
		encryptedIntegers[64] = 61;
		encryptedIntegers[65] = 62;
		encryptedIntegers[66] = 63;
		encryptedIntegers[67] = 64;
		encryptedIntegers[68] = 65;
		encryptedIntegers[69] = 66;
		encryptedIntegers[70] = 67;
		encryptedIntegers[71] = 68;
		encryptedIntegers[72] = 69;
		encryptedIntegers[73] = 70;
		encryptedIntegers[74] = 71;
		encryptedIntegers[75] = 72;
		encryptedIntegers[76] = 73;
		encryptedIntegers[77] = 74;
		encryptedIntegers[78] = 75;
		encryptedIntegers[79] = 76;
		encryptedIntegers[80] = 77;
		encryptedIntegers[81] = 78;
		encryptedIntegers[82] = 79;
		encryptedIntegers[83] = 224;
		encryptedIntegers[84] = 383;
		encryptedIntegers[85] = 450;
		encryptedIntegers[86] = 310;
		encryptedIntegers[87] = 113;
		encryptedIntegers[88] = 214;
		encryptedIntegers[89] = 255;
		encryptedIntegers[90] = 80;
		encryptedIntegers[91] = 81;
		encryptedIntegers[92] = 82;
		encryptedIntegers[93] = 112;
		encryptedIntegers[94] = 675;
		encryptedIntegers[95] = 327;
		encryptedIntegers[96] = 83;
		encryptedIntegers[97] = 84;
		encryptedIntegers[98] = 150;
		encryptedIntegers[99] = 85;
		encryptedIntegers[100] = 86;
		encryptedIntegers[101] = 87;
		encryptedIntegers[102] = 88;
		encryptedIntegers[103] = 174;
		encryptedIntegers[104] = 197;
		encryptedIntegers[105] = 89;
		encryptedIntegers[106] = 148;
		encryptedIntegers[107] = 406;
		encryptedIntegers[108] = 105;
		encryptedIntegers[109] = 90;
		encryptedIntegers[110] = 91;
		encryptedIntegers[111] = 92;
		encryptedIntegers[112] = 93;
		encryptedIntegers[113] = 94;
		encryptedIntegers[114] = 95;
		encryptedIntegers[115] = 96;
		encryptedIntegers[116] = 97;
	}
}
