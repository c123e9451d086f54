package com.miretra.foundation.layering;

/** a container of grids */
public interface GridContainer {

  /** @return the number of grids */
  public abstract int getGridCount();
  
  /** @return the specified grid */
  public abstract Container2 getGrid(int gridInd);
  
}
