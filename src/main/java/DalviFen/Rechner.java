/*
 * Builds an integer calculator expression key by key in two parallel arrays: opTypes holds the
 * kind of each entry and operands holds its value or key code, with stackTop marking the last used
 * slot. handleKey sorts each key through CalcMath.getKeyType and then pushes operators, starts or
 * extends number entries, deletes entries or resets; appendDigit does the same job for plain 0-9
 * keys. When a pushed operator is an evaluation key, evaluate walks the arrays recursively by
 * precedence, and formatNumber shows the result in the current radix. The three StringItems mirror
 * this state: the mode, the typed expression with entries separated by spaces, and the result.
 */
package DalviFen;

import javax.microedition.lcdui.StringItem;

import unnamed.CalcMath;
import unnamed.CalcSettings;

public class Rechner
{
  private StringItem modeLabel;
  private StringItem expressionItem;
  private StringItem resultItem;
  /**
   * Index of the last used slot in both arrays; -1 means nothing has been entered.
   */
  private byte stackTop;
  /**
   * Written by evaluate when a nested call stops at a lower-precedence operator, so that the
   * caller carries on from that slot.
   */
  private byte resumeIndex;
  /**
   * Entry kinds as used here: 1 applies a unary operation to the value before it, 2 applies one to
   * the value after it, 3 is binary, 4 is a number still being typed and 5 is a finished value.
   */
  private byte[] opTypes;
  /**
   * Holds either a number or an operator's key code, and that key code is what CalcMath's
   * precedence and apply methods receive.
   */
  private long[] operands;

  public Rechner(StringItem modeLabel, StringItem expressionItem, StringItem resultItem)
  {
    this.modeLabel = modeLabel;
    this.expressionItem = expressionItem;
    this.resultItem = resultItem;

    opTypes = new byte[80];
    operands = new long[80];
    reset();
  }

  public final void reset()
  {
    stackTop = -1;
    // Slot 0 is primed as the value 0, so an operator typed first uses it as its left operand.
    opTypes[0] = 5;
    operands[0] = 0;
    expressionItem.setText("");
    resultItem.setText("0");

    updateModeLabel();
  }

  public final void backspace()
  {
    int i;

    // With two or more entries, the last one is dropped and the display is cut at its last space,
    // which is the separator written before each appended entry; otherwise everything resets.
    if(stackTop > 0)
    {
      --stackTop;
      i = expressionItem.getText().lastIndexOf(' ');
      expressionItem.setText (expressionItem.getText().substring(0, i));
    }
    else 
      reset();
  }

  public final void updateModeLabel() 
  {
    String s;

    switch (CalcMath.getRadix()) {
    case 2: s = "Bin"; break;
    case 8: s = "Oct"; break;
    case 10: s = "Dec"; break;
    case 16: s = "Hex"; break;
    default: s = String.valueOf(CalcMath.getRadix());
    }

    // Now update the modeLabel
    String label = s + " 64bit Integer";
    if (CalcMath.hasMemory())
      label = label + " M";
    modeLabel.setText(label);
  }

  /**
   * Decimal values get a separator between groups of three digits. Other radixes are written from
   * the lowest digit up by masking with radix-1 and shifting unsigned, so negative values show
   * their two's complement bits.
   */
  public static String formatNumber (long z)
  {
    String s, s1;
    boolean negative;
    int stepSize;
    int stepCount;
    long mask;

    if (CalcMath.getRadix() == 10) 
    {
      s1 = Long.toString(z);
      // "Normal" decimal. Use group separator
      negative = z < 0;
      stepSize = 3;
      int len = s1.length();
      s="";
      int i;
      // The loop stops before the leading group, which for a negative value also keeps the sign:
      // -1234567 has length 8 and limit 4, so i=8 adds ",567", i=5 adds ",234", and i=2 leaves
      // "-1", giving "-1,234,567".
      for (i = len; i > ( negative ? stepSize+1 : stepSize); i -= stepSize )
        s = CalcSettings.getSeparator() + s1.substring(i - stepSize, i) + s;
      s = s1.substring(0, i) + s;
    } 
    else 
    {
      // Bit-oriented interpretation.
      switch (CalcMath.getRadix()) {
      case 2: stepSize = 1; stepCount = 8; break;
      case 8: stepSize = 3; stepCount = 3; break;
      case 16:
      default: stepSize = 4; stepCount = 4; break;
      }
      mask = CalcMath.getRadix() - 1;

      s = Long.toString(z & mask, CalcMath.getRadix());
      int countdown = stepCount;
      // A space is inserted every stepCount digits; for hex, 0x12345 becomes "1 2345".
      while ((z >>>= stepSize) != 0) {
        if (--countdown == 0) {
          s = " " + s;
          countdown = stepCount;
        }
        s = Long.toString(z & mask, CalcMath.getRadix()) + s;
      }
      if (CalcMath.getRadix() > 10)
        return s.toUpperCase();
    }
    return s;
  }


