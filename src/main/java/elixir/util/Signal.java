package elixir.util;

/**
 * A class to use for signalling events to threads.  Wait for the event by calling awaitSignal; another thread wakes you up by calling notifyAll2.
 */
public class Signal{

  /**
   Method to wait for the event to be generated
  */

  synchronized public void awaitSignal() {
    try {
      // Not sticky: a notifyAll2 before this wait is lost. With no condition loop, this can also
      // return on a spurious wakeup or an interrupt.
      this.wait();
    } catch (InterruptedException e) {}
  }

  /**
   Method to generate an event. This method will notify all threads waiting in awaitSignal.
   */

  synchronized public void notifyAll2() {notifyAll();}
}
