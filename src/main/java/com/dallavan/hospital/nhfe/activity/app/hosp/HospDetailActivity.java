/*
 * Shows one hospital's details: a background task fetches the record by id, and on success setData
 * fills the picture, phone, traffic text, a map centred on the hospital with a marker, and the
 * HTML introduction. In parallel, onStart checks location permission and starts the shared
 * location service, whose listener keeps the latest usable fix in mBDLocation. Tapping the map
 * opens a chooser that launches the Baidu Map app with driving directions from that fix to the
 * hospital. The map view follows the activity lifecycle, and the location listener is removed in
 * onStop.
 */
package com.dallavan.hospital.nhfe.activity.app.hosp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;
import com.dallavan.hospital.nhfe.util.location.LocationService;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.dallavan.hospital.nhfe.view.hosp.SingleChoiceListDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 医院简介
 */
public class HospDetailActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private SimpleDraweeView mHospIv;
    private TextView mMobileTv, mTrafficTv;
    private MapView mAddressIv;
    private WebView mWebView;

    /**
     * Starts as the local copy that supplies the request id and title, then is replaced by the
     * server record; setData and the navigation URI both read this field.
     */
    private HospVo mHospVo;

    /**
     * Stays null until setData runs after a successful load.
     */
    private BaiduMap mBaiduMap = null;

    /**
     * Rebuilt on every map tap; its row positions are what the dialog's click handler switches on.
     */
    private ArrayList<String> mAppList;
    private LocationService locationService;    // 获取当前位置
    /**
     * Stays null until the listener accepts a fix; while null, a map tap shows a toast instead of
     * the chooser.
     */
    private BDLocation mBDLocation;
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes reporting a server error are ignored so the previous good fix is kept; any
            // other fix overwrites it.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                mBDLocation = location;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosp_detail);
        // The hospital tapped on HospActivity ("hosp"), else the app's current hospital (Home),
        // supplies the id for the detail request and the initial title. It is replaced by the
        // server copy once loading succeeds.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        if (mHospVo == null) {
            mHospVo = mApplication.getHospVo();
        }
        // findView reads mHospVo.title, so mHospVo must already be non-null here.
        findView();
        setClick();

        // The first load; later retries come from the load helper's click handler, and each task
        // reads mHospVo.id when it runs.
        GetDataTask getDataTask = new GetDataTask();
        getDataTask.execute();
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
        mHospIv = (SimpleDraweeView) findViewById(R.id.iv_hosp);
        mMobileTv = (TextView) findViewById(R.id.tv_mobile);
        mTrafficTv = (TextView) findViewById(R.id.tv_traffic);
        mAddressIv = (MapView) findViewById(R.id.iv_address);
        mWebView = (WebView) findViewById(R.id.webView);
        mActionBar.setTitle(StringUtil.getBarTitleLimit(mHospVo.title));

        // The helper swaps the content scroll view for error or empty views; tapping them starts a
        // new GetDataTask.
        mViewHelper = new LoadViewHelper(findViewById(R.id.sv_content));
        mViewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetDataTask().execute();
            }
        });
    }

    /**
     * The list has a single entry, which is why the chooser only handles position 0.
     */
    private ArrayList<String> getMapApps() {
        ArrayList<String> appList = new ArrayList<>();
        appList.add("百度地图");
        return appList;
    }

    /**
     * An app counts as installed when the package manager knows its package.
     */
    private boolean hasInstalled(String pkgName) {
        try {
            getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showDialog() {
        SingleChoiceListDialog dialog = new SingleChoiceListDialog(HospDetailActivity.this, "请选择地图软件", mAppList);
        dialog.setOnListItemClickListener(new SingleChoiceListDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the Baidu entry from getMapApps; other positions do nothing.
                if (position == 0) {
                    if (hasInstalled("com.baidu.BaiduMap")) {
                        Intent intent;
                        try {
                            // Builds an intent: URI with the current fix as origin, the hospital's
                            // coordinates as destination, driving mode, and the app name as
                            // region; mBDLocation is non-null because onMapClick checks it before
                            // showing this dialog.
                            intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                                    + mBDLocation.getLatitude()
                                    + "," + mBDLocation.getLongitude()
                                    + "|name:我的位置&destination=latlng:"
                                    + mHospVo.latitude
                                    + "," + mHospVo.longitude
                                    + "|name:目的地&mode=driving&destination_region="
                                    + getResources().getString(R.string.app_name)
                                    + "&referer=Autohome|GasStation#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showShortToast("没有安装百度地图客户端");
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below Android 6.0 location permission is granted at install, so the service starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(HospDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                startLocationService();
            }
        } else {
            startLocationService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result decides, which is fine location given the order of the request
            // array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                showShortToast(getResources().getString(R.string.request_location_permission_fail));
            }
        }
    }

    private void startLocationService() {
        // The service instance belongs to the application, so this activity only adds and removes
        // its own listener and starts or stops the service.
        locationService = ((AppApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume, pause and destroy calls forwarded so it can
        // manage its rendering.
        mAddressIv.onResume();
    }

    @Override
    protected void onPause() {
        mAddressIv.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAddressIv.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // locationService is null if permission was refused and the service was never started.
        if (null != locationService) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();
    }


    private void setData() {
        // With a null or empty picurl, no controller is set and the view keeps its default.
        if (!TextUtils.isEmpty(mHospVo.picurl)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(mHospVo.picurl))
                    .setControllerListener(mControllerListener)
                    .build();
            mHospIv.setController(controller);
        }

        mMobileTv.setText(mHospVo.telephone);
        mTrafficTv.setText(mHospVo.traffic);

        mBaiduMap = mAddressIv.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        LatLng point = new LatLng(mHospVo.latitude, mHospVo.longitude);
        // Zoom 18 centres the camera tightly on the hospital point, where the marker is added
        // below.
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.hosp_location);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);

        // A tap anywhere on the map opens the navigation chooser, but only once a location fix
        // exists.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mBDLocation != null) {
                    mAppList = getMapApps();
                    if (null != mAppList && mAppList.size() > 0) {
                        showDialog();
                    }
                } else {
                    showShortToast("抱歉，未定位到当前位置");
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled by this listener.
                return false;
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The introduction field is HTML and is rendered directly from the string with JavaScript
        // enabled and caching off.
        mWebView.loadData(mHospVo.introduce, "text/html;charset=UTF-8", null);
    }


    /**
     * Resizing on both the intermediate and the final image keeps progressive loads at the right
     * shape.
     */
    ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
            updateViewSize(imageInfo);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            updateViewSize(imageInfo);
        }
    };

    /**
     * The view is set to screen width, and the aspect ratio sets its height: an 800x400 image on a
     * 1080-pixel-wide screen gives ratio 2.0 and a height of 540.
     */
    private void updateViewSize(@Nullable ImageInfo imageInfo) {
        // No image info yet means no size to fit, so the layout is left unchanged.
        if (imageInfo == null) {
            return;
        }

        mHospIv.getLayoutParams().width = ScreenSizeUtil.getScreenWidth(mBaseContext);
        mHospIv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mHospIv.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
    }

    /**
     * Shows the title-bar refresh indicator while the detail request runs off the main thread,
     * then picks content, empty or error view.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HospVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<HospVo> doInBackground(Void... params) {
            // Sends the current hospital id as the "oid" parameter, as a string.
            return HttpApi.getInstance().parserData(HospVo.class, "auth/hos/detail",
                    new BsoftNameValuePair("oid", "" + mHospVo.id));
        }

        @Override
        protected void onPostExecute(ResultModel<HospVo> result) {
            super.onPostExecute(result);
            // A null result or statue other than 1 shows the error view; statue 1 with no data
            // shows the empty view; otherwise content is restored, mHospVo is replaced and the
            // views are filled.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mViewHelper.restore();
                        mHospVo = result.data;
                        setData();
                    } else {
                        HospDetailActivity.this.showEmptyView();
                    }
                } else {
                    HospDetailActivity.this.showErrorView();
                }
            } else {
                HospDetailActivity.this.showErrorView();
            }

            // Runs on every branch, so the refresh indicator always stops.
            mActionBar.endTextRefresh();
        }
    }

}
