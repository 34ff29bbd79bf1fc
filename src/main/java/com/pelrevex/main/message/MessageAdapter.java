/*
 * Lists notifications by binding each MessageBean's title, content and add time into a recycled
 * row view. The title color shows read state: a status of "0" gives red, and any other value gives
 * black.
 */
package com.pelrevex.main.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;

import java.util.List;

/**
 * 通知列表：标题、内容、时间，未读的标题为红色
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageBean> list;

    public MessageAdapter(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Uses the list size directly, so the list passed in must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
        }
        MessageBean message = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_message_title);
        title.setText(message.getnTitle());
        // The literal comes first, so a null status gives black instead of throwing; for example,
        // status "1" also gives black.
        title.setTextColor(context.getResources().getColor("0".equals(message.getUnStatus()) ? R.color.red : R.color.black));
        ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(message.getnContent());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(message.getUnAddtime());
        return convertView;
    }
}
