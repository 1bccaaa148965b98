/*
 * Registers Lisp code against keys and game actions, canvas commands, slash-separated menu paths
 * and gold key sequences in four static vectors, and hands those bindings back through the find
 * methods. evaluate handles this module's Lisp calls, which fill or prune those vectors, start a
 * menu or show an input form. setMenu builds menus as IMPLICIT lists from the binding paths, and
 * commandAction walks them, running a chosen entry's code by posting a call to the LispTask
 * thread. executeAssigment shows an input form and blocks on the form object until commandAction
 * notifies it with OK or Cancel.
 */
package com.miroto.calc;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Module binding Lisp code to keys, commands, menus and gold key
 * sequences, and running input forms.
 */
public class ScreenLite extends FunctionModule implements CommandListener {
    /**
     * Shared instance; every menu list and input form shown here uses it as the command listener.
     */
    public static final ScreenLite SCREENLITE = new ScreenLite(); 
    /**
     * Sentinel returned by executeAssigment on Cancel; callers compare against it by identity, as
     * menu-input-form does.
     */
    public static final LispObject INPUT_FORM_CANCELLED = new LispObject();
    
    // initialize static tables
    private static final Vector menuBindings = new Vector(20);
    /**
     * Key bindings are searched newest first, so a later binding for the same key shadows an
     * earlier one.
     */
    private static final Vector keyBindings = new Vector(10);
    /**
     * Command bindings are searched oldest first, either by Command identity or by label.
     */
    private static final Vector commandBindings = new Vector(5);
    /**
     * Gold sequence bindings are searched newest first.
     */
    private static final Vector goldBindings = new Vector(10);
    /**
     * The form executeAssigment is showing; its monitor is what the showing thread waits on and
     * what commandAction notifies.
     */
    private static InputForm currentInputForm;
    /**
     * Set by commandAction on Cancel before it notifies, and cleared by executeAssigment before
     * each wait.
     */
    private static boolean isCancelled;
    /**
     * The menu list on screen, together with its path and the item vector from getMenuItems, whose
     * indices match the list entries.
     */
    private static List currentMenu;
    private static String currentMenuPath = "";
    private static Vector currentMenuList;
    private static int npreserved;
    /**
     * Both commands are shared by every menu list and input form; commandAction tells them apart
     * by identity.
     */
    private static final Command cmdOK = new Command("OK", Command.OK, 1);
    private static final Command cmdCancel = new Command("Cancel", Command.CANCEL, 2);
    ScreenLite() {
        super();
    }
    
    // Mentioned names
    static final byte[]_namesArray = new byte [] {
       /* bind-to-key */ //text
        11,98,105,110,100,45,116,111,45,107,101,121,
       /* bind-to-command */ //text
        15,98,105,110,100,45,116,111,45,99,111,109,109,97,110,100,
       /* bind-to-menu */ //text
        12,98,105,110,100,45,116,111,45,109,101,110,117,
       /* prompt */ //text
        6,112,114,111,109,112,116,
       /* prompt-preserve */ //text
        15,112,114,111,109,112,116,45,112,114,101,115,101,114,118,101,
       /* app-exit */ //text
        8,97,112,112,45,101,120,105,116,
       /* app-debug */ //text
        9,97,112,112,45,100,101,98,117,103,
       /* menu-start */ //text
        10,109,101,110,117,45,115,116,97,114,116,
       /* bind-to-gold */ //text
        12,98,105,110,100,45,116,111,45,103,111,108,100,
       /* bind */ //text
        4,98,105,110,100,
       /* input-form */ //text
        10,105,110,112,117,116,45,102,111,114,109,
       /* menu-input-form */ //text
        15,109,101,110,117,45,105,110,112,117,116,45,
        102,111,114,109};

