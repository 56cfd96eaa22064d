/*
 * Holds the message categories (MessageVo) for the message list and owns their unread counts. Each
 * mutator (addData, clear, changeCount, clearCount, doPush) ends in countChanged, which sums the
 * counts into the static AppApplication.messageCount, broadcasts the home-count action and redraws
 * the list. getView renders each category and opens MessageDetailActivity with that category when
 * its row is tapped.
 */
package com.dallavan.hospital.nhfe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.message.MessageDetailActivity;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.fragment.index.MessageFragment;
import com.dallavan.hospital.nhfe.model.message.MessageVo;
import com.dallavan.hospital.nhfe.model.push.PushInfoVo;
import com.dallavan.hospital.nhfe.util.DateUtil;

import java.util.ArrayList;

/**
 * 消息类别列表：类别名称、最新一条消息、时间和未读数。点击一行打开该类别的消息详情。
 * AppApplication.messageCount 总是这些未读数之和，每次变化都发送 message.homecount 广播。
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private MessageFragment fragment;
    private ArrayList<MessageVo> list = new ArrayList<MessageVo>();

    public MessageAdapter(Context context, MessageFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /** Replaces the categories. */
    public void addData(ArrayList<MessageVo> data) {
        // A new list copies the caller's items, so later changes to that ArrayList do not alter
        // the rows; null gives an empty list.
        list = new ArrayList<MessageVo>();
        if (data != null) {
            list.addAll(data);
        }
        countChanged();
    }

    public void clear() {
        list.clear();
        countChanged();
    }

    /** The messages of this kind have been read. */
    public void changeCount(int kinds) {
        // Every category with that kinds value is zeroed, not just the first.
        for (MessageVo vo : list) {
            if (vo.kinds == kinds) {
                vo.count = 0;
            }
        }
        countChanged();
    }

    public void clearCount() {
        for (MessageVo vo : list) {
            vo.count = 0;
        }
        countChanged();
    }

    /** A pushed message: one more unread in its category, shown as the latest one. */
    public void doPush(PushInfoVo pushInfo) {
        int kinds = pushInfo.getKinds();
        MessageVo target = null;
        // The loop has no break, so with duplicate kinds the last match receives the push.
        for (MessageVo vo : list) {
            if (vo.kinds == kinds) {
                target = vo;
            }
        }
        // An unknown category is created at the top with count 0 before the increment below;
        // existing categories keep their place in the list.
        if (target == null) {
            target = new MessageVo();
            target.kinds = kinds;
            list.add(0, target);
        }
        target.count++;
        // Falls back to the title when the push has no description.
        target.content = StringUtil.isEmpty(pushInfo.description) ? pushInfo.title : pushInfo.description;
        target.sendtime = System.currentTimeMillis();
        countChanged();
    }

    /**
     * Example: counts 3, 0 and 2 give a total of 5; a push to the first category makes it 6.
     */
    private void countChanged() {
        int total = 0;
        for (MessageVo vo : list) {
            total += vo.count;
        }
        AppApplication.messageCount = total;
        context.sendBroadcast(new Intent("com.dallavan.hospital.message.homecount"));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
        TextView contentTv = ViewHolder.get(convertView, R.id.tv_content);
        TextView timeTv = ViewHolder.get(convertView, R.id.tv_time);
        TextView countTv = ViewHolder.get(convertView, R.id.tv_count);
        final MessageVo vo = getItem(position);
        nameTv.setText(vo.getName());
        contentTv.setText(StringUtil.isEmpty(vo.content) ? "暂无消息" : vo.content);
        timeTv.setText(DateUtil.getDateTime(vo.sendtime));
        // The badge is hidden at 0, and above 99 it is capped as text; for example, 150 shows
        // "99+".
        if (vo.count > 0) {
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(vo.count > 99 ? "99+" : String.valueOf(vo.count));
        } else {
            countTv.setVisibility(View.GONE);
        }
        // The listener is set on every bind, so a recycled row opens the category it now shows,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("vo", vo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
