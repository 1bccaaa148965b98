/*
 * Builds an input screen for the prompt calls found in a code tree, then rebuilds the tree with
 * the entered values in their place. Calls must come in order: initialize collects the prompt
 * lists depth-first into fields, and createForm makes a Form, TextBox or List from them and keeps
 * it in screen. buildCode then reads the user's entries into values, index-aligned with fields,
 * before substituting them. Prompts inside a nested input-form call are neither collected nor
 * replaced. Type number 4 is handled as a functor list and 5 as a quoted list.
 */
package com.miroto.calc;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** Dynamic form to input parameters */
class InputForm
{
    /**
     * Prompt types as read from argument 1 of a prompt; DATE, TIME and DATETIME must stay
     * consecutive, since createForm tests them as a range.
     */
    private static final int PROMPT_TYPE_TEXT = 0;
    private static final int PROMPT_TYPE_INTEGER = 1;
    private static final int PROMPT_TYPE_FLOAT = 2;
    private static final int PROMPT_TYPE_DATE = 3;
    private static final int PROMPT_TYPE_TIME = 4;
    private static final int PROMPT_TYPE_DATETIME = 5;
    private static final int PROMPT_TYPE_LIST = 100;

    /**
     * formtitle is evaluated each time createForm runs; code is the tree whose prompts are
     * replaced.
     */
    final LispObject formtitle;
    final LispObject code;
    /**
     * fields[i] is a prompt list and values[i] its entered value; both arrays have the same
     * length.
     */
    FunctorList[] fields;
    LispObject[] values;
    /**
     * Set by createForm and read back by buildCode.
     */
    Displayable screen;

    InputForm(LispObject formtitle, LispObject code)
    {
        this.formtitle = formtitle;
        this.code = code;
    }

    /**
     * Appends prompt lists in depth-first, left-to-right order, which fixes the field and value
     * order for createForm and extractFromForm.
     */
    private void collectFields(Vector fields, LispObject obj)
    {
        int type = obj.typeNumber();
        if (type == 4)
        {
            FunctorList field = (FunctorList)obj;
            if (field.functor
                    == ScreenLite.SCREENLITE.table[ScreenLite.INDEX_PROMPT])
            {
                // A prompt's own arguments are not searched for further prompts.
                fields.addElement(field);
            }
            else if (field.functor
                       != ScreenLite.SCREENLITE.table[ScreenLite.INDEX_INPUT_FORM])
            {
                // descr-form
                for(int i = 1, n = field.listSize(); i < n; ++i)
                {
                    // Starts at 1 because element 0 is the functor.
                    collectFields(fields, field.getArgumentN(i));
                }
            }
            return;
        }
        // Every element of a quoted list is searched; other types hold no prompts.
        if (type == 5)
        {
            for(int i = 0; i < ((QuotedList)obj).value.length; ++i)
            {
                collectFields(fields, ((QuotedList)obj).value[i]);
            }
        }
    }

    /**
     * Needs createForm to have run: the screen's entries fill values before the tree is rebuilt.
     */
    LispObject buildCode() throws EvaluateException
    {
        extractFromForm(screen);
        return buildCode(code);
    }

    /**
     * Returns obj itself when nothing under it changed, so unchanged subtrees are shared with
     * code; a new list is made only along paths that contain a prompt.
     */
    LispObject buildCode(LispObject obj)
    {
        int type = obj.typeNumber();
        if (type == 4)
        {
            FunctorList field = (FunctorList)obj;

            if (field.functor
                    == ScreenLite.SCREENLITE.table[ScreenLite.INDEX_PROMPT])
            {
                // Compared by reference: initialize stored these same objects, so two
                // identical-looking prompts at different places each get their own value.
                for(int i = 0; i < fields.length; i++)
                {
                    if (field == fields[i])
                    {
                        return values[i];
                    }
                }

                // Reached only if the tree holds a prompt that initialize did not record.
                throw new IllegalStateException();

            }
            else if (field.functor
                        != ScreenLite.SCREENLITE.table[ScreenLite.INDEX_INPUT_FORM])
            {
                // descr-form
                int n = field.listSize();
                boolean modified = false;
                LispObject[] value = new LispObject[n];
                value[0] = field.functor;
                for(int i = 1; i < n; ++i)
                {
		    LispObject arg = field.getArgumentN(i);
		    LispObject arg1 = buildCode(arg);
                    value[i] = arg1;
		    // Example: for (f 1 (prompt ...)) only the third element changes, so a new (f 1 value)
		    // list is built while 1 is reused.
		    if (arg != arg1) {
			modified = true;
		    }
                }
		if (modified) {
		    return LispObject.createFunctorList(value);
		}
            }
        }
        if (type == 5)
        {
	    boolean modified = false;
	    LispObject[] value = new LispObject[((QuotedList)obj).value.length];
            for(int i = 0; i < ((QuotedList)obj).value.length; ++i)
            {
		LispObject arg = ((QuotedList)obj).value[i];
		LispObject arg1 = buildCode(arg);
		value[i] = arg1;
		if (arg != arg1) {
		    modified = true;
		}
            }
	    if (modified) {
		return new QuotedList(value);
	    }
	}

	// Atoms, unchanged lists and nested input-form calls come back as they are.
	return obj;
    }     

