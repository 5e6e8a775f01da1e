/*
 * Working replacement for SmartShow (not served here): a dialog with an optional title and a
 * list of items to tap. An item shows StringItem.getString(), or else its toString(). A tap calls
 * OnItemClickListener with the dialog, the position and the item itself; the listener dismisses.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ClickListDialog extends SimpleDialog<ClickListDialog> {
    private final List<Object> mItems = new ArrayList<>();
    private boolean mItemCenter;
    private OnItemClickListener mListener;
    private TextView mTitleView;
    private ItemAdapter mAdapter;

    public interface OnItemClickListener {
        void onItemClick(ClickListDialog dialog, int position, Object data);
    }

    public ClickListDialog items(List<?> items) {
        mItems.clear();
        if (items != null) mItems.addAll(items);
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        return this;
    }

    public ClickListDialog itemCenter(boolean center) {
        mItemCenter = center;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        return this;
    }

    public ClickListDialog itemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(activity);
        int padding = (int) (16 * density);
        mTitleView.setPadding(padding, padding, padding, padding);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setGravity(Gravity.CENTER);
        content.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(activity);
        mAdapter = new ItemAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) mListener.onItemClick(this, position, mItems.get(position));
        });
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    protected void onShow(Dialog dialog) {
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public ClickListDialog title(CharSequence title) {
        super.title(title);
        if (mTitleView != null) {
            mTitleView.setText(title);
            mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    private static String textOf(Object item) {
        if (item instanceof StringItem) return ((StringItem) item).getString();
        return String.valueOf(item);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            int padding = (int) (14 * density);
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(0xFF333333);
            text.setGravity(mItemCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            text.setText(textOf(mItems.get(position)));
            return text;
        }
    }
}
