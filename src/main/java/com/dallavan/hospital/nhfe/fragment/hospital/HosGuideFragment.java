/*
 * Shows the hospital's guide pictures as a two-column grid of square images with captions, under a
 * pull-to-refresh header. A GetDataTask fetches the picture list for the hospital taken from the
 * hosting HosTabActivity. The first startHint starts it, and every pull or tap on the load view
 * starts it again through onRefresh. The show*View overrides use the full-area loading, empty and
 * error states only while the grid has no items; otherwise they keep the grid and at most show a
 * toast. Tapping a picture opens PhotoActivity with a URL built from a different suffix and the
 * caption.
 */
package com.dallavan.hospital.nhfe.fragment.hospital;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.hosp.HosTabActivity;
import com.dallavan.hospital.nhfe.activity.common.PhotoActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.my.HosGuideVo;
import com.dallavan.hospital.nhfe.model.my.HosVo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class HosGuideFragment extends OldBaseFragment {

    RecyclerView recyclerView;
    MyAdapter adapter;
    GetDataTask task;
    /**
     * Read once in findView from the hosting activity. Every GetDataTask reads its id, so it must
     * be non-null before any load starts.
     */
    HosVo hosVo;
    public PtrFrameLayout frame;
    /**
     * Text drawn by the StoreHouseHeader during a pull. onUIReset draws it again so each new pull
     * shows it.
     */
    String loadingText = "Loading...";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hos_guide, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    @Override
    public void startHint() {
        // isLoaded lets only the first startHint load. Later loads come from pull-to-refresh or
        // from the load view's click.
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
        hosVo = ((HosTabActivity) getActivity()).getHosVo();
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        // Two columns, each cell sized in onBindViewHolder to half the screen width minus 20 px.
        GridLayoutManager layoutManager = new GridLayoutManager(baseContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        initHeader();
    }

    private void initHeader() {
        frame = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        final StoreHouseHeader header = new StoreHouseHeader(baseContext);
        // Top padding of 15 dp, converted to pixels for this screen's density.
        header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(baseContext, R.color.gray));
        header.initWithString(loadingText);
        // This handler only restores the header text on reset; its other callbacks do nothing.
        frame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.initWithString(loadingText);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
        // The header is set as the view drawn above the content and is also registered as a UI
        // handler, so it receives the pull position and status callbacks it animates from.
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top; otherwise a
                // downward drag just scrolls the grid.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });

        // The load view's click retries through onRefresh, the same path as a pull.
        viewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLay));
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void showErrorView() {
        // Once the grid holds pictures, a failed refresh keeps them and shows a short toast
        // instead of the error view.
        if (isEmpty())
            super.showErrorView();
        else
            Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorView(String error) {
        if (isEmpty())
            super.showErrorView(error);
        else
            Toast.makeText(baseContext, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmptyView() {
        if (isEmpty())
            super.showEmptyView();
        else
            Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {
        // While pictures are shown, no loading view covers them; during a pull the header is the
        // only sign of loading.
        if (isEmpty())
            super.showLoadingView();
    }

    public boolean isEmpty() {
        // Emptiness is judged by the adapter, so these overrides switch to toasts only after
        // setDatas has put at least one item in it.
        return adapter.getItemCount() == 0;
    }

    public void onRefresh() {
        // Each refresh makes a new task and overwrites the field, so onDestroy cancels only the
        // latest one.
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosGuideVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosGuideVo>> doInBackground(Void... params) {
            // Sends the hospital id as orgid plus the logged-in user's id, on the background
            // thread.
            return HttpApi.getInstance().parserArray(HosGuideVo.class, "auth/hos/pictrues",
                    new BsoftNameValuePair("orgid", hosVo.id),
                    new BsoftNameValuePair("id", application.getLoginUser().id)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosGuideVo>> result) {
            super.onPostExecute(result);
            // On a null result no state view or toast is shown, but the refresh header is still
            // closed below.
            if (result != null) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        // The helper is restored from its loading state before the new pictures
                        // are handed to the adapter.
                        viewHelper.restore();
                        adapter.setDatas(result.list);
                    } else showEmptyView();
                } else showErrorView();
            }
            // Runs for every outcome, so the pull header closes after success, an empty list, an
            // error status or a null result.
            frame.refreshComplete();
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public List<HosGuideVo> getDatas() {
            return datas;
        }

        public void setDatas(List<HosGuideVo> datas) {
            // A null or empty list is ignored and the current pictures stay. onPostExecute already
            // sends that case to showEmptyView.
            if (null != datas && datas.size() > 0) {
                this.datas.clear();
                this.datas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        List<HosGuideVo> datas;
        int index;

        public MyAdapter() {
            datas = new ArrayList<>();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView draweeView;
            TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                draweeView = (SimpleDraweeView) itemView.findViewById(R.id.draweeview);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hos_guide, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final HosGuideVo item = datas.get(position);
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo == null) {
                        return;
                    }
                    QualityInfo qualityInfo = imageInfo.getQualityInfo();

                    if (qualityInfo.isOfGoodEnoughQuality()) {
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }
            };
            // The grid image URL is built by matchUrl with the _360x0 suffix, while the tap
            // handler uses HttpApi.getImageSuffix(). Tap-to-retry lets a failed image reload when
            // touched.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(item.matchUrl("_360x0")))
                    .setControllerListener(controllerListener)
                    .setTapToRetryEnabled(true);
            DraweeController controller = controllerBuilder.build();
            // Each cell is square: half the screen width less 20 px. On a 1080 px wide screen that
            // is 1080 / 2 - 20 = 520 px for both width and height.
            int width = AppApplication.getWidthPixels() / 2 - 20;
            ViewGroup.LayoutParams params = holder.draweeView.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.draweeView.setLayoutParams(params);
            holder.draweeView.setController(controller);
            // A focus point of (0, 0) anchors focus-crop scaling at the top-left, so that corner
            // stays visible when the image is cropped.
            holder.draweeView.getHierarchy().setActualImageFocusPoint(new PointF(0.0f, 0.0f));
            holder.tvName.setText(item.remark);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picture in PhotoActivity, passing the URL built with the app's
                    // image suffix and the caption as the title.
                    Intent intent = new Intent(baseContext, PhotoActivity.class);
                    intent.putExtra("url", item.matchUrl(HttpApi.getImageSuffix()));
                    intent.putExtra("title", item.remark);
                    baseContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest task so its result does not reach views of a destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
    }
}
