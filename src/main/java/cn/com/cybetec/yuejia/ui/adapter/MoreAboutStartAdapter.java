/*
 * Backs a ListView in which each row shows a date heading from a SelfDrivingEntity in list and,
 * below it, a nested MultiListView filled by a MoreAboutStartPartAdapter over the entries at the
 * same index in moreList. The two lists run in parallel: position p of list pairs with
 * moreList.get(p), so moreList needs at least as many elements as list.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MultiListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreAboutStartAdapter extends BaseAdapter {
	private Context mContext;
	private List<SelfDrivingEntity> list;
	private List<ArrayList<SelfDrivingEntity>> moreList;
	private LayoutInflater inflater;

	public MoreAboutStartAdapter(Context mContext, List<SelfDrivingEntity> list,
			List<ArrayList<SelfDrivingEntity>> moreList) {
		this.mContext = mContext;
		this.moreList = moreList;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The row count follows list alone; a null list gives no rows.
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
		final SelfDrivingEntity entity = list.get(position);
		MasHolder masHolder = null;
		// New rows look up their child views once and keep them in a MasHolder set as the view's
		// tag, and recycled rows read them back from that tag.
		if (convertView == null) {
			masHolder = new MasHolder();
			convertView = inflater.inflate(R.layout.item_moreaboutstart_line,
					null);
			masHolder.mas_avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_mas_avatar);
			masHolder.masnickname = (TextView) convertView
					.findViewById(R.id.tv_mas_nickname);
			masHolder.mastime = (TextView) convertView
					.findViewById(R.id.tv_mas_time);
			masHolder.mastitle = (TextView) convertView
					.findViewById(R.id.tv_mas_title);
			masHolder.lv_more_part = (MultiListView) convertView
					.findViewById(R.id.lv_more_part);
			convertView.setTag(masHolder);
		} else {
			masHolder = (MasHolder) convertView.getTag();
		}
		
		// A new nested adapter is built on every call, so a recycled row always shows the entries
		// for its current position.
		MoreAboutStartPartAdapter adapter = new MoreAboutStartPartAdapter(
				mContext, moreList.get(position));
		masHolder.lv_more_part.setAdapter(adapter);
		try {
			// aggregationTime is parsed with the full date-time pattern and then shown as month
			// and day, followed by the weekday name in parentheses. If parsing throws, the stack
			// trace is printed and the time text is left unchanged.
			Date weekDate = TimeUtils.stringToDate(
					entity.getAggregationTime(), "yyyy-MM-dd HH:mm:ss");
			String dateTime = TimeUtils.dateToString(weekDate, "MM月dd日");
			String weekTime = TimeUtils.dateToString(weekDate, "EEEE");
			masHolder.mastime.setText(dateTime + "(" + weekTime + ")");
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return convertView;
	}

	public class MasHolder {
		private CircleImageView mas_avatar;
		private TextView masnickname;
		private TextView mastime;
		private TextView mastitle;
		private MultiListView lv_more_part;
		private View line;
	}
}
