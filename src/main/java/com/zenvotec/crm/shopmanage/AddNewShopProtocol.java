/*
 * Sends a newly created shop to the server as a JSON request and parses the binary reply into a
 * DnDefinedShopProtocol. startAddShop copies the FormShop fields and the given position into one
 * JSON object and passes it to doRequest with the UP name and a ResultParser. The parser checks
 * the reply header, reads the reply name and maps the JSON payload when that name equals DN. The
 * parsed reply is kept in mAddResult, and stopLogin clears it along with the shared instance and
 * stops the request.
 */
package com.zenvotec.crm.shopmanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewShopProtocol extends HttpProtocol{
	private final static String TAG = AddNewShopProtocol.class.getSimpleName();
	private static final String UP = "UpDefinedShopAdd";
	private static final String DN = "DnDefinedShopAdd";
	private final static int MONITOR_TIME = 60;
	private static AddNewShopProtocol mAddNewShopProtocol = null;
	/**
	 * Last parsed reply; it is reset on every well-formed parse and stays null when the reply name
	 * or payload did not match.
	 */
	private DnDefinedShopProtocol mAddResult = null;

	private AddNewShopProtocol()
	{

	}

	public static AddNewShopProtocol getInstance()
	{
		if (null == mAddNewShopProtocol)
		{
			mAddNewShopProtocol = new AddNewShopProtocol();
		}

		return mAddNewShopProtocol;
	}

	/**
	 * The four list fields arrive as JSON array text, and null or empty text becomes an empty
	 * array. Text that fails to parse lands in the catch, so no request is sent and false is
	 * returned.
	 */
	public boolean startAddShop(FormShop data, JSONObject pos, Informer listener)
	{
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("customerName",data.getCustomerName());
			jsonObject.put("customerCode",data.getCustomerCode());
			jsonObject.put("linkMan", data.getLinkMan());
			jsonObject.put("linkMobile", data.getLinkMobile());
			jsonObject.put("countyId",data.getCountyId());
			jsonObject.put("street",data.getStreet());
			jsonObject.put("customerAddress",data.getCustomerAddress());
			jsonObject.put("policyId",data.getPolicyId());
			jsonObject.put("channelId",data.getChannelId());
			jsonObject.put("kaId", data.getKaId());
			jsonObject.put("photoId", data.getPhotoId());
			jsonObject.put("postcode",data.getPostCode());
			jsonObject.put("position", data.getPosition());
			JSONArray linkMans;
			if(data.getOneselfLinkman()!=null&&data.getOneselfLinkman().length()>0){

				linkMans=new JSONArray(data.getOneselfLinkman());
			}else{
				linkMans=new JSONArray();
			}
			jsonObject.put("oneselfLinkman",linkMans);
			JSONArray franchisers;
			if(data.getFranchiser()!=null&& data.getFranchiser().length()>0){
				franchisers=new JSONArray(data.getFranchiser());
			}else{
			    franchisers=new JSONArray();
			}
			jsonObject.put("franchiser",franchisers);
			JSONArray saleCommoditys;
			if(data.getSaleCommodity()!=null&& data.getSaleCommodity().length()>0){
				saleCommoditys=new JSONArray(data.getSaleCommodity());
			}else{
			    saleCommoditys=new JSONArray();
			}
			jsonObject.put("saleCommodity",saleCommoditys);
			JSONArray defineds;
			if(data.getDefined()!=null&&data.getDefined().length()>0){
				defineds=new JSONArray(data.getDefined());
			}else{
			    defineds=new JSONArray();
			}
			jsonObject.put("defined",defineds);
			jsonObject.put("pos", pos);
			jsonObject.put("upTime", data.getUpTime());
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP,jsonObject, 3, MONITOR_TIME, new ResultParser(), listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return false;
	}

	public boolean stopLogin()
	{
		mAddNewShopProtocol = null;
		mAddResult = null;
		stopRequest();

		return true;
	}

	private class ResultParser extends ParserByte<DnDefinedShopProtocol>
	{
	    @Override
	    public DnDefinedShopProtocol parse(byte[] data) throws IOException
		{
			DnDefinedShopProtocol result = null;
			ByteArrayInputStream dis = new ByteArrayInputStream(data);
	
			// The reply must start with a first byte of 1, followed by a length byte from 1 to 100
			// and that many bytes of GBK text naming the reply. Any other header sets ack type 2
			// and yields null.
			int dpNumber = dis.read();
			if (dpNumber != 1)
			{
				setAckType(2);

			}
			else
			{
				byte []b;
				int countLen = dis.read();
				if (countLen <= 0 || countLen > 100)
				{
					setAckType(2);
					dis.close();
				}
				else
				{
					b = new byte[countLen];
					dis.read(b);
					String sId = EncodingUtils.getString(b, "GBK");
					// Trimmed before comparing, so padding around the name does not stop a match
					// with DN.
					sId = sId.trim();
					mAddResult = null;
					if (sId.equals(AddNewShopProtocol.DN))
					{
						String str_json = getDataStr(dis);
						if (null != str_json)
						{
							mAddResult = JSON.parseObject(str_json, DnDefinedShopProtocol.class);
							YXLog.i(TAG,mAddResult.toString());
						}
					}
					dis.close();
					// Ack type 1 only when a DN payload parsed into a result; a different name or
					// a missing payload gives 2.
					if (null != mAddResult)
					{
						setAckType(1);
					}
					else
					{
						setAckType(2);
					}
					result = mAddResult;
				}
			}
			return result;
		}

	}

}
