/*
 * Base payment screen that lets a subclass show the payment methods a hospital allows, take the
 * user's choice and start an Alipay or WeChat payment. The subclass calls findPayView after its
 * layout is set, then setPayClick, then getPayType once mHospVo is known. The server's list of
 * methods shows matching rows and preselects one. Confirm requests an order string for the chosen
 * method, then hands it to the Alipay SDK on a worker thread or to the WeChat API. Alipay results
 * come back through mHandler. WeChat success arrives as a local broadcast. Both end in the
 * subclass's onPaySuccess or onPayFail.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.Constants;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.pay.PayAccountVo;
import com.dallavan.hospital.nhfe.model.pay.PayOrderVo;
import com.dallavan.hospital.nhfe.model.pay.WechatOrderVo;
import com.dallavan.hospital.nhfe.util.alipay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayActivity extends BaseActivity {

    /**
     * Message "what" code that mHandler uses to recognise the Alipay result posted from the worker
     * thread in startAlipay.
     */
    private static final int SDK_PAY_FLAG = 1;

    /******************** 控件区 ********************/
    private View mTopDivider;
    private LinearLayout mHeaderLayout;
    private View mAlipayDivider;
    private LinearLayout mAlipayLayout;
    private ImageView mAlipayIv;
    private View mWechatDivider;
    private LinearLayout mWechatLayout;
    private ImageView mWechatIv;
    private View mBankDivider;
    private LinearLayout mBankLayout;
    private ImageView mBankIv;
    private View mBottomDivider;
    protected TextView mTotalFeeTv;
    protected TextView mConfirmTv;

    /******************** 网络请求调用 ********************/
    protected GetPayTypeTask mGetPayTypeTask;
    protected GetPayOrderTask mGetPayOrderTask;


    /******************** 自定义变量区 ********************/
    protected int mPayType = 0;// 支付方式：支付宝（1），微信（2），网银（3）
    protected HospVo mHospVo;// 医院
    /**
     * Read from mTotalFeeTv when confirm is tapped and sent as the order amount, so the subclass
     * must fill that TextView beforehand.
     */
    protected String mPayAmount = "";// 缴费金额（当前界面显示的）
    protected boolean mIsInHosp = false;// 是否是住院
    private PayOrderVo mPayOrderVo;
    private PayAccountVo mPayAccountVo;

    private int status= 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册广播
        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction("com.dallavan.hospital.pub.pay.wechat.success");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
        // limits the receiver to broadcasts sent from inside this app. Older versions fall back to
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPayReceiver, payFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPayReceiver, payFilter);
        }
    }

    /**
     * 设置支付相关View的点击事件
     */
    protected void setPayClick() {
        mAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayType(Constants.PAY_ALIPAY);
            }
        });

        mWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayType(Constants.PAY_WECHAT);
            }
        });

        mBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayType(Constants.PAY_BANK);
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital is checked before the pay type because both the pay-type and order
                // requests send mHospVo.id.
                if (mHospVo == null) {
                    showShortToast(getResources().getString(R.string.hosp_unselected_toast));
                } else if (mPayType == 0) {
                    showShortToast(getResources().getString(R.string.pay_type_unselected_toast));
                } else {
                    // The amount is taken at tap time, so any change the subclass makes to the
                    // total before confirming is what gets charged.
                    mPayAmount = mTotalFeeTv.getText().toString();
                    switch (mPayType) {
                        case Constants.PAY_ALIPAY:
                        case Constants.PAY_WECHAT:
                            mGetPayOrderTask = new GetPayOrderTask();
                            mGetPayOrderTask.execute();
                            break;
                        case Constants.PAY_BANK:
                            showShortToast("该付款方式尚未开通");
                            break;
                        // Any non-zero type other than the three known methods is treated as
                        // needing no third-party payment.
                        default:
                            confirmWithNoPay();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 修改缴费方式
     *
     * @param type 缴费方式的类别
     */
    private void changePayType(int type) {
        mPayType = type;

        mWechatIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.unselected));
        mAlipayIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.unselected));
        mBankIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.unselected));
        switch (mPayType) {
            case Constants.PAY_ALIPAY:
                mAlipayIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.selected));
                break;
            case Constants.PAY_WECHAT:
                mWechatIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.selected));
                break;
            case Constants.PAY_BANK:
                mBankIv.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.selected));
                break;
        }
    }

    /**
     * 查找支付界面所需的View
     */
    protected void findPayView() {
        mTopDivider = findViewById(R.id.divider_top);
        mHeaderLayout = (LinearLayout) findViewById(R.id.ll_header);
        mAlipayDivider = findViewById(R.id.divider_alipay);
        mAlipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        mAlipayIv = (ImageView) findViewById(R.id.iv_alipay);
        mWechatDivider = findViewById(R.id.divider_wechat);
        mWechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        mWechatIv = (ImageView) findViewById(R.id.iv_wechat);
        mBankDivider = findViewById(R.id.divider_bank);
        mBankLayout = (LinearLayout) findViewById(R.id.ll_bank);
        mBankIv = (ImageView) findViewById(R.id.iv_bank);
        mBottomDivider = findViewById(R.id.divider_bottom);
        mTotalFeeTv = (TextView) findViewById(R.id.tv_total_fee);
        mConfirmTv = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * 获取缴费的支付方式
     *
     * @param businessType 业务类型
     */
    protected void getPayType(int businessType) {
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute("" + businessType);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their onPostExecute does not touch views of a
        // destroyed activity.
        AsyncTaskUtil.cancelTask(mGetPayTypeTask);
        AsyncTaskUtil.cancelTask(mGetPayOrderTask);

        // The field is cleared after unregistering, so a repeated call does not unregister the
        // same receiver twice.
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
            mPayReceiver = null;
        }
    }

    /**
     * 初始化第三方支付
     *
     * @param list 支付方式的value的列表
     */
    private void showPayType(ArrayList<Integer> list) {
        mTopDivider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        mHeaderLayout.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        mAlipayDivider.setVisibility(list.contains(Constants.PAY_ALIPAY) ? View.VISIBLE : View.GONE);
        mAlipayLayout.setVisibility(list.contains(Constants.PAY_ALIPAY) ? View.VISIBLE : View.GONE);
        mWechatDivider.setVisibility(list.contains(Constants.PAY_WECHAT) ? View.VISIBLE : View.GONE);
        mWechatLayout.setVisibility(list.contains(Constants.PAY_WECHAT) ? View.VISIBLE : View.GONE);
        mBankDivider.setVisibility(list.contains(Constants.PAY_BANK) ? View.VISIBLE : View.GONE);
        mBankLayout.setVisibility(list.contains(Constants.PAY_BANK) ? View.VISIBLE : View.GONE);
        mBottomDivider.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);

        if (list.contains(Constants.PAY_ALIPAY)) changePayType(Constants.PAY_ALIPAY);
        else if (list.contains(Constants.PAY_WECHAT)) changePayType(Constants.PAY_WECHAT);
        else if (list.contains(Constants.PAY_BANK)) changePayType(Constants.PAY_BANK);
    }

    /**
     * 获取支付宝支付所需的Activity
     */
    protected abstract Activity getPayActivity();

    /**
     * 第三方支付方式发生支付失败时的回调
     */
    protected abstract void onPayFail(String msg);

    /**
     * 第三方支付方式发生支付成功时的回调
     */
    protected abstract void onPaySuccess();

    /**
     * 无须第三方支付时进行的操作
     */
    protected abstract void confirmWithNoPay();

    /**
     * 获取第三方支付方式所需要的订单描述
     */
    protected abstract String getPayItemDescription();

    /**
     * 获取第三方支付方式所需要的订单名称
     */
    protected abstract String getPayItemName();


    /**
     * 调用微信进行支付
     *
     * @param orderStr 服务器返回的订单信息
     */
    private void startWechatPay(String orderStr) {
        try {
            // The server's "package" key is copied to "packagevalue" so fastjson can fill
            // WechatOrderVo.packagevalue. If the string is not valid JSON, the exception is only
            // printed and the original string is parsed unchanged.
            JSONObject jsonObject = new JSONObject(orderStr);
            if (jsonObject.has("package")) {
                jsonObject.put("packagevalue", jsonObject.get("package"));
                jsonObject.remove("package");
                orderStr = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WechatOrderVo wechatOrderVo = JSON.parseObject(orderStr, WechatOrderVo.class);
        wechatApi = WXAPIFactory.createWXAPI(BasePayActivity.this, null);

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = wechatOrderVo.partnerid;
        req.prepayId = wechatOrderVo.prepayid;
        req.nonceStr = wechatOrderVo.noncestr;
        req.timeStamp = wechatOrderVo.timestamp;
        req.packageValue = wechatOrderVo.packagevalue;
        req.sign = wechatOrderVo.sign;

        // The app id is registered with the WeChat API before sending the request. The outcome is
        // not returned here: success comes back through the broadcast handled by mPayReceiver.
        wechatApi.registerApp(req.appId);
        wechatApi.sendReq(req);
    }

    private IWXAPI wechatApi;


    /**
     * 调用支付宝进行支付
     *
     * @param orderStr 服务器返回的订单信息
     */
    private void startAlipay(final String orderStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow finishes, so it runs on this new
                // thread. The raw result string is handed to mHandler rather than touching the UI
                // from here.
                PayTask alipay = new PayTask(getPayActivity());
                String result = alipay.pay(orderStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付相关的广播
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.pay.wechat.success".equals(intent.getAction())) {
                onPaySuccess();
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // The returned value is ignored. Only the status code from getResultStatus
                    // decides the outcome.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为9000则代表支付成功
                        showShortToast("支付成功");
                        onPaySuccess();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Neither onPaySuccess nor onPayFail is called for this status, so the
                            // subclass receives no callback for a payment still being confirmed.
                            showShortToast("支付结果确认中");

                        } else {// 其他值判断为支付失败
                            showShortToast("支付失败");
                            onPayFail("支付失败");
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 获取缴费类型
     */
    private class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<ArrayList<Integer>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mConfirmTv.setClickable(false);
        }

        @Override
        protected ResultModel<ArrayList<Integer>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(
                    Integer.class,
                    "auth/hos/getPaywayByHosAndBusType",
                    new BsoftNameValuePair("hosid", "" + mHospVo.id),
                    new BsoftNameValuePair("busType", params[0])
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<Integer>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A successful response with no methods shows the empty view instead of the
                    // payment rows.
                    if (result.list != null && result.list.size() > 0) {
                        showPayType(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // Confirm is re-enabled on every outcome, including errors and a null result.
            mConfirmTv.setClickable(true);
        }
    }

    /**
     * 获取第三方订单号
     */
    public class GetPayOrderTask extends AsyncTask<Void, Void, ResultModel<PayOrderVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<PayOrderVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(
                    PayOrderVo.class,
                    "auth/hos/getPayOrderStr",
                    new BsoftNameValuePair("hosid", "" + mHospVo.id),
                    new BsoftNameValuePair("paytype", "" + mPayType),
                    new BsoftNameValuePair("amount", mPayAmount),
                    new BsoftNameValuePair("body", getPayItemDescription()),
                    new BsoftNameValuePair("subject", getPayItemName())
            );
        }

        @Override
        protected void onPostExecute(ResultModel<PayOrderVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mPayOrderVo = result.data;
                        // mPayType is read again here on the UI thread when the response arrives.
                        // Only Alipay and WeChat start a payment; other values do nothing.
                        switch (mPayType) {
                            case Constants.PAY_ALIPAY:
                                startAlipay(result.data.orderStr);
                                break;
                            case Constants.PAY_WECHAT:
                                startWechatPay(result.data.orderStr);
                                break;
                            default:
                                break;
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getString(R.string.request_error_toast));
            }
            // The dialog is dismissed on every path, before the Alipay thread or WeChat app
            // reports back.
            dismissProcessDialog();
        }
    }

}
