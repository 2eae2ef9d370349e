/*
 * A settings window for picking the serial port number, turning port auto-detection on or off and
 * suppressing tooltips. The constructor lays out fixed-position controls offset from the main
 * window and preselects the stored port, while Win refreshes the controls each time the window is
 * activated. Save copies the choices into the shared settings object and the serial connection
 * state, drops the connection if the port changed, persists the settings and hides the window.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class Settings extends JFrame implements ActionListener,ItemListener{
	FileStreamInf fs;
	Ikkuna ik;
	JLabel lcom=new JLabel("Com port number");
	JComboBox c_com=new JComboBox();
	JButton b_sav=new JButton("Save");
	JCheckBox cb_auto=new JCheckBox("Auto find");
	JCheckBox cb_tooltips=new JCheckBox("Disable tooltips");
	JPanel cpan=new JPanel();
	Container con2;
	
	public Settings(FileStreamInf fs,Ikkuna ik){
		this.fs=fs;
		this.ik=ik;
		int x,i;
		x=ik.getX()+200;
		i=ik.getY()+120;
		setBounds(x,i, 190, 270);
		setResizable(false);
		cpan.setBorder(BorderFactory.createTitledBorder("COM PORT"));
		cpan.setLayout(null);
		
		// The entries run from COM 1 to COM 99, so a list index is always the port number minus
		// one.
		for(i=0;i<99;i++)c_com.addItem("COM "+ (i+1));
		
		cb_auto.setBounds(20, 30, 100, 20);
		c_com.setBounds(20,70,100,20);
		cpan.setBounds(20,20,140,120);
		cb_tooltips.setBounds(20, 150, 140, 20);
		b_sav.setBounds(40,190,100,20);
		
		
		con2=getContentPane();
		con2.setLayout(null);
		cpan.add(cb_auto);
		cpan.add(c_com);
		con2.add(cpan);
		con2.add(cb_tooltips);
		con2.add(b_sav);
		
		setTitle("Settings");
		// selectedComPort is 1-based, so a stored 0 leaves nothing selected and a value above 99
		// makes JComboBox throw.
		c_com.setSelectedIndex(fs.selectedComPort-1);
		
		b_sav.addActionListener(this);
		cb_auto.addItemListener(this);
		cb_tooltips.addItemListener(this);
		
		addWindowListener(new Win(this));
		try{
			// If this look-and-feel is unavailable, the exception is swallowed and the window
			// keeps the default look.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			SwingUtilities.updateComponentTreeUI(con2);
		}catch(Exception e){
		}
		con2.repaint();
	}

	public void actionPerformed(ActionEvent event) {
		if(event.getSource().equals(b_sav)){
			// a changed port drops the current connection
			if(fs.selectedComPort!=c_com.getSelectedIndex()+1){
				ik.disconnect();
				ik.scom.connected=false;
				ik.scom.portFound=false;
			}
			
			// This runs after the comparison above, so the check there still sees the old port.
			fs.selectedComPort=c_com.getSelectedIndex()+1;
			if(cb_auto.isSelected()){
				fs.autofind=true;
				ik.scom.autoFindPort=true;
			}else{
				fs.autofind=false;
				ik.scom.autoFindPort=false;
			}
			if(cb_tooltips.isSelected()){
				ik.tooltipsDisabled=true;
				ik.clearTooltips();
			}else{
				ik.tooltipsDisabled=false;
				ik.setTooltips();
			}
			
			fs.saveSettings();
			hide();
		}
	}

	public void itemStateChanged(ItemEvent event) {
		if(event.getSource().equals(cb_auto)){
			if(cb_auto.isSelected())c_com.setEnabled(false);
			else c_com.setEnabled(true);
		}
		if(event.getSource().equals(cb_tooltips)){
			// The flag changes at once, but tooltips are only cleared or restored when Save is
			// pressed.
			if(cb_tooltips.isSelected())ik.tooltipsDisabled=true;
			else ik.tooltipsDisabled=false;
		}
	}
}
