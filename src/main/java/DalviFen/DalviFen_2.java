/*
 * Runs a calculator on a phone screen: a main form shows a status line, the formula being typed,
 * the result and a 6×5 keypad table. Each key choice and each key press on the table reaches the
 * shared Rechner, which updates the three text items itself. Further screens are built lazily by
 * getter methods and cached in fields: a settings form for the thousands separator and language,
 * and a read-only help text on operator precedence. The two commandAction methods route every
 * command by comparing the source item or screen with those cached objects.
 */
package DalviFen;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.netbeans.microedition.lcdui.SimpleTableModel;

import unnamed.Backdrop;
import unnamed.CalcMath;
import unnamed.CalcSettings;

/**
 * Every getter creates its object once and keeps it, so later calls return the same instance; the
 * identity checks in both commandAction methods depend on this.
 */
public class DalviFen_2 extends MIDlet implements CommandListener, ItemCommandListener {
    private Form mainForm;
    private SimpleTableModel tableModel;
    private Backdrop backdrop = null;
    private Command okCommand;  // The Ok command
    private Command configCommand;
    private Command prioCommand;
    private Command exitCommand;
    private Command tableCommand;

    private StringItem statusItem;
    private StringItem calculationItem;
    private StringItem resultItem;
    private Spacer spacer1;
    private RZTableItem keyPadItem;

    private Rechner calculator;

    private Form configForm;
    private ChoiceGroup thousandSeparatorGroup;
    private ChoiceGroup languageGroup;
    private Spacer spacer2;
    private Command configOkCommand;
    private Command configBackCommand;

    private Command okItemCommand;
    private Command backItemCommand;
    private StringItem saveItem;
    private StringItem cancelItem;

    private TextBox precedenceBox;

    private Font largeFont;
    private Font normalFont;
    private Font smallFont;

    /**
     * The main form is built and shown before startApp runs, so settings are loaded only after it
     * exists; the settings form reads them later, on its first opening.
     */
    public DalviFen_2() {
        showMainScreen();
    }

    /**
     * Item commands arrive from the keypad table and from the two buttons on the settings form.
     */
    public void commandAction(Command command, Item item) {
        if (item == keyPadItem) {
            // The key index is row*5+column, the same layout getTableModel uses for labels; for
            // example row 2, column 3 gives 13.
            if (command == tableCommand)
                calculator.handleKey(keyPadItem.row * 5 + keyPadItem.column);
        } else if (item == saveItem) {
            // Saving writes its outcome into the result item before the main form is shown again.
            saveConfig();
            getDisplay().setCurrent(getMainForm());
        } else if (item == cancelItem) {
            getDisplay().setCurrent(getMainForm());
        }
    }

