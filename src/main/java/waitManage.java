/**
 * Worker thread that carries out the serial operations WaitFrameRun requests, checking its flags
 * every 50 ms. Connect toggles the link: when disconnected, scom.connect() returning 0 reports an
 * error, while 1 relabels the button, enables hour reset and allows monitoring; when connected, it
 * disconnects. Load calls readParams(). Save first writes the fields through savep(), which stops
 * at the first write returning 0 and skips index 9, then calls saveParams(). Any 0 result shows
 * the connection error. Every operation ends with ik.wfr.abortr(), which hides the wait dialog and
 * cuts its wait short.
 */
class waitManage extends Thread{
	Ikkuna ik;
	boolean connect=false;
	boolean load=false;
	boolean save=false;
	
	public waitManage(Ikkuna ik){
		this.ik=ik;
	}
	
	public void run(){
		int con;
		while(true){
			if(connect){
				con=0;
				if(!ik.scom.connected){
					con=ik.scom.connect();
					if(con==0)ik.showError("Error", "Can not connect to C2-20");
					else if(con==1){
						ik.b_connect.setText("Discon.");
						ik.b_resethours.setEnabled(true);
						ik.scom.allowMonitoring=true;
					}
				}else{
					ik.disconnect();
				}
				ik.wfr.abortr();
				connect=false;
			}
			if(load){
				con=ik.scom.readParams();
				if(con==0)ik.showError("Error", "Can not connect to C2-20");
				ik.wfr.abortr();
				load=false;
			}
			if(save){
				con=savep();
				if(con==0)ik.showError("Error", "Can not connect to C2-20");
				else {
					con=ik.scom.saveParams();
					if(con==0){
						ik.showError("Error", "Can not connect to C2-20");
					}
				}
				ik.wfr.abortr();
				save=false;
			}
			try{sleep(50);}catch(InterruptedException e){}
		}
	}
	
	// writes every parameter to the device; returns 0 on the first failed write, 1 otherwise
	int savep(){
		if(ik.scom.writeParam(0, ik.s_speed.getValue())==0)return 0;
		if(ik.scom.writeParam(1, ik.s_homespeed.getValue())==0)return 0;
		if(ik.scom.writeParam(2, ik.s_ilimfrw.getValue())==0)return 0;
		if(ik.scom.writeParam(3, ik.s_ilimrev.getValue())==0)return 0;
		if(ik.cb_itripenable.isSelected()){
			if(ik.scom.writeParam(4, 1)==0)return 0;
		}
		else {
			if(ik.scom.writeParam(4, 0)==0)return 0;
		}
		if(ik.scom.writeParam(5, ik.s_itripdelay.getValue())==0)return 0;
		if(ik.scom.writeParam(6, ik.s_compensation.getValue())==0)return 0;
		if(ik.scom.writeParam(7, ik.s_timeout.getValue())==0)return 0;
		if(ik.scom.writeParam(8, ik.s_startvalue.getValue())==0)return 0;
		if(ik.scom.writeParam(10, ik.s_brakezone.getValue())==0)return 0;
		if(ik.scom.writeParam(11, ik.s_deadzone.getValue())==0)return 0;
		if(ik.scom.writeParam(12, ik.s_offsetin.getValue())==0)return 0;
		if(ik.scom.writeParam(13, ik.s_offsetout.getValue())==0)return 0;
		if(ik.scom.writeParam(14, ik.s_startramp.getValue())==0)return 0;
		return 1;
	}
	
	
}
