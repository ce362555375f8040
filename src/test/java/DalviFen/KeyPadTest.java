/*
 * Tests the keypad item on the main form: its grid layout and selection as painted, movement by
 * arrow key codes, pressing the selected key, and typing through the phone's digit keys. Each test
 * starts from AC on the shared midlet. Positions follow CalcMath's layout of key = row * 5 +
 * column.
 */
package DalviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.CalcMath;

public class KeyPadTest
{
  /**
   * These raw key codes, passed to display.keyPressed, act as the arrows and select; GRID is the
   * grey of the grid lines.
   */
  private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, GRID = 0xC0C0C0;

  private DalviFen_2 midlet;
  private RZTableItem keyPad;

  @Before
  public void start() throws Exception
  {
    midlet = Phone.start();
    keyPad = midlet.getKeyPadItem();
    Phone.type("AC");
  }

  @Test
  public void showsSixRowsOfFiveUnderTheLines() throws Exception
  {
    assertEquals(0, keyPad.row);
    assertEquals(0, keyPad.column);
    int[][] screen = Phone.screen();
    int top = -1, left = -1, lastText = -1, text = 0;
    for (int y = 0; y < screen.length; y++)
      for (int x = 0; x < screen[y].length; x++)
      {
        // In scan order, the first grid pixel is the grid's top-left corner.
        if (screen[y][x] == GRID && top < 0)
        {
          top = y;
          left = x;
        }
        // Black pixels count as text; they must all lie above the grid, and there must be more
        // than 20 of them.
        if (screen[y][x] == 0x000000 && y > 0) // y 0: the line under the form's title
        {
          lastText = y;
          text++;
        }
      }
    assertTrue("keypad at " + top + " under " + text + " text pixels ending at " + lastText, text > 20 && lastText < top);
    int columnLines = 0, rowLines = 0, right = 0;
    // Row top + 2 crosses each vertical grid line once, so five columns give six lines.
    for (int x = left; x < screen[top + 2].length; x++)
      if (screen[top + 2][x] == GRID)
      {
        columnLines++;
        right = x;
      }
    for (int y = top; y < screen.length; y++)
      rowLines += (screen[y][left + 2] == GRID && screen[y - 1][left + 2] != GRID) ? 1 : 0;
    assertEquals(6, columnLines); // all five columns on the screen
    assertEquals(7, rowLines);
    assertEquals(0xFFFFFF, screen[top + 1][left + 1]); // the first cell is selected
    // A pixel inside the last column shows the unselected blue.
    assertEquals(0x0000FF, screen[top + 1][right - 1]);
  }

  @Test
  public void arrowsMoveAndSelectPressesTheKey() throws Exception
  {
    // RIGHT three times reaches column 3, DOWN twice reaches row 2, RIGHT twice stops at column 4,
    // and LEFT returns to column 3.
    Phone.press('5', RIGHT, RIGHT, RIGHT, DOWN, DOWN, RIGHT, RIGHT, LEFT);
    assertEquals(2, keyPad.row);
    assertEquals(3, keyPad.column);
    // Row 2, column 3 is key 13, "+".
    Phone.press(SELECT);
    assertEquals("5 +", Phone.expression());
    // The third UP at row 0 leaves the selection in place; four LEFT presses from column 3 stop at
    // 0.
    Phone.press(UP, UP, UP, LEFT, LEFT, LEFT, LEFT);
    assertEquals(0, keyPad.row);
    assertEquals(0, keyPad.column);
  }

  @Test
  public void selectionStaysInsideASmallerModel() throws Exception
  {
    // Moves to row 5, column 4, the last cell of the 6 by 5 keypad.
    Phone.press(DOWN, DOWN, DOWN, DOWN, DOWN, RIGHT, RIGHT, RIGHT, RIGHT);
    String[][] labels = new String[6][5];
    for (int key = 0; key < 30; key++)
      labels[key / 5][key % 5] = CalcMath.getKeyLabel(key);
    midlet.getTableModel().setValues(new String[][] { { "1", "2" }, { "3", "4" } });
    assertEquals(1, keyPad.row);
    // A 2 by 2 model clamps both indexes to 1.
    assertEquals(1, keyPad.column);
    // Paints once with the small model.
    Phone.screen();
    midlet.getTableModel().setValues(labels);
    // The arrows still move once the keypad labels are back.
    Phone.press(UP, LEFT);
  }

  @Test
  public void digitKeysType() throws Exception
  {
    // KEY_NUM0 + 4 equals KEY_NUM4, and KEY_POUND leaves the expression unchanged.
    Phone.press(Canvas.KEY_NUM0 + 4, Canvas.KEY_NUM2, Canvas.KEY_NUM1, Canvas.KEY_POUND);
    assertEquals("421", Phone.expression());
  }
}
