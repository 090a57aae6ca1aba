/*
 * Home tab offering content types for barcode generation. Each of eight tiles is mapped to a
 * ContentType and opens GenerationActivity for it, and a medium native ad is loaded into the
 * layout.
 */
package com.galtator.qrscanner.barcodegenerator.functions.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.GenerationActivity;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.RemoteConfigManager;
import com.galtator.qrscanner.barcodegenerator.type.ContentType;

public class GeneratorFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Any id missing from the layout is skipped quietly by bindClick.
        bindClicks(view, this,
                R.id.backContact,
                R.id.backUrl,
                R.id.backWifi,
                R.id.backText,
                R.id.backContacts,
                R.id.backTel,
                R.id.backMail,
                R.id.backMes);
        initAds(view);
    }

    private void initAds(View view) {
        AdManager.getInstance().loadNativeAdWithLayout(getContext(), view, R.id.ad_view_generator, R.layout.layout_native_medium, RemoteConfigManager.nativeGenerationUnitKey);
    }

    /**
     * Looks up a single view and attaches the listener only if the view exists.
     */
    final public void bindClick(View target, int id, View.OnClickListener listener) {
        View bindedButton = target.findViewById(id);
        if (bindedButton != null) {
            bindedButton.setOnClickListener(listener);
        }
    }

    /**
     * Binds the same listener to every id given; an empty id list binds nothing.
     */
    final public void bindClicks(View target, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            bindClick(target, id, listener);
        }
    }

    @Override
    public void onClick(View v) {
        ContentType contentType;
        switch (v.getId()) {
            case R.id.backText:
                contentType = ContentType.TEXT;
                break;
            case R.id.backWifi:
                contentType = ContentType.WIFI;
                break;
            case R.id.backUrl:
                contentType = ContentType.WEBSITE;
                break;
            case R.id.backContacts:
                contentType = ContentType.CONTACTS;
                break;
            case R.id.backTel:
                contentType = ContentType.TEL;
                break;
            case R.id.backMes:
                contentType = ContentType.SMS;
                break;
            case R.id.backMail:
                contentType = ContentType.E_MAIL;
                break;
            // The backContact tile opens the clipboard type, while backContacts opens the contacts
            // type.
            case R.id.backContact:
                contentType = ContentType.CLIPBOARD;
                break;
            // Clicks from views not mapped here return without launching anything.
            default:
                return;
        }

        GenerationActivity.start(getActivity(), contentType);
    }

}
