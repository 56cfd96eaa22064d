/*
 * Shows one image full screen through Fresco's SimpleDraweeView, loaded from the "url" extra and
 * titled with the "title" extra. Both extras are read once in onCreate, before findView uses them.
 * Tapping the image or the title bar's back action both call back().
 */
package com.dallavan.hospital.nhfe.activity.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 查看大图：标题取自 extra "title"，整屏显示 extra "url" 的图片（完整显示，不裁剪）。
 */
public class PhotoActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private SimpleDraweeView mPhotoIv;

    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        mTitle = getIntent().getStringExtra("title");
        // The url extra is required, since Uri.parse needs a non-null string.
        mUrl = getIntent().getStringExtra("url");
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPhotoIv = (SimpleDraweeView) findViewById(R.id.iv_photo);
        mActionBar.setTitle(mTitle);
        // FIT_CENTER scales the whole image to fit inside the view and keeps its aspect ratio, so
        // nothing is cropped.
        mPhotoIv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mPhotoIv.setImageURI(Uri.parse(mUrl));
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        // Tapping anywhere on the photo closes the screen the same way as the back action.
        mPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
