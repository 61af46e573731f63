/*
 * Turns a list of KeysData into one centred, padded TextView cell per keyword. The cell whose
 * position equals the stored selection gets the selected colour and white text. Callers set the
 * selection and then call notifyDataSetChanged to repaint.
 */
package com.zalvolin.com.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvolin.com.R;
import com.zalvolin.com.bean.KeysData;

import java.util.List;

/**
 * 热搜字网格：每格一个关键字，选中的一格换底色
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<KeysData> list;
	/**
	 * -1 matches no position, so no cell is highlighted until setSelection runs.
	 */
	private int selection = -1;

	public GridAdapter(Context context, List<KeysData> list) {
		this.context = context;
		this.list = list;
	}

	/** 标记选中的一格，调用notifyDataSetChanged后显示 */
	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// Recycled cells are TextViews built below, so the cast holds; text and both colours are
		// set on every call because a recycled cell keeps its last row's look.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(8, 16, 8, 16);
		}
		tv.setText(list.get(position).getW_word());
		boolean selected = position == selection;
		tv.setBackgroundResource(selected ? R.color.grid_selected : R.color.grid_normal);
		tv.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.text_dark));
		return tv;
	}
}
