/*
 * A borderless splash dialog that paints a blue rounded panel with title text and the start.JPG
 * image. Each paint pass draws over the Swing output through a Graphics that repaintti obtains and
 * disposes, and a failed image read is ignored.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

class StartFrame extends JDialog{
	Container con;
	BufferedImage img;
	Graphics gr;
	Font fo5 = new Font("Helvetica", Font.BOLD, 18);
	ParamSet mcc;
	
	public StartFrame(ParamSet mcc){
		this.mcc=mcc;
		setUndecorated(true);
		setBounds(300,200, 360, 390);
		setResizable(false);
		 try {
	            // The resource is resolved relative to the class of mcc, so start.JPG must sit in
	            // that class's package.
	            img = ImageIO.read(mcc.getClass().getResource("start.JPG"));
	        } catch (IOException e) {
	        }
	}
	
	public void paint(Graphics g){
		super.paint(g);
		repaintti();
	}
	
	void repaintti(){
		 gr= getGraphics();
		 gr.setFont(fo5);
		 gr.setColor(Color.blue);
		 
		 gr.fillRoundRect(10, 10, 340, 370, 20, 20);
		 gr.setColor(Color.white);
		 gr.drawString("C2-20",20,30);
	     gr.drawImage(img,20, 50, null);
	     gr.drawString("PARAMETER",20,330);
	     gr.drawString("SETTING",20,350);
	     gr.drawString("TOOL v1.3",20,370);
	     gr.dispose();
	}
}
