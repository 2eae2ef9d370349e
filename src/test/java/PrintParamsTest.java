/*
 * Prints the parameter sheet into a white 600 by 700 image and checks that each expected line
 * appears somewhere on it by pixel matching. shows draws the line alone with the same graphics
 * setup and searches the page for that exact bitmap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

// Print: the parameter sheet, drawn into an image as there is no printer here.
public class PrintParamsTest extends Tool {

	static BufferedImage blank(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		return img;
	}

	static Graphics2D pen(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		return g;
	}

	// whether the page holds the text as the same graphics draws it, anywhere
	static boolean shows(BufferedImage page, String text) {
		// The text is drawn alone at baseline 25 in a 40-row strip as wide as the page, then
		// cropped to its inked box.
		BufferedImage t = blank(page.getWidth(), 40);
		pen(t).drawString(text, 0, 25);
		// The bounds start inverted so the first ink pixel sets all four; x1 still at -1 means
		// nothing was drawn.
		int x0 = t.getWidth(), y0 = t.getHeight(), x1 = -1, y1 = -1;
		for (int y = 0; y < t.getHeight(); y++)
			for (int x = 0; x < t.getWidth(); x++)
				if (t.getRGB(x, y) != Color.WHITE.getRGB()) {
					x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
				}
		assertTrue(x1 >= 0);
		// Every page offset that fits the box is tried; the first differing pixel, white ones
		// included, skips to the next offset.
		for (int py = 0; py + y1 - y0 < page.getHeight(); py++)
			search: for (int px = 0; px + x1 - x0 < page.getWidth(); px++) {
				for (int y = y0; y <= y1; y++)
					for (int x = x0; x <= x1; x++)
						if (t.getRGB(x, y) != page.getRGB(px + x - x0, py + y - y0)) continue search;
				return true;
			}
		return false;
	}

	@Test
	public void printDrawsEveryParameterTheFileAndItsDescriptionOnOnePage() throws Exception {
		Tool.setAll(ik, new int[] {90, 60, 150, 140, 1, 200, 70, 4, 25, 0, 180, 60, 450, 350, 280});
		Tool.onEdt(() -> {
			ik.t_file.setText("/parameters/gate.sav");
			ik.t_description.setText("Gate 3");
		});
		BufferedImage page = blank(600, 700);
		assertEquals(Printable.PAGE_EXISTS, ik.printp.print(pen(page), new PageFormat(), 0));
		// I-Trip value 1 prints as Enabled; address 9 has no line.
		String[] lines = {"C2-20 PARAMETERS", "File: /parameters/gate.sav", "Description: Gate 3", "Speed: 90",
				"Learning speed: 60", "I-limit Forward: 150", "I-limit Reverse: 140", "I-Trip: Enabled",
				"I-Trip delay: 200", "Load compensation: 70", "Pulse lost timeout: 4", "Start value: 25",
				"Brake area: 180", "Dead zone: 60", "Range scale in: 450", "Range scale out: 350", "Start ramp: 280"};
		for (String line : lines) assertTrue(line, shows(page, line));
		// Page 1 does not exist, so the sheet fits on one page.
		assertEquals(Printable.NO_SUCH_PAGE, ik.printp.print(pen(blank(600, 700)), new PageFormat(), 1));
	}
}
