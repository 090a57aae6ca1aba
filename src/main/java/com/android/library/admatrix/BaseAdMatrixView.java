/*
 * A FrameLayout base for ad views that treats its queue of ad units as a fallback chain.
 * Subclasses build their content in initContent, load one unit in loadUnit, and report the outcome
 * through onShownChanged. A failure moves on to the next unit through loadNext; a success notifies
 * the listener and schedules reloadTask. When auto refresh is on, reloadTask calls refresh every
 * refreshTime seconds while the view is visible, and it reschedules itself until stopRefresh runs
 * or the view is detached.
 */
package com.android.library.admatrix;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.util.AdLog;

public abstract class BaseAdMatrixView extends FrameLayout {

	protected Context context;

	protected boolean autoLoad       = false;
	protected boolean autoVisibility = false;
	protected int layoutId;
	protected final ArrayList<AdUnit> adUnits = new ArrayList<>();
	protected AdListener listener;

	/**
	 * Seconds between reloads; zero or less turns scheduling off.
	 */
	protected long    refreshTime = 45;
	protected boolean autoRefresh = false;
	protected boolean shown       = false;

	/**
	 * Reschedules itself even when it skips a hidden view, so refreshing resumes once the view is
	 * visible again.
	 */
	protected Runnable reloadTask = new Runnable() {
		@Override
		public void run() {
			if (isShown() && getVisibility() == View.VISIBLE) {
				AdLog.log("Ad View reload");
				refresh();
			} else {
				AdLog.log("Ad View not visible to reload try again " + refreshTime + "s");
			}
			scheduleRefresh();
		}
	};

	public BaseAdMatrixView(@NonNull Context context) {
		this(context, null);
	}

	public BaseAdMatrixView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAdMatrixView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}

	private void updateVisibility() {
		if (autoVisibility) {
			setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		this.context = context;
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseAdMatrixView, defStyleAttr, 0);
			autoLoad = array.getBoolean(R.styleable.BaseAdMatrixView_ad_matrix_auto_load, false);
			autoVisibility = array.getBoolean(R.styleable.BaseAdMatrixView_ad_matrix_auto_visibility, false);
			layoutId = array.getResourceId(R.styleable.BaseAdMatrixView_ad_matrix_layout, 0);
			String unitId = array.getString(R.styleable.BaseAdMatrixView_ad_matrix_unit);
			// -1 marks the attribute as absent; any other value is used as an index into
			// AdNetwork.values().
			int chanel = array.getInteger(R.styleable.BaseAdMatrixView_ad_matrix_chanel, -1);
			// The unit and channel attributes must be given together or not at all, so giving only
			// one of them throws.
			if (TextUtils.isEmpty(unitId) && chanel != -1 || !TextUtils.isEmpty(unitId) && chanel == -1) {
				throw new IllegalArgumentException("unit and chanel must init same time");
			}
			if (!TextUtils.isEmpty(unitId) && chanel != -1) {
				setAdUnit(new AdUnit(AdNetwork.values()[chanel], unitId));
			}
			array.recycle();
		}
		// initContent runs after the attributes are read, so layoutId and the unit are already
		// set; autoLoad then starts with the first queued unit.
		initContent(context);
		if (autoLoad) {
			loadNext();
		}
	}

	public abstract void initContent(Context context);

	/**
	 * Consumes the queue: each call removes the head unit and loads it, so each unit is tried
	 * once. When the queue is empty it reports onAdFailed.
	 */
	public void loadNext() {
		if (adUnits.size() > 0) {
			AdUnit unit = adUnits.remove(0);
			loadUnit(unit);
		} else {
			if (listener != null) {
				listener.onAdFailed();
			}
		}
	}

	protected abstract void loadUnit(AdUnit unit);

	/**
	 * Subclasses pass the outcome of loadUnit. False tries the next unit; true calls onAdLoaded
	 * and starts the refresh timer.
	 */
	protected void onShownChanged(boolean shown) {
		this.shown = shown;
		updateVisibility();
		if (!shown) {
			loadNext();
		} else {
			if (listener != null) {
				listener.onAdLoaded();
			}
			scheduleRefresh();
		}
	}

	protected void stopRefresh() {
		shown = false;
		updateVisibility();
		removeCallbacks(reloadTask);
	}

	public abstract void refresh();

	protected void scheduleRefresh() {
		// Cancels any pending run first so repeated calls never stack two timers. For example,
		// refreshTime 45 posts the task 45000 ms later.
		removeCallbacks(reloadTask);
		if (refreshTime > 0 && autoRefresh) {
			postDelayed(reloadTask, refreshTime * 1000L);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-repeating reload once the view leaves the window.
		removeCallbacks(reloadTask);
	}

	/**
	 * Replaces the queue rather than appending to it.
	 */
	public void setAdUnit(AdUnit unit) {
		adUnits.clear();
		adUnits.add(unit);
	}

	public void setAdUnit(ArrayList<AdUnit> units) {
		adUnits.clear();
		adUnits.addAll(units);
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setAutoVisibility(boolean autoVisibility) {
		this.autoVisibility = autoVisibility;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}
}
