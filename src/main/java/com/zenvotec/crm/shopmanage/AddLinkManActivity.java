/*
 * Edits a contact list held as a JSON array of objects with name, job, mobile and tel, either
 * appending a new contact or replacing the one at CurIndex. initParam reads the array and the mode
 * from the launching intent, loadData builds one group of four input rows in mDatas, and the save
 * buttons read those rows back through fillObj. The Save button and the title bar back button both
 * return the whole array, serialized, as the LinkManArray result extra with RESULT_OK.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：添加联系人页
 */
public class AddLinkManActivity extends BaseActivity
{

	/**
	 * Save listener: stores the contact and closes the page with the result.
	 */
	private YXOnClickListener mCommitListener;
	/**
	 * Save-and-add listener: stores the contact, then clears the form and keeps the page open for
	 * the next one.
	 */
	private YXOnClickListener mCommitAndAddListener;
	/**
	 * Working copy of the caller's contacts; each successful save changes it, and it is what goes
	 * back to the caller.
	 */
	public JSONArray mLinkmanArray = new JSONArray();
	/**
	 * True while the form edits the entry at mCurIndex. After one save it turns false, so later
	 * saves append.
	 */
	private boolean mIsModify;
	private int mCurIndex;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParam();
		// Back keeps any contacts already stored with save-and-add, because it returns the array
		// as it stands.
		initLayoutAndTitle(R.string.shopmanage_addlinkmanactivity_addlinkman, R.string.back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResultData();
			}
		}, null);
		setListener();
		initInsideButton(R.string.save_add, mCommitAndAddListener, 0, null, R.string.save,
				mCommitListener);
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initParam()
	{
		// The caller passes the existing contacts as JSON array text. If it is absent, empty or
		// unparsable, mLinkmanArray stays an empty array.
		String linkmanJson = getIntent().getStringExtra("LinkManArray");
		if (linkmanJson != null && linkmanJson.length() > 0)
		{
			try
			{
				mLinkmanArray = new JSONArray(linkmanJson);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Without IsModify the page starts in add mode, and CurIndex is not used.
		mIsModify = getIntent().getBooleanExtra("IsModify", false);
		mCurIndex = getIntent().getIntExtra("CurIndex", 0);
	}

	private void loadData()
	{
		String name = "";
		String mobile = "";
		String tel = "";
		String job = "";
		if (mIsModify)
		{
			// In modify mode the form starts with the stored entry's values; optString gives ""
			// for a missing key, so absent fields show empty.
			JSONObject obj = mLinkmanArray.optJSONObject(mCurIndex);
			name = obj.optString("name");
			mobile = obj.optString("mobile");
			tel = obj.optString("tel");
			job = obj.optString("job");
		}

		// The four rows are added in the order name, job, mobile, tel. fillObj, both listeners and
		// state saving all read them by these positions 0 to 3.
		LinkedList<BaseData> arrayList = new LinkedList<BaseData>();
		BaseData base = new BaseData(getResources().getString(R.string.name), name, getResources()
				.getString(R.string.please_input), 0, R.layout.base_edittext_item,
				0, 10);
		arrayList.add(base);
		base = new BaseData(getResources().getString(R.string.job), job, getResources().getString(
				R.string.please_can_choose_input), 0, R.layout.base_edittext_item,
				0, 10);
		arrayList.add(base);
		base = new BaseData(getResources().getString(R.string.linkmobile), mobile, getResources()
				.getString(R.string.please_input), 0, R.layout.base_edittext_item,
				3, 15);
		arrayList.add(base);
		base = new BaseData(getResources().getString(R.string.linktel), tel, getResources()
				.getString(R.string.please_input), 0, R.layout.base_edittext_item,
				3, 15);
		arrayList.add(base);
		mDatas.add(arrayList);
	}

	protected void setResultData()
	{
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putString("LinkManArray", mLinkmanArray.toString());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private JSONObject fillObj()
	{
		// Shows a toast and returns null when the name is empty or when mobile and tel are both
		// empty, so one phone number of either kind is enough. For example, name "A", mobile ""
		// and tel "123" passes.
		JSONObject jobj = null;
		if (mDatas.get(0).get(0).mContent.length() == 0)
		{
			new WarningView().toast(this, R.string.shopmanage_addlinkmanactivity_input_name);
		}
		else if (mDatas.get(0).get(2).mContent.length() == 0
				&& mDatas.get(0).get(3).mContent.length() == 0)
		{
			new WarningView().toast(this, R.string.shopmanage_addlinkmanactivity_input_linkmobile);
		}
		else
		{
			jobj = new JSONObject();
			try
			{
				jobj.put("name", mDatas.get(0).get(0).mContent);
				jobj.put("job", mDatas.get(0).get(1).mContent);
				jobj.put("mobile", mDatas.get(0).get(2).mContent);
				jobj.put("tel", mDatas.get(0).get(3).mContent);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return jobj;
	}

	private void setListener()
	{
		mCommitListener = new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				JSONObject jobj = null;
				if (mIsModify)
				{
					jobj = fillObj();
					if (jobj != null)
					{
						try
						{
							// JSONArray.put with an index replaces the element there, so CurIndex
							// 2 in a three-entry array overwrites the third contact instead of
							// adding one.
							mLinkmanArray.put(mCurIndex, jobj);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mIsModify = false;
						setResultData();
					}
				}
				else
				{
					jobj = fillObj();
					if (jobj != null)
					{
						// Without an index, put appends, so the new contact goes to the end of the
						// list.
						mLinkmanArray.put(jobj);
						setResultData();
					}
				}
			}
		};
		mCommitAndAddListener = new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				JSONObject jobj = null;
				if (mIsModify)
				{
					jobj = fillObj();
					if (jobj != null)
					{
						try
						{
							mLinkmanArray.put(mCurIndex, jobj);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mIsModify = false;
						// Clearing the four contents and refreshing shows an empty form. The saved
						// contact stays only in mLinkmanArray until the page returns it.
						mDatas.get(0).get(0).mContent = "";
						mDatas.get(0).get(1).mContent = "";
						mDatas.get(0).get(2).mContent = "";
						mDatas.get(0).get(3).mContent = "";
						mScrollView.refresh();
					}
				}
				else
				{
					jobj = fillObj();
					if (jobj != null)
					{
						mLinkmanArray.put(jobj);
						mDatas.get(0).get(0).mContent = "";
						mDatas.get(0).get(1).mContent = "";
						mDatas.get(0).get(2).mContent = "";
						mDatas.get(0).get(3).mContent = "";
						mScrollView.refresh();
					}
				}
			}
		};
	}

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the typed field values, the working array and the mode under their own keys so
        // they survive recreation.
        outState.putString("mName", mDatas.get(0).get(0).mContent);
        outState.putString("mPosition", mDatas.get(0).get(1).mContent);
        outState.putString("mMobile", mDatas.get(0).get(2).mContent);
        outState.putString("mTel", mDatas.get(0).get(3).mContent);
        outState.putString("mLinkmanArray", mLinkmanArray.toString());
        outState.putBoolean("mIsModify", mIsModify);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has rebuilt the rows and reread the intent. These values replace the
        // intent's array and the initial mode, while mCurIndex is taken from the intent again.
        mDatas.get(0).get(0).mContent = savedInstanceState.getString("mName");
        mDatas.get(0).get(1).mContent = savedInstanceState.getString("mPosition");
        mDatas.get(0).get(2).mContent = savedInstanceState.getString("mMobile");
        mDatas.get(0).get(3).mContent = savedInstanceState.getString("mTel");
        String array = savedInstanceState.getString("mLinkmanArray");
        if (array != null)
        {
            try
            {
                mLinkmanArray = new JSONArray(array);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        mIsModify = savedInstanceState.getBoolean("mIsModify", mIsModify);
    }
}
