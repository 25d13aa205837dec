/*
 * Builds a visit-step form at runtime from the field definitions VisitSchemeDB holds for one
 * scheme, step and tab. It fills the form with the values already saved for the current visit and
 * writes them back to WorkVisitFieldRec on save. onActivityCreated runs in a fixed order: read the
 * arguments and fields, give every field a layout id and an item id, build the views, run the
 * step's InitEvent script, then load saved values. mCompositCtlList stays index-aligned with
 * mFieldDefInfoAry, and scripts run by JSManager reach controls through the ControlValueDelegate
 * methods by identifier. A LightList detail table reports its calculation settings back through a
 * callback, and setComputeBox and saveData use those settings.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormCode;
import com.zenvotec.crm.basicinfo.FormLayout;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.javascript.CallContext;
import com.zenvotec.crm.javascript.JSManager;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.shopmanage.ChooseChannelActivity;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.crm.visit.definedtable.ColumnType;
import com.zenvotec.crm.visit.definedtable.DefinedTableView;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles: it is the control delegate that scripts call to read, write, enable, hide or
 * query controls, and the CallBack that receives SAVE and REFRESH requests through onResult.
 */
public class VisitSelfDefineFragment extends CommonFragment implements CallContext.ControlValueDelegate, CallBack<OperaInfo>{
    /**常量*/
    private static final int TABLE_CELL_BASE_ID = 100000;
    /**内部变量*/
    private ArrayList<VisitFieldInfo>     mFieldDefInfoAry;
    /**
     * One entry per field, created by initCompositeCtlID with its layout and item ids. createView
     * later attaches the built control object, which stays null for fields that build no view.
     */
    private ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
    /**
     * Photo query template handed to the photo activities; typeShopPhotoClick sets its other item
     * to the field's markId before each launch, so photos are filed per field.
     */
    private PicSumInfo  mPicSum;
    private int mShemeId;
    private int mStepId;
    private int mTabId;
    private int mShopId;
    /**
     * Display names for the channel spinner, parallel to mChannelids: the same index means the
     * same channel, and onActivityResult changes both lists together.
     */
    private ArrayList<String>  mChannelnames = new ArrayList<String>();
    /**
     * Channel ids matching mChannelnames by position; saveData and isControlInput turn a spinner
     * position into an id through this list.
     */
    private ArrayList<Integer> mChannelids   = new ArrayList<Integer>();
    /**
     * Keyed by table cell view id and read for ToggleButton columns; a key with no entry reads as
     * false, which becomes "否".
     */
    private SparseBooleanArray mBtnSelMap    = new SparseBooleanArray();
    
    /**
     * Detail table from the most recent addDefinedTableData call; each LightList field overwrites
     * it.
     */
    private DefinedTableView tableView;
    /**
     * Current channel id, name and spinner position, set when a channel is picked; mChannelIndex
     * is what onActivityResult restores when the chooser returns id 0.
     */
    private int mCurId;
    private String mCurName;
    private int mChannelIndex;
    /**
     * Spinner of the Channel field, captured by setSpinnerListener and used by onActivityResult to
     * change items and selection.
     */
    private Spinner mChannelSpinner;
    
    /**
     * Calculation settings reported by the detail table. In setComputeBox, type 1 turns column
     * mCalcCol into percentages, type 2 multiplies quantity by price, and type 3 writes a zero
     * flag. mCalcResultCol receives the result, and the value stays -1 until the table reports.
     */
    private int mCalcType = -1;
    private int mCalcCol = -1;
    private int mCalcResultCol = -1;
    /**
     * Element 0 equal to 1 means the last table row is a total row; element k (k >= 1) equal to 1
     * means column k is summed into that row.
     */
    private int[] mHasTotal;
    /**
     * Row ids and row names of the detail table as reported by its Result callback; saveData
     * writes the id first in each saved row.
     */
    private ArrayList<Integer> mIdAry = new ArrayList<Integer>();
    private ArrayList<String>  mNameAry = new ArrayList<String>();
    /**
     * Photo ids whose bitmaps refreshPhoto loaded, so releasePhoto can drop them from the
     * PhotoUtil cache.
     */
    private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();
    protected VisitStepInfo  mVisitStepInfo;
    /**
     * When true, saveData checks required fields before writing and marks the step status 1
     * afterwards.
     */
    private boolean mIsSingleTab;
    /**
     * Selected district id, set by getValue from the saved value and by the area picker. All
     * District fields share this one value.
     */
    protected int      mAreaID;
    private static final int    SUBACTIVITY_CHOOSE_CHANNAL      = 0;
    /**
     * Per-row flag from the detail table; in saveData a true flag marks that row's ABNORMALPRICE
     * value with "(异常)".
     */
    public  ArrayList<Boolean> mSelectAry = new ArrayList<Boolean>();
    
    /**js引擎*/
    private JSManager mJSManager  = null;

