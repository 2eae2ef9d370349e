/*
 * Shows the installer window: a status label, one control button and an image, all placed at fixed
 * coordinates. The button's label doubles as state, so the first click starts the EmenInstall
 * thread and every later click exits.
 */
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class Fra extends JFrame implements ActionListener
{	
	EmenInstall ei;
	JLabel l_status = new JLabel("Click \"install\" to start");
	JPanel pane = new JPanel();
	JButton b_ctrl = new JButton("Install");
	Container con;
	BufferedImage img;
	
    public Fra(EmenInstall ei)
    {

		this.ei=ei;		
		setBounds(200,200,293,295);
		setTitle("Concens-C2-20 Installer v1.3");
		
	     
		setResizable(false);
		addWindowListener(new Quit());
		con = getContentPane();
		con.setLayout(null);
		b_ctrl.setBounds(98,233,100,20);

		pane.setBounds(20,175,250,50);

		pane.setBorder(BorderFactory.createTitledBorder("Status"));
		pane.add(l_status);
		con.add(pane);
		con.add(b_ctrl);
		b_ctrl.addActionListener(this);

		try
		{
		
		
		// Set after the components exist, so updateComponentTreeUI is needed to restyle them; if
		// this look and feel is unavailable the default one stays.
		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		SwingUtilities.updateComponentTreeUI(con);



	}
	catch(Exception e)
	{
	
	}
		try
		{
			img = ImageIO.read(ei.getClass().getResource("paramset.jpg"));

		}
		catch(IOException e) {

        }


		show();

	}
	/**
	 * Called from the installer thread to report progress.
	 */
	void setText(String s)
	{
	
		l_status.setText(s);
	
	}
	public void actionPerformed(ActionEvent event)   
	{	
		if(event.getSource().equals(b_ctrl))
		{
			if(b_ctrl.getText().equals("Install"))
			{
				b_ctrl.setText("Cancel");
				ei.start();
			
			
			}
			else
			System.exit(0);
		
		
		
		}
		
	}

	public void paint(Graphics g)
	{
	super.paint(g);
	// The image is drawn after super.paint so it lands on top of the components.
	repaintti();
	}
	
	
	void repaintti()
	
	{
	
		Graphics g = getGraphics();
		g.drawImage(img,25,40,null);
		g.dispose();
		
	}
	

}
