/*
 * A keypad table that passes positive key codes to the calculator as digits; zero and negative
 * codes go to the parent table.
 */
package DalviFen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.StringItem;

import org.netbeans.microedition.lcdui.SimpleTableModel;

import unnamed.TableModelListener;

public class RZTableItem extends TableModelListener {
    private Rechner calculator;

    public RZTableItem(Display display, String label, SimpleTableModel tableModel, StringItem resultItem, Rechner calc){
        super(display, label, tableModel);
        calculator = calc;
    }

    public void keyPressed(int keyCode) {
        // Only positive codes are treated as digits.
        if (keyCode > 0)
            calculator.appendDigit(keyCode);
        else
            super.keyPressed(keyCode);
    }
}
