/*
 * Holds at most one value behind a lock: put overwrites whatever is there, while take blocks and
 * tryTake waits up to a timeout for a non-null value, then empties the slot and returns it.
 */
package org.renrerel.statistics.impl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingItem<T> {
	private volatile T item;
	final Lock lock = new ReentrantLock();
	final Condition notEmpty = lock.newCondition();

	public void put(T item) {
		lock.lock();

		try {
			this.item = item;

			// Storing null clears the slot without waking waiters, who keep waiting.
			if (item != null) {
				notEmpty.signal();
			}
		} finally {
			lock.unlock();
		}
	}

	public T take() throws InterruptedException {
		lock.lock();

		try {
			while (item == null) {
				notEmpty.await();
			}

			T old = item;

			item = null;
			return old;
		} finally {
			lock.unlock();
		}
	}

	public T tryTake(long time) throws InterruptedException {
		lock.lock();

		try {
			for (;;) {
				if (item != null) {
					T old = item;

					item = null;
					return old;
				}

				// A timed-out await yields null; a signal loops back to recheck the slot.
				if (!notEmpty.await(time, TimeUnit.MILLISECONDS)) {
					return null;
				}
			}
		} finally {
			lock.unlock();
		}

	}

	public T peek() {
		return item;
	}
}
