package unnamed;

public final class CalcMath
{
  // Keys 0..29 are the keypad (row * 5 + column), the last one is "=" of the "=(Итог)" command
  private static final String[] labels = {
    "AC", "Del", "(", ")", "MR",
    "±", "^", "Корень", "Neg", "Not",
    "*", "/", "Форма", "+", "-",
    "и", "Xor", "или", "M+", "M-",
    "Bin", "Oct", "Dec", "Hex", "A",
    "B", "C", "D", "E", "F",
    "="
  };
  // 1 after an operand, 2 before an operand, 3 binary, 4 hex digit, 5 value, 8 clear, 10 delete
  private static final byte[] types = {
    8, 10, 2, 1, 5,
    2, 3, 2, 2, 2,
    3, 3, 3, 3, 3,
    3, 3, 3, 1, 1,
    1, 1, 1, 1, 4,
    4, 4, 4, 4, 4,
    1
  };
  // Operator precedence as on the help screen: 1 binds tightest, 10 ends the calculation
  private static final byte[] levels = {
    0, 0, 1, 1, 0,
    2, 3, 4, 4, 4,
    5, 5, 5, 6, 6,
    7, 8, 9, 10, 10,
    10, 10, 10, 10, 0,
    0, 0, 0, 0, 0,
    10
  };
  private static final int OPEN = 2, CLOSE = 3, MR = 4, SIGN = 5, POWER = 6, ROOT = 7, NEG = 8, NOT = 9;
  private static final int MULTIPLY = 10, DIVIDE = 11, MODULO = 12, ADD = 13, SUBTRACT = 14;
  private static final int AND = 15, XOR = 16, M_PLUS = 18, M_MINUS = 19, BIN = 20, OCT = 21, DEC = 22, HEX = 23, A = 24;

  private static int radix = 10;
  private static long memory = 0;
  private static boolean bracketApplied = false; // "(" was just applied: its call may pass the next ")"

  public static int getCount()
  {
    return labels.length;
  }

  public static String getKeyLabel(int key)
  {
    return labels[key];
  }

  public static byte getKeyType(int key)
  {
    return types[key];
  }

  public static long keyValue(int key)
  {
    // Only MR and the hex digit keys use this: A (24) gives 10 and F (29) gives 15.
    return (key == MR) ? memory : key - A + 10;
  }

  public static int getRadix()
  {
    return radix;
  }

  public static boolean hasMemory()
  {
    return memory != 0;
  }

  public static long appendDigit(long value, long digit)
  {
    // Overflow wraps silently, e.g. radix 16, value 0xF and digit 15 give 255.
    return value * radix + digit;
  }

  public static long removeLastDigit(long value)
  {
    return value / radix;
  }

  public static boolean isEvaluationKey(int key)
  {
    return levels[key] == 10;
  }

  // Level of the expression right of key; -1 gives the level of the whole expression
  public static byte getLevel(int key)
  {
    // OPEN gives 9, so the bracket takes every operator up to "или". Any other key gives one less
    // than its own level, so "*" (5) takes only levels 1 to 4 and equal levels run left to right.
    return (byte) ((key < 0) ? 10 : (key == OPEN) ? 9 : levels[key] - 1);
  }

  // -1: key belongs to a caller, 1: evaluate what follows first, 0: apply key now
  public static int comparePrecedence(int key, int next, byte level)
  {
    // Only the first call after "(" was applied sees the flag, because every call clears it.
    boolean closing = bracketApplied;
    bracketApplied = false;

    // A prefix key, or a binary key that binds tighter than key, has to be evaluated before key.
    boolean nextFirst = (types[next] == 2) || (types[next] == 3 && levels[next] < levels[key]);
    if (types[key] == 2)
      return (key == OPEN || nextFirst) ? 1 : 0;
    if (key == CLOSE)
      return (closing || level == getLevel(-1)) ? 0 : -1;
    if (levels[key] > level)
      return -1;
    // Equal levels do not count as tighter, so "2 ^ 3 ^ 2" is (2^3)^2 = 64.
    return (types[key] == 3 && nextFirst) ? 1 : 0;
  }

  public static long applyUnary(long value, int key)
  {
    switch (key)
    {
      case OPEN: bracketApplied = true; break;
      case SIGN:
      case NEG: return -value;
      case NOT: return ~value;
      case ROOT: return squareRoot(value);
      case M_PLUS: memory += value; break;
      case M_MINUS: memory -= value; break;
      case BIN: radix = 2; break;
      case OCT: radix = 8; break;
      case DEC: radix = 10; break;
      case HEX: radix = 16; break;
    }
    return value;
  }

  public static long applyBinary(long left, int key, long right)
  {
    switch (key)
    {
      case POWER:
        // 1 / left is integer division: 2^-1 = 0, (-1)^-3 = -1, and 0 throws ArithmeticException.
        if (right < 0) // integer part of 1 / left^-right
        {
          left = 1 / left;
          right = -right;
        }
        long result = 1;
        // This is exponentiation by squaring, and overflow wraps.
        for (; right != 0; right >>>= 1, left *= left)
          if ((right & 1) != 0)
            result *= left;
        return result;
      case MULTIPLY: return left * right;
      // A zero right operand throws ArithmeticException, for "/" and for "Форма".
      case DIVIDE: return left / right;
      case MODULO: return left % right;
      case ADD: return left + right;
      case SUBTRACT: return left - right;
      case AND: return left & right;
      case XOR: return left ^ right;
      // Of the binary keys, only "или" reaches this branch.
      default: return left | right;
    }
  }

  // Integer square root, bit by bit
  private static long squareRoot(long value)
  {
    if (value < 0)
      throw new ArithmeticException("Root of a negative number");
    long root = 0;
    // 1L << 62 is the largest power of four in a positive long. The result is the floor, so
    // Long.MAX_VALUE gives 3037000499.
    for (long bit = 1L << 62; bit != 0; bit >>= 2)
    {
      if (value >= root + bit)
      {
        value -= root + bit;
        root = (root >> 1) + bit;
      }
      else
        root >>= 1;
    }
    return root;
  }
}
