package elixir.util;

public class Semaphore
{
    private int maxPermits;
    private int permits;

    /**
     * permits counts how many are held, starting at 0. acquire blocks while maxPermits are held.
     */
    public Semaphore(int permits)
    {
        maxPermits = permits;
        this.permits = 0;
    }

    public synchronized void acquire()
    {
        // If the wait is interrupted, acquire keeps waiting and restores the interrupt status once it holds a permit.
        boolean interrupted = false;
        while (permits >= maxPermits)
        {
            try
            {
                wait();
            }
            catch(InterruptedException e)
            {
                interrupted = true;
            }
        }
        permits++;
        if (interrupted)
            Thread.currentThread().interrupt();
    }

    public synchronized void release()
    {
        if (permits==0)
            throw new RuntimeException("Semaphore unlocked too many times");
        permits--;
        // A single notify is enough because each release frees only one permit.
        notify();
    }
}
