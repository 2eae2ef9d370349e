/*
 * Opens program files on the Program tab and presses Program with a fresh controller for each
 * test, then checks what the controller kept. program() clicks the button and polls until the
 * status settles on a final result with the connection closed, answering and recording every error
 * dialog on the way. The failing cases change one byte of the file or garble one byte in transit.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jd2xx.JD2XX;

// The Program tab: opening a program file and programming the simulated controller with it.
public class ProgramTest extends Tool {
	static final String DESCRIPTION = "C2-20 test program";
	static File epg;

	@BeforeClass
	public static void prepare() throws Exception {
		epg = new File(ProgramTest.class.getResource("program.epg").toURI());
	}

	@Before
	public void freshController() {
		Tool.freshController(ik);
	}

	// the data bytes in program.epg, two pages of 16 and five more
	static byte[] data() {
		byte[] d = new byte[37];
		// Values 200 to 236, cast to signed bytes: 200 becomes -56.
		for (int i = 0; i < d.length; i++) d[i] = (byte) (200 + i);
		return d;
	}

	static void open(File f) {
		// Cleared first, so the wait sees this open and not an earlier one.
		Tool.onEdt(() -> ik.et_filed.setText(""));
		Tool.choose(ik.eb_load, ik.chooserepg, f);
		Tool.until(() -> ik.et_filed.getText().length() > 0);
		// The name field shows at most the last 61 characters of the path.
		assertEquals(f.getPath().substring(Math.max(0, f.getPath().length() - 61)), ik.et_filename.getText());
	}

	// presses Program and answers the error dialogs, kept in dialogs, until it ends; returns the status
	static String program(List<String> dialogs) {
		// A blank status keeps a result from an earlier run from ending the wait.
		ik.el_status.setText(" ");
		Tool.click(ik.eb_ctrl);
		return Tool.until(() -> {
			if (Tool.dialog() != null) dialogs.add(Tool.answer(JOptionPane.OK_OPTION));
			String status = ik.el_status.getText();
			return status.startsWith("Programming ") && !status.equals("Programming..") && !ik.scom.connected
					&& !ik.scom.goon ? status : null;
		});
	}

	@Test
	public void openShowsTheProgramFileAndEnablesProgram() {
		open(epg);
		assertEquals(DESCRIPTION, ik.et_filed.getText());
		assertTrue(ik.eb_ctrl.isEnabled());
		assertEquals(37, ik.fs.bindex);
	}

	@Test
	public void openRefusesAnotherFile() throws Exception {
		File other = new File("other.epg").getAbsoluteFile();
		Files.write(other.toPath(), "C2-20".getBytes());
		Tool.choose(ik.eb_load, ik.chooserepg, other);
		assertEquals("Not a program file", Tool.answer(JOptionPane.OK_OPTION));
		assertFalse(ik.eb_ctrl.isEnabled());
		assertEquals("", ik.et_filename.getText());
	}

	@Test
	public void programSendsEveryPageAndTheControllerKeepsIt() {
		open(epg);
		AtomicInteger most = new AtomicInteger();
		ik.epbar.addChangeListener(e -> most.accumulateAndGet(ik.epbar.getValue(), Math::max));
		List<String> dialogs = new ArrayList<>();
		assertEquals("Programming succesfull", program(dialogs));
		assertEquals(Arrays.asList(), dialogs);
		// The bar's maximum and the highest value it reached are both 2, so it ran to its end.
		assertEquals(2, ik.epbar.getMaximum());
		assertEquals(2, most.get());
		assertArrayEquals(data(), JD2XX.c220.program());

		Tool.connect(ik);
		assertEquals(10, ik.params8bit);
	}

	@Test
	public void programFailsForAnotherPageSizeOrAGarbledByte() throws Exception {
		byte[] bytes = Files.readAllBytes(epg.toPath());
		// Offset 5 plus the 18-character description is byte 23, just after the description, set
		// here to 32.
		bytes[5 + DESCRIPTION.length()] = 32;
		File other = new File("pages32.epg").getAbsoluteFile();
		Files.write(other.toPath(), bytes);
		open(other);
		List<String> dialogs = new ArrayList<>();
		assertEquals("Programming failed", program(dialogs));
		assertEquals(0, JD2XX.c220.program().length);

		open(epg);
		// Data byte 20 arrives XORed with 0x10, so the CRC check fails and the controller keeps no
		// program.
		JD2XX.c220.garble(20);
		assertEquals("Programming failed", program(dialogs));
		assertEquals(0, JD2XX.c220.program().length);
		// Each failure showed one dialog.
		assertEquals(Arrays.asList("Programming failed", "Programming failed"), dialogs);
	}
}
