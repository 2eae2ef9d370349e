/**
 * Polls every 50 ms for connect, load and save requests, in that order. For each request it first
 * makes sure the USB dongle has been found, reporting an error and dropping the request if not. It
 * then sets the matching flag on its waitManage thread and shows the wait dialog. The dialog is
 * kept in front for up to 100 steps of 50 ms, about 5 seconds, unless abortr() ends the wait
 * early; waitManage calls abortr() when it finishes. After a connect, a set loadAlso or saveAlso
 * queues a load or save for the same polling pass.
 */
class WaitFrameRun extends Thread{
	
	WaitFrame wf;
	Ikkuna ik;
	waitManage wm;
	boolean connect=false;
	boolean load=false;
	boolean save=false;
	boolean loadAlso=false;
	boolean saveAlso=false;
	boolean abortr=false;
	
	public WaitFrameRun(Ikkuna ik){
		this.ik=ik;
		wf=new WaitFrame();
		wm=new waitManage(ik);
		wm.start();
		start();
	}
	
	public void run(){
		while(true){
			try{sleep(50);}catch(InterruptedException e){}
			if(connect){
				if(!ik.scom.donglefound){
					if(!ik.scom.findDongle()){
						ik.errorText("Error", "USB-dongle not found");
						try{sleep(50);}catch(InterruptedException e){}
					}
				}
				if(ik.scom.donglefound){
					abortr=false;
					wm.connect=true;
					wf.j_msg.setText("Connecting..");
					wf.setBounds(ik.getX()+80, ik.getY()+550, 130, 70);
					wf.show();
					// show the wait dialog for at most 5 seconds or until aborted
					for(int i=0;i<100;i++){
						try{sleep(50);}catch(InterruptedException e){}
						wf.toFront();
						if(abortr){
							abortr=false;
							break;
						}
					}
					connect=false;
					load=false;
					save=false;
					wf.hide();
					if(loadAlso){
						loadAlso=false;
						load=true;
					}
					if(saveAlso){
						saveAlso=false;
						save=true;
					}
				}
				connect=false;
			}
			if(load){
				if(!ik.scom.donglefound){
					if(!ik.scom.findDongle()){
						ik.errorText("Error", "USB-dongle not found");
						try{sleep(50);}catch(InterruptedException e){}
					}
				}
				if(ik.scom.donglefound){
					abortr=false;
					wm.load=true;
					wf.j_msg.setText("Loading..");
					wf.setBounds(ik.getX()+80, ik.getY()+550, 130, 70);
					wf.show();
					for(int i=0;i<100;i++){
						try{sleep(50);}catch(InterruptedException e){}
						wf.toFront();
						if(abortr){
							abortr=false;
							break;
						}
					}
					connect=false;
					load=false;
					save=false;
					wf.hide();
				}
				load=false;
			}
			if(save){
				if(!ik.scom.donglefound){
					if(!ik.scom.findDongle()){
						ik.errorText("Error", "USB-dongle not found");
						try{sleep(50);}catch(InterruptedException e){}
					}
				}
				if(ik.scom.donglefound){
					abortr=false;
					wm.save=true;
					wf.j_msg.setText("Saving..");
					wf.setBounds(ik.getX()+80, ik.getY()+550, 130, 70);
					wf.show();
					for(int i=0;i<100;i++){
						try{sleep(50);}catch(InterruptedException e){}
						wf.toFront();
						if(abortr){
							abortr=false;
							break;
						}
					}
					connect=false;
					load=false;
					save=false;
					wf.hide();
				}
				save=false;
			}
		}
	}
	void abortr(){
		connect=false;
		load=false;
		save=false;
		wf.hide();
		abortr=true;
	}
}
