/*
 * Installs an application from resources bundled with this class into a fixed folder on drive C,
 * running as a background thread so the window stays responsive. The constructor opens the Fra
 * window, whose Install button starts this thread. install copies driver files, runs the driver
 * setup through a generated batch file and waits for it, then copies the program files and a
 * desktop shortcut. Copy and write errors set the shared failed flag, which decides the final
 * status text.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

public class EmenInstall extends Thread{
	
	Process pp;
	InputStreamReader rdr;
	Runtime rt;
	private Writer writer = null;
	private BufferedWriter bwriter= null;
	Fra freimi;
	/**
	 * Set by a failed copy or batch-file write, and read once at the end of install.
	 */
	boolean failed = false;
	
	public EmenInstall()
	{
		rt = Runtime.getRuntime();
		
		// Passing this lets the window start this thread when Install is clicked; a Thread can be
		// started only once.
		freimi = new Fra(this);
	}
	
	public void run()
	{
		install();
	}
	
	
	void install()
	{
		
		freimi.setText("Installing Java addon");
		new File("c:\\Concens-C2-20\\").mkdir();
		new File("c:\\Concens-C2-20\\epg\\").mkdir();
		copyFileJar("JD2XX.dll","c:\\Concens-C2-20\\JD2XX.dll");
		copyFileJar("jd2xx.dat","c:\\Concens-C2-20\\jd2xx.dat");
		copyFileJar("usbdriver.exe","c:\\Concens-C2-20\\usbdriver.exe");
		freimi.setText("Installing usb driver");
		
		
		
		// The driver installer is started through a batch file
		try{
		writer = new FileWriter("c:\\Concens-C2-20\\emeninstall.bat");
		bwriter = new BufferedWriter(writer);	

				bwriter.write("c:\\Concens-C2-20\\usbdriver.exe");
				bwriter.newLine();
				bwriter.close();
				writer.close();
		}
			catch(IOException et){failed = true;}	

		
		try{
			sleep(2000);
		}
		catch(InterruptedException e){;}
		
		
		

		try
		{
			// waitFor blocks until the batch file, and so the driver setup it launches, exits; the
			// exit code is printed to the console.
			pp = rt.exec("c:\\Concens-C2-20\\emeninstall.bat");
			
			try
			{
			System.out.println(""+pp.waitFor());
			}
			catch(InterruptedException e)
			{
				
			}
		}
		catch(IOException e)
		{
		}
		try{
			sleep(3000);
		}
		catch(InterruptedException e){;}
		
		freimi.setText("Installing Concens-C2-20");
		
		copyFileJar("Concens-C2-20.jar","c:\\Concens-C2-20\\Concens-C2-20.jar");
		copyFileJar("settings.dat","c:\\Concens-C2-20\\settings.dat");
		copyFileJar("Default.sav","c:\\Concens-C2-20\\Default.sav");
		copyFileJar("concens-C2-20.ico","c:\\Concens-C2-20\\concens-C2-20.ico");
		copyToDesktop();
		
		
		
		(new File("c:\\Concens-C2-20\\emeninstall.bat")).delete();
		(new File("c:\\Concens-C2-20\\usbdriver.exe")).delete();
		if(failed) freimi.setText("Installation failed");
		else freimi.setText("Installation succesfull");
		// Relabeling the button makes the next click exit, since Fra exits on any label other than
		// Install.
		freimi.b_ctrl.setText("OK");
	}
	

	
	
	void copyFileJar(String nimi,String targetin)
	{
		// The name is resolved relative to this class, which has no package, so the files sit at
		// the root of the jar or classpath.
		InputStream is=this.getClass().getResourceAsStream(nimi);	
		int i;
		try
		{
		BufferedInputStream in = new BufferedInputStream(is);
		FileOutputStream fout = new FileOutputStream(targetin);
		BufferedOutputStream out = new BufferedOutputStream(fout);

			while(true)
		{
			i=in.read();
			if(i==-1)
				break;
			out.write(i);
		}
			in.close();
			out.close();
	}
	
	
	catch(IOException e) 
	{
	       System.out.println(""+e.getCause());
	       failed = true;
	       
	}
	
	}
	
	public void copyFile(String source,String targetin)
	{
		int i;
		try
		{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetin));
		while(true)
		{
			i=in.read();
			if(i==-1)
				break;
			out.write(i);
		}
			in.close();
			out.close();
	}
	
	
	catch(IOException e) 
	{
	       System.out.println(""+e.getCause());
	       failed = true;
	       
	}
	
		
	
	}
	
	void copyToDesktop()
	{
		// The shortcut target is the full path of the .lnk file, not the folder, because
		// copyFileJar writes to exactly that path.
		String ty = getDesktop();
		
		if(ty !=null)
		{
			copyFileJar("Concens-C2-20.lnk",ty);
				
		}
	}
	
	// Looks for a localized desktop folder in the user's home directory
	String getDesktop()
	{
		
		
		File f = new File (System.getProperty("user.home"));
		File temp[] = f.listFiles();
		String retuu = null;

		// The first matching directory in listing order wins; when no known name is found null is
		// returned and copyToDesktop skips the shortcut.
		for(int a=0;a<temp.length;a++)
		{		
			if(!(temp[a].isDirectory()))continue;
			else
			{
				if(temp[a].getName().equals("Työpöytä"))
				{
					retuu=System.getProperty("user.home")+'\\'+"Työpöytä"+'\\'+"Concens-C2-20.lnk";
				break;
				}
				else
			
				if(temp[a].getName().equals("Skrivbord"))
				{
					retuu=System.getProperty("user.home")+'\\'+"Skrivbord"+'\\'+"Concens-C2-20.lnk";
				break;
				}
				else
				if(temp[a].getName().equals("Skrivebord"))
				{
						retuu=System.getProperty("user.home")+'\\'+"Skrivebord"+'\\'+"Concens-C2-20.lnk";
					break;	
				}
				else
				if(temp[a].getName().equals("Desktop"))
				{
						retuu=System.getProperty("user.home")+'\\'+"Desktop"+'\\'+"Concens-C2-20.lnk";
					break;			
				}
				else
				if(temp[a].getName().equals("Bureaublad"))
				{
					retuu=System.getProperty("user.home")+'\\'+"Bureaublad"+'\\'+"Concens-C2-20.lnk";
				break;
				}
				else
				if(temp[a].getName().equals("Escritorio"))
				{
					retuu=System.getProperty("user.home")+'\\'+"Escritorio"+'\\'+"Concens-C2-20.lnk";
				break;
				}
			
			
				
			}
		}
		return retuu;
	}
	
    /**
     * Only builds the installer and its window; installation begins when the user clicks Install.
     */
    public static void main(String args[])
    {
    	new EmenInstall();
    	
    
    }
	}
