/*
 * Binds each AnnounceVo into the layout id supplied by the caller: title, formatted date and
 * content.
 */
package com.dallavan.hospital.nhfe.adapter.announce;

import android.content.Context;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.model.announce.AnnounceVo;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 通知公告列表：标题、发布日期和正文
 */
public class AnnounceAdapter extends CommonAdapter<AnnounceVo> {

    public AnnounceAdapter(Context context, int layoutId, List<AnnounceVo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AnnounceVo vo, int position) {
        holder.setText(R.id.tv_title, vo.title);
        // A createdate of 0 or less leaves the date blank instead of formatting it.
        holder.setText(R.id.tv_date, vo.createdate > 0 ? DateUtil.getDateTime("yyyy-MM-dd", vo.createdate) : "");
        holder.setText(R.id.tv_content, vo.content);
        // The content view is hidden when the content is empty.
        holder.setVisible(R.id.tv_content, !StringUtil.isEmpty(vo.content));
    }
}
