package com.dravador.android.app.utils.timer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide list of timer observers. TimerUtil calls tick() once a second on the main
 * thread. Each observer is registered with a period in ticks (1 when not given) and a tag.
 * Observers that share a non-empty tag are kept in step: one that joins later takes the phase of
 * those already there, so carousels of one page turn together. Registering an observer again
 * replaces its old registration, and observers may remove themselves from inside update().
 */
public class TimerObservable {

    private static final TimerObservable INSTANCE = new TimerObservable();

    private final List<Entry> entries = new ArrayList<>();
    private long tickCount;

    private TimerObservable() {
    }

    public static TimerObservable getInstance() {
        return INSTANCE;
    }

    /** Called every tick. */
    public void addObserver(TimerObserver observer) {
        addObserver(observer, 1, "");
    }

    /** Called every tick; the tag only groups it with others of the same tag. */
    public void addObserver(TimerObserver observer, String tag) {
        addObserver(observer, 1, tag);
    }

    /**
     * Called every {@code period} ticks (seconds), counted from the registration or, when other
     * observers already carry the same non-empty tag, from theirs.
     */
    public synchronized void addObserver(TimerObserver observer, int period, String tag) {
        if (observer == null) {
            return;
        }
        removeEntries(observer);
        long start = tickCount;
        if (!TextUtils.isEmpty(tag)) {
            for (Entry e : entries) {
                if (tag.equals(e.tag)) {
                    start = e.startTick;
                    break;
                }
            }
        }
        entries.add(new Entry(observer, Math.max(1, period), tag, start));
    }

    public synchronized void deleteObserver(TimerObserver observer) {
        removeEntries(observer);
    }

    /**
     * One second passed: calls every observer whose period has come round. A copy of the list is
     * walked, so observers may add or remove registrations while being called.
     */
    void tick() {
        List<Entry> due = new ArrayList<>();
        synchronized (this) {
            tickCount++;
            for (Entry e : entries) {
                long elapsed = tickCount - e.startTick;
                if (elapsed > 0 && elapsed % e.period == 0) {
                    due.add(e);
                }
            }
        }
        for (Entry e : due) {
            synchronized (this) {
                // skip observers removed by an earlier update() of this same tick
                if (!entries.contains(e)) {
                    continue;
                }
            }
            e.observer.update();
        }
    }

    private void removeEntries(TimerObserver observer) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).observer == observer) {
                entries.remove(i);
            }
        }
    }

    private static class Entry {
        final TimerObserver observer;
        final int period;
        final String tag;
        final long startTick;

        Entry(TimerObserver observer, int period, String tag, long startTick) {
            this.observer = observer;
            this.period = period;
            this.tag = tag;
            this.startTick = startTick;
        }
    }
}
