/**
 * Entry point: shows a start frame, waits 2.5 seconds, opens Ikkuna, then hides the frame.
 */
public class ParamSet extends Thread {
    
  public ParamSet() {
    StartFrame sf = new StartFrame(this);
    sf.show();
    try { sleep(2500); } catch (InterruptedException e) { }
    new Ikkuna(this).show(); 
    sf.hide();
  }

  public static void main(String[] args) {
    new ParamSet();
  }
}