    /**
     * Must run before createForm, which reads fields[0], so code needs at least one prompt.
     */
    void initialize()
    {
        Vector fields = new Vector(10);
        collectFields(fields, code);
        this.fields = new FunctorList[fields.size()];
        this.values = new LispObject[fields.size()];        
        for(int i = 0; i < this.fields.length; i++)
        {
            this.fields[i] = (FunctorList)fields.elementAt(i);
        }
    }

    /**
     * Field arguments: 1 is the prompt type, 2 the title and 3 the initial value, which for
     * PROMPT_TYPE_LIST is the quoted list of choices. One field gets a full-screen TextBox or List
     * titled by formtitle; several share one Form, and so does a date or time alone.
     */
    Displayable createForm() throws EvaluateException
    {
        Displayable result = null;
        // A date or time has no full-screen item, so it goes on a Form even when it is alone.
        short type0 = fields[0].getShort(1);
        if (fields.length > 1 || (type0 >= PROMPT_TYPE_DATE && type0 <= PROMPT_TYPE_DATETIME))
        {
            // Exactly one item is appended per known field type, in field order, which lets
            // extractFromForm find field i's item with form.get(i).
            Form form = new Form(formtitle.evaluateSExp().toValueString(0));
            for(int i = 0; i < fields.length; i++)
            {
                FunctorList field = fields[i];
                // Type, title and initial value are read per field, and title and value are
                // evaluated here.
                short type = field.getShort(1);
                String title =  field.evaluateArg2().toValueString(0);
                LispObject value = field.evaluateArg3();

                switch(type)
                {
                    case PROMPT_TYPE_TEXT:
                    {
                        form.append(new TextField(title,
                                value.toValueString(0),
                                256,TextField.ANY));
                        break;
                    }
                    case PROMPT_TYPE_INTEGER:
                    {
                        form.append(new TextField(title,
                                value.toValueString(0),
                                256,TextField.NUMERIC));
                        break;
                    }
                    case PROMPT_TYPE_FLOAT:
                    {
                        // NUMERIC accepts only whole numbers, so floats use ANY and the text is
                        // parsed later by FloatAtom.
                        form.append(new TextField(title,
                                value.toValueString(0),
                                256,TextField.ANY));
                        break;
                    }
                    case PROMPT_TYPE_DATE:
                    case PROMPT_TYPE_TIME:
                    case PROMPT_TYPE_DATETIME:
                    {
                        // DateField's modes DATE, TIME and DATE_TIME are these prompt types less 2.
                        DateField date = new DateField(title, type - 2);
                        if (value instanceof DateAtom)
                        {
                            // DateAtom holds seconds and Date milliseconds; for example, 86400
                            // becomes 86,400,000.
                            date.setDate(new Date(((DateAtom)value).value * 1000));
                        }
                        form.append(date);
                        break;
                    }
                    case PROMPT_TYPE_LIST:
                    {
                        // An EXCLUSIVE group lets one choice be selected, and its string becomes
                        // the value.
                        ChoiceGroup group = new ChoiceGroup(title,ChoiceGroup.EXCLUSIVE);
                        LispObject[] values = ((QuotedList)value).value;
                        for(int j = 0; j < values.length; j++)
                        {
                            group.append(values[j].
                                    toValueString(0),null);
                        }
                        form.append(group);
                        break;
                    }
                }
            }
            
            result = form;            
        } else
        {
            // A single text, number or list prompt takes the whole screen; its own title argument
            // is not shown, only formtitle.
            FunctorList field = fields[0];
            String title  = formtitle.evaluateSExp().toValueString(0);
            LispObject value = field.evaluateArg3();

             switch(type0)
            {
                case PROMPT_TYPE_TEXT:
                {
                    result = new TextBox(title,
                            value.toValueString(0),
                            256,
                            TextField.ANY);
                    break;
                }
                case PROMPT_TYPE_INTEGER:
                {
                    result = new TextBox(title,
                            value.toValueString(0),
                            256,
                            TextField.NUMERIC);
                    break;
                }
                case PROMPT_TYPE_FLOAT:
                {
                    result = new TextBox(title,
                            value.toValueString(0),
                            256,
                            TextField.ANY);
                    break;
                }
                case PROMPT_TYPE_LIST:
                {
                    // Same choices as the Form case, but as a full-screen List.
                    List list = new List(title, ChoiceGroup.EXCLUSIVE);
                    LispObject[] values = ((QuotedList)value).value;
                    for(int j = 0; j < values.length; j++)
                    {
                        list.append(values[j].
                                toValueString(0),null);
                    }
                    result = list;
                    break;
                }
            }
        }

        screen = result;
        return result;
    }