    /**
     * Screen commands are routed first by which screen sent them, then by which command it was.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == mainForm) {
            // The OK command sends the highest key index, CalcMath.getCount()-1, as if that keypad
            // cell had been chosen.
            if (command == okCommand)
                calculator.handleKey(CalcMath.getCount()-1);
            else if (command == exitCommand)
                exitMIDlet();
            else if (command == configCommand)
                getDisplay().setCurrent(getConfigForm());
            else if (command == prioCommand)
                getDisplay().setCurrent(getPrecedenceBox());
        } else if (displayable == configForm) {
            if (command == configBackCommand)
                getDisplay().setCurrent(getMainForm());
            else if (command == configOkCommand) {
                saveConfig();
                getDisplay().setCurrent(getMainForm());
            }
        } else if (displayable == precedenceBox) {
            getDisplay().setCurrent(getMainForm());
        }
    }

    private void showMainScreen() {
        getDisplay().setCurrent(getMainForm());
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void exitMIDlet() {
        // The display is cleared before destroyApp and notifyDestroyed end the MIDlet.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    public Form getMainForm() {
        if (mainForm == null) {
            // The items are added in screen order: status, formula, result, a separator and the
            // keypad.
            mainForm = new Form(null, new Item[] { getStatusItem(), getCalculationItem(), getResultItem(), getSpacer1(), getKeyPadItem() });
            mainForm.addCommand(getOkCommand());
            mainForm.addCommand(getConfigCommand());
            mainForm.addCommand(getPrioCommand());
            mainForm.addCommand(getExitCommand());
            mainForm.setCommandListener(this);            
            // initColorScheme always sets backdrop, so the check below passes and the keypad gets
            // the colour scheme.
            initColorScheme();
            if (backdrop != null)
                getKeyPadItem().setBackdrop(backdrop);
        }
        return mainForm;
    }

    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("=(Итог)", Command.STOP, 1);
        }
        return okCommand;
    }

    public Command getConfigCommand() {
        if (configCommand == null) {
            configCommand = new Command("Настойки", Command.SCREEN, 3);
        }
        return configCommand;
    }

    public Command getPrioCommand() {
        if (prioCommand == null) {
            prioCommand = new Command("Помощь", "Operator Precedence", Command.SCREEN, 3);
        }
        return prioCommand;
    }

    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Выход", Command.HELP, 1);
        }
        return exitCommand;
    }

    public StringItem getStatusItem() {
        if (statusItem == null) {
            statusItem = new StringItem(null, "Dec");
            statusItem.setLayout(Item.LAYOUT_LEFT);
            statusItem.setFont(getSmallFont());
            // A preferred width of 1000 asks for a wide item; a height of -1 leaves the height to
            // the content.
            statusItem.setPreferredSize(1000, -1);
        }
        return statusItem;
    }

    public StringItem getCalculationItem() {
        if (calculationItem == null) {
            calculationItem = new StringItem(null, "");
            calculationItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            calculationItem.setFont(getNormalFont());
            calculationItem.setPreferredSize(1000, -1);
        }
        return calculationItem;
    }

    public StringItem getResultItem() {
        if (resultItem == null) {
            resultItem = new StringItem(null, "0");
            resultItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_RIGHT);
            resultItem.setFont(getLargeFont());
        }
        return resultItem;
    }

    public Spacer getSpacer1() {
        if (spacer1 == null) {
            // A spacer 1000 wide and 1 high acts as a thin separator between the result and the
            // keypad.
            spacer1 = new Spacer(1000, 1);
            spacer1.setLayout(Item.LAYOUT_CENTER);
        }
        return spacer1;
    }

    public RZTableItem getKeyPadItem() {
        if (keyPadItem == null) {
            // The keypad receives the same Rechner whose status, formula and result items are on
            // this form, so its key presses change the shown text.
            keyPadItem = new RZTableItem(getDisplay(), null, getTableModel(), getResultItem(), getCalculator());
            keyPadItem.addCommand(getTableCommand());
            keyPadItem.setItemCommandListener(this);
            keyPadItem.setDefaultCommand(getTableCommand());
            keyPadItem.setFont(getSmallFont());
        }
        return keyPadItem;
    }

    public SimpleTableModel getTableModel() {
        if (tableModel == null) {
            // The six rows of five cells are filled with CalcMath.getKeyLabel(i*5+j); for example
            // row 1, column 2 shows label 7, the index commandAction later sends for that cell.
            String[][] labels = new String[6][5];
            for (int i=0; i<6; i++)
                for (int j=0; j<5; j++)
                    labels[i][j] = CalcMath.getKeyLabel(i*5+j);
    
            tableModel = new SimpleTableModel();
            tableModel.setValues(labels);
            tableModel.setHeaders(null);
        }
        return tableModel;
    }

    public Rechner getCalculator() {
        if (calculator == null)
            calculator = new Rechner(getStatusItem(), getCalculationItem(), getResultItem());
        return calculator;
    }

    public Command getTableCommand() {
        if (tableCommand == null)
            tableCommand = new Command("Выбор", Command.ITEM, 2);
        return tableCommand;
    }

    public Form getConfigForm() {
        if (configForm == null) {
            configForm = new Form(null, new Item[] {
                    getThousandSeparatorGroup(), getLanguageGroup(), getSpacer2(), getSaveItem(), getCancelItem()
            });
            configForm.addCommand(getConfigOkCommand());
            configForm.addCommand(getConfigBackCommand());
            configForm.setCommandListener(this);
        }
        return configForm;
    }

    public ChoiceGroup getThousandSeparatorGroup() {
        if (thousandSeparatorGroup == null) {
            thousandSeparatorGroup = new ChoiceGroup("Разделитель тысяч", Choice.EXCLUSIVE, new String[] {
                    "Запятая (,)", "Точка (.)", "Апостоф (')"
            }, new Image[] { null, null, null });
            // Each option is pre-selected from the current settings, so the form opens showing the
            // stored separator.
            thousandSeparatorGroup.setSelectedFlags(new boolean[] { 
                CalcSettings.isSeparator(','), CalcSettings.isSeparator('.'), CalcSettings.isSeparator('\'')
            });
        }
        return thousandSeparatorGroup;
    }

    public ChoiceGroup getLanguageGroup() {
        if (languageGroup == null) {
            languageGroup = new ChoiceGroup("Язык", Choice.EXCLUSIVE, new String[] { "Русский" }, new Image[] { null });
            // The single language entry is marked as selected according to
            // CalcSettings.isLanguage.
            languageGroup.setSelectedFlags(new boolean[] { CalcSettings.isLanguage("en") });
        }
        return languageGroup;
    }

    public Command getConfigOkCommand() {
        if (configOkCommand == null) {
            configOkCommand = new Command("Ок", Command.OK, 1);
        }
        return configOkCommand;
    }

    public Command getConfigBackCommand() {
        if (configBackCommand == null) {
            configBackCommand = new Command("Назад", Command.BACK, 2);
        }
        return configBackCommand;
    }

    public Spacer getSpacer2() {
        if (spacer2 == null) {
            spacer2 = new Spacer(1000, 1);
        }
        return spacer2;
    }

    public StringItem getSaveItem() {
        if (saveItem == null) {
            saveItem = new StringItem(null, "Сохранить", Item.BUTTON);
            saveItem.addCommand(getOkItemCommand());
            saveItem.setItemCommandListener(this);
            saveItem.setDefaultCommand(getOkItemCommand());
        }
        return saveItem;
    }

    public StringItem getCancelItem() {
        if (cancelItem == null) {
            cancelItem = new StringItem(null, "Закрыть", Item.BUTTON);
            cancelItem.addCommand(getBackItemCommand());
            cancelItem.setItemCommandListener(this);
            cancelItem.setDefaultCommand(getBackItemCommand());
        }
        return cancelItem;
    }

    public void saveConfig() {
        // The groups are read directly from their fields, so this needs getConfigForm to have run
        // first; both callers are on that form. The selected option labels are passed as strings
        // to saveSettings.
        if (CalcSettings.saveSettings(thousandSeparatorGroup.getString(thousandSeparatorGroup.getSelectedIndex()),
                languageGroup.getString(languageGroup.getSelectedIndex())))
        {
            // The outcome message replaces the current result in the result item.
            resultItem.setText("Настройки изменены");
        }
        else
            resultItem.setText("Настройки не сохранены");
    }

    public TextBox getPrecedenceBox() {
        if (precedenceBox == null){
            // The help text must stay within the 600-character maximum, or the TextBox constructor
            // throws IllegalArgumentException.
            precedenceBox = new TextBox("Operator Precedence", // Title
                "1 = Скобки ()\n" +
                "2 = Знак\n" +
                "3 = Степень\n" +
                "4 = Корень, Neg, Not\n" +
                "5 = *, /, Форма\n" +
                "6 = +, -\n" +
                "7 = и\n" +
                "8 = Xor\n" +
                "9 = или\n" +
                "10 = M+, M-, Bin, Oct, Dec, Hex, =\n" +
                "\n" +
                "Все слева направо за исключением группы 4 справа налево.\n" +
                "\n" +
                "Операции поддерживаются C++, C#, C и Java находятся в том же порядке,  что на этих языках.\n" +
                "\n" +
                "Допускается использование несовпадающих скобок.Отсутствующие из них будут добавлены вначале или в конце формулы.\n" +
                "\n" +
                "   7 + 2 ) * ( 4 + 6 = 90\n" +
                "правильно\n" +
                "  ( 7 + 2 ) * ( 4 + 6 ) = 90\n", // Initial text
                600, // Maximum size
                TextField.UNEDITABLE // Constraints
            ); // end TextBox constructor
            // The help box reuses the settings form's back command, and commandAction treats any
            // command from this box as back.
            precedenceBox.addCommand(getConfigBackCommand());
            precedenceBox.setCommandListener(this);
        } // end if
        return precedenceBox ;
    }

    public Command getOkItemCommand() {
        if (okItemCommand == null) {
            okItemCommand = new Command("Выбор", Command.ITEM, 1);
        }
        return okItemCommand;
    }

    public Command getBackItemCommand() {
        if (backItemCommand == null) {
            // The two button commands differ only in priority; commandAction tells Save from Close
            // by the item, not by the command.
            backItemCommand = new Command("Выбор", Command.ITEM, 2);
        }
        return backItemCommand;
    }

    public Font getLargeFont() {
        if (largeFont == null) {
            largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }
        return largeFont;
    }

    public Font getNormalFont() {
        if (normalFont == null) {
            normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        return normalFont;
    }

    public Font getSmallFont() {
        if (smallFont == null) {
            smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        return smallFont;
    }

    public void startApp() {
        // Settings are loaded each time the MIDlet is started or resumed.
        CalcSettings.loadSettings();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    private void initColorScheme() {
        // In getColor, indices 0 and 3 return the blue foreground, 4 and 5 a fixed grey, and 1, 2
        // and any other index the white background.
        backdrop = new Backdrop() {
            public int  foregroundColor = 0x0000FF;
            public int  backgroundColor = 0xFFFFFF;
            public final int getAlignment () { return Item.LAYOUT_DEFAULT; }
            public final javax.microedition.lcdui.Image getImage () { return null; }
            public final boolean isTiled () { return false; }
            public final boolean isTransparent () { return false; }
            public final int getColor (int n) {
                switch (n) {
                    case 0:
                    case 3:
                        return foregroundColor;
                    case 1:
                    case 2:
                        return backgroundColor;
                    case 4:
                    case 5:
                        return 0xc0c0c0;
                    default:
                        return backgroundColor;
                }
            }
        };
    }

}
