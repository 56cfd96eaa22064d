package com.dallavan.hospital.nhfe.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallavan.hospital.nhfe.R;

/**
 * First guide page. It reuses the shared fragment_guide layout and fills its image slots with the
 * first-page drawables. The enter button stays hidden; only the last page shows it.
 */
public class GuideFirstFragment extends Fragment {
    private View mainView;
    private ImageView mBgIv;
    private ImageView mTextIv;
    private ImageView mIconIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
    }

    private void findView() {
        mBgIv = (ImageView)mainView.findViewById(R.id.iv_bg);
        mTextIv = (ImageView)mainView.findViewById(R.id.iv_text);
        mIconIv = (ImageView)mainView.findViewById(R.id.iv_icon);

        mBgIv.setImageResource(R.drawable.guide_first_bg);
        mTextIv.setImageResource(R.drawable.guide_first_text);
        mIconIv.setImageResource(R.drawable.guide_first_icon);
    }
}
