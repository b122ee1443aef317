package elixir.util;

/**
  This class is a glorified place to store a bounded pair of Objects. 
**/

public class Pair {

  /**
   * Public and mutable, with no equals or hashCode, so pairs compare by identity.
   */
  public Object first;
  public Object second;
  
   public Pair (Object obj1, Object obj2) {
    first = obj1;
    second = obj2;
  }
}
