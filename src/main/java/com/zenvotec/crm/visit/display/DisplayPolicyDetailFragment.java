/*
 * Shows one display policy for one shop and offers a photo button whose photo type depends on the
 * OpenType argument. onActivityCreated reads PolicyId, ShopId and OpenType from the arguments and
 * fills the text views from FormDisplayPolicyDB and FormDisplayRegisterDB. It then sets up the
 * button. OpenType 0 takes the dates from the policy and hides the audit section, while OpenType 1
 * takes them from the shop's registration and shows its audit state. getStartTime and getEndTime
 * read back the dates currently on screen.
 */
package com.zenvotec.crm.visit.display;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicy;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicyDB;
import com.zenvotec.crm.basicinfo.display.FormDisplayRegister;
import com.zenvotec.crm.basicinfo.display.FormDisplayRegisterDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 陈列政策页面
 */

public class DisplayPolicyDetailFragment extends CommonFragment {
    
    private FragmentActivity mActivity;
    private TextView txtTitle, txtRequire, txtstartTime, txtendTime;
    private TextView txtTime, txtType, txtLocation, txtDisplayType;
    private int policyId;
    private int shopId;
    /**
     * Only the values 0 and 1 are tested. 1 selects the execution photo type, the registration
     * dates and the audit section, while 0 selects the registration photo type and the policy
     * dates. Any other value gets the registration photo type and the registration dates, with no
     * audit section.
     */
    private int openType;
    private FormDisplayPolicy mPolicy;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.display_policy_tab_detail, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // initPara must run before initView and the button setup, because both read policyId,
        // shopId and openType.
        initPara();
        initView();
        if(openType == 1){
            initInsideButton("", null, "拍照", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The PicSumInfo ties the photos to the current visit, to the shop as the
                    // event flag and to the policy as the object id; only the photo type and the
                    // title differ between the two branches.
                    PicSumInfo picSum = new PicSumInfo();
                    picSum.setVisitId(PrefsSys.getVisitId());
                    picSum.setEventFlag(shopId);
                    picSum.setPicType(PhotoType.DISPLAYEXEC.ordinal());
                    picSum.setObjId(policyId);
                    intent.putExtra("Title", "陈列执行拍照");
                    intent.putExtra("PicSum", picSum);
                    intent.setClass(mActivity, MultiPhotoActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            initInsideButton("", null, "拍照", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    PicSumInfo picSum = new PicSumInfo();
                    picSum.setVisitId(PrefsSys.getVisitId());
                    picSum.setEventFlag(shopId);
                    picSum.setPicType(PhotoType.DISPLAYREGISTER.ordinal());
                    picSum.setObjId(policyId);
                    intent.putExtra("Title", "陈列登记拍照");
                    intent.putExtra("PicSum", picSum);
                    intent.setClass(mActivity, MultiPhotoActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
    
    /**
     * Each argument defaults to 0 when absent; for OpenType that selects the registration photo
     * type and the policy dates.
     */
    private void initPara(){
        policyId = getArguments().getInt("PolicyId",0);
        shopId = getArguments().getInt("ShopId",0);
        openType = getArguments().getInt("OpenType",0);
    }
    
    private void initView(){
        txtTitle = (TextView)findViewById(R.id.title);
        txtRequire = (TextView)findViewById(R.id.require);
        txtstartTime = (TextView)findViewById(R.id.text_starttime);
        txtendTime = (TextView)findViewById(R.id.text_endtime);
        txtTime = (TextView)findViewById(R.id.time);
        txtType = (TextView)findViewById(R.id.type);
        txtLocation = (TextView)findViewById(R.id.location);
        txtDisplayType = (TextView)findViewById(R.id.display_type);
        TextView line = (TextView)findViewById(R.id.photo_line);
        LinearLayout photoLayout = (LinearLayout)findViewById(R.id.photo_layout);
        
        // Today's date as text from GpsUtils, compared below against the policy start as a string.
        String date = GpsUtils.getDate();
        mPolicy = FormDisplayPolicyDB.getInstance().
                getDisplayPolicyInfoByID(policyId);
        // When no policy matches, every view keeps its layout default and the visibility of the
        // audit section is left untouched.
        if(mPolicy != null){
            txtTitle.setText(mPolicy.getTitle());
            txtRequire.setText(mPolicy.getDemand());
            int days = mPolicy.getDisplayDays();
            String policyStartTime = mPolicy.getBegin();
            txtTime.setText(days+"天");
            // Pay type 1 reads as paid out, and any other value as advanced.
            txtType.setText(mPolicy.getPayType()==1?"付出":"代垫");
            String photoIDs = "";
            if(photoIDs == null || photoIDs.length() <= 0){
                line.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
            }
            setDisplayModeContent(mPolicy.getDisplayType(), mPolicy.getMoney());
            txtDisplayType.setText(mPolicy.getDisplayType());
            txtLocation.setText(mPolicy.getPosition());
            FormDisplayRegister registForm = FormDisplayRegisterDB.getInstance().
                    getDisplayRegisteFormBy2ID(shopId, policyId);
            if(openType == 0){
                // The start is the later of today and the policy start, chosen by string
                // comparison, which follows date order only when both strings share one
                // fixed-width format. The end always comes from the policy.
                if (date.compareTo(policyStartTime) > 0) {
                    txtstartTime.setText(date);
                }else{
                    txtstartTime.setText(policyStartTime);
                }
                txtendTime.setText(mPolicy.getEnd());
            } else {
                // With no registration for this shop and policy, both date views keep their layout
                // defaults, and getStartTime and getEndTime return that text.
                if(registForm != null){
                    txtstartTime.setText(registForm.getBegin());
                    txtendTime.setText(registForm.getEnd());
                }
            }
            View v= findViewById(R.id.advice_layout);
            if(openType==1 && registForm != null){
                v.setVisibility(View.VISIBLE);
                TextView stateTv = (TextView)findViewById(R.id.state_text);
                if(stateTv != null){
                    int state = registForm.getState();
                    String str;
                    // State 1 shows qualified, 2 shows unqualified, and any other value shows not
                    // yet reviewed.
                    if(state == 1)
                        str = "合格";
                    else if(state == 2)
                        str = "不合格";
                    else
                        str = "未审核";
                    stateTv.setText(str);
                }
            } else
                v.setVisibility(View.GONE); 
        }
    }

    /**
     * 设置陈列方式详细描述内容
     * 
     * @param displayType
     *            陈列方式
     * @param money
     *            单点上限金额
     * */
    private void setDisplayModeContent(String displayType, int money) {
        // Joins displayType and the per-point cap: type X with money 500 gives X,单点上限金额500元
        // followed by a newline, and substring then drops that newline. The format text is never
        // empty, so the length check always passes.
        String content = String.format("%s,单点上限金额%s元\n", 
                displayType,
                String.valueOf(money));

        if (content.length() > 0) {
            TextView tv = (TextView) findViewById(R.id.text_display_mode);
            tv.setText("陈列方式描述:\n" + content.substring(0, content.length() - 1));
        }
    }
    
    /**
     * Trimmed text of the start date view; valid only after onActivityCreated has run initView,
     * because the field is null before that.
     */
    public String getStartTime(){
        return txtstartTime.getText().toString().trim();
    }

    /**
     * Trimmed text of the end date view, under the same precondition as getStartTime.
     */
    public String getEndTime(){
        return txtendTime.getText().toString().trim();
    }
}
