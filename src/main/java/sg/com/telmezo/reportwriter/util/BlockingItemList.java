package sg.com.telmezo.reportwriter.util;

import java.util.Vector;

public final class BlockingItemList
{
  private Vector  items = new Vector();
  private boolean done  = false;

  /**
   * Returns null when done is set and index i does not exist; otherwise it blocks until add
   * supplies an element at i.
   */
  public synchronized Object  waitForItem(int i)
  {
    while (items.size() <= i)
    {
      if (done)
      {
        return  null;
      }
      // An interrupt is printed and waiting resumes.
      try { wait(); } catch (Exception e) { System.err.println("Exception: " + e); }
    }

    return  items.elementAt(i);
  }

  public synchronized void add(Object element)
  {
    items.addElement(element);
    notifyAll();
  }

  public synchronized int size()  { return items.size(); }

  public synchronized void waitUntilDone()
  {
    while (!isDone())
    {
      try{wait();}catch(Exception e) { System.err.println("Exception: " + e); }
    }
  }
  public    synchronized boolean isDone()      { return done; }
  public    synchronized void    setDone(boolean done)  { this.done = done; notifyAll(); }
}
