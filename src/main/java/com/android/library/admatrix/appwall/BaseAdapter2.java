/*
 * Base for app wall adapters that share one AdConfig. The constructor calls initAdapter, so the
 * setup there runs before the body of a subclass constructor.
 */
package com.android.library.admatrix.appwall;

import com.android.library.admatrix.AdListener;

public abstract class BaseAdapter2 {

	protected final AdConfig config;

	protected AdListener listener;

	protected BaseAdapter2(AdConfig config) {
		this.config = config;
		initAdapter();
	}

	protected abstract void initAdapter();

	public abstract void load();

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public abstract void show();
}