  //important: stackTop == -1 and value = Key number
  public final void appendDigit(int numKey)
  {
    StringItem target; // item to enter (append) new string to
    String s; // string put into item

    // numKey is a character code: only '0' to '9' whose value is below the radix are accepted, so
    // binary takes only 0 and 1.
    char digit = (char) numKey;

    // nur Ziffern 0-9
    if ((numKey < 48) || (numKey > 57) ||
      ((numKey - 48) >= CalcMath.getRadix())) // digit does not fit into selected radix
      return;

    // The first digit replaces the primed slot 0 and restarts the expression display; s is empty,
    // so the result display is cleared.
    if (stackTop == -1) 
    {
      opTypes[++stackTop] = 4;
      operands[stackTop] = digit - 48;
      expressionItem.setText(String.valueOf(digit));
      s = "";
      target=resultItem;
    } 
    else 
    {
      if ((opTypes[stackTop] == 2) || (opTypes[stackTop] == 3)) {
        opTypes[++stackTop] = 4;
        operands[stackTop] = digit - 48;
        s = expressionItem.getText() + " " + (digit - 48); // Append digit to display
        target=expressionItem;
      } 
      else 
      {
        if (opTypes[stackTop] == 4) {
          // Append digit
          operands[stackTop] = CalcMath.appendDigit(operands[stackTop], digit - 48);
          s = expressionItem.getText() + (digit - 48); // Append digit to display
          target = expressionItem;
        }
        else {
          // Digits after a kind 1 or 5 entry are ignored.
          return; // Do nothing currently
        }
      }
    }
    // Target item maust be set !
    target.setText(s);
  } //public appendDigit (int numKey)

  public final void handleKey(int numKey)
  {
    // Kinds handled here: 8 clears, 11 changes a mode and refreshes the label, 9 and 10 delete, 4
    // is a hex letter digit accepted only in radix 16, 5 is a value key, and 1 to 3 are operators.
    final byte cm_op = CalcMath.getKeyType(numKey); // type of entered operator
    boolean doCalc = false; // true, if we need to do a calculation

    if(cm_op == 8)
    {
      reset();
    }
    else if(cm_op == 11)
    {
      CalcMath.keyValue(numKey);
      updateModeLabel();
    }
    // Nothing entered yet
    else if (stackTop == -1)
    {
      switch (cm_op)
      {
        // An operator typed first takes slot 0 as its left operand: after a reset that is 0, and
        // after an evaluation it is the previous result, which is shown as the start of the new
        // expression.
        case 1:
        case 3:
          doCalc = true;
          stackTop = 0;
          expressionItem.setText(Long.toString (operands[stackTop], CalcMath.getRadix()).toUpperCase());
          resultItem.setText("");
          break;

        case 2:
          opTypes[++stackTop] = cm_op;
          operands[stackTop] = numKey;
          expressionItem.setText(CalcMath.getKeyLabel(numKey));
          resultItem.setText("");
          break;

        case 4:
          if (CalcMath.getRadix() == 16)
          {
            opTypes[++stackTop] = cm_op;
            operands[stackTop] = CalcMath.keyValue(numKey);
            expressionItem.setText(CalcMath.getKeyLabel(numKey));
            resultItem.setText("");
          }
          break;

        case 5:
          opTypes[++stackTop] = cm_op;
          operands[stackTop] = CalcMath.keyValue(numKey);
          expressionItem.setText(Long.toString(operands[stackTop], CalcMath.getRadix()).toUpperCase());
          resultItem.setText("");
          break;
      }
    } 

    else {
      switch (cm_op)
      {
        case 9:
          backspace();
          break;

        // These operators are accepted only after a value or a kind 1 operator; any other key is
        // ignored.
        case 1:
        case 3:
          doCalc = (opTypes[stackTop] == 1) || (opTypes[stackTop] == 4)
                                            || (opTypes[stackTop] == 5);
          break;

        case 2:
          doCalc = (opTypes[stackTop] == 2) || (opTypes[stackTop] == 3);
          break;

        case 4:
          if (CalcMath.getRadix() == 16) {
            if ((opTypes[stackTop] == 2) || (opTypes[stackTop] == 3)) {
              opTypes[++stackTop] = cm_op;
              operands[stackTop] = CalcMath.keyValue(numKey);
              expressionItem.setText(expressionItem.getText() + " " + CalcMath.getKeyLabel(numKey));
            } 
            else if (opTypes[stackTop] == 4) {
              operands[stackTop] = CalcMath.appendDigit(operands[stackTop], CalcMath.keyValue(numKey));
              expressionItem.setText(expressionItem.getText() + CalcMath.getKeyLabel(numKey));
            }
          }
          break;

        case 10:
          if (stackTop < 0) {
            break; // nur wenn min einer auf dem stack    
          }
          // Only a number with two or more digits loses one digit, because |value| >= radix means
          // it has two or more; in radix 10, 42 becomes 4, while 7 is removed as a whole entry by
          // backspace.
          if (opTypes[stackTop] == 4
            && ((operands[stackTop] >= CalcMath.getRadix()) || (operands[stackTop] <= -CalcMath.getRadix()))) { 
            //Strip away last character of a number with more than one digit.
            expressionItem.setText(expressionItem.getText().substring(0,
                                    expressionItem.getText().length() - 1));
            //Remove last digit from the value
            operands[stackTop] = CalcMath.removeLastDigit(operands[stackTop]);
            break;
          } else
            backspace();
          break;

        case 5:
          if ((opTypes[stackTop] == 2) || (opTypes[stackTop] == 3))
              {
              opTypes[++stackTop] = cm_op;
              operands[stackTop] = CalcMath.keyValue(numKey);
              expressionItem.setText (expressionItem.getText() + " " + Long.toString (operands[stackTop], CalcMath.getRadix()));
            }
          break;
      }
    }

    if (doCalc)
    {
      // The accepted operator is stored with its key code as the operand.
      opTypes[++stackTop] = cm_op;
      operands[stackTop] = numKey;
      expressionItem.setText(expressionItem.getText() + " " + CalcMath.getKeyLabel(numKey));

      if (CalcMath.isEvaluationKey(numKey)) 
      {
        try {
          // The whole expression is evaluated from slot 0 at the lowest level. The result is then
          // left in slot 0 as a kind 5 value with stackTop -1, so a following operator continues
          // from it while a digit starts a new expression.
          resumeIndex = 0;
          modeLabel.setText("Вычисление ...");
          // Evaluate the whole expression
          operands[0] = evaluate(0, CalcMath.getLevel(-1));
          resultItem.setText(formatNumber(operands[0]));
        }
        // Abfangen von Rechenfehlern
        catch (Exception e) {  
          // Any exception thrown during evaluation is shown as an error, and slot 0 falls back to
          // 0.
          resultItem.setText("Error during calculation");
          operands[0] = 0L;
        }

        updateModeLabel();
        stackTop = -1;
        opTypes[0] = 5;
      }
    } // Do calculation                
  } // handleKey

