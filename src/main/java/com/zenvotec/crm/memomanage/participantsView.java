/*
 * Shows a list of participants, each with a tick image, in a CornerListView inflated from
 * participant_adapter_layout. setPersons copies the people and keeps the caller's SelectTag list
 * by reference, along with a detail flag. The adapter draws each row's tick from the SelectTag
 * whose id matches the person's id. When not in detail mode, a tap flips the tag at the tapped
 * position between 0 and 1 and redraws. getLvHeight sums the measured height of every row.
 */
package com.zenvotec.crm.memomanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.views.CornerListView;

import java.util.ArrayList;

public class participantsView extends LinearLayout {

	private CornerListView mListView;
	private ParticipantAdapter mParticipantAdapter;
	private ArrayList<FormGroupPerson> mGroupPersons;

	private ArrayList<SelectTag> mSelectList;
	/**
	 * When true the list is read-only and taps change no selection.
	 */
	private boolean bDetail = false;

	public participantsView(Context context) {
		super(context);
		init();
	}

	public participantsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mListView = (CornerListView) LayoutInflater.from(getContext()).inflate(R.layout.participant_adapter_layout, this).findViewById(R.id.participant_lv);
		mGroupPersons = new ArrayList<FormGroupPerson>();
		mParticipantAdapter = new ParticipantAdapter();
		mListView.setAdapter(mParticipantAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tag is picked by row position, while rows are drawn by id lookup, so
				// selectList must be in the same order as the person list. setPersons must run
				// before any tap, since mSelectList starts null.
				if(!bDetail){
					int select = mSelectList.get(position).getSelect();
					if(select == 0){
						mSelectList.get(position).setSelect(1);
					}else{
						mSelectList.get(position).setSelect(0);
					}
					mParticipantAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Returns the select value of the last tag with this id, or 0 when none matches, which draws
	 * the row unselected; each call scans the whole list.
	 */
	private int getSelectTag(int id){
		int selectTag = 0;
		for(SelectTag selectTagItem : mSelectList){
			if(selectTagItem.getId() == id){
				selectTag = selectTagItem.getSelect();
			}
		}
		return selectTag;
	}
	/**
	 * The persons are copied into the view's own list, but selectList is kept by reference, so
	 * taps change the caller's tags.
	 */
	public void setPersons(ArrayList<FormGroupPerson> list,ArrayList<SelectTag> selectList,boolean bDetail){
		mGroupPersons.clear();
		mGroupPersons.addAll(list);
		mSelectList = selectList;
		this.bDetail = bDetail;
		mParticipantAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds every row afresh through getView with no recycled view and measures it unconstrained;
	 * for example, 3 rows of 48 px give 144. It needs mSelectList set whenever there are rows.
	 */
	public int getLvHeight(){
		int totalHeight=0;
	    int len = mParticipantAdapter.getCount();
	    for(int i=0;i<len;i++){
	    	View listItem = mParticipantAdapter.getView(i, null, mListView);
			listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
			        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
	    }
	    return totalHeight;
	}

	private class ParticipantAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGroupPersons.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormGroupPerson item = mGroupPersons.get(position);
			ViewHolder viewHolder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.participants_item_layout, null);
				viewHolder.nameTv = (TextView)convertView.findViewById(R.id.name_tv);
				viewHolder.selectIv = (ImageView)convertView.findViewById(R.id.select_iv);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			if(getSelectTag(item.getId()) == 1){
				viewHolder.selectIv.setImageDrawable(getResources().getDrawable(R.drawable.imageview_multi_sel));
			}else{
				viewHolder.selectIv.setImageDrawable(getResources().getDrawable(R.drawable.imageview_multi_unsel));
			}
			viewHolder.nameTv.setText(item.getName());
			return convertView;
		}

		private class ViewHolder {
			private TextView nameTv;
			private ImageView selectIv;
		}
	}
}