    /**
     * Values that evaluate matches against name.offset.
     */
    public static final int NAME_BIND_TO_KEY = 0;
    public static final int NAME_BIND_TO_COMMAND = 12;
    public static final int NAME_BIND_TO_MENU = 28;
    public static final int NAME_PROMPT = 41;
    public static final int NAME_PROMPT_PRESERVE = 48;
    public static final int NAME_APP_EXIT = 64;
    public static final int NAME_APP_DEBUG = 73;
    public static final int NAME_MENU_START = 83;
    public static final int NAME_BIND_TO_GOLD = 94;
    public static final int NAME_BIND = 107;
    public static final int NAME_INPUT_FORM = 112;
    public static final int NAME_MENU_INPUT_FORM = 123;
    public static final int NAME_MENU_INPUT_FORM_NEXT = 139;
    public static final int NAME_POINTER_NEXT = 139;

    /**
     * Positions in table as initializeNames builds it.
     */
    public static final int INDEX_BIND_TO_KEY = 0;
    public static final int INDEX_BIND_TO_COMMAND = 1;
    public static final int INDEX_BIND_TO_MENU = 2;
    public static final int INDEX_PROMPT = 3;
    public static final int INDEX_PROMPT_PRESERVE = 4;
    public static final int INDEX_APP_EXIT = 5;
    public static final int INDEX_APP_DEBUG = 6;
    public static final int INDEX_MENU_START = 7;
    public static final int INDEX_BIND_TO_GOLD = 8;
    public static final int INDEX_BIND = 9;
    public static final int INDEX_INPUT_FORM = 10;
    public static final int INDEX_MENU_INPUT_FORM = 11;
    public static final int INDEX_MENU_INPUT_FORM_NEXT = 12;
    public static final int INDEX_POINTER_NEXT = 12;
    
    // initialize names and table
    public void initializeNames() {
        super.namesArray = _namesArray;
        super.namesArrayCount = _namesArray.length;
        // The entry order must match the INDEX_ constants, because commandAction reaches
        // menu-input-form through table[INDEX_MENU_INPUT_FORM].
        super.table = new ModuleName[] {
              new ModuleName(NAME_BIND_TO_KEY),
              new ModuleName(NAME_BIND_TO_COMMAND),
              new ModuleName(NAME_BIND_TO_MENU),
              new ModuleName(NAME_PROMPT),
              new ModuleName(NAME_PROMPT_PRESERVE),
              new ModuleName(NAME_APP_EXIT),
              new ModuleName(NAME_APP_DEBUG),
              new ModuleName(NAME_MENU_START),
              new ModuleName(NAME_BIND_TO_GOLD),
              new ModuleName(NAME_BIND),
              new ModuleName(NAME_INPUT_FORM),
              new ModuleName(NAME_MENU_INPUT_FORM),
        };
        super.namesCount = super.table.length;
    }
    
    /*
     * Search for a key binding, given key code or game action code
     */
    static Assigment findKeyBinding(int screenMode, int gameAction, int keycode)
    {
        // The loop walks from the end, so the most recently added matching binding wins.
        for (int i = keyBindings.size()-1; i >=  0 ; --i) 
        {
            Assigment ass = (Assigment) keyBindings.elementAt(i);
            // A zero gameAction or keycode argument is ignored, so a call with both set to zero
            // matches nothing.
            if (((gameAction != 0) && (ass.gameaction == gameAction)) ||
                    ((keycode != 0) && (ass.keycode == keycode)))
            {
                // screenmode is tested as a bit mask, and any shared bit counts; for example, a
                // binding with mode 3 matches a request for mode 2.
                if ((ass.screenmode & screenMode) != 0)
                {
                    return ass;
                }
            }
        }
        return null;
    }
    
    static Assigment findCommandBinding(Command command)
    {
        for (int i = 0; i < commandBindings.size(); ++i) 
        {
            Assigment ass = (Assigment) commandBindings.elementAt(i);
            // This matches by identity, so only the Command object created for the binding is
            // found.
            if (ass.command == command) {
                return ass;
            }
        }
        return null;
    }
    
