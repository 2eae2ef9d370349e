/*
 * Builds and runs the main window of a desktop tool that edits motor-drive parameters, writes them
 * to the device over scom, and loads program files for transfer. There are thirteen slider and
 * text-field pairs plus an I-Trip checkbox. Typing a value clamps it and moves its slider, and a
 * settled slider copies its value back into the field and sends it with writeParam under a fixed
 * index. The connect, upload and download buttons only raise flags on wfr, while the menus hand
 * file paths to fs and the second tab loads a program file through fs and arms scom. The frame
 * passes itself to fs, scom, set, printp, wfr and both Kuva panels, so its package-visible fields
 * are state those objects can reach.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance is both the window and the listener for its own controls. Item, slider-change and
 * action events all come back to this object, which tells them apart by comparing the event source
 * with each field in turn.
 */
class Ikkuna extends JFrame implements ItemListener, ChangeListener, ActionListener, ComponentListener {
	    PrintParams           printp;
	    Container             con;
	    Settings              set;
	    PrinterJob            job;
	    int maxkpl; 
	    int valittu_nro        = 0;
	    int kpl                = 0;
	    final String title     = "Monitorointi  ";
	    String valittu;    
	    
	    /**
	     * The menu items are wired to actionPerformed in the constructor. Save starts disabled and
	     * is enabled only by a successful Open or by Reopen, because saveF writes to whatever path
	     * t_file holds.
	     */
	    JMenuBar     mbar      = new JMenuBar();
	    JMenuItem    m_reload  = new JMenuItem("Reopen");
	    JMenuItem    m_load    = new JMenuItem("Open");
	    JMenuItem    m_save    = new JMenuItem("Save");
	    JMenuItem    m_saveas  = new JMenuItem("Save as");
	    JMenuItem    m_print   = new JMenuItem("Print");
	    JMenuItem    m_settings = new JMenuItem("Settings");
	    JMenuItem    poistu    = new JMenuItem("Quit");
	    JMenu        valikko   = new JMenu("Menu");

	    JTabbedPane  tabbedPane = new JTabbedPane();    
	    JPanel       panel1     = new JPanel();
	    JPanel       panel2     = new JPanel();
	    Kuva         kuv        = new Kuva(this);
	    Kuva         kuv2        = new Kuva(this);

	    JLabel        el_file             = new JLabel("Program file");
	    JTextField    et_filename         = new JTextField("");
	    JTextField    et_filed            = new JTextField("");
	    JLabel        el_status           = new JLabel(" ");
	    JPanel        epane               = new JPanel();
	    JPanel        epane1              = new JPanel();
	    JPanel        epane2              = new JPanel();
	    JPanel        epane3              = new JPanel();
	    JButton       eb_ctrl             = new JButton("Program");
	    JButton       eb_load             = new JButton("Open file");
		JProgressBar  epbar               = new JProgressBar(0,100);
	    /**
	     * Starts true, so the constructor skips setTooltips and the controls open without hover
	     * help.
	     */
	    boolean       tooltipsDisabled    = true;
	    ActionListener  alistener;

	    Font          fo1 = new Font("Helvetica",Font.PLAIN,12);
	    Font          fo2 = new Font("Helvetica",Font.BOLD,12);
	    Font          fo3 = new Font("Helvetica",Font.BOLD,16);
	    Font          fo4 = new Font("Helvetica",Font.BOLD,10);
	    Font          fo5 = new Font("Helvetica",Font.PLAIN,14);
	    Font          fo6 = new Font("Helvetica",Font.PLAIN,12);
	    
	    /**
	     * Each parameter has a label, a slider and a text field. The slider's minimum and maximum
	     * are the accepted range, and actionPerformed clamps typed values to the same bounds
	     * before moving the slider. Speed, for example, accepts 35 to 100.
	     */
	    JLabel        l_speed             = new JLabel("Speed %");
	    JSlider       s_speed             = new JSlider(JSlider.HORIZONTAL, 35,100,35);
	    JTextField    t_speed             = new JTextField("35");
	    JLabel        l_homespeed         = new JLabel("Learning speed %");
	    JSlider       s_homespeed         = new JSlider(JSlider.HORIZONTAL, 35,100,35);
	    JTextField    t_homespeed         = new JTextField("35");
	    JLabel        l_ilimfrw           = new JLabel("I-limit forward x100mA");
	    JSlider       s_ilimfrw           = new JSlider(JSlider.HORIZONTAL, 1,200,1);
	    JTextField    t_ilimfrw           = new JTextField("1");
	    JLabel        l_ilimrev           = new JLabel("I-limit reverse x100mA");
	    JSlider       s_ilimrev           = new JSlider(JSlider.HORIZONTAL, 1,200,1);
	    JTextField    t_ilimrev           = new JTextField("1");
	    JCheckBox     cb_itripenable      = new JCheckBox("I-Trip enable");
	    JLabel        l_itripdelay        = new JLabel("I-Trip delay ms");
	    JSlider       s_itripdelay        = new JSlider(JSlider.HORIZONTAL, 0,255,0);
	    JTextField    t_itripdelay        = new JTextField("0");
	    JLabel        l_compensation      = new JLabel("Load compensation");
	    JSlider       s_compensation      = new JSlider(JSlider.HORIZONTAL, 0,255,0);
	    JTextField    t_compensation      = new JTextField("0");
	    JLabel        l_timeout           = new JLabel("Pulse lost timeout s");
	    JSlider       s_timeout           = new JSlider(JSlider.HORIZONTAL, 1,5,1);
	    JTextField    t_timeout           = new JTextField("1");
	    JLabel        l_brakezone         = new JLabel("Brake area \u2030");
	    JSlider       s_brakezone         = new JSlider(JSlider.HORIZONTAL, 0,200,0);
	    JTextField    t_brakezone         = new JTextField("0");
	    JLabel        l_deadzone          = new JLabel("Dead zone \u2030");
	    JSlider       s_deadzone          = new JSlider(JSlider.HORIZONTAL, 0,100,0);
	    JTextField    t_deadzone          = new JTextField("0");
	    JLabel        l_offsetin          = new JLabel("Range scale in \u2030");
	    JSlider       s_offsetin          = new JSlider(JSlider.HORIZONTAL, 0,500,0);
	    JTextField    t_offsetin          = new JTextField("0");
	    JLabel        l_offsetout         = new JLabel("Range scale out \u2030");
	    JSlider       s_offsetout         = new JSlider(JSlider.HORIZONTAL, 0,500,0);
	    JTextField    t_offsetout         = new JTextField("0");
	    JLabel        l_startvalue        = new JLabel("Start value %");
	    JSlider       s_startvalue        = new JSlider(JSlider.HORIZONTAL, 0,50,0);
	    JTextField    t_startvalue        = new JTextField("0");
	    JLabel        l_startramp         = new JLabel("Start ramp x10ms");
	    JSlider       s_startramp         = new JSlider(JSlider.HORIZONTAL, 0,500,0);
	    JTextField    t_startramp         = new JTextField("0");
	    
