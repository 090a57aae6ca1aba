/*
 * Shows the family SDK's app wall through AppWallController, applying the status color and title
 * from AdConfig when they are set. load and the load callbacks pass straight through to the
 * controller. show displays a toast instead when the wall has not loaded.
 */
package com.android.library.admatrix.appwall;

import android.widget.Toast;

import com.android.library.adfamily.AdCallback;
import com.android.library.adfamily.e.AppWallController;
import com.android.library.admatrix.AdListener;

public class FamilyAdapter extends BaseAdapter2 {

	private AppWallController familyController;

	protected FamilyAdapter(AdConfig config) {
		super(config);
	}

	@Override
	protected void initAdapter() {
		familyController = new AppWallController(config.getContext());
		if (config.hasStatusColor()) {
			familyController.setColor(config.resolveStatusColor());
		}
		if (config.hasTitleText()) {
			familyController.setTitle(config.resolveTitleText());
		}
	}

	@Override
	public void load() {
		familyController.load();
	}

	@Override
	public void setListener(AdListener listener) {
		super.setListener(listener);
		// Each setListener call registers a new callback with the controller. The callback reads
		// the field when it fires, so it forwards to the current listener and does nothing while
		// that is null.
		familyController.setListener(new AdCallback() {
			@Override
			public void onAdFailed() {
				if (FamilyAdapter.this.listener != null) {
					FamilyAdapter.this.listener.onAdFailed();
				}
			}

			@Override
			public void onAdLoaded() {
				if (FamilyAdapter.this.listener != null) {
					FamilyAdapter.this.listener.onAdLoaded();
				}
			}
		});
	}

	@Override
	public void show() {
		if (familyController.isLoaded()) {
			familyController.show();
		} else {
			Toast.makeText(config.getContext(), "Please try again!!", Toast.LENGTH_LONG).show();
		}
	}
}
