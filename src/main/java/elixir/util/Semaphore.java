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
        // If the wait is interrupted, acquire returns without taking a permit.
        try
        {
            while (permits >= maxPermits)
                wait();
            permits++;
        }
        catch(InterruptedException e)
        {
        }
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
