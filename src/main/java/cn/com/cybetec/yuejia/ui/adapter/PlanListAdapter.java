/*
 * Fills a list view from maps whose "time" and "content" entries become each row's text, and marks
 * the first and last rows differently from the middle ones. getView reuses recycled rows through a
 * MasHolder kept in the view tag, so every bind must reset each view it changes.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class PlanListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String,String>> list;
	private Context mContext;
	
	/**
	 * The list is expected to hold Map<String,String> entries. A null list gives a count of 0.
	 */
	public PlanListAdapter(Context context,List list){
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		
		Map<String,String> map = list.get(position);
		
		MasHolder masHolder=null;
		if (convertView==null) {
			masHolder = new MasHolder();
			convertView = inflater.inflate(R.layout.item_plan_list, null);
			masHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_plan_list);
			masHolder.time = (TextView) convertView.findViewById(R.id.tv_plan_list_time);
			masHolder.content = (TextView) convertView.findViewById(R.id.tv_plan_list_content);
			masHolder.view_plan_list_top = convertView.findViewById(R.id.view_plan_list_top);
			masHolder.view_plan_list_bottom = convertView.findViewById(R.id.view_plan_list_bottom);
			convertView.setTag(masHolder);
		}else {
			masHolder = (MasHolder) convertView.getTag();
		}
		
		masHolder.time.setText(TimeUtils.stringForm(map.get("time"), "yyyy-MM-dd HH:mm"));
		masHolder.content.setText(map.get("content"));
		
		// Each check sets both outcomes because recycled rows keep their earlier state. With 3
		// rows, row 0 is yellow with its top view hidden, row 1 is gray with both views shown, and
		// row 2 is yellow with its bottom view hidden. A single row is yellow with both views
		// hidden.
		if (position==0||list.size()-1==position) {
			masHolder.avatar.setImageResource(R.drawable.round_yellow);
		}else {
			masHolder.avatar.setImageResource(R.drawable.round_gray);
		}
		
		if (position==0) {
			masHolder.view_plan_list_top.setVisibility(View.GONE);
		}else {
			masHolder.view_plan_list_top.setVisibility(View.VISIBLE);
		}
		
		if (list.size()-1==position) {
			masHolder.view_plan_list_bottom.setVisibility(View.GONE);
		}else {
			masHolder.view_plan_list_bottom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	public class MasHolder{
		private ImageView avatar;
		private TextView time,content;
		private View view_plan_list_bottom,view_plan_list_top;
	}
}
