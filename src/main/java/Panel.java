/*
 * After normal panel painting, draws ik.img at (260,671) through a separately obtained, then
 * disposed, Graphics.
 */
import java.awt.Graphics;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

class Panel extends JPanel {
  Ikkuna ik;

  public Panel(Ikkuna ik) {
    super();
	this.ik=ik;
  }

  public void paint(Graphics g) {
	super.paint(g);
	repaintti();
  }

  public void componentShown(ComponentEvent e) {
    repaintti();
  }
  
  void repaintti() {
	Graphics g = getGraphics();
	g.drawImage(ik.img, 260, 671, null);
	g.dispose();
  }
}
