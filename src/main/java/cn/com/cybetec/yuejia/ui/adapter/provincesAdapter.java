/*
 * Backs an Android list or grid with TypeEntity items, drawing each one as a button whose style
 * shows whether its state is "1". The constructor and updataAdapter both go through setData, so
 * the list is never null. Only updataAdapter also calls notifyDataSetChanged to redraw.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.TypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *自定义适配器
 *
 */
public class provincesAdapter extends BaseAdapter {

	 private Context	 context;
	 /**
	  * setData replaces this with the caller's own list object rather than a copy.
	  */
	 private List<TypeEntity> listdate;
	 public provincesAdapter(Context context, List<TypeEntity> listdate) {
		 this.context=context;
		 setData(listdate);
	 }
	 @Override
	 public int getCount() {
	  return listdate.size();
	 }
	 @Override
	 public TypeEntity getItem(int position) {
	  return listdate.get(position);
	 }
	 @Override
	 public long getItemId(int position) {
	  // The position doubles as the id, so an id follows the slot rather than the item.
	  return position;
	 }
	 /**
	  * 从新绑定适配
	  */
	 public void updataAdapter(List<TypeEntity> listdate){
	  setData(listdate);
	  notifyDataSetChanged();
	 }
	 public void setData(List<TypeEntity> listdate){
	  if(listdate!=null){
	   this.listdate=listdate;
	  }else{
	   // A null input becomes an empty list, so getCount returns 0 instead of throwing.
	   this.listdate=new ArrayList<TypeEntity>();
	  }
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	  Holder holder;
	  // A recycled row brings its Holder in the tag, which skips inflation and findViewById.
	  if (convertView == null) {
	   holder = new Holder();
	   convertView = LayoutInflater.from(context).inflate(
		R.layout.item_select_condition_btn, null);
	   holder.name = (Button) convertView.findViewById(R.id.btn_item_select_condition);
	   convertView.setTag(holder);
	  } else {
	   holder = (Holder) convertView.getTag();
	  }
	  if(listdate.size()>0){
		  holder.name.setText(listdate.get(position).getName());
		  // Any state other than "1" gets the unselected style, and getState must not return null
		  // here.
		  if(listdate.get(position).getState().equals("1")){
			  holder.name.setBackgroundResource(R.drawable.shape_button_select_c1);
		   	  holder.name.setTextColor(Color.parseColor("#ffae00"));
		  }else{
			  holder.name.setBackgroundResource(R.drawable.shape_button_select_c0);
			  holder.name.setTextColor(Color.parseColor("#b0b0b0"));
		  }
		 
	  }
	  return convertView;
	 }
	 /**
	  * Caches the row's button so each inflated view is searched only once.
	  */
	 class Holder {
	  private Button name;
	 }

}
