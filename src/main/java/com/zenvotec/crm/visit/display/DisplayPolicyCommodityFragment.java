/*
 * Shows every distinct commodity linked to one display policy as a scrolling stack of cards.
 * onActivityCreated reads PolicyId from the fragment arguments and runs findViews, which runs
 * setViews once. setViews loads the policy and turns its commodity field into commodity ids
 * through CommodityDB. It then removes duplicate ids and builds one card per id, with three label
 * and value rows drawn by appendGoodsName. Nothing is shown when the policy is missing or when no
 * entry yields any commodity ids.
 */
package com.zenvotec.crm.visit.display;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicy;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicyDB;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DisplayPolicyCommodityFragment extends CommonFragment{

    /**
     * Text size in scaled pixels for both the label and the value of each row.
     */
    private static final int TEXT_CONTENT_SIZE = 16;
    
    /** Fragment所在的Activity对象 */
    private FragmentActivity mActivity;

    /** Fragment中ScrollView控件 */
    private ScrollView mScorllView;
    
    /**
     * Id taken from the PolicyId argument; 0 when the argument is absent.
     */
    private int policyId;

    /** 名称控件显示内容 */

    private String []nameText = {"系列:","品名:","规格:"};   

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout attributes on the XML root are not applied.
        return inflater.inflate(R.layout.common_selfdefineactivity, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        policyId = getArguments().getInt("PolicyId", 0);
        findViews();
    }


    /**
     * 初始化各个控件
     */
    private void findViews() {
        mScorllView = (ScrollView) findViewById(R.id.sv_view);
        setViews();
    }

    /**
     * 显示陈列政策关联的商品列表
     */
    private void setViews() {
        // Maps the index of each usable commodity entry to the ids it matched; entries that match
        // nothing get no key.
        Map<Integer, ArrayList<Integer>> commodityIdMap = null;
        ArrayList<Integer> commodityIdList = new ArrayList<Integer>();
        
        FormDisplayPolicy form = FormDisplayPolicyDB.getInstance().
                getDisplayPolicyInfoByID(policyId);
        if(form == null)
            return;
        String strCommodity = form.getCommodity();
        
        // The field is a list of entries separated by semicolons, each holding a comma-separated
        // mode id, price type and first-level sort id. For example, an entry 3,1,20 asks
        // CommodityDB for the ids with mode 3, price type 1 and sort 20.
        String []commodityArray = strCommodity.split(";");
        if(commodityArray != null){
            commodityIdMap = new HashMap<Integer, ArrayList<Integer>>();
            for(int i = 0; i<commodityArray.length; i++){
                String []obj = commodityArray[i].split(",");
                // Entries with fewer than three fields are skipped, and fields after the third are
                // ignored.
                if(obj == null || obj.length < 3)
                    continue;
                
                int modeId = GpsUtils.strToInt(obj[0]);
                int priceType = GpsUtils.strToInt(obj[1]);
                int sort1Id = GpsUtils.strToInt(obj[2]);
                
                ArrayList<Integer> idList = CommodityDB.getInstance().getCommodityIds(modeId, priceType, sort1Id);
                if(idList == null || idList.size() == 0)
                    continue;
                else
                    commodityIdMap.put(i, idList);
            }
        }

        if(commodityIdMap == null || commodityIdMap.size() == 0)
            return;
        else{
            // Merges all lists into commodityIdList, keeping the first occurrence of each id.
            // HashMap gives no ordering guarantee between keys, so the card order across entries
            // is not tied to the entry order in the policy field.
            for(ArrayList<Integer> list : commodityIdMap.values()){
                for(int j = 0; j<list.size(); j++){
                    if(!commodityIdList.contains(list.get(j)))
                        commodityIdList.add(list.get(j));
                }
            }
            if(commodityIdList.size() == 0)
                return;
        }
        
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setPadding(0, 10, 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, 10, 0, 0);
        // A ScrollView accepts only one direct child, so setViews must not run twice on the same
        // view; a second addView throws IllegalStateException.
        mScorllView.addView(layout, lps);
        
        for(int m = 0; m<commodityIdList.size(); m++){
            
            int commodityId = commodityIdList.get(m);
            
            // Each card shows the sort name looked up by the commodity's sort id, the commodity
            // name and its scale name.
            FormCommodity commodityInfo = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
            String sortName = CommoditySortDB.getInstance().getSnamebySortId(commodityInfo.getSId());
            String name = commodityInfo.getName();
            String scaleName = commodityInfo.getScaleName();
            
            LinearLayout goodsItem = new LinearLayout(mActivity);
            goodsItem.setBackgroundResource(R.drawable.corners_bg);
            
            goodsItem.setOrientation(LinearLayout.VERTICAL);
            LayoutParams lps_goodsItem = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Margins and paddings in this method are raw pixels, not dp, so the spacing looks
            // smaller on denser screens.
            lps_goodsItem.setMargins(10, 0, 10, 10);
            layout.addView(goodsItem, lps_goodsItem);
            
            LinearLayout ll1 = new LinearLayout(mActivity);
            ll1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            appendGoodsName(nameText[0], ll1, sortName);
            goodsItem.addView(ll1, lp1);
            TextView line1 = new TextView(mActivity);
            line1.setBackgroundResource(R.color.gray);
            // A TextView one pixel high with a gray background serves as the divider between rows;
            // the same pattern repeats between rows two and three.
            LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            lp10.setMargins(0, 2, 0, 2);
            goodsItem.addView(line1, lp10);
            LinearLayout ll2 = new LinearLayout(mActivity);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            appendGoodsName(nameText[1], ll2, name);
            goodsItem.addView(ll2, lp2);
            TextView line2 = new TextView(mActivity);
            line2.setBackgroundResource(R.color.gray);
            LinearLayout.LayoutParams lp20 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            lp20.setMargins(0, 2, 0, 2);
            goodsItem.addView(line2, lp20);
            LinearLayout ll3 = new LinearLayout(mActivity);
            // lp20 is reassigned to wrap-content params for the third row; the second divider was
            // already added with the earlier instance, so it keeps its one-pixel height.
            lp20 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ll3.setOrientation(LinearLayout.HORIZONTAL);
            appendGoodsName(nameText[2], ll3, scaleName);
            goodsItem.addView(ll3, lp20);
        }
    }

    /**
     * 设置商品名称信息内容
     * 
     * @param keyName
     *            名称标签
     * @param parent
     *            父容器
     * @param value
     *            字符串信息内容
     * */
    private void appendGoodsName(String keyName, LinearLayout parent,
            String value) {
        // Adds two TextViews side by side to the horizontal parent: the label at its natural
        // width, then the value set to the parent's width with 12 px of extra left padding.
        TextView nameTv = new TextView(mActivity);
        nameTv.setPadding(0, 8, 0, 8);

        nameTv.setText(keyName);
        nameTv.setGravity(Gravity.CENTER_VERTICAL);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
        // The color comes from getResources, so this must run while the fragment is attached to
        // its activity.
        nameTv.setTextColor(getResources().getColor(R.color.text_color));
        LinearLayout.LayoutParams rps = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rps.setMargins(16, 8, 0, 8);
        parent.addView(nameTv, rps);

        TextView valueTv = new TextView(mActivity);
        valueTv.setPadding(12, 8, 0, 8);

        valueTv.setText(value);
        valueTv.setGravity(Gravity.CENTER_VERTICAL);
        valueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
        valueTv.setTextColor(getResources().getColor(R.color.text_color));
        LayoutParams rps1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        rps1.setMargins(16, 8, 0, 8);

        parent.addView(valueTv, rps1);
    }
    
}
