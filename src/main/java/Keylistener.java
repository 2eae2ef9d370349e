/*
 * Consumes typed characters outside '0' to '9', letting only digits and backspace through.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class Keylistener extends KeyAdapter {
public Keylistener() { 
 super(); 
} 

public void keyTyped(KeyEvent e) {
  char c = e.getKeyChar();
  if (c==KeyEvent.VK_BACK_SPACE) {
    return;
  }
  if (c<KeyEvent.VK_0 || c>KeyEvent.VK_9) e.consume();
} 

}
