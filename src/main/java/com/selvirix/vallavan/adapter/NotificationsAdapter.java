/*
 * Binds message list entries, kept in CommonAdapter's mData, to rows that show title, content and
 * time. A message in state 4 is drawn in the support_text color and all others in body_text.
 * Tapping a row asks the Controller to mark it read on the server, skipping this when the state is
 * already 4. The tap also recolors the row at once and opens the Intent that MessageJumpUtils
 * builds for the entry, if there is one.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.message.EntityMsgListItem;
import com.selvirix.vallavan.interfaces.message.IMessage;
import com.selvirix.vallavan.utils.ViewHolder;
import com.selvirix.vallavan.utils.message.MessageJumpUtils;
import com.vallavan.reborn.R;

/**
 * 消息Adapter
 */

public class NotificationsAdapter extends CommonAdapter<EntityMsgListItem> {
    /**
     * The Controller singleton is fetched once per adapter and used only through the IMessage
     * interface.
     */
    private IMessage mController = Controller.getInstant();

    public NotificationsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notifications, null);
        }
        final EntityMsgListItem entity = mData.get(position);
        final LinearLayout llAll = ViewHolder.get(convertView, R.id.ll_all);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView tvMessage = ViewHolder.get(convertView, R.id.tv_message);
        TextView tvDate = ViewHolder.get(convertView, R.id.tv_date);
        tvTitle.setText(entity.title);
        tvMessage.setText(entity.content);
        if ("4".equals(entity.state))
            setItemRead(tvTitle, tvMessage, mContext.getResources().getColor(R.color.support_text));
        else
            setItemRead(tvTitle, tvMessage, mContext.getResources().getColor(R.color.body_text));
        tvDate.setText(entity.gen_time);
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSetRead(entity);
                // The views are looked up again inside llAll, the clicked row, instead of reusing
                // the locals from the bind.
                TextView readtvTitle = ViewHolder.get(llAll, R.id.tv_title);
                TextView readtvMessage = ViewHolder.get(llAll, R.id.tv_message);
                // Only the colors change here; entity.state keeps its value, so a later rebind
                // colors the row from that field again.
                setItemRead(readtvTitle, readtvMessage, mContext.getResources().getColor(R.color.support_text));
                Intent intent = MessageJumpUtils.initIntent(mContext, entity, true);
                // A null Intent means the message has no target screen, and the tap only marks it
                // read.
                if (null != intent) mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The server's reply to the read request is ignored.
     */
    private BaseCallback callbackSetRead = new BaseCallback() {
        @Override
        public void onSuccess(String response) throws Exception {

        }
    };

    /**
     * 设置已读
     *
     * @param color
     */
    private void setItemRead(TextView tvTitle, TextView tvMessage, int color) {
        tvTitle.setTextColor(color);
        tvMessage.setTextColor(color);
    }

    private void requestSetRead(EntityMsgListItem entityMsgListItem) {
        // Messages already in state 4 send no request.
        if (!"4".equals(entityMsgListItem.state))
            mController.setMessageRead(entityMsgListItem.msg_id, callbackSetRead);
    }
}
