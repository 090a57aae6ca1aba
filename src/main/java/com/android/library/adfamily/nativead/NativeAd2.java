/*
 * Holds one native ad's content and can be built from a server JSON object or rebuilt from a
 * Parcel, so it can travel in an Intent to the interstitial page. The Parcel constructor must read
 * fields in the same order writeToParcel writes them, field by field, or values shift and are
 * misread. Image URLs are handed to ImageLoader either to display into a view or to prefetch, and
 * openLink sends the user to the ad URL through a view intent.
 */
package com.android.library.adfamily.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.library.adfamily.AdFamilySdk;
import com.android.library.adfamily.common.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd2 implements Parcelable {
    /**
     * Android uses this creator to rebuild ads from a Parcel, for example when getParcelableExtra
     * reads the intent extra.
     */
    public static final Parcelable.Creator<NativeAd2> CREATOR = new Parcelable.Creator<NativeAd2>() {
        @Override
        public NativeAd2 createFromParcel(Parcel in) {
            return new NativeAd2(in);
        }

        @Override
        public NativeAd2[] newArray(int size) {
            return new NativeAd2[size];
        }
    };

    private String packageName;
    private String headline;
    private String body;
    private String iconUrl;
    private String bannerUrl;
    private String[] imageUrls;
    private String callToAction;
    private double rate;
    private int rateCount;
    private int downloadCount;
    private String adUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both in step.
     */
    protected NativeAd2(Parcel in) {
        packageName = in.readString();
        headline = in.readString();
        body = in.readString();
        iconUrl = in.readString();
        bannerUrl = in.readString();
        imageUrls = in.createStringArray();
        callToAction = in.readString();
        rate = in.readDouble();
        rateCount = in.readInt();
        downloadCount = in.readInt();
        adUrl = in.readString();
    }

    /**
     * A missing or mistyped key throws, so no half-filled ad is made.
     */
    public NativeAd2(JSONObject obj) throws JSONException {
        packageName = obj.getString("packageName");
        headline = obj.getString("head");
        body = obj.getString("body");
        iconUrl = obj.getString("iconUrl");
        bannerUrl = obj.getString("bannerUrl");
        // The "imageUrl" value is one string split on semicolons, so "a.png;b.png" becomes two
        // entries and an empty string becomes one empty entry.
        imageUrls = obj.getString("imageUrl").split(";");
        callToAction = obj.getString("callToAction");
        // getDouble and getInt also accept numeric strings such as "4.5", but throw on values that
        // are not numbers.
        rate = obj.getDouble("rate");
        rateCount = obj.getInt("rateCount");
        downloadCount = obj.getInt("downloadCount");
        adUrl = obj.getString("adUrl");
    }

    public void openLink(Context context) {
        try {
            // Uri.parse does no validation; if no installed activity handles the URL, the
            // ActivityNotFoundException below is logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AdFamilySdk.logError("callToAction", ex);
        }
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getHeadline() {
        return headline;
    }

    public double getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void loadIcon(ImageView imageView) {
        // A null or empty URL skips the load and leaves the view's current image.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().display(imageView, iconUrl);
        }
    }

    public void loadBanner(ImageView imageView) {
        if (!TextUtils.isEmpty(bannerUrl)) {
            ImageLoader.getInstance().display(imageView, bannerUrl);
        }
    }

    /**
     * Called once a load succeeds, before the page is shown; unlike loadIcon and loadBanner it
     * passes the URLs to ImageLoader without an emptiness check.
     */
    public void preloadImages() {
        ImageLoader.getInstance().prefetch(iconUrl);
        ImageLoader.getInstance().prefetch(bannerUrl);
    }

    public void preloadIcon() {
        ImageLoader.getInstance().prefetch(iconUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; imageUrls uses the
        // array form matched by createStringArray.
        dest.writeString(packageName);
        dest.writeString(headline);
        dest.writeString(body);
        dest.writeString(iconUrl);
        dest.writeString(bannerUrl);
        dest.writeStringArray(imageUrls);
        dest.writeString(callToAction);
        dest.writeDouble(rate);
        dest.writeInt(rateCount);
        dest.writeInt(downloadCount);
        dest.writeString(adUrl);
    }
}
