import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PrintParams implements Printable {

    Ikkuna ik;
    boolean printpar = true;

    public PrintParams(Ikkuna ik) {
        this.ik = ik;
    }

    public int print(Graphics graph, PageFormat pf, int pi) throws PrinterException {
        if (pi > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) graph;

        int paddingx = 50;
        int y = 220;
        int step = 30;

        graph.drawString("C2-20 PARAMETERS", paddingx, 110);

        graph.drawString("File: " + ik.t_file.getText(), paddingx, 150);
        graph.drawString("Description: " + ik.t_description.getText(), paddingx, 170);

        graph.drawLine(paddingx, 180, 500, 80);

        graph.drawString("Speed: " + ik.t_speed.getText(), paddingx, y);
        y += step;
        graph.drawString("Learning speed: " + ik.t_homespeed.getText(), paddingx, y);
        y += step;
        graph.drawString("I-limit Forward: " + ik.t_ilimfrw.getText(), paddingx, y);
        y += step;
        graph.drawString("I-limit Reverse: " + ik.t_ilimrev.getText(), paddingx, y);
        y += step;
        if (ik.cb_itripenable.isSelected()) {
            graph.drawString("I-Trip: Enabled", paddingx, y);
        } else {
            graph.drawString("I-Trip: Disabled", paddingx, y);
        }
        y += step;
        graph.drawString("I-Trip delay: " + ik.t_itripdelay.getText(), paddingx, y);
        y += step;
        graph.drawString("Compensation: " + ik.t_compensation.getText(), paddingx, y);
        y += step;
        graph.drawString("Pulse lost timeout: " + ik.t_timeout.getText(), paddingx, y);
        y += step;
        graph.drawString("Brake zone: " + ik.t_brakezone.getText(), paddingx, y);
        y += step;
        graph.drawString("Dead zone: " + ik.t_deadzone.getText(), paddingx, y);
        y += step;
        graph.drawString("Range scale in: " + ik.t_offsetin.getText(), paddingx, y);
        y += step;
        graph.drawString("Range scale out: " + ik.t_offsetout.getText(), paddingx, y);
        y += step;
        graph.drawString("Start value: " + ik.t_startvalue.getText(), paddingx, y);
        y += step;
        graph.drawString("Start ramp: " + ik.t_startramp.getText(), paddingx, y);

        return Printable.PAGE_EXISTS;
    }

    void setPrintPage() {
    }
}
