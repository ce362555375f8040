package DalviFen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.CalcMath;

// Runs DalviFen_2 in MicroEmulator's Headless host, once per test JVM, and works it as a user does
class Phone
{
  static DalviFen_2 midlet;
  static DisplayAccess display;

  static DalviFen_2 start() throws InterruptedException
  {
    // Only the first call starts the emulator, so every test in a JVM shares the MIDlet and its
    // state.
    if (midlet == null)
    {
      // The system class loader loads the MIDlet, so its classes are the ones this test casts to.
      Headless.main(new String[] { "--usesystemclassloader", "DalviFen.DalviFen_2" });
      midlet = (DalviFen_2) MIDletBridge.getCurrentMIDlet();
      display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      settle();
    }
    return midlet;
  }

  // Waits until the emulator's event thread has run what was queued, and what that queued
  static void settle() throws InterruptedException
  {
    for (int i = 0; i < 2; i++)
    {
      final CountDownLatch done = new CountDownLatch(1);
      midlet.getDisplay().callSerially(new Runnable() {
        public void run() { done.countDown(); }
      });
      // A timeout is not reported. The test simply goes on after 5 seconds.
      done.await(5, TimeUnit.SECONDS);
    }
  }

  static void press(int... keyCodes) throws InterruptedException
  {
    for (int keyCode : keyCodes)
      display.keyPressed(keyCode);
    settle();
  }

  // A command from the soft-key menu of the screen shown
  static void command(Command command) throws InterruptedException
  {
    display.commandAction(command, display.getCurrent());
    settle();
  }

  // Digits on the phone keys, "=" with "=(Итог)", the rest on the keypad by its label
  static void type(String line)
  {
    // Tokens need single spaces. An empty token makes charAt(0) throw.
    for (String token : line.split(" "))
    {
      // This calls the handlers directly on the test thread, so nothing needs to settle.
      if (token.equals("="))
        midlet.commandAction(midlet.getOkCommand(), midlet.getMainForm());
      else if (Character.isDigit(token.charAt(0)))
        for (char digit : token.toCharArray())
          midlet.getKeyPadItem().keyPressed(digit);
      else
        midlet.getCalculator().handleKey(key(token));
    }
  }

  static int key(String label)
  {
    for (int key = 0; key < CalcMath.getCount(); key++)
      if (CalcMath.getKeyLabel(key).equals(label))
        return key;
    // Labels must match exactly. "=" never reaches this method.
    throw new IllegalArgumentException(label);
  }

  static String result()
  {
    return midlet.getResultItem().getText();
  }

  static String expression()
  {
    return midlet.getCalculationItem().getText();
  }

  // The screen as the phone paints it, as 0xRRGGBB per pixel
  static int[][] screen()
  {
    int width = midlet.getMainForm().getWidth(), height = midlet.getMainForm().getHeight();
    Image image = Image.createImage(width, height);
    display.paint(image.getGraphics());
    int[] argb = new int[width * height];
    image.getRGB(argb, 0, width, 0, 0, width, height);
    int[][] pixels = new int[height][width];
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        pixels[y][x] = argb[y * width + x] & 0xFFFFFF;
    return pixels;
  }
}
