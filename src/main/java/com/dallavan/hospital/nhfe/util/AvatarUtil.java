package com.dallavan.hospital.nhfe.util;

import android.net.Uri;

import com.dallavan.hospital.nhfe.api.HttpApi;

import java.net.URI;

public class AvatarUtil {
    /**
     * The doctor's picture "/doc/<code>.jpg" on the API server's host; a null code becomes the text "null".
     */
    public static Uri getDocAvatarUri(String docCode) {
        return Uri.parse(URI.create(HttpApi.getBaseUrl()).resolve("/doc/" + docCode + ".jpg").toString());
    }

    /**
     * Returns the given string parsed as a Uri, with no host or path added.
     */
    public static Uri getHospAvatarUri(String url) {
        return Uri.parse(url);
    }

    /**
     * Same as getHospAvatarUri: the URL is parsed as given.
     */
    public static Uri getNewsAvatarUri(String url) {
        return Uri.parse(url);
    }
}
