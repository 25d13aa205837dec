/*
 * Stores project report forms in one local SQLite table and maps them to and from
 * FormProjectReport objects. A lazily created shared instance reads rows through the inherited
 * mSQLiteDatabase handle, while clearing, deleting, existence checks and writes are passed to
 * DBUtils. A record is identified by the pair of its id and isTemp columns, so one id can appear
 * once with isTemp 0 and again with another isTemp value. The save methods each write id, isTemp
 * and one group of columns, updating the row for that pair if it exists and inserting otherwise,
 * so a report can be filled in section by section. Reads copy every column back into a form
 * through setProjectReportForm.
 */
package com.zenvotec.crm.projectreport;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

/**
 * Extends DBTableManager, which supplies the mSQLiteDatabase field used by the read methods; the
 * table name and CREATE statement are public constants, so whatever sets up the database can run
 * the statement without an instance.
 */
public class ProjectReportDB extends DBTableManager{
	/**
	 * Single shared instance; it is null before the first getInstance call and again after
	 * clearInstance.
	 */
	static private ProjectReportDB mInstance;

    public static ProjectReportDB getInstance() {
    	// Builds the object only on the first call, so every caller shares the same instance and
    	// its inherited database handle until clearInstance resets it.
    	if (mInstance == null) {
    		mInstance = new ProjectReportDB();
    	}
        return mInstance;
    }
    
    /**
     * Although this is an instance method, it resets the static field, so the next getInstance
     * call from anywhere builds a new object.
     */
    public void clearInstance() {
    	if (mInstance != null) {
        	mInstance = null;
        }
    }
    
