/*
 * Launches the program under test at most once per JVM and gives tests helpers that find
 * components and act on them through the Swing event thread. start() deletes the data folder, runs
 * Main.main on a daemon thread, waits for the login dialog and logs in, recording success in the
 * shared started flag. The finders walk the component tree depth first; field() takes the
 * component right after a label, and text, setText and combo build on it. Waits poll through
 * waitFor, which gives up after about 30 seconds and leaves the caller to assert.
 */
package com.welsarex.kyrplus;

import static org.junit.Assert.assertTrue;

import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.ui.GuiUtil;
import com.welsarex.kyrplus.ui.LoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;

/**
 * Starts the program once per JVM the way Main does, in the working folder, and drives its windows
 * as a user would: every click goes through the event dispatch thread.
 */
public class TestApp {

	public static final String USER = "operator";
	/**
	 * Not final, so a test may change it; start() and later logins read the current value.
	 */
	public static String password = "kyrplus";

	/**
	 * Read and set only inside the synchronized start(), so concurrent callers launch the program
	 * once.
	 */
	private static boolean started;

	public static synchronized Application start() throws Exception {
		if (!started) {
			FileUtils.deleteDirectory(new File("data"));
			Thread main = new Thread(() -> Main.main(new String[0]), "main-under-test");
			// A daemon thread does not keep the JVM alive once the tests end.
			main.setDaemon(true);
			main.start();
			waitFor(() -> loginDialog() != null && loginDialog().isShowing());
			login(USER, password);
			assertTrue(waitFor(() -> !loginDialog().isShowing()));
			// Set only after the login succeeded; a failed assertion leaves it false.
			started = true;
		}
		return Main.getApplication();
	}

	public static LoginDialog loginDialog() {
		// Window.getWindows() includes hidden windows, so this returns the first LoginDialog
		// whether shown or not, and null if none exists.
		for (Window window : Window.getWindows()) {
			if (window instanceof LoginDialog) {
				return (LoginDialog) window;
			}
		}
		return null;
	}

	public static void login(String user, String pass) throws Exception {
		LoginDialog dialog = loginDialog();
		// invokeAndWait makes both fields hold the text before the click is queued behind them.
		onEdt(() -> {
			((JTextField) field(dialog, "Username")).setText(user);
			((JPasswordField) field(dialog, "Password")).setText(pass);
		});
		click(button(dialog, "login"));
	}

	/**
	 * A fresh empty folder under the working folder.
	 */
	public static File folder(String name) throws Exception {
		// Absolute, so the path stays the same when used as a child process's working folder and
		// in expected output.
		File folder = new File(name).getAbsoluteFile();
		FileUtils.deleteDirectory(folder);
		folder.mkdirs();
		return folder;
	}

	/**
	 * An entry as the form fills it, dated the given number of days ago.
	 */
	public static KyrPlusEntry entry(String enrolmentId, String name, int daysAgo) {
		KyrPlusEntry entry = new KyrPlusEntry();
		entry.setEnrolmentId(enrolmentId);
		entry.setFullName(name);
		entry.setGender("F");
		entry.setDateOfEntry(daysAgo(daysAgo));
		entry.setExported(false);
		entry.setMaritalStatusId(1);
		entry.setHouseStatusId(1);
		entry.setCategoryId(1);
		entry.setQualificationId(1);
		entry.setOccupationId(1);
		entry.setLicenseType(1);
		entry.setLpg(1);
		return entry;
	}

	public static Date daysAgo(int days) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -days);
		return date.getTime();
	}

	public static boolean waitFor(BooleanSupplier condition) throws Exception {
		// 300 polls of 100 ms give about 30 seconds; a condition already true returns at once
		// without sleeping.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	public static void onEdt(Runnable runnable) throws Exception {
		// invokeAndWait throws an Error when called on the event thread, so this is for test
		// threads only.
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Clicks later on the event thread, so that a modal dialog the click opens does not block the test.
	 */
	public static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		// idle() returns once the click has run or, if it opened a modal dialog, once that
		// dialog's own event loop has picked up the empty task queued after it.
		idle();
	}

	public static void idle() throws Exception {
		onEdt(() -> {
		});
	}

	/**
	 * Waits for a message box, closes it and returns its text.
	 */
	public static String message() throws Exception {
		JOptionPane pane = inShowingWindow(JOptionPane.class);
		// Setting the value of a pane shown by JOptionPane closes its dialog.
		onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		waitFor(() -> !pane.isShowing());
		return String.valueOf(pane.getMessage());
	}

	public static <T extends Component> T inShowingWindow(Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					found.addAll(all(window, type, component -> true));
				}
			}
			return !found.isEmpty();
		});
		assertTrue("no " + type.getSimpleName() + " is shown", !found.isEmpty());
		return found.get(0);
	}

	public static <T extends Window> T showing(Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					found.add(type.cast(window));
					return true;
				}
			}
			return false;
		});
		assertTrue(type.getSimpleName() + " is not shown", !found.isEmpty());
		return found.get(0);
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		// Pre-order: a matching container comes before its matching descendants.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type, test));
			}
		}
		return found;
	}

	public static <T extends Component> T one(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = all(root, type, test);
		assertTrue("no " + type.getSimpleName() + " found", !found.isEmpty());
		return found.get(0);
	}

	public static AbstractButton button(Container root, String iconKey) {
		// The icon is compared by identity, so the button must hold the very object
		// GuiUtil.getIcon returns for the key; hidden buttons are skipped.
		return one(root, AbstractButton.class, b -> b.getIcon() == GuiUtil.getIcon(iconKey) && b.isShowing());
	}

	/**
	 * The component laid out right after the label with this text.
	 */
	public static Component field(Container root, String label) {
		JLabel found = one(root, JLabel.class, l -> label.equals(l.getText()));
		Component[] siblings = found.getParent().getComponents();
		// Stops one short of the end, so a label that is its parent's last child gets the
		// AssertionError below.
		for (int i = 0; i < siblings.length - 1; i++) {
			if (siblings[i] == found) {
				return siblings[i + 1];
			}
		}
		throw new AssertionError("nothing after " + label);
	}

	public static String text(Container root, String label) {
		return ((JTextComponent) field(root, label)).getText();
	}

	public static void setText(Container root, String label, String text) throws Exception {
		onEdt(() -> ((JTextComponent) field(root, label)).setText(text));
	}

	public static JComboBox<?> combo(Container root, String label) {
		return (JComboBox<?>) field(root, label);
	}

}
