/*
 * Value holder pairing a video's display title and playback URI with its app option; all three are
 * set in the constructor and only read afterward.
 */
package com.dranoren.clearlife.adapter;

import android.net.Uri;

import com.dranoren.clearlife.helper.ClearAppOption;

public class IntroVideoModel {

    private String title;
    private Uri uri;
    private ClearAppOption option;

    public IntroVideoModel(String title, Uri uri, ClearAppOption option) {
        this.title = title;
        this.uri = uri;
        this.option = option;
    }

    public ClearAppOption getOption() {
        return option;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }
}
