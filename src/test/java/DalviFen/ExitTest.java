package DalviFen;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

// In a test JVM of its own: after "Выход" the emulator shows its launcher
public class ExitTest
{
  @Test
  public void exitEndsTheMidlet() throws Exception
  {
    DalviFen_2 midlet = Phone.start();
    assertSame(midlet, MIDletBridge.getCurrentMIDlet());
    // The MIDlet is stopped after this, and Phone.start would hand that stopped MIDlet to any
    // later test in the same JVM.
    Phone.display.commandAction(midlet.getExitCommand(), midlet.getMainForm());
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
