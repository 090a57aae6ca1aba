/*
 * Base for one screen shown inside a host activity, finding layouts and views by resource name at
 * run time instead of through generated ids, and closing by finishing that activity.
 */
package com.android.library.adfamily;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class AdFamilyPage {

    protected final Activity activity;

    public AdFamilyPage(Activity activity) {
        this.activity = activity;
        // init runs from this constructor, before any subclass field initializers, so subclasses
        // must set their fields inside init rather than in their declarations.
        init();
    }

    public View findViewByName(String idName) {
        return activity.findViewById(getIdResource(idName));
    }

    public void finishPage() {
        activity.finish();
    }

    protected Context getContext() {
        return activity;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    public int getIdResource(String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    public int getLayoutResource(String name) {
        return activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
    }

    protected abstract void init();

    public boolean canGoBack() {
        return true;
    }

    public void onDestroyPage() {
    }

    public void onPausePage() {
    }

    public void onResumePage() {
    }

    public void setLayoutByName(String name) {
        activity.setContentView(getLayoutResource(name));
    }
}
