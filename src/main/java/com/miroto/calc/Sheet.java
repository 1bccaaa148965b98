/*
 * Holds a spreadsheet as a LispObject: cells keyed by position, per-axis row and column sizes, and
 * a dependency table whose entries link a source range to a dependent cell. Formulas enter through
 * setFormula or setWSFormula and are normalized by evaluateRef. putCell then records their
 * references and queues the cell in changedCells. recalculateChangedCells orders every affected
 * cell into levels and evaluates them level by level. insertCells shifts cells, sizes and
 * references and rebuilds the dependency table, and the sheet is saved to a record store as text
 * and read back through sheetFromList.
 */
package com.miroto.calc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Sheet extends LispObject
{
public boolean isChanged=false;
Hashtable cells; // Cell objects
Hashtable[] rows_columns; //column and row width or height
Hashtable changedCells; //used during SExp calculation
Vector refTable; //table of dependencies

static final int AXIS_X=0;
static final int AXIS_Y=1;
static final int fontDivider=64; //font size depends on row height
/**
 * Indexed by AXIS_X and AXIS_Y; used for any row or column without its own RowColumn entry.
 */
int[] defaultWidthHeight={384,fontDivider}; //default width is 6, height 1
/**
 * Maps each cell to its WaveCell while recalculateChangedCells runs; null before the first run and
 * after a completed one.
 */
Hashtable waveCells;
/**
 * Cells on the current markDepended recursion path, used to detect cycles.
 */
Hashtable pathCells;
public String name="untitled";

public int typeNumber() {return 15;}

public FunctorList toList()
  {
  // The argument order (name, column widths, row heights, cells, defaults) is the order
  // sheetFromList reads back by position.
  return new FunctorListN(Bfunc.BFUNC.table[Bfunc.INDEX_SHEET_CREATE],
      new LispObject[]{
                  new StringAtom(name),
                  new QuotedList(rows_columns[AXIS_X]),
                  new QuotedList(rows_columns[AXIS_Y]),
                  new QuotedList(cells),
                  new QuotedList(new LispObject[]{new ShortAtom(defaultWidthHeight[AXIS_X]),new ShortAtom(defaultWidthHeight[AXIS_Y])})
      }
  );
  }

public static Sheet sheetFromList(FunctorList flist) throws EvaluateException
  {
  Sheet s=new Sheet();
  s.name=((StringAtomBase)flist.getArgumentN(1)).getValue();
  s.rows_columns[AXIS_X]=((QuotedList)flist.evaluateArgN(2)).toHashtable();
  s.rows_columns[AXIS_Y]=((QuotedList)flist.evaluateArgN(3)).toHashtable();
  // Cells go through putCell so their dependencies are recorded and each is queued for
  // recalculation.
  Enumeration e2= ((QuotedList)flist.evaluateArgN(4)).toHashtable().elements();
  while(e2.hasMoreElements()) s.putCell((Cell)e2.nextElement());
  // The defaults list is optional; without it the constructor's defaults stay.
  if(flist.listSize()>5) {
  QuotedList ql5=(QuotedList)flist.getArgumentN(5);
  s.defaultWidthHeight[AXIS_X]= ((ShortAtom)ql5.value[0]).value;
  s.defaultWidthHeight[AXIS_Y]= ((ShortAtom)ql5.value[1]).value;
  }
  // putCell set isChanged, but a freshly loaded sheet counts as unchanged.
  s.isChanged=false;
  return s;
  }

public Sheet()
  {
  super();
  clearSheet();
  }

/**
 * Resets cells, size tables and dependencies; name, default sizes and isChanged keep their values.
 */
public void clearSheet()
  {
  cells=new Hashtable();
  changedCells=new Hashtable();
  rows_columns=new Hashtable[]{new Hashtable(), new Hashtable()};
  refTable=new Vector();
  }

public final boolean isEmpty(int i,int j)  //is cell empty?
  {
  return getCell(i,j).isEmpty();
  }

/**
 * Sums the sizes of indices 0 to index-1, using the default where no entry exists; index 3 with
 * column 1 at 500 and default 384 gives 384+500+384=1268, and index 0 or below gives 0.
 */
public int coord(int axis,int index) //return sum of column widths or row heights
  {
  int c=0;
  Hashtable ht=rows_columns[axis];
  int sz=defaultWidthHeight[axis];
  for(int i=0;i<index;i++)
    {
    RowColumn rc=(RowColumn)ht.get(new Integer(i));
    if(rc!=null) c+=rc.width_height;
    else c+=sz;
    }
  return c;
  }

/**
 * Records that cell (i3,j3) depends on range (i1,j1)-(i2,j2), skipping an identical entry found by
 * a linear scan.
 */
private void addReference(int i1,int j1,int i2,int j2,int i3, int j3)
  {
  for(int i=refTable.size()-1;i>=0;i--)
    {
    Dependency dp=(Dependency)refTable.elementAt(i);
    if(dp.i1==i1&&dp.j1==j1&&dp.i2==i2&&dp.j2==j2&&dp.i3==i3&&dp.j3==j3) return;
    }
  refTable.addElement(new Dependency(i1,j1,i2,j2,i3,j3));
  }

/**
 * Drops the dependencies this cell holds, removes it and queues it as changed so cells reading it
 * recalculate; returns the previous cell or a fresh empty one.
 */
public Cell clearCell(int i,int j)
  {
  for(int k=refTable.size()-1;k>=0;k--)
    {
    Dependency dp=(Dependency)refTable.elementAt(k);
        if(dp.i3==i&&dp.j3==j) {
                refTable.removeElementAt(k);
                }
    }
  Cell c=getCell(i,j);
  cells.remove(c);
  changedCells.put(c,c);
  return c;
  }

public void setFormula(int i,int j, String s)
throws ParseException, EvaluateException
  {
  // Parsing and reference normalization run before any change, so a failure leaves the sheet
  // untouched.
  LispObject formula=LispObject.parseSExp(s); //try parsing
  formula=evaluateRef(formula,i,j);
  Cell c=getCell(i,j);
  // The new cell keeps the old cell's format.
  Cell c2=new Cell(i,j,formula,c.format);
  putCell(c2);
  }
void putCell(Cell cell)
  {
  // Clearing first drops the old formula's dependencies before the new ones are recorded.
  clearCell(cell.i,cell.j);
  // A NIL formula leaves the position empty; clearCell has already queued it as changed.
  if(cell.formula!=LispObject.NIL)
    {
    addRef(cell.formula,cell.i,cell.j);
    cells.put(cell,cell);
    changedCells.put(cell,cell);
    }
  isChanged=true;
  }

public void setWSFormula(int i,int j, String s)
throws FormulaParseException, EvaluateException //parse formula from workspace calculator format
  {

  LispObject formula;
  if(s.length()==0) //empty string means NIL
    formula=LispObject.NIL;
  else
    formula= Operator.OPERATOR.parseFormula(s); //try parsing
  formula=evaluateRef(formula,i,j);
  Cell c=getCell(i,j);
  Cell c2=new Cell(i,j,formula,c.format);
  putCell(c2);
  }

public void setFormula1(int i,int j, String s) //same as above but tolerant to parse errors
  {
  // Any exception, from parsing or evaluation, is discarded and the cell stays as it was.
  try {setFormula(i,j,s);}
  catch(Exception e){}
  }

static LispObject evaluateRef(LispObject lo,int i, int j) throws EvaluateException

//quoted forms become list data; other functor lists are rebuilt only if an argument changed
    {
    // Type 4 is handled as a FunctorList; any other object is returned unchanged.
    if(lo.typeNumber()==4)
      {
      FunctorList flo=(FunctorList)lo;
      if(flo.functor==Bfunc.BFUNC.table[Bfunc.INDEX_REF]||flo.functor==Bfunc.BFUNC.table[Bfunc.INDEX_DATE]) return fromList(flo); //don't substitute parameters of functions NOW
      int size=flo.listSize();
      if(flo.functor==Bfunc.BFUNC.table[Bfunc.INDEX_QLIST])
        {
        // The quoted form's functor is dropped, so its size-1 arguments become the QuotedList
        // elements.
        LispObject[] nlo=new LispObject[size-1];
        for(int k=1;k<size;k++)
          {
          nlo[k-1]=evaluateRef(flo.getArgumentN(k),i,j);
          }
        return new QuotedList(nlo);
        }
      else {
        LispObject[] nlo=new LispObject[size];
        boolean bNew=false;
        nlo[0]=flo.functor;

        for(int k=1;k<size;k++)
          {
          LispObject lok=flo.getArgumentN(k);

          // bNew is set only when a recursive call returned a different object, so unchanged
          // subtrees are shared rather than rebuilt.
          if(lok!=(nlo[k]=evaluateRef(lok,i,j))) bNew=true;
          }
        if(bNew) {lo=createFunctorList(nlo);}
        }
      }
  return lo;
  }

void addRef(LispObject ref, int i3, int j3) //add all references in the object to dependency table
  {
  if(ref instanceof Reference) {
    Reference r=(Reference)ref;
    // Deleted references are not recorded as dependencies.
    if ((r.absFlags&Reference.DELETED)==0)
      addReference(r.i1,r.j1,r.i2,r.j2,i3,j3);
    return;
    }
  // Argument 0 is the functor, so scanning starts at 1.
  if(ref instanceof FunctorList) {FunctorList fl=(FunctorList)ref; for(int i=1,m=fl.listSize();i<m;i++)  addRef(fl.getArgumentN(i),i3,j3);}
  // Quoted lists have no functor; every element is scanned.
  if(ref instanceof QuotedList) {QuotedList ql=(QuotedList)ref; for(int i=0,m=ql.value.length;i<m;i++)  addRef(ql.value[i],i3,j3);}
  }

void recalculateChangedCells(CanvasHandler1 cc) throws CircularReferenceException
//recalculate all cells dependent on the previously changed set
    //cc is a cell canvas component where to repaint
  {
  waveCells=createHashtable(changedCells.size());
  pathCells=new Hashtable(10);
  Enumeration changedElems;
  // The enumeration is fetched anew on each pass because markDepended removes cells from
  // changedCells; the loop ends when that table is empty.
  while((changedElems=changedCells.elements()).hasMoreElements())
    {
    Cell ce=(Cell)changedElems.nextElement();
    markDepended(ce,0);
    }
  pathCells=null;
  //cycle through waves starting with 0
  int wave=0;
  // Each pass evaluates only the cells at the current level, so a cell runs after the cells it was
  // reached from; the loop stops once every WaveCell has been evaluated and removed.
  while(waveCells.size()>0)
    {
    Enumeration e=waveCells.elements();
    while(e.hasMoreElements())
      {
      WaveCell wc=(WaveCell)e.nextElement();
      if(wc.level==wave)
        {
        // A failed evaluation stores FormulaError.ERROR as the cell's value.
        LispObject value=FormulaError.ERROR;
        debug("recalculating cell: "+wc.cell.toString());
        try {value= wc.cell.formula.evaluateSExp();}
        catch(EvaluateException ee) { debug("error while recalculating cells: "+ee.getMessage());}
        debug("new value: "+value.toString());
        wc.cell.value=value;
        waveCells.remove(wc.cell);
        if(cc!=null) cc.repaintCell(wc.cell.i,wc.cell.j);
        }
      }
    wave++;
    }
  waveCells=null;
  }

void markDepended(Cell cell, int wave) throws CircularReferenceException
//recursively fill waveCells with dependent cells
  {
  // Meeting a cell that is already on the current path means a cycle.
  if(pathCells.containsKey(cell)) throw new CircularReferenceException();
  pathCells.put(cell,cell);
  changedCells.remove(cell);
  WaveCell wci=(WaveCell)waveCells.get(cell);
  // A cell is marked when first seen or when reached by a longer path, so it ends at its greatest
  // depth: if A changed and C reads A directly and also through B, C gets level 2, not 1.
  if(wci==null||(wci!=null&&wci.level<wave))
    {
    WaveCell wc=new WaveCell(cell,wave);
    waveCells.put(cell,wc);
    for(int k=refTable.size()-1;k>=0;k--)
      {
      Dependency dp=(Dependency)refTable.elementAt(k);
      // The dependency matches when the cell lies inside its inclusive source rectangle.
      if(cell.i>=dp.i1&&cell.i<=dp.i2&&cell.j>=dp.j1&&cell.j<=dp.j2)
        markDepended(getCell(dp.i3,dp.j3),wave+1);
      }
    }
  // Removing on exit lets another branch reach the same cell without it being taken for a cycle.
  pathCells.remove(cell);
  }


public void insertCells(int i1, int j1, int ins1, int ins2)
//insert ins1 rows and ins2 columns and recalculate dependencies
  {
  // The dependency table and the change queue are rebuilt from the shifted formulas.
  Hashtable nCells=createHashtable(cells.size());
  refTable.removeAllElements();
  changedCells.clear();
  Enumeration vals=cells.elements();
  while(vals.hasMoreElements())
    {
    Cell cl=(Cell)vals.nextElement();
    boolean toRemove=false;
    if(cl.i>=i1)
      {
      // With ins1<0, rows i1 to i1-ins1-1 are deleted: for i1=5 and ins1=-2, a cell at row 6 gives
      // 4<5 and is dropped, while row 7 moves to 5.
      if(ins1<0&&cl.i+ins1<i1) toRemove=true;
      else cl.i+=ins1;
      }
    if(cl.j>=j1)
      {
      if(ins2<0&&cl.j+ins2<j1) toRemove=true;
      else cl.j+=ins2;
      }
    if(!toRemove)
      {
      // References are rewritten for the shift; only cells whose formula object changed are
      // queued.
      LispObject nv=cl.formula.shiftReferences(i1,j1,ins1,ins2);
      if(cl.formula!=nv) {cl.formula=nv;changedCells.put(cl,cl);}
      nCells.put(cl,cl);
      addRef(cl.formula,cl.i,cl.j);
      }
    }
  cells=nCells;
//shift row and column sizes
    {
    // Row heights shift with ins1 and column widths with ins2; sizes inside a deleted range are
    // dropped. The table is filled anew from a copy, so that no size is met twice or overwritten.
    Hashtable rws=rows_columns[AXIS_Y];
    LispObject[] rwa=new QuotedList(rws).value;
    rws.clear();
    for(int e=0;e<rwa.length;e++)
      {
      RowColumn rwf=(RowColumn)rwa[e];
      // With i1=5 and ins1=-2, a height at index 7 moves to 5 and those at 5 and 6 are dropped;
      // ins1==0 keeps every index.
      if(ins1>0&&rwf.index>=i1)
        {
        rwf.index+=ins1;
        }
      else
      if(ins1<0)
        {
        if(rwf.index>=i1-ins1)
          {
          rwf.index+=ins1;
          }
        else
        if(rwf.index>=i1) continue;
        }
      rws.put(rwf,rwf);
      }
    }
    {
    // Same rule for column widths, driven by j1 and ins2.
    Hashtable rws=rows_columns[AXIS_X];
    LispObject[] rwa=new QuotedList(rws).value;
    rws.clear();
    for(int e=0;e<rwa.length;e++)
      {
      RowColumn rwf=(RowColumn)rwa[e];
      if(ins2>0&&rwf.index>=j1)
        {
        rwf.index+=ins2;
        }
      else
      if(ins2<0)
        {
        if(rwf.index>=j1-ins2)
          {
          rwf.index+=ins2;
          }
        else
        if(rwf.index>=j1) continue;
        }
      rws.put(rwf,rwf);
      }
    }
  }

public void copyCell(int i1,int j1, int i2, int j2) //copy a cell from i1,j1 to i1+i2,j1+j2
  {
  // A zero offset would copy the cell onto itself, so it is skipped.
  if(i2==0&&j2==0) return;
  int i3=i1+i2;
  int j3=j1+j2;
  Cell cell=getCell(i1,j1);
  // The target is offset from the source, so copying (2,3) by (1,0) writes (3,3), with formula
  // references moved by the same offset and the source format kept.
  LispObject v=cell.formula.moveReferences(i2,j2);
  putCell( new Cell(i3,j3,v,cell.format));

  }

//basic cell functions
public Cell getCell(int i,int j)
  {
  // Looks up by the packed key (i<<16)|j, so (2,3) gives 131075; a missing cell yields a new empty
  // NIL cell that is not stored.
  Cell c=(Cell)cells.get(new Integer((i<<16)|j));
  if(c==null) c=new Cell(i,j, NIL,0);
  return c;
  }

public LispObject getCellValue(int i,int j)
  {
  return getCell(i,j).value;
  }



public RowColumn getRowColumn(int axis, int index)
  {
  RowColumn rc=(RowColumn)rows_columns[axis].get(new Integer(index));
  // The default object is not stored, so changing it does not alter the sheet.
  if(rc==null) rc=new RowColumn(index,defaultWidthHeight[axis]);
  return rc;
  }


public void saveToRecordStore(String recordStoreName) throws RecordStoreException
  {

  ByteArrayOutputStream bos=null;
  DataOutputStream dos=null;
  byte[] b=null;

  try
    {
    // The whole sheet is written as one writeUTF string; text over 65535 encoded bytes makes
    // writeUTF fail, which is reported as RecordStoreException.
    String vs=toString();
    bos=new ByteArrayOutputStream(vs.length());  //create
    dos=new DataOutputStream(bos);
    try{ dos.writeUTF(vs);}
    catch(IOException e2) {throw new RecordStoreException("writeUTF() error");}
    }
  finally
    {
    if(dos!=null)
      {
      try {dos.flush();dos.close();} catch(IOException e){debug("exception when closing DataOutputStream");}
      dos=null;
      }
    if(bos!=null)
      {
      // The bytes are taken after the data stream has been flushed into bos.
      try{bos.flush();b=bos.toByteArray();bos.close();} catch(IOException e){debug("exception when closing ByteArrayOutputStream");}
      bos=null;
      }
    }

  // Deleting first, ignoring failure when no store exists, leaves the new store with the single
  // record 1 that readFromRecordStore reads.
  try{RecordStore.deleteRecordStore(recordStoreName);} catch(RecordStoreException re){}
  RecordStore rs=RecordStore.openRecordStore(recordStoreName,true);
  try { rs.addRecord(b,0,b.length);}
  finally
    {
    if(rs!=null) {rs.closeRecordStore();rs=null;}
    }
  }

public static Sheet readFromRecordStore(String recordStoreName) throws RecordStoreException,ParseException, EvaluateException
  {
  RecordStore rs= RecordStore.openRecordStore(recordStoreName,false);
  byte[] b=null;
  // The store is closed even if reading fails.
  try{b=rs.getRecord(1);}
  finally
    { if(rs!=null) {rs.closeRecordStore(); rs=null;}}

ByteArrayInputStream bis=null;
  DataInputStream dis=null;
  String s=null;
  try
    {
    bis=new ByteArrayInputStream(b);
    dis=new DataInputStream(bis);

    try{s= dis.readUTF();}
    catch(IOException e) {throw new RecordStoreException("readUTF() error");}
    }
  finally
    {
    if(dis!=null) try{dis.close();dis=null;} catch(IOException e){}
    if(bis!=null) try{bis.close();bis=null;} catch(IOException e){}
    }

  // The text must parse to a FunctorList laid out as toList writes it.
  return sheetFromList((FunctorList)LispObject.parseSExp(s));
  }

public static void deleteFromRecordStore(String recordStoreName) throws RecordStoreException
  {
  RecordStore.deleteRecordStore(recordStoreName);
  }

static QuotedList listSheets()
  {
  String[] ss=RecordStore.listRecordStores();
  // listRecordStores returns null when the suite owns no stores, which yields an empty list.
  int l=ss==null?0:ss.length;
  LispObject[] lo=new LispObject[l];
  for(int i=0;i<l;i++) lo[i]=new StringAtom(ss[i]);
  return new QuotedList(lo);
  }
}
