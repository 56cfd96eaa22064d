/*
 * Shows the detail entries of one physical-exam report in an expandable list. onActivityCreated
 * reads the "family" and "physical" arguments and then calls findView, which wraps the report's
 * details in a PhysicalDetailAdapter and opens the first group. Nothing is fetched here; all of
 * the data comes from the arguments.
 */
package com.dallavan.hospital.nhfe.fragment.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.physical.PhysicalDetailAdapter;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.report.PhysicalVo;

import java.util.ArrayList;

public class PhysicalDetailFragment extends OldBaseFragment {
    private ExpandableListView mExpandableListView;
    private FamilyVo mFamilyVo;
    private PhysicalVo mPhysicalVo;
    private PhysicalDetailAdapter mDetailAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_physical_detail, container, false);
        mExpandableListView = (ExpandableListView) mainView.findViewById(R.id.expandableListView);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFamilyVo = (FamilyVo) bundle.getSerializable("family");
            // findView reads mPhysicalVo.details, so the "physical" argument must be present
            // before findView runs.
            mPhysicalVo = (PhysicalVo) bundle.getSerializable("physical");
        }
        findView();
    }

    @Override
    public void startHint() {
        // Sets isLoaded the first time the fragment is hinted and leaves it true afterwards.
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }


    protected void findView() {
        mDetailAdapter = new PhysicalDetailAdapter(baseContext, (ArrayList) mPhysicalVo.details);
        mExpandableListView.setAdapter(mDetailAdapter);
        // Passing null removes the default group indicator.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setChildDivider(getResources().getDrawable(R.drawable.divider_gray_padding_both));
        // Group rows are separated by a 1-pixel line in light_gray, while child rows use the
        // padded gray divider set just above.
        mExpandableListView.setDivider(getResources().getDrawable(R.color.light_gray));
        mExpandableListView.setDividerHeight(1);
        mExpandableListView.setClickable(false);
        // Expands the first group of the details, so the first section is open when the screen
        // appears.
        mExpandableListView.expandGroup(0);
    }
}
