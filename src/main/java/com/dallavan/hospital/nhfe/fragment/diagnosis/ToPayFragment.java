/*
 * Loads the unpaid diagnosis items of one patient at the hospital chosen in DiagnosisActivity,
 * groups them by group number into an expandable list, and lets the user pick items whose summed
 * fee is shown and sent on to BudgetActivity. The patient comes from the fragment arguments and
 * can later be replaced by a switch-patient broadcast, which triggers a new load. The flat item
 * list and the group list hold the same item objects, so a selection made through a group is seen
 * when totals and the confirm list are built from the flat list. The view setup in
 * onActivityCreated must run before the first load, and onDestroy undoes the receiver registration
 * made there.
 */
package com.dallavan.hospital.nhfe.fragment.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.BudgetActivity;
import com.dallavan.hospital.nhfe.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.nhfe.activity.app.diagnosis.PayDetailActivity;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.diagnosis.DiagnosisToPayVo;
import com.dallavan.hospital.nhfe.model.diagnosis.ToPayGroupVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.util.StringUtil;

import java.util.ArrayList;

public class ToPayFragment extends BaseExpandableListFragment{
  /**
   * Its identity card type and number are sent in every request; replaced by the switch-patient
   * broadcast.
   */
  private FamilyVo mPatientVo;
  /**
   * Re-read from DiagnosisActivity on every refresh; its code goes into the request and the object
   * itself is passed to the next screens.
   */
  private HospVo mHospVo;
  private GetDataTask mGetDataTask;
  /**
   * Rebuilt from zero by refreshTotalFee on each selection change.
   */
  private double mTotalFee;
  private TextView mTotalFeeTv;
  private TextView mConfirmTv;
  /**
   * Read by the adapter, so formatData replaces it and the adapter must then be notified.
   */
  private ArrayList<ToPayGroupVo> mToPayGroupVos = new ArrayList<>();
  private DiagnosisAdapter mDiagnosisAdapter;
  /**
   * Items as returned by the server; their isSelected flags are the single selection state, shared
   * with the groups.
   */
  private ArrayList<DiagnosisToPayVo> mToPayVos;
  private ArrayList<DiagnosisToPayVo> mSelectedToPayVos;
  private LinearLayout mPayConfirmLayout;
  /**
   * Lets onDestroy unregister only after onActivityCreated registered, and only once.
   */
  private boolean mReceiverRegistered;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read here so the patient is set before onActivityCreated starts the first request.
    mPatientVo = (FamilyVo) getArguments().getSerializable("patient");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mMainView=inflater.inflate(R.layout.fragment_diagnosis_to_pay, container, false);
    mTotalFeeTv = (TextView) mMainView.findViewById(R.id.tv_total_fee);
    mConfirmTv = (TextView) mMainView.findViewById(R.id.tv_confirm);
    mPayConfirmLayout = (LinearLayout) mMainView.findViewById(R.id.layout_pay_confirm);
    return mMainView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // findView must come first: it creates the adapter and list that the load task's onPostExecute
    // updates.
    findView();
    setClick();
    refresh();

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.dallavan.hospital.diagnosis.switch.patient");
    // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      mBaseContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mBaseContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }
    mReceiverRegistered = true;
  }

  @Override
  protected void refresh() {
    // Requires the host to be DiagnosisActivity; with no hospital no request is made and the list
    // keeps its current content.
    mHospVo = ((DiagnosisActivity) getActivity()).getHospVo();
    if (mHospVo != null) {
      // A new task each time because an AsyncTask can execute only once; the field keeps the
      // latest one for onDestroy.
      mGetDataTask = new GetDataTask();
      mGetDataTask.execute();
    }
  }

  @Override
  protected void setClick() {
    mConfirmTv.setOnClickListener(v -> {
      // Built from the flat list; e.g. three items with the last two selected give a list of two.
      mSelectedToPayVos =  new ArrayList<>();
      for (DiagnosisToPayVo vo:mToPayVos) {
        if (vo.isSelected) {
          mSelectedToPayVos.add(vo);
        }
      }
      // With nothing selected a toast says no payment item was chosen and no screen opens.
      if (mSelectedToPayVos == null || mSelectedToPayVos.size() == 0) {
        showShortToast("未选择任何支付项目");
        return;
      }
      Intent intent = new Intent(getContext(), BudgetActivity.class);
      intent.putExtra("business", 4);
      intent.putExtra("hosp", mHospVo);
      intent.putExtra("toPays", mSelectedToPayVos);
      startActivity(intent);
    });
  }

  @Override
  protected void findView() {
    mDiagnosisAdapter = new DiagnosisAdapter();
    initListView(mDiagnosisAdapter, mMainView);
    // Returning true consumes group clicks, so groups stay expanded as set after loading and
    // tapping a header only changes selection.
    mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    // Hidden until a load returns at least one item.
    mPayConfirmLayout.setVisibility(View.GONE);
  }

  @Override
  public boolean isEmpty() {
    return mDiagnosisAdapter.getGroupCount() == 0;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AsyncTaskUtil.cancelTask(mGetDataTask);
    // Unregistering a receiver twice throws, so the flag is cleared after the call.
    if (mReceiverRegistered && mBaseContext != null) {
      mBaseContext.unregisterReceiver(mBroadcastReceiver);
      mReceiverRegistered = false;
    }
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Refresh keeps the hospital from the activity but uses the new patient for the next
      // request.
      if ("com.dallavan.hospital.diagnosis.switch.patient".equals(intent.getAction())) {
        mPatientVo = (FamilyVo) intent.getSerializableExtra("patient");
        mViewHelper.restore();
        refresh();
      }
    }
  };

  class DiagnosisAdapter extends BaseExpandableListAdapter {
    @Override
    public int getGroupCount() {
      return mToPayGroupVos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return mToPayGroupVos.get(groupPosition).toPayVos.size();
    }

    @Override
    public ToPayGroupVo getGroup(int groupPosition) {
      return mToPayGroupVos.get(groupPosition);
    }

    @Override
    public DiagnosisToPayVo getChild(int groupPosition, int childPosition) {
      return mToPayGroupVos.get(groupPosition).toPayVos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
      // Ids come from hashCode and hasStableIds is false, so the list does not rely on them across
      // data changes.
      return getGroup(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return getGroup(groupPosition).toPayVos.get(childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_diagnosis_to_pay_group, null);
      }
      ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
      TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
      TextView deptTv = ViewHolder.get(convertView, R.id.tv_dept);
      ImageView statusIv = ViewHolder.get(convertView, R.id.iv_status);
      ToPayGroupVo vo = getGroup(groupPosition);
      // The divider separates a group from the one above, so the first group has none.
      if (groupPosition == 0) {
        dividerIv.setVisibility(View.GONE);
      } else {
        dividerIv.setVisibility(View.VISIBLE);
      }
      dateTv.setText(vo.costdate);
      deptTv.setText(vo.departmentName + StringUtil.formatBrackets(vo.doctorName));
      // The group flag is derived on every bind: true only when every child is selected; e.g.
      // children selected and unselected give false and the unselected icon.
      vo.isSelected = true;
      for (DiagnosisToPayVo toPayVo: vo.toPayVos) {
        if (!toPayVo.isSelected) {
          vo.isSelected = false;
          statusIv.setImageResource(R.drawable.unselected);
          break;
        }
      }
      if (vo.isSelected) {
        statusIv.setImageResource(R.drawable.selected);
      }
      convertView.setOnClickListener(v -> {
        // Flips the group and copies the result to all its children; a partly selected group
        // (false) therefore becomes fully selected on tap.
        vo.isSelected = !vo.isSelected;
        for (DiagnosisToPayVo toPayVo:vo.toPayVos) {
          toPayVo.isSelected = vo.isSelected;
        }
        //刷新child,重置child提前
        notifyDataSetChanged();
        refreshTotalFee();
      });
      return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_diagnosis_to_pay_child, null);
      }
      TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
      TextView feeTv = ViewHolder.get(convertView, R.id.tv_fee);
      ImageView statusIv = ViewHolder.get(convertView, R.id.iv_status);
      ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
      DiagnosisToPayVo vo = getChild(groupPosition, childPosition);
      itemTv.setText(vo.projectType);
      feeTv.setText(StringUtil.formatFeeWithLabel(vo.totalCost));
      if (vo.isSelected) {
        statusIv.setImageResource(R.drawable.selected);
      } else {
        statusIv.setImageResource(R.drawable.unselected);
      }
      // Only the last child of a group shows the divider, closing the group.
      if (childPosition == getChildrenCount(groupPosition) -1) {
        dividerIv.setVisibility(View.VISIBLE);
      } else {
        dividerIv.setVisibility(View.GONE);
      }
      statusIv.setOnClickListener(v -> {
        // Toggles just this item; the redraw recomputes the group icon in getGroupView.
        vo.isSelected = !vo.isSelected;
        notifyDataSetChanged();
        refreshTotalFee();
      });
      // Tapping the row outside the icon opens the item's detail instead of changing selection.
      convertView.setOnClickListener(v -> {
        Intent intent = new Intent(getActivity(), PayDetailActivity.class);
        intent.putExtra("hosp", mHospVo);
        intent.putExtra("diagnosisToPay", vo);
        getActivity().startActivity(intent);
      });
      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      // Child clicks are handled by the row and icon listeners set in getChildView.
      return false;
    }
  }

  /**
   * Sums over the flat list, which holds the same objects as the groups; e.g. selected costs 12.5
   * and 30 give 42.5 for formatFee.
   */
  private void refreshTotalFee() {
    mTotalFee = 0;
    for (DiagnosisToPayVo vo: mToPayVos) {
      if (vo.isSelected) {
        mTotalFee = mTotalFee + vo.totalCost;
      }
    }
    mTotalFeeTv.setText(StringUtil.formatFee(mTotalFee));
  }

  private void formatData() {
    // Groups keep first-seen order and take date, department and doctor from their first item;
    // e.g. group numbers A, B, A give group A with items one and three, then group B with item
    // two.
    mToPayGroupVos = new ArrayList<>();
    for (DiagnosisToPayVo toPayVo: mToPayVos) {
      boolean isFound = false;
      for (ToPayGroupVo groupVo: mToPayGroupVos) {
        if (toPayVo.groupNumber.equals(groupVo.groupNumber)) {
          isFound = true;
          groupVo.toPayVos.add(toPayVo);
          break;
        }
      }
      if (!isFound) {
        ToPayGroupVo groupVo = new ToPayGroupVo();
        groupVo.costdate = toPayVo.costdate;
        groupVo.departmentName = toPayVo.departmentName;
        groupVo.doctorName = toPayVo.doctorName;
        groupVo.groupNumber = toPayVo.groupNumber;
        groupVo.toPayVos.add(toPayVo);
        mToPayGroupVos.add(groupVo);
      }
    }
  }

  /**
   * 获取待缴费数据
   */
  private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DiagnosisToPayVo>>> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showLoadingView();
    }

    @Override
    protected ResultModel<ArrayList<DiagnosisToPayVo>> doInBackground(String... params) {
      // Runs off the main thread; only hospital code and identity card type and number carry
      // values, the medical card fields and patient code are sent empty.
      return HttpApi.getInstance().parserArray(DiagnosisToPayVo.class, "auth/diagnosispayment/listPayment",
          new BsoftNameValuePair("hospitalCode", mHospVo.code),
          new BsoftNameValuePair("patientMedicalCardType", ""),
          new BsoftNameValuePair("patientMedicalCardNumber", ""),
          new BsoftNameValuePair("patientCode", ""),
          new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
          new BsoftNameValuePair("patientIdentityCardNumber",  mPatientVo.idcard)
          );
    }

    @Override
    protected void onPostExecute(ResultModel<ArrayList<DiagnosisToPayVo>> result) {
      super.onPostExecute(result);
      // Only status 1 with a non-empty list shows the list and confirm bar; status 1 with no items
      // shows the empty view, any other status or a null result shows the error view.
      if (result != null) {
        if (result.statue == 1) {
          if (result.list != null && result.list.size() > 0) {
            mViewHelper.restore();
            // Selection starts from the flags on the parsed items, so the total is computed after
            // grouping.
            mToPayVos = result.list;
            formatData();
            mDiagnosisAdapter.notifyDataSetChanged();
            refreshTotalFee();
            // Every group is expanded because group clicks are consumed and cannot expand them.
            for (int i = 0; i < mToPayGroupVos.size(); i++) {
              mExpandableListView.expandGroup(i);
            }
            mPayConfirmLayout.setVisibility(View.VISIBLE);
          } else {
            // An empty list replaces the old items so stale groups disappear and the confirm and
            // total loops see no items.
            mToPayVos = new ArrayList<>();
            formatData();
            mDiagnosisAdapter.notifyDataSetChanged();
            showEmptyView();
            mPayConfirmLayout.setVisibility(View.GONE);
          }
        } else {
          showErrorView();
          mPayConfirmLayout.setVisibility(View.GONE);
        }
      } else {
        showErrorView();
        mPayConfirmLayout.setVisibility(View.GONE);
      }
      // Ends the pull-to-refresh header in every branch.
      mFrameLayout.refreshComplete();
    }
  }

  /**
   * Reloads with the current patient and the hospital the activity holds now.
   */
  public void refreshData() {
    // Not autoRefresh(): it is ignored while the pull header still returns from a load whose list
    // was swapped for the empty view, so the list would stay stale.
    refresh();
  }
}
