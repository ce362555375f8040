/*
 * Keeps the number separator and language code in static fields and stores them as a four-byte
 * record in the RMS store "opt": byte 0 a version, byte 1 the separator, bytes 2-3 the language
 * letters. Loading accepts only known values and leaves a field unchanged otherwise; saving writes
 * the record and reloads it. Both methods return false on any exception instead of throwing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class CalcSettings
{
  public static char separator = ','; // Zahlen-Trennzeichen
  public static String language = "de"; // Sprache


  public static char getSeparator()
  {
    return separator;
  }

  public static boolean isSeparator(char c)
  {
    return (c == separator);
  }

  public static boolean isLanguage(String code)
  {
    return language.equals(code);
  }

  // Einstellungen laden
  public static boolean loadSettings()
  {

    try
    {
      // The store is opened without being created, so a missing store returns false and keeps the
      // defaults.
      RecordStore rs = RecordStore.openRecordStore("opt", false);
      byte val[] = rs.getRecord(1);
      if (val.length >= 4 && (val[0] >= 1 && val[0] <= 99)) // [0] Version, [1] Trennzeichen, [2..3] Sprache
      {
        // Only apostrophe, period or comma are applied, and only "de" or "en".
        if (val[1] == '\'' || val[1] == '.' || val[1] == ',')
          separator = (char) val[1];
        if ((val[2] == 'd' && val[3] == 'e') || (val[2] == 'e' && val[3] == 'n'))
          language = String.valueOf((char) val[2]) + String.valueOf((char) val[3]);
      }
      rs.closeRecordStore();
      return true;
    } catch (Exception e)
    {
      return false;
    }
  }

  //Einstellungen speichern u laden
  public static boolean saveSettings(String sep, String lang)
  {

    byte val[] = new byte[4]; // Einstellungen
    try
    {
      // The separator is the character right after the first '(' in sep, so "Point (.)" gives '.';
      // without '(' the first character is used.
      val[0] = 1;
      // Trennzeichen
      val[1] = (byte) sep.charAt(sep.indexOf('(') + 1);
      // Sprache
      if ("Deutsch".equals(lang))
      {
        // Only the label "Deutsch" selects de; every other label stores en.
        val[2] = 'd';
        val[3] = 'e';
      } else
      {
        val[2] = 'e';
        val[3] = 'n';
      }

      // Save settings
      RecordStore rs = RecordStore.openRecordStore("opt", true);
      // A new store gets the record as id 1, which later saves overwrite.
      if (rs.getNumRecords() == 0)
        rs.addRecord(val, 0, val.length);
      else
        rs.setRecord(1, val, 0, val.length);
      rs.closeRecordStore();
      // Reloading applies the same checks, so a separator that is not accepted is saved but not
      // used.
      loadSettings(); // Einstellungen neu laden
      return true;
    } catch (Exception e)
    {
      return false;
    }
  }
}
