/*
 * Tracks a moving float boundary for comparing report values against step-sized bands, and also
 * orders Float values for a ValueFilter. matches fixes the boundary from the first value after a
 * reset, widens it by whole steps as later values pass it, and tests the second value against it;
 * resetValues restarts that cycle.
 */
package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

final class FloatBoundaryTracker implements ValueFilter {
  private float state=0.0f;
  private float offset=0.0f;
  private float boundary=0.0f;
  private float initialState=0.0f;
  private boolean descending;
  private float step;

  public FloatBoundaryTracker(boolean descending,
                              int step,
                              int revState) {
    this.descending = descending;
    this.step = step;
    // initialState only takes effect after resetValues, so a new tracker always starts with state
    // 0 and rounds its first value.
    this.initialState=revState;
  }

  public FloatBoundaryTracker(boolean descending,int step) {
    this(descending,step,0);
  }

  /**
   * A negative step means plain equality. Example with step 10, descending and v1 23: the boundary
   * is (int)2.3*10 = 20, and 23 > 20 lifts it to 30, so v2 27 matches and 31 does not.
   */
  public boolean matches(Object value1,Object value2) {
    float v1 = ((Float)value1).floatValue();
    float v2 = ((Float)value2).floatValue();
    if (step < 0) {
      return v1 == v2;
    }

    if (state == 1 || state == 0) {
      float roundedUp=(int)(v1/step)*step;
      boundary = (0 + roundedUp);
      state=-1000.0f; // marks the boundary as initialised
    }

    if(descending && v1 > boundary) {
      while(v1 > boundary) boundary = boundary + step;
    } else if(!descending && v1 < boundary) {
      while(v1 < boundary) boundary = boundary - step;
    }
    if (descending) {
      return v2 <= boundary;
    }
    return v2 >= boundary;
  }


  public void resetValues() {
    state=initialState;
    offset=0.0f;
    boundary=0.0f;
  }

	public boolean test(Object lhs, Object rhs) {
		if (lhs == null || rhs == null) {
			if (this.descending) {
				return lhs == null;
			} else {
				return lhs != null;
			}
		}
		if (this.descending)
			return (((Float) lhs).floatValue() < ((Float) rhs).floatValue());
		return (((Float) lhs).floatValue() > ((Float) rhs).floatValue());
	}

}
