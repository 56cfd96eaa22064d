/*
 * Builds an action bar as a RelativeLayout that inflates a layout chosen by each subclass, adds it
 * as its only child and caches the child views by fixed ids. Setters make this object the click
 * listener of a child view and store the given Action in that view's tag. onClick reads the tag
 * back and runs the Action with the clicked view. The text button and the image button share one
 * progress bar, which the start and end refresh calls swap in and out of view.
 */
package com.dallavan.hospital.nhfe.view.actionbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

public abstract class BaseActionBar extends RelativeLayout implements View
        .OnClickListener {
    //上下文associated with actionbar
    protected Context mContext;
    //LayoutInflater to inflat
    protected LayoutInflater mLayoutInflater;
    //基础布局
    protected RelativeLayout mBarLayout;
    //返回按钮图标
    protected ImageView mBackIv;
    //标题按钮及标题图标
    protected LinearLayout mTitleLayout;
    //标题文字
    protected TextView mTitleTv;
    //右边文字
    protected TextView mTextTv;
    //右边图片
    protected ImageView mTextDrawableIv;
    //进度条
    protected ProgressBar mProgressBar;
    //右边图标
    protected ImageView mImageIv;

    public BaseActionBar(Context context) {
        this(context, null);
    }

    public BaseActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init and the subclass's getLayoutResource run while the
     * superclass is still being built, before any field of the subclass is assigned.
     */
    public BaseActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * 根据布局初始化
     */
    protected void init() {
        mLayoutInflater =
                (LayoutInflater) mContext.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's own root layout attributes are not
        // applied, and addView then gives it default layout parameters.
        mBarLayout = (RelativeLayout) mLayoutInflater.inflate
                (getLayoutResource(),
                null);
        addView(mBarLayout);

        // The inflated layout must contain every id looked up here, because a missing one leaves
        // its field null and any setter that uses it throws NullPointerException.
        mBackIv = (ImageView) mBarLayout.findViewById(R.id.iv_back);
        mTitleTv = (TextView) mBarLayout.findViewById(R.id.tv_title);
        mTitleLayout = (LinearLayout) mBarLayout.findViewById(R.id
                .ll_title);
        mTextTv = (TextView) mBarLayout.findViewById(R.id.tv_text);
        mTextDrawableIv = (ImageView) mBarLayout.findViewById(R.id.iv_text_drawable);
        mProgressBar = (ProgressBar) mBarLayout.findViewById(R.id
                .progressBar);
        mImageIv = (ImageView) mBarLayout.findViewById
                (R.id.iv_image);
    }

    /**
     * 获取对应差异布局文件ID
     *
     * @return 布局文件ID
     */
    protected abstract int getLayoutResource();

    /**
     * 设置返回控件对应事件
     */
    public void setBackAction(Action action) {
        // A null action is stored as the tag too, and onClick then ignores taps on this view.
        mBackIv.setOnClickListener(this);
        mBackIv.setTag(action);
    }

    /**
     * 设置标题文字
     */
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    /**
     * 设置标题控件对应事件
     */
    public void setTitleAction(Action action) {
        mTitleLayout.setOnClickListener(this);
        mTitleLayout.setTag(action);
    }

    /**
     * 显示文字进度条
     */
    public void startTextRefresh() {
        // mProgressBar is the same view that startImageRefresh uses, so ending either refresh
        // hides it.
        mTextTv.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * 隐藏文字进度条，显示文字按钮，更新完之后调用
     */
    public void endTextRefresh() {
        mTextTv.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * 设置文字控件及对应事件
     */
    public void setTextAction(String text, Action action) {
        mTextTv.setOnClickListener(this);
        mTextTv.setTag(action);
        mTextTv.setText(text);
        mTextTv.setVisibility(VISIBLE);
    }

    /**
     * 设置文字+drawable控件及对应事件
     */
    public void setTextAction(String text, int drawableRes, Action action) {
        // The text and the icon carry the same Action, so a tap on either one runs it.
        mTextTv.setOnClickListener(this);
        mTextDrawableIv.setOnClickListener(this);
        mTextTv.setTag(action);
        mTextDrawableIv.setTag(action);
        mTextTv.setText(text);
        // The 14 text size and the 6dp left and 16dp right padding stay on mTextTv, because the
        // two-argument overload does not reset them.
        mTextTv.setTextSize(14);
        mTextTv.setPadding(ScreenSizeUtil.Dp2Px(mContext,6),0,ScreenSizeUtil.Dp2Px(mContext,16),0);
        mTextDrawableIv.setImageResource(drawableRes);
        mTextTv.setVisibility(VISIBLE);
        mTextDrawableIv.setVisibility(VISIBLE);
    }

    /**
     * 更新文字控件的文字
     *
     * @param text 更新后的字符串
     */
    public void notifyText(String text) {
        mTextTv.setText(text);
    }

    /**
     * 显示图标进度条
     */
    public void startImageRefresh() {
        mImageIv.setVisibility(GONE);
        mProgressBar.setVisibility
                (VISIBLE);
    }

    /**
     * 隐藏图标进度条，显示图标，更新完之后调用
     */
    public void endImageRefresh() {
        mImageIv.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * 设置图标控件及对应事件
     */
    public void setImageAction(int res, Action action) {
        mImageIv.setImageResource(res);
        mImageIv.setOnClickListener(this);
        mImageIv.setTag(action);
        mImageIv.setVisibility(VISIBLE);
    }

    /**
     * 设置搜索控件的事件
     *
     * @param action 搜索点击相应事件
     */
    public void setSearchAction(Action action) {
        // Works like setImageAction but with the fixed search icon, so a later setImageAction on
        // the same view replaces it.
        mImageIv.setImageResource(R.drawable.btn_top_search);
        mImageIv.setOnClickListener(this);
        mImageIv.setTag(action);
        mImageIv.setVisibility(VISIBLE);
    }

    /**
     * 设置返回按钮图标
     */
    public void setBackDrawable(int res) {
        mBackIv.setImageResource(res);
    }

    /**
     * 设置标题字体颜色
     */
    public void setTitleColor(int res) {
        // res is a color resource id, not a color value, and ContextCompat turns it into the ARGB
        // int.
        mTitleTv.setTextColor(ContextCompat.getColor(mContext, res));
    }

    /**
     * 设置标题栏背景颜色
     */
    public void setBarBackgroundColor(int res) {
        mBarLayout.setBackgroundColor(ContextCompat.getColor(mContext, res));
    }

    /**
     * 相应对应按钮点击事件
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is missing or is not an Action are ignored.
        if (tag != null && tag instanceof Action) {
            Action action = (Action) tag;
            action.performAction(v);
        }
    }

    /**
     * 定义按钮点击相应逻辑的接口
     */
    public interface Action {
        /**
         * 按钮点击相应逻辑
         * @param view 被点击的控件
         */
        void performAction(View view);
    }

}
