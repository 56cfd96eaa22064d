/* Replacement for the tanklib library: the server's reply {"statue", "message", "data"} as HttpApi maps it. */
package com.app.tanklib.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ResultModel<T> {
    public int statue;
    public String message;
    /** the reply's "data" object, filled by parserData */
    public T data;
    /** the reply's "data" array, filled by parserArray */
    public T list;

    public void showToast(Context context) {
        Toast.makeText(context, TextUtils.isEmpty(message) ? "操作失败" : message, Toast.LENGTH_SHORT).show();
    }
}
