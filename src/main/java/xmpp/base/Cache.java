/*
 * Keeps a size-bounded map in insertion order and lets a reader block until a value for a given
 * key is stored or a timeout expires; put and the timed get share one fair lock and the notEmpty
 * condition.
 */
package xmpp.base;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Cache<K,V> extends LinkedHashMap<K, V>
{
	/**
	 * Stays 100 when the constructor receives zero or a negative size.
	 */
	private int MAX_ENTRIES = 100;
	private final ReentrantLock lock = new ReentrantLock(true);
	Condition notEmpty = lock.newCondition();

	public Cache(int maxEntries)
	{
		if(maxEntries > 0)
		{
			MAX_ENTRIES = maxEntries;
		}
	}

	// Evicts the eldest entry once the cache grows beyond its maximum size
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		return size() > MAX_ENTRIES;
	}

	@Override
	public V put(K key, V value)
	{
		lock.lock();
		try
		{
			V o = super.put(key, value);
			// Wakes every waiting reader, because each one waits for its own key and only that
			// reader can check whether this entry is the one.
			notEmpty.signalAll();
			return o;
		}
		finally
		{
			lock.unlock();
		}
	}

	public V get(K key, int timeout)
	{
		try
		{
			long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
			V o = null;

			lock.lock();
			try
			{
				// Wait until the key shows up or the timeout runs out
				for(long left = nanos; ((o = super.get(key)) == null) && (left > 0); left = notEmpty.awaitNanos(left))
				{
				}
			}
			catch(InterruptedException ie)
			{
				// On interrupt the wakeup is handed to another waiter and null is returned.
				notEmpty.signal();
			}

			return o;
		}
		finally
		{
			lock.unlock();
		}
	}
}
