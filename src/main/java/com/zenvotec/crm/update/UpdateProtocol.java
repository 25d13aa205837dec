/*
 * Downloads a list of update files and then each file in chunks over HTTP, using a binary
 * request/reply protocol. startUpdate builds a request and hands it to UpdateTask, which posts it
 * in the background and passes the reply to ResultParser on the main thread. ResultParser checks
 * the header and then does one of two things: it stores the file list, or it appends a chunk to
 * the current file. It tracks offset, checksum and index in mUpdateResult, mIndex and mNextFlag,
 * and reports an ack code through the Informer. File requests read the list stored by an earlier
 * list reply. A monitor timer reports code 3 and stops the update if no reply arrives in time.
 */
package com.zenvotec.crm.update;

import android.os.AsyncTask;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

public class UpdateProtocol {
    private static final String TAG = UpdateProtocol.class.getSimpleName();

    /**
     * Created on the first getInstance call; stopUpdate clears it, so the next getInstance builds
     * a fresh instance with no list or progress.
     */
    private static UpdateProtocol mUpdateProtocol = null;
    
    private UpdateTask mUpdateTask;         //异步下载更新表任务
    private DnUpdateProtocol  mUpdateResult; //下载更新表回复
    private Timer mMonitorTmr;              //更新监视定时器
    private TimerListener mMonitorListener; //监视定时器侦听器
    private Informer mInformer;             //抛出更新结果
    /**
     * Result code handed to the informer: 3 on monitor timeout, 4 when more file data is needed, 1
     * when a step completes, and error codes such as 102, 104, 200, 201 and 203 from the parser.
     */
    private int mAckType;                   //数据回执类型
    private int mOverTime;                  //更新过程中，各个动作的timeout时间(秒)
    private int mPacketSize;                //每包更新数据大小
    private short  mSeqId;                  //数据包流水号
    /**
     * Index into the downloaded file list; the parser accepts at most 10 entries, so it stays
     * within byte range.
     */
    private byte mIndex;                    //下载更新的文件列表中的下标
    private boolean  mRunFlag;              //运行状态指示
    /**
     * Set by the parser when a file finished with a matching checksum and more files remain; the
     * next UPDATE_FILE request consumes it by incrementing mIndex.
     */
    private boolean  mNextFlag;             //当前文件下载完成，下次请求转到下一个文件
    /**
     * 返回更新协议的单例
     */
    public static UpdateProtocol getInstance() {
        if(mUpdateProtocol == null) {
            mUpdateProtocol = new UpdateProtocol();
        }
        return mUpdateProtocol;
    }
    
    /**
     * 构造函数，初始化
     */
    public UpdateProtocol() {
        mUpdateTask = null;
        mUpdateResult = new DnUpdateProtocol();
        mMonitorTmr = null;
        mMonitorListener = null;
        mInformer = null;
        // Defaults are a 60 second timeout and 51200-byte packets; startUpdate switches to 90 s
        // and 30720 bytes on 2G, and those values stay for later requests on this instance.
        mOverTime = 60; //60s
        mPacketSize = 50*1024;
        mSeqId = 0;
        mIndex = 0;
        mRunFlag = false;
        mNextFlag = false;
    }
    