	    JCheckBox     cb_foutitrip        = new JCheckBox("I-Trip");
	    JCheckBox     cb_fouttimeout      = new JCheckBox("Timeout");
	    JButton       b_resethours        = new JButton("Reset");

	    JLabel        l_current           = new JLabel("Current");
	    JLabel        l_cma         		= new JLabel("A");
	    JLabel        l_position          = new JLabel("Position");
	    JLabel        l_hours             = new JLabel("Drive hours");
	    JLabel        l_starts            = new JLabel("Movements");
	    JLabel        l_reset             = new JLabel("Reset counters");
	    JLabel        l_concens           = new JLabel("www.devicemaker.example");
	    JLabel        l_concens2          = new JLabel("www.devicemaker.example");

	    JTextField    t_current           = new JTextField("0.0");
	    JTextField    t_position          = new JTextField("0");
	    JTextField    t_hours             = new JTextField("0");
	    JTextField    t_starts            = new JTextField("0");

	    JLabel        l_file              = new JLabel("Filename");
	    JLabel        l_description       = new JLabel("Description");
	    JTextField    t_file              = new JTextField("");
	    JTextField    t_description       = new JTextField("");


	    JButton       b_connect           = new JButton("Connect");
	    JButton       b_load              = new JButton("C2-20->PC");
	    JButton       b_save              = new JButton("PC->C2-20");

	    /**
	     * The two choosers open in fixed starting directories and carry filters for parameter
	     * (.sav) and program (.epg) files. loadFile and saveFile share the first chooser, and
	     * loadEpgFile uses the second.
	     */
	    JFileChooser chooser              = new JFileChooser("c:\\Concens-C2-20");
	    JFileChooser chooserepg           = new JFileChooser("c:\\Concens-C2-20\\epg");
	    SavFileFilter filter              = new SavFileFilter("sav", "Parameter files");
	    EpgFileFilter epgfilter           = new EpgFileFilter("epg", "Program files");

	    JPanel         pane1 = new JPanel();
	    JPanel         pane = new JPanel();
	    JPanel         pane2 = new JPanel();
	    JPanel         buttonpane =new JPanel();
	    BufferedImage   img = null;
	    FileStreamInf  fs;
		int            port = 0;
		int            nopeus = 0;
	    SerialCom      scom;
	    /**
	     * These are the origins of the left and right columns in the parameters panel. Each row
	     * sits 60 px below the last: the label is at y, the 40 px slider at y+20, and the text
	     * field at y+20 beside the slider at x+100.
	     */
	    int            x00 = 40;
	    int            y00 = 20;
	    int            x01 = 250;
	    int            y01 = 20;
	    int            selectedpar;
	    int            params8bit;
	    int            params16bit;
	    int            monitor8bit;
	    int            monitor16bit;
	    /**
	     * These are fixed 200-entry tables with package access, so the helper objects that get
	     * this frame can share them. They are not touched by the code in this class.
	     */
	    int            parameters[] = new int[200];
	    int            parameters_limmin[] = new int[200];
	    int            parameters_limmax[] = new int[200];
	    int            numberofparameters = 0;
	    int            version;
	    /**
	     * Scratch value shared by every text-field branch of actionPerformed. It holds the parsed
	     * and clamped number just long enough to pass it to the slider.
	     */
	    int            bak = 0;
	    boolean        discard = true;
	    boolean        loaded = false;
	    WaitFrameRun   wfr;
	    ParamSet       mcc;
	
