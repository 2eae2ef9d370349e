/*
 * Drives Connect, monitoring, Read, Write, field edits and the hour reset against a controller
 * recreated before each test. The checks go both ways: the window's fields and state, and what the
 * controller holds, has stored or counts. The failure cases empty the device list or remove the
 * controller.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

import jd2xx.JD2XX;

// Connect, monitoring, reading, writing and editing parameters and the hour reset, against the
// simulated C2-20 behind the stand-in dongle.
public class SerialComTest extends Tool {

	@Before
	public void freshController() {
		Tool.freshController(ik);
	}

	@Test
	public void connectReadsTheInfoBlockAndDisconnects() {
		Tool.connect(ik);
		assertTrue(ik.b_resethours.isEnabled());
		// The counts and limits come from the controller's info block: speed minimum 35, timeout
		// maximum 5, and start ramp maximum 500, a 16-bit limit sent as high and low byte.
		assertEquals(10, ik.params8bit);
		assertEquals(5, ik.params16bit);
		assertEquals(1, ik.monitor8bit);
		assertEquals(4, ik.monitor16bit);
		assertEquals(35, ik.parameters_limmin[0]);
		assertEquals(5, ik.parameters_limmax[7]);
		assertEquals(500, ik.parameters_limmax[14]);
		// A second click disconnects and disables the hour reset again.
		Tool.click(ik.b_connect);
		Tool.until(() -> ik.b_connect.getText().equals("Connect"));
		assertFalse(ik.scom.connected);
		assertFalse(ik.b_resethours.isEnabled());
	}

	@Test
	public void connectWithoutDongleSaysSo() {
		ik.scom.donglefound = false; // as at the start, before a dongle was found
		JD2XX.descriptions = new Object[0];
		try {
			Tool.click(ik.b_connect);
			assertEquals("USB-dongle not found", Tool.answer(JOptionPane.OK_OPTION));
		} finally {
			// Restores the one device so the following tests can connect.
			JD2XX.descriptions = new Object[] {"EmenTool"};
		}
		assertFalse(ik.scom.connected);
		assertEquals("Connect", ik.b_connect.getText());
	}

	@Test
	public void monitorShowsTheControllersValues() {
		// Current 12 shows as 1.2; movements 70000 need more than 16 bits and are read in two
		// halves, 1 and 4464, which give 1 × 65536 + 4464.
		JD2XX.c220.setMonitor(12, 1234, 567, 70000);
		Tool.connect(ik);
		Tool.until(() -> ik.t_starts.getText().equals("70000"));
		assertEquals("1.2", ik.t_current.getText());
		assertEquals("1234", ik.t_position.getText());
		assertEquals("567", ik.t_hours.getText());
	}

	@Test
	public void readMovesEveryParameterFromTheController() {
		// Defaults first, so every field must change to the controller's values; the wait is on
		// start ramp reaching 400.
		Tool.setAll(ik, new int[] {35, 35, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
		Tool.click(ik.b_load);
		Tool.until(() -> ik.t_startramp.getText().equals("400"));
		int[] expected = {80, 50, 120, 110, 1, 100, 30, 3, 10, 0, 150, 40, 300, 250, 400};
		assertArrayEquals(expected, Tool.shown(ik));
		assertEquals(400, ik.s_startramp.getValue());
		assertEquals(80, ik.s_speed.getValue());
	}

	@Test
	public void writeMovesEveryParameterToTheControllerAndStoresThem() {
		int[] values = {90, 60, 150, 140, 0, 200, 70, 4, 25, 0, 180, 60, 450, 350, 280};
		Tool.setAll(ik, values);
		Tool.click(ik.b_save);
		// The store command copies every held value at once, so waiting for address 14 covers all
		// of them.
		Tool.until(() -> JD2XX.c220.stored(14) == 280);
		for (int a = 0; a < values.length; a++) {
			assertEquals("held " + a, values[a], JD2XX.c220.held(a));
			assertEquals("stored " + a, values[a], JD2XX.c220.stored(a));
		}

		Tool.freshController(ik);
		// With no controller answering, a timeout dialog comes first and then two connection
		// errors, answered in order.
		JD2XX.c220 = null; // no controller answers
		Tool.click(ik.b_save);
		assertEquals("Connection timeout", Tool.answer(JOptionPane.OK_OPTION));
		assertEquals("Can not connect to C2-20", Tool.answer(JOptionPane.OK_OPTION));
		assertEquals("Can not connect to C2-20", Tool.answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void editedValuesReachTheController() {
		Tool.setAll(ik, new int[] {80, 50, 120, 110, 1, 100, 30, 3, 10, 0, 150, 40, 300, 250, 400});
		Tool.connect(ik);
		// A slider move reaches the controller right away.
		Tool.onEdt(() -> ik.s_speed.setValue(70));
		assertEquals("70", ik.t_speed.getText());
		assertEquals(70, JD2XX.c220.held(0));

		Tool.onEdt(() -> {
			ik.t_ilimfrw.setText("250");
			ik.t_ilimfrw.postActionEvent();
		});
		// 250 is above the I-limit forward maximum of 200, so it is clamped and 200 is sent.
		assertEquals("200", ik.t_ilimfrw.getText());
		assertEquals(200, JD2XX.c220.held(2));

		Tool.onEdt(() -> {
			ik.t_homespeed.setText("");
			ik.t_homespeed.postActionEvent();
		});
		// An empty field takes 35, the controller's minimum for it, not the 50 it held.
		assertEquals("35", ik.t_homespeed.getText());
		assertEquals(35, JD2XX.c220.held(1));

		Tool.onEdt(() -> {
			ik.t_deadzone.setCaretPosition(ik.t_deadzone.getText().length());
			for (char c : "5x".toCharArray())
				ik.t_deadzone.dispatchEvent(new KeyEvent(ik.t_deadzone, KeyEvent.KEY_TYPED,
						System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
		});
		// Dead zone was 40: the 5 is taken and the x dropped; 405 is above the maximum of 100 but
		// is not clamped while it is only typed.
		assertEquals("405", ik.t_deadzone.getText());

		Tool.onEdt(() -> ik.cb_itripenable.setSelected(false));
		assertEquals(0, JD2XX.c220.held(4));
	}

	@Test
	public void resetZeroesTheHoursOnlyWhenConfirmed() {
		JD2XX.c220.setMonitor(0, 0, 567, 0);
		Tool.connect(ik);
		Tool.click(ik.b_resethours);
		// No leaves the hours at 567.
		Tool.answer(JOptionPane.NO_OPTION);
		Tool.pause(1000);
		assertEquals(567, JD2XX.c220.hours());

		Tool.click(ik.b_resethours);
		assertTrue(Tool.answer(JOptionPane.YES_OPTION).startsWith("Are you sure to reset the hourcounter?"));
		// Yes writes 1 to address 9, which zeroes the hours, and stores it.
		Tool.until(() -> JD2XX.c220.stored(9) == 1);
		assertEquals(0, JD2XX.c220.hours());
	}
}