    /*
     * 检查文件是否存在，根据存在的文件大小，看文件数据的校验和
     * */
    private void updateFileIsExist(String updateFileName) {       
        String pathName = Constant.UPDATE_DIR + updateFileName;
        File file = new File(pathName);
         // A missing file is created empty, leaving recvLen at 0 so the download starts at offset
         // 0.
         if (!file.exists()) {
             try {
                 file.createNewFile();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         } else {
             int byteCount = 0;
             int ckSum = 0;
             FileInputStream fis = null;
             try {
                 fis = new FileInputStream(pathName);
                if (fis != null) {
                    // For a local file, available() is taken as the number of bytes left to read,
                    // so the loop reads the whole file.
                    int numOfBytes = fis.available();
                    byte[] buffer = new byte[128*1024];
                    // Sums a checksum per read of up to 128 KiB, the same way ResultParser adds
                    // one per received packet, so a resumed download continues the running sum.
                    // For example, a 300 KiB file is read as 128, 128 and 44 KiB.
                    while (byteCount < numOfBytes) {
                        int length = fis.read(buffer);
                        byteCount += length;
                        ckSum += GpsUtils.CalCheckSum(buffer, length);
                    }
                    fis.close();
                }
                // The partial file becomes a resume point only when the bytes read match its
                // length. In that case the next request asks for data from offset byteCount.
                // Otherwise the file is deleted and the offset stays 0.
                if (byteCount == file.length()) {
                    mUpdateResult.setRecvLen(byteCount);
                    mUpdateResult.setCheckSum(ckSum);
                } else {
                    file.delete();
                }
             } catch (IOException e) {
                 e.printStackTrace();
             } finally {
                 if (fis != null) {
                     try {
                         fis.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
             }
         }
    }
    
    /*
     * 在更新之前，需要检查升级目录下面的文件：不在此次升级列表中的文件
     * 以及大于列表中文件大小的文件进行删除，对手机的剩余容量也进行检查，
     * 如果不够预留空间，则不可以进入升级。
     * */
    private boolean updateDirCheck(List<UpdateList> updateList) {
        boolean sameFlag;
        String updateFileName;
        int updateFileSize;
        File updateDir = new File(Constant.UPDATE_DIR);
        if (!updateDir.exists()) {
            updateDir.mkdirs(); 
        } else {
            // Each file already in the update directory is matched by name against the new list.
            File[] fileList = updateDir.listFiles();
            for (int i = 0; i <fileList.length; i++) {
                File file = fileList[i];
                sameFlag = false;
                for (int j = 0; j < updateList.size(); j++) {
                   updateFileName = updateList.get(j).getFileName();
                   updateFileSize = updateList.get(j).getFileSize();
                   if (file.getName().equals(updateFileName)) {
                       sameFlag = true;
                       // A same-named file longer than the listed size cannot be a partial
                       // download of it and is removed; a shorter or equal one is kept so
                       // updateFileIsExist can resume it.
                       if (file.length() > updateFileSize) {
                           file.delete();
                       }
                       break;
                   } else {
                       continue;
                   }
                }
                // Files that are not named in the list are deleted.
                if (sameFlag == false) {
                   file.delete();
                }
            }
        }
        // The pruning above does not affect the result; only the storage check with argument 20
        // decides whether the list is accepted.
        return HardWare.isStorageEnough(20);
    }
    
    /*
     * 因为传输过程中，服务器有可能分包发送，所以存储的时候需要在
     * 原文件上进行累加
     * */
    private boolean updateFileSave(String updateFileName, byte[] updateData) {        
        boolean result = false;
        if (updateFileName == null) {
            result = false;
        } else {
            String pathName = Constant.UPDATE_DIR + updateFileName;
            // Chunks are appended in arrival order, so the file grows by one packet per reply; if
            // an append fails, the whole file is removed.
            if (!FileManager.appendWriteFile(pathName, updateData)) {
                FileManager.deleteFile(pathName);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }
    
    /*
     * 将更新包的校验和与服务器下发的校验和进行对比，不一致则删除文件
     * */    
    private boolean isUpdateFileCheckSumRight(String updateFileName, int checkSum) {
        boolean result;
        if (updateFileName == null) {
            result = false;
        } else {
            String pathName = Constant.UPDATE_DIR + updateFileName;
            // Compares against the list entry at mIndex, so this must run before mIndex moves to
            // the next file; a mismatching file is deleted.
            if (checkSum != mUpdateResult.getUpdateList().get(mIndex).getCheckSum()) {
                FileManager.deleteFile(pathName);
                result = false;
            } else { 
                result = true;
            }
        }
        return result;
    }
    
    /*
     * 下载错误的文件进行删除操作
     * */
    private boolean updateFileDelete(String updateFileName) {
        boolean result;
        if (updateFileName == null) {
            result = false;
        } else {
            String pathName = Constant.UPDATE_DIR + updateFileName;
            FileManager.deleteFile(pathName);
            result = true;
        }
        return result;
    }
    
    /*
     * 判断文件名拼接后的路径是否位于升级目录之内
     * */
    private boolean isInUpdateDir(String updateFileName) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a name like "../x" resolves
            // outside the base and is rejected.
            String base = new File(Constant.UPDATE_DIR).getCanonicalPath();
            // The trailing separator stops a sibling directory whose name starts with the base,
            // such as base "update" and target "update2/x", from passing the prefix test.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            String target = new File(Constant.UPDATE_DIR + updateFileName).getCanonicalPath();
            // The length test rejects a name that resolves to the update directory itself, such as
            // an empty name.
            return target.startsWith(base) && target.length() > base.length();
        } catch (IOException e) {
            // If either path cannot be resolved, the name is treated as outside the directory.
            return false;
        }
    }
    
    public byte getIndex(){
        return mIndex;
    }
    
    /**
     * Selects which list entry the next UPDATE_FILE request targets; it does not reset recvLen or
     * the checksum.
     */
    public void setIndex(byte index){
        mIndex = index;
    }
    /**
     * 启动更新的监视定时器
     */
    private void startMonitorTimer() {
        // The timer and listener are created once and reused across requests until stopUpdate
        // clears them.
        if(mMonitorTmr == null) {
            mMonitorTmr = new Timer();
            mMonitorListener = new TimerListener() {
                @Override
                public void onPeriod(Object obj) {
                    // mRunFlag is cleared by ResultParser when a reply arrives, so a timer firing
                    // after the reply does nothing.
                    if(mRunFlag) {
                        mAckType = 3;
                        try {
                            if(mInformer != null) 
                                mInformer.informer(mAckType, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        stopUpdate();
                    }
                }
            };
        }
        // A zero timeout falls back to 30 s; the seconds are scaled by 1000, so 60 becomes 60000.
        if (mOverTime == 0) {
            mOverTime = 30;
        }
        mMonitorTmr.start(mOverTime*1000, mMonitorListener);
    }
    
    /**
     * 启动更新
     * @param reqType 数据包请求类型
     * @param reqVer 终端版本号
     * @param url 升级服务器的地址
     * @param informer 返回结果的sink
     * @return true成功，false失败
     */
    public boolean startUpdate(byte reqType, String reqVer, String url, Informer informer) {
        //条件不满足，不允许启动更新
        if(mRunFlag)
            return false;
        //生成更新协议，并提交业务平台
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (Phone.is2G()) {
            mPacketSize = 30*1024;
            mOverTime = 90;
        }
        try {
            // The header is version 0, service type 3, a 2-byte sequence id, an IMEI length byte
            // and the IMEI, the request type, and a version length byte with the version in GBK.
            // ResultParser expects version 0 and service 3 back.
            baos.write((byte)0);
            baos.write((byte)3);
            // The reply must echo this sequence id, or the parser reports 102.
            byte[] seqIdArray = GpsUtils.shortToByteArray(mSeqId);
            baos.write(seqIdArray);
            baos.write(HardWare.getPhoneIMEI().length());
            baos.write(HardWare.getPhoneIMEI().getBytes());
            baos.write(reqType);
            baos.write(reqVer.getBytes("GBK").length);
            baos.write(reqVer.getBytes("GBK"));
            //根据请求不同类型，将数据体根据文件序列发送升级请求
            if (reqType == UpdateType.UPDATE_LIST) {
                // A list request restarts from the first file with no resume offset or checksum.
                mIndex = 0;
                mUpdateResult.setFileData(null);
                mUpdateResult.setRecvLen(0);
                mUpdateResult.setCheckSum(0);
            } else if (reqType == UpdateType.UPDATE_FILE) {
                // Moves to the next file before building the request, once the parser has flagged
                // the current one as complete.
                if (mNextFlag == true) {
                    mIndex++;
                    mNextFlag = false;
                }
                List<UpdateList> updateListArray = mUpdateResult.getUpdateList();
                // Past the last entry, the update stops and false is returned without sending
                // anything.
                if (mIndex >= updateListArray.size()) {
                    stopUpdate();
                    return false;
                }
                UpdateList updateFile = updateListArray.get(mIndex);
                if (updateFile != null) {
                    // At offset 0, checks for a partial local file. This can set recvLen and the
                    // checksum before they are written into the request below.
                    if ((mUpdateResult.getRecvLen() == 0) && (updateFile.getFileName() != null)) {
                        String fileNameStr = updateFile.getFileName();
                        updateFileIsExist(fileNameStr);
                    }
                    // The file request body is a name length byte, the GBK name, a 4-byte offset
                    // and a 4-byte packet size. For example, after one 51200-byte chunk the
                    // request asks for offset 51200 and size 51200.
                    baos.write(updateFile.getFileNameLen());        
                    baos.write(updateFile.getFileName().getBytes("GBK"));
                    int recvLen = mUpdateResult.getRecvLen();
                    byte[] recvLenByte = GpsUtils.intToByteArray(recvLen);
                    baos.write(recvLenByte);
                    byte[] packetLengthByte = GpsUtils.intToByteArray(mPacketSize);
                    baos.write(packetLengthByte);
                }
            }
            baos.flush();
            baos.close();
            //设置运行状态，启动监测定时器
            mRunFlag = true;
            mInformer = informer;
            startMonitorTimer();
            //创建异步任务进行数据传输
            if (mUpdateTask != null) {
                // onCancelled is called directly so the old task drops its parser straight away.
                mUpdateTask.cancel(true);
                mUpdateTask.onCancelled();
                mUpdateTask = null;
            }
            mUpdateTask = new UpdateTask(new ResultParser());
            // The arguments are read by doInBackground in this order: request bytes, url, a resend
            // count of 3 and an overtime of 60.
            mUpdateTask.execute(baos.toByteArray(), url, 3, 60);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * 停止更新，释放资源
     */
    public boolean stopUpdate() {
        // Runs before the run-flag check, so the list and resume progress are discarded even when
        // no request is outstanding; the method returns false in that case.
        mUpdateProtocol = null;
        mUpdateResult = new DnUpdateProtocol();
        
        if(!mRunFlag)
            return false;
        //设置运行状态
        mRunFlag = false;
        //停止异步线程任务
        if(mUpdateTask != null) {
            mUpdateTask.cancel(true);
            mUpdateTask.onCancelled();
            mUpdateTask = null;
        }
        //停止监视定时器
        if(mInformer != null)
            mInformer = null;
        if(mMonitorTmr != null) {
            if(mMonitorTmr.isRunning())
                mMonitorTmr.stop();
            mMonitorTmr = null;
        }
        if(mMonitorListener != null)
            mMonitorListener = null;
        return true;
    }
    
    /** 解析终端升级更新回复 */
    private class ResultParser extends ParserByte<DnUpdateProtocol> {
        @Override
        public DnUpdateProtocol parse(byte[] byteData) throws IOException {
            // Cleared first so the monitor timer ignores its next expiry once a reply has been
            // handled.
            mRunFlag = false;
            // A null reply comes from doInBackground when the HTTP request threw an exception, and
            // is reported as code 400.
            if(byteData == null) {
                //抛出接收超时
                if(mInformer != null) mInformer.informer(400, null);
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // Six bytes is the minimum header: version, service type, 2-byte sequence id, request
            // type and processing flag.
            if (bais.available() < 6) {
                //抛出数据格式错误，关闭输入流，返回
                if(mInformer != null) mInformer.informer(104, null);
                bais.close();
                return null;
            }
            //数据回执类型设置
            mAckType = 1;
            //版本
            int ver = bais.read();
            if (ver != 0) mAckType = 104;
            //服务类型
            int service_type = bais.read();
            if (service_type != 3) mAckType = 104;
            //数据包流水号
            byte[] seqIdArray = new byte[2];
            bais.read(seqIdArray);
            int seqId = GpsUtils.byteArrayToInt(seqIdArray);
            if (seqId != mSeqId) mAckType = 102;
            //请求类型
            int reqType = bais.read();
            mUpdateResult.setReqType((byte)reqType);
            if (reqType != 1 && reqType != 2) mAckType = 104;
            //处理标志
            int ackType = bais.read();
            if (ackType != 1) mAckType = 104;
            //如果不错误并且回复类型为更新列表回复，则开始解析列表信息
            if ((mAckType == 1) && (reqType == 1)) {
                //文件个数
                int fileNum = bais.read();
                // An empty list or one with more than 10 files is rejected with 104.
                if ((fileNum == 0 ) || (fileNum > 10)) {
                    if(mInformer != null) mInformer.informer(104, null);
                    bais.close();
                    return null;
                }
                mUpdateResult.setFileNum((byte)fileNum);
                
                //文件列表详述
                List<UpdateList> updateList = new ArrayList<UpdateList>();
                mUpdateResult.setUpdateList(updateList);
                for (int i = 0; i < fileNum; i++) {
                    updateList.add(new UpdateList());
                    //文件名长度
                    int fileNameLen = bais.read();
                    updateList.get(i).setFileNameLen((byte)fileNameLen);
                    //文件名
                    byte[] fileName = new byte[fileNameLen];
                    bais.read(fileName);
                    // Names are decoded as GBK and trimmed before the directory check.
                    String fileNameStr = EncodingUtils.getString(fileName, "GBK").trim();
                    // One name that resolves outside the update directory aborts the whole list
                    // with 104.
                    if (!isInUpdateDir(fileNameStr)) {
                        if(mInformer != null) mInformer.informer(104, null);
                        bais.close();
                        return null;
                    }
                    updateList.get(i).setFileName(fileNameStr);
                    YXLog.v(TAG, fileNameStr);
                    //文件大小
                    byte[] fileSizeByte = new byte[4];
                    bais.read(fileSizeByte);
                    int fileSize = GpsUtils.byteArrayToInt(fileSizeByte);
                    updateList.get(i).setFileSize(fileSize);
                    //检验和
                    byte[] checkSumByte = new byte[4];
                    bais.read(checkSumByte);
                    int checkSum = GpsUtils.byteArrayToInt(checkSumByte);
                    updateList.get(i).setCheckSum(checkSum);
                    YXLog.v(TAG, updateList.get(i).toString());
                }
                //对目录中文件进行预处理
                if (updateDirCheck(updateList)) {
                    mAckType = 1;
                } else {
                    mAckType = 200;
                }
                //给结构体赋值回执类型，解析结束
                mUpdateResult.setAckType((byte)mAckType);
            } else if ((mAckType == 1) && (reqType == 2)){  //如果不错误并且回复类型为文件体回复，则开始解析文件信息
                //数据块，            
                int len = bais.available();
                byte[] fileData = new byte[len];
                bais.read(fileData);
                mUpdateResult.setFileData(fileData);
                //文件保存
                int recvLen = mUpdateResult.getRecvLen();                
                // The offset and checksum advance before the chunk is saved, so they count the
                // chunk even if saving fails.
                recvLen += len;
                mUpdateResult.setRecvLen(recvLen);
                int checkSum = mUpdateResult.getCheckSum();
                checkSum += GpsUtils.CalCheckSum(mUpdateResult.getFileData());
                mUpdateResult.setCheckSum(checkSum);
                String updateFileName = null;
                if (mUpdateResult.getUpdateList().get(mIndex).getFileName() != null) {
                    updateFileName = mUpdateResult.getUpdateList().get(mIndex).getFileName();
                    if (!updateFileSave(updateFileName, mUpdateResult.getFileData())) {
                        mAckType = 203;
                    }
                }
                int updateFileSize = mUpdateResult.getUpdateList().get(mIndex).getFileSize();
                // For example, with a file size of 120000 and 51200-byte packets, replies bring
                // recvLen to 51200 (4), 102400 (4) and 120000, which leads to the checksum test.
                // Going past the size gives 203 and the file is deleted.
                if (recvLen < updateFileSize) {
                    mAckType = 4;
                } else if (recvLen == updateFileSize) {
                    // Resume state is cleared for the next file, while the local checkSum keeps
                    // the total for the comparison below.
                    mUpdateResult.setFileData(null);
                    mUpdateResult.setRecvLen(0);
                    mUpdateResult.setCheckSum(0);                    
                    if (isUpdateFileCheckSumRight(updateFileName, checkSum)) {
                        // The entry at index fileNum-1 is the last one, so finishing it returns 1;
                        // otherwise 4 asks the caller for the next file.
                        if (mIndex == (mUpdateResult.getFileNum()-1)) {
                            mAckType = 1;
                        }else {
                            mAckType = 4;
                            mNextFlag = true;
                        }
                    } else {
                        // The mismatching file has already been deleted by
                        // isUpdateFileCheckSumRight.
                        mAckType = 201;
                    }
                } else {
                    mAckType = 203;
                    updateFileDelete(updateFileName);
                }
            }
            bais.close();
            // The final code is stored and reported together with the result object.
            mUpdateResult.setAckType((byte)mAckType);
            //抛出更新结果
            if(mInformer != null) mInformer.informer(mAckType, mUpdateResult);
            return mUpdateResult;
        }
    }
    
    /** 升级线程任务执行 */
    public class UpdateTask extends AsyncTask<Object, Void, byte[]> {
        /**
         * Receives the raw reply in onPostExecute; cleared by onCancelled.
         */
        private Parser<? extends AppType> mParser;
        
        public UpdateTask(Parser<? extends AppType> parser) {
            mParser = parser;
        }
         @Override
         protected byte[] doInBackground(Object... params) {
             // An exception from the HTTP request is logged and null is returned, which
             // ResultParser reports as 400.
             byte[] byteData = (byte[]) params[0];
             String url = (String) params[1];
             int reSend = (Integer) params[2];
             int overTime = (Integer) params[3];
             byte[] bytes = null;
             try {
                 bytes = HttpRequest.doHttpRequestByByte(byteData, url, reSend, overTime); 
             } catch (Exception e) {
                 YXLog.e(TAG, e.getMessage());
             }
             return bytes;
         }
         @Override
         protected void onPostExecute(byte[] result) {
         	// Runs on the main thread, so all parser updates to shared state happen there.
         	super.onPostExecute(result);
         		try {
         			if(mParser != null) mParser.parse(result);
         		} catch (IOException e){ 
         			e.printStackTrace();
         		} catch (JSONException e) {
         			e.printStackTrace();
         		}
         }
         @Override
         protected void onProgressUpdate(Void... values) {
             super.onProgressUpdate(values);
         }
         @Override
         protected void onCancelled() {
             super.onCancelled();
             // startUpdate and stopUpdate also call this directly, so the parser reference is
             // dropped as soon as a task is replaced or stopped.
             if(mParser != null)
                 mParser = null;
         }
    }
}