    static Assigment findCommandBinding(String label)
    {
        for (int i = 0; i < commandBindings.size(); ++i) 
        {
            Assigment ass = (Assigment) commandBindings.elementAt(i);
            // Labels must match exactly; when labels repeat, the first one registered wins.
            if (ass.command.getLabel().compareTo(label) == 0) {
                return ass;
            }
        }
        return null;
    }
    
    static Assigment findMenuBinding(String path)
    {
        for (int i = 0; i < menuBindings.size(); ++i) 
        {
            Assigment ass = (Assigment) menuBindings.elementAt(i);
            // Paths must match exactly, and the oldest binding wins.
            if (ass.menupath.compareTo(path) == 0) {
                return ass;
            }
        }
        return null;
    }
    
    static Assigment findGoldBinding(short[] key, int len)
    {
        for (int i = goldBindings.size()-1; i >= 0 ; --i) 
        {
            Assigment ass = (Assigment) goldBindings.elementAt(i);
            LispObject[] assKey = ass.goldkeys.value; 
            // Sequences must be the same length; each element of assKey is then cast to ShortAtom
            // and compared in order.
            if (len == assKey.length) {
                int j = 0;
                while ((j < len) && (((ShortAtom) assKey[j]).value == key[j]))  {
                    ++j;
                }
                if (j == len) {
                    return ass;
                }
            }
        }
        return null;
    }
    
    /**
     * Registers a sequence with NIL code; findGoldBinding returns it like any other entry.
     */
    void bindGold(QuotedList key) {
        Assigment ass = new Assigment();
        ass.goldkeys = key;
        ass.code = LispObject.NIL;
        goldBindings.addElement(ass);
    }
    
