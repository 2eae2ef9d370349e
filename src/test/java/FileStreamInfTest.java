/*
 * Drives the parameter file menu items through the window's chooser and compares the files on disk
 * line by line. savLines builds the expected content from a value array, so the same helper checks
 * saved files and writes the files the tests then open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

// Parameter files: Save as, Open, Save and Reopen from the menu.
public class FileStreamInfTest extends Tool {
	// the parameter addresses in the order of a .sav file
	static final int[] FILE_ORDER = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 8, 12, 13, 14};
	static final File DIR = new File("savs").getAbsoluteFile();

	@BeforeClass
	public static void prepare() {
		DIR.mkdirs();
	}

	static List<String> savLines(String description, int[] values) {
		List<String> lines = new ArrayList<>(Arrays.asList("C2-20", description));
		// Sixteen lines in all: header, description and 14 values; address 9 is not written, and
		// brake area (10) and dead zone (11) come before start value (8).
		for (int a : FILE_ORDER) lines.add("" + values[a]);
		return lines;
	}

	@Test
	public void saveAsWritesIntoTheChosenFolderAndOpenReadsItBack() throws Exception {
		int[] values = {90, 60, 150, 140, 1, 200, 70, 4, 25, 0, 180, 60, 450, 350, 280};
		Tool.setAll(ik, values);
		Tool.onEdt(() -> ik.t_description.setText("Gate 3"));
		File saved = new File(DIR, "gate.sav");
		saved.delete();
		// Chosen without an ending; the wait expects gate.sav, so Save as must add the .sav
		// itself.
		Tool.choose(ik.m_saveas, ik.chooser, new File(DIR, "gate"));
		Tool.until(() -> ik.t_file.getText().equals(saved.getPath()));
		assertEquals(savLines("Gate 3", values), Tool.lines(saved));

		// Defaults and empty texts first, so the open below must bring back each value, the
		// description and the file name.
		Tool.setAll(ik, new int[] {35, 35, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
		Tool.onEdt(() -> ik.t_description.setText(""));
		Tool.onEdt(() -> ik.t_file.setText(""));
		Tool.choose(ik.m_load, ik.chooser, saved);
		Tool.until(() -> ik.t_file.getText().equals(saved.getPath()));
		assertArrayEquals(values, Tool.shown(ik));
		for (int a = 0; a < values.length; a++)
			if (Tool.sliders(ik)[a] != null) assertEquals(values[a], Tool.sliders(ik)[a].getValue());
		assertEquals("Gate 3", ik.t_description.getText());
		assertTrue(ik.m_save.isEnabled());

		File folder = new File(DIR, "folder.sav");
		// A folder named folder.sav cannot be written as a file, so Save as must show the error
		// dialog.
		folder.mkdirs();
		Tool.choose(ik.m_saveas, ik.chooser, folder);
		assertEquals("Can not save file", Tool.answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void openRefusesAnotherFile() throws Exception {
		int[] values = {50, 50, 10, 10, 0, 5, 5, 2, 5, 0, 10, 10, 10, 10, 10};
		Tool.setAll(ik, values);
		File other = new File(DIR, "other.sav");
		// subList(1, 15) drops the C2-20 header and the last value, so the file begins with its
		// description.
		Files.write(other.toPath(), savLines("not mine", values).subList(1, 15));
		Tool.choose(ik.m_load, ik.chooser, other);
		assertEquals("Not C2-20 parameter file", Tool.answer(JOptionPane.OK_OPTION));
		assertArrayEquals(values, Tool.shown(ik));

		File missing = new File(DIR, "missing.sav");
		missing.delete();
		Tool.choose(ik.m_load, ik.chooser, missing);
		assertEquals("Not C2-20 parameter file", Tool.answer(JOptionPane.OK_OPTION));

		List<String> lines = savLines("bad", values);
		// Index 2 holds the first value; a non-number there must refuse the file as well.
		lines.set(2, "fast");
		Files.write(other.toPath(), lines);
		Tool.choose(ik.m_load, ik.chooser, other);
		assertEquals("Not C2-20 parameter file", Tool.answer(JOptionPane.OK_OPTION));
		assertArrayEquals(values, Tool.shown(ik));
		Tool.onEdt(() -> ik.s_speed.setValue(77));
		assertEquals("77", ik.t_speed.getText());
	}

	@Test
	public void saveRewritesTheFileAndReopenLoadsTheRememberedOne() throws Exception {
		int[] values = {40, 45, 20, 30, 0, 10, 20, 3, 5, 0, 100, 50, 200, 300, 400};
		File sav = new File(DIR, "lift.sav");
		Files.write(sav.toPath(), savLines("Lift", values));
		Tool.choose(ik.m_load, ik.chooser, sav);
		Tool.until(() -> ik.m_save.isEnabled() && ik.t_file.getText().equals(sav.getPath()));
		// Opening records the file as the second line of settings.dat, which Reopen uses further
		// down.
		assertEquals(sav.getPath(), Tool.lines(ParamSetTest.SETTINGS).get(1));

		Tool.onEdt(() -> ik.s_speed.setValue(99));
		Tool.click(ik.m_save);
		values[0] = 99;
		// Only speed changed, so the file must match the loaded one with 99 first; the test polls
		// because the click runs later on the event thread.
		Tool.until(() -> Tool.lines(sav).equals(savLines("Lift", values)));

		Tool.setAll(ik, new int[] {35, 35, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
		Tool.click(ik.m_reload);
		// Start ramp goes from 0 back to 400, the last value in the file.
		Tool.until(() -> ik.t_startramp.getText().equals("400"));
		assertArrayEquals(values, Tool.shown(ik));
		assertEquals(sav.getPath(), ik.t_file.getText());
	}
}
