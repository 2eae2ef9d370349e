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

class FileStreamInf
{
        Ikkuna ik;

        private Reader reader =null;
        private Reader reader2 =null;
        private Writer writer =null;
        private BufferedWriter bwriter =null;
        private BufferedReader breader =null;
        private BufferedReader breader2 =null;

        private Reader hreader =null;
        private Writer hwriter =null;
        private BufferedWriter hbwriter =null;
        private BufferedReader hbreader =null;



        private int filever;
        private int fileverset=1;
        private int spezbyte;

        private final int chk1=0x30;
        private final int chk2=0xCC;
        private final int chk3=0x89;

        int byteindex=0, pageindex=0;
        byte[] byteTable;

        int[] skipcounter;
        int skipcountersize=50;

        int pagesize=0;

        int crc=0;

        int programspeed=0, bindex=0, totalpages=0;
        String filedescription;

        String selectedfile="";
        String selectedfileshort="";


        String lastSelected="";
        int selectedComPort=3;
        String settingfile="c:\\ementool\\settings.dat";
        boolean autofind=false;


	BufferedOutputStream tofile = null;
	FileOutputStream fout = null;


    public FileStreamInf(Ikkuna i)
    {
        ik=i;
    }



 public int loadParams(String ffile)
 {       String tempstr="";

         try {
             reader = new FileReader(ffile);
             breader=new BufferedReader(reader);
         }
         catch (IOException exip) { System.out.println("Can't open"); }

         try
         {
             tempstr=breader .readLine();
         
             if (!(tempstr.equals("CON241") || tempstr.equals("C2-20")))
             {
                return 0;
             }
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

             tempstr=breader .readLine();
             ik.t_description.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_speed.setValue(Integer.parseInt(tempstr));
             ik.t_speed.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_homespeed.setValue(Integer.parseInt(tempstr));
             ik.t_homespeed.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_ilimfrw.setValue(Integer.parseInt(tempstr));
             ik.t_ilimfrw.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_ilimrev.setValue(Integer.parseInt(tempstr));
             ik.t_ilimrev.setText(tempstr);
             tempstr=breader .readLine();
             if (Integer.parseInt(tempstr)==1) ik.cb_itripenable.setSelected(true);
             else ik.cb_itripenable.setSelected(false);
             tempstr=breader .readLine();
             ik.s_itripdelay.setValue(Integer.parseInt(tempstr));
             ik.t_itripdelay.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_compensation.setValue(Integer.parseInt(tempstr));
             ik.t_compensation.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_timeout.setValue(Integer.parseInt(tempstr));
             ik.t_timeout.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_brakezone.setValue(Integer.parseInt(tempstr));
             ik.t_brakezone.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_deadzone.setValue(Integer.parseInt(tempstr));
             ik.t_deadzone.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_startvalue.setValue(Integer.parseInt(tempstr));
             ik.t_startvalue.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_offsetin.setValue(Integer.parseInt(tempstr));
             ik.t_offsetin.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_offsetout.setValue(Integer.parseInt(tempstr));
             ik.t_offsetout.setText(tempstr);
             tempstr=breader .readLine();
             ik.s_startramp.setValue(Integer.parseInt(tempstr));
             ik.t_startramp.setText(tempstr);

         }
         catch (IOException exip) { System.out.println("Can't read"); }

         try { breader.close(); reader .close(); lastSelected=ffile; }
         catch(IOException exip) { }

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



         return 1;
 }

public void saveParams(String ffile)
{
        try {
            writer =new FileWriter(ffile);
            bwriter=new BufferedWriter(writer);
        }
        catch (IOException exip) { System.out.println("Can't open 2"); }

        try
        {
            bwriter.write("C2-20");
            bwriter.newLine();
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

            bwriter .close();
            writer .close();
            lastSelected=ffile;
        }
        catch(IOException exip) { }

	saveSettings();
}



public void loadSettings()
{String tempstr="";
      try {
            reader = new FileReader(settingfile);
            breader=new BufferedReader(reader);
        }
        catch (IOException exip) 
	{ 
		System.out.println("Can't open 3");
		selectedComPort=10;
		lastSelected=" ";
		autofind=true;
		ik.scom.autoFindPort=true;
		return;
	}

	try
	{
            tempstr=breader .readLine();
            selectedComPort=Integer.parseInt(tempstr);
            tempstr=breader .readLine();
            lastSelected=tempstr;
	    tempstr=breader .readLine();
	    
		
		if (tempstr.equals("1")) 
		{
			autofind=true;
			ik.scom.autoFindPort=true;
		}
		else  
		{
			autofind=false;
			ik.scom.autoFindPort=false;
		}

		tempstr=breader .readLine();
		if (tempstr.equals("1")) ik.tooltipsDisabled=true;
		else ik.tooltipsDisabled=false;

		breader.close(); reader .close();
        }
        catch(IOException exip) 
	{ 
		System.out.println("Can't read 2");
		selectedComPort=10;
		lastSelected=" ";
		autofind=true;
		ik.scom.autoFindPort=true;
		return; 
	}

}


public void saveSettings()
{

        try {
            writer =new FileWriter(settingfile);
            bwriter=new BufferedWriter(writer);
        }
        catch (IOException exip) { System.out.println("Can't open 2"); }

        try
        {
            bwriter.write(""+selectedComPort);
            bwriter.newLine();
            bwriter.write(lastSelected);
            bwriter.newLine();
	    
            if (autofind)
	    { bwriter.write("1"); }
	    else
	    {bwriter.write("0"); }
            bwriter.newLine();
            if (ik.tooltipsDisabled)
	    { bwriter.write("1"); }
	    else
	    {bwriter.write("0"); }
            bwriter.newLine();

            bwriter .close();
            writer .close();
        }
        catch(IOException exip) { }
}

public void loadLastSelected()
{
	if (lastSelected.endsWith(".sav"))
	{
		loadParams(lastSelected);
		ik.t_file.setText(lastSelected);
	}


}


public int checkepgfile(String ffile)
{
     FileInputStream fileInput =null;
     BufferedInputStream buffInputStream=null;

     try
     {
         fileInput= new FileInputStream(ffile);
         buffInputStream= new BufferedInputStream(fileInput);
     }
     catch (IOException exip){System.out.println("Can't open"); return 0;}
     
     try
     {
         if (buffInputStream.available()<4) 
	 {  return 0; }
         if (buffInputStream.read()!=0x25) 
	 {  return 0; }
         if (buffInputStream.read()!=0xc2) 
	 {  return 0;}
         if (buffInputStream.read()!=0x48)
	 {  return 0;}
         if (buffInputStream.read()!=0xd5) 
	 {return 0; }
          
         buffInputStream.close();
         fileInput.close();
     }
     catch (IOException exip){System.out.println("Can't read"); return 0;}

     return 1;
 }