    /**
     * Reads each field's entry by type into values; a type it does not handle leaves NIL.
     */
    void extractFromForm(Displayable screen) throws EvaluateException
    {
        if (screen instanceof Form)
        {
            Form form = (Form)screen;
            for(int i = 0; i < fields.length; i++)
            {
                short type = fields[i].getShort(1);
                LispObject value = LispObject.NIL;

                switch(type)
                {
                    case PROMPT_TYPE_TEXT:
                    {
                        value = new StringAtom(((TextField)form.get(i)).getString());
                        break;
                    }
                    case PROMPT_TYPE_INTEGER:
                    {
                        // Short.parseShort throws NumberFormatException for empty text or a number
                        // outside -32768 to 32767, and this method does not catch it.
                        value = ShortAtom.createShortAtom
                                (Short.parseShort(((TextField)form.get(i)).getString()));
                        break;
                    }
                    case PROMPT_TYPE_FLOAT:
                    {
                        value = new FloatAtom(((TextField)form.get(i)).getString());

                        break;
                    }
                    case PROMPT_TYPE_DATE:
                    case PROMPT_TYPE_TIME:
                    case PROMPT_TYPE_DATETIME:
                    {
                        // With no date entered the value stays NIL.
                        Date date = ((DateField)form.get(i)).getDate();
                        if (date != null)
                        {
                            // Milliseconds go back to seconds and any fraction is dropped: 1,500
                            // ms gives 1.
                            value = new DateAtom(date.getTime() / 1000);
                        }
                        break;
                    }
                    case PROMPT_TYPE_LIST:
                    {
                        ChoiceGroup group = (ChoiceGroup)form.get(i);
                        int index = group.getSelectedIndex();
                        // getSelectedIndex gives -1 when nothing is selected, and the value then
                        // stays NIL.
                        if (index != -1)
                        {
                            value = new StringAtom(group.getString(index));
                        }
                        break;
                    }
                }

                values[i] = value;
            }
            
        } else
        {
            // Only a text, number or list prompt can be alone on its own screen, since date
            // prompts always get a Form.
            short type = fields[0].getShort(1);
            LispObject value = LispObject.NIL;

            switch(type)
            {
                case PROMPT_TYPE_TEXT:
                {
                    value = new StringAtom(((TextBox)screen).getString());
                    break;
                }
                case PROMPT_TYPE_INTEGER:
                {
                    value = ShortAtom.createShortAtom
                            (Short.parseShort(((TextBox)screen).getString()));
                    break;
                }
                case PROMPT_TYPE_FLOAT:
                {
                    value = new FloatAtom(((TextBox)screen).getString());
                    break;
                }
                case PROMPT_TYPE_LIST:
                {
                    List list = (List)screen;
                    int index = list.getSelectedIndex();
                    if (index != -1)
                    {
                        value = new StringAtom(list.getString(index));
                    }
                    break;
                }
            }
            values[0] = value;
        }
    }

}
