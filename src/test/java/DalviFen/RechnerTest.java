/*
 * Checks the results of typed lines against CalcMath's precedence levels and its 64-bit integer
 * arithmetic. It covers brackets, errors, overflow, digit grouping, radix changes, memory and
 * editing. Each line goes through Phone.type, and the result text is compared, with the line
 * itself as the failure message.
 */
package DalviFen;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RechnerTest
{
  private DalviFen_2 midlet;

  @Before
  public void start() throws Exception
  {
    midlet = Phone.start();
  }

  @After
  public void clear()
  {
    // MR followed by M- subtracts the memory from itself, which leaves zero, so every test begins
    // in Dec with no memory.
    Phone.type("AC Dec MR M- AC"); // back to Dec with no memory
  }

  private void assertResult(String expected, String line)
  {
    Phone.type(line);
    assertEquals(line, expected, Phone.result());
  }

  @Test
  public void precedence()
  {
    assertResult("13", "7 + 2 * 3 =");
    // Neg has level 4 and ^ has level 3, giving -(2^2) = -4; ± has level 2, giving (-2)^2 = 4.
    assertResult("-4", "Neg 2 ^ 2 =");
    assertResult("4", "± 2 ^ 2 =");
    // Equal levels apply from the left: (2^3)^2 = 64.
    assertResult("64", "2 ^ 3 ^ 2 =");
    assertResult("6", "Neg Not 5 =");
    assertResult("13", "Корень 16 + 9 =");
    assertResult("2", "100 Форма 7 =");
    assertResult("2", "6 и 3 =");
    assertResult("5", "6 Xor 3 =");
    assertResult("7", "6 или 3 =");
    // + has level 6 and binds tighter than и at level 7: (1+2) & 3 = 3.
    assertResult("3", "1 + 2 и 3 =");
    // A negative power keeps only the integer part: 1/2 gives 0.
    assertResult("0", "2 ^ Neg 1 =");
    // (-1)^-3 gives 1/(-1) = -1, and (-1)^3 = -1.
    assertResult("-1", "± 1 ^ Neg 3 =");
  }

  @Test
  public void brackets()
  {
    assertResult("90", "( 7 + 2 ) * ( 4 + 6 ) =");
    // An unmatched ")" at the level of the whole expression applies, and "=" ends the unclosed
    // "(".
    assertResult("90", "7 + 2 ) * ( 4 + 6 =");
    assertResult("71", "1 + 2 * ( 3 + 4 ) * 5 =");
    assertResult("28", "( 1 + 2 * 3 ) * 4 =");
    assertResult("20", "2 + ( ( 1 + 2 ) * 3 ) * 2 =");
    assertResult("-9", "Neg ( 1 + 2 ) * 3 =");
  }

  @Test
  public void errorsAndWrapping()
  {
    assertResult("Error during calculation", "10 / 0 =");
    assertResult("Error during calculation", "10 Форма 0 =");
    assertResult("Error during calculation", "Корень Neg 4 =");
    // 0 ^ -1 divides 1 by 0.
    assertResult("Error during calculation", "0 ^ Neg 1 =");
    // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
    assertResult("-9,223,372,036,854,775,808", "9223372036854775807 + 1 =");
    assertResult("3,037,000,499", "Корень 9223372036854775807 =");
  }

  @Test
  public void decimalGroups()
  {
    assertResult("1,234,567", "1234567 =");
    assertResult("-1,234,567", "Neg 1234567 =");
  }

  @Test
  public void radix()
  {
    assertResult("FF", "255 Hex");
    assertEquals("Hex 64bit Integer", midlet.getStatusItem().getText());
    // In Hex, 0xFF + 1 = 0x100, shown without group separators.
    assertResult("100", "F F + 1 =");
    assertResult("256", "Dec");
    assertEquals("Dec 64bit Integer", midlet.getStatusItem().getText());
  }

  @Test
  public void memoryAndGoingOn()
  {
    assertResult("12", "12 M+");
    assertEquals("Dec 64bit Integer M", midlet.getStatusItem().getText());
    assertResult("24", "MR * 2 =");
    // A line that starts with an operator continues from the last result: 24 + 1.
    assertResult("25", "+ 1 =");
    assertResult("101", "5 Bin");
    assertEquals("Bin 64bit Integer M", midlet.getStatusItem().getText());
  }

  @Test
  public void editing()
  {
    Phone.type("12 + 34 Del");
    assertEquals("12 + 3", Phone.expression());
    Phone.type("Del");
    assertEquals("12 +", Phone.expression());
    // The first Del removes "+", and 5 is then appended to 12, giving 125.
    assertResult("125", "Del 5 =");
    assertResult("0", "AC");
    assertEquals("", Phone.expression());
  }
}
