/*
 * Works out which promotion policies apply to a shop and how many times a chosen policy's gift is
 * earned by the current order. getFixedPolicyList filters every stored policy by date with
 * isPolicyOverdue and by shop channel and franchiser with isPolicyFixedCurrentShop.
 * promotionPolicyCalculate then picks one of three calculators by the policy's mode. Package and
 * threshold policies count ordered quantities through getMultiple, while ranking policies grade
 * the order's total price. The caller passes an order map keyed by commodity id and a usedOrder
 * map, which the calculators fill with the order lines the result consumes and may clear.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.content.ContentValues;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.PromotionCaseDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PromotionCalculateUtils {

	
	/**
	 * These values are compared with FormPromotionCase.getMode() in promotionPolicyCalculate;
	 * POLICYPACKAGE and POLICYSUFFICE are also passed to getMultiple as its type.
	 */
	public static  final  int POLICYPACKAGE  = 1;//套装
	public static  final  int POLICYSUFFICE = 2;//满足
	public static  final  int POLICYRANKING  = 3;//排名

	
	public static  final  int GIFTMODE_GIFT =  1;//赠送固定物品
	public static  final  int GIFTMODE_UNFIXEDGIFT = 2;//赠送不固定物品
	public static  final  int GIFTMODE_OTHERGIFT = 3;//赠送其它物品

	public static final int STATUS_CAN_EXECUTE = 0;//可执行
	public static final int STATUS_ALREADY_EXECUTED = 1;//已执行
	public static final int STATUS_NULL = 2;//其它
	
	
	//*******************************************************************
	/**
	 * 套装赠品  数量显示风格
	 * @param bigNum
	 * @param smallNum
	 * @param bigUnit
	 * @param smallUnit
	 * @return
	 */
	public static String frameUnitString(int bigNum,int smallNum,String bigUnit,String smallUnit)
	{
		// Example: (3, 2, box, bottle) gives "3box 2bottle", (0, 5, ...) gives "5bottle" and (0,
		// 0, ...) an empty string; the space is added only when both counts are positive.
		StringBuffer sb = new StringBuffer();
		
		if(bigNum>0)
		{
			sb.append(bigNum);
			sb.append(bigUnit);
			if(smallNum>0)
			{
				sb.append(' ');
			}
		}

		if(smallNum>0)
		{
			sb.append(smallNum);
			sb.append(smallUnit);
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Same layout as the int version, but the counts are appended as given, so "03" stays "03"; a
	 * count is shown only when GpsUtils.strToInt reads it as greater than zero, and null or empty
	 * strings count as absent.
	 */
	public static String frameUnitString(String bigNum,String smallNum,String bigUnit,String smallUnit)
	{
		StringBuffer sb = new StringBuffer();
		
		if(bigNum!=null && bigNum.length()>0)
		{
			if(GpsUtils.strToInt(bigNum)>0)
			{
				sb.append(bigNum);
				sb.append(bigUnit);
			}
			if(smallNum!=null && smallNum.length()>0)
			{
				if(GpsUtils.strToInt(smallNum)>0 && GpsUtils.strToInt(bigNum)>0)
					sb.append(' ');
			}
		}

		if(smallNum!=null && smallNum.length()>0)
		{
			if(GpsUtils.strToInt(smallNum)>0)
			{
				sb.append(smallNum);
				sb.append(smallUnit);
			}
		}

		return sb.toString();
		
	}
	

	
	//*****************************************
	/**
	 * 判断时间是否过期，默认判断dtEnd
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public static boolean isPolicyOverdue(String starttime,String endtime){
		SimpleDateFormat  formatter   =   new SimpleDateFormat("yyyy-MM-dd");
		Date startdate =   new Date();
		Date enddate =   new Date();
		Date date = new Date();
		// Dates parse to midnight of the given day. If parsing fails, the exception is printed and
		// the failed date keeps its default of the moment of the call; a failure on starttime also
		// leaves enddate unparsed.
		try {
			startdate = formatter.parse(starttime);	
			enddate = formatter.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
	    // The condition reduces to: the start lies in the future, or the end lies before now and
	    // endtime differs from the string GpsUtils.getDate() returns. A policy ending today parses
	    // to today's midnight, already before now, so it stays valid on that day only through that
	    // string match.
	    if((startdate.compareTo(date) > 0 || enddate.compareTo(date) < 0)
		         && (startdate.compareTo(date) > 0 || enddate.compareTo(date) >= 0 || !endtime.equals(GpsUtils.getDate()))){
	    	return true;
	    } 
		return false;
		
	}
	
	/**
	 * 判断[政策-渠道、分销商]是否符合指定网点
	 */
	public static boolean isPolicyFixedCurrentShop(int shopId,String channelIdStr,String franchiserIdStr)
	{
		int shopChannel = 0;
		String shopFranchiserIds = null;
		
		// Both values come from the shop's detail record; a shop with no franchiser never matches,
		// even when the policy lists no franchisers.
		shopChannel = ShopDB.getInstance().getShopDetailInfo(shopId).getChannelId();
		shopFranchiserIds = ShopDB.getInstance().getShopDetailInfo(shopId).getFranchiser();

		//网点分销商字段可能为null
		if(shopFranchiserIds ==null || shopFranchiserIds.length()==0)
			return false;
		
		boolean isfranshier = false;
		boolean isChannel = false;
		// An empty or null list on the policy side places no limit for that criterion.
		if(channelIdStr==null||channelIdStr.length()==0)
		{
			isChannel = true;
		}
		if(franchiserIdStr==null||franchiserIdStr.length()==0)
		{
			isfranshier =true;
		}				
		
		//判断渠道
		if(!isChannel)
			if(Arrays.asList(channelIdStr.split("[^0-9]+")).contains(String.valueOf(shopChannel)))
				isChannel = true;
		
		//判断分销商
		if(!isfranshier)
		{
			// A policy franchiser matches if any one of the ';' separated ids is one of the
			// shop's franchiser ids.
			String[] franchiserIdArray = franchiserIdStr.split(";");
			if(franchiserIdArray==null)
				return false;
			for(int i=0;i<franchiserIdArray.length;i++)
			{
				if(franchiserIdArray[i].trim().length()>0 && Arrays.asList(shopFranchiserIds.split("[^0-9]+")).contains(franchiserIdArray[i].trim()))
					isfranshier = true;
			}
		}

		//分销商 渠道 都满足
		if(isfranshier && isChannel)
			return true;
		else 
			return false;
		
	}
	
	/**
	 * 返回所有符合当前网点的促销政策,当前有效的
	 * @param promotionCaseList  输出的政策列表
	 * @param mShopId
	 * @return 符合政策总数。
	 */
	public static int getFixedPolicyList(ArrayList<FormPromotionCase> promotionCaseList,int mShopId)
	{
		String startDate,endDate;
		String channelIdStr,franchiserIdStr;
		// The output list is cleared first, so an empty policy table returns 0 with an empty list;
		// matching policies keep the table's order.
		promotionCaseList.clear();
		ArrayList<FormPromotionCase> tempPromotionCaseList = PromotionCaseDB.getInstance().getAllPromotionCase();// 促销政策表
		if(tempPromotionCaseList.size()!=0)
		{
			for(int i=0;i<tempPromotionCaseList.size();i++)
			{
				FormPromotionCase promotionCaseItem = tempPromotionCaseList.get(i);
				startDate = promotionCaseItem.getBeginDate();
				endDate = promotionCaseItem.getEndDate();
				channelIdStr = promotionCaseItem.getChannels();
				franchiserIdStr = promotionCaseItem.getFranchisers();
				if(!PromotionCalculateUtils.isPolicyOverdue(startDate, endDate) && PromotionCalculateUtils.isPolicyFixedCurrentShop(mShopId, channelIdStr, franchiserIdStr))
				{
					promotionCaseList.add(promotionCaseItem);
				}
			}	
			return promotionCaseList.size();
		}					
			
		return 0;
	}
	
	
	
	
	
	
	//*******************政策乘数*************************
    /**
     * 政策赠送乘数
     * @param order
     * @param usedOrder
     * @param policyID
     */
	public static int promotionPolicyCalculate(Map<Integer,ContentValues> order,Map<Integer,ContentValues> usedOrder,int policyID)
	{
		// Returns the gift multiple for package and threshold modes and the grade level for
		// ranking mode. It returns 0 for a null or empty order or any other mode, and then
		// usedOrder is left untouched.
		FormPromotionCase promotionCase =  PromotionCaseDB.getInstance().getPromotionCaseDetailById(policyID);
		//获取商品
		String commodityStr1=null,commodityStr2=null,quantityStr2=null;
		String grades3=null;

		int multiple = 0;
		commodityStr1 = promotionCase.getCommodity1();
		commodityStr2 =promotionCase.getCommodity2();
		quantityStr2 = promotionCase.getQuantity2();
		grades3 = promotionCase.getGrades3();
		
		if(order!=null && order.size()!=0)
		{
			if(promotionCase.getMode()==POLICYPACKAGE)
			{
				multiple = policyPackageCalculate(order,usedOrder,commodityStr1);

			
			}
			else if(promotionCase.getMode()==POLICYSUFFICE)
			{
			
				multiple = policySufficeCalculate(order,usedOrder,commodityStr2,quantityStr2);
			
			}
			else if(promotionCase.getMode()==POLICYRANKING)
			{
				multiple = policyRankingCalculate(order,usedOrder,grades3);

			}
			
		}
		return multiple;
	}

	/**
	 * 套装赠送乘数
	 * @param order
	 * @param commodityStr
	 * @return
	 */
	private static int  policyPackageCalculate(Map<Integer,ContentValues> order,Map<Integer,ContentValues> usedOrder,String commodityStr)
	{
		int tmpMultiple,multiple = 0;
		int sortId,bigNum,smallNum;
		String name,scale;
		if(commodityStr==null||commodityStr.length()<=0)
			return 0;
		
		// Each ';' row is one package member: field 0 is the sort id, 2 the name, 3 the scale, and
		// 4 and 5 the big and small quantity per package; field 1 is not read.
		String[] column = commodityStr.split(";");
		if(column==null || column.length<=0)
		     return 0;
		
		int size = column.length;
		for(int i =0;i<size;i++)
		{
			String[] rowStr = GpsUtils.yxStringSplit(column[i], ',');
			sortId = GpsUtils.strToInt(rowStr[0]);
			name = rowStr[2];
			scale = rowStr[3];
			bigNum = GpsUtils.strToInt(rowStr[4]);		
			smallNum = GpsUtils.strToInt(rowStr[5]);
			//混合，因为层状不唯一，如：箱，瓶，根
			int[] idArray = CommodityDB.getInstance().getCommodityIds(sortId, name, scale);
			// getMultiple adds this member's order lines to usedOrder, and clears the whole map
			// when its count gives 0.
			tmpMultiple = getMultiple(order,idArray,bigNum,smallNum,usedOrder,POLICYPACKAGE);				

			// Keeps the smallest row multiple, so a package counts only as often as its scarcest
			// member allows. Rows giving 3, 2 and 4 yield 2, and a zero row ends the loop with 0.
			if(multiple == 0)
				multiple = tmpMultiple;
			else  if(multiple > tmpMultiple)
				multiple = tmpMultiple;	
			
			if(multiple==0)
			{
				break;
			}
		}

		return multiple;		
	}
	
	/**
	 * 满足赠送乘数
	 * @param order
	 * @param commodityStr2
	 * @param quantityStr2
	 * @return
	 */
	private static int  policySufficeCalculate(Map<Integer,ContentValues> order,Map<Integer,ContentValues> usedOrder,String commodityStr2,String quantityStr2)
	{
		String name,scale;
		int sortId,bigNum,smallNum;
		ArrayList<Integer> commodityList = new ArrayList<Integer>();
		
		if(commodityStr2==null||commodityStr2.length()<=0)
			return 0;
		if(quantityStr2==null||quantityStr2.length()<=0)
			return 0;
		
		// Ids of all listed goods are pooled, so their ordered quantities add up toward one shared
		// threshold.
		String[] columnCommodity = commodityStr2.split(";");
		if(columnCommodity==null || columnCommodity.length<=0)
			return 0;
		
		int columSize = columnCommodity.length;
		for(int i=0;i< columSize;i++)
		{
			String[] rowCommodity = GpsUtils.yxStringSplit(columnCommodity[i], ',');
			sortId = GpsUtils.strToInt(rowCommodity[0]);
            name = rowCommodity[2];
            scale = rowCommodity[3];
            //商品ID可能有多个，逐个合并
            int[] idArray = CommodityDB.getInstance().getCommodityIds(sortId, name, scale);
            if(idArray!=null)
            {
            	for(int j=0;j<idArray.length;j++)
            		commodityList.add(idArray[j]);
            }
		}

		// quantityStr2 holds the threshold as "big,small" and needs both fields. Example: a
		// threshold of 0,12 with 5 small units of one listed good and 8 of another gives 13 / 12 =
		// 1.
		String[] columnQuantity = GpsUtils.yxStringSplit(quantityStr2, ',');	
		if(columnQuantity==null || columnQuantity.length<=0)
		     return 0;
		bigNum = GpsUtils.strToInt(columnQuantity[0]);
		smallNum = GpsUtils.strToInt(columnQuantity[1]);

		int size = commodityList.size();
		int[] commodityArray = new int[size];
		for(int i=0;i<size;i++)
			commodityArray[i] = commodityList.get(i);
		return getMultiple(order,commodityArray,bigNum,smallNum,usedOrder,POLICYSUFFICE);

	}

	/**
	 * 排名赠送乘数
	 * @param order
	 * @param grades3
	 * @return
	 */
	private static int  policyRankingCalculate(Map<Integer,ContentValues> order,Map<Integer,ContentValues> usedOrder,String grades3)
	{
		if(grades3==null||grades3.length()==0)
			return 0;
		
		float minPrice,maxPrice,total;
		String totalPrice;

		int i=0;
		int size = order.size();
		// The arrays are sized to every order entry; null or empty entries are skipped, leaving
		// null slots at the end.
		String[] bignumarray = new String[size];
		String[] smallnumarray = new String[size];
		String[] bigpricearray = new String[size];
		String[] smallpricearray = new String[size];
		
		Set keys = order.keySet();
        for(Iterator itr = keys.iterator();itr.hasNext();) {
	        Integer key = (Integer)itr.next();
	    	ContentValues cv = order.get(key);
			if(cv!=null && cv.size()>0)
			{
				bignumarray[i] =cv.getAsString("bignum");
				smallnumarray[i] =cv.getAsString("smallnum");
				bigpricearray[i] =cv.getAsString("bigprice");
				smallpricearray[i] =cv.getAsString("smallprice");
				i++;

				// Every priced line counts toward the grade, so all of them are marked used, and
				// they remain in usedOrder even when no grade matches.
				usedOrder.put(key, cv);

			}
        }
        
      
       totalPrice = AdviceOrderDB.getInstance().getTotalPrice(bignumarray, smallnumarray, bigpricearray, smallpricearray);
       total = Float.parseFloat(totalPrice);
       
       // In each ';' row of grades3, field 1 is the inclusive lower bound and field 2 the
       // exclusive upper bound; an upper bound of 0 leaves the range open. The level is the
       // 1-based index of the last matching row, or 0 if none matches. Example: rows 0-100,
       // 100-500 and 500-0 give 2 for a total of 320 and 3 for 800.
       String[] column = grades3.split(";");
       if(column==null||column.length<=0)
           return 0;
		size = column.length;
		int level = 0;
		for(int j=0;j<size;j++)
		{
			String[] rowStr = GpsUtils.yxStringSplit(column[j], ',');
			minPrice = GpsUtils.strToFloat(rowStr[1]);
			maxPrice = GpsUtils.strToFloat(rowStr[2]);
			if(maxPrice!=0)
			{
				if(total>=minPrice && total<maxPrice)
					level = j+1;
			}
			else
			{
				if(total>=minPrice)
					level = j+1;
			}
		}
        return level;
	}

	
	/**
	 * 赠送倍数
	 * @param order
	 * @param idArray
	 * @param baseBigNum
	 * @param baseSmallNum
	 * @param usedOrder
	 * @param type  满足或者套装
	 * @return
	 */
	private static int getMultiple(Map<Integer,ContentValues> order,int[] idArray,int baseBigNum,int baseSmallNum,Map<Integer,ContentValues> usedOrder,int type)
	{
		String bigstr,smallstr;
		int  leftBigNum,leftSmallNum,multiple;
		int tmpBigMultiple  = 0,tmpSmallMultiple = 0;
		int bigNum =0,smallNum =0;
		
		// Returns 0 without touching usedOrder when there are no ids or the policy asks for no
		// quantity.
		if(idArray==null || idArray.length==0)
			return 0;
		if(baseBigNum==0 && baseSmallNum ==0)
			return 0;
		
		// Sums both units over every id found in the order and records each such line, with its
		// prices, in usedOrder.
		for(int k=0;k<idArray.length;k++)
		{
			int commodityId = idArray[k];
			ContentValues cv = order.get(commodityId);
			if(cv!=null && cv.size()>0)
			{
				bigstr = cv.getAsString("bignum");
				smallstr = cv.getAsString("smallnum");
				
				if(bigstr !=null && bigstr.length()>0)
					bigNum = bigNum + GpsUtils.strToInt(bigstr);
				if(smallstr !=null && smallstr.length()>0)
					smallNum = smallNum +GpsUtils.strToInt(smallstr);	
				
				ContentValues usedCv = new ContentValues();
				usedCv.put("bignum",bigstr);
				usedCv.put("smallnum",smallstr);
				usedCv.put("bigprice", cv.getAsString("bigprice"));
				usedCv.put("smallprice", cv.getAsString("smallprice"));
				usedOrder.put(commodityId, usedCv);

				
			}
		}
		
		//最多赠多少份
		if(baseBigNum >0) 
			tmpBigMultiple = (bigNum)/baseBigNum;
		if(baseSmallNum >0)
			tmpSmallMultiple =(smallNum)/baseSmallNum;
		//比较大小值
		if(baseBigNum ==0)
			multiple = tmpSmallMultiple;
		else if(baseSmallNum==0)
			multiple = tmpBigMultiple;
		else
		{
			if(tmpBigMultiple <tmpSmallMultiple)
				multiple= tmpBigMultiple;
			else
				multiple = tmpSmallMultiple;
		}
		
		// Clears all of usedOrder, including lines recorded by earlier calls in the same
		// calculation.
		if(multiple == 0)
		{
			usedOrder.clear();
			return multiple;
		}
		
		//*******满足、套装有个重复买赠问题
		if(bigNum !=baseBigNum * multiple || smallNum !=baseSmallNum * multiple)
		{
			leftBigNum = bigNum - baseBigNum * multiple;
			leftSmallNum = smallNum - baseSmallNum * multiple;
			
			Boolean ready = false;
			
		
			//获取开政策的商品，不包含在里面的的政策可能被买赠，需要重新计算。
			ArrayList<Integer> CommodityList = new ArrayList<Integer>();
			// Surplus is released first from goods that a policy of the other mode also uses
			// (threshold goods for a package, package goods for a threshold) and only then from
			// the rest. The released units are therefore the ones the other mode can still count.
			if(type ==POLICYPACKAGE)
				PromotionCaseDB.getInstance().getSufficePromotionCommodityIDs(CommodityList);
			else
				PromotionCaseDB.getInstance().getPackagePromotionCommodityIDs(CommodityList);
		
		
				// Each item reduces the surplus by its own quantities; once no unit has surplus
				// left, the else branch sets ready and stops both passes.
				for(int i=0;i<idArray.length;i++)
				{
					if(!CommodityList.contains(idArray[i]))
						continue;
					
					//used表中单位处理包装往大单位处理
					ContentValues cv = order.get(idArray[i]);
					if(cv==null || cv.size()<=0)
						continue;
					bigstr = cv.getAsString("bignum");
					smallstr = cv.getAsString("smallnum");
					
					int tempBigNum = 0 , tempSmallNum = 0;
					if(bigstr !=null && bigstr.length()>0)
						tempBigNum = GpsUtils.strToInt(bigstr);
					if(smallstr !=null && smallstr.length()>0)
						tempSmallNum = GpsUtils.strToInt(smallstr);
					
					// An item covered by both leftovers is removed from usedOrder. When it is
					// larger than one or both of them, its entry is replaced by the part still used
					// (the item less the leftover in each unit it exceeds), without price fields.
					if(leftBigNum > 0 && leftSmallNum > 0 )  //包含大单位、含有小单位
					{
						leftBigNum = leftBigNum - tempBigNum;
						leftSmallNum = leftSmallNum -tempSmallNum;
						if(leftBigNum<0 || leftSmallNum<0)
						{
							if(leftBigNum>=0)
							{
								ContentValues tempCv = new ContentValues();
								tempCv.put("bignum", 0);
								tempCv.put("smallnum",-leftSmallNum);
								usedOrder.put(idArray[i], tempCv);
							}
							else
							{
								ContentValues tempCv = new ContentValues();
								tempCv.put("smallnum", leftSmallNum >= 0 ? 0 : -leftSmallNum);
								tempCv.put("bignum", -leftBigNum);
								usedOrder.put(idArray[i], tempCv);
							}
						}
						else
							usedOrder.remove(idArray[i]);
					}
					else if(leftBigNum > 0 )  //只包含大单位
					{    
						leftBigNum -= tempBigNum;
						if(leftBigNum<0)
						{
							// usedOrder has an entry for this id because the first loop stored
							// every order line with data. A negative leftBigNum means this item had more
							// than the leftover, and -leftBigNum units stay used.
							usedOrder.get(idArray[i]).put("bignum", -leftBigNum);
						}
						else
						{
							usedOrder.get(idArray[i]).put("bignum", 0);
						}
					}
					else if(leftSmallNum > 0 )  //只包含小单位
					{    
						leftSmallNum -= tempSmallNum;
						if(leftSmallNum<0)
						{
							usedOrder.get(idArray[i]).put("smallnum", -leftSmallNum);
						}
						else
						{
							usedOrder.get(idArray[i]).put("smallnum", 0);
						}
					}	
					else
					{
						ready = true;
						break;
					}
				}
					
				
			// The second pass covers the remaining ids with the same rules. Example: with a base
			// of 6 small, A ordering 5 small and B 4 small, and B in the other list, the first
			// pass takes B to -1, so B keeps 1 small unit used. The second pass then reaches A
			// with no surplus and stops.
			if(!ready)
			{
				for(int i=0;i<idArray.length;i++)
				{
					if(CommodityList.contains(idArray[i]))
						continue;
					
					//used表中单位处理包装往大单位处理
					ContentValues cv = order.get(idArray[i]);
					if(cv==null || cv.size()<=0)
						continue;
					bigstr = cv.getAsString("bignum");
					smallstr = cv.getAsString("smallnum");
					
					int tempBigNum = 0 , tempSmallNum = 0;
					if(bigstr !=null && bigstr.length()>0)
						tempBigNum = GpsUtils.strToInt(bigstr);
					if(smallstr !=null && smallstr.length()>0)
						tempSmallNum = GpsUtils.strToInt(smallstr);
					
					
					if(leftBigNum > 0 && leftSmallNum > 0 )  //包含大单位、含有小单位
					{
						leftBigNum = leftBigNum - tempBigNum;
						leftSmallNum = leftSmallNum -tempSmallNum;
						if(leftBigNum<0 || leftSmallNum<0)
						{
							if(leftBigNum>=0)
							{
								ContentValues tempCv = new ContentValues();
								tempCv.put("bignum", 0);
								tempCv.put("smallnum",-leftSmallNum);
								usedOrder.put(idArray[i], tempCv);
							}
							else
							{
								ContentValues tempCv = new ContentValues();
								tempCv.put("smallnum", leftSmallNum >= 0 ? 0 : -leftSmallNum);
								tempCv.put("bignum", -leftBigNum);
								usedOrder.put(idArray[i], tempCv);
							}
						}
						else
							usedOrder.remove(idArray[i]);
					}
					else if(leftBigNum > 0 )  //只包含大单位
					{    
						leftBigNum -= tempBigNum;
						if(leftBigNum<0)
						{
							usedOrder.get(idArray[i]).put("bignum", -leftBigNum);
						}
						else
						{
							usedOrder.get(idArray[i]).put("bignum", 0);
						}
					}
					else if(leftSmallNum > 0 )  //只包含小单位
					{    
						leftSmallNum -= tempSmallNum;
						if(leftSmallNum<0)
						{
							usedOrder.get(idArray[i]).put("smallnum", -leftSmallNum);
						}
						else
						{
							usedOrder.get(idArray[i]).put("smallnum", 0);
						}
					}	
					else
					{
						ready = true;
						break;
					}
					
					
				}				
			}
			

		}
		
		// Returns the multiple computed before the surplus handling; that step only changes
		// usedOrder.
		return multiple;

	}


}
