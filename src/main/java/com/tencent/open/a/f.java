/*
 * Forwards tagged messages with a priority, the current thread, the time and an optional throwable
 * to e.a on every call, and to an instance-held a object only when d.a.a accepts the priority
 * against c.c. That a object wraps c_3, a static b built once from values in c and from the
 * directory picked by c(). The instance is a lazy singleton that b() shuts down and clears.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {

	public static f a_4 = null;

	public static final String d_3 = c.a;

	protected static final b c_3;

	protected a b;

	static {

		int maxSize = c.s;
		long cleanTime = c.t;

		File logDir = c();

		c_3 = new b(logDir, maxSize, c.m,
				c.n, c.h, c.o, 10, c.k,
				cleanTime);
	}

	public static f a() {
		if (a_4 == null) {
			synchronized (f.class) {
				if (a_4 == null) {
					a_4 = new f();
				}
			}
		}

		return a_4;
	}

	private f() {
		b = new a(c_3);
	}

	protected void a(int priority, String tag, String msg, Throwable tr) {

		e.a.b(priority, Thread.currentThread(), System.currentTimeMillis(), tag,
				msg, tr);

		if (d.a.a(c.c, priority) && b != null) {
			b.b(priority, Thread.currentThread(),
					System.currentTimeMillis(), tag, msg, tr);
		}
	}

	/**
	 * The public helpers map to priorities 1, 2, 4, 8 and 16, and the two throwable overloads use
	 * 2 and 16.
	 */
	public static final void a(String tag, String msg) {
		a().a(1, tag, msg, null);
	}

	public static final void b(String tag, String msg) {
		a().a(2, tag, msg, null);
	}

	public static final void a(String tag, String msg,
			Throwable tr) {
		a().a(2, tag, msg, tr);
	}

	public static final void c(String tag, String msg) {
		a().a(4, tag, msg, null);
	}

	public static final void d(String tag, String msg) {
		a().a(8, tag, msg, null);
	}

	public static final void e(String tag, String msg) {
		a().a(16, tag, msg, null);
	}

	public static final void b(String tag, String msg,
			Throwable tr) {
		a().a(16, tag, msg, tr);
	}

	public static void b() {

		synchronized (f.class) {
			// a() creates an instance here if none exists, so d() always runs on one before the
			// field is cleared.
			a().d();
			if (a_4 != null) {
				a_4 = null;
			}
		}
	}

	protected static File c() {

		String packageName = Global.getPackageName();

		// An empty or null package name falls back to default, so the last path segment is never
		// empty.
		if (TextUtils.isEmpty(packageName)) {
			packageName = "default";
		}

		String dirPath = c.i + File.separator + packageName;

		d.d_2 sdinfo = d.c
				.b();

		// use external storage only when it reports more than the configured minimum
		boolean hasSD = sdinfo != null
				&& sdinfo.c() > c.l;


		if (hasSD) {
	
			return new File(Environment.getExternalStorageDirectory(), dirPath);
		} else {

			File cacheDir = Global.getFilesDir();

			return new File(cacheDir, dirPath);
		}
	}

	protected void d() {
		if (b != null) {
			b.a();
			b.b();
			b = null;
		}
	}
}
