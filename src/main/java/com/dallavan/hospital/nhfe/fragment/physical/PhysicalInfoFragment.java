/*
 * Shows the itemised results of one physical examination record as an expandable list grouped by
 * department. Loading waits until startHint is first called, and the error button can start it
 * again. GetDataTask sends the host PhysicalDetailActivity's record id and the logged-in user's id
 * to "auth/physical/info". Each returned PhysicalInfo becomes a group whose children are its
 * projectList entries. ItemAdapter reads straight from dataList, which the task replaces before
 * building a new adapter. That adapter is wrapped in WrapperExpandableListAdapter for the
 * FloatingGroupExpandableListView, and the first group opens expanded.
 */
package com.dallavan.hospital.nhfe.fragment.physical;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.physical.PhysicalDetailActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.physical.PhysicalInfo;
import com.dallavan.hospital.nhfe.model.physical.ReportInfoExt;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;

public class PhysicalInfoFragment extends OldBaseFragment {

    ProgressBar emptyProgress;
    FloatingGroupExpandableListView expandableListView;
    /**
     * Set in onActivityCreated and used by ItemAdapter to inflate group and child rows, so rows
     * can only be built after that point.
     */
    LayoutInflater mLayoutInflater;

    /**
     * Starts empty and is replaced wholesale by the fetched list. ItemAdapter indexes it directly
     * by group position.
     */
    ArrayList<PhysicalInfo> dataList = new ArrayList<>();
    ItemAdapter adapter;

    GetDataTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.hos_doclist, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        // Must follow findView, which is what assigns expandableListView. Removing the default
        // indicator leaves the arrow inside each group row as the only expand marker.
        expandableListView.setGroupIndicator(null);
    }

    /**
     * A retry from the error state always starts a fresh task, and isLoaded does not limit it.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    public void startHint() {
        // isLoaded makes the first startHint call fetch, and later calls do nothing.
        if (!isLoaded) {
            task = new GetDataTask();
            task.execute();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        expandableListView = (FloatingGroupExpandableListView) mainView.findViewById(R.id.floatinggroup);
        // EmptyLayout wraps the list view, and its error button reruns the fetch through
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(getActivity(), expandableListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    void setClick() {

    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhysicalInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<PhysicalInfo>> doInBackground(Void... params) {
            // The host must be a PhysicalDetailActivity holding a record, and a user must be
            // logged in, because both ids are read here on the background thread.
            return HttpApi.getInstance().parserArray(PhysicalInfo.class,
                    "auth/physical/info",
                    new BsoftNameValuePair("recordId", ((PhysicalDetailActivity) getActivity()).getRecord().recordId),
                    new BsoftNameValuePair("id", application.getLoginUser().id)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhysicalInfo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only a statue of 1 with a non-empty list builds the list. Success with no rows
                // shows the empty view, and a null result or other status shows the error view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        dataList = result.list;
                        adapter = new ItemAdapter();
                        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
                        expandableListView.setAdapter(wrapperAdapter);
                        // Group 0 is certain to exist here, because the list was checked to be
                        // non-empty.
                        expandableListView.expandGroup(0);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Hidden in every branch, so the progress bar does not stay visible after the request
            // ends.
            emptyProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Maps dataList onto an expandable list. Group i shows dataList[i].deptname, and its children
     * are the entries of dataList[i].projectList, drawn as result rows.
     */
    class ItemAdapter extends BaseExpandableListAdapter {
        public ItemAdapter() {
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets a ViewHolder stored as its tag, and a reused one reads the
            // holder back, so the findViewById lookups happen once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.physical_info_groupitem, parent, false);
                holder.deptname = (TextView) convertView.findViewById(R.id.deptname);
                holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The arrow is set on every bind from the expand state: up when the group is open,
            // down when it is closed.
            if(isExpanded){
                holder.arrow.setImageResource(R.drawable.arrow_up_gray);
            } else {
                holder.arrow.setImageResource(R.drawable.arrow_down_gray);
            }
            holder.deptname.setText(getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.physical_info_childitem, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.value1 = (TextView) convertView.findViewById(R.id.value1);
                holder.value2 = (TextView) convertView.findViewById(R.id.value2);
                holder.range = (TextView) convertView.findViewById(R.id.range);
                holder.units = (TextView) convertView.findViewById(R.id.units);
                holder.summary = (TextView) convertView.findViewById(R.id.summary);
                holder.header = convertView.findViewById(R.id.header);
                holder.bottom = convertView.findViewById(R.id.bottom);
                holder.unitLine = convertView.findViewById(R.id.unitLine);
                holder.unitText = (TextView) convertView.findViewById(R.id.unitText);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The first child shows the group header, the last child shows the bottom block with
            // the group's summary, and a middle child shows neither. The summary falls back to "无"
            // when it is empty. Both visibilities are set in each branch because a reused view may
            // carry the other state.
            if (childPosition == 0) {
                holder.header.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);
            } else if (isLastChild) {
                holder.header.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);
                if(!StringUtil.isEmpty(getSummary(groupPosition))){
                    holder.summary.setText(getSummary(groupPosition));
                } else {
                    holder.summary.setText("无");
                }

            } else {
                holder.header.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.GONE);
            }

            // Reads the item straight from dataList, giving the same entry getChild would return.
            ReportInfoExt vo = dataList.get(groupPosition).projectList.get(childPosition);
            holder.title.setText(vo.inspectionitem);
            // An item with no reference range is shown as a single value in value2, with the
            // range, unit and value1 views hidden. The value shows "无" when the result is empty
            // too.
            if (StringUtil.isEmpty(vo.referencerange)) {
                holder.unitLine.setVisibility(View.GONE);
                holder.unitText.setVisibility(View.GONE);
                holder.units.setVisibility(View.GONE);
                holder.range.setVisibility(View.GONE);
                holder.value1.setVisibility(View.GONE);
                holder.value2.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(vo.result)) {
                    holder.value2.setText(vo.result);
                    holder.value2.setTextColor(getResources().getColor(R.color.black));
                } else {
                    holder.value2.setText("无");
                }

            } else {
                // With a range, the range is wrapped in brackets, so 3.9-6.1 shows as (3.9-6.1).
                // Any abnormal mark is appended to the result and drawn in red, so result 7.2 with
                // mark H reads 7.2H.
                holder.range.setText("(" + vo.referencerange + ")");
                holder.units.setText(vo.unit);
                if (!StringUtil.isEmpty(vo.abnormalmark)) {
                    holder.value1.setText(vo.result + vo.abnormalmark);
                    holder.value1.setTextColor(Color.RED);
                } else {
                    holder.value1.setText(vo.result);
                    holder.value1.setTextColor(getResources().getColor(R.color.black));
                }
                // Every visibility is set again here because a reused row may come from the
                // no-range layout, which hid these views.
                holder.value1.setVisibility(View.VISIBLE);
                holder.value2.setVisibility(View.GONE);
                holder.range.setVisibility(View.VISIBLE);
                holder.unitLine.setVisibility(View.VISIBLE);
                holder.unitText.setVisibility(View.VISIBLE);
                holder.units.setVisibility(View.VISIBLE);

            }

            return convertView;
        }

        /**
         * Group and child ids are plain positions, which matches hasStableIds returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public class ChildViewHolder {
            public TextView title, value1, value2, range, units, summary, unitText;
            public View header, bottom, unitLine;
        }

        public class ViewHolder {
            public TextView deptname;
            public ImageView arrow;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        public String getText(String text) {
            if (StringUtil.isEmpty(text)) {
                return "";
            } else {
                return text;
            }
        }

        @Override
        public ReportInfoExt getChild(int groupPosition, int childPosition) {
            return dataList.get(groupPosition).projectList.get(childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group needs a non-null projectList, since its size is read directly here and
            // its items are read in getChild and getChildView.
            return dataList.get(groupPosition).projectList.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return dataList.get(groupPosition).deptname;
        }

        /**
         * Read only when drawing the bottom block of a group's last child.
         */
        public String getSummary(int groupPosition) {
            return dataList.get(groupPosition).summary;
        }

        @Override
        public int getGroupCount() {
            return dataList.size();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, so result rows are display-only.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the task last stored in task, because both startHint and the retry button
        // overwrite it.
        AsyncTaskUtil.cancelTask(task);
    }

}
