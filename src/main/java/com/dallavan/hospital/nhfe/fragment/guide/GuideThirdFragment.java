/*
 * Shows the third guide page: it inflates the guide layout, fills its three images with the
 * third-page drawables and makes the enter text visible. A tap on that text calls goIn on the
 * hosting GuideActivity. findView must run before setClick, because setClick uses the text view
 * that findView assigns.
 */
package com.dallavan.hospital.nhfe.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.guide.GuideActivity;

public class GuideThirdFragment extends Fragment {
    private View mainView;
    private ImageView mBgIv;
    private ImageView mTextIv;
    private ImageView mIconIv;
    private TextView mInTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: findView assigns mInTv, and setClick would meet a null field if it
        // ran first.
        findView();
        setClick();
    }

    private void setClick() {
        // The cast assumes the host is a GuideActivity; with any other host, a tap throws
        // ClassCastException.
        mInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuideActivity)getActivity()).goIn();
            }
        });
    }

    private void findView() {
        mBgIv = (ImageView)mainView.findViewById(R.id.iv_bg);
        mTextIv = (ImageView)mainView.findViewById(R.id.iv_text);
        mIconIv = (ImageView)mainView.findViewById(R.id.iv_icon);
        mInTv = (TextView)mainView.findViewById(R.id.tv_in);

        mBgIv.setImageResource(R.drawable.guide_third_bg);
        mTextIv.setImageResource(R.drawable.guide_third_text);
        mIconIv.setImageResource(R.drawable.guide_third_icon);
        mInTv.setVisibility(View.VISIBLE);
    }
}
