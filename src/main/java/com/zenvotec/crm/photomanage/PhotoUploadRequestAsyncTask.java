/*
 * Runs a photo-ID request to the server on a background thread and hands the parsed reply to a
 * Handler. doInBackground reads eight positional arguments and builds a message of the form
 * {"SerialNum": n, "Form": [type, index, [...]]}, where the type decides which ids go into the
 * inner array and in what order. It posts the message with command "Up_RPhotoID" and converts the
 * reply through PhotoUploadRequestParser. onPostExecute then sends the result to the Handler. The
 * static seqId counter is shared by every instance and advances once per request.
 */
package com.zenvotec.crm.photomanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadRequestAsyncTask extends AsyncTask<Object, Void, PhotoRequestResultInfo> {
	private static final String TAG = "PhotoUnloadRequestAsyncTask";
	/**
	 * Shared by all tasks in the process; post-increment means the first request carries SerialNum
	 * 0, the next 1, and so on.
	 */
	public static int seqId = 0;
	private Handler handler;
	private Context context;

	/**
	 * With this constructor handler stays null, so onPostExecute sends no message.
	 */
	public PhotoUploadRequestAsyncTask() {

	}

	public PhotoUploadRequestAsyncTask(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		handler = null;
		if(context != null)
		{
			context = null;
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected PhotoRequestResultInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		JSONArray param = new JSONArray();

		PhotoUploadRequestParser parser = new PhotoUploadRequestParser();
		String url = (String) params[0];
		int eventId = (Integer) params[1];
		int type = (Integer) params[2];
		int objId = (Integer) params[3];
		int index = (Integer) params[4];
		if (index == 0) { // index为0时按1处理
			index = 1;
		}
		int shopid = (Integer) params[5];
		// Read only by the branches that use other items; those branches need it non-null with at
		// least one element, or two for the competition branch.
		JSONArray picOtherItemJsonArray = (JSONArray) params[6];
		int otherId = (Integer) params[7];

		try {
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			ary.put(0, type);
			ary.put(1, index);
			// Types are compared against PhotoType ordinals, so reordering the enum constants
			// changes which branch a given number takes. Example: type SHOP, index 0, shopid 12,
			// objId 5 gives Form [type, 1, [12, 5]].
			if (type == PhotoType.SHOP.ordinal()) {
				param.put(0, shopid);
				param.put(1, objId);
			} else if (type == PhotoType.JGBF_FYPZ.ordinal() || type == PhotoType.JGBF_CLPZ.ordinal()
					|| type == PhotoType.JGBF_JPXXPZ.ordinal() || type == PhotoType.JGBF_LQ_CXYPZ.ordinal()
					|| type == PhotoType.KACX_SDHJC.ordinal() || type == PhotoType.KACX_ZXSDH.ordinal()
					|| type == PhotoType.KACX_JGPZ.ordinal() || type == PhotoType.KACX_CXPZ.ordinal()
					|| type == PhotoType.KACX_JPPZ.ordinal() || type == PhotoType.JHBF_SDHCL.ordinal()
					|| type == PhotoType.SDZF_JGPZ.ordinal() || type == PhotoType.MDBF_FYPZ.ordinal()
					|| type == PhotoType.MDBF_CLJCPZ.ordinal() || type == PhotoType.MDBF_CXHJPZ.ordinal()
					|| type == PhotoType.MDBF_ZDTMPZ.ordinal() || type == PhotoType.MDBF_Q4CLJCPZ.ordinal()
					|| type == PhotoType.MDBF_QTPZ.ordinal() || type == PhotoType.KACX_LF_CXHD.ordinal()
					|| type == PhotoType.KACX_LF_FYPZ.ordinal()
					|| type == PhotoType.ZDZF_LF_DTPZ.ordinal()
					|| type == PhotoType.ZDZF_LF_JPPZ.ordinal()
					|| type == PhotoType.ZDZF_LF_ZCCL.ordinal()
					|| type == PhotoType.ZDZF_LF_FYCL.ordinal()
					|| type == PhotoType.MDJH_LF_FYJH.ordinal()
					|| type == PhotoType.XLBF_GLJ_MDZXZZ.ordinal()
					|| type == PhotoType.QP_DISPLAY.ordinal()
					|| type == PhotoType.MNKA_JPPA.ordinal()
					|| type == PhotoType.MNKA_JPLP.ordinal()
					|| type == PhotoType.MNKA_JPQT.ordinal()
					|| type == PhotoType.MN_NORMAL_DISPLAY.ordinal()
					|| type == PhotoType.WJ_BEFORE_DISPLAY.ordinal()
					|| type == PhotoType.WJ_AFTER_DISPLAY.ordinal()
					|| type == PhotoType.PSBF_MN_JCHNGG.ordinal()
					|| type == PhotoType.PSBF_MN_ZCCLPZ.ordinal()
					|| type == PhotoType.HCBF_MN_JCHNGG.ordinal()
					|| type == PhotoType.HCBF_MN_ZCCLPZ.ordinal()
					|| type == PhotoType.JGBF_JDB_DISPLAY.ordinal()
					|| (type >= PhotoType.DS_CXYSFZG.ordinal() && type <= PhotoType.DS_CXHD.ordinal())
					|| type == PhotoType.XZY_CX.ordinal()
					|| type == PhotoType.JGBF_HSHT_JPPZ.ordinal()
					|| type == PhotoType.JGBF_WTN_SBJC.ordinal()
					|| type == PhotoType.JGBF_WTN_JPJGQ.ordinal()
					|| type == PhotoType.JGBF_WTN_JPCX.ordinal()
					|| type == PhotoType.JGBF_WTN_JPCL.ordinal()
					|| type == PhotoType.JGBF_WTN_PXZJ.ordinal()
					|| type == PhotoType.JGBF_WTN_WLSYSQ.ordinal()
					|| type == PhotoType.JGBF_WTN_QTJHDSQ.ordinal()
					|| type == PhotoType.JGBF_WTN_QSPZ.ordinal()
					|| type == PhotoType.JGBF_WTN_WLJC.ordinal()
					|| type == PhotoType.JGBF_WTN_ZCJC.ordinal()
					|| type == PhotoType.JGBF_WTN_QSQM.ordinal()
					|| type == PhotoType.HXY_CHECKVISUAL.ordinal()
					|| type == PhotoType.HJ_MULTI_DISPLAY.ordinal()
					|| type == PhotoType.HJ_SPECIAL_DISPLAY.ordinal()
					|| type == PhotoType.HJ_ACTIVITY.ordinal()
					|| type == PhotoType.MN_FREE_DISPLAY.ordinal()
					|| type == PhotoType.GLJ_STOREPLAN.ordinal()) {
				// XZY_CX also matches the long list above, so this clamp is applied only inside
				// that branch.
				if(type == PhotoType.XZY_CX.ordinal() && objId < 0 )
				{
					objId = 0; //负值的objId按0上传
				}
				param.put(0, eventId);
				param.put(1, objId);
			} else if (type == PhotoType.PSSBF_CKQJ.ordinal() || type == PhotoType.PSSBF_KC.ordinal()
					|| type == PhotoType.JXSBF_HWPZ.ordinal() || type == PhotoType.JXSBF_CKQJPZ.ordinal()) {
				// Same two ids as the SHOP branch, but with objId first and shopid second.
				param.put(0, objId);
				param.put(1, shopid);
			} else if (type == PhotoType.XTBF_XQZB.ordinal() || type == PhotoType.XTBF_DTHZ.ordinal()
					|| type == PhotoType.XTBF_CPSDHYPOSM.ordinal() || type == PhotoType.SCCF_DTHZ.ordinal()
					|| type == PhotoType.SCCF_CPSDHYPOSM.ordinal()) {
				// Three ids in the order eventId, shopid, objId.
				param.put(0, eventId);
				param.put(1, shopid);
				param.put(2, objId);
			} else if (type == PhotoType.KHBF_LF_DTPZ.ordinal() || type == PhotoType.KHBF_LF_PPJHDJ.ordinal()
					|| type == PhotoType.TX_SSHB.ordinal() || type == PhotoType.MMJH_CXFY.ordinal()
					|| type == PhotoType.KAXCYD_JSH_CXYPZ.ordinal() || type == PhotoType.JGBF_HSHT_LQPGL.ordinal()) {
				// 这些类型不附加参数
			} else if (type == PhotoType.JGBF_WTN_SBTFSQ.ordinal() || type == PhotoType.JGBF_WTN_CLFYSQ.ordinal()) { // 只传一个objId
				// The inner array holds objId alone, without eventId.
				param.put(0, objId);
			} else if (type == PhotoType.XZY_CXY.ordinal() || type == PhotoType.YK_PROMOTIONER.ordinal()) {
				param.put(0, eventId);
				// Takes the first of the other items. Example: eventId 7, items [3], otherId 9
				// gives [7, 3, 9].
				param.put(1, picOtherItemJsonArray.get(0));
				param.put(2, otherId); //PromoterID
			} else if (type == PhotoType.XZY_JP.ordinal() || type == PhotoType.YK_COMPETION.ordinal()) {
				param.put(0, eventId);
				param.put(1, picOtherItemJsonArray.get(0)); //OtherID
				param.put(2, picOtherItemJsonArray.get(1)); //CompetitionType
			} else if (type == PhotoType.GWY_SIGNPHOTO.ordinal()) {     //导购员拍照
				// Unlike the other branches, this one leads with otherId and sends the first item
				// as a string.
				param.put(0, otherId);                                 //factoryId
				param.put(1, picOtherItemJsonArray.get(0).toString()); //otherId
			} else if (type == PhotoType.JGBF_THPZ.ordinal() || type == PhotoType.KAXC_THPZ.ordinal()) {    //另加stockId、otherId
				param.put(0, eventId);
				param.put(1, objId);   //stockId
				param.put(2, picOtherItemJsonArray.get(0)); //otherId 自定义id
			} else {
				param.put(0, eventId);
			}
			ary.put(2, param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// info stays null when the POST, the logging or the parse throws. The exception is logged,
		// not rethrown, so the Handler then receives null.
		PhotoRequestResultInfo info = null;
		try {
			Log.e(TAG, obj.toString());
			// A null reply fails at result.toString() and is caught by the handler below.
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_RPhotoID", obj);
			Log.e(TAG, result.toString());
			info = parser.parser(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return info;

	}

	@Override
	protected void onPostExecute(PhotoRequestResultInfo result) {
		super.onPostExecute(result);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}
}
