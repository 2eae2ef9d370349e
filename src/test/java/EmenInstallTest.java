/*
 * Runs the installer with user.home pointed at a local home folder, clicks its control button and
 * records each status text until the button reads OK. It then checks that each payload resource
 * was copied byte for byte into the install folder, that the epg folder and the desktop shortcut
 * exist, and that a built jar, when one is present, was copied too. Last it starts the tool, which
 * must take up the installed settings and load Default.sav.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// The installer, run in the working folder, where the c:\Concens-C2-20\ names are plain file names.
public class EmenInstallTest {
	static final String DIR = "c:\\Concens-C2-20\\";

	static byte[] bytes(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	static byte[] payload(String name) throws Exception {
		return bytes(new File(EmenInstall.class.getResource(name).toURI()));
	}

	@Test
	public void installCopiesThePayloadAndTheToolUsesIt() throws Exception {
		File home = new File("home").getAbsoluteFile();
		new File(home, "Desktop").mkdirs();
		String userHome = System.getProperty("user.home");
		// Restored in the finally block, so a timed-out wait does not leave user.home pointing at
		// the test folder.
		System.setProperty("user.home", home.getPath());
		EmenInstall ei = new EmenInstall();
		List<String> steps = new ArrayList<>();
		// A listener on the label's text keeps every status in order, so the asserted list also
		// proves no other status appeared between them.
		ei.freimi.l_status.addPropertyChangeListener("text", e -> steps.add("" + e.getNewValue()));
		try {
			Tool.click(ei.freimi.b_ctrl);
			Tool.until(() -> ei.freimi.b_ctrl.getText().equals("OK"));
		} finally {
			System.setProperty("user.home", userHome);
			ei.freimi.dispose();
		}
		assertEquals(Arrays.asList("Installing Java addon", "Installing usb driver", "Installing Concens-C2-20",
				"Installation succesfull"), steps);
		for (String name : new String[] {"settings.dat", "Default.sav", "concens-C2-20.ico", "JD2XX.dll", "jd2xx.dat"})
			assertArrayEquals(name, payload(name), bytes(new File(DIR + name)));
		assertTrue(new File(DIR + "epg\\").isDirectory());
		assertArrayEquals(payload("Concens-C2-20.lnk"), bytes(new File(home + "\\Desktop\\Concens-C2-20.lnk")));
		File jar = new File("Concens-C2-20.jar");
		if (jar.exists()) assertArrayEquals(bytes(jar), bytes(new File(DIR + "Concens-C2-20.jar")));

		Ikkuna ik = Tool.start();
		try {
			assertEquals(DIR + "Default.sav", ik.fs.lastSelected);
			assertTrue(ik.fs.autofind);
			// Non-default values go in first, so loading Default.sav visibly resets them, e.g.
			// speed 90 goes back to 35.
			Tool.setAll(ik, new int[] {90, 60, 150, 140, 1, 200, 70, 4, 25, 0, 180, 60, 450, 350, 280});
			File sav = new File(DIR + "Default.sav").getAbsoluteFile();
			Tool.choose(ik.m_load, ik.chooser, sav);
			Tool.until(() -> ik.t_file.getText().equals(sav.getPath()));
			assertEquals("Default parameters", ik.t_description.getText());
			assertArrayEquals(new int[] {35, 35, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, Tool.shown(ik));
		} finally {
			Tool.stop(ik);
		}
	}
}
