/*
 * Draws a single printed page of controller parameters: a title, the file name and description, a
 * rule line, then one labelled row per setting, taken from the current text fields and I-Trip
 * checkbox of the Ikkuna window held in ik.
 */
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PrintParams implements Printable {

  Ikkuna ik;
  boolean printpar = true;
  public PrintParams (Ikkuna ik) {
    this.ik = ik;
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

    // Only page index 0 is drawn; returning NO_SUCH_PAGE for index 1 ends the print job after one
    // page.
    if (pageIndex > 0) return NO_SUCH_PAGE;

   int y, x, dy;
   x = 50;
   y = 220;
   // Rows start at y 220 and step down 30 units each, so the fourteenth row, Start ramp, lands at
   // 220 + 13 × 30 = 610.
   dy = 30;
   g.drawString("C2-20 PARAMETERS", x, 110);
   g.drawString("File: " + ik.t_file.getText(), x, 150);
   g.drawString("Description: " + ik.t_description.getText(), x, 170);
   g.drawLine(x, 180, 500, 180);
   g.drawString("Speed: " + ik.t_speed.getText(), x, y);
   y += dy;
   g.drawString("Learning speed: " + ik.t_homespeed.getText(), x, y);
   y += dy;
   g.drawString("I-limit Forward: " + ik.t_ilimfrw.getText(), x, y);
   y += dy;
   g.drawString("I-limit Reverse: " + ik.t_ilimrev.getText(), x, y);
   y += dy;
   // The checkbox state is printed as the words Enabled or Disabled rather than as a number.
   if (  ik.cb_itripenable.isSelected()) g.drawString("I-Trip: Enabled", x, y);
                                    else g.drawString("I-Trip: Disabled", x, y);
   y += dy;
   g.drawString("I-Trip delay: " + ik.t_itripdelay.getText(), x, y);
   y += dy;
   g.drawString("Load compensation: " + ik.t_compensation.getText(), x, y);
   y += dy;
   g.drawString("Pulse lost timeout: " + ik.t_timeout.getText(), x, y);
   y += dy;
   g.drawString("Start value: " + ik.t_startvalue.getText(), x, y);
   y += dy;
   g.drawString("Brake area: " + ik.t_brakezone.getText(), x, y);
   y += dy;
   g.drawString("Dead zone: " + ik.t_deadzone.getText(), x, y);
   y += dy;
   g.drawString("Range scale in: " + ik.t_offsetin.getText(), x, y);
   y += dy;
   g.drawString("Range scale out: " + ik.t_offsetout.getText(), x, y);
   y += dy;
   g.drawString("Start ramp: " + ik.t_startramp.getText(), x, y);

    return PAGE_EXISTS;
  }

  void setPrintPage() {
  }

}