  // Returns the index after i, skipping a following number entry (types 4 and 5)
  public final int nextIndex(int i)
  {
    // At stackTop, i itself is returned, so the last operator is compared with itself.
    return (i == stackTop) ? i : (i + ((opTypes[i + 1] == 4) || (opTypes[i + 1] == 5) ? 2 : 1));
  } 

  /**
   * A leading constant becomes the running result. Each operator is then compared through
   * comparePrecedence with the next operator and cmdLevel: -1 ends this level and records
   * resumeIndex, 1 first evaluates the rest at this operator's level and combines the result, and
   * 0 applies the operator at once.
   */
  public final long evaluate(int index, byte cmdLevel)
  {
    long result = 0L;

    // First element: Constants
    if (opTypes[index] >= 4 && opTypes[index] <= 7) 
    {
      result = operands[index++];
    }

    while (index <= stackTop) 
    {
      switch (CalcMath.comparePrecedence((int) operands[index], (int) operands[nextIndex(index)], cmdLevel)) 
      {
      case -1:
        // Stop here; the caller continues at resumeIndex
        resumeIndex = (byte) index;
        return result;
      case 1:
        // Evaluate the following subexpression first
        long subterm = evaluate(index+1, CalcMath.getLevel((int)operands[index])); // evaluate subexpression
        result = ((opTypes[index] == 1) 
                        || (opTypes[index] == 2)) ? 
                        CalcMath.applyUnary(subterm, (int) operands[index]) :
                        (opTypes[index] == 3) ? 
                          CalcMath.applyBinary(result, (int) operands[index], subterm) : result;
        // The loop continues where the nested call stopped.
        index = resumeIndex;
        continue;
      case 0:
        if (opTypes[index] == 2) 
          result = CalcMath.applyUnary(operands[++index], (int) operands[index - 1]);
        else if (opTypes[index] == 1)  
          result = CalcMath.applyUnary(result, (int) operands[index]); //sum+x
        else if (opTypes[index] == 3)
          result = CalcMath.applyBinary(result, (int) operands[index], operands[++index]);
        break;
      default:
        continue;
      }
      // Steps past the operator, or past the operand it consumed.
      index++;
    } // while

    return result;
  } // public long evaluate ()

} // ----- public class Rechner
