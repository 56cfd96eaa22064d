/*
 * Lists the messages of one category, binding time, title, content and an unread dot for each
 * MessageDetailVo. The category's kinds value, fixed in the constructor, is kept in a bare
 * MessageVo whose getName supplies the title of any message that has none.
 */
package com.dallavan.hospital.nhfe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.model.message.MessageDetailVo;
import com.dallavan.hospital.nhfe.model.message.MessageVo;
import com.dallavan.hospital.nhfe.util.DateUtil;

import java.util.ArrayList;

/**
 * 一个类别的消息：时间、标题（无标题时用类别名称）和内容，未读的标题加圆点。
 */
public class MessageDetailAdapter extends BaseAdapter<MessageDetailVo> {
    /**
     * Holds only kinds; it exists so getName can supply the fallback title.
     */
    private MessageVo kindVo = new MessageVo();

    public MessageDetailAdapter(Context context, int kinds) {
        super(context, R.layout.item_message_detail);
        kindVo.kinds = kinds;
    }

    /** Replaces the rows (first page). */
    public void addData(ArrayList<MessageDetailVo> data) {
        set(data);
    }

    /** Appends a later page. */
    public void addMoreData(ArrayList<MessageDetailVo> data) {
        addAll(data);
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        TextView timeTv = ViewHolder.get(convertView, R.id.tv_time);
        TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
        TextView contentTv = ViewHolder.get(convertView, R.id.tv_content);
        View unreadView = ViewHolder.get(convertView, R.id.iv_unread);
        MessageDetailVo vo = getItem(position);
        timeTv.setText(DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.sendtime));
        titleTv.setText(StringUtil.isEmpty(vo.title) ? kindVo.getName() : vo.title);
        contentTv.setText(vo.content);
        // Only readflag 0 shows the dot; any other value counts as read.
        unreadView.setVisibility(vo.readflag == 0 ? View.VISIBLE : View.GONE);
    }
}
