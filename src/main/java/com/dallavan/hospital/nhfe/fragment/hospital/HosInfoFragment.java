/*
 * Shows the hospital's phone, fax, website, introduction and travel route from the HosVo held by
 * the hosting HosTabActivity. findView fills every field once, and no network request is made. Any
 * empty field shows the placeholder 无 instead of a blank.
 */
package com.dallavan.hospital.nhfe.fragment.hospital;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.hosp.HosTabActivity;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.my.HosVo;

public class HosInfoFragment extends OldBaseFragment {
    HosVo hosVo;
    TextView introduce, route, tvPhone, tvFax, tvWebsite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hos_info, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    @Override
    public void startHint() {
        // Only marks the fragment loaded, because findView has already filled all content.
        if (!isLoaded) {

            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
    }

    void findView() {
        // The hospital must already be set on the activity; a null HosVo would throw on the first
        // field read below.
        hosVo = ((HosTabActivity) getActivity()).getHosVo();
        introduce = (TextView) mainView.findViewById(R.id.introduce);
        route = (TextView) mainView.findViewById(R.id.route);
        tvPhone = (TextView) mainView.findViewById(R.id.tv_phone);
        tvFax = (TextView) mainView.findViewById(R.id.tv_fax);
        tvWebsite = (TextView) mainView.findViewById(R.id.tv_website);

        if (!StringUtil.isEmpty(hosVo.telephone)) {
            tvPhone.setText(hosVo.telephone);
        } else {
            tvPhone.setText("无");
        }
        if (!StringUtil.isEmpty(hosVo.fax)) {
            tvFax.setText(hosVo.fax);
        } else {
            tvFax.setText("无");
        }
        if (!StringUtil.isEmpty(hosVo.website)) {
            tvWebsite.setText(hosVo.website);
        } else {
            tvWebsite.setText("无");
        }
        if (!StringUtil.isEmpty(hosVo.introduce)) {
            // The introduction and the route are parsed as HTML so their markup renders as styled
            // text. The three contact fields are shown as plain text.
            introduce.setText(Html.fromHtml(hosVo.introduce));
        } else {
            introduce.setText("无");
        }
        if (!StringUtil.isEmpty(hosVo.traffic)) {
            route.setText(Html.fromHtml(hosVo.traffic));
        } else {
            route.setText("无");
        }
    }
}
