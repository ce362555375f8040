/*
 * Tests the main form, the settings form and the help box of DalviFen_2 through Phone, which
 * starts one emulator per JVM and hands the same midlet to every test. The first test checks the
 * status line, the soft-key command labels and the painted colours. The settings test checks what
 * OK, Back and the form's save item leave in CalcSettings and in record 1 of the "opt" store, and
 * that startApp reads that store back. The help test opens the precedence box and returns to the
 * main form.
 */
package DalviFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.CalcSettings;

public class DalviFen_2Test
{
  /**
   * Shared with the other test classes in the same JVM, so settings changed here stay in place
   * afterwards.
   */
  private DalviFen_2 midlet;

  @Before
  public void start() throws Exception
  {
    midlet = Phone.start();
  }

  @Test
  public void startShowsMainFormInBlueAndWhite() throws Exception
  {
    assertSame(midlet.getMainForm(), midlet.getDisplay().getCurrent());
    assertEquals("Dec 64bit Integer", midlet.getStatusItem().getText());
    assertEquals("", Phone.expression());
    assertEquals("0", Phone.result());

    // Displayable's getCommands is not public in the emulator, so it is opened by reflection.
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    String labels = "";
    for (Object command : (Vector) getCommands.invoke(midlet.getMainForm()))
      labels += ((Command) command).getLabel() + ";";
    for (String label : new String[] { "=(Итог)", "Настойки", "Помощь", "Выход" })
      assertTrue(labels, labels.contains(label + ";"));

    int blue = 0, grid = 0;
    for (int[] line : Phone.screen())
      for (int pixel : line)
      {
        blue += (pixel == 0x0000FF) ? 1 : 0;
        grid += (pixel == 0xC0C0C0) ? 1 : 0;
      }
    // Only lower bounds are checked, not exact pixel counts.
    assertTrue("blue keypad: " + blue, blue > 2000);
    assertTrue("grey grid: " + grid, grid > 300);
  }

  @Test
  public void settingsStoreTheSeparatorOnOkOnly() throws Exception
  {
    Phone.command(midlet.getConfigCommand());
    assertSame(midlet.getConfigForm(), midlet.getDisplay().getCurrent());
    ChoiceGroup separators = midlet.getThousandSeparatorGroup();
    assertEquals("Запятая (,) Точка (.) Апостоф (')",
        separators.getString(0) + " " + separators.getString(1) + " " + separators.getString(2));
    assertEquals(0, separators.getSelectedIndex());

    // Index 1 is the second choice, shown as "Точка (.)".
    separators.setSelectedIndex(1, true);
    Phone.command(midlet.getConfigOkCommand());
    assertSame(midlet.getMainForm(), midlet.getDisplay().getCurrent());
    assertEquals("Настройки изменены", Phone.result());
    RecordStore store = RecordStore.openRecordStore("opt", false);
    // Record 1 holds the separator '.' as its second byte, and the language code en as its last
    // two bytes.
    assertArrayEquals(new byte[] { 1, '.', 'e', 'n' }, store.getRecord(1));
    store.closeRecordStore();
    Phone.type("1234567 =");
    // Digit groups in the result now use the stored '.'.
    assertEquals("1.234.567", Phone.result());

    Phone.command(midlet.getConfigCommand());
    separators.setSelectedIndex(2, true);
    // Back discards the index-2 choice, so the separator stays '.'.
    Phone.command(midlet.getConfigBackCommand());
    assertSame(midlet.getMainForm(), midlet.getDisplay().getCurrent());
    assertEquals('.', CalcSettings.getSeparator());

    // the next start loads what was stored
    CalcSettings.separator = ',';
    // The field is set to ',' by hand so that only a reload from the store can bring back '.'.
    midlet.startApp();
    assertEquals('.', CalcSettings.getSeparator());

    // a language name built at run time is told by its text
    CalcSettings.saveSettings("Точка (.)", new String("Deutsch"));
    assertTrue(CalcSettings.isLanguage("de"));

    // the form's own "Сохранить" item stores too
    separators.setSelectedIndex(0, true);
    // Calls the item command directly, as the form would for its "Сохранить" item.
    midlet.commandAction(midlet.getOkItemCommand(), midlet.getSaveItem());
    assertEquals(',', CalcSettings.getSeparator());
    // The language comes from the form again, replacing the "Deutsch" that saveSettings stored.
    assertTrue(CalcSettings.isLanguage("en"));
  }

  @Test
  public void helpShowsPrecedenceAndGoesBack() throws Exception
  {
    Phone.command(midlet.getPrioCommand());
    TextBox help = midlet.getPrecedenceBox();
    assertSame(help, midlet.getDisplay().getCurrent());
    assertEquals("Operator Precedence", help.getTitle());
    assertTrue(help.getString().startsWith("1 = Скобки ()\n"));
    // The same back command also leaves the help box.
    Phone.command(midlet.getConfigBackCommand());
    assertSame(midlet.getMainForm(), midlet.getDisplay().getCurrent());
  }
}
