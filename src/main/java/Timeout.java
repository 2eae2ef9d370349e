class Timeout extends Thread{
	/**
	 * Other threads set this. The loop lowers it to zero, so 30 lasts about 3 seconds.
	 */
	volatile int time=0;
	public Timeout(){
		// The thread starts as soon as the object is built.
		start();
	}
	// counts time down by one every 100 ms until it reaches zero
	public void run(){
		while(true){
			try {sleep(100);}catch(InterruptedException e){}
			if(time>0)time--;
		}
	}
}
