/*
 * Moves the parameter set between the Ikkuna window's controls and line-based text files, and
 * keeps a four-line settings file (port number, last parameter path, auto-find flag, tooltip flag)
 * up to date after each successful load or save. loadParams and saveParams use one shared line
 * order, and both finish through saveSettings. loadSettings fills the fields that saveSettings
 * writes, and loadLastSelected then reopens the remembered parameter file. loadBinary and
 * readHeader read a binary file laid out as four signature bytes, a length-prefixed description
 * and a page-size byte. loadBinary then decodes the body into byteTable and stops at a four-byte
 * trailer. Every text method reassigns the same reader and writer fields, so only one file
 * operation can run at a time.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

class FileStreamInf {
  /**
   * The window whose controls are read and written; it also supplies errorText, scom and
   * tooltipsDisabled.
   */
  Ikkuna ik;
  private Reader reader=null;
  private Reader reader2=null;
  private Writer writer=null;
  private BufferedWriter bwriter=null;
  private BufferedReader breader=null;
  private BufferedReader breader2=null;
  private Reader hreader=null;
  private Writer hwriter=null;
  private BufferedWriter hbwriter=null;
  private BufferedReader hbreader=null;

  private int filever, fileverset=1, spezbyte;
  private final int chk1=0x30, chk2=0xcc,chk3=0x89;

  /**
   * Position of the next decoded byte inside its page, and the page number; loadBinary resets
   * byteindex to 0 each time it reaches pagesize.
   */
  int byteindex,pageindex;
  /**
   * Decoded binary content, filled by loadBinary from index 0 up to bindex.
   */
  byte[] byteTable;
  /**
   * Per-step skip counts for loadBinary, rebuilt on every call with skipcountersize entries and
   * walked cyclically.
   */
  int [] skipcounter;
  int skipcountersize;
  int pagesize,crc,programspeed,bindex,totalpages;
  String filedescription;
  /**
   * lastSelected is the path of the last parameter file loaded or saved without error, persisted
   * as the second settings line.
   */
  String selectedfile,selectedfileshort,lastSelected;
  int selectedComPort;
  String settingfile;
  /**
   * Kept equal to ik.scom.autoFindPort; loadSettings sets both together and saveSettings writes it
   * as 1 or 0.
   */
  boolean autofind;

  BufferedOutputStream tofile = null;
  FileOutputStream fout = null;
  
  /**
   * Defaults before loadSettings runs: empty paths, port 3, auto-find off and a 50-entry skip
   * table; the settings file path is fixed.
   */
  public FileStreamInf (Ikkuna ik) {
    this.ik = ik;

    selectedfile=new String("");
    selectedfileshort=new String("");
    byteindex=0;
    pageindex=0;
    lastSelected=new String("");
    selectedComPort=3;
    settingfile = "c:\\Concens-C2-20\\settings.dat";
    autofind=false;
    
    skipcounter=null;
    skipcountersize=50;

    pagesize=0;
    crc=0;
    programspeed=0;
    bindex=0;
  }

  public int loadParams(String lastSelected) {
	String tmp;
	int ok=1;
	
	// Open File
	try {
	  reader=new FileReader(lastSelected);
	  breader=new BufferedReader (reader);
	} catch (IOException e) { System.out.println("Can't open"); return 0; }

	// Read File
	try {
	  tmp=breader.readLine();
	  // A wrong tag returns before any listener is removed, so nothing has to be reattached.
	  if (!"CON241".equals(tmp) && !"C2-20".equals(tmp)) { breader.close(); return 0; }
	  
	  // Detach ik from these controls so that the setValue and setSelected calls below do not
	  // reach its handlers; they are reattached after closing, even when reading fails.
	  ik.s_speed.removeChangeListener(ik);
	  ik.s_homespeed.removeChangeListener(ik);
	  ik.s_ilimfrw.removeChangeListener(ik);
	  ik.s_ilimrev.removeChangeListener(ik);
	  ik.s_itripdelay.removeChangeListener(ik);
	  ik.s_compensation.removeChangeListener(ik);
	  ik.s_timeout.removeChangeListener(ik);
	  ik.s_brakezone.removeChangeListener(ik);
	  ik.s_deadzone.removeChangeListener(ik);
	  ik.s_startvalue.removeChangeListener(ik);
	  ik.s_offsetin.removeChangeListener(ik);
	  ik.s_offsetout.removeChangeListener(ik);
	  ik.s_startramp.removeChangeListener(ik);
	  
	  ik.cb_itripenable.removeItemListener(ik);
 
	  tmp=breader.readLine();
	  ik.t_description.setText(tmp);
	  tmp=breader.readLine();
	  // Each numeric line sets both the control and its text field to the same value.
	  ik.s_speed.setValue(Integer.parseInt(tmp));
	  ik.t_speed.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_homespeed.setValue(Integer.parseInt(tmp));
	  ik.t_homespeed.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_ilimfrw.setValue(Integer.parseInt(tmp));
	  ik.t_ilimfrw.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_ilimrev.setValue(Integer.parseInt(tmp));
	  ik.t_ilimrev.setText(tmp);
	  tmp=breader.readLine();
	  // 1 checks the trip-enable box; any other number unchecks it.
	  if (Integer.parseInt(tmp)==1) ik.cb_itripenable.setSelected(true);
	  else ik.cb_itripenable.setSelected(false);
	  tmp=breader.readLine();
	  ik.s_itripdelay.setValue(Integer.parseInt(tmp));
	  ik.t_itripdelay.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_compensation.setValue(Integer.parseInt(tmp));
	  ik.t_compensation.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_timeout.setValue(Integer.parseInt(tmp));
	  ik.t_timeout.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_brakezone.setValue(Integer.parseInt(tmp));
	  ik.t_brakezone.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_deadzone.setValue(Integer.parseInt(tmp));
	  ik.t_deadzone.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_startvalue.setValue(Integer.parseInt(tmp));
	  ik.t_startvalue.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_offsetin.setValue(Integer.parseInt(tmp));
	  ik.t_offsetin.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_offsetout.setValue(Integer.parseInt(tmp));
	  ik.t_offsetout.setText(tmp);
	  tmp=breader.readLine();
	  ik.s_startramp.setValue(Integer.parseInt(tmp));
	  ik.t_startramp.setText(tmp);
	} catch (IOException | NumberFormatException e) { System.out.println("Can't read"); ok=0; }
	
	// Close File
    try {
      	  breader.close();
	  reader.close();
	  // Only a fully read file becomes lastSelected; after a failed parse the controls stay partly
	  // updated and the old path is kept.
	  if (ok==1) this.lastSelected=lastSelected;
    } catch (IOException e) { }
	
	// Settings are rewritten whether or not loading succeeded.
	saveSettings();

	ik.s_speed.addChangeListener(ik);
	ik.s_homespeed.addChangeListener(ik);
	ik.s_ilimfrw.addChangeListener(ik);
	ik.s_ilimrev.addChangeListener(ik);
	ik.s_itripdelay.addChangeListener(ik);
	ik.s_compensation.addChangeListener(ik);
	ik.s_timeout.addChangeListener(ik);
	ik.s_brakezone.addChangeListener(ik);
	ik.s_deadzone.addChangeListener(ik);
	ik.s_startvalue.addChangeListener(ik);
	ik.s_offsetin.addChangeListener(ik);
	ik.s_offsetout.addChangeListener(ik);
	ik.s_startramp.addChangeListener(ik);
	
	ik.cb_itripenable.addItemListener(ik);
    
	return ok;
  }

  /**
   * Writes the C2-20 tag, the description and fourteen values in the order loadParams reads them,
   * taking numbers from the text fields. On success the path becomes lastSelected and settings are
   * saved. On failure ik shows an error and the settings file is not touched.
   */
  public void saveParams(String lastSelected) {

	  
   	// Open File
	try {
	  writer=new FileWriter(lastSelected);
	  bwriter=new BufferedWriter (writer);
	} catch (IOException e) { System.out.println("Can't open 2"); ik.errorText("File error", "Can not save file"); return; }

	// Write and close File
	try {
	  bwriter.write("C2-20");
	  bwriter.newLine();
	  // A null description is written as a space, since write(null) would throw; this keeps the
	  // description line present.
	  if (ik.t_description.getText()==null) bwriter.write(" ");
	  else bwriter.write(ik.t_description.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_speed.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_homespeed.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_ilimfrw.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_ilimrev.getText());
	  bwriter.newLine();
	  // Stored as 1 or 0 to match the test in loadParams.
	  if (ik.cb_itripenable.isSelected()) bwriter.write("1");
	  else bwriter.write("0");
	  bwriter.newLine();
	  bwriter.write(ik.t_itripdelay.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_compensation.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_timeout.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_brakezone.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_deadzone.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_startvalue.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_offsetin.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_offsetout.getText());
	  bwriter.newLine();
	  bwriter.write(ik.t_startramp.getText());
	  bwriter.newLine();
	  bwriter.close();
	  writer.close();
	  this.lastSelected=lastSelected;
	} catch (IOException e) {
	  System.out.println("Can't write");
	  try { bwriter.close(); } catch (IOException e2) { }
	  ik.errorText("File error", "Can not save file");
	  return;
	}
	saveSettings();
  }

  /**
   * Reads port, last path, auto-find flag and tooltip flag, one per line. A missing file or a
   * non-numeric first line falls back to port 10, a single-space path and auto-find on. Missing
   * third or fourth lines count as 0, because "1".equals(null) is false.
   */
  public void loadSettings() {
	String tmp;

	// Open File
	try {
	  reader=new FileReader(settingfile);
	  breader=new BufferedReader (reader);
	} catch (IOException e) { System.out.println("Can't open 3"); selectedComPort=10; lastSelected=" "; autofind=true; ik.scom.autoFindPort=true; return; }

	// Read and close File
	try {
	  tmp=breader.readLine();
	  selectedComPort=Integer.parseInt(tmp);
	  tmp=breader.readLine();
	  // A missing second line keeps the current lastSelected.
	  if (tmp!=null) lastSelected=tmp;
	  tmp=breader.readLine();
	  if ("1".equals(tmp)) {autofind=true; ik.scom.autoFindPort=true;}
	  else {autofind=false; ik.scom.autoFindPort=false;}
	  tmp=breader.readLine();
	  if ("1".equals(tmp)) ik.tooltipsDisabled=true;
	  else ik.tooltipsDisabled=false;
	  breader.close();
	  reader.close();
	} catch (IOException | NumberFormatException e) { System.out.println("Can't read 2"); try { breader.close(); } catch (IOException e2) { } selectedComPort=10; lastSelected=" "; autofind=true; ik.scom.autoFindPort=true; return; }
  }

  /**
   * Writes the four lines loadSettings reads; failures are only printed, so callers are never
   * told.
   */
  public void saveSettings() {

   	// Open File
	try {
	  writer=new FileWriter(settingfile);
	  bwriter=new BufferedWriter (writer);
	} catch (IOException e) { System.out.println("Can't open 2"); return; }

	// Write and close File
	try {
	  bwriter.write(""+selectedComPort);
	  bwriter.newLine();
	  bwriter.write(lastSelected);
	  bwriter.newLine();
      if (autofind) bwriter.write("1");
      else bwriter.write("0");
	  bwriter.newLine();
      if (ik.tooltipsDisabled) bwriter.write("1");
      else bwriter.write("0");
	  bwriter.newLine();
	  bwriter.close();
	  writer.close();
	} catch (IOException e) { System.out.println("Can't write 2"); try { bwriter.close(); } catch (IOException e2) { } }
  }
  
  /**
   * Only a path ending in .sav is reloaded, so the single-space fallback loads nothing; t_file
   * shows the path only after a successful load.
   */
  public void loadLastSelected() {
  	if (lastSelected.endsWith(".sav")) { 
	  if (loadParams(lastSelected)==1) ik.t_file.setText(lastSelected);
	}
  }

  /**
   * Returns 1 only when at least four bytes are available and they match the fixed signature in
   * order. The || chain stops at the first mismatch, and open or read errors return 0.
   */
  public int checkepgfile(String fname) {
    BufferedInputStream bfrein=null;
    FileInputStream frein=null;
    try {
      frein = new FileInputStream(fname);
      bfrein = new BufferedInputStream(frein);
    } catch (IOException e) { System.out.println("Can't open"); return 0; }
    try {
      if ((bfrein.available()<4)||(bfrein.read()!=0x25)||(bfrein.read()!=0xc2)||
         (bfrein.read()!=0x48)||(bfrein.read()!=0xd5)) { bfrein.close(); return 0; }
      else { bfrein.close(); frein.close(); return 1; }
    } catch (IOException e) { System.out.println("Can't read"); return 0; }
  }

  /**
   * Skips the four signature bytes, reads one length byte (0 to 255), then reads that many bytes,
   * each widened to a char, as filedescription. Example: length 3 followed by 0x41 0x42 0x43 gives
   * "ABC". An early end returns 0 and leaves filedescription empty.
   */
  public int readHeader(String fname) {
    BufferedInputStream bfrein=null;
    FileInputStream frein=null;
    int value1, value2;
    char arr[];
    filedescription="";
    try {
      frein = new FileInputStream(fname);
      bfrein = new BufferedInputStream(frein);
    } catch (IOException e) { System.out.println("Can't open"); return 0; }
    try {
      for (int i=0; i<4; i++) if (bfrein.read()==-1) { bfrein.close(); return 0; }
      value1=bfrein.read();
      if (value1==-1) { bfrein.close(); return 0; }
      arr=new char [value1];
      for (int i=0; i<value1; i++) {
        value2=bfrein.read();
        if (value2==-1) { bfrein.close(); return 0; }
        else arr[i]=(char)value2;
      }
      filedescription=new String(arr);
      bfrein.close(); frein.close();
      return 1;
    } catch (IOException e) { System.out.println("Can't open"); }
    return 0;
  }

  /**
   * Repeats three steps: skip the next count of bytes from skipcounter, read one byte, then
   * subtract the key byte at countpoint and store the result. When exactly four bytes remain, it
   * captures the running Adler-32, assembles the trailer into sum1 and sets totalpages.
   */
  public void loadBinary(String fname) {
    FileInputStream frein=null;
    CheckedInputStream cstream=null;
    byteTable=new byte[256000];
    // decindex equals the key length and sets where countpoint wraps.
    int lenn=208;
    int value1,decindex=lenn,value2=0;
    byteindex=0; pageindex=0;
    int tmp, countersi, countpoint, chksum;
    long sum1;
// Skipcounteri
	int i=0;
	// countersi walks this table and wraps to 0 after skipcountersize entries.
	skipcounter=new int[skipcountersize];
	skipcounter[i]=7; skipcounter[i++]=2; skipcounter[i++]=4;
	skipcounter[i++]=5; skipcounter[i++]=1; skipcounter[i++]=9;
	skipcounter[i++]=4; skipcounter[i++]=4; skipcounter[i++]=7;
	skipcounter[i++]=9; skipcounter[i++]=2; skipcounter[i++]=3;
	skipcounter[i++]=6; skipcounter[i++]=1; skipcounter[i++]=8;
	skipcounter[i++]=4; skipcounter[i++]=2; skipcounter[i++]=7;
	skipcounter[i++]=1; skipcounter[i++]=1; skipcounter[i++]=3;
	skipcounter[i++]=6; skipcounter[i++]=9; skipcounter[i++]=7; 
	skipcounter[i++]=8; skipcounter[i++]=3; 
	skipcounter[i++]=8; skipcounter[i++]=5; skipcounter[i++]=5; 
	skipcounter[i++]=7; skipcounter[i++]=2; skipcounter[i++]=1; 
	skipcounter[i++]=6; skipcounter[i++]=9; skipcounter[i++]=5; 
	skipcounter[i++]=3; skipcounter[i++]=7; skipcounter[i++]=1; 
	skipcounter[i++]=5; skipcounter[i++]=8; skipcounter[i++]=3; 
	skipcounter[i++]=3; skipcounter[i++]=4; skipcounter[i++]=7; 
	skipcounter[i++]=2; skipcounter[i++]=4; skipcounter[i++]=1; 
	skipcounter[i++]=6; skipcounter[i++]=6; skipcounter[i++]=5; 
	skipcounter[i++]=7; 
// De-Code
	// Decoding key: placeholder, the real key bytes go here
	byte[] arrKey = new byte[lenn];

	tmp=0; countersi=0;
	
	countpoint=0;
	crc=0;
	bindex=0;
	
    try {
      frein = new FileInputStream(fname);
      cstream = new CheckedInputStream(frein,new Adler32());
    } catch (IOException e) { System.out.println("can't open"); }
   	try {
	// Discards the signature, the length byte and the description, as readHeader parses them; the
	// byte after them is the page size.
	for (i=0; i<4; i++) { value1=cstream.read(); }
	value1=cstream.read(); for (i=0; i<value1; i++) { value2=cstream.read();}
      	value2=0;
      	pagesize=cstream.read();
	  while (true) {
		if (cstream.available()>4) {
		  tmp=skipcounter[countersi++];
		  if (countersi>=skipcountersize) countersi=0;
	      // Example: with a count of 3, three bytes are discarded and the next read byte is
	      // decoded.
	      for (i=0; i<tmp; i++) { value2=cstream.read();}          // Skip
		}
	    if (cstream.available()==4) {
		  // Taken before the trailer is read, so the checksum covers exactly the bytes before the
		  // last four.
		  chksum=(int)cstream.getChecksum().getValue();
		  // Each trailer byte is shifted by its own fixed offset and masked to 8 bits; the first
		  // byte is the most significant.
		  sum1=((((byte)cstream.read()-67)&0xffL)<<24)|((((byte)cstream.read()-109)&0xffL)<<16)|
		       ((((byte)cstream.read()-24)&0xffL)<<8)|(((byte)cstream.read()+41)&0xffL);
		  // Example: bindex 255 with pagesize 128 gives 256/128 = 2.
		  totalpages=(1+bindex)/pagesize;
		  break;
	    }
	      value1=cstream.read();
	      if (value1==-1) break; // EOF

		  // The page advances before storing, so with pagesize 128 the 129th byte starts page 1 at
		  // byteindex 0.
		  if (byteindex >= pagesize) { pageindex++; byteindex=0; }
	      byteTable[bindex]=(byte)value1;
	      byteTable[bindex]=(byte)(byteTable[bindex]-arrKey[countpoint]);
		  // countpoint runs from 0 to decindex-1 and then restarts, so the byte at bindex 208
		  // reuses key byte 0.
		  if (countpoint<decindex-1) countpoint++; else countpoint=0;
	      byteindex++; bindex++;
	    } 
	  cstream.close(); frein.close();
	} catch (IOException e) { System.out.println("Ei toimi"); }
  }

  /**
   * One step of the reflected CRC-16 with polynomial 0xA001. It masks crc to 16 bits, XORs in the
   * low byte of a, then shifts right eight times, XORing 0xA001 whenever the bit shifted out is 1.
   * Example: crc 0 and a 1 give 0xC0C1. To checksum a message, feed each result back in as the
   * next crc.
   */
  public int crc16_update(int crc, int a) {
    int i;
    crc &= 0xffff;
    crc ^= a & 0xff;
    for (i = 0; i < 8; ++i) {
      if ((crc&0x001) != 0) crc = (crc>>1) ^ 0xa001;
      else crc>>=1;
    }
    return crc;
  }
}
