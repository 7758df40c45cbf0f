/*
 * Lists the SelfDrivingEntity items of one group and serves as the nested adapter that
 * MoreAboutStartAdapter builds for each of its rows. Each row shows the entity's name, its
 * nickname, a people count over num, and an avatar loaded through the shared ImageLoader instance.
 * Tapping a row opens EventDetailsActivity with the entity's id as the "id" extra.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.EventDetailsActivity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MoreAboutStartPartAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SelfDrivingEntity> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public MoreAboutStartPartAdapter(Context mContext,
			ArrayList<SelfDrivingEntity> list) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
		// getInstance returns the library's shared ImageLoader, which getView uses to load every
		// avatar.
		imageLoader = ImageLoader.getInstance();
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
		final SelfDrivingEntity entity = list.get(position);
		MasHolder masHolder = null;
		// New rows look up their child views once and store them in a MasHolder as the tag, and
		// recycled rows reuse that holder.
		if (convertView == null) {
			masHolder = new MasHolder();
			convertView = inflater.inflate(R.layout.item_more_start_part, null);
			masHolder.mas_avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_mas_avatar);
			masHolder.masnickname = (TextView) convertView
					.findViewById(R.id.tv_mas_nickname);
			masHolder.mastime = (TextView) convertView
					.findViewById(R.id.tv_mas_time);
			masHolder.mastitle = (TextView) convertView
					.findViewById(R.id.tv_mas_title);
			masHolder.tv_mas_num = (TextView) convertView
					.findViewById(R.id.tv_mas_num);
			convertView.setTag(masHolder);
		} else {
			masHolder = (MasHolder) convertView.getTag();
		}


		masHolder.mastitle.setText(entity.getName());
		masHolder.masnickname.setText(entity.getNickname());
		String peopleCount = entity.getPeopleCount();
		// An empty or null people count shows as 0, so null with num 10 gives "0/10", while "3"
		// with num 10 gives "3/10".
		if (TextUtils.isEmpty(peopleCount)) {
			masHolder.tv_mas_num.setText("0" + "/" + entity.getNum());
		} else {
			masHolder.tv_mas_num
					.setText(peopleCount + "/" + entity.getNum());
		}
		// The avatar is loaded from the entity's face value with the display options from
		// CommonUtils.imageface().
		imageLoader
				.displayImage(entity.getFace(), masHolder.mas_avatar, CommonUtils.imageface());

		// The listener is replaced on every call, so a recycled row opens the entity it now shows
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, EventDetailsActivity.class)
				.putExtra("id", entity.getId())
					);
			}
		});

		return convertView;
	}

	public class MasHolder {
		private CircleImageView mas_avatar;
		private TextView masnickname;
		private TextView mastime;
		private TextView mastitle;
		private TextView tv_mas_num;
		
	}
}
