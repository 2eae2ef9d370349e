/*
 * A small fixed-size dialog whose label shows a progress message. WaitFrameRun sets the label
 * text, position and visibility. If switching to the Windows look-and-feel fails, the error is
 * ignored.
 */
import java.awt.Container;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class WaitFrame extends JDialog{
	JLabel j_msg=new JLabel("Connecting..");
	Container con;
	Font fo5 = new Font("Helvetica", Font.PLAIN, 16);
	public WaitFrame(){
		con=getContentPane();
		con.setLayout(null);
		j_msg.setBounds(20,1,100,40);
		j_msg.setFont(fo5);
		con.add(j_msg);
		setBounds(200,200, 150, 80);
		setResizable(false);
		setTitle("C2-20");
		try{
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		SwingUtilities.updateComponentTreeUI(con);
		}catch(Exception e){	
		}
		con.repaint();
	}
}