    public void commandAction(Command c, Displayable d)
    {
        // Events from the menu list arrive here; the input form branch below handles the rest.
        if (d == currentMenu)
        {
            if (c == cmdCancel)
            {
                // At startPath, Cancel leaves the menu altogether instead of going up a level.
                if (currentMenuPath.compareTo(startPath) == 0)
                {
                    // this is the menu's root, return to the canvas
                    CanvasHandler1.setCanvas();
                }
                else
                {
                    // remove the last part of the path and reopen
                    int idx = currentMenuPath.lastIndexOf('/',currentMenuPath.length()-2);
                    // Example: at "Main/Math/", lastIndexOf starts searching at index 8, skipping
                    // the trailing slash, and finds 4, which gives "Main/".
                    String newPath = currentMenuPath.substring(0,idx+1);
                    setMenu(newPath);
                }
            }
            else if ((c == cmdOK) || (c == List.SELECT_COMMAND))
            {
                // currentMenuList holds the items in list order, so the selected index picks out
                // the matching String (a submenu) or Assigment (an entry).
                int idx = currentMenu.getSelectedIndex();
                Object o = currentMenuList.elementAt(idx);
                if (o instanceof String) {
                    String newPath = (String) o;
                    // Cuts the full path just after the next segment: from "Main/" with item
                    // "Main/Math/sin", the slash at index 9 gives "Main/Math/".
                    idx = newPath.indexOf('/',currentMenuPath.length());
                    newPath = newPath.substring(0, idx+1);
                    setMenu(newPath);
                } else {
                    Assigment ass = (Assigment) o;
                    // execute in LispTask thread
                    FunctorList1 call = new FunctorList1 (table[INDEX_MENU_INPUT_FORM], ass.code);
                    LispTask.LispMachine.putCommand(call);
                    
                }
            }
            
        }
        else if (d == currentInputForm.screen) // check this is the current form's screen
        {
            if (c == cmdOK)
            {
                synchronized (currentInputForm)
                {
                    // now executeAssigment can get data from onscreen fields
                    currentInputForm.notify();
                }
            }
            else if (c == cmdCancel)
            {
                // Must be set before notify so that the woken thread sees it.
                isCancelled = true;
                synchronized (currentInputForm)
                {
                    currentInputForm.notify();
                }                
            }
        }
    }    
    /**
     * Shows the form and waits for OK or Cancel; on OK the code built from the
     * form is interpreted and its result returned.
     */
    public synchronized LispObject executeAssigment(InputForm form) throws EvaluateException
    {
        // Remembered so the finally block can restore whatever was on screen, such as a menu list.
        Displayable current = CanvasHandler1.canvasHandler.display.getCurrent();
        // Saved and restored so that a nested form hands currentInputForm back to the outer one.
        InputForm saveForm = currentInputForm;
        try
        {
            // Fields are created only once; a form shown again keeps its initialized fields.
            if (form.fields == null) {
                form.initialize();
            }
            Displayable fm = form.createForm();
            fm.addCommand(cmdOK);
            fm.addCommand(cmdCancel);
            fm.setCommandListener(SCREENLITE);
            currentInputForm = form;
            CanvasHandler1.setDisplay(fm);
            while (true) // if errors, show the alert and wait on the same screen again
            {
                // Reset before every wait.
                isCancelled = false;
                synchronized (currentInputForm)
                {
                    try {
                        // Blocks until commandAction notifies this form; an interrupt is only
                        // logged and then handled like OK.
                        currentInputForm.wait();
                    } catch (InterruptedException exc) {
                        LispObject.debug("InterruptedException in executeAssigment");
                    }
                }
                if (isCancelled)
                {
                    return INPUT_FORM_CANCELLED;
                }
                String errorMessage = null;
                try
                {
                    // A successful build and interpretation returns at once; the finally block
                    // still restores the form and the display.
                    return currentInputForm.buildCode().interpret();
                }
                catch (EvaluateException exc)
                {
                    errorMessage = exc.getMessage();
                    LispObject.debug ("Exception in ExecuteAssigment(): " + errorMessage);
                    exc.printStackTrace();
                }
                // setCurrent(alert, fm) shows the error and then goes back to the same form, after
                // which the loop waits again.
                Alert alert = new Alert("Error", errorMessage, null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                CanvasHandler1.canvasHandler.display.setCurrent(alert, fm);
            }
        }
        finally
        {
            currentInputForm = saveForm;
            CanvasHandler1.setDisplay(current);
        }
        
    }
    
    /*
     * Collect the items below the given path: one path string per
     * submenu and the assigments at this level
     */
    static Vector getMenuItems(String path)
    {
        // Each result item is either the full menupath of one entry inside a submenu, standing for
        // that submenu, or an Assigment at this level, in binding order.
        Vector result = new Vector(10);
        Hashtable subfolders = new Hashtable(10);
        int startLen = path.length();
        for (int i = 0; i < menuBindings.size(); ++i) 
        {
            Assigment ass = (Assigment) menuBindings.elementAt(i);
            // Example: for path "Main/" with bindings "Main/Math/sin", "Main/Math/cos" and
            // "Main/exit", the result is ["Main/Math/sin", exit binding]; cos adds nothing because
            // Math is already in subfolders.
            if (ass.menupath.startsWith(path)) {
                String resPath = ass.menupath.substring(startLen);
                int idx = resPath.indexOf('/');
                // An idx of 0, meaning the rest starts with '/', falls through and is treated as
                // an entry at this level.
                if (idx > 0) {
                    // submenu
                    resPath = resPath.substring(0, idx);
                    if (subfolders.get(resPath) == null) {
                        subfolders.put(resPath, resPath);
                        result.addElement(ass.menupath);
                    }
                } else {
                    // assigment
                    subfolders.put(resPath, ass);
                    result.addElement(ass);
                }

            }
        }
        return result;
    }
    
    /**
     * Each item's text is the part of its path after menuName up to the next '/', such as "Math"
     * for "Main/Math/sin" under "Main/", or the whole rest of the path for an entry.
     */
    static void setMenu(String menuName) {
        Vector items = getMenuItems(menuName);
        List lst;
        // menuName also serves as the list title.
        lst = new List( menuName, List.IMPLICIT);
        for (int i = 0; i < items.size(); ++i) 
        {
            Object o = items.elementAt(i);
            String path = (o instanceof Assigment) ? ((Assigment) o).menupath : (String) o;
            int lastID = menuName.length();
            int lastSlash = path.indexOf('/',lastID);
            String item;
            if (lastSlash > 0){
                item = path.substring(lastID, lastSlash);
            } else {
                item = path.substring(lastID);
            }
            lst.append(item, null);
        }
        lst.addCommand(cmdOK);
        lst.addCommand(cmdCancel);
        lst.setCommandListener(SCREENLITE);
        // These three fields must stay in step, because commandAction maps the selected index back
        // through currentMenuList.
        currentMenu = lst;
        currentMenuPath = menuName;
        currentMenuList = items;
        CanvasHandler1.canvasHandler.display.setCurrent(lst);
    }
    
    /**
     * Root path of the running menu; Cancel here returns to the canvas instead of going up a
     * level.
     */
    private static String startPath;
    
    static void startMenu(String startMenuName) {
        startPath = startMenuName;
        setMenu(startMenuName);
    }
    
    
    /**
     * Argument positions start at 1, and nargs counts one more than the arguments. For bindings,
     * exactly one code argument is used as it is, while several are wrapped, from their position
     * onward, in a QuotedList.
     */
    public LispObject evaluate(ModuleName name, FunctorList call) throws EvaluateException {
        LispObject result = LispObject.NIL;
        int nargs = call.listSize();
        switch (name.offset ) {
            case NAME_BIND_TO_COMMAND: {
                Assigment ass = new Assigment();
                String label = call.getString1();
                short ctype = call.getShort2();
                short priority = call.getShort3();
                // Example: with label, type, priority and one code argument, nargs is 5, so
                // argument 4 alone becomes the code.
                if (nargs == 5) {
                    ass.code = call.getArgumentN(4);
                } else {
                    ass.code = new QuotedList(call,4,nargs); // remaining arguments as code
                }
                ass.command = new Command(label,ctype,priority);
                commandBindings.addElement(ass);
                // The command is also added to the canvas so that it appears there.
                CanvasHandler1.canvasHandler.canvas.addCommand(ass.command);
                break;
            }
            case NAME_BIND_TO_MENU: {
                Assigment ass = new Assigment();
                ass.menupath = call.getString1();
                if (nargs == 3) {
                    ass.code = call.getArgumentN(2);
                } else {
                    ass.code = new QuotedList(call,2,nargs); // remaining arguments as code
                }
                menuBindings.addElement(ass);
                break;
            }
            case NAME_BIND_TO_GOLD: {
                Assigment ass = new Assigment();
                // The first argument is evaluated and cast to QuotedList; findGoldBinding later
                // reads its elements as ShortAtom.
                ass.goldkeys = (QuotedList) call.evaluateArg1();
                if (nargs == 3) {
                    ass.code = call.getArgumentN(2);
                } else {
                    ass.code = new QuotedList(call,2,nargs); // remaining arguments as code
                }
                goldBindings.addElement(ass);
                break;
            }
            case NAME_APP_EXIT: {
                // Sets the Lisp machine's stop flag before asking the platform to destroy the
                // MIDlet.
                LispTask.LispMachine.stop = true; // stop running
                CanvasHandler1.canvasHandler.midlet.notifyDestroyed();
                break;
            }
            case NAME_PROMPT: // should not be evaluated directly
            {
                throw new EvaluateException ("(prompt) should never occur when evaluating",call);                
            }
            case NAME_APP_DEBUG: {
                System.out.print(call.toString() + " : ");
                // Each argument is evaluated and printed; the result is the value of the last one,
                // or NIL when there are no arguments.
                for(int i = 1; i < nargs; i++)
                {
                    result = call.evaluateArgN(i);
                    System.out.print(result);
                    System.out.print(' ');
                }
                System.out.print("\n");
                break;                
            }
            case NAME_MENU_START: {
                startMenu(call.getString1());
                break;
            }
            case NAME_INPUT_FORM: 
            {
                // create InputForm and launch it
                LispObject code;
                // Argument 1 goes to InputForm together with the code that the form's OK will run.
                if (nargs == 3) {
                    code = call.getArgument2();
                } else {
                    code =new QuotedList(call,2,nargs); // skip first arg
                }
                InputForm form = new InputForm(call.getArgument1(), code);
                // Blocks this thread until OK or Cancel; the result may be INPUT_FORM_CANCELLED.
                result = executeAssigment(form);
                break;
            }            
            case NAME_MENU_INPUT_FORM: {
                // Runs the menu entry's code posted by commandAction. On Cancel, the menu restored
                // by executeAssigment stays shown; otherwise the display returns to the canvas.
                result = call.interpretArg1();
                if (result != INPUT_FORM_CANCELLED) {
                    CanvasHandler1.setCanvas();
                } 
                break;
            }
            case NAME_BIND_TO_KEY: {
                Assigment ass = new Assigment();
                ass.screenmode = call.getShort1();
                ass.gameaction = call.getShort2();
                ass.keycode = call.getShort3();
                if (nargs == 5) {
                    ass.code = call.getArgumentN(4);
                } else {
                    ass.code = new QuotedList(call,4,nargs); // remaining arguments as code
                }
                keyBindings.addElement(ass);
                break;
            }
            case NAME_BIND: {
                // args: quoted screenmode-gameaction-keycode, quoted label-type-priority, menu path, quoted gold keys, code
                Assigment ass = new Assigment();
                // Code is argument 5 alone when nargs is 6; NIL code means the matching bindings
                // are removed instead of added.
                ass.code = nargs == 6 ? call.getArgumentN(5) : new QuotedList(call,5,nargs); // remaining arguments as code
                // Each binding kind is optional and is skipped when its sub-list or path is null,
                // so a single Assigment can end up in several vectors.
                QuotedList subcall = call.getQuotedList(1);
                if (subcall != null) {
                  ass.screenmode = subcall.getShort(0);
                  ass.gameaction = subcall.getShort(1);
                  ass.keycode = subcall.getShort(2);
                  if (ass.code == LispObject.NIL)
                  {
                      // Removes the newest key binding that matches the given key.
                      Assigment old = findKeyBinding(ass.screenmode, ass.gameaction, ass.keycode);
                      keyBindings.removeElement(old);
                  }
                  else
                  {
                      keyBindings.addElement(ass);
                  }
                }
                subcall = call.getQuotedList(2);
                if (subcall != null) {
                    String label = subcall.getString(0);
                    short ctype = subcall.getShort(1);
                    short priority = subcall.getShort(2);
                    if (ass.code == LispObject.NIL)
                    {
                        // A removed command must also come off the canvas.
                        Assigment old = findCommandBinding(label);
                        if (old != null) {
                            commandBindings.removeElement(old);
                            CanvasHandler1.canvasHandler.canvas.removeCommand(old.command);
                        }
                    }
                    else
                    {
                        ass.command = new Command(label,ctype,priority);
                        commandBindings.addElement(ass);
                        CanvasHandler1.canvasHandler.canvas.addCommand(ass.command);
                    }
                }
                String path = call.getString3();
                if (path != null) {
                    ass.menupath = path;
                    if (ass.code == LispObject.NIL)
                    {
                        Assigment old = findMenuBinding(path);
                        menuBindings.removeElement(old);
                    }
                    else
                    {
                        menuBindings.addElement(ass);
                    }
                }
                subcall = call.getQuotedList(4);
                if (subcall != null) {
                    ass.goldkeys = subcall;
                    if (ass.code == LispObject.NIL)
                    {
                        // Copies the sequence into shorts so that findGoldBinding can compare it.
                        short[] keys = new short[subcall.value.length];
                        for (int k = 0; k < keys.length; k++) {
                            keys[k] = subcall.getShort(k);
                        }
                        goldBindings.removeElement(findGoldBinding(keys, keys.length));
                    }
                    else
                    {
                        goldBindings.addElement(ass);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return result;
    }



}
