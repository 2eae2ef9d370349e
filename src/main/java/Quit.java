/*
 * Exits the whole program when the window closes, stopping any install in progress.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Quit extends WindowAdapter
{
	public Quit(){}

	public void windowClosing(WindowEvent e)
	{      	     	
		 System.exit(0);
	}
	
}