    /**
     * Copies one row into the form, so the cursor must already be on a row, and that row must hold
     * every column named here; both query methods pass a null projection, which returns all
     * columns. Columns are looked up by name with getColumnIndex, which gives -1 for a name not in
     * the result, so any column read here must also be in CREATE_TABLE_WORK_PROJECTREPORT. A NULL
     * column comes back as null from getString and as 0 from getInt.
     */
    private void setProjectReportForm(Cursor cs, FormProjectReport form) {
		// Reads the id column, not _ID; the automatic row key is never copied into the form.
		form.setId(cs.getInt(cs.getColumnIndex(MsgProjectReportColumns.TABLE_ID)));
		form.setIsTemp(cs.getInt(cs.getColumnIndex(MsgProjectReportColumns.TABLE_ISTEMP)));
		form.setApplyTime(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_APPLYTIME)));
		form.setCode(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_CODE)));
		form.setProjectName(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTNAME)));
		form.setProjectAddress(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTADRESS)));
		form.setProjectType(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTTYPE)));
		form.setContractScale(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_CONTRACTSCALE)));
		form.setBeginDate(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_BEGINDATE)));
		form.setEndDate(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_ENDDATE)));
		form.setBidDate(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_BIDDATE)));
		form.setSupplyDate(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_SUPPLYDATE)));
		form.setPartAName(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTANAME)));
		form.setPartBName(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTBNAME)));
		form.setDesignerName(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_DESIGNERNAME)));
		form.setFranchiserName(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_FRANCHISERNAME)));
		form.setPartAContact(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTACONTACT)));
		form.setPartBContact(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTBCONTACT)));
		form.setDesignerContact(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_DESIGNERCONTACT)));
		form.setFranchiserContact(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_FRANCHISERCONTACT)));
		form.setPartATel(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTATEL)));
		form.setPartBTel(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTBTEL)));
		form.setDesignerTel(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_DESIGNERTEL)));
		form.setFranchiserTel(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_FRANCHISERTEL)));
		form.setPartARole(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTAROLE)));
		form.setPartBRole(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PARTBROLE)));
		form.setDesignerRole(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_DESIGNERROLE)));
		// projectProgress is declared TEXT in the schema, but getInt converts the stored text, so
		// a saved 40 is read back as 40; isLocalSupport and isOtherArea are read the same way.
		form.setProjectProgress(cs.getInt(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTPROGRESS)));
		form.setMainProduct(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_MAINPRODUCT)));
		form.setProgressSituation(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROGRESSSITUATION)));
		form.setPayType(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PAYTYPE)));
		form.setSignCompany(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_SIGNCOMPANY)));
		form.setAuthorize(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_AUTHORIZE)));
		form.setCustomerService(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_CUSTOMERSERVICE)));
		form.setProvideDate(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROVIDEDATE)));
		form.setBidDate1(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_BIDDATE1)));
		form.setOther(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_OTHER)));
		form.setCheckReport(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_CHECKREPORT)));
		form.setDesignSupport(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_DESIGNSUPPORT)));
		form.setIsLocalSupport(cs.getInt(cs.getColumnIndex(MsgProjectReportColumns.TABLE_ISLOCALSUPPORT)));
		form.setSampleSupport(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_SAMPLESUPPORT)));
		form.setReportProduct(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_REPORTPRODUCT)));
		form.setReportRegion(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_REPORTREGION)));
		form.setIsOtherArea(cs.getInt(cs.getColumnIndex(MsgProjectReportColumns.TABLE_ISOTHERAREA)));
		form.setAreaOpinion(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_AREAOPINION)));
		form.setAreaOpinionPersonName(
				cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_AREAOPINIONPERSONNAME)));
		form.setAreaOpinionTime(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_AREAOPINIONTIME)));
		form.setProjectOpinion(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTOPINION)));
		form.setProjectOpinionPersonName(
				cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTOPINIONPERSONNAME)));
		form.setProjectOpinionTime(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_PROJECTOPINIONTIME)));
		form.setSaleOpinion(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_SALEOPINION)));
		form.setSaleOpinionPersonName(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_SALEOPINIONPERSONNAME)));
		form.setSaleOpinionTime(cs.getString(cs.getColumnIndex(MsgProjectReportColumns.TABLE_SALEOPINIONTIME)));
    }
    
    /**
     * Table name used by the CREATE statement, both queries and every DBUtils call in this class.
     */
    public static final String TABLE_WORK_PROJECTREPORT = "table_work_projectreport";
	/**
	 * _ID is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, filled in automatically
	 * on insert, so the save methods never set it. id and isTemp are INTEGER and every other
	 * column is TEXT. Because of IF NOT EXISTS, running this against a table that already exists
	 * changes nothing, so a column added here does not reach a table created earlier.
	 */
	public static final String CREATE_TABLE_WORK_PROJECTREPORT =
        "CREATE TABLE  IF NOT EXISTS "
                + TABLE_WORK_PROJECTREPORT
                + " ("
                + MsgProjectReportColumns._ID
                + " INTEGER PRIMARY KEY,"
                + MsgProjectReportColumns.TABLE_ID
                + " INTEGER,"
                + MsgProjectReportColumns.TABLE_ISTEMP
                + " INTEGER,"

                + MsgProjectReportColumns.TABLE_APPLYTIME
                + " TEXT,"

                + MsgProjectReportColumns.TABLE_CODE
                + " TEXT,"

                + MsgProjectReportColumns.TABLE_PROJECTNAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PROJECTADRESS
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PROJECTTYPE
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_CONTRACTSCALE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_BEGINDATE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_ENDDATE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_BIDDATE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_SUPPLYDATE
                + " TEXT,"

                + MsgProjectReportColumns.TABLE_PARTANAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PARTBNAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_DESIGNERNAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_FRANCHISERNAME
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_PARTACONTACT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PARTBCONTACT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_DESIGNERCONTACT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_FRANCHISERCONTACT
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_PARTATEL
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PARTBTEL
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_DESIGNERTEL
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_FRANCHISERTEL
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_PARTAROLE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PARTBROLE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_DESIGNERROLE
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_PROJECTPROGRESS
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_MAINPRODUCT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PROGRESSSITUATION
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_PAYTYPE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_SIGNCOMPANY
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_AUTHORIZE
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_CUSTOMERSERVICE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PROVIDEDATE
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_BIDDATE1
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_OTHER
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_CHECKREPORT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_DESIGNSUPPORT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_ISLOCALSUPPORT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_SAMPLESUPPORT
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_REPORTPRODUCT
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_REPORTREGION
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_ISOTHERAREA
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_AREAOPINION
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_AREAOPINIONPERSONNAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_AREAOPINIONTIME
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_PROJECTOPINION
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PROJECTOPINIONPERSONNAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_PROJECTOPINIONTIME
                + " TEXT,"
                
                + MsgProjectReportColumns.TABLE_SALEOPINION
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_SALEOPINIONPERSONNAME
                + " TEXT,"
                + MsgProjectReportColumns.TABLE_SALEOPINIONTIME
                + " TEXT"
                
                
                + ")";
	
	/**
	 * Column names for the table; extending BaseColumns adds _ID. Each name is used in up to three
	 * places: the CREATE statement, setProjectReportForm and the save methods. A new field has to
	 * be added to all three, or it is either never stored or never read back.
	 */
	public static interface MsgProjectReportColumns extends BaseColumns {
        /**
         * Matched together with isTemp in every lookup, delete and save; on its own it is not
         * unique, and it is separate from the _ID row key.
         */
        public static final String TABLE_ID                 = "id";
        /**
         * Second half of the record key; getAllProjectReportInfo lists only rows where this is 0.
         */
        public static final String TABLE_ISTEMP             = "isTemp";
        /**
         * applyTime and code are written only by saveProjectReport, not by any of the section save
         * methods.
         */
        public static final String TABLE_APPLYTIME          = "applyTime";
        public static final String TABLE_CODE               = "code";
        /**
         * From projectName through supplyDate, these columns, together with the three progress
         * columns, form the group written by saveProjectBrief.
         */
        public static final String TABLE_PROJECTNAME        = "projectName";
        public static final String TABLE_PROJECTADRESS      = "projectAdress";
        public static final String TABLE_PROJECTTYPE        = "projectType";
        public static final String TABLE_CONTRACTSCALE      = "contractScale";
        public static final String TABLE_BEGINDATE          = "beginDate";
        public static final String TABLE_ENDDATE            = "endDate";
        public static final String TABLE_BIDDATE            = "bidDate";
        public static final String TABLE_SUPPLYDATE         = "supplyDate";
        
        /**
         * Names, contacts, telephones and roles for the four parties form the group written by
         * saveProjectCompany; the franchiser has no role column.
         */
        public static final String TABLE_PARTANAME          = "partAName";
        public static final String TABLE_PARTBNAME          = "partBName";
        public static final String TABLE_DESIGNERNAME       = "designerName";
        public static final String TABLE_FRANCHISERNAME     = "franchiserName";
        
        public static final String TABLE_PARTACONTACT      = "partAContact";
        public static final String TABLE_PARTBCONTACT      = "partBContact";
        public static final String TABLE_DESIGNERCONTACT   = "designerContact";
        public static final String TABLE_FRANCHISERCONTACT = "franchiserContact";
        
        public static final String TABLE_PARTATEL      = "partATel";
        public static final String TABLE_PARTBTEL      = "partBTel";
        public static final String TABLE_DESIGNERTEL   = "designerTel";
        public static final String TABLE_FRANCHISERTEL = "franchiserTel";
        
        public static final String TABLE_PARTAROLE    = "partARole";
        public static final String TABLE_PARTBROLE    = "partBRole";
        public static final String TABLE_DESIGNERROLE = "designerRole";
        
        public static final String TABLE_PROJECTPROGRESS    = "projectProgress";
        public static final String TABLE_MAINPRODUCT        = "mainProduct";
        public static final String TABLE_PROGRESSSITUATION  = "progressSituation";
        
        /**
         * From payType through other, these columns are the group written by
         * saveProjectBusinessSupport.
         */
        public static final String TABLE_PAYTYPE      = "payType";
        public static final String TABLE_SIGNCOMPANY  = "signCompany";
        public static final String TABLE_AUTHORIZE    = "authorize";
        
        public static final String TABLE_CUSTOMERSERVICE    = "customerService";
        public static final String TABLE_PROVIDEDATE    = "provideDate";
        /**
         * Kept separate from bidDate: bidDate belongs to the brief group and bidDate1 to the
         * business support group.
         */
        public static final String TABLE_BIDDATE1      = "bidDate1";
        public static final String TABLE_OTHER          = "other";
        
        /**
         * These four columns are the group written by saveProjectTechnicalSupport.
         */
        public static final String TABLE_CHECKREPORT   = "checkReport";
        public static final String TABLE_DESIGNSUPPORT = "designSupport";
        public static final String TABLE_ISLOCALSUPPORT    = "isLocalSupport";
        public static final String TABLE_SAMPLESUPPORT     = "sampleSupport";
        
        /**
         * reportProduct, reportRegion and isOtherArea are the group written by saveProjectProtect.
         */
        public static final String TABLE_REPORTPRODUCT     = "reportProduct";
        public static final String TABLE_REPORTREGION      = "reportRegion";
        
        public static final String TABLE_ISOTHERAREA = "isOtherArea";
        
        /**
         * The area, project and sale opinion columns and their person name and time columns are
         * written only by saveProjectReport.
         */
        public static final String TABLE_AREAOPINION       = "areaOpinion";
        public static final String TABLE_AREAOPINIONPERSONNAME = "areaOpinionPersonName";
        public static final String TABLE_AREAOPINIONTIME       = "areaOpinionTime";
        
        public static final String TABLE_PROJECTOPINION       = "projectOpinion";
        public static final String TABLE_PROJECTOPINIONPERSONNAME = "projectOpinionPersonName";
        public static final String TABLE_PROJECTOPINIONTIME       = "projectOpinionTime";
        
        public static final String TABLE_SALEOPINION       = "saleOpinion";
        public static final String TABLE_SALEOPINIONPERSONNAME = "saleOpinionPersonName";
        public static final String TABLE_SALEOPINIONTIME       = "saleOpinionTime";
    }
	
	/**
	 * Returns every row whose isTemp is 0, each as a new form, in whatever order SQLite returns
	 * them because no ORDER BY is given. When nothing matches, the result is an empty list, not
	 * null. Rows with any other isTemp value are left out, even if they share an id with a listed
	 * row.
	 */
	public ArrayList<FormProjectReport> getAllProjectReportInfo() {
		Cursor cursor;
		ArrayList<FormProjectReport> allItemAry = new ArrayList<FormProjectReport>();
		// The placeholder is bound to the string "0" from the selection arguments, so only rows
		// with isTemp 0 match.
		String tableWhere = MsgProjectReportColumns.TABLE_ISTEMP + " =? ";
		cursor = mSQLiteDatabase.query(TABLE_WORK_PROJECTREPORT, null, tableWhere,
				new String[]{String.valueOf(0)}, null, null, null);
		// The count check comes before moveToFirst because the do-while below reads the current
		// row before it tests moveToNext; on an empty cursor there would be no row to read.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// A new form for each row is needed because the list keeps references; reusing one
				// object would fill the list with copies of the last row.
				FormProjectReport form = new FormProjectReport();
				setProjectReportForm(cursor, form);
				allItemAry.add(form);
			} while (cursor.moveToNext());
		}
		// The cursor is closed whether or not any rows matched.
		if (cursor != null) {
			cursor.close();
		}
		return allItemAry;
	}
	
	/**
	 * Looks up the row for one id and isTemp pair. It always returns a form, never null: when no
	 * row matches, the result is the freshly constructed form left unchanged, so callers cannot
	 * tell a miss from null. For example, (12, 0) binds the arguments "12" and "0" and matches
	 * only id 12 with isTemp 0. If several rows share the pair, only the first is copied.
	 */
	public FormProjectReport getProjectReportById(int id, int isTemp) {
		FormProjectReport form = new FormProjectReport();
		Cursor cursor;
		String tableWhere = MsgProjectReportColumns.TABLE_ID + " =? and "
				            + MsgProjectReportColumns.TABLE_ISTEMP + " =? ";
		cursor = mSQLiteDatabase.query(TABLE_WORK_PROJECTREPORT, null, tableWhere,
				new String[]{String.valueOf(id), String.valueOf(isTemp)}, null, null, null);
		// The form is filled only when a row exists; otherwise it keeps the values it was
		// constructed with.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			setProjectReportForm(cursor, form);
		}
		if (cursor != null) {
			cursor.close();
		}
		return form;
	}
	
	/**
	 * Removes every stored report, whatever its isTemp value, through DBUtils.clearTable.
	 */
	public void clearProjectReport() {
		DBUtils.getInstance().clearTable(TABLE_WORK_PROJECTREPORT);
	}
	
	// Deletes the row stored with the given id and isTemp.
	public void deleteProjectReport(int id, int isTemp) {
		// Rows with the same id but a different isTemp are left in place.
		DBUtils.getInstance().DeleteDataBy2Condition(TABLE_WORK_PROJECTREPORT,
				MsgProjectReportColumns.TABLE_ID, id,
				MsgProjectReportColumns.TABLE_ISTEMP, isTemp);
	}
	
	/**
	 * Saves the brief section: id, isTemp, the project description and date columns and the three
	 * progress columns. On an update, only columns in cv change and every other section keeps its
	 * stored values; on an insert, every column not in cv starts as NULL. For example, saving the
	 * brief for id 7 with isTemp 1 when no such row exists inserts a row; a later
	 * saveProjectCompany for the same pair updates that row, and getProjectReportById(7, 1) then
	 * returns both groups, with other text fields null and other int fields 0.
	 */
	public void saveProjectBrief(FormProjectReport item) {
	    ContentValues cv;
	    cv = new ContentValues();
        // id and isTemp go into cv so an inserted row carries the key that later lookups and
        // updates match on; on an update they rewrite the same values.
        cv.put(MsgProjectReportColumns.TABLE_ID, item.getId());
        cv.put(MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        
        cv.put(MsgProjectReportColumns.TABLE_PROJECTNAME, item.getProjectName());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTADRESS, item.getProjectAddress());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTTYPE, item.getProjectType());
        cv.put(MsgProjectReportColumns.TABLE_CONTRACTSCALE, item.getContractScale());
        cv.put(MsgProjectReportColumns.TABLE_BEGINDATE, item.getBeginDate());
        cv.put(MsgProjectReportColumns.TABLE_ENDDATE, item.getEndDate());
        cv.put(MsgProjectReportColumns.TABLE_BIDDATE, item.getBidDate());
        cv.put(MsgProjectReportColumns.TABLE_SUPPLYDATE, item.getSupplyDate());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTPROGRESS, item.getProjectProgress());
        cv.put(MsgProjectReportColumns.TABLE_MAINPRODUCT, item.getMainProduct());
        cv.put(MsgProjectReportColumns.TABLE_PROGRESSSITUATION, item.getProgressSituation());
        
        // Checking for the pair first decides between updating and inserting; inserting every time
        // would create a second row for the pair, and getProjectReportById would then see only one
        // of them.
        if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_PROJECTREPORT, 
        		MsgProjectReportColumns.TABLE_ID, item.getId(),
        		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp())) {
            DBUtils.getInstance().updateTable(TABLE_WORK_PROJECTREPORT, cv,
            		MsgProjectReportColumns.TABLE_ID, item.getId(),
            		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_PROJECTREPORT);
        }
	}
	
	/**
	 * Saves the company section, meaning name, contact, telephone and role for each party, with
	 * the same update-or-insert step keyed on id and isTemp, so other sections of an existing row
	 * are kept.
	 */
	public void saveProjectCompany(FormProjectReport item) {
	    ContentValues cv;
	    cv = new ContentValues();
        cv.put(MsgProjectReportColumns.TABLE_ID, item.getId());
        cv.put(MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        
        // Four name columns, four contact columns and four telephone columns, but only three role
        // columns, because the franchiser has no role.
        cv.put(MsgProjectReportColumns.TABLE_PARTANAME, item.getPartAName());
        cv.put(MsgProjectReportColumns.TABLE_PARTBNAME, item.getPartBName());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERNAME, item.getDesignerName());
        cv.put(MsgProjectReportColumns.TABLE_FRANCHISERNAME, item.getFranchiserName());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTACONTACT, item.getPartAContact());
        cv.put(MsgProjectReportColumns.TABLE_PARTBCONTACT, item.getPartBContact());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERCONTACT, item.getDesignerContact());
        cv.put(MsgProjectReportColumns.TABLE_FRANCHISERCONTACT, item.getFranchiserContact());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTATEL, item.getPartATel());
        cv.put(MsgProjectReportColumns.TABLE_PARTBTEL, item.getPartBTel());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERTEL, item.getDesignerTel());
        cv.put(MsgProjectReportColumns.TABLE_FRANCHISERTEL, item.getFranchiserTel());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTAROLE, item.getPartARole());
        cv.put(MsgProjectReportColumns.TABLE_PARTBROLE, item.getPartBRole());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERROLE, item.getDesignerRole());
        
        if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_PROJECTREPORT, 
        		MsgProjectReportColumns.TABLE_ID, item.getId(),
        		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp())) {
            DBUtils.getInstance().updateTable(TABLE_WORK_PROJECTREPORT, cv,
            		MsgProjectReportColumns.TABLE_ID, item.getId(),
            		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_PROJECTREPORT);
        }
	}
	
	/**
	 * Saves the business support section, from payType through other, including bidDate1, using
	 * the same update-or-insert step on the id and isTemp pair.
	 */
	public void saveProjectBusinessSupport(FormProjectReport item) {
	    ContentValues cv;
	    cv = new ContentValues();
        cv.put(MsgProjectReportColumns.TABLE_ID, item.getId());
        cv.put(MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        
        cv.put(MsgProjectReportColumns.TABLE_PAYTYPE, item.getPayType());
        cv.put(MsgProjectReportColumns.TABLE_SIGNCOMPANY, item.getSignCompany());
        cv.put(MsgProjectReportColumns.TABLE_AUTHORIZE, item.getAuthorize());
        cv.put(MsgProjectReportColumns.TABLE_CUSTOMERSERVICE, item.getCustomerService());
        cv.put(MsgProjectReportColumns.TABLE_PROVIDEDATE, item.getProvideDate());
        cv.put(MsgProjectReportColumns.TABLE_BIDDATE1, item.getBidDate1());
        cv.put(MsgProjectReportColumns.TABLE_OTHER, item.getOther());
        
        if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_PROJECTREPORT, 
        		MsgProjectReportColumns.TABLE_ID, item.getId(),
        		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp())) {
            DBUtils.getInstance().updateTable(TABLE_WORK_PROJECTREPORT, cv,
            		MsgProjectReportColumns.TABLE_ID, item.getId(),
            		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_PROJECTREPORT);
        }
	}
	
	/**
	 * Saves the technical support section, meaning checkReport, designSupport, isLocalSupport and
	 * sampleSupport, and updates only these columns when the row already exists.
	 */
	public void saveProjectTechnicalSupport(FormProjectReport item) {
	    ContentValues cv;
	    cv = new ContentValues();
        cv.put(MsgProjectReportColumns.TABLE_ID, item.getId());
        cv.put(MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        
        cv.put(MsgProjectReportColumns.TABLE_CHECKREPORT, item.getCheckReport());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNSUPPORT, item.getDesignSupport());
        // isLocalSupport goes into a TEXT column and is turned back into an int by getInt when the
        // row is read.
        cv.put(MsgProjectReportColumns.TABLE_ISLOCALSUPPORT, item.getIsLocalSupport());
        cv.put(MsgProjectReportColumns.TABLE_SAMPLESUPPORT, item.getSampleSupport());  
        
        if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_PROJECTREPORT, 
        		MsgProjectReportColumns.TABLE_ID, item.getId(),
        		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp())) {
            DBUtils.getInstance().updateTable(TABLE_WORK_PROJECTREPORT, cv,
            		MsgProjectReportColumns.TABLE_ID, item.getId(),
            		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_PROJECTREPORT);
        }
	}
	
	/**
	 * Saves the protect section, meaning reportProduct, reportRegion and isOtherArea, with the
	 * same update-or-insert step keyed on id and isTemp.
	 */
	public void saveProjectProtect(FormProjectReport item) {
	    ContentValues cv;
	    cv = new ContentValues();
        cv.put(MsgProjectReportColumns.TABLE_ID, item.getId());
        cv.put(MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        
        cv.put(MsgProjectReportColumns.TABLE_REPORTPRODUCT, item.getReportProduct());
        cv.put(MsgProjectReportColumns.TABLE_REPORTREGION, item.getReportRegion());
        // isOtherArea goes into a TEXT column, and setProjectReportForm reads it back with getInt.
        cv.put(MsgProjectReportColumns.TABLE_ISOTHERAREA, item.getIsOtherArea());
        
        if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_PROJECTREPORT, 
        		MsgProjectReportColumns.TABLE_ID, item.getId(),
        		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp())) {
            DBUtils.getInstance().updateTable(TABLE_WORK_PROJECTREPORT, cv,
            		MsgProjectReportColumns.TABLE_ID, item.getId(),
            		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_PROJECTREPORT);
        }
	}
	
	/**
	 * Writes every column except _ID in one call. It is the only method that sets applyTime, code
	 * and the three opinion groups. Because all groups are in cv, an update replaces what the
	 * section save methods stored earlier. Any field whose getter returns null is stored as NULL,
	 * which clears that column.
	 */
	public void saveProjectReport(FormProjectReport item) {
		ContentValues cv = new ContentValues();
        cv.put(MsgProjectReportColumns.TABLE_ID, item.getId());
        cv.put(MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        // applyTime and code appear only in this method, so a row built only through the section
        // save methods keeps them NULL until this method runs.
        cv.put(MsgProjectReportColumns.TABLE_APPLYTIME, item.getApplyTime());
        cv.put(MsgProjectReportColumns.TABLE_CODE, item.getCode());
        
        cv.put(MsgProjectReportColumns.TABLE_PROJECTNAME, item.getProjectName());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTADRESS, item.getProjectAddress());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTTYPE, item.getProjectType());
        cv.put(MsgProjectReportColumns.TABLE_CONTRACTSCALE, item.getContractScale());
        cv.put(MsgProjectReportColumns.TABLE_BEGINDATE, item.getBeginDate());
        cv.put(MsgProjectReportColumns.TABLE_ENDDATE, item.getEndDate());
        cv.put(MsgProjectReportColumns.TABLE_BIDDATE, item.getBidDate());
        cv.put(MsgProjectReportColumns.TABLE_SUPPLYDATE, item.getSupplyDate());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTANAME, item.getPartAName());
        cv.put(MsgProjectReportColumns.TABLE_PARTBNAME, item.getPartBName());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERNAME, item.getDesignerName());
        cv.put(MsgProjectReportColumns.TABLE_FRANCHISERNAME, item.getFranchiserName());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTACONTACT, item.getPartAContact());
        cv.put(MsgProjectReportColumns.TABLE_PARTBCONTACT, item.getPartBContact());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERCONTACT, item.getDesignerContact());
        cv.put(MsgProjectReportColumns.TABLE_FRANCHISERCONTACT, item.getFranchiserContact());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTATEL, item.getPartATel());
        cv.put(MsgProjectReportColumns.TABLE_PARTBTEL, item.getPartBTel());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERTEL, item.getDesignerTel());
        cv.put(MsgProjectReportColumns.TABLE_FRANCHISERTEL, item.getFranchiserTel());
        
        cv.put(MsgProjectReportColumns.TABLE_PARTAROLE, item.getPartARole());
        cv.put(MsgProjectReportColumns.TABLE_PARTBROLE, item.getPartBRole());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNERROLE, item.getDesignerRole());
        
        cv.put(MsgProjectReportColumns.TABLE_PROJECTPROGRESS, item.getProjectProgress());
        cv.put(MsgProjectReportColumns.TABLE_MAINPRODUCT, item.getMainProduct());
        cv.put(MsgProjectReportColumns.TABLE_PROGRESSSITUATION, item.getProgressSituation());
        
        cv.put(MsgProjectReportColumns.TABLE_PAYTYPE, item.getPayType());
        cv.put(MsgProjectReportColumns.TABLE_SIGNCOMPANY, item.getSignCompany());
        cv.put(MsgProjectReportColumns.TABLE_AUTHORIZE, item.getAuthorize());
        cv.put(MsgProjectReportColumns.TABLE_CUSTOMERSERVICE, item.getCustomerService());
        cv.put(MsgProjectReportColumns.TABLE_PROVIDEDATE, item.getProvideDate());
        cv.put(MsgProjectReportColumns.TABLE_BIDDATE1, item.getBidDate1());
        cv.put(MsgProjectReportColumns.TABLE_OTHER, item.getOther());
        
        cv.put(MsgProjectReportColumns.TABLE_CHECKREPORT, item.getCheckReport());
        cv.put(MsgProjectReportColumns.TABLE_DESIGNSUPPORT, item.getDesignSupport());
        cv.put(MsgProjectReportColumns.TABLE_ISLOCALSUPPORT, item.getIsLocalSupport());
        cv.put(MsgProjectReportColumns.TABLE_SAMPLESUPPORT, item.getSampleSupport());
        
        cv.put(MsgProjectReportColumns.TABLE_REPORTPRODUCT, item.getReportProduct());
        cv.put(MsgProjectReportColumns.TABLE_REPORTREGION, item.getReportRegion());
        cv.put(MsgProjectReportColumns.TABLE_ISOTHERAREA, item.getIsOtherArea());
        
        // The opinion text, person name and time columns, one set each for area, project and sale,
        // are only ever written here.
        cv.put(MsgProjectReportColumns.TABLE_AREAOPINION, item.getAreaOpinion());
        cv.put(MsgProjectReportColumns.TABLE_AREAOPINIONPERSONNAME, item.getAreaOpinionPersonName());
        cv.put(MsgProjectReportColumns.TABLE_AREAOPINIONTIME, item.getAreaOpinionTime());
        
        cv.put(MsgProjectReportColumns.TABLE_PROJECTOPINION, item.getProjectOpinion());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTOPINIONPERSONNAME, item.getProjectOpinionPersonName());
        cv.put(MsgProjectReportColumns.TABLE_PROJECTOPINIONTIME, item.getProjectOpinionTime());
        
        cv.put(MsgProjectReportColumns.TABLE_SALEOPINION, item.getSaleOpinion());
        cv.put(MsgProjectReportColumns.TABLE_SALEOPINIONPERSONNAME, item.getSaleOpinionPersonName());
        cv.put(MsgProjectReportColumns.TABLE_SALEOPINIONTIME, item.getSaleOpinionTime());

        // Same update-or-insert decision as the section save methods. Since cv holds every column,
        // an update and an insert leave the row with the same contents apart from _ID.
        if (DBUtils.getInstance().isExistby2Id(TABLE_WORK_PROJECTREPORT, 
        		MsgProjectReportColumns.TABLE_ID, item.getId(),
        		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp())) {
            DBUtils.getInstance().updateTable(TABLE_WORK_PROJECTREPORT, cv,
            		MsgProjectReportColumns.TABLE_ID, item.getId(),
            		MsgProjectReportColumns.TABLE_ISTEMP, item.getIsTemp());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_PROJECTREPORT);
        }
	}
	
}
