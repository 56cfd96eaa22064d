/*
 * Shows the hospitals offered for one business type, read from the "type" extra, and lets the user
 * pick one. Each time the screen starts, it asks for location permission on Android 6 and later,
 * or starts the shared Baidu location service directly. The first location callback stops the
 * service and triggers refresh, which sends the coordinates (blank when there is no fix) and the
 * type to the server. The returned list fills the adapter, or an empty or error view is shown
 * instead. Tapping a row saves the hospital under a history key for the type, sets it as the app's
 * hospital, broadcasts it and closes.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.util.LocalDataUtil;
import com.dallavan.hospital.nhfe.util.location.LocationService;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 医院列表
 */
public class ChooseHospActivity extends BaseListActivity {
    private TitleActionBar mActionBar;
    private HospAdapter mHospAdapter;
    /**
     * Holds only the most recent request, since each refresh replaces it.
     */
    private GetHospTask mGetHospTask;
    /**
     * 0 when the extra is missing. It is sent as busType and picks the history key in onHospClick.
     */
    private int mBusinessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_hosp);
        mBusinessType = getIntent().getIntExtra("type", 0);
        findView();
        setClick();
        // Loading stays visible until the location callback calls refresh, or until a permission
        // denial shows the error view; onCreate does not fetch by itself.
        showLoadingView();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mActionBar.setTitle("选择医院");

        mHospAdapter = new HospAdapter(mBaseContext, R.layout.item_hosp);
        initListView(mHospAdapter);
    }

    @Override
    protected void refresh() {
        // A new task is made on each call because an AsyncTask can only be executed once.
        mGetHospTask = new GetHospTask();
        mGetHospTask.execute();
    }

    @Override
    protected boolean isEmpty() {
        // True until the first non-empty list is put into the adapter.
        return mHospAdapter.getCount() == 0;
    }

    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a non-null fix without a server error replaces the stored location. Otherwise
            // the previous fix is kept, or null on the first attempt, which sends blank
            // coordinates.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                mBDLocation = location;
            }
            // Stopping after the first callback gives one fix per start. The list is fetched
            // whether or not a fix was found.
            locationService.stop();
            refresh();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Permission is requested when either location permission is missing on Android 6 and
        // later. Below that, permissions are granted at install, so locating starts directly.
        // Request code 1 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(mBaseContext, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mBaseContext, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            startLocationService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result, fine location, decides. An empty result array counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                showShortToast(getResources().getString(R.string.request_location_permission_fail));
                // A denial never fetches hospitals, so the list stays on the error view.
                showErrorView();
            }
        }
    }

    private void startLocationService() {
        // The service object belongs to the application and is shared. The listener is registered
        // here and removed in onStop, so it is registered only while the screen is started.
        locationService = ((AppApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onStop() {
        // locationService stays null until startLocationService runs, for example while permission
        // is still pending.
        if (null != locationService) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest list request.
        AsyncTaskUtil.cancelTask(mGetHospTask);
    }

    private LocationService locationService;
    private BDLocation mBDLocation;

    private class GetHospTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
            // With a fix at longitude 120.1, latitude 30.2 and type 4, the values sent are
            // "120.1", "30.2" and "4". With no fix, both coordinates are blank strings.
            return HttpApi.getInstance().parserArray(HospVo.class, "auth/hos/getHospitalsByBusType",
                    new BsoftNameValuePair("longitude", mBDLocation == null ? "" : mBDLocation.getLongitude() + ""),
                    new BsoftNameValuePair("latitude", mBDLocation == null ? "" : mBDLocation.getLatitude() + ""),
                    new BsoftNameValuePair("busType", mBusinessType + "")
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A non-empty list restores the content view and replaces the adapter data. An
                    // empty or missing list shows the empty view, and a null result or a statue
                    // other than 1 shows the error view.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        mHospAdapter.set(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Ends the list frame's refresh state in every outcome.
            mFrameLayout.refreshComplete();
        }
    }

    private class HospAdapter extends BaseAdapter<HospVo> {

        HospAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View view, ViewGroup parent) {
            final TextView nameTv = ViewHolder.get(view, R.id.tv_name);
            TextView rankTv = ViewHolder.get(view, R.id.tv_rank);
            TextView addressTv = ViewHolder.get(view, R.id.tv_address);
            TextView distanceTv = ViewHolder.get(view, R.id.tv_distance);
            ImageView dividerIv = ViewHolder.get(view, R.id.iv_divider);
            final HospVo vo = getItem(position);
            nameTv.setText(vo.title);
            rankTv.setText(ModelCache.getInstance().getHospRankStr(vo.rank));
            addressTv.setText(vo.address);
            // Rows with no distance show nothing instead of a bare label.
            distanceTv.setText(StringUtil.isEmpty(vo.distances) ? "" : "距离：" + vo.distances);
            // The last row gets a different divider drawable from the rows above it.
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }

            // The listener is set again on every bind, so a recycled row always opens the hospital
            // it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHospClick(vo);
                }
            });
        }
    }

    private void onHospClick(HospVo vo) {
        // remember the chosen hospital per business type
        switch (mBusinessType) {
            // Types 1 to 7 each have their own history key. Any other type saves no history but
            // still goes on to set the current hospital and broadcast it.
            case 1:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historyAppointHosp");
                break;
            case 2:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historyReportHosp");
                break;
            case 3:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historyQueueHosp");
                break;
            case 4:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historyListHosp");
                break;
            case 5:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historySignHosp");
                break;
            case 6:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historyPrepayHosp");
                break;
            case 7:
                LocalDataUtil.getInstance().setHasSelectHospital(vo, "historyDiagnosisHosp");
                break;
        }

        // It becomes the app's current hospital; listeners receive it as the "hosp" extra.
        ((AppApplication) getApplication()).setHospVo(vo);
        Intent intent = new Intent("com.dallavan.hospital.hosp");
        intent.putExtra("hosp", vo);
        sendBroadcast(intent);
        // Closing returns to the screen that opened the picker once the broadcast has been sent.
        finish();
    }

}
