/*
 * Shows one day's inpatient bill for the logged-in user at a chosen hospital: header details,
 * balances and a fully expanded list of charge groups with their items. The hospital comes from
 * the application at start or from a broadcast after the title action opens ChooseHospActivity.
 * The day starts at yesterday and is changed with the arrow buttons or a date picker. Each change
 * of hospital or day calls refresh, which runs GetDataTask. Its result goes through setData, which
 * replaces mDailyListVo, the object CostAdapter reads on every call, and then updates the views.
 */
package com.dallavan.hospital.nhfe.activity.app.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.list.DailyListVo;
import com.dallavan.hospital.nhfe.model.list.ListCostVo;
import com.dallavan.hospital.nhfe.model.list.ListMainCostVo;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Date;

public class DailyListActivity extends BaseActivity {
    private BaseActionBar mActionBar;
    private TextView mPatientTv;
    private TextView mInNumTv;
    private TextView mBedNumTv;
    private TextView mDeptTv;
    private TextView mInDateTv;
    private TextView mPrepayTv;
    private TextView mTotalCostTv;
    private TextView mCreditTv;
    private ImageView mDateMinusIv;
    private TextView mCostDateTv;
    private ImageView mDatePlusIv;
    private TextView mDailyCostTv;
    private ExpandableListView mExpandableListView;
    private CostAdapter mCostAdapter;
    /**
     * Backing data for CostAdapter. It starts as an empty instance so the adapter has an object to
     * read before the first response, and setData replaces it rather than changing it.
     */
    private DailyListVo mDailyListVo = new DailyListVo();

    /**
     * Selected bill day as yyyy-MM-dd text, shown in mCostDateTv and sent as costDate. findView
     * sets it to yesterday.
     */
    private String mDate;
    private TimePickerView mDatePickerView;
    /**
     * Selected hospital. It stays null until the application supplies one or the broadcast
     * arrives; while it is null, the arrows only show a toast and no request is sent.
     */
    private HospVo mHospVo;

