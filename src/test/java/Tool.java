import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import jd2xx.JD2XX;
import jd2xx.SimulatedC220;

// Starts the tool as a user does and works its window; a test class that extends it has the
// tool started in ik for its tests.
class Tool {
	static StartFrame splash;
	static Ikkuna ik;

	@BeforeClass
	public static void startTool() {
		ik = start();
	}

	@AfterClass
	public static void stopTool() {
		stop(ik);
	}

	static Ikkuna start() {
		// Windows already open, so that those from an earlier start are not taken.
		List<Window> before = Arrays.asList(Window.getWindows());
		// main runs on its own thread, so this thread is free to wait for its windows.
		new Thread(() -> ParamSet.main(new String[0])).start();
		splash = (StartFrame) until(() -> newWindow(before, StartFrame.class));
		return (Ikkuna) until(() -> newWindow(before, Ikkuna.class));
	}

	static void stop(Ikkuna ik) {
		ik.disconnect();
		ik.dispose();
	}

	static Window newWindow(List<Window> before, Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && !before.contains(w)) return w;
		return null;
	}

	// waits until found gives something other than null or false
	static <T> T until(Supplier<T> found) {
		// Waits at most 30 seconds; the failing assertion then ends the test.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			T t = found.get();
			// A Boolean false counts as not yet found, so conditions can be passed in directly.
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(50);
		}
	}

	static void pause(int ms) {
		try {
			// An interrupt is ignored, so the pause may end early.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static List<String> lines(File f) {
		try {
			return Files.readAllLines(f.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void click(AbstractButton b) {
		// invokeLater rather than invokeAndWait: a click that opens a modal dialog would otherwise
		// block the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	static void onEdt(Runnable r) {
		try {
			// Exceptions from the runnable come back wrapped in a RuntimeException.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// answers the chooser that the menu item or button opens with the file
	static void choose(AbstractButton item, JFileChooser chooser, File f) {
		click(item);
		until(chooser::isShowing);
		onEdt(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	// the message or confirm dialog showing, if any
	static JOptionPane dialog() {
		// A dialog counts only when the first component of its content pane is a JOptionPane.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	// waits for a message or confirm dialog, answers it and returns its message
	static String answer(int option) {
		JOptionPane pane = until(Tool::dialog);
		pause(300); // a dialog shown off the event thread enters its modal wait after it shows
		// Concatenation turns a null message into "null" instead of throwing.
		String message = "" + pane.getMessage();
		// Setting the value closes the dialog that JOptionPane made.
		onEdt(() -> pane.setValue(option));
		return message;
	}

	// disconnects and puts a new controller behind the dongle
	static void freshController(Ikkuna ik) {
		// onEdt waits for the disconnect click to finish.
		if (ik.scom.connected) onEdt(ik.b_connect::doClick);
		pause(400); // a monitor read under way ends
		JD2XX.c220 = new SimulatedC220();
	}

	static void connect(Ikkuna ik) {
		click(ik.b_connect);
		// Waits for both the new label and allowMonitoring, so monitoring is running.
		until(() -> ik.b_connect.getText().equals("Discon.") && ik.scom.allowMonitoring);
	}

	// the sliders and fields by the controller's parameter address; 4 is the I-Trip box, 9 has none
	static JSlider[] sliders(Ikkuna ik) {
		// Index is the parameter address; nulls at 4 and 9.
		return new JSlider[] {ik.s_speed, ik.s_homespeed, ik.s_ilimfrw, ik.s_ilimrev, null, ik.s_itripdelay,
				ik.s_compensation, ik.s_timeout, ik.s_startvalue, null, ik.s_brakezone, ik.s_deadzone,
				ik.s_offsetin, ik.s_offsetout, ik.s_startramp};
	}

	static JTextField[] fields(Ikkuna ik) {
		return new JTextField[] {ik.t_speed, ik.t_homespeed, ik.t_ilimfrw, ik.t_ilimrev, null, ik.t_itripdelay,
				ik.t_compensation, ik.t_timeout, ik.t_startvalue, null, ik.t_brakezone, ik.t_deadzone,
				ik.t_offsetin, ik.t_offsetout, ik.t_startramp};
	}

	// sets the window's values as slider moves and the I-Trip box would
	static void setAll(Ikkuna ik, int[] values) {
		onEdt(() -> {
			JSlider[] s = sliders(ik);
			for (int a = 0; a < s.length; a++)
				if (s[a] != null) s[a].setValue(values[a]);
			// Only 1 checks the box; any other value unchecks it.
			ik.cb_itripenable.setSelected(values[4] == 1);
		});
	}

	// the window's values, read from its fields and the I-Trip box
	static int[] shown(Ikkuna ik) {
		JTextField[] t = fields(ik);
		int[] v = new int[t.length];
		for (int a = 0; a < t.length; a++)
			if (t[a] != null) v[a] = Integer.parseInt(t[a].getText());
		// The field at address 9 stays 0.
		v[4] = ik.cb_itripenable.isSelected() ? 1 : 0;
		return v;
	}
}
