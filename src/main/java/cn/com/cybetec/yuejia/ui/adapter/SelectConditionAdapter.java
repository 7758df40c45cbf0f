/*
 * Renders a list of type entities as buttons in an AdapterView and highlights the single entry
 * whose index equals the posi given at construction. Each button reports its index to the
 * registered listener. Nothing here changes posi, so a different highlight needs a new adapter.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.TypeEntity;

import java.util.List;

@SuppressWarnings("deprecation")
public class SelectConditionAdapter extends BaseAdapter {

    private Context context;
    private List<TypeEntity> listdate;
    /**
     * Index of the highlighted entry; a value outside the list highlights nothing.
     */
    private int posi = 0;

    public SelectConditionAdapter(Context context, List<TypeEntity> listdate, int posi) {
        this.context = context;
        this.listdate = listdate;
        this.posi = posi;
    }

    @Override
    public int getCount() {
        // listdate has to be non-null, as size() is called on it directly.
        return listdate.size();
    }

    @Override
    public TypeEntity getItem(int position) {
        return listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TypeEntity entity = listdate.get(position);
        Holder holder = null;
        // View recycling: a new row stores its Holder as the tag, and reused rows read it back.
        if (convertView == null) {
            holder = new Holder();
            // 获得容器
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_condition_btn, null);
            // 初始化组件
            holder.name = (Button) convertView.findViewById(R.id.btn_item_select_condition);
            // 给View添加一个格外的数据
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(entity.getName());
        // Both branches set the background and the text color, so a recycled button never keeps
        // the selected style of its previous row.
        if (position == posi) {
            holder.name.setBackgroundResource(R.drawable.shape_button_select_c1);
            holder.name.setTextColor(context.getResources().getColor(R.color.C1));
        } else {
            holder.name.setBackgroundResource(R.drawable.shape_button_select_c0);
            holder.name.setTextColor(context.getResources().getColor(R.color.C3));

        }
        // The listener is replaced on every call so it carries this row's position, not the one
        // the recycled view was first built for.
        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }

            }
        });
        return convertView;
    }

    class Holder {
        private Button name;
    }

}
