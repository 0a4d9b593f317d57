package com.jalsaria.imsdk;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task for RongIM's priority queue: higher priority first, equal priorities in the order they
 * were made.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static final AtomicLong sequence = new AtomicLong();
    private final long order = sequence.getAndIncrement();
    private final int priority;

    public PriorityRunnable() {
        this(0);
    }

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
