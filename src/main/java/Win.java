/*
 * Window listener for Settings. Each activation resets the port, auto-find and tooltip controls
 * from the stored values, and closing the window reloads the settings from storage.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Win extends WindowAdapter{
	Settings se;
	
	public Win(Settings se){
		this.se=se;
	}
	
	public void windowClosing(WindowEvent event){
			se.fs.loadSettings();
	}
	public void windowActivated(WindowEvent event){
			se.c_com.setSelectedIndex(se.fs.selectedComPort-1);
			if(se.fs.autofind){
				se.cb_auto.setSelected(true);
				se.c_com.setEnabled(false);
			}else{
				se.cb_auto.setSelected(false);
				se.c_com.setEnabled(true);
			}
			if(se.ik.tooltipsDisabled)se.cb_tooltips.setSelected(true);
			else se.cb_tooltips.setSelected(false);
	}
}