    /**
     * Inflates the layout that holds the ScrollView sv_view, which createView fills with the
     * generated form.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_selfdefineactivity, container, false);
    }

    /**
     * Ids are assigned before createView because each control takes its ids at creation. The
     * InitEvent script runs after the views exist so it can reach them, and loadValue runs last,
     * so saved values replace anything the script set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // 初始化参数
        initParam();
        super.onActivityCreated(savedInstanceState);
        // 初始化组合控件id
        this.initCompositeCtlID();

        this.createView();

        executeStepJavaScript(mVisitStepInfo);
        // 加载拜访步骤数据
        this.loadValue();
    }

    /**
     * 功能: 初始化参数
     */
    private void initParam() {
        // 1. 拜访方案id
        mShemeId = getArguments().getInt("SchemeId", 0);
        // 3. 拜访阶段id
        mStepId = getArguments().getInt("StepId", 0);
        // TabId picks which fields load and fixes the id ranges in initCompositeCtlID; a missing
        // argument yields 0.
        mTabId = getArguments().getInt("TabId", 0);
        mShopId = getArguments().getInt("ShopId", 0);
        mIsSingleTab = getArguments().getBoolean("IsSingleTab", false);
        // 4. 拜访步骤
        mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mShemeId, mStepId);
        // The order of this list sets the index alignment that every other method relies on.
        mFieldDefInfoAry = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, mTabId);
        // Visit id, photo type and step id are fixed here; only the other item changes per photo
        // field.
        mPicSum = new PicSumInfo();
        mPicSum.setVisitId(PrefsSys.getVisitId());
        mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
        mPicSum.setStepId(mStepId);
        
        // Must run before createView, because setItemArgs builds the Channel spinner items from
        // mChannelnames.
        getChannelName();
        
        // The scheme's right code names the script file that initialises the engine, as
        // "<rightCode>.txt".
        VisitSchemeInfo temp = VisitSchemeDB.getInstance().getSelfVisitModuleData(mShemeId);
        mJSManager = JSManager.getInstance(getActivity());
        mJSManager.init(temp.getRightCode()+".txt");// 初始化js引擎
        // Registers this fragment as the delegate that script calls are routed to.
        CallContext.setControlDelegate(this);
    }
    
    /**
     * Parses the step's event code as a FormCode list and runs, with no arguments, the function of
     * the first entry whose type is "InitEvent". Other entry types are ignored here, and empty
     * event code does nothing.
     */
    private void executeStepJavaScript(VisitStepInfo visitStepInfo){
        if(!TextUtils.isEmpty(visitStepInfo.getEventCode())){
            ArrayList<FormCode> formCodeList = (ArrayList<FormCode>) JSON.parseArray(visitStepInfo.getEventCode(), FormCode.class);
            if(formCodeList == null || formCodeList.size() == 0){
                return ;
            }
            FormCode form = null;

            for(int i = 0; i < formCodeList.size(); i++){
                form = formCodeList.get(i);
                if(form.getType().equals("InitEvent")){
                    mJSManager.runScript(form.getFun(), new String[]{});
                    break;
                }
            }
        }
    }

    /**
     * 功能: 把拜访步骤的记录赋值给控件
     */
    private void loadValue() {
        // 2.取拜访客户步骤的信息值,并赋到控件上
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            // The saved value comes from getValue(markId, type); for District that call also sets
            // mAreaID as a side effect.
            DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
            String value = getValue(info.getMarkID(),info.getType());
            // Null means nothing was saved for this field in this visit, so the control keeps
            // whatever creation or the init script gave it.
            if (value == null){
                continue;
            }
            // Fields that built no control (DataControl, SubmitControl, unsupported types) have no
            // object and are skipped.
            if (mCompositCtlList.get(i).getObj() != null) {
                mCompositCtlList.get(i).getObj().setText(value);
            }
        }
    }

    /**
     * 功能:初始化组合控件的id
     */
    private void initCompositeCtlID() {
        // Each field takes two consecutive ids, odd for its layout and even for its control. For
        // tab 2 the first field gets 401/402 and the second 403/404, and its other ids start at
        // 30000 and go up by 2. A tab therefore owns 200 ids, enough for 100 fields before the
        // next tab's range begins. typeShopPhotoClick repeats this arithmetic, so both must change
        // together.
        int baseid = (mTabId*200) + 1;
        int otherCtlId = (mTabId+1)*10000; 
        // 给每一个组合控件分配布局和控件id
        for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
            VisitFieldInfo modelTypeInfo = mFieldDefInfoAry.get(i);
            DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
            itemIDInfo.setMarkID(modelTypeInfo.getMarkId());
            itemIDInfo.setType(modelTypeInfo.getType());
            itemIDInfo.setLayoutID(baseid++);
            itemIDInfo.setItemID(baseid++);
            itemIDInfo.setOtherCtrlID(otherCtlId);
            itemIDInfo.setArg(modelTypeInfo.getArgs());
            itemIDInfo.setIdentifier(modelTypeInfo.getIdentifier());
            itemIDInfo.setEventCode(modelTypeInfo.getEventCode());
            otherCtlId = otherCtlId + 2;
            mCompositCtlList.add(itemIDInfo);
        }
    }

    /**
     * Builds the ComboBox, Channel, UCControl and Photo controls inside a DIYRelativeLayout and
     * adds them to the given row. createControls also routes UCBox and ShopPhoto here; they reach
     * the final else and get no control.
     */
    private void setRelativeLayoutItem(LinearLayout itemRelativeLayout, int index, int weight){

        DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
        VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
        String type = visitFieldInfo.getType();

        if (type == null || type.length() == 0){
            return;
        }
        DIYFieldInfo itemInfo = new DIYFieldInfo();
        itemInfo.setArgs(visitFieldInfo.getArgs());
        itemInfo.setMarkID(visitFieldInfo.getMarkId());
        itemInfo.setType(type);
        itemInfo.setSchemeID(mShemeId);
        itemInfo.setStepID(mStepId);
        // A required field shows "*" before its label; only the copy in itemInfo changes, so
        // prompts elsewhere use the plain name.
        if (visitFieldInfo.getIsMust() == 1) {
            itemInfo.setName("*" + visitFieldInfo.getName());
        } else {
            itemInfo.setName(visitFieldInfo.getName());
        }
        DIYRelativeLayout relativeLayout;
        DIYCtrlData diyCtrlData = null;
        if(type.equals("ComboBox")){

            relativeLayout = new DIYRelativeLayout(getActivity());
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
            relativeLayout.setLayoutID(idInfo.getLayoutID());

        }else if (type.equals("Channel")) {
            relativeLayout = new DIYRelativeLayout(getActivity());
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            // setItemArgs replaces the field's args with the channel names as the item list, so
            // spinner position n is index n of mChannelids.
            setItemArgs(itemInfo, "Channel");
            diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, "");
            relativeLayout.setLayoutID(idInfo.getLayoutID());
            // A spinner holds one selection listener, so a setOnItemSelected entry in the field's
            // event code, registered later by setListener, replaces this one.
            setSpinnerListener(diyCtrlData, type);
        }else if (type.equals("UCControl")){
            relativeLayout = new DIYRelativeLayout(getActivity());
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The user-code items get a "nothing" entry first, so spinner position 0 is that entry
            // and position n is the n-th code name.
            setItemArgs(itemInfo, "UCControl");
            diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
            relativeLayout.setLayoutID(idInfo.getLayoutID());
            setSpinnerListener(diyCtrlData,type);
        }else if (type.equals("Photo")){
            relativeLayout = new DIYRelativeLayout(getActivity());
            // The picker for Photo opens through clickListener, which finds the field by this
            // layout's id, so setLayoutID must give the layout its id.
            relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
            relativeLayout.setLayoutID(idInfo.getLayoutID());
        }else{
            return;
        }
        // With no control object nothing is added and obj stays null, so loadValue and saveData
        // skip this field.
        if(diyCtrlData != null){
            idInfo.setObj(diyCtrlData);
            setListener(diyCtrlData, idInfo);
            // Weight 0 takes the full width; any other weight gets width 0 and a weighted share of
            // the row, so cells weighted 1 and 2 split the space left by the dividers one third to
            // two thirds.
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if(weight != 0){
                lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
            }
            itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(),lps);
        }
    }


    /**
     * Builds the remaining control types inside a DIYLinearLayout and adds it to the given row.
     * Unknown types return without adding anything, which leaves their object null.
     */
    private void setLinearLayoutItem(LinearLayout itemLinearLayout, int index, int weight){

        DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
        VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
        String type = visitFieldInfo.getType();

        if (type == null || type.length() == 0) {
            return;
        }
        DIYFieldInfo itemInfo = new DIYFieldInfo();
        itemInfo.setArgs(visitFieldInfo.getArgs());
        itemInfo.setMarkID(visitFieldInfo.getMarkId());
        itemInfo.setType(type);
        itemInfo.setSchemeID(mShemeId);
        itemInfo.setStepID(mStepId);
        if (visitFieldInfo.getIsMust() == 1) {
            itemInfo.setName("*" + visitFieldInfo.getName());
        } else {
            itemInfo.setName(visitFieldInfo.getName());
        }

        DIYLinearLayout diyLayout = new DIYLinearLayout(getActivity(), 0);
        diyLayout.setGravity(Gravity.CENTER_VERTICAL);
        diyLayout.setLayoutID(idInfo.getLayoutID());
        DIYCtrlData diyCtrlData = null;

        if (type.equals("TextBox") || type.equals("Email")
                || type.equals("Number") || type.equals("RangedNumberEdit")
                || type.equals("Telephone")){

            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);

        } else if (type.equals("Date") || type.equals("DateTime")
                || type.equals("Time") || type.equals("District")){

            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
            // Date, time and district fields are edited through pickers: clicking the layout
            // reaches clickListener, which matches on the layout id set above.
            diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);

        } else if(type.equals("Lable")){

            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);

        } else if(type.equals("MultiLine")){

            // The replacement layout is a new object with mode 1 and no gravity set. It needs the
            // layout id again, or clickListener, setControlMode and setControlVisible would not
            // find it.
            diyLayout = new DIYLinearLayout(getActivity(), 1);
            diyLayout.setLayoutID(idInfo.getLayoutID());
            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);

        } else if(type.equals("CheckBox")){

            diyLayout = new DIYLinearLayout(getActivity(), 1);
            diyLayout.setLayoutID(idInfo.getLayoutID());
            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);

        } else if(type.equals("RadioBox")){

            JSONObject paramobj;
            // 0:水平排列,其他:垂直排列
            int display = 1;
            // Only "display" 0 gives a horizontal group; a missing key or unparsable args keep the
            // default 1.
            try {
                paramobj = new JSONObject(itemInfo.getArgs());
                if (paramobj.has("display")){
                    display = paramobj.getInt("display");
                } else {
                    display = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (display == 0) {
                diyLayout = new DIYLinearLayout(getActivity(), 0);
            } else {
                diyLayout = new DIYLinearLayout(getActivity(), 1);
            }
            diyLayout.setLayoutID(idInfo.getLayoutID());
            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);

            // A RadioGroup keeps one checked-change listener, so a setOnCheckedChange event
            // registered by setListener just after this replaces the controlMode handling.
            setOnCheckdListner(diyCtrlData, itemInfo.getArgs());

        } else if (type.equals("Line")){

            diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
        } else {
            return;
        }
        if(diyCtrlData != null){
            idInfo.setObj(diyCtrlData);

            setListener(diyCtrlData, idInfo);

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if(weight != 0){
                lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
            }
            itemLinearLayout.addView(diyLayout.getDIYLinearLayout(), lps);
        }
    }
    /**
     * DataControl fields have no view: their args hold {"sql": ..., "args": [...]}. The query
     * result is stored on the control entry as a ContentValues list, which scripts read through
     * getDataControlValue, getRowValue and getItemValue. Empty sql runs no query; missing or empty
     * args pass null selection arguments.
     */
    private void setDataControlList(int index){
        DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
        VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
        String sql = null;
        String[] selectionArgs = null;
        JSONObject paramobj;
        try {
            paramobj = new JSONObject(visitFieldInfo.getArgs());
            sql = paramobj.optString("sql");
            JSONArray args = paramobj.optJSONArray("args");
            if(args != null && args.length() >0){
                selectionArgs = new String[args.length()];
                for(int i = 0; i < args.length(); i++){
                    selectionArgs[i] = args.optString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(sql)){
            Cursor cur = DBUtils.getInstance().QueryBySQL(sql, selectionArgs);
            if(cur != null){
                idInfo.setCVList(GpsUtils.getDataFromCur(cur));
            }
        }
    }
    /**
     * Dispatches one field to its builder by type and returns true when the type produces
     * something on screen, false for DataControl and SubmitControl.
     */
    private boolean createControls(int index, int weight, LinearLayout rowLayout, LinearLayout whitecornerLayout){
        String type = mFieldDefInfoAry.get(index).getType();
        boolean z = false;
        // The table is added to the outer container rather than to the row, so inside a layout row
        // it lands below the row's cells; the white background is set on the whole container.
        if(type.equals("LightList")){
            whitecornerLayout.setBackgroundResource(R.drawable.white_corner_bg);
            this.addDefinedTableData(whitecornerLayout, mFieldDefInfoAry.get(index));
            z = true;
        }else if (type.equals("DataControl")){
            // In the default layout this is where DataControl queries run; the custom-layout path
            // in createView loads them beforehand instead.
            setDataControlList(index);
            z = false;
        }else if (type.equals("SubmitControl")){
            z = false;
        }else if (type.equals("ComboBox") || type.equals("UCBox") || type.equals("ShopPhoto") || type.equals("Photo")
                || type.equals("Channel") || type.equals("UCControl")){
            setRelativeLayoutItem(rowLayout, index, weight);
            z = true;
        }else {
            setLinearLayoutItem(rowLayout, index, weight);
            z = true;
        }
        return z;
    }

    /**
     * Turns one FormLayout row into a horizontal LinearLayout. Each cell is matched to the first
     * field with the same identifier and built with the cell's weight. Cells with no matching
     * field are skipped. Always returns true.
     */
    private boolean setLayoutView(FormLayout layout,LinearLayout whitecornerLayout){

        LinearLayout rowLayout;
        rowLayout = new LinearLayout(getActivity());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        whitecornerLayout.addView(rowLayout, lps);

        for (int i = 0; i < layout.getRow().size(); i++) {

            int j = 0;
            VisitFieldInfo fieldInfo = null;
            for(j = 0; j < mFieldDefInfoAry.size(); j++){
                if(mFieldDefInfoAry.get(j).getIdentifier().equals(layout.getRow().get(i).getIdentifier())){
                    fieldInfo = mFieldDefInfoAry.get(j);
                    break;
                }
            }
            if(fieldInfo == null){
                continue;
            }
            createControls(j, layout.getRow().get(i).getWeight(),rowLayout, whitecornerLayout);
            // A 1-pixel divider follows every cell but the last, counted over all cells including
            // skipped ones.
            if (i < layout.getRow().size() - 1) {
                TextView ctlLine = new TextView(getActivity());
                ctlLine.setWidth(1);
                ctlLine.setBackgroundResource(R.color.frame_color);
                lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
                rowLayout.addView(ctlLine, lps);
            }
        }
        return true;
    }

    /**
     * 功能:设置布局页面控件
     */
    private void createView() {

        ScrollView sv = (ScrollView) findViewById(R.id.sv_view);

        // 标签列+内容列
        LinearLayout wholeLayout = new LinearLayout(getActivity());
        wholeLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        wholeLayout.setLayoutParams(wholeParams);

        //白色圆角背景
        LinearLayout whitecornerLayout = new LinearLayout(getActivity());
        whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
        whitecornerLayout.setLayoutParams(whitecornerParams);
        whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
        whitecornerLayout.setPadding(GpsUtils.dip2px(4), GpsUtils.dip2px(4), GpsUtils.dip2px(4), GpsUtils.dip2px(4));
        wholeLayout.addView(whitecornerLayout);
        int margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_smallest));
        ArrayList<FormLayout> layoutList = null;
        // The layout JSON is parsed with fastjson into FormLayout rows; an empty or missing
        // layout, or an empty parse result, selects the one-field-per-row mode.
        if(!TextUtils.isEmpty(mVisitStepInfo.getLayout())){
            layoutList = (ArrayList<FormLayout>) JSON.parseArray(mVisitStepInfo.getLayout(), FormLayout.class);
        }
        if(layoutList == null || layoutList.size() ==0){
            
            for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
                String type = mFieldDefInfoAry.get(i).getType();
                // A separator goes before every field except the first, DataControl,
                // SubmitControl, a Line, and any field right after a Line. For TextBox, Line,
                // Number, Date only Date gets one: Line is excluded and Number follows a Line.
                if(i != 0 && !type.equals("DataControl") && !type.equals("SubmitControl") && !type.equals("Line") && !mFieldDefInfoAry.get(i-1).getType().equals("Line")){
                    DIYLinearLayout diyLayout = new DIYLinearLayout(getActivity(), 0);
                    DIYCtrlData ctlLine = new DIYCtrlData(getActivity(), DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
                    ctlLine.setHeight(1);
                    ctlLine.setMargins(0, margin, 0, margin);
                    ctlLine.setBackgroundResource(R.color.frame_color);
                    ctlLine.setParams();

                    diyLayout.addCtlItem(ctlLine);
                    whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
                }
                
                // Row and container are the same view here and the weight is 0, so each field is
                // added full width.
                this.createControls(i, 0, whitecornerLayout, whitecornerLayout);
            }
        }else{
            
            // DataControl queries run for all fields before the rows are built, since a layout row
            // need not mention them.
            for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
                String type = mFieldDefInfoAry.get(i).getType();
                if(type.equals("DataControl")){
                    setDataControlList(i);
                }
            }
            
            for(int i = 0; i < layoutList.size(); i++){

                String type = getLayoutRowType(layoutList.get(i));
                // Same separator rule, using the type of each row's first matched cell; a row with
                // no matched cell has type "" and so gets a separator.
                if(i != 0 && !type.equals("DataControl") && !type.equals("SubmitControl") && !type.equals("Line") && !getLayoutRowType(layoutList.get(i-1)).equals("Line")){
                    DIYLinearLayout diyLayout = new DIYLinearLayout(getActivity(), 0);
                    DIYCtrlData ctlLine = new DIYCtrlData(getActivity(), DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
                    ctlLine.setHeight(1);
                    ctlLine.setBackgroundResource(R.color.frame_color);
                    ctlLine.setParams();
                    ctlLine.setMargins(0, margin, 0, margin);
                    diyLayout.addCtlItem(ctlLine);
                    whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
                }
                
                setLayoutView(layoutList.get(i), whitecornerLayout);
            }
        }
        
        // A ScrollView holds only one direct child, so createView may run once per created view.
        sv.addView(wholeLayout);
    }

    /**
     * 功能:添加访销明细表
     * 
     * @param layout
     */
    private void addDefinedTableData(LinearLayout layout, VisitFieldInfo visitFieldInfo) {
        // Creates the detail table with the scroll view, the shop id, the field's column
        // definitions and its saved value. Two callbacks are attached: one for cell changes and
        // one that reports the table's calculation settings.
        ScrollView sv = (ScrollView) findViewById(R.id.sv_view);
        tableView = new DefinedTableView(getActivity());
        String value = getValue(visitFieldInfo.getMarkId(),visitFieldInfo.getType());
        tableView.initView(sv, mShopId, visitFieldInfo.getArgs(),value , new CallBack<DefinedTableView.CellChangeResult>(){

            @Override
            public void onResult(DefinedTableView.CellChangeResult result) {
                // Only change type 2 triggers recalculation; type 1 and other types are ignored.
                switch (result.type) {
                case 1:
                    break;
                case 2:
                    // The changed row index, the total-row flag and the new value as a string go
                    // to setComputeBox.
                    setComputeBox(result.index, result.hasTotalItem,String.valueOf(result.value));
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onError(Exception e) {
                new WarningView().toast(getActivity(), e.getMessage());
            }
        }, new CallBack<DefinedTableView.Result>(){
            @Override
            public void onResult(DefinedTableView.Result result) {
                // Copies the table's settings into fields that setComputeBox, saveData and
                // getValue read, replacing the row lists with the ones the table built.
                mCalcCol = result.mCalcCol;
                mCalcType = result.mCalcType;
                mCalcResultCol = result.mCalcResultCol;
                mIdAry = result.mIdAry;
                mNameAry = result.mNameAry;
                mHasTotal = result.mHasTotal;
                mSelectAry = result.mSelectAry;
            }
            @Override
            public void onError(Exception e) {
                new WarningView().toast(getActivity(), e.getMessage());
            }
        });
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.addView(tableView, lps);
    }
    /**
     * 功能:当单击明细表单元格的处理
     *    
     * @param index      行数
     * @param hasTotalItem   是否有合计项
     * @param temp       单元格的值
     */
    private void setComputeBox(int index, int hasTotalItem, CharSequence temp){
        int count = mIdAry.size();
        if (mHasTotal[0] == 1) {
            count = mIdAry.size() - 1;
        }
        // Percentages are recomputed for every data row, not just the edited one. Values 2, 3, 5
        // give a total of 10 and rates "20.00%", "30.00%", "50.00%"; a zero total writes empty
        // rates. Cells returning null count as 0.
        if (mCalcType == 1) {
            float[] numAry = new float[count];
            float total = 0;
            for (int k = 0; k < count; k++) {
                String strNum = tableView.getCellValue(k, mCalcCol);
                if (strNum != null) {
                    float num = GpsUtils.strToFloat(strNum);
                    numAry[k] = num;
                    total = total + num;
                }
            }
            for (int k = 0; k < count; k++) {
                String rate = "";
                if (total != 0) {
                    rate = String.format("%.2f", (100.0f * numAry[k]) / total)+"%";
                }
                tableView.setCellValue(k, mCalcResultCol, rate);
            }
        } else if (mCalcType == 2) {
            // Empty quantity clears the result. Otherwise quantity times the big price of row
            // index's commodity for this shop goes through the long price conversions; no price
            // record gives 0.
            String key = temp.toString();
            if (key == null || key.length() == 0) {
                tableView.setCellValue(index, mCalcResultCol, "");
            } else {
                FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(mIdAry.get(index), mShopId);

                long price = 0l;
                if (form != null) {
                    price = GpsUtils.strToInt(key) * GpsUtils.priceStrToLong(form.getBigPrice());
                }
                tableView.setCellValue(index, mCalcResultCol, GpsUtils.longToPriceStr(price));
            }
        } else if (mCalcType == 3) {
            // Writes "1" when the entered integer is 0 and "0" otherwise, so "0" gives "1" and "5"
            // gives "0"; empty input clears the cell.
            String key = temp.toString();
            if (key == null || key.length() == 0) {
                tableView.setCellValue(index, mCalcResultCol, "");
            } else {
                int value = 0;
                if (GpsUtils.strToInt(key) == 0) {
                    value = 1;
                }
                tableView.setCellValue(index, mCalcResultCol, Integer.toString(value));
            }
        }
        // Element 0 is the total-row flag, so columns start at 1. Each flagged column sums its
        // data rows into row count with two decimals, so 1.5 and 2 give "3.50".
        for (int k = 1; k < mHasTotal.length; k++) {
            if (mHasTotal[k] == 1) {
                float total = 0;
                for (int m = 0; m < count; m++) {
                    String strNum = tableView.getCellValue(m, k);
                    if (strNum != null) {
                        float num = GpsUtils.strToFloat(strNum);
                        total = total + num;
                    }
                }
                tableView.setCellValue(count, k, String.format("%.2f", total));
            }
        }
        // Redraws the table after all cell writes.
        tableView.fresh();
    }
    
    private String getLayoutRowType(FormLayout layout){
        // Type of the first cell in the row that matches a field, or "" when none matches.
        for(int r = 0; r < layout.getRow().size(); r++){
            for(int j = 0; j < mFieldDefInfoAry.size(); j++){
                if(mFieldDefInfoAry.get(j).getIdentifier().equals(layout.getRow().get(r).getIdentifier())){
                    return mFieldDefInfoAry.get(j).getType();
                }
            }
        }
        return "";
    }

    /**
     * Installs the selection listener for Channel and UCControl spinners. Position 0 is redrawn as
     * a grey "please select" placeholder.
     */
    private void setSpinnerListener(DIYCtrlData diyCtrlData, final String type){
        if(type.equals("Channel") || type.equals("UCControl")){
            Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
            if (type.equals("Channel")) {
                mChannelSpinner = spinner;
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                    TextView tv = (TextView) arg1;
                    if (arg2 == 0 && tv != null && !type.equals("ComboBox")) {
                        tv.setTextColor(getResources().getColor(R.color.gray_background));
                        tv.setText(getResources().getString(R.string.please_select));
                    }
                    if (type.equals("Channel")) {
                        // With at most 6 names every position is a real choice. With more, the
                        // last position opens ChooseChannelActivity and onActivityResult handles
                        // the pick: with 8 names, position 7 opens the chooser and positions 0 to
                        // 6 select directly.
                        if (mChannelnames.size() <= 6) {
                            mChannelIndex = arg2;
                            mCurId = mChannelids.get(arg2);
                            mCurName = mChannelnames.get(arg2);
                        }else{
                            if (arg2 == mChannelnames.size()-1) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ChooseChannelActivity.class);
                                startActivityForResult(intent, SUBACTIVITY_CHOOSE_CHANNAL);
                            }else{
                                mChannelIndex = arg2;
                                mCurId = mChannelids.get(arg2);
                                mCurName = mChannelnames.get(arg2);
                            }
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
                
            });
        }
        
    }
    
    /**
     * Rewrites a spinner field's args as {"item": [...]} so createCtrl builds its entries. Channel
     * lists mChannelnames in order. UCControl reads the code in "uc", puts a "nothing" entry first
     * and then that code's names; an empty code leaves the args unchanged.
     */
    private void setItemArgs(DIYFieldInfo itemInfo, String type) {
        if (type.equals("Channel")) {
            JSONArray text = new JSONArray();
            JSONObject obj = new JSONObject();
            int size = mChannelnames.size();
            for(int i = 0; i < size; i++){
                text.put(mChannelnames.get(i));
            }
            try {
                obj.put("item", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            itemInfo.setArgs(obj.toString());
        }else if(type.equals("UCControl")){
            JSONObject argobj;
            String args = itemInfo.getArgs();
            // Starting from an empty object makes unparsable args give an empty "uc" and an early
            // return.
            argobj = new JSONObject();
            try {
                argobj = new JSONObject(args);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String uc = argobj.optString("uc");
            if(uc == null || uc.length() <= 0){
                return;
            }
            
            JSONArray text = new JSONArray();
            text.put(getResources().getString(R.string.nothing));
            JSONObject obj = new JSONObject();
            String[] textarray = UserCodeDB.getInstance().getUserCodeName(uc);
            int size = textarray.length;
            for(int i = 0; i < size; i++){
                text.put(textarray[i]);
            }
            try {
                obj.put("item", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            itemInfo.setArgs(obj.toString());
        }
    }
    /**
     * Parses the field's event code as a FormCode list and registers a listener for each entry,
     * tagged with the field's identifier so the script knows its source.
     */
    private void setListener(final DIYCtrlData diyCtrlData,final DIYCompositeModuleCtrl info){
        if(!TextUtils.isEmpty(info.getEventCode())){
            ArrayList<FormCode> formCodeList = (ArrayList<FormCode>) JSON.parseArray(info.getEventCode(), FormCode.class);
            if(formCodeList == null || formCodeList.size() == 0){
                return ;
            }
            FormCode form = null;
            for(int i = 0; i < formCodeList.size(); i++){
                form = formCodeList.get(i);
                setListener(diyCtrlData, form,info.getIdentifier());
            }
        }
    }
    
    /**
     * Maps one event type to a view listener that runs the script function with [identifier,
     * value]. Click and long click pass the control's text, text change passes the new text, a
     * radio change passes the checked button's position, and a spinner selection passes its
     * position. Unknown types register nothing.
     */
    private void setListener(final DIYCtrlData diyCtrlData, final FormCode form, final String identifier) {
        if(form.getType().equals("onClick")){
            ((View) diyCtrlData.getCtlObj()).setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    mJSManager.runScript(form.getFun(), new String[]{identifier,diyCtrlData.getText()});
                }
            });
        }else if(form.getType().equals("onLongClick")){
            ((View) diyCtrlData.getCtlObj()).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mJSManager.runScript(form.getFun(), new String[]{identifier,diyCtrlData.getText()});
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling may still follow.
                    return false;
                }
            });
        }else if(form.getType().equals("addTextChanged")){
            ((TextView) diyCtrlData.getCtlObj()).addTextChangedListener(new TextWatcher(){
                // Holds the text from onTextChanged so afterTextChanged can pass it to the script.
                private CharSequence temp;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mJSManager.runScript(form.getFun(), new String[]{identifier,temp.toString()});
                }
            }); 
        }else if(form.getType().equals("setOnCheckedChange")){
            
            final RadioGroup radioGroup = (RadioGroup) diyCtrlData.getCtlObj();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Passes the checked button's position in the group rather than its view id;
                    // with three buttons and the third checked, the script gets "2". Every child
                    // is cast to RadioButton.
                    for(int i = 0; i < radioGroup.getChildCount(); i++){
                        RadioButton radiobutton = (RadioButton) radioGroup.getChildAt(i);
                        
                        if(radiobutton.isChecked()){
                            mJSManager.runScript(form.getFun(), new String[]{identifier,Integer.toString(i)});
                            break;
                        }
                    }
                }
            });
        }else if(form.getType().equals("setOnItemSelected")){
            Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                    mJSManager.runScript(form.getFun(), new String[]{identifier,Integer.toString(arg2)});
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        
    }
    
    /**
     * Reads the "controlMode" rules from a RadioBox field's args and makes the group enable,
     * disable, show or hide other fields. "1;f3,f4;2" hides f3 and f4 while option 1 is checked
     * and shows them for any other option. Rules that do not split into exactly three parts are
     * dropped. A missing "controlMode" key throws, is caught, and leaves no listener.
     */
    private void setOnCheckdListner(DIYCtrlData diyCtrlData, String args){
        if(args == null || args.length() == 0){
            return;
        }
        JSONObject obj;
        JSONArray text = new JSONArray();
        try {
            obj = new JSONObject(args);
            text = obj.getJSONArray("controlMode");
            if(text == null || text.length() == 0){
                return;
            }
            
            final ArrayList<Integer> indexList = new ArrayList<Integer>();
            final ArrayList<String> ctrlIdsList = new ArrayList<String>();
            final ArrayList<Integer> typeList = new ArrayList<Integer>();
            View view = (View) diyCtrlData.getCtlObj();
            for(int i = 0; i < text.length(); i++){
                // 格式: 选项序号;受控控件标识(逗号分隔);控制方式
                String[] ctrolItems = GpsUtils.yxStringSplit((String)text.get(i), ';');
                if(ctrolItems != null && ctrolItems.length ==3){
                    indexList.add(GpsUtils.strToInt(ctrolItems[0]));
                    ctrlIdsList.add(ctrolItems[1]);
                    typeList.add(GpsUtils.strToInt(ctrolItems[2]));
                }
            }
            ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for(int i = 0; i < indexList.size(); i++) {
                        // Every rule is applied on each change, the matching one with true and the
                        // rest with false. When two rules target the same field, the later one in
                        // the list decides.
                        if (checkedId == group.getChildAt(indexList.get(i)).getId()) {
                            setControlMode(ctrlIdsList.get(i), typeList.get(i), true);
                        }else{
                            setControlMode(ctrlIdsList.get(i), typeList.get(i), false);
                        }
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * 功能:控制受控控件,type为1时控制可用状态,为2时控制显示状态
     */
    private void setControlMode(String controls, int type, boolean isControl){
        // Splits the markIds on commas and matches each against every field's markId. Mode 1
        // disables or enables the item view found by item id; mode 2 sets GONE or VISIBLE on the
        // layout found by layout id. Other modes do nothing.
        String[] strs = GpsUtils.yxStringSplit(controls, ',');
        for(int i = 0; i < strs.length; i++){
            for(int j = 0; j < mCompositCtlList.size(); j++) {
                if(mCompositCtlList.get(j).getMarkID().equals(strs[i])){
                    if(type == 1){
                        View view = findViewById(mCompositCtlList.get(j).getItemID());
                        if(view != null){
                            setEnable(view,!isControl);
                            break;
                        }
                    }else{
                        if(type == 2){
                            // The GONE starting value is always replaced by the branch below.
                            int visit = View.GONE;
                            if(isControl){
                                visit = View.GONE;
                            }else{
                                visit = View.VISIBLE;
                            }
                            View layoutView = findViewById(mCompositCtlList.get(j).getLayoutID());
                            if(layoutView != null){
                                layoutView.setVisibility(visit);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
    
    private void setEnable(View view, boolean isEnable){
        // Button is a TextView subclass, so it takes this first branch; EditText is kept out of it
        // so that disabling clears its text. RadioGroup is a LinearLayout, so its branch must stay
        // ahead of the LinearLayout one.
        if(view instanceof TextView && !(view instanceof EditText)){
            ((TextView)view).setClickable(isEnable);
            ((TextView)view).setEnabled(isEnable);
        }else if(view instanceof Button){
            ((Button)view).setClickable(isEnable);
            ((Button)view).setEnabled(isEnable);
        }else if(view instanceof EditText){
            ((EditText)view).setClickable(isEnable);
            ((EditText)view).setEnabled(isEnable);
            if(!isEnable){
                ((EditText)view).setText("");
            }
        }else if(view instanceof Spinner){
            ((Spinner)view).setClickable(isEnable);
            ((Spinner)view).setEnabled(isEnable);
        }else if(view instanceof RadioGroup){
            ((RadioGroup)view).setClickable(isEnable);
            ((RadioGroup)view).setEnabled(isEnable);
            for(int i = 0; i < ((RadioGroup)view).getChildCount(); i++){
                RadioButton item = (RadioButton) ((RadioGroup)view).getChildAt(i);
                item.setClickable(isEnable);
                item.setEnabled(isEnable);
            }
            if(!isEnable){
                ((RadioGroup)view).clearCheck();
            }
        }else if(view instanceof LinearLayout){
            ((LinearLayout)view).setClickable(isEnable);
            ((LinearLayout)view).setEnabled(isEnable);
            // Every child of such a layout must be a CheckBox, as the cast requires. Disabling
            // also unchecks each box, and enabling does not restore earlier checks.
            for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++){
                CheckBox item = (CheckBox) ((ViewGroup)view).getChildAt(i);
                item.setClickable(isEnable);
                item.setEnabled(isEnable);
                if(!isEnable){
                    item.setChecked(false);
                }
            }
        }
    }
    
    /**
     * 功能:拜访步骤上是否已经填过值,有则加载赋值给控件
     * 
     * @param markId 控件标识
     * @param type   控件类型
     * @return 控件的最终显示值
     */
      private String getValue(String markId,String type){
        String value = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), markId);
        int id;
        if (type.equals("District")){
            mAreaID = GpsUtils.strToInt(value);
            value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
        }else if (type.equals("Channel")){
            id = GpsUtils.strToInt(value);
            int index = 0;
            for(int i = 0; i < mChannelids.size(); i++){
                if(mChannelids.get(i) == id){
                    index = i;
                    break;
                }
            }
            value = mChannelnames.get(index);
        }
        return value;
    }
    
      /**
       * Fills the parallel channel lists from ChannelDB. If this visit saved a nonzero channel id
       * that is not listed, that channel is inserted at position 1 of both lists so it can still
       * be shown. Ids [a, b, c] with a saved 9 become [a, 9, b, c]. The insert needs the lists to
       * hold at least one entry already.
       */
      private void getChannelName(){

        ChannelDB.getInstance().setChannelName(getActivity(), mChannelnames, mChannelids);
        String channel = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), "Channel");
        if(channel != null && channel.length() >0){
            int curChannelId = GpsUtils.strToInt(channel);
            if (curChannelId != 0 && !mChannelids.contains(curChannelId)) {
                String curChannelName = ChannelDB.getInstance().getChannelName(curChannelId);
                mChannelnames.add(1, curChannelName);
                mChannelids.add(1, curChannelId);
            }
        }
    }
    
    /**
     * Renders a type-1 procedure parameter taken from fragment state as " 'value',", keeping the
     * trailing comma the caller trims. An unknown key gives an empty string, so no parameter is
     * added.
     */
    private String getProcCoveredParamStr(String key){
        StringBuffer sb = new StringBuffer();
        if(key.equals("shopId")){
            sb.append(" '");
            sb.append(Integer.toString(mShopId));
            sb.append("',");
        }else if(key.equals("inTime")){
            sb.append(" '");
            sb.append(PrefsSys.getVisitId());
            sb.append("',");
        }else if(key.equals("userId")){
            sb.append(" '");
            sb.append(PrefsSys.getUserId());
            sb.append("',");
        }
        return sb.toString();
    }
    
    /**
     * Builds a call string from the SubmitControl args: the proc name, then each parameter as "
     * 'value',", with the final comma removed. Shop 12 and a control value "it's" give "p '12',
     * 'it''s'"; control values have single quotes doubled. The result is upserted into
     * WorkVisitProcRec keyed by visit id, step id and proc name. An empty parameter list writes
     * nothing and returns false.
     */
    private boolean saveProc(String args){
        StringBuffer sb = new StringBuffer();
        ContentValues cv = new ContentValues();
        String proc = null;
        String value = null;
        JSONArray ary = new JSONArray();
        try {
            JSONObject obj = new JSONObject(args);
            proc = obj.optString("proc");
            // "param" is read as a string and parsed again, which accepts either a JSON array or a
            // string holding one.
            ary =  new JSONArray(obj.optString("param"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(ary.length() > 0){
            sb.append(proc);
            for(int i = 0; i < ary.length(); i++){
                int type = ary.optJSONObject(i).optInt("type");
                String key = ary.optJSONObject(i).optString("key");
                if(type == 1){
                    sb.append(getProcCoveredParamStr(key));
                }else if(type == 2){
                    sb.append(" '");
                    sb.append(getControlValue(key).replaceAll("'", "''"));
                    sb.append("',");
                }
            }
        }
        if(sb.toString().length() > 0){
            value = sb.substring(0, sb.length() - 1);
            cv.put("visitid", PrefsSys.getVisitId());
            cv.put("stepid", mVisitStepInfo.getId());
            cv.put("proc", proc);
            cv.put("value", value);
            String whereClause = "visitid =? "+ " and stepid =? " + " and proc =? ";
            String[] whereArgs = new String[] { PrefsSys.getVisitId(), Integer.toString(mVisitStepInfo.getId()),proc };
            if (DBUtils.getInstance().isExistbyCondition("WorkVisitProcRec", whereClause, whereArgs)) {
                DBUtils.getInstance().updateTable("WorkVisitProcRec", cv, whereClause, whereArgs);
            } else {
                DBUtils.getInstance().AddData(cv, "WorkVisitProcRec");
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns the args of the first SubmitControl field, or null when the step has none.
     */
    private String getSubmitControl(){
        String args = null;
        for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
            if(mFieldDefInfoAry.get(i).getType().equals("SubmitControl")){
                args = mFieldDefInfoAry.get(i).getArgs();
                break;
            }
        }
        return args;
    }
    /**
     * 功能:保存拜访客户的控件的值
     * 
     * @return true表示保存成功;false表示保存失败
     */
    private boolean saveData() {

        ContentValues cv = new ContentValues();
        int valueType = 0;
        // On a single tab a missing required field shows its prompt through isInput and stops the
        // save, so nothing is written.
        if (mIsSingleTab && !isInput()) {
            return false;
        }
        String args = getSubmitControl();
        
        if(!TextUtils.isEmpty(args)) {
            saveProc(args);
            valueType = 1;
        }

        int count = mFieldDefInfoAry.size();
        for (int i = 0; i < count; i++) {
            VisitFieldInfo info = mFieldDefInfoAry.get(i);
            // Lable, DataControl and SubmitControl fields are never stored.
            if (!info.getType().equals("Lable") && !info.getType().equals("DataControl") && !info.getType().equals("SubmitControl")){
            
                DIYCtrlData et = mCompositCtlList.get(i).getObj();
                // Fields whose control was not built are skipped, except LightList, whose values
                // come from the table rather than a control. A built type with no branch below,
                // such as Line, still gets a row without a "value" key.
                if (et != null || info.getType().equals("LightList")){

                    // The same ContentValues is reused for every field, so it is cleared first to
                    // keep values from leaking into the next row.
                    cv.clear();
                    cv.put("valuetype", valueType);
                    cv.put("visitid", PrefsSys.getVisitId());
                    cv.put("markid", info.getMarkId());
                    cv.put("type", info.getType());
                    if (info.getType().equals("CheckBox")){

                        cv.put("value", et.getTextArray().toString());

                    } else if (info.getType().equals("Time")){

                        cv.put("value", et.getText());

                    } else if (info.getType().equals("Date") || info.getType().equals("DateTime")
                            || info.getType().equals("Email") || info.getType().equals("MultiLine")
                            || info.getType().equals("Number") || info.getType().equals("RangedNumberEdit")
                            || info.getType().equals("Telephone") || info.getType().equals("TextBox")
                            || info.getType().equals("ComboBox") || info.getType().equals("RadioBox")
                            || info.getType().equals("UCControl")){

                        cv.put("value", et.getText());

                    } else if (info.getType().equals("Channel")){

                        // Stores the channel id at the spinner's position, which depends on the
                        // spinner items matching mChannelids index for index.
                        cv.put("value", Integer.toString(mChannelids.get(et.getSelectIndex())));

                    } else if (info.getType().equals("District")){

                        // mAreaID is shared, so every District field stores the same id.
                        cv.put("value", Integer.toString(mAreaID));
                    } else if (info.getType().equals("Photo")){
                        // Stores {"photoId": "id1;id2"}, listing the photos filed under this
                        // visit, step and field markId.
                        PicSumInfo picSum = new PicSumInfo();
                        picSum.setVisitId(PrefsSys.getVisitId());
                        picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
                        picSum.setStepId(mStepId);
                        picSum.setOtherItem(info.getMarkId());
                        String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("photoId",GpsUtils.arrayToString(photoids, ";"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        cv.put("value", obj.toString());

                    }
                    else if (info.getType().equals("LightList")){
                        try {
                            // One JSON array per table row starts with the row id, then holds a
                            // value for each column defined in args: commodity, brand and code
                            // columns give the row name, and numeric or text columns give the cell
                            // text. A commodity and quantity row comes out as [1001, "Cola",
                            // "12"]. When mHasTotal[0] is 1, the last row takes raw cell text for
                            // every column. Column types with no case add nothing, so later values
                            // shift left.
                            JSONArray ary = new JSONArray(info.getArgs());
                            String type[] = new String[ary.length()];
                            String name[] = new String[ary.length()];
                            for(int j = 0; j < ary.length(); j++){
                                JSONObject obj = ary.getJSONObject(j);
                                type[j] = obj.optString("type");
                                name[j] = obj.optString("name");
                            }
                            
                            ary = new JSONArray();
                            String value = null;
                            for(int j = 0; j < mIdAry.size(); j++){
                                JSONArray valueAry = new JSONArray();
                                valueAry.put(mIdAry.get(j));
                                for(int k = 0; k < type.length; k++){
                                    ColumnType typeStr = ColumnType.getType(type[k]);
                                    if(j == mIdAry.size()-1 && mHasTotal[0] == 1){
                                        value = tableView.getCellValue(j, k);
                                        valueAry.put(value);
                                    }else{
                                        switch(typeStr){
                                        case COMMODITY:
                                        case UCBOX:
                                        case BRAND:
                                            valueAry.put(mNameAry.get(j));
                                            break;
                                        case NUMBER:
                                        case RATEBOX:
                                        case LINKROW:
                                        case COMPUTEROW:
                                        case TEXTBOX:
                                            value = tableView.getCellValue(j, k);
                                            valueAry.put(value);
                                            break;
                                        case ABNORMALPRICE:
                                        { 
                                            if(mSelectAry.get(j)){
                                                valueAry.put(tableView.getCellValue(j, k) + "(异常)");
                                            }else{
                                                value = tableView.getCellValue(j, k);
                                                // Unflagged rows get "(正常)" appended, with an empty
                                                // cell first written as "0.00".
                                                if("".equals(value)){
                                                    value = "0.00";
                                                }
                                                valueAry.put(value + "(正常)");
                                            }
                                        }
                                            break;
                                        case TOGGLEBUTTON:
                                            value = tableView.getCellValue(j, k);
                                            valueAry.put(value);
                                            break;
                                        default:
                                            break;
                                        }
                                    }
                                }
                                ary.put(valueAry);
                            }
                            
                            cv.put("value", ary.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 准备好ID-VALUE列表,准备更新db

                    // 更新数据库
                    if (DBUtils.getInstance().isExistby2Str("WorkVisitFieldRec", "markid", info.getMarkId(), "visitid", PrefsSys.getVisitId())) {

                        DBUtils.getInstance().updateTable("WorkVisitFieldRec", cv, "markid", info.getMarkId(), "visitid",
                                PrefsSys.getVisitId());

                    } else {
                        DBUtils.getInstance().AddData(cv, "WorkVisitFieldRec");
                    }
                }
            }
        }
        if(mIsSingleTab){
            //如果是独立的标签页
            VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
        }
        return true;
    }
    /**
     * 功能:获取控件最终的值，准备往数据库存储
     * 
     * @param diyCtrlData
     *            某个组合控件
     * @return 控件的值
     */
    private String getValue(DIYCompositeModuleCtrl diyCtrlData) {
        String value = "";
        if (diyCtrlData == null) {
            return value;
        }
        
        String ctrlType = diyCtrlData.getType();
        DIYCtrlData et = diyCtrlData.getObj();
        if (et == null) {
            return value;
        }
        if (ctrlType.equals("CheckBox")){
            value = et.getTextArray().toString();
        } else if (ctrlType.equals("Lable") || ctrlType.equals("TextBox") || ctrlType.equals("ComboBox")
                || ctrlType.equals("RadioBox") || ctrlType.equals("UCControl")) {
            value = et.getText();
        } else if (ctrlType.equals("Channel")) {

            int channelId = mChannelids.get(et.getSelectIndex());
            value = Integer.toString(channelId);

        } else if (ctrlType.equals("District")) {

            value = Integer.toString(mAreaID);

        } else if (ctrlType.equals("Photo")) {

            PicSumInfo picSum = new PicSumInfo();
            picSum.setVisitId(PrefsSys.getVisitId());
            picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
            picSum.setStepId(mStepId);
            picSum.setOtherItem(diyCtrlData.getMarkID());
            String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
            JSONObject obj = new JSONObject();
            try {
                obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            value = obj.toString();

        } else if (ctrlType.equals("LightList")) {
            try {
                JSONArray ary = new JSONArray(diyCtrlData.getArg());
                String type[] = new String[ary.length()];
                String name[] = new String[ary.length()];
                for (int j = 0; j < ary.length(); j++) {
                    JSONObject obj = ary.getJSONObject(j);
                    type[j] = obj.optString("type");
                    name[j] = obj.optString("name");
                }

                ary = new JSONArray();
                for (int j = 0; j < mIdAry.size(); j++) {
                    JSONArray valueAry = new JSONArray();
                    for (int k = 0; k < type.length; k++) {
                        // Row j, column k has view id base + j * 100 + k, so row 1, column 4 is
                        // 100104.
                        int id = TABLE_CELL_BASE_ID + j * 100 + k;
                        String typeStr = type[k];
                        if (j == mIdAry.size() - 1 && mHasTotal[0] == 1) {
                            TextView v = (TextView) findViewById(id);
                            if (v != null) {
                                value = v.getText().toString();
                                valueAry.put(value);
                            }
                        } else {

                            if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand")
                                    || typeStr.equals("RateBox") || typeStr.equals("ComputeRow") || typeStr.equals("LinkRow")) {
                                TextView v = (TextView) findViewById(id);
                                if (v != null) {
                                    value = v.getText().toString();
                                    valueAry.put(value);
                                }
                            } else if (typeStr.equals("Number") || typeStr.equals("TextBox")) {
                                EditText v = (EditText) findViewById(id);
                                if (v != null) {
                                    value = v.getText().toString();
                                    valueAry.put(value);
                                }
                            } else if (typeStr.equals("ToggleButton")) {
                                if (mBtnSelMap.get(id)) {
                                    value = "是";
                                    valueAry.put(value);
                                } else {
                                    value = "否";
                                    valueAry.put(value);
                                }
                            }
                        }
                    }
                    ary.put(valueAry);
                }
                value = ary.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Checks required fields in field order and stops at the first one missing, showing only that
     * prompt and returning false.
     */
    public boolean isInput(){
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            DIYCtrlData et = mCompositCtlList.get(i).getObj();

            VisitFieldInfo info = mFieldDefInfoAry.get(i);
            if (info.getIsMust() == 1) {
                String prompt = isControlInput(info, et);
                if (prompt.length() > 0) {
                    Toast.makeText(getActivity(), prompt, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * 功能:检测某个必填控件是否填写
     * 
     * @param info  控件信息
     * @param diyCtrlData  控件组建
     * @return  未填写时的提示语,已填写则为空串
     */
    private String isControlInput(VisitFieldInfo info,DIYCtrlData diyCtrlData) {
        String prompt = "";
        String type = info.getType();
        if (type.equals("Time") || type.equals("Date") || type.equals("DateTime")
                || type.equals("Email") || type.equals("MultiLine") || type.equals("Number")
                || type.equals("RangedNumberEdit") || type.equals("Telephone") || type.equals("TextBox")) {
            if((diyCtrlData == null) || (diyCtrlData.getText().toString().length() == 0)){
                prompt = getResources().getString(R.string.please_input) + info.getName();
            }
        } else if (type.equals("CheckBox") || type.equals("ComboBox") 
                || type.equals("RadioBox") || type.equals("UCControl")) {
            if((diyCtrlData == null) || (diyCtrlData.getText().toString().length() == 0)){
                prompt = getResources().getString(R.string.please_select) + info.getName();
            }
        } else if (type.equals("Channel")){
            if((diyCtrlData == null) || (diyCtrlData.getText().toString().length() == 0) || (0 == mChannelids.get(diyCtrlData.getSelectIndex()))){
                prompt = getResources().getString(R.string.please_select) + info.getName();
            } 
        } else if (type.equals("District")){
            if((diyCtrlData == null) || (diyCtrlData.getText().toString().length() == 0) || (mAreaID == 0)){
                prompt = getResources().getString(R.string.please_select) + info.getName();
            } 
        } else if (type.equals("Photo")) {
            PicSumInfo picSum = new PicSumInfo();
            picSum.setVisitId(PrefsSys.getVisitId());
            picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
            picSum.setStepId(mStepId);
            picSum.setOtherItem(info.getMarkId());
            String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
            if(photoids == null || photoids.length == 0){
                prompt = getResources().getString(R.string.visit_visitstepactivity_please_execute_first) + info.getName();
            }
        }
        return prompt;
    }
    
    /**
     * Shared click handler for picker layouts: it finds the field whose layout id equals the
     * clicked view's id and opens the picker for its type.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id = v.getId();
            for (int i = 0; i < mCompositCtlList.size(); i++) {
                final DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
                if (info.getLayoutID() == id) {
                    final int position = i;
                    String type = info.getType();
                    if (type.equals("Time")) {
                        typeTimeClick(info,position);
                    } else if (type.equals("Date")) {
                        typeDateClick(info, position);
                    } else if (type.equals("DateTime")) {
                        typeDateTimeClick(info, position);
                    } else if (type.equals("District")) {
                        typeCountyClick(info);
                    } else if (type.equals("Photo")) {
                        typeShopPhotoClick(info);
                    }
                }
            }
        }
    
        // Starts the picker from the field's date, or today when empty. The month goes in as
        // dateAry[1] - 1, while the listener's month is written unchanged. When the field has
        // args, the picked date goes through setTimeArea with today as the current value.
        private void typeDateClick(final DIYCompositeModuleCtrl info, final int position) {
            String date = info.getObj().getText();
            if ((date == null) || (date.length() == 0)){
                date = GpsUtils.getDate();
            }
            int[] dateAry = GpsUtils.getCurDateBytes(date);
            new YXDateView(getActivity(), new YXDateView.DateListener() {

                @Override
                public void onDateChange(int year, int month, int day) {

                    String temp = String.format("%04d-%02d-%02d", year, month, day);
                    if(!TextUtils.isEmpty(info.getArg())){
                        setTimeArea(info, position, temp, false, GpsUtils.getDate());
                    }else{
                        info.getObj().setText(temp);
                    }

                }
            }, dateAry[0], dateAry[1] - 1, dateAry[2], 0).show();
        }

        // An empty field starts from the current time. A pick at 9:05 is written "09:05:00", which
        // keeps string comparisons in setTimeArea consistent.
        private void typeTimeClick(final DIYCompositeModuleCtrl info, final int position) {
            String time = info.getObj().getText();
            if ((time == null) || (time.length() == 0)) {
                time = GpsUtils.getDTime();
            }
    
            String[] timearray = GpsUtils.stringToArray(time, ":");
            new YXTimeView(getActivity(), new YXTimeView.TimeListener() {
    
                @Override
                public void onTimeChange(int hour, int minute) {
                    String str = String.format("%02d:%02d:00", hour, minute);
                    if(!TextUtils.isEmpty(info.getArg())){
                        setTimeArea(info, position, str, false, GpsUtils.getDTime());
                    }else{
                        info.getObj().setText(str);
                    }
                }
            }, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
        }
    
        // The field shows "yyyy-MM-dd HH:mm", so ":00" is appended before parsing to give
        // getDateTimeBytes a seconds part; an empty field starts from now.
        private void typeDateTimeClick(final DIYCompositeModuleCtrl info, final int i) {
            String strEndTime = info.getObj().getText();
            int[] temp;
            if ((strEndTime != null) && (strEndTime.length() > 0)) {
                strEndTime = strEndTime + ":00";
            }
    
            if ((strEndTime == null) || (strEndTime.length() == 0)) {
                temp = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime());
            } else {
                temp = GpsUtils.getDateTimeBytes(strEndTime);
            }
            int year = temp[0];
            int month = temp[1] - 1;
            int day = temp[2];
            int hour = temp[3];
            int minute = temp[4];
            new YXDateTimeView(getActivity(), new YXDateTimeView.DateTimeListener() {
    
                @Override
                public void onDateTimeChange(int year, int month, int day, int hour, int minute) {
    
                    String str = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute);
                    if(!TextUtils.isEmpty(info.getArg())){
                        setTimeArea(info, i, str, true, GpsUtils.getDateTime());
                    }else{
                        // Keeps the first 16 characters, dropping the ":00" seconds to match the
                        // shown format.
                        info.getObj().setText(str.substring(0,16));
                    }
                }
            }, year, month, day, hour, minute);
        }
    
        // Checks a picked value against the field's args before writing it: "limit" compares with
        // the current time, and "relatedOper" compares with the field whose markId equals
        // "relatedId". Comparison is by String.compareTo, which orders correctly only because all
        // values share the same zero-padded format. A failed check shows a warning and clears the
        // field.
        private void setTimeArea(DIYCompositeModuleCtrl info,int position, String selectTime, boolean bNeedCut, String curentTime){
            String relatedStr = "";
            String relateName = "";
            String curentName = mFieldDefInfoAry.get(position).getName();
            int limit = 0;
            int relatedOper = 0;
            int relatedId = 0;
            String temSelectTime = selectTime;
            String temCurentTime = curentTime;
            try {
                JSONObject obj = new JSONObject(info.getArg());
                limit = obj.optInt("limit");
                relatedOper = obj.optInt("relatedOper");
                relatedId = obj.optInt("relatedId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For DateTime both strings lose their last three characters (the seconds), so the
            // check is to the minute and the picked value matches the 16-character text of a
            // related field.
            if(bNeedCut && selectTime != null && selectTime.length() >= 3 && curentTime != null && curentTime.length() >= 3){
                temSelectTime = selectTime.substring(0, selectTime.length()-3);
                temCurentTime = curentTime.substring(0, curentTime.length()-3);
                selectTime = selectTime.substring(0, selectTime.length()-3);
            }
            
            int count = mFieldDefInfoAry.size();
            for(int i = 0 ; i < count; i++){
                VisitFieldInfo item = mFieldDefInfoAry.get(i);
                // The related value is read from the related control's text; if several fields
                // match, the last one wins.
                if(item.getMarkId().equals(String.valueOf(relatedId))){
                    DIYCtrlData et = mCompositCtlList.get(i).getObj();
                    relatedStr = et.getText();
                    relateName = item.getName();
                }
            }
            //0:无限定,1选择时间大于当前时间，2选择时间大于或等于当前时间，3选择时间小于当前时间，4选择时间小于或等于当前时间
            if(limit == 1){
                if(temSelectTime.compareTo(temCurentTime) <= 0){
                    new WarningView().toast(getActivity(), "请选择大于当前的时间");
                    info.getObj().setText("");
                    return;
                }
            }else if(limit == 2){
                if(temSelectTime.compareTo(temCurentTime) < 0){
                    new WarningView().toast(getActivity(), "请选择大于等于当前的时间");
                    info.getObj().setText("");
                    return;
                }
            }else if(limit == 3){
                if(temSelectTime.compareTo(temCurentTime) >= 0){
                    new WarningView().toast(getActivity(), "请选择小于当前的时间");
                    info.getObj().setText("");
                    return;
                }
            }else if(limit == 4){
                if(temSelectTime.compareTo(temCurentTime) > 0){
                    new WarningView().toast(getActivity(), "请选择小于等于当前的时间");
                    info.getObj().setText("");
                    return;
                }
            }
            
            if(relatedOper == 1){//0:无限定,1大于,2大于等于,3小于,4小于等于
                if(!TextUtils.isEmpty(relatedStr)){
                    if(selectTime.compareTo(relatedStr)<= 0){
                        new WarningView().toast(getActivity(),curentName+"要大于"+relateName);
                        info.getObj().setText("");
                    }else{
                        setTimeValue(info.getObj(), selectTime, bNeedCut);
                    }
                }else{
                    new WarningView().toast(getActivity(),"请输入"+relateName);
                    setTimeValue(info.getObj(), selectTime, bNeedCut);
                }
            }else if(relatedOper == 2){
                if(!TextUtils.isEmpty(relatedStr)){
                    if(selectTime.compareTo(relatedStr) < 0){
                        new WarningView().toast(getActivity(),curentName+"不能小于"+relateName);
                        info.getObj().setText("");
                    }else{
                        setTimeValue(info.getObj(), selectTime, bNeedCut);
                    }
                }else{
                    new WarningView().toast(getActivity(),"请输入"+relateName);
                    setTimeValue(info.getObj(), selectTime, bNeedCut);
                }
            }else if(relatedOper == 3){
                if(!TextUtils.isEmpty(relatedStr)){
                    if(selectTime.compareTo(relatedStr) >= 0){
                        new WarningView().toast(getActivity(),curentName+"要小于"+relateName);
                        info.getObj().setText("");
                    }else{
                        setTimeValue(info.getObj(), selectTime, bNeedCut);
                    }
                }else{
                    setTimeValue(info.getObj(), selectTime, bNeedCut);
                }
            }else if(relatedOper == 4){
                if(!TextUtils.isEmpty(relatedStr)){
                    if(selectTime.compareTo(relatedStr) > 0){
                        new WarningView().toast(getActivity(),curentName+"不能大于"+relateName);
                        info.getObj().setText("");
                    }else{
                        setTimeValue(info.getObj(), selectTime, bNeedCut);
                    }
                }else{
                    setTimeValue(info.getObj(), selectTime, bNeedCut);
                }
            }else{
                setTimeValue(info.getObj(), selectTime, bNeedCut);
            }
        }
        
        // For DateTime, cuts the value to "yyyy-MM-dd HH:mm"; other values are written unchanged.
        private void setTimeValue(DIYCtrlData objCtrlData, String value, boolean bNeedCut){
            if(bNeedCut && value != null && value.length() >= 16){
                objCtrlData.setText(value.substring(0, 16));
            }else{
                objCtrlData.setText(value);
            }
            
        }
        
        // Opens the area picker at mAreaID. A nonzero pick replaces mAreaID and shows the full
        // area name from DistrictDB; id 0 keeps mAreaID and shows the picker's own text.
        private void typeCountyClick(final DIYCompositeModuleCtrl info) {
            new YXAreaView(getActivity(), new YXAreaView.AreaListener() {
                @Override
                public void onDateChange(String areaStr, int areaId) {
                    if (areaId != 0) {
                        mAreaID = areaId;
                        areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
                    }
                    info.getObj().setText(areaStr);
                }
            }, mAreaID, false);
        }

    };

    /**
     * Opens the photo activity for a Photo field. Its args give "count" (maximum photos) and
     * "least" (minimum); no args or a count of 0 shows "无需拍照" and stops. One photo opens
     * SinglePhotoActivity, where a step requiring full execution raises the minimum to 1; more
     * than one opens MultiPhotoActivity. It does not wait for a result: onResume redraws
     * thumbnails through refreshPhoto.
     */
    private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
        // 先取id对应的控件信息
        int id = info.getLayoutID();

        // Maps the layout id back to a field index with the same arithmetic as initCompositeCtlID:
        // tab 1, layout id 205 stops at index 2. If no id matches, the loop ends on the last
        // field.
        int baseid = (mTabId * 200) + 1;
        VisitFieldInfo modelTypeInfo = null;
        for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
            modelTypeInfo = mFieldDefInfoAry.get(i);
            if (id == baseid) {
                break;
            }
            baseid = baseid + 2;
        }
        // 可能为null
        String args = modelTypeInfo.getArgs();
        int count = 0;
        JSONObject obj;
        int leastcount = 0;
        if (args != null && args.length() != 0) {
            try {
                obj = new JSONObject(args);
                count = obj.optInt("count");
                leastcount = obj.optInt("least");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 无需拍照
            new WarningView().toast(getActivity(), "无需拍照");
            return;
        }
        if (count == 0) {
            new WarningView().toast(getActivity(), "无需拍照");
            return;
        } else {
            Intent intent = new Intent();
            // Files the photos under this field's markId, which saveData, isControlInput and
            // refreshPhoto later query by.
            mPicSum.setOtherItem(modelTypeInfo.getMarkId());
            intent.putExtra("PicSum", mPicSum);
            intent.putExtra("MaxNum", count);
            intent.putExtra("MinNum", leastcount);
            if (count == 1) {
                if(mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()){
                    intent.putExtra("MinNum", count);
                }
                intent.setClass(getActivity(), SinglePhotoActivity.class);
            } else if (count > 1) {
                intent.setClass(getActivity(), MultiPhotoActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * For each Photo field with a nonzero "count", shows the first filed photo as the thumbnail,
     * or the take-picture image when there is none, and records the loaded ids for releasePhoto.
     * Runs on every resume and on REFRESH requests.
     */
    private void refreshPhoto() {
        mPhotoIdAry.clear();
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            DIYCtrlData et = mCompositCtlList.get(i).getObj();
            if(mFieldDefInfoAry.get(i).getType().equals("Photo")){
                String args = mFieldDefInfoAry.get(i).getArgs();
                int photocount = 0; 
                JSONObject obj;
                if (args != null && args.length() > 0) {
                    try {
                        obj = new JSONObject(args);
                        photocount = obj.optInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(photocount == 0){
                    continue;
                }
                PicSumInfo picSum = new PicSumInfo();
                picSum.setVisitId(PrefsSys.getVisitId());
                picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
                picSum.setStepId(mStepId);
                picSum.setOtherItem(mFieldDefInfoAry.get(i).getMarkId());
                String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);

                if (photoids.length > 0) {
                    int id = PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoids[0]);
                    mPhotoIdAry.add(id);
                    Bitmap bm = PhotoUtil.getInstance().getBitmap(id);
                    ((ImageView) et.getCtlObj()).setImageBitmap(bm);
                } else {
                    ((ImageView) et.getCtlObj()).setImageResource(R.drawable.imageview_take_pic);
                }
            }
        }
    }

    /**
     * Drops from the PhotoUtil cache the bitmaps refreshPhoto recorded; ids of 0 or less are
     * skipped.
     */
    private void releasePhoto() {
        int size = mPhotoIdAry.size();
        for (int i = 0; i < size; i++) {
            int photoId = mPhotoIdAry.get(i);
            if (photoId > 0) {
                PhotoUtil.getInstance().removeBitmaptoMap(photoId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases cached bitmaps and shuts the script engine down once the fragment is destroyed.
        releasePhoto();
        mJSManager.exit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws photo thumbnails, which covers returning from the photo activities that
        // typeShopPhotoClick starts.
        refreshPhoto();
    }
    
    /**
     * Handles the channel chooser's result. Id 0 restores the previous selection, and an id
     * already listed is simply selected. Otherwise the last "all channels" entry is replaced by
     * the chosen channel plus a new "all channels" entry with id 0, and the chosen channel is
     * selected at size - 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data, as from a cancelled chooser, changes nothing.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        switch (requestCode) {
        case SUBACTIVITY_CHOOSE_CHANNAL:
            if (resultCode == Activity.RESULT_OK && extras != null) {
                mCurId = extras.getInt("ChannelId");
                mCurName = extras.getString("ChannelName");
                
                if (mCurId == 0) {
                    // The spinner now shows the chooser entry, so the previous position is
                    // selected again.
                    mChannelSpinner.setSelection(mChannelIndex);
                    return;
                }
                if (mChannelids.contains(mCurId)) {
                    mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
                    return;
                }
                
                // With names [.., B, All] and ids [.., 5, 0], choosing id 42 "X" gives [.., B, X,
                // All] and [.., 5, 42, 0]. A new adapter is needed because the list changed, and
                // size - 2 then selects X.
                mChannelnames.remove(mChannelnames.size() - 1);
                mChannelnames.add(mCurName);
                mChannelnames.add(getResources().getString(R.string.all_channels));
                
                mChannelids.remove(mChannelids.size() - 1);
                mChannelids.add(mCurId);
                mChannelids.add(0);
                
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.common_spinner, mChannelnames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mChannelSpinner.setAdapter(adapter);
                mChannelSpinner.setPromptId(R.string.please_select_channel);
                mChannelSpinner.setSelection(mChannelids.size() - 2, true);
            }
            break;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the channel selection, area id and both channel lists so they survive recreation.
        super.onSaveInstanceState(outState);
        outState.putInt("mCurId", mCurId);
        outState.putInt("curIndex", mChannelIndex);
        outState.putString("mCurName", mCurName);
        outState.putInt("mAreaID", mAreaID);
        outState.putIntegerArrayList("mChannelids", mChannelids);
        outState.putStringArrayList("mChannelnames", mChannelnames);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The channel lists are replaced by the restored copies, which keeps positions aligned
        // between names and ids.
        super.onRestoreInstanceState(savedInstanceState);
        mCurId = savedInstanceState.getInt("mCurId");
        mChannelIndex = savedInstanceState.getInt("curIndex");
        mCurName = savedInstanceState.getString("mCurName");
        mAreaID = savedInstanceState.getInt("mAreaID");
        mChannelids = savedInstanceState.getIntegerArrayList("mChannelids");
        mChannelnames = savedInstanceState.getStringArrayList("mChannelnames");
    }
    
    /**
     * Sets the text of the first control whose identifier matches; no match, or a field with no
     * control, changes nothing.
     */
    @Override
    public void setControlValue(String identifier, String value) {
        DIYCompositeModuleCtrl info = null;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                if (mCompositCtlList.get(i).getObj() != null) {
                    mCompositCtlList.get(i).getObj().setText(value);
                }
                break;
            }
        }
    }
    
    /**
     * Returns the converted value of the first control with this identifier through
     * getValue(DIYCompositeModuleCtrl), or "" when none matches.
     */
    @Override
    public String getControlValue(String identifier) {
        DIYCompositeModuleCtrl info = null;
        String value = "";
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                value = getValue(mCompositCtlList.get(i));
                break;
            }
        }
        return value;
    }

    @Override
    public void warningView(String message) {
        new WarningView().toast(getActivity(), message);
    }

    /**
     * Enable 1 locks the control (disabled, and for inputs and choices cleared); any other value
     * enables it. It goes through setEnable, so the same per-type rules apply.
     */
    @Override
    public void setControlEnable(String identifier, int enable) {
        DIYCompositeModuleCtrl info = null;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                View view = (View) info.getObj().getCtlObj();
                if(view != null){
                    if(enable == 1){
                        setEnable(view, false);
                    }else{
                        setEnable(view, true);
                    }
                }
                break;
            }
        }
    }

    
    /**
     * Reports whether the matching control's view is enabled; false when no identifier matches.
     */
    @Override
    public boolean getControlEnable(String identifier) {
        DIYCompositeModuleCtrl info = null;
        boolean z = false;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                View view = (View) info.getObj().getCtlObj();
                if(view != null){
                    z = view.isEnabled();
                }
                break;
            }
        }
        return z;
    }

    /**
     * Visible 1 hides the field's whole layout (GONE), label included; any other value shows it.
     */
    @Override
    public void setControlVisible(String identifier, int visible) {
        DIYCompositeModuleCtrl info = null;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                View layoutView;
                if(visible == 1){
                    layoutView = findViewById(info.getLayoutID());
                    if(layoutView != null){
                        layoutView.setVisibility(View.GONE);
                    }
                }else{
                    layoutView = findViewById(info.getLayoutID());
                    if(layoutView != null){
                        layoutView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is not attached, so the result
     * can be false even for a VISIBLE layout.
     */
    @Override
    public boolean getControlVisible(String identifier) {
        DIYCompositeModuleCtrl info = null;
        boolean z = false;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                View layoutView = findViewById(info.getLayoutID());
                if(layoutView != null){
                    z = layoutView.isShown();
                }
                break;
            }
        }
        return z;
    }

    /**
     * Opens a picker for the field with this identifier and writes the result straight to its
     * control, skipping setTimeArea's limits. Type 3 opens a time picker producing "HH:mm:00";
     * other types open a date picker that receives the type as its last argument.
     */
    @Override
    public void setControlDate(String identifier, int type) {
        int i = 0;
        for(i = 0; i < mFieldDefInfoAry.size(); i++){
            VisitFieldInfo info = mFieldDefInfoAry.get(i);
            if(identifier.equals(info.getIdentifier())){
                break;
            }
        }
        final DIYCtrlData diyInfo = mCompositCtlList.get(i).getObj();
        String date;
        // type为3时选择时间,否则选择日期
        if(type == 3){
            String time = diyInfo.getText();
            if ((time == null) || (time.length() == 0)) {
                time = GpsUtils.getDTime();
            }
            String[] timearray = GpsUtils.stringToArray(time, ":");
            new YXTimeView(getActivity(), new YXTimeView.TimeListener() {
    
                @Override
                public void onTimeChange(int hour, int minute) {
                    String str = String.format("%02d:%02d:00", hour, minute);
                    diyInfo.setText(str);
                }
            }, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
        }else{
            date = diyInfo.getText();
            if ((date == null) || (date.length() == 0)){
                date = GpsUtils.getDate();
            }
            int[] dateAry = GpsUtils.getCurDateBytes(date);
            new YXDateView(getActivity(), new YXDateView.DateListener() {

                @Override
                public void onDateChange(int year, int month, int day) {
                    String temp = String.format("%04d-%02d-%02d", year, month, day);
                    diyInfo.setText(temp);
                }
            }, dateAry[0], dateAry[1] - 1, dateAry[2], type).show();
        }
    }

    /**
     * Runs SQL with arguments for a script and returns the rows as ContentValues, or null for
     * empty SQL or a null cursor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<ContentValues> getDbRecord(String sql, String[] args) {
        if(!TextUtils.isEmpty(sql)){
            Cursor cur = DBUtils.getInstance().QueryBySQL(sql, args);
            if(cur != null){
                return GpsUtils.getDataFromCur(cur);
            }
        }
        return null;
    }
    
    /**
     * Returns the rows setDataControlList loaded for the DataControl field with this identifier,
     * or null when no field matches.
     */
    @Override
    public ArrayList<ContentValues> getDataControlValue(String identifier) {
        DIYCompositeModuleCtrl info = null;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                return info.getCVList();
            }
        }
        return null;
    }

    /**
     * Row must lie within the loaded list, as List.get requires; no matching identifier returns
     * null.
     */
    @Override
    public ContentValues getRowValue(String identifier, int row) {

        DIYCompositeModuleCtrl info = null;
        
        for (int i = 0; i < mCompositCtlList.size(); i++) {

            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                return info.getCVList().get(row);
            }
        }
        return null;
    }

    /**
     * Returns one column of one loaded row as a string, with the same row bounds as getRowValue.
     */
    @Override
    public String getItemValue(String identifier, int row, String colName) {
        DIYCompositeModuleCtrl info = null;
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            info = mCompositCtlList.get(i);
            if(identifier.equals(info.getIdentifier())){
                return info.getCVList().get(row).getAsString(colName);
            }
        }
        return null;
    }

    @Override
    public int getCurrentVisitShopId() {
        return mShopId;
    }

    /**
     * SAVE writes all field values through saveData, and REFRESH redraws photo thumbnails; other
     * operations are ignored.
     */
    @Override
    public void onResult(OperaInfo result) {
        switch (result.operaId) {
        case SAVE:
            this.saveData();
            break;
        case REFRESH:
            this.refreshPhoto();
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(Exception e) {
        
    }

    /**
     * Same save as a SAVE operation, including the required-field check on a single tab.
     */
    @Override
    public void localSave() {
        saveData();
    }
}
