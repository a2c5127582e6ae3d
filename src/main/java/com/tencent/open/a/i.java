/*
 * Base for handlers that pass a call on to the abstract a only while enabled and only when d.a.a
 * accepts the priority against the stored level.
 */
package com.tencent.open.a;

public abstract class i {

	/**
	 * Volatile so that level and enabled changes made on one thread are seen by other threads
	 * calling b.
	 */
	private volatile int a_4 = c.b;

	private volatile boolean b = true;

	private h c_3 = h.a;

	public i(int level, boolean enabled, h formatter) {
		a(level);
		a(enabled);
		a(formatter);
	}

	public i() {
		this(c.b, true,
				h.a);
	}

	protected abstract void a(int priority, Thread thread, long timestamp,
			String tag, String msg, Throwable tr);

	public void b(int priority, Thread thread, long timestamp, String tag,
			String msg, Throwable tr) {

		if (d() && d.a.a(a_4, priority)) {
			a(priority, thread, timestamp, tag, msg, tr);
		}
	}

	public void a(int level) {
		this.a_4 = level;
	}

	public boolean d() {
		return b;
	}

	public void a(boolean enable) {
		this.b = enable;
	}

	public h e() {
		return c_3;
	}

	public void a(h formatter) {
		this.c_3 = formatter;
	}

}
