/*
 * Provides three interpreter functions: paging this module's name table by kind, returning the
 * text of a help-file section, and showing a section with its links as commands. A help file is a
 * resource of sections, each headed by a bracketed name. loadIndexes scans it once through readc
 * and undo, which share static reader state, and records each section's byte range and "@" link
 * lines; getSection caches that index per file. loadSection reopens the resource to decode one
 * range, and setForm and commandAction move between sections using a bounded static history.
 */
package com.miroto.calc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpFunctions extends FunctionModule implements CommandListener {

    public final static HelpFunctions HELPFUNCTIONS = new HelpFunctions();

    final static byte[] _namesArray = {
	12, 98, 114, 111, 119, 115, 101, 45, 110, 97, 109, 101, 115, 
	16, 102, 105, 108, 101, 45, 115, 101, 99, 116, 105, 111, 110, 
	108, 111, 97, 100, 
	16, 102, 105, 108, 101, 45, 115, 101, 99, 116, 105, 111, 110, 
	115, 104, 111, 119
    };

    public static final int NAME_BROWSE_NAMES = 0;
    public static final int NAME_FILE_SECTIONLOAD = 13;
    public static final int NAME_FILE_SECTIONSHOW = 30;

    public static final int INDEX_BROWSE_NAMES = 0;
    public static final int INDEX_FILE_SECTIONLOAD = 1;
    public static final int INDEX_FILE_SECTIONSHOW = 2;


    public void initializeNames() {
	namesArray = _namesArray;
	namesArrayCount = namesArray.length;
	ModuleName[] _table = {
	    new ModuleName(NAME_BROWSE_NAMES),// browse-names
	    new ModuleName(NAME_FILE_SECTIONLOAD),// file-sectionload
	    new ModuleName(NAME_FILE_SECTIONSHOW)// file-sectionshow
	};
	table = _table;
	namesCount = table.length;
    }


    public LispObject evaluate(FunctionModule.ModuleName name, FunctorList functor) 
	throws EvaluateException {	
	
	// Element 0 is the function itself, so 4 means three arguments, the third being the encoding.
	int nargs = functor.listSize();

	switch(name.offset) {
	case NAME_BROWSE_NAMES:
	    {
		// Kind bits are computed below: 2 for a UserFunction, 1 for any other FunctionObject, and
		// 4 for anything else.
		short objtypemask = ((ShortAtom)functor.evaluateArg1()).value;
		short skip = ((ShortAtom)functor.evaluateArg2()).value;
		short count = ((ShortAtom)functor.evaluateArg3()).value;
		
		int n = namesCount;
		int k = 0;
		int objectType = 0;

		Vector filteredNames = new Vector(count);
		
		for(int i = 0; i < n; i++) {
		    ModuleName entry = table[i];
		    
		    if (entry.getMappedObject() instanceof UserFunction) {
			objectType = 2; // user-name
		    } else if (entry.getMappedObject() instanceof FunctionObject) {
			objectType = 1; // builtin function
		    } else {
			objectType = 4; // builtin variable
		    }

		    // Example: mask 3, skip 2, count 5 skips two matches, keeps the next five and stops at
		    // the eighth; entries outside the mask do not advance k.
		    if ((objectType & objtypemask) != 0) {
			if (k < skip) {
			    ++k;
			    continue;
			}
			if (k >= skip+count) {
			    break;
			}
			filteredNames.addElement(entry);
			++k;
		    }
		}
		n = filteredNames.size();
		LispObject[] code = new LispObject[n];
		for(int i = 0; i < n; i++) {
		    ModuleName entry = (ModuleName)filteredNames.elementAt(i);
		    code[i] = new StringAtom(entry.getName());
		}
		return new QuotedList(code);
	    }
	case NAME_FILE_SECTIONSHOW:
	    {
		String section = functor.getString(1);
		String secname = functor.getString(2);
		// Kept on the instance for setForm and for later link or Back navigation; null means the
		// platform default charset.
		encoding = null;
		// file encoding
		if (nargs == 4) {
		    encoding = functor.getString(3);
		}
		nhist = 0;
		setForm(section,secname);
	    } 
	    return LispObject.NIL;
	case NAME_FILE_SECTIONLOAD:
	    {
		String section = functor.getString(1);
		String secname = functor.getString(2);
		String encoding = null;
		// file encoding
		if (nargs == 4) {
		    encoding = functor.getString(3);
		}

		try {
		    String text;
		    text = loadSection(section,secname,encoding);
		    // loadSection returns null for a missing section.
		    if (text == null) {
			text = "Section "+secname+ "not found";
		    }
		    return new StringAtom(text);
		} catch(java.io.IOException ex) {
		    throw new EvaluateException(ex.getMessage(), functor);
		}
	    }
	}
	return LispObject.NIL;
    }

    /** form for showing online help */
    private void setForm(String section, String name) {
	Form form;
	String text = "section not found";

	// Recorded first so that link and Back commands reopen sections of the same file.
	curfile = section;
	form = new Form(name);
	
	try {
	    // cursection stays the shown section, which commandAction pushes onto history; if it is
	    // null, only the default text, Done and Back appear.
	    cursection = getSection(section, name);
	    if (cursection != null) {
		text = loadSection(section,name,encoding);
		if (cursection.links != null) {
		    int count = cursection.links.size();
		    for(int i = 0; i < count; i++) {
			// Priority 3+i lets commandAction turn the command back into link index i; Done and
			// Back use 1 and 2.
			form.addCommand( new Command((String)cursection.links.
						      elementAt(i),
						      Command.SCREEN,
						      3+i));
		    }
		}
	    }
	    
	    form.append(text);

	    form.addCommand(cmdOK);
	    form.addCommand(cmdBack);
	    form.setCommandListener(this);
	    LispTask.LispMachine.popMessage = form;
	    CanvasHandler1.setDisplay(form);
	} catch(IOException ex) {
	    LispObject.debug("Exception in setForm()");
	    LispObject.debug(ex.getMessage());
	    CanvasHandler1.setCanvas();
	}
    }

    private final static Command cmdOK = new Command("Done", 
						     Command.OK, 1); 
    private final static Command cmdBack = new Command("Back", 
						     Command.BACK, 2); 
    /** current loaded file */
    private static String curfile;
    private static Section cursection = null;
    /**
     * Sections shown before the current one, oldest first; nhist entries are in use, at most 20.
     */
    private static final Section[] history = new Section[20];
    private static int nhist = 0;
    String encoding;

    public void commandAction(Command cmd, Displayable s) {
	// The help form on the screen is no longer a message to show.
	LispTask.LispMachine.popMessage = null;
	if (cmd == cmdOK) {
	    nhist = 0;
	    CanvasHandler1.setCanvas();
	    return;
	}
	if (cmd == cmdBack) {
	    if (nhist == 0) {
		CanvasHandler1.setCanvas();
	    } else {
		Section sec = history[--nhist];
		setForm(curfile, sec.name);
	    }
	    return;
	}
	// push section on history stack; when it is full, the oldest section is dropped
	if (nhist == history.length) {
	    // Example: when history is full, entries 1..19 move to 0..18, nhist drops to 19, and the
	    // push below brings it back to 20.
	    System.arraycopy(history, 1, history, 0, --nhist);
	}
	history[nhist++] = cursection;
	int linkno = cmd.getPriority()-3;
	setForm(curfile, (String)cursection.links.elementAt(linkno));
    }

    /**
     * startsec and endsec are byte offsets, and the text spans startsec up to but not including
     * endsec; links holds the trimmed link targets in file order, or null.
     */
    static class Section {
	String name; 
	int startsec; 
	int endsec; 
	Vector links; 
	Section(String name, int startsec, int endsec, Vector links) {
	    this.name = name;
	    this.startsec = startsec;
	    this.endsec = endsec;
	    this.links = links;
	}
    }

    /**
     * Reader state for readc and undo: bufcc is the last character read, and bufundo is a
     * pushed-back character or -1.
     */
    static int bufcc;
    static int offset; // offset in the file
    static int bufundo;
    static InputStream inputstream;

    final static int readc() {
	// offset counts every character consumed, including the -1 at end of input.
	++offset;
	if (bufundo != -1) {
	    bufcc = bufundo;
	    bufundo = -1;
	    return bufcc;
	}
	try {
	    bufcc = inputstream.read();
	} catch (IOException ex) {
	    return -1;
	}
	return bufcc;
    }

    final static void undo() {
	// Only one character, the last one read, can be pushed back.
	bufundo = bufcc;
	--offset;
    }

    final static Hashtable indextables = new Hashtable(1);
    /** read all sections in file f and store them in a hash table by section name */
    final static synchronized Hashtable loadIndexes(InputStream f)
	throws java.io.IOException {
	byte[] buf = new byte[40];
	int len, ch, curch;
	int cursecstart;
	Hashtable result = new Hashtable(10);
	offset = 0;
	bufundo = -1;
	inputstream = f;
	while((curch = readc()) != -1) {
	    if (curch != '[') {
		throw new java.io.IOException("wrong help file format");
	    }
	    len = 0;
	    while((ch = readc()) != ']') {
		buf[len++] = (byte)ch;
	    }
	    String secname = new String(buf, 0, len);
	    if (len == 0) {
		throw new java.io.IOException("wrong help file format");
	    }
	    // Example: for "[ab]\nx\n[cd]" offset is 4 here, so the body starts at the newline after
	    // ']'.
	    cursecstart = offset;
	    buf = new byte[40];
	    Vector links = null;
	    int curch1 = readc();
	    curch = readc();
	    // The body ends only where '[' follows a newline (byte 10); a '[' inside a line is text.
	    while (curch1!=10 || curch!='[') {
		if (curch1==-1 || curch == -1) {
		    // At end of input the last section is stored and the index is returned at once.
		    result.put(secname, new Section(secname,
						    cursecstart, 
						    offset,
						    links));
		    return result;
		}
		// "@" at the start of a line introduces a link
		if (curch1 == 10 && curch == '@') {
		    len = 0;
		    // The rest of a line after '@' is a link; the line also stays in the section text.
		    while((curch = readc()) != 10 && curch != -1) {
			buf[len++] = (byte)curch;
		    }
		    if (links == null) {
			links = new Vector(1);
		    }
		    links.addElement(new String(buf, 0, len).trim());
		}
		// The newline that ends a link line becomes curch1, so the next line is checked too.
		curch1 = curch;
		curch = readc();
	    }
	    // Pushing back '[' leaves offset at its position, so endsec excludes it and the outer loop
	    // reads it next; in the example, endsec is 7.
	    undo();
	    result.put(secname, new Section(secname,
					    cursecstart, 
					    offset,
					    links));
	}
	return result;
    }

    final static Section getSection(String filename, String secname)
	throws IOException {
	Hashtable index = (Hashtable) indextables.get(filename);
	if (index == null) {
	    InputStream f = HELPFUNCTIONS.getClass().
		getResourceAsStream(filename);
	    if (f == null) {
		throw new IOException("Help file doesn't exist");
	    }
	    try {
		// Closed even when parsing fails; a file is cached only after a full parse.
		index = loadIndexes(f);
	    } finally {
		f.close();
	    }
	    indextables.put(filename, index);
	}
	return (Section)index.get(secname);
    }

    final static String loadSection(String file, 
					    String name,String encoding) 
	throws java.io.IOException {

	Section section = getSection(file, name);
	if (section == null) {
	    return null;
	}
	
	// A fresh stream is opened and skipped to startsec to reach the body.
	DataInputStream f = new DataInputStream(HELPFUNCTIONS.getClass().
	    getResourceAsStream(file));

	int secsize = section.endsec - section.startsec;
	f.skipBytes(section.startsec);
	byte[] bb = new byte[secsize];
	// A stream may give fewer bytes than asked in one read; the last section ends past the end
	// of the file, so what is left unread stays zero and is trimmed.
	int len = 0, n;
	while (len < secsize && (n = f.read(bb, len, secsize - len)) != -1) {
	    len += n;
	}

	f.close();
      
	if (encoding != null) {
	    try {
		// trim removes the newline after the header and any trailing blank lines.
		return (new String (bb,0,secsize, encoding)).trim();
	    } catch(UnsupportedEncodingException ex) {
		LispObject.debug("cannot decode name from UTF-8");
		throw new java.io.IOException();
	    }
	}
	return (new String(bb,0,secsize)).trim();
    }
}
