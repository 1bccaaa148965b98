/*
 * Pairs a cell with the recalculation level where it is evaluated.
 */
package com.miroto.calc;

class WaveCell
  {
  Cell cell;
  int level;
  WaveCell(Cell cell_, int level_) {level=level_;cell=cell_;}
  }
