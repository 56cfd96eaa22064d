/*
 * Shows the summary of one physical-exam report: the patient's sex icon, name, phone, exam date
 * and employer, followed by the exam summary and suggestion. onCreateView looks up every view
 * once, and onActivityCreated reads the "family" and "physical" arguments before findView copies
 * the report's fields into those views. Nothing is fetched here; all of the data comes from the
 * arguments.
 */
package com.dallavan.hospital.nhfe.fragment.report;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.report.PhysicalVo;

public class PhysicalReviewFragment extends OldBaseFragment {
    private TextView mNameTv;
    private TextView mMobileTv;
    private TextView mDateTv;
    private TextView mEmployerTv;
    private ImageView mSexIv;
    private TextView mSummaryTv;
    private TextView mSuggestTv;

    /**
     * Read from the arguments, but none of the views here use it.
     */
    private FamilyVo mFamilyVo;
    private PhysicalVo mPhysicalVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_physical_review, container, false);
        mSexIv = (ImageView) mainView.findViewById(R.id.iv_sex);
        mNameTv = (TextView) mainView.findViewById(R.id.tv_name);
        mMobileTv = (TextView) mainView.findViewById(R.id.tv_mobile);
        mDateTv = (TextView) mainView.findViewById(R.id.tv_date);
        mEmployerTv = (TextView) mainView.findViewById(R.id.tv_employer);
        mSummaryTv = (TextView) mainView.findViewById(R.id.tv_summary);
        mSuggestTv = (TextView) mainView.findViewById(R.id.tv_suggest);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were found in onCreateView, so by this point findView can fill them directly;
        // it also needs the "physical" argument, because it reads mPhysicalVo without a null
        // check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFamilyVo = (FamilyVo) bundle.getSerializable("family");
            mPhysicalVo = (PhysicalVo) bundle.getSerializable("physical");
        }
        findView();
    }

    protected void findView(){
        // A patientSex of 1 shows the male icon and 2 the female icon; any other value leaves the
        // icon the layout gives the ImageView.
        if(mPhysicalVo.patientSex==1){
            mSexIv.setImageDrawable(ContextCompat.getDrawable(baseContext,R.drawable.male));
        }else if(mPhysicalVo.patientSex==2){
            mSexIv.setImageDrawable(ContextCompat.getDrawable(baseContext,R.drawable.female));
        }
        mNameTv.setText(mPhysicalVo.patientName);
        mMobileTv.setText(mPhysicalVo.telephone);
        mDateTv.setText(mPhysicalVo.physicalDate);
        mEmployerTv.setText(mPhysicalVo.unitName);
        mSummaryTv.setText(mPhysicalVo.summary);
        mSuggestTv.setText(mPhysicalVo.suggestion);
    }

    @Override
    public void startHint() {
        // Sets isLoaded on the first hint only; later hints change nothing.
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

}
