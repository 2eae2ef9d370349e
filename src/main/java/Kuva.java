/*
 * Paints only ik.img at (1,1), skipping the default component painting.
 */
import java.awt.Graphics;

import javax.swing.JComponent;

class Kuva extends JComponent {
  Ikkuna ik;

  public Kuva(Ikkuna ik) {
    super();
	this.ik=ik;
  }

  public void paint(Graphics g) {
	repaintti(g);
  }

  void repaintti(Graphics g) {
	g.drawImage(ik.img, 1, 1, null);
  }
}