    /**
     * Holds only the latest task started by refresh. Earlier tasks are no longer referenced, and
     * onDestroy cancels just this one.
     */
    private GetDataTask mGetDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_list);
        checkInfo();
        mHospVo = mApplication.getHospVo();
        findView();
        setClick();
        // With no hospital there is nothing to request, so the first load waits for the hospital
        // broadcast.
        if (mHospVo != null) {
            refresh();
        }
        // This runs after setClick because setOnClickListener makes a view clickable. The plus
        // arrow is disabled here since the start day is already yesterday, the latest day this
        // screen allows.
        mDateMinusIv.setClickable(true);
        mDatePlusIv.setClickable(false);

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // onReceive compares against this same action string, so the two must stay identical.
        intentFilter.addAction("com.dallavan.hospital.hosp");
        // Registered here and unregistered in onDestroy. The null check there keeps unregister
        // from running twice.
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Opens the hospital chooser with type 4. This screen only learns of a new hospital through
     * mBroadcastReceiver, not through an activity result.
     */
    private void startHospActivity() {
        Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    /**
     * For the hospital action, it takes the HospVo from the "hosp" extra, shows its title and
     * reloads the bill for the current mDate.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.hosp".equals(intent.getAction())) {
                mHospVo = (HospVo) intent.getSerializableExtra("hosp");
                mActionBar.setTitle(mHospVo.title);
                refresh();
            }
        }
    };

    /**
     * Creates a new task on each call, because an AsyncTask instance can execute only once; the
     * new task replaces the one held in mGetDataTask.
     */
    private void refresh() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        // Tapping the title opens the hospital chooser, so the hospital can be changed at any
        // time.
        mActionBar.setTitleAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                startHospActivity();
            }
        });

        mDateMinusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHospVo == null) {
                    showShortToast(getResources().getString(R.string.hosp_unselected_toast));
                } else {
                    // Moves mDate back one day. After a step back there is always a later day to
                    // return to, so the plus arrow is re-enabled and turned green.
                    mDate = DateUtil.getLastDay(mDate);
                    mCostDateTv.setText(mDate);
                    mDatePlusIv.setClickable(true);
                    mDatePlusIv.setImageResource(R.drawable.arrow_round_right_green);
                    refresh();
                }
            }
        });

        mDatePlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHospVo == null) {
                    showShortToast(getResources().getString(R.string.hosp_unselected_toast));
                } else {
                    // Moves mDate forward one day.
                    mDate = DateUtil.getNextDay(mDate);
                    mCostDateTv.setText(mDate);
                    // Once the new day is yesterday, the arrow is disabled and grayed, so forward
                    // steps can never reach today.
                    if (DateUtil.isYesterday(mDate)) {
                        mDatePlusIv.setClickable(false);
                        mDatePlusIv.setImageResource(R.drawable.arrow_round_right_gray);
                    }
                    refresh();
                }
            }
        });

        mCostDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initDatePicker already runs in findView, so this only rebuilds the picker if it
                // is ever missing.
                if (mDatePickerView == null) {
                    initDatePicker();
                }
                // Opens the picker on the current mDate, parsed with the same pattern it is stored
                // in.
                mDatePickerView.setTime(DateUtil.getDateTime("yyyy-MM-dd", mDate));
                mDatePickerView.show();
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPatientTv = (TextView) findViewById(R.id.tv_patient);
        mInNumTv = (TextView) findViewById(R.id.tv_in_num);
        mBedNumTv = (TextView) findViewById(R.id.tv_bed_num);
        mDeptTv = (TextView) findViewById(R.id.tv_dept);
        mInDateTv = (TextView) findViewById(R.id.tv_in_date);
        mPrepayTv = (TextView) findViewById(R.id.tv_prepay);
        mTotalCostTv = (TextView) findViewById(R.id.tv_total_cost);
        mCreditTv = (TextView) findViewById(R.id.tv_credit);
        mDateMinusIv = (ImageView) findViewById(R.id.iv_date_minus);
        mCostDateTv = (TextView) findViewById(R.id.tv_cost_date);
        mDatePlusIv = (ImageView) findViewById(R.id.iv_date_plus);
        mDailyCostTv = (TextView) findViewById(R.id.tv_daily_cost);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mActionBar.setTitle("一日清单");
        mActionBar.setVisibility(View.VISIBLE);
        // The default day is the one before today, which matches the disabled plus arrow set in
        // onCreate.
        mDate = DateUtil.getLastDay(DateUtil.getToday());
        mCostDateTv.setText(mDate);
        mCostAdapter = new CostAdapter();
        mExpandableListView.setAdapter(mCostAdapter);
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks so groups cannot collapse; setData expands
                // every group after each load.
                return true;
            }
        });
        initDatePicker();
    }

    /**
     * Builds the year-month-day picker. On a selection it checks the day, updates mDate and the
     * plus arrow, then reloads if a hospital is set.
     */
    private void initDatePicker() {
        mDatePickerView = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
        mDatePickerView.setCyclic(false);
        mDatePickerView.setTitle("请选择日期");
        mDatePickerView.setCancelable(true);
        mDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String newDate = DateUtil.dateFormate(date, "yyyy-MM-dd");
                // Only days before today are accepted. Choosing today or a later day shows a toast
                // and leaves mDate unchanged.
                if (!DateUtil.isBeforeToday(newDate)) {
                    showShortToast("无法选择今天及以后的日期");
                    return;
                }
                mDate = newDate;
                mCostDateTv.setText(mDate);
                // Unlike the arrows, the picker can jump in either direction, so the plus arrow is
                // set both ways: disabled for yesterday and enabled for any earlier day.
                if (DateUtil.isYesterday(mDate)) {
                    mDatePlusIv.setClickable(false);
                    mDatePlusIv.setImageResource(R.drawable.arrow_round_right_gray);
                } else {
                    mDatePlusIv.setClickable(true);
                    mDatePlusIv.setImageResource(R.drawable.arrow_round_right_green);
                }
                // mDate and the arrow are updated even with no hospital, so a later hospital
                // broadcast loads the chosen day.
                if (mHospVo == null) {
                    showShortToast(getResources().getString(R.string.hosp_unselected_toast));
                } else {
                    refresh();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the task held in mGetDataTask, through AsyncTaskUtil; tasks started earlier
        // by refresh are not tracked.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Replaces the adapter's data and fills the header. It notifies the adapter before expanding,
     * so the list already has the new groups when they are expanded.
     */
    private void setData(DailyListVo vo) {
        mDailyListVo = vo;
        mPatientTv.setText(vo.patientName);
        mInNumTv.setText(vo.inHospitalRecordNumber);
        mBedNumTv.setText(vo.bedNumber);
        mDeptTv.setText(vo.departmentName);
        mInDateTv.setText(vo.inDate);
        mPrepayTv.setText(StringUtil.formatFeeWithLabel(vo.balance));
        mTotalCostTv.setText(StringUtil.formatFeeWithLabel(vo.totalFee));
        // A negative credit shows in red and zero or positive in orange; for example, a credit of
        // -12.50 is red and 0 is orange.
        mCreditTv.setTextColor(ContextCompat.getColor(mBaseContext, vo.credit < 0 ? R.color.text_red : R.color.text_orange));
        mCreditTv.setText(StringUtil.formatFeeWithLabel(vo.credit));
        mDailyCostTv.setText(StringUtil.formatFeeWithLabel(vo.totalCost));
        mCostAdapter.notifyDataSetChanged();
        // Expands every group of the new bill, since collapsing is blocked in findView.
        for (int i = 0; i < mDailyListVo.mainCostList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Reads mDailyListVo on every call instead of holding its own copy, so setData only has to
     * swap the field and notify. Groups are mainCostList entries, and children are each group's
     * costList entries.
     */
    private class CostAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return mDailyListVo.mainCostList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mDailyListVo.mainCostList.get(groupPosition).costList.size();
        }

        @Override
        public ListMainCostVo getGroup(int groupPosition) {
            return mDailyListVo.mainCostList.get(groupPosition);
        }

        @Override
        public ListCostVo getChild(int groupPosition, int childPosition) {
            return mDailyListVo.mainCostList.get(groupPosition).costList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from the objects' hashCode, so two equal-looking entries can share an id.
            return mDailyListVo.mainCostList.get(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mDailyListVo.mainCostList.get(groupPosition).costList.get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            // Ids are declared unstable because hashCode values can repeat and change whenever
            // setData supplies new objects.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given. A reused row gets every field set again
            // below, including the divider visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_daily_list_group, null);
            }

            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView amountTv = ViewHolder.get(convertView, R.id.tv_amount);

            ListMainCostVo vo = getGroup(groupPosition);
            // The first group hides its top divider, and each later group shows one to separate it
            // from the group above.
            if (groupPosition == 0) {
                dividerIv.setVisibility(View.GONE);
            } else {
                dividerIv.setVisibility(View.VISIBLE);
            }
            itemTv.setText(vo.chargeName);
            amountTv.setText(StringUtil.formatFeeWithLabel(vo.amount));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_daily_list_child, null);
            }

            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView costTv = ViewHolder.get(convertView, R.id.tv_cost);
            TextView quantityTv = ViewHolder.get(convertView, R.id.tv_quantity);
            TextView totalCostTv = ViewHolder.get(convertView, R.id.tv_total_cost);
            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);

            ListCostVo vo = getChild(groupPosition, childPosition);
            itemTv.setText(vo.costName);
            costTv.setText(StringUtil.formatFeeWithLabel(vo.costUnitPrice));
            quantityTv.setText(StringUtil.formatQuantityWithLabel(vo.costQuantity));
            totalCostTv.setText(StringUtil.formatFeeWithLabel(vo.costSubtotal));
            // The last child of a group gets the gray divider that closes the group, and the
            // others get the lighter one; with 3 children, only position 2 is last.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so item rows are for display only.
            return false;
        }
    }

    /**
     * Loads the bill for mHospVo and mDate. The progress dialog shown before the request is
     * dismissed after every outcome.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DailyListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<DailyListVo>> doInBackground(Void... voids) {
            // Runs off the main thread and reads mHospVo, mDate and the login user at the moment
            // it starts, so a change made during the request does not affect this call.
            return HttpApi.getInstance().parserArray(DailyListVo.class, "auth/onedaybill/listBill",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code), new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""), new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mApplication.getLoginUser().cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mApplication.getLoginUser().idcard),
                    new BsoftNameValuePair("costDate", mDate));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DailyListVo>> result) {
            super.onPostExecute(result);
            // A null result or a statue other than 1 shows the error toast. A statue of 1 with no
            // items shows the empty toast. In all these cases the bill is emptied, so no other
            // day's bill stays under the new date.
            if (null != result) {
                //数据获取成功
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only the first returned bill is shown; any further items are ignored.
                        setData(result.list.get(0));
                    } else {
                        setData(new DailyListVo());
                        showShortToast(getResources().getString(R.string.request_empty_toast));
                    }
                } else {
                    setData(new DailyListVo());
                    showShortToast(getResources().getString(R.string.request_error_toast));
                }
            } else {
                setData(new DailyListVo());
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // Runs after every branch, so the dialog from onPreExecute is always closed.
            dismissProcessDialog();
        }
    }
}