	/**
	 * The order of steps matters here. fs is created before scom and set because both take it, and
	 * listeners are added only after fs.loadSettings, so any values it puts into the controls do
	 * not reach writeParam. The look and feel is applied last, once the component tree is
	 * complete.
	 */
	public Ikkuna(ParamSet mcc)
	{
		    this.mcc=mcc;
		    fs=new FileStreamInf(this);	    
		    scom = new SerialCom(fs,this);
		    set = new Settings(fs,this);

		    chooser.addChoosableFileFilter(filter);
		    chooserepg.addChoosableFileFilter(epgfilter);
		    eb_ctrl.setEnabled(false);
		    // Starts scom as soon as it is built, before the window is laid out, so it is running
		    // before any button can raise a flag for it.
		    scom.start();


		    // Save stays off until a file has been opened or reopened. The four monitor fields are
		    // read-only because they display values and send nothing.
		    m_save.setEnabled(false);
		    t_current.setEditable(false);
		    t_position.setEditable(false);
		    t_hours.setEditable(false);
		    t_starts.setEditable(false);

		    // The major tick spacing is set to max minus min, so each slider shows labels only at
		    // its two ends. Speed, for example, spans 100-35=65 and shows 35 and 100; timeout
		    // spans 5-1=4 and shows 1 and 5.
		    s_speed.setMajorTickSpacing(65);
		    s_speed.setPaintLabels(true);
		    s_speed.setPaintTicks(true);
		    s_homespeed.setMajorTickSpacing(65);
		    s_homespeed.setPaintLabels(true);
		    s_homespeed.setPaintTicks(true);
		    
		    s_ilimfrw.setMajorTickSpacing(199);
		    s_ilimfrw.setPaintLabels(true);
		    s_ilimfrw.setPaintTicks(true);
		    s_ilimrev.setMajorTickSpacing(199);
		    s_ilimrev.setPaintLabels(true);
		    s_ilimrev.setPaintTicks(true);
		    s_itripdelay.setMajorTickSpacing(255);
		    s_itripdelay.setPaintLabels(true);
		    s_itripdelay.setPaintTicks(true);
		    s_compensation.setMajorTickSpacing(255);
		    s_compensation.setPaintLabels(true);
		    s_compensation.setPaintTicks(true);
		    s_timeout.setMajorTickSpacing(4);
		    s_timeout.setPaintLabels(true);
		    s_timeout.setPaintTicks(true);
		    s_brakezone.setMajorTickSpacing(200);
		    s_brakezone.setPaintLabels(true);
		    s_brakezone.setPaintTicks(true);
		    s_deadzone.setMajorTickSpacing(100);
		    s_deadzone.setPaintLabels(true);
		    s_deadzone.setPaintTicks(true);
		    s_offsetin.setMajorTickSpacing(500);
		    s_offsetin.setPaintLabels(true);
		    s_offsetin.setPaintTicks(true);
		    s_offsetout.setMajorTickSpacing(500);
		    s_offsetout.setPaintLabels(true);
		    s_offsetout.setPaintTicks(true);
		    s_startvalue.setMajorTickSpacing(50);
		    s_startvalue.setPaintLabels(true);
		    s_startvalue.setPaintTicks(true);
		    s_startramp.setMajorTickSpacing(500);
		    s_startramp.setPaintLabels(true);
		    s_startramp.setPaintTicks(true);
		   

		    b_resethours.setEnabled(false);

		    // Every panel uses a null layout, so each child needs explicit bounds and would be
		    // invisible without them. The coordinates are relative to the child's parent panel.
		    pane1.setLayout(null);
		    pane1.setBounds(20,5,420,65);
		    pane1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		    
		    t_file.setEditable(false);
		    
		    l_file.setBounds(10,10,80,20);
		    t_file.setBounds(75,10,330,20);
		    l_description.setBounds(10,35,80,20);
		    t_description.setBounds(75,35,330,20);

		    pane1.add(l_file);
		    pane1.add(t_file);
		    pane1.add(l_description);
		    pane1.add(t_description);
		    
		    TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Parameters");
		    border.setTitlePosition(TitledBorder.ABOVE_TOP);
		    pane.setBorder(border);
		    pane.setLayout(null);
		    pane.setBounds(20,67,420,445);

		    TitledBorder border1 = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Monitor values");
		    border1.setTitlePosition(TitledBorder.ABOVE_TOP);
		    pane2.setBorder(border1);
		    pane2.setLayout(null);
		    pane2.setBounds(20,510,420,80);

		    b_connect.setBounds(5,25,75,20);
		    b_load.setBounds(80,25,86,20);
		    b_save.setBounds(166,25,86,20);
		    buttonpane.setLayout(null);
		    buttonpane.setBorder(BorderFactory.createTitledBorder("Communication"));
		    buttonpane.setBounds(20,595,257,60);

		    // Fills the two-column grid from x00/y00 and x01/y01. For example, the I-limit forward
		    // slider is placed at (40, 100) with its field at (140, 100). The I-Trip checkbox sits
		    // in the left column at y00+140, level with the delay slider on the right.
		    l_speed.setBounds(x00,y00,120,20);
		    s_speed.setBounds(x00,y00+20,100,40);
		    t_speed.setBounds(x00+100,y00+20,30,20);
		    l_homespeed.setBounds(x01,y01,120,20);
		    s_homespeed.setBounds(x01,y01+20,100,40);
		    t_homespeed.setBounds(x01+100,y01+20,30,20);
		    
		    l_ilimfrw.setBounds(x00,y00+60,120,20);
		    s_ilimfrw.setBounds(x00,y00+80,100,40);
		    t_ilimfrw.setBounds(x00+100,y00+80,30,20);
		    l_ilimrev.setBounds(x01,y01+60,120,20);
		    s_ilimrev.setBounds(x01,y01+80,100,40);
		    t_ilimrev.setBounds(x01+100,y01+80,30,20);
		    
		    cb_itripenable.setBounds(x00,y00+140,100,20);
		    l_itripdelay.setBounds(x01,y01+120,120,20);
		    s_itripdelay.setBounds(x01,y01+140,100,40);
		    t_itripdelay.setBounds(x01+100,y01+140,30,20);

		    l_compensation.setBounds(x00,y00+180,120,20);
		    s_compensation.setBounds(x00,y00+200,100,40);
		    t_compensation.setBounds(x00+100,y00+200,30,20);
		    l_timeout.setBounds(x01,y01+180,120,20);
		    s_timeout.setBounds(x01,y01+200,100,40);
		    t_timeout.setBounds(x01+100,y01+200,30,20);

		    l_startvalue.setBounds(x00,y00+240,120,20);
		    s_startvalue.setBounds(x00,y00+260,100,40);
		    t_startvalue.setBounds(x00+100,y00+260,30,20);
		    l_brakezone.setBounds(x01,y01+240,120,20);
		    s_brakezone.setBounds(x01,y01+260,100,40);
		    t_brakezone.setBounds(x01+100,y01+260,30,20);

		    l_deadzone.setBounds(x00,y00+300,120,20);
		    s_deadzone.setBounds(x00,y00+320,100,40);
		    t_deadzone.setBounds(x00+100,y00+320,30,20);
		    l_offsetin.setBounds(x01,y01+300,120,20);
		    s_offsetin.setBounds(x01,y01+320,100,40);
		    t_offsetin.setBounds(x01+100,y01+320,30,20);

		    l_offsetout.setBounds(x00,y00+360,120,20);
		    s_offsetout.setBounds(x00,y00+380,100,40);
		    t_offsetout.setBounds(x00+100,y00+380,30,20);
		    l_startramp.setBounds(x01,y01+360,120,20);
		    s_startramp.setBounds(x01,y01+380,100,40);
		    t_startramp.setBounds(x01+100,y01+380,30,20);
		    
		    // These are the monitor-row positions inside pane2. The "A" unit label at x=94
		    // overlaps the right edge of the 32 px current field, which starts at x=70.
		    l_current.setBounds(10,25,80,20);
		    l_cma.setBounds(94,25,80,20);
		    t_current.setBounds(70,25,32,20);
		    l_position.setBounds(150,25,80,20);
		    t_position.setBounds(190,25,50,20);
		    l_hours.setBounds(260,25,120,20);
		    t_hours.setBounds(320,25,50,20);
		    
		    l_starts.setBounds(10,50,80,20);
		    t_starts.setBounds(70,50,80,20);
		    
		    l_reset.setBounds(190,50,100,20);
		    b_resethours.setBounds(292,50,80,20);
		    
		    l_concens.setBounds(350,640,100,20);
		    l_concens2.setBounds(350,640,100,20);

		    con=getContentPane();
		   
		    
		    pane.add(l_speed);
		    pane.add(s_speed);
		    pane.add(t_speed);
		    pane.add(l_homespeed);
		    pane.add(s_homespeed);
		    pane.add(t_homespeed);
		    pane.add(l_ilimfrw);
		    pane.add(s_ilimfrw);
		    pane.add(t_ilimfrw);
		    pane.add(l_ilimrev);
		    pane.add(s_ilimrev);
		    pane.add(t_ilimrev);
		    pane.add(cb_itripenable);
		    pane.add(l_itripdelay);
		    pane.add(s_itripdelay);
		    pane.add(t_itripdelay);
		    pane.add(l_compensation);
		    pane.add(s_compensation);
		    pane.add(t_compensation);
		    pane.add(l_timeout);
		    pane.add(s_timeout);
		    pane.add(t_timeout);
		    pane.add(l_brakezone);
		    pane.add(s_brakezone);
		    pane.add(t_brakezone);
		    pane.add(l_deadzone);
		    pane.add(s_deadzone);
		    pane.add(t_deadzone);
		    pane.add(l_offsetin);
		    pane.add(s_offsetin);
		    pane.add(t_offsetin);
		    pane.add(l_offsetout);
		    pane.add(s_offsetout);
		    pane.add(t_offsetout);
		    pane.add(l_startvalue);
		    pane.add(s_startvalue);
		    pane.add(t_startvalue);
		    pane.add(l_startramp);
		    pane.add(s_startramp);
		    pane.add(t_startramp);
		    // The reset button is added here and again to pane2 below. Swing keeps a component in
		    // only one parent, so it ends up in the monitor panel at the bounds set earlier.
		    pane.add(b_resethours);
		    
		    pane2.add(l_current);
		    pane2.add(l_position);
		    pane2.add(l_hours);
		    pane2.add(t_current);
		    pane2.add(t_position);
		    pane2.add(t_hours);
		    pane2.add(l_cma);
		    // This second add moves b_resethours out of the parameters panel. Its bounds (292,50)
		    // are read in pane2's coordinates.
		    pane2.add(b_resethours);
		    pane2.add(l_starts);
		    pane2.add(t_starts);
		    pane2.add(l_reset);
		    buttonpane.add(b_connect);
		    buttonpane.add(b_load);
		    buttonpane.add(b_save);
		    
		    //panel2
		    et_filename.setEditable(false);
		    et_filed.setEditable(false);

		    epane2.setLayout(null);
		    TitledBorder border2 = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.lightGray));
		    border2.setTitlePosition(TitledBorder.ABOVE_TOP);
		    epane2.setBorder(border2);
		    
		    TitledBorder border3 = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Status");
		    border3.setTitlePosition(TitledBorder.ABOVE_TOP);
		    epane.setBorder(border3);
		    TitledBorder border4 = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		    border4.setTitlePosition(TitledBorder.ABOVE_TOP);
		    epane3.setBorder(border4);
		    epane1.setLayout(null);
		    // The program tab stacks the file box at the top (y=40) and the status box at y=280.
		    // The status box holds the Program button, the status label and the progress-bar
		    // panel.
		    epane1.setBounds(20,40,420,160);
		    epane1.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		    
		    et_filename.setBounds(10,40,400,20);
		    et_filed.setBounds(10,70,400,20);
		    
		    el_file.setBounds(10,10,80,20);
	        eb_load.setBounds(10,110,80,30);
		    epane1.add(el_file);
		    epane1.add(et_filename);
		    epane1.add(et_filed);
		    epane1.add(eb_load);
		    
		    panel2.add(epane1);
		    
		    epane.setBounds(10,10,400,90);
 	    	epane.setLayout(null);
 	    	epbar.setBounds(10,45,380,20);
		    epane.add(epbar);
		    
		    panel2.add(l_concens2);
		    eb_ctrl.setBounds(10,120,85,30);
		    el_status.setBounds(120,125,400,20);
		    epane3.setLayout(null);
		    epane3.add(eb_ctrl);
		    epane3.add(el_status);
		    epane3.add(epane);
		    epane3.setBounds(20,280,420,170);
		    panel2.add(epane3);
		    
		    
		    // Both Kuva panels get identical bounds, one on each tab, so the same area appears
		    // whether the Parameters or Program tab is showing.
		    kuv.setBounds(285,620,200,30);
		    kuv2.setBounds(285,620,200,30);
		    panel1.add(kuv);
		    panel2.add(kuv2);
		    
		    panel1.setLayout(null);
		    panel2.setLayout(null);
		    panel1.add(pane1);
		    panel1.add(pane);
		    panel1.add(pane2);
		    panel1.add(buttonpane);

		    panel1.add(l_concens);	
		    
		    tabbedPane.addTab("Parameters", panel1);
		    tabbedPane.addTab("Program", panel2);
		    tabbedPane.setBounds(10,5,470,695);
		    con.add(tabbedPane);
		    
		    // The frame size is fixed and resizing is turned off, because the null-layout
		    // coordinates above assume exactly this 495x760 window.
		    setBounds(200,5, 495,760);
		    setResizable(false);
		    setTitle("C2-20 parameter setting tool v1.3");

		    // The tabbed pane already has its own bounds, so removing the content pane's layout
		    // manager after adding it keeps it at (10,5,470,695).
		    con.setLayout(null);

		    valikko.add(m_reload);
		    valikko.add(m_load);
		    valikko.add(m_save);
		    valikko.add(m_saveas);
		    valikko.add(m_print);
		    valikko.add(m_settings);
		    valikko.add(poistu);
		    mbar.add(valikko);
		    setJMenuBar(mbar);

		    printp=new PrintParams(this);
		    job=PrinterJob.getPrinterJob();

		    // Both tab indexes lead to the same repaint of the tabbed pane. A tab switch therefore
		    // always redraws the newly shown panel with its absolutely placed children.
		    ChangeListener tabListener = new ChangeListener() {
		    	public void stateChanged(final ChangeEvent event) {
		           JTabbedPane source = (JTabbedPane)event.getSource();
		           if(source.getSelectedIndex() == 0)tabbedPane.repaint();
		           if(source.getSelectedIndex() == 1)tabbedPane.repaint();
		       }
		    };
		    tabbedPane.addChangeListener(tabListener);
		    
		    try
		    {
		      // The logo is loaded as a resource next to mcc's class. An IOException is swallowed,
		      // leaving img null, which repaintti then draws with.
		      img=ImageIO.read(mcc.getClass().getResource("logo.jpg"));
		    }
		    catch(IOException e){}
		    // Runs while no slider, field or checkbox listener is registered yet. Values it sets
		    // on those controls therefore trigger no device writes.
		    fs.loadSettings();

		    // wfr gets this frame. connect, save and load only set its boolean flags, so the
		    // actual serial work happens outside these handlers.
		    wfr=new WaitFrameRun(this);

		    if(!tooltipsDisabled)setTooltips();
		    // All three checkboxes are routed to itemStateChanged, but that method acts only on
		    // the I-Trip enable box.
		    cb_itripenable.addItemListener(this);
		    cb_foutitrip.addItemListener(this);
		    cb_fouttimeout.addItemListener(this);

		    s_speed.addChangeListener(this);
		    s_homespeed.addChangeListener(this);
		    s_ilimfrw.addChangeListener(this);
		    s_ilimrev.addChangeListener(this);
		    s_itripdelay.addChangeListener(this);
		    s_compensation.addChangeListener(this);
		    s_timeout.addChangeListener(this);
		    s_brakezone.addChangeListener(this);
		    s_deadzone.addChangeListener(this);
		    s_startvalue.addChangeListener(this);
		    s_offsetin.addChangeListener(this);
		    s_offsetout.addChangeListener(this);
		    s_startramp.addChangeListener(this);

		    t_speed.addActionListener(this);
		    t_homespeed.addActionListener(this);
		    t_ilimfrw.addActionListener(this);
		    t_ilimrev.addActionListener(this);
		    t_itripdelay.addActionListener(this);
		    t_compensation.addActionListener(this);
		    t_timeout.addActionListener(this);
		    t_brakezone.addActionListener(this);
		    t_deadzone.addActionListener(this);
		    t_startvalue.addActionListener(this);
		    t_offsetin.addActionListener(this);
		    t_offsetout.addActionListener(this);
		    t_startramp.addActionListener(this);

		    m_reload.addActionListener(this);
		    m_load.addActionListener(this);
		    m_saveas.addActionListener(this);
		    m_save.addActionListener(this);
		    m_print.addActionListener(this);
		    m_settings.addActionListener(this);
		    
		    // Each field gets its own Keylistener instance alongside the action listener. The
		    // action listener runs on Enter and performs the clamping and the slider update.
		    t_speed.addKeyListener(new Keylistener());	    
		    t_homespeed.addKeyListener(new Keylistener());    
		    t_ilimfrw.addKeyListener(new Keylistener());
		    t_ilimrev.addKeyListener(new Keylistener());
		    t_itripdelay.addKeyListener(new Keylistener());
		    t_compensation.addKeyListener(new Keylistener());
		    t_timeout.addKeyListener(new Keylistener());
		    t_brakezone.addKeyListener(new Keylistener());
		    t_deadzone.addKeyListener(new Keylistener());
		    t_startvalue.addKeyListener(new Keylistener());
		    t_offsetin.addKeyListener(new Keylistener());
		    t_offsetout.addKeyListener(new Keylistener());
		    t_startramp.addKeyListener(new Keylistener());

		    poistu.addActionListener(this);

		    b_connect.addActionListener(this);
		    b_save.addActionListener(this);
		    b_load.addActionListener(this);
		    b_resethours.addActionListener(this);
		    
		    eb_ctrl.addActionListener(this);
		    eb_load.addActionListener(this);

			try {
				// Failure to load this look and feel is ignored, so the default stays in use.
				// updateComponentTreeUI is needed because every component was created before the
				// change.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				SwingUtilities.updateComponentTreeUI(con);
			} catch (Exception e) {
			}
		    con.repaint();

			try {

				// The menu bar lives outside the content pane, so it needs its own
				// updateComponentTreeUI call to pick up the new look and feel.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				SwingUtilities.updateComponentTreeUI(mbar);
			} catch (Exception e) {
			}
		    // Window closing is handed to Quit. The component listener methods below are all
		    // empty, so registering this frame for them has no effect.
		    addWindowListener(new Quit());
		    addComponentListener(this);


		  }
	  /**
	   * For a checkbox, getItem returns the box itself, so the comparison picks out the I-Trip
	   * enable box. Selecting it writes 1 to device parameter 4, clearing it writes 0, and every
	   * toggle produces one write.
	   */
	  public void itemStateChanged(ItemEvent event) 
	  {
		    if(event.getItem().equals(cb_itripenable)) 
		    {
		    	if(cb_itripenable.isSelected())
		    	{
		    		scom.writeParam(4, 1);
		    	}
		    	else
		    	{
		    		scom.writeParam(4, 0);
		    	}
		    }
	  }
	  
	// Sends the slider value to the device once the user releases the slider;
	// the first argument of writeParam is the parameter index on the device.
	public void stateChanged(ChangeEvent event) 
	{
		 // getValueIsAdjusting is false both when a drag ends and when actionPerformed calls
		 // setValue. Typed values therefore reach the device too. A setValue equal to the current
		 // value fires no change event, so nothing is sent in that case.
		 if(event.getSource().equals(s_speed))
		 {
			 if(!s_speed.getValueIsAdjusting()){t_speed.setText(""+s_speed.getValue());
			 scom.writeParam(0, s_speed.getValue());}
		 }
		 if(event.getSource().equals(s_homespeed))
		 {
			 if(!s_homespeed.getValueIsAdjusting()){t_homespeed.setText(""+s_homespeed.getValue());
			 scom.writeParam(1, s_homespeed.getValue());}
		 }
		 if(event.getSource().equals(s_ilimfrw))
		 {
			 if(!s_ilimfrw.getValueIsAdjusting()){t_ilimfrw.setText(""+s_ilimfrw.getValue());
			 scom.writeParam(2, s_ilimfrw.getValue());}
		 }
		 if(event.getSource().equals(s_ilimrev))
		 {
			 if(!s_ilimrev.getValueIsAdjusting()){t_ilimrev.setText(""+s_ilimrev.getValue());
			 scom.writeParam(3, s_ilimrev.getValue());}
		 }
		 if(event.getSource().equals(s_itripdelay))
		 {
			 if(!s_itripdelay.getValueIsAdjusting()){t_itripdelay.setText(""+s_itripdelay.getValue());
			 // Index 4 is the I-Trip checkbox, so the delay slider takes index 5.
			 scom.writeParam(5, s_itripdelay.getValue());}
		 }
		 if(event.getSource().equals(s_compensation))
		 {
			 if(!s_compensation.getValueIsAdjusting()){t_compensation.setText(""+s_compensation.getValue());
			 scom.writeParam(6, s_compensation.getValue());}
		 }
		 if(event.getSource().equals(s_timeout))
		 {
			 if(!s_timeout.getValueIsAdjusting()){t_timeout.setText(""+s_timeout.getValue());
			 scom.writeParam(7, s_timeout.getValue());}
		 }
		 if(event.getSource().equals(s_brakezone))
		 {
			 if(!s_brakezone.getValueIsAdjusting()){t_brakezone.setText(""+s_brakezone.getValue());
			 // Device indexes do not follow the order of the controls on screen. Brake area is 10,
			 // dead zone 11 and start value 8, and no control here writes index 9.
			 scom.writeParam(10, s_brakezone.getValue());}
		 }
		 if(event.getSource().equals(s_deadzone))
		 {
			 if(!s_deadzone.getValueIsAdjusting()){t_deadzone.setText(""+s_deadzone.getValue());
			 scom.writeParam(11, s_deadzone.getValue());}
		 }
		 if(event.getSource().equals(s_startvalue))
		 {
			 if(!s_startvalue.getValueIsAdjusting()){t_startvalue.setText(""+s_startvalue.getValue());
			 scom.writeParam(8, s_startvalue.getValue());}
		 }
		 if(event.getSource().equals(s_offsetin))
		 {
			 if(!s_offsetin.getValueIsAdjusting()){t_offsetin.setText(""+s_offsetin.getValue());
			 scom.writeParam(12, s_offsetin.getValue());}
		 }
		 if(event.getSource().equals(s_offsetout))
		 {
			 if(!s_offsetout.getValueIsAdjusting()){t_offsetout.setText(""+s_offsetout.getValue());
			 scom.writeParam(13, s_offsetout.getValue());}
		 }
		 if(event.getSource().equals(s_startramp))
		 {
			 if(!s_startramp.getValueIsAdjusting()){t_startramp.setText(""+s_startramp.getValue());
			 scom.writeParam(14, s_startramp.getValue());}
		 }
	}
	
	/**
	 * A text field fires this on Enter. The else-if chain compares the source against each control
	 * in turn, so only one branch runs per event. Text branches end in setValue, which routes
	 * through stateChanged to the device.
	 */
	public void actionPerformed(ActionEvent event)
	{	  
		if(event.getSource().equals(t_speed))		
		{
		  // An empty field is treated as the lower bound. Out-of-range numbers are clamped, and
		  // the field is rewritten to match: typing 120 shows and sends 100, and typing 20 shows
		  // and sends 35.
		  if(t_speed.getText().length() == 0)t_speed.setText("35");
	      bak = Integer.parseInt(t_speed.getText());
		  if(bak > 100){bak = 100;t_speed.setText(""+bak);}
		  if(bak < 35){bak = 35;t_speed.setText(""+bak);}
		  s_speed.setValue(bak);
		}
		else if(event.getSource().equals(t_homespeed))		
		{
		  if(t_homespeed.getText().length() == 0)t_homespeed.setText("35");
	      bak = Integer.parseInt(t_homespeed.getText());
		  if(bak > 100){bak = 100;t_homespeed.setText(""+bak);}
		  if(bak < 35){bak = 35;t_homespeed.setText(""+bak);}
		  s_homespeed.setValue(bak);
		}
		else if(event.getSource().equals(t_ilimfrw))		
		{
		  if(t_ilimfrw.getText().length() == 0)t_ilimfrw.setText("1");
	      bak = Integer.parseInt(t_ilimfrw.getText());
		  if(bak > 200){bak = 200;t_ilimfrw.setText(""+bak);}
		  if(bak < 1){bak = 1;t_ilimfrw.setText(""+bak);}
		  s_ilimfrw.setValue(bak);
		}
		else if(event.getSource().equals(t_ilimrev))		
		{
		  if(t_ilimrev.getText().length() == 0)t_ilimrev.setText("1");
	      bak = Integer.parseInt(t_ilimrev.getText());
		  if(bak > 200){bak = 200;t_ilimrev.setText(""+bak);}
		  if(bak < 1){bak = 1;t_ilimrev.setText(""+bak);}
		  s_ilimrev.setValue(bak);
		}
		else if(event.getSource().equals(t_itripdelay))		
		{
		  // Only the upper bound is checked here. The slider's model itself keeps its value at or
		  // above its minimum of 0.
		  if(t_itripdelay.getText().length() == 0)t_itripdelay.setText("0");
	      bak = Integer.parseInt(t_itripdelay.getText());
		  if(bak > 255){bak = 255;t_itripdelay.setText(""+bak);}
		  s_itripdelay.setValue(bak);
		}
		else if(event.getSource().equals(t_compensation))		
		{
		  if(t_compensation.getText().length() == 0)t_compensation.setText("0");
	      bak = Integer.parseInt(t_compensation.getText());
		  if(bak > 255){bak = 255;t_compensation.setText(""+bak);}
	      s_compensation.setValue(bak);
		}
		else if(event.getSource().equals(t_timeout))		
		{
		  // An empty field is filled with "0", which is then raised to the minimum of 1, so the
		  // field ends up showing "1" and slider value 1 is sent.
		  if(t_timeout.getText().length() == 0)t_timeout.setText("0");
	      bak = Integer.parseInt(t_timeout.getText());
		  if(bak > 5){bak = 5;t_timeout.setText(""+bak);}
		  if(bak < 1){bak = 1;t_timeout.setText(""+bak);}
	      s_timeout.setValue(bak);
		}
		else if(event.getSource().equals(t_brakezone))		
		{
		  if(t_brakezone.getText().length() == 0)t_brakezone.setText("0");
	      bak = Integer.parseInt(t_brakezone.getText());
		  if(bak > 200){bak = 200;t_brakezone.setText(""+bak);}
	      s_brakezone.setValue(bak);
		}
		else if(event.getSource().equals(t_deadzone))		
		{
		  if(t_deadzone.getText().length() == 0)t_deadzone.setText("0");
	      bak = Integer.parseInt(t_deadzone.getText());
		  if(bak > 100){bak = 100;t_deadzone.setText(""+bak);}
	      s_deadzone.setValue(bak);
		}
		else if(event.getSource().equals(t_startvalue))		
		{
		  if(t_startvalue.getText().length() == 0)t_startvalue.setText("0");
	      bak = Integer.parseInt(t_startvalue.getText());
		  if(bak > 50){bak = 50;t_startvalue.setText(""+bak);}
	      s_startvalue.setValue(bak);
		}
		else if(event.getSource().equals(t_offsetin))		
		{
		  if(t_offsetin.getText().length() == 0)t_offsetin.setText("0");
	      bak = Integer.parseInt(t_offsetin.getText());
		  if(bak > 500){bak = 500;t_offsetin.setText(""+bak);}
	      s_offsetin.setValue(bak);
		}
		else if(event.getSource().equals(t_offsetout))		
		{
		  if(t_offsetout.getText().length() == 0)t_offsetout.setText("0");
	      bak = Integer.parseInt(t_offsetout.getText());
		  if(bak > 500){bak = 500;t_offsetout.setText(""+bak);}
	      s_offsetout.setValue(bak);
		}
		else if(event.getSource().equals(t_startramp))		
		{
		  if(t_startramp.getText().length() == 0)t_startramp.setText("0");
	      bak = Integer.parseInt(t_startramp.getText());
		  if(bak > 500){bak = 500;t_startramp.setText(""+bak);}
	      s_startramp.setValue(bak);
		}
		else if(event.getSource().equals(b_connect))
		{
			// Connect toggles: it disconnects when already connected, and otherwise asks wfr to
			// connect.
			connect();
		}
		else if(event.getSource().equals(b_save))
		{
			save();
		}
		else if(event.getSource().equals(b_load))
		{
			load();
		}
		else if(event.getSource().equals(b_resethours))
		{
			resetH();
		}
		else if(event.getSource().equals(m_reload))
		{
		  // Save is enabled after Reopen whatever loadLastSelected found, so the next Save writes
		  // to the path currently in t_file.
		  fs.loadLastSelected();
		  m_save.setEnabled(true);
		}
		else if(event.getSource().equals(m_load))
		{
			loadFile();
		}
		else if(event.getSource().equals(m_saveas))
		{
		  saveFile();
		}
		else if(event.getSource().equals(m_save))
		{
		  saveF();
		}
		else if(event.getSource().equals(m_print))
		{
		  print();
		}
		else if(event.getSource().equals(m_settings))
		{
		  // Opens the settings window offset 40 px right and 120 px down from this frame's corner,
		  // at a fixed 190x270 size.
		  set.setBounds(this.getX()+40, this.getY()+120, 190, 270);
		  set.show();
		}
		else if(event.getSource().equals(poistu))
		{		
		  // Ends the process immediately. Nothing in this branch saves parameters or closes the
		  // serial link first.
		  System.exit(0);	
		}
		else if(event.getSource().equals(eb_load))
		{
			loadEpgFile();
		}
		else if(event.getSource().equals(eb_ctrl))
		{
			// The search runs only when no dongle is known yet. The second check is separate so
			// that a search that succeeds on this same click still sets goon.
			if(!scom.donglefound)if(!scom.findDongle())
			{
				errorText("Error","USB-dongle not found");
			}
			if(scom.donglefound)
			{
				scom.goon = true;
			}
		}
	}

	public void showError(String txt1,String txt2)
	{
		// Behaves exactly like errorText: the first argument becomes the dialog title and the
		// second the message.
		JOptionPane.showMessageDialog(this,txt2,txt1,JOptionPane.ERROR_MESSAGE);
	}

	public void print()
	{
		// printDialog returns false when the user cancels, so nothing prints. printpar is set on
		// printp before it is handed to the job.
		if(job.printDialog())
		{
			printp.printpar=true;
		    job.setPrintable(printp);
		    try
		    {
		      job.print();
		    }
		    catch(PrinterException ex)
		    {
		      // A failed print is written to standard output and also shown to the user as an
		      // error dialog.
		      System.out.println("Can't print "+ex.getMessage());
		      errorText("Error","Can't print");
		    }
		}
	  }
	  
	public void disconnect()
	{
		// Resets only local state: the connected flag, the button caption, the reset button, and
		// monitoring permission on scom.
		scom.connected = false;
		b_connect.setText("Connect");
		b_resethours.setEnabled(false);
		scom.allowMonitoring = false;
	}
	  
	public void save()
	{
		// connect only sets wfr.connect, so the following check normally still sees no connection.
		// In that case the upload request reaches wfr through saveAlso rather than the save flag.
		if(!scom.connected){wfr.saveAlso = true;connect();}
		if(scom.connected)
		{
		   wfr.save=true;
		}
	}
	  
	public void load()
	{
			// This is the download counterpart of save. When not connected, loadAlso carries the
			// request while connect raises wfr.connect.
			if(!scom.connected){wfr.loadAlso = true;connect();}
			if(scom.connected)
			{
				wfr.load=true;
			}
	}
	  
	public void resetH()
	{
		// Nothing is sent unless the user answers Yes. Closing the dialog or choosing No leaves
		// the counters alone.
		if(JOptionPane.showConfirmDialog(this,"Are you sure to reset the hourcounter?\n\nNote that this also saves current\nparameters in C2-20","Reset hours",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
		{
			scom.resetHours();
		}
	}
	  
	public void connect()
	{
		// One button handles both directions. A connected link is dropped at once, while a new
		// connection is only requested from wfr.
		if(scom.connected)
		{
		   disconnect();
		}
		else
		{
		   wfr.connect=true;
		}
	}
	  
	public void loadFile()
	{
		  chooser.setApproveButtonText("Load");
		  int result=chooser.showOpenDialog(this);
		  if(result==JFileChooser.APPROVE_OPTION)
		  {
			   // The path is built from the chooser's current directory plus the selected file's
			   // name. fs.loadParams returning 0 rejects the file and leaves t_file, loaded and
			   // Save unchanged.
			   if (fs.loadParams(chooser.getCurrentDirectory().getAbsolutePath()+File.separator+chooser.getSelectedFile().getName())==0)
			   {
					JOptionPane.showMessageDialog(this,"Not C2-20 parameter file", "File error",JOptionPane.ERROR_MESSAGE);
			   }
			   else
			   {
				   t_file.setText(chooser.getCurrentDirectory().getAbsolutePath()+File.separator+chooser.getSelectedFile().getName());
			       loaded = true;
			       m_save.setEnabled(true);
			   }
		  }
	}
	  
	public void saveF()
	{
		  // Writes to the path in t_file as it stands, which comes from the last Open, Save as or
		  // Reopen.
		  fs.saveParams(t_file.getText());
	}

	public void saveFile()
	{

		chooser.setApproveButtonText("Save");
		// An open dialog with its button relabelled Save is used here. Approving a name that does
		// not exist yet still returns APPROVE_OPTION.
		int result=chooser.showOpenDialog(this);
		if(result==JFileChooser.APPROVE_OPTION)
		{
			String s = chooser.getSelectedFile().getName();
			// The extension check is case-sensitive. "motor" becomes "motor.sav" and "motor.sav"
			// is kept, but "motor.SAV" becomes "motor.SAV.sav".
			if(!s.endsWith(".sav")) s+=".sav";
			String add=chooser.getCurrentDirectory().getAbsolutePath()+File.separator+s;
			fs.saveParams(add);
			// The saved path becomes the current file, but Save stays in whatever state it was in
			// before.
			t_file.setText(add);
		}
	}
	  
	/**
	 * Gives every slider and its text field the same hover text, plus the file label and field
	 * pairs.
	 */
	public void setTooltips()
	{
		s_speed.setToolTipText("Motor speed. Percentage of the full speed.");
		t_speed.setToolTipText("Motor speed. Percentage of the full speed.");
		s_homespeed.setToolTipText("Motor speed when learning range.");
		t_homespeed.setToolTipText("Motor speed when learning range.");
		s_ilimfrw.setToolTipText("Current limit to forward direction.");
		t_ilimfrw.setToolTipText("Current limit to forward direction.");
		s_ilimrev.setToolTipText("Current limit to reverse direction.");
		t_ilimrev.setToolTipText("Current limit to reverse direction.");
		cb_itripenable.setToolTipText("If enabled the I-Trip delay time setting is in use.");
		s_itripdelay.setToolTipText("The delay before the motor trips off from exceeding the current limit.");
		t_itripdelay.setToolTipText("The delay before the motor trips off from exceeding the current limit.");
		s_compensation.setToolTipText("Motor compensation value.");
		t_compensation.setToolTipText("Motor compensation value.");
		s_timeout.setToolTipText("<html>The maximum period between pulses allowed.<br>If exceeded the motor drive is stopped.</html>");
		t_timeout.setToolTipText("<html>The maximum period between pulses allowed.<br>If exceeded the motor drive is stopped.</html>");
		s_brakezone.setToolTipText("The slowdown margin for positioning. Value 0 is 0,5%");
		t_brakezone.setToolTipText("The slowdown margin for positioning. Value 0 is 0,5%");
		s_deadzone.setToolTipText("<html>Low value for more accurate systems, high value for not so accurate systems.<br>Too low value makes positioning unstable. 0 is 0.5%.</html>");
		t_deadzone.setToolTipText("<html>Low value for more accurate systems, high value for not so accurate systems.<br>Too low value makes positioning unstable. 0 is 0.5%.</html>");
		s_offsetin.setToolTipText("The in-range scale margin. Value is percentage of the full range.");
		t_offsetin.setToolTipText("The in-range scale margin. Value is percentage of the full range.");
		s_offsetout.setToolTipText("The out-range scale margins. Value is percentage of the full range.");
		t_offsetout.setToolTipText("The out-range scale margins. Value is percentage of the full range.");
		s_startvalue.setToolTipText("Motor start value. Percentage of the full speed.");
		t_startvalue.setToolTipText("Motor start value. Percentage of the full speed.");
		s_startramp.setToolTipText("Start ramp time. The acceleration time from start to full speed.");
		t_startramp.setToolTipText("Start ramp time. The acceleration time from start to full speed.");
		t_file.setToolTipText("Loaded file name.");
		l_file.setToolTipText("Loaded file name.");
		t_description.setToolTipText("File description.");
		l_description.setToolTipText("File description.");
		// The dismiss delay of 15000 ms (15 s) lives on the shared ToolTipManager, so it applies
		// to every tooltip in the application.
		ToolTipManager.sharedInstance().setDismissDelay(15000);
	}
	public void clearTooltips()
	{
		// Clears more components than setTooltips sets, including the buttons and monitor labels,
		// so it works whichever tooltips were assigned.
		s_speed.setToolTipText(null);
		t_speed.setToolTipText(null);
		s_homespeed.setToolTipText(null);
		t_homespeed.setToolTipText(null);
		s_ilimfrw.setToolTipText(null);
		t_ilimfrw.setToolTipText(null);
		s_ilimrev.setToolTipText(null);
		t_ilimrev.setToolTipText(null);
		cb_itripenable.setToolTipText(null);
		s_itripdelay.setToolTipText(null);
		t_itripdelay.setToolTipText(null);
		s_compensation.setToolTipText(null);
		t_compensation.setToolTipText(null);
		s_timeout.setToolTipText(null);
		t_timeout.setToolTipText(null);
		s_brakezone.setToolTipText(null);
		t_brakezone.setToolTipText(null);
		s_deadzone.setToolTipText(null);
		t_deadzone.setToolTipText(null);
		s_offsetin.setToolTipText(null);
		t_offsetin.setToolTipText(null);
		s_offsetout.setToolTipText(null);
		t_offsetout.setToolTipText(null);
		s_startvalue.setToolTipText(null);
		t_startvalue.setToolTipText(null);
		s_startramp.setToolTipText(null);
		t_startramp.setToolTipText(null);
		b_resethours.setToolTipText(null);
		b_connect.setToolTipText(null);
		b_load.setToolTipText(null);
		b_save.setToolTipText(null);
		t_file.setToolTipText(null);
		l_file.setToolTipText(null);
		t_description.setToolTipText(null);
		l_description.setToolTipText(null);
		l_current.setToolTipText(null);
		l_position.setToolTipText(null);
		l_hours.setToolTipText(null);
	}
	
	public void loadEpgFile()
	{
		  chooserepg.setApproveButtonText("Open");
		  int result=chooserepg.showOpenDialog(this);
		  if(result==JFileChooser.APPROVE_OPTION)
		  {
			   // The file is vetted twice. checkepgfile returning 0 rejects it outright, and only
			   // a readHeader result of 1 accepts it; any other value takes the same rejection
			   // path, which clears the fields and disables Program.
			   int check = fs.checkepgfile(chooserepg.getCurrentDirectory().getAbsolutePath()+File.separator+chooserepg.getSelectedFile().getName());
			   if (check==0)
			   {
					eb_ctrl.setEnabled(false);
					et_filename.setText("");
					et_filed.setText("");
					JOptionPane.showMessageDialog(this,"Not a program file", "File error",JOptionPane.ERROR_MESSAGE);
			   }
			   else if(fs.readHeader(chooserepg.getCurrentDirectory().getAbsolutePath()+File.separator+chooserepg.getSelectedFile().getName())==1)
			   {

				    // The previous selection is kept in ctmp so the new path can be compared with
				    // it before fs.selectedfile is overwritten.
				    String ctmp = fs.selectedfile;
				    fs.selectedfile = chooserepg.getCurrentDirectory().getAbsolutePath()+File.separator+chooserepg.getSelectedFile().getName();
					fs.selectedfileshort = fs.selectedfile;

					// Long paths keep only their last 61 characters so the file name at the end
					// stays visible. A 61-character path stays whole, and an 80-character path
					// drops its first 19.
					if(fs.selectedfileshort.length() >= 61)
						fs.selectedfileshort = fs.selectedfile.substring(fs.selectedfile.length()-61);
				    et_filename.setText(fs.selectedfileshort);

				    // a different program file restarts the transfer
				    if(!ctmp.equals(fs.selectedfile))scom.amount=0;
					   // Runs for every accepted file, not only a changed one. Reopening the same
					   // file reloads its binary but keeps scom.amount.
					   fs.loadBinary(fs.selectedfile);
					eb_ctrl.setEnabled(true);
				   et_filename.setText(fs.selectedfileshort);
				   // The description shown is whatever fs.filedescription holds once the header
				   // has been read.
				   et_filed.setText(fs.filedescription);
			   }
			   else
			   {
					eb_ctrl.setEnabled(false);
					et_filename.setText("");
					et_filed.setText("");
					JOptionPane.showMessageDialog(this,"Not a program file", "File error",JOptionPane.ERROR_MESSAGE);
			   }
		  }
	}

	public void errorText(String txt1,String txt2)
	{
		// Shows a modal error dialog owned by this frame, with txt1 as the title and txt2 as the
		// message.
		JOptionPane.showMessageDialog(this,txt2,txt1,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * These are empty bodies required by ComponentListener. Moving or showing the window triggers
	 * nothing.
	 */
	public void componentShown(ComponentEvent e){}
	public void componentResized(ComponentEvent e){}
	public void componentHidden(ComponentEvent e){}
	public void componentMoved(ComponentEvent e){}
	
	public void paint(Graphics g)
	{
	    super.paint(g);
	}
	  
	void repaintti()
	{
		  Graphics g=getGraphics();

		  // Draws the logo straight onto the frame's current Graphics rather than in paint. The
		  // image is not part of normal painting and is gone after the next repaint.
		  g.drawImage(img,287,681,null);
		  g.dispose();
	}

	public static String getTime()
	{
		// Builds an HH:MM string from the local 24-hour clock, padding single digits with a zero.
		// For example, 9 h 5 min gives "09:05" and 14 h 30 min gives "14:30".
		int minuutti, tunti;
		String thour,tmin;
		Calendar now = Calendar.getInstance();
		minuutti = now.get(Calendar.MINUTE);
		tunti = now.get(Calendar.HOUR_OF_DAY);

		if(tunti<10)
			{thour="0"+tunti;}
		else
			{thour=""+tunti;}
		if(minuutti<10)
			{tmin="0"+minuutti;}
		else
			{tmin=""+minuutti;}

		return thour+":"+tmin;
	}

		public void showErrorMessage(int errcode)
		{
		}

	public void Gettime()
	{}
}
