package com.dallavan.hospital.nhfe.util;

import android.net.Uri;

public class AvatarUtil {
    /**
     * Appends the code and ".jpg" to a fixed base URL; a null code becomes the text "null".
     */
    public static Uri getDocAvatarUri(String docCode) {
        return Uri.parse("http://203.0.113.10:18092/doc/" + docCode + ".jpg");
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
