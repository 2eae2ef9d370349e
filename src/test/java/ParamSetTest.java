/*
 * Starts the tool once against a known settings.dat and checks the main window's title, tabs,
 * settings and the choosers' folders, then drives the settings dialog. The dialog's Save writes
 * settings.dat and applies the port, autofind and tooltip choices at once, while closing the
 * window drops them; the tests read the file back by line index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Start, the settings window and the tooltips.
public class ParamSetTest {
	static final File SETTINGS = new File("c:\\Concens-C2-20\\settings.dat");
	static Ikkuna ik;

	@BeforeClass
	public static void start() throws Exception {
		// Lines by index: COM port 7, last opened file, autofind 0, tooltips disabled 0, as the
		// assertions below read them.
		Files.write(SETTINGS.toPath(), Arrays.asList("7", "last.sav", "0", "0"));
		new File("c:\\Concens-C2-20").mkdir(); // the install folder, a file name off Windows
		new File("c:\\Concens-C2-20\\epg").mkdir();
		ik = Tool.start();
	}

	@AfterClass
	public static void stop() {
		Tool.stop(ik);
	}

	@Test
	public void startShowsTheSplashThenTheMainWindowWithItsSettings() {
		assertFalse(Tool.splash.isShowing());
		assertEquals("C2-20 parameter setting tool v1.3", ik.getTitle());
		assertEquals("Parameters", ik.tabbedPane.getTitleAt(0));
		assertEquals("Program", ik.tabbedPane.getTitleAt(1));
		assertEquals("last.sav", ik.fs.lastSelected);
		assertFalse(ik.fs.autofind);
		assertFalse(ik.tooltipsDisabled);
		assertNotNull(ik.s_speed.getToolTipText());
		// The parameter chooser opens in the install folder and the program chooser in its epg
		// subfolder.
		assertEquals(new File("c:\\Concens-C2-20").getAbsoluteFile(), ik.chooser.getCurrentDirectory().getAbsoluteFile());
		assertEquals(new File("c:\\Concens-C2-20\\epg").getAbsoluteFile(),
				ik.chooserepg.getCurrentDirectory().getAbsoluteFile());
	}

	void openSettings() {
		Tool.click(ik.m_settings);
		// The combo index is the port minus one (port 7 at index 6), so the wait ends once the
		// dialog shows the stored port.
		Tool.until(() -> ik.set.isShowing() && ik.set.c_com.getSelectedIndex() == ik.fs.selectedComPort - 1);
		Tool.pause(300);
	}

	@Test
	public void settingsSaveWritesTheFileAndClosingDiscards() throws Exception {
		openSettings();
		// Index 4 is port 5.
		Tool.onEdt(() -> ik.set.c_com.setSelectedIndex(4));
		Tool.onEdt(ik.set.b_sav::doClick);
		assertFalse(ik.set.isShowing());
		assertEquals(5, ik.fs.selectedComPort);
		assertEquals("5", Tool.lines(SETTINGS).get(0));

		openSettings();
		// Closing the window instead of saving must drop port 9 and autofind: the port stays 5 and
		// the file's autofind line stays 0.
		Tool.onEdt(() -> {
			ik.set.c_com.setSelectedIndex(8);
			ik.set.cb_auto.setSelected(true);
			ik.set.dispatchEvent(new WindowEvent(ik.set, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(ik.set.isShowing());
		assertEquals(5, ik.fs.selectedComPort);
		assertFalse(ik.fs.autofind);
		assertEquals("0", Tool.lines(SETTINGS).get(2));
	}

	@Test
	public void settingsSaveClosesWhenTheSettingsFileCannotBeWritten() throws Exception {
		SETTINGS.delete();
		SETTINGS.mkdir(); // a settings file that can be neither read nor written
		// A second tool is started over the unreadable settings; Save must still close its dialog.
		Ikkuna second = Tool.start();
		try {
			Tool.click(second.m_settings);
			Tool.until(second.set::isShowing);
			Tool.pause(300);
			Tool.onEdt(second.set.b_sav::doClick);
			assertFalse(second.set.isShowing());
		} finally {
			Tool.stop(second);
			// Puts back the settings file the class started with.
			SETTINGS.delete();
			Files.write(SETTINGS.toPath(), Arrays.asList("7", "last.sav", "0", "0"));
		}
	}

	@Test
	public void tooltipChoiceTakesEffectOnSave() throws Exception {
		openSettings();
		// Checking the box disables tooltips: Save clears them from sliders and fields and writes
		// 1 at index 3.
		Tool.onEdt(() -> ik.set.cb_tooltips.setSelected(true));
		Tool.onEdt(ik.set.b_sav::doClick);
		assertTrue(ik.tooltipsDisabled);
		assertNull(ik.s_speed.getToolTipText());
		assertNull(ik.t_startramp.getToolTipText());
		assertEquals("1", Tool.lines(SETTINGS).get(3));

		openSettings();
		Tool.onEdt(() -> ik.set.cb_tooltips.setSelected(false));
		Tool.onEdt(ik.set.b_sav::doClick);
		// Unchecking brings the tooltip texts back and writes 0.
		assertEquals("Motor speed. Percentage of the full speed.", ik.s_speed.getToolTipText());
		assertNotNull(ik.t_startramp.getToolTipText());
		assertEquals("0", Tool.lines(SETTINGS).get(3));
	}
}
