/*
 * Shows the comments attached to one week-schedule entry and lets the user add a comment or, as
 * the entry's owner, reply to one. The entry's comments live in a single string: records are
 * separated by '|' and each record holds six '&'-separated fields (id, name, time, content, reply
 * time, reply content). onCreate parses that string into mCommentList, which feeds CommentAdapter.
 * Add and reply both open AddCommentActivity for a result. onActivityResult then edits
 * mCommentList, writes it back into the entry's string, saves the entry and refreshes the list.
 */
package com.zenvotec.crm.weekschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CommentListActivity extends UniversalUIActivity {
	/**
	 * Loaded once in onCreate and reused by every handler; if it is null, no layout or listeners
	 * are ever set up.
	 */
	private FormWeekSchedule mFormWeekSchedule;
	
	private ListView mListView;
	/**
	 * The one list shared by the adapter, the parser and the result handler; it is edited in place
	 * and never replaced.
	 */
	private ArrayList<FormComment> mCommentList = new ArrayList<FormComment>();

	/**
	 * These values are used both as request codes and as the "OperType" extra sent to
	 * AddCommentActivity.
	 */
	private static final int ADD_COMMENT = 1;
	private static final int REPLY_COMMENT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "ID" falls back to 0 and a missing "Type" to 1.
		int mFatherId = getIntent().getIntExtra("ID", 0);
		int mScheduleType = getIntent().getIntExtra("Type", 1);
		mFormWeekSchedule = WeekScheduleDB.getInstance().getScheduleById(mFatherId, mScheduleType);
		if (mFormWeekSchedule != null) {
			mCommentList = parserScheduleComment(mFormWeekSchedule);
			String rightStr = "新增";
			// The owner gets no add-button label, so owners can only reply and other users can
			// only add.
			if (mFormWeekSchedule.getPersonId() == PrefsSys.getUserId()) {
				rightStr = null;
			}
			initLayoutAndTitle(R.layout.common_listview_activity, "互动点评", rightStr,
					leftListener, rightListener);

			// The empty-list placeholder view is shown only when no record could be parsed.
			if (mCommentList.size() == 0) {
				findViewById(R.id.linearlayout_smile).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
			}

			CommentAdapter mAdapter = new CommentAdapter();
			mListView = (ListView) findViewById(R.id.listview);
			mListView.setAdapter(mAdapter);
			// Tapping a row opens a reply only for the owner; other users get no item click
			// handler.
			if (mFormWeekSchedule.getPersonId() == PrefsSys.getUserId()) {
				mListView.setOnItemClickListener(itemClickListener);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as returning without a result, leaves the list and the stored entry
		// untouched.
		if (data != null) {
			switch (requestCode) {
			case ADD_COMMENT:
				FormComment sc = (FormComment)data.getSerializableExtra("FormComment");
				if (sc != null) {
					mCommentList.add(sc);
					findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
					loadScheduleComment(mFormWeekSchedule, mCommentList);
				}
				break;

			case REPLY_COMMENT:
				// The index is the row position sent out by itemClickListener, so the reply
				// replaces that same comment.
				int replyIndex = data.getIntExtra("Index", 0);
				sc = (FormComment)data.getSerializableExtra("FormComment");
				if (sc != null) {
					mCommentList.set(replyIndex, sc);
					loadScheduleComment(mFormWeekSchedule, mCommentList);
				}
				break;

			// Any other request code returns before the save and refresh below.
			default:
				return;
			}
			
			// The save runs after the string has been rebuilt, so the stored entry matches the
			// list on screen.
			WeekScheduleDB.getInstance().saveSchedule(mFormWeekSchedule);	// 保存数据
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
			mListView.requestLayout();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private View.OnClickListener leftListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			finish();
		}
	};

	private View.OnClickListener rightListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Takes the comment's author name from the current user's group-person record.
			FormGroupPerson person = GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId());

			FormComment fc = new FormComment();
			// Id 0 marks a new comment; AddCommentActivity gets it with the schedule id and type
			// already filled in.
			fc.setId(0);
			fc.setName(person.getName());
			fc.setScheduleId(mFormWeekSchedule.getId());
			fc.setScheduleType(mFormWeekSchedule.getType());

			Intent intent = new Intent();
			intent.putExtra("OperType", ADD_COMMENT);
			intent.putExtra("CommentItem", fc);
			intent.setClass(CommentListActivity.this, AddCommentActivity.class);
			startActivityForResult(intent, ADD_COMMENT);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position equals the index in mCommentList because the adapter maps rows one
			// to one.
			FormComment fc = mCommentList.get(position);

			Intent intent = new Intent();
			intent.putExtra("OperType", REPLY_COMMENT);
			intent.putExtra("Index", position);	// 对应的index值
			intent.putExtra("CommentItem", fc);
			intent.setClass(CommentListActivity.this, AddCommentActivity.class);
			startActivityForResult(intent, REPLY_COMMENT);
		}
	};
	
	/**
	 * Fills mCommentList in place and returns that same list, so the assignment in onCreate keeps
	 * one shared instance.
	 */
	private ArrayList<FormComment> parserScheduleComment(FormWeekSchedule scheduleItem) {
		if (mCommentList != null && scheduleItem != null) {
			// Clearing first means a second parse does not add duplicate rows.
			mCommentList.clear();
			String csr = scheduleItem.getCommentAndReply();
			if (csr != null && csr.length() > 0) {
				String[] tmp = GpsUtils.yxStringSplit(csr, '|');
				if (tmp != null && tmp.length > 0) {
					for (int m=0; m<tmp.length; m++) {
						String[] commentReplyItem = GpsUtils.yxStringSplit(tmp[m], '&');
						// A record with fewer than six fields is skipped; fields past the sixth
						// are ignored.
						if (commentReplyItem != null && commentReplyItem.length > 5) {
							FormComment sc = new FormComment();
							sc.setId(GpsUtils.strToInt(commentReplyItem[0]));
							sc.setName(commentReplyItem[1]);
							sc.setTime(commentReplyItem[2]);
							sc.setContent(commentReplyItem[3]);
							sc.setReplyTime(commentReplyItem[4]);
							sc.setReplyContent(commentReplyItem[5]);
							// Schedule id and type are not stored in the string, so they are
							// copied from the loaded entry.
							sc.setScheduleId(mFormWeekSchedule.getId());	// 对应的日历
							sc.setScheduleType(mFormWeekSchedule.getType());	// 对应的日历类型
							mCommentList.add(sc);
						}
					}
				}
			}
			return mCommentList;
		} else {
			return new ArrayList<FormComment>();
		}
	}
	
	/**
	 * Rebuilds the entry's comment string from the list. For example, two comments give
	 * "id&name&time&content&replyTime&replyContent|id&...", with the same six fields in the same
	 * order the parser reads.
	 */
	private void loadScheduleComment(FormWeekSchedule scheduleItem, ArrayList<FormComment> commentList) {
		if (scheduleItem != null && commentList != null) {
			StringBuffer buffer = new StringBuffer(100);	// 数据缓冲
			
			for (int m=0; m<commentList.size(); m++) {
				FormComment sc = commentList.get(m);
				buffer.append(sc.getId());
				buffer.append('&');
				buffer.append(sc.getName());
				buffer.append('&');
				buffer.append(sc.getTime());
				buffer.append('&');
				buffer.append(sc.getContent());
				buffer.append('&');
				buffer.append(sc.getReplyTime());
				buffer.append('&');
				buffer.append(sc.getReplyContent());
				buffer.append('|');
			}
			// Removes the trailing '|' left after the last record; an empty list leaves the stored
			// string unchanged.
			if (buffer.length() > 0) {
				scheduleItem.setCommentAndReply(buffer.substring(0, buffer.length()-1));
			}
		}
	}

	private class CommentAdapter extends BaseAdapter {
        public int getCount() {
        	if (mCommentList != null)
        		return mCommentList.size();
        	else
        		return 0;
        }

        public Object getItem(int position) {
            return mCommentList.get(position);
        }

        public long getItemId(int position) {
            // The row id is the comment's own id, so new comments, which start at id 0, may share
            // it.
            return mCommentList.get(position).getId();
        }

        /**
         * Recycled rows reuse the TextViews cached in their tag, so findViewById runs only when a
         * row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	if (convertView == null) {
        		convertView = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
        		holder = new ViewHolder();
        		holder.tv1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
        		holder.tv2 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
        		holder.tv3 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
        		convertView.setTag(holder);
        	} else {
        		holder = (ViewHolder)convertView.getTag();
        	}
        	
        	FormComment sc = mCommentList.get(position);
			holder.tv1.setText(sc.getName());
			holder.tv2.setText(sc.getTime());
			holder.tv3.setText(sc.getContent());
			// Only the name, time and content are shown; reply time and reply content are not
			// displayed in the list.
			holder.tv2.setVisibility(View.VISIBLE);

            return convertView;
        }

        /**
         * Holds the three TextViews of one row layout so the adapter can bind data without looking
         * them up again.
         */
        private class ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView tv3;
		}
    }
}
