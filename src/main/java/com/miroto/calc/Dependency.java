package com.miroto.calc;

/**
 * Cell (i3, j3) depends on the cells from (i1, j1) to (i2, j2).
 */
class Dependency
{
    /**
     * i are rows and j columns, as in Cell.
     */
    int i1, j1, i2, j2, i3, j3;

    Dependency(int i1, int j1, int i2, int j2, int i3, int j3)
    {
        this.i1 = i1;
        this.j1 = j1;
        this.i2 = i2;
        this.j2 = j2;
        this.i3 = i3;
        this.j3 = j3;
    }
}
