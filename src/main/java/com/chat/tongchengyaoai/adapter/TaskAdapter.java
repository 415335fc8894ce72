/*
 * Binds each TaskEntity in the inherited list to a row inflated from listitem_task. The task type
 * code picks the icon, and for state codes "0", "1" and "2" the state code shows exactly one of
 * three buttons. A row is inflated once and its child views are cached in a ViewHolder stored as
 * the view's tag, so later getView calls only rebind data. Only rows in state "1" get a click
 * handler. It hands the position, row view, clicked button and entity to the
 * TaskListItemClickListener given at construction.
 */
package com.chat.tongchengyaoai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseObjectListAdapter;
import com.chat.tongchengyaoai.bean.Entity;
import com.chat.tongchengyaoai.bean.TaskEntity;
import com.chat.tongchengyaoai.fragmentinterface.TaskListItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;

import java.util.List;

public class TaskAdapter extends BaseObjectListAdapter {
	private int mSex;
	private TaskListItemClickListener mListener;
	private Context context;
	/**
	 * The list goes to the base adapter, which getItem reads from. Every item must be a
	 * TaskEntity, or the cast in getView throws ClassCastException.
	 */
	public TaskAdapter(TaskListItemClickListener clickListener,int Sex,MainApplication app,Context context, List<? extends Entity> datas) {
		super(app,context,datas);
		mListener = clickListener;
		mSex = Sex;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder =null;
		// A recycled view carries its ViewHolder as its tag. A view with no tag is treated like no
		// view, and a fresh row is inflated.
		if (null != convertView){
			holder = (ViewHolder) convertView.getTag(); // Get the holder
		}
		// If we have a View, we just need to update it.
		
		if (null == convertView || null == holder) {
			convertView = mInflater.inflate(R.layout.listitem_task, null);
            // The convertView tag use to cache the convertView
            holder = new ViewHolder();
            holder.tv_task_listname 	    = (TextView)convertView.findViewById(R.id.tv_task_listname);
            holder.tv_task_listdescription  = (TextView)convertView.findViewById(R.id.tv_task_listdescription);
            holder.tv_task_listaward 		= (TextView)convertView.findViewById(R.id.tv_task_listaward);
            holder.btn_task_listgetaward 	= (Button)convertView.findViewById(R.id.btn_task_listgetaward);
            holder.img_task_type 	= (ImageView)convertView.findViewById(R.id.img_task_type);
            holder.btn_task_over    = (Button)convertView.findViewById(R.id.btn_task_over);
            holder.btn_task_ing     = (Button)convertView.findViewById(R.id.btn_task_ing);
            convertView.setTag(holder);
		}
        TaskEntity  oneItem = (TaskEntity) getItem(position);
		holder.tv_task_listname.setText(oneItem.gettask_listname());
		holder.tv_task_listdescription.setText(oneItem.gettask_listdescription());
		holder.tv_task_listaward.setText(oneItem.gettask_listaward());
		// Any type code other than "0" falls to the everyday-task icon. A null type code makes
		// equals throw NullPointerException.
		if (oneItem.gettask_type().equals("0")){
			/*新手任务*/
			 holder.img_task_type.setBackgroundResource(R.drawable.task_type_new);
		}else{
			 holder.img_task_type.setBackgroundResource(R.drawable.task_type_everyday);
		}
		// Each branch sets all three buttons because a recycled row keeps the visibility left by
		// the item it showed last. A state outside "0" to "2" changes no button.
		if(oneItem.gettask_state().equals("0")){/*进行状态*/
			 holder.btn_task_over.setVisibility(View.GONE);
			 holder.btn_task_listgetaward.setVisibility(View.GONE);
			 holder.btn_task_ing.setVisibility(View.VISIBLE);
			 // Progress is concatenated into the label, so a progress of "2" gives "进行中(2)".
			 holder.btn_task_ing.setText("进行中("+oneItem.gettask_listprogress()+")");
		}else if(oneItem.gettask_state().equals("1")){/*完成状态*/ 
			 holder.btn_task_over.setVisibility(View.GONE);
			 holder.btn_task_listgetaward.setVisibility(View.VISIBLE);
			 holder.btn_task_ing.setVisibility(View.GONE);
			 // A new listener is built on each bind, so the captured position and entity match
			 // this item and not the one the recycled row showed before.
			 holder.btn_task_listgetaward.setOnClickListener(new ThisItemClickListener(position, convertView, oneItem));
		}else if(oneItem.gettask_state().equals("2")){/*奖励领取状态*/
			 holder.btn_task_over.setVisibility(View.VISIBLE);/*完成状态*/ 
			 holder.btn_task_listgetaward.setVisibility(View.GONE);
			 holder.btn_task_ing.setVisibility(View.GONE);
			 
		}
		
		return convertView;
	}
	
	/**
	 * Captures a row's position, view and entity at bind time and forwards them, together with the
	 * clicked view, to the listener.
	 */
	class ThisItemClickListener implements View.OnClickListener{
		private int  mPosition;
		private View mConvertView;
		private TaskEntity mOneItem;
		public ThisItemClickListener(int position, View convertView, TaskEntity oneItem) {
			mPosition   = position;
			mConvertView= convertView;
			mOneItem    = oneItem;
		}
		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, v,mOneItem);
		}
	}
	/**
	 * Caches a row's child views, so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder{
		public TextView tv_task_listname;
		public TextView tv_task_listdescription;
		public TextView tv_task_listaward;		
		public Button   btn_task_listgetaward;
		public Button   btn_task_over;
		public Button   btn_task_ing;
		public ImageView   img_task_type;
	}
	
	
}