 public int readHeader(String ffile)
 {

     FileInputStream fileInput =null;
     BufferedInputStream buffInputStream=null;
     int tempvar=0, descLen=0;
     filedescription="";
     char[] buffer;




     try
     {
        fileInput= new FileInputStream(ffile);
        buffInputStream= new BufferedInputStream(fileInput);
     }
     catch (IOException exip){ System.out.println("Can't open"); return 0;}



     try
     {
         for (int i=0; i<4; i++)  
	 {
	    tempvar= buffInputStream.read();
            if (tempvar==-1) { return 0; }
          }

         descLen=buffInputStream.read();
	 if (descLen==-1) {  return 0; }
         buffer= new char[descLen];
         for (int i=0; i<descLen; i++)
         {
            tempvar= buffInputStream.read();
	    if (tempvar==-1) { return 0; }
            buffer[i]=(char)tempvar;
         }

         filedescription = new String(buffer);

         buffInputStream.close();
         fileInput.close();
     }
     catch (IOException exip){ System.out.println("Can't open"); return 0;}
     
     return 1;
 }
 



public void loadBinary(String filetoload1)
{ int v2;
  byte[] expresult;

  byteTable=new byte[256000];

  byteindex=0;
  pageindex=0;

  FileInputStream fileInput =null;
  CheckedInputStream checkInput =null;

  
    // Number of filler bytes to skip before each data byte, used in turn
    skipcounter= new int[skipcountersize];
  
    v2=0;
    skipcounter[v2]=7;
    skipcounter[v2++]=2;
    skipcounter[v2++]=4;
    skipcounter[v2++]=5;
    skipcounter[v2++]=1;
    skipcounter[v2++]=9;
    skipcounter[v2++]=4;
    skipcounter[v2++]=4;
    skipcounter[v2++]=7;
    skipcounter[v2++]=9;
    skipcounter[v2++]=2;
    skipcounter[v2++]=3;
    skipcounter[v2++]=6;
    skipcounter[v2++]=1;
    skipcounter[v2++]=8;
    skipcounter[v2++]=4;
    skipcounter[v2++]=2;
    skipcounter[v2++]=7;
    skipcounter[v2++]=1;
    skipcounter[v2++]=1;
    skipcounter[v2++]=3;
    skipcounter[v2++]=6;
    skipcounter[v2++]=9;
    skipcounter[v2++]=7;
    skipcounter[v2++]=8;
    skipcounter[v2++]=3;
    skipcounter[v2++]=8;
    skipcounter[v2++]=5;
    skipcounter[v2++]=5;
    skipcounter[v2++]=7;
    skipcounter[v2++]=2;
    skipcounter[v2++]=1;
    skipcounter[v2++]=6;
    skipcounter[v2++]=9;
    skipcounter[v2++]=5;
    skipcounter[v2++]=3;
    skipcounter[v2++]=7;
    skipcounter[v2++]=1;
    skipcounter[v2++]=5;
    skipcounter[v2++]=8;
    skipcounter[v2++]=3;
    skipcounter[v2++]=3;
    skipcounter[v2++]=4;
    skipcounter[v2++]=7;
    skipcounter[v2++]=2;
    skipcounter[v2++]=4;
    skipcounter[v2++]=1;
    skipcounter[v2++]=6;
    skipcounter[v2++]=6;
    skipcounter[v2++]=5;
    skipcounter[v2++]=7;

    

    // Decoding key, subtracted from the data bytes in turn (placeholder values)
    expresult=new byte[0xd0];
    // v2 is reused below as the index into skipcounter
    v2=0;

    try
    {
      fileInput= new FileInputStream(filetoload1);
      checkInput= new CheckedInputStream(fileInput,new Adler32());
      
   
    }
    catch (IOException exip){ System.out.println("can't open"); }




    
    int rr1=0;
    long vb1=0;
    long vb2=0;
    int vv1=0x43;
    int vv2=0x6d;
    int vv3=0x18;
    int vv4=0xd7;
    int ii1,ii2,ii3;
 
   


  
    crc=0;
    bindex=0;
  
   
 
    try
    {
	// Skip file header: 4 magic bytes and the description, then read the page size
        for (int i=0; i<4; i++)  { checkInput.read(); }
        rr1= checkInput.read();
        for (int i=0; i<rr1; i++)  { checkInput.read(); }
        pagesize= checkInput.read();
        // rr1 is reused below as the index into the decoding key
        rr1=0;
  
     
        int b1;
        do
        { 

          if (checkInput.available()>4) 
	  { 
	  int vrr1=skipcounter[v2++];  
           
	  if (v2>=skipcountersize) v2=0;
	  for (int y1=0; y1<vrr1;y1++)  { checkInput.read(); }
	  }
            
          // The last 4 bytes hold the encoded checksum
          if (checkInput.available()==4)  
	  {
	  
		vb1=checkInput.getChecksum().getValue();
              ii1=checkInput.read()-vv1;
      		ii2=checkInput.read()-vv2;
      		ii3=checkInput.read()-vv3;
      		vb2= checkInput.read()-vv4; 

            vb2 = (vb2 & 0xff) 
              |    (ii3  & 0xff) << 8
              |	   (ii2  & 0xff) << 16
               |   (ii1  & 0xffL) << 24;

	       totalpages=((bindex+1)/pagesize);

	       break; 
	   }
                
           b1= checkInput.read();
	   if (b1==-1) {break;} 

            
           if (byteindex>=pagesize) { pageindex++; byteindex=0; }
          
           byteTable[bindex]=(byte)b1 ;
           byteTable[bindex]-=expresult[rr1];
           
           if (rr1<(expresult.length-1)) rr1++;
           else rr1=0;
           byteindex++;
           bindex++;

        } while(true);
             
        checkInput.close();
      	fileInput.close();
        
     }
    catch (IOException exip){System.out.println("Ei toimi");}


}




// CRC-16 update for one byte (reflected polynomial 0xA001)
public int crc16_update(int crc, int a)
{
  int i;
  int ccrc= (crc&0xffff);
  int s1= (a&0xff);
  
  ccrc = ccrc ^ s1;
    
  for (i = 0; i < 8; ++i)
    {
      if ((ccrc & 0x1)!=0)
	ccrc = (ccrc >> 1) ^ 0xA001;
      else
	ccrc = (ccrc >> 1);
    }
    
  return ccrc;
}



}
