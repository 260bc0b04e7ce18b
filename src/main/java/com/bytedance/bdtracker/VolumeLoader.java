/*
 * Loads a book's volume list from its local data file under the books directory, without any
 * network access. If the file is missing and the shelf manager reports bundled assets for the
 * book, the file is first copied from "book_data/<id>". The file is then read as UTF-8 and parsed.
 * Null is returned when no file exists or parsing fails.
 */
package com.bytedance.bdtracker;

import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.JsonParser2;

import java.util.List;

import org.json.JSONException;

public class VolumeLoader {
    /**
     * @return null 书无目录
     */
    public static List<Volume> getVolumes(String id) {
        return readVolumesFromCache(id);
    }

    /**
     * 从缓存中读取数据
     */
    private static List<Volume> readVolumesFromCache(String bookId) {
        // For book "42" the path is BOOKS_DIR + "/42/" + SKI_FILE_NAME.
        String bookPath = GlobalConstants.BOOKS_DIR + "/" + bookId +"/" + GlobalConstants.SKI_FILE_NAME;
        boolean isExist = FileUtils.isFileExists(bookPath);
        if(!isExist && BookShelfManager.startThreadIfNeeded().hasBookAssets(bookId)){
            //本地文件不存在时，从assets目录拷贝后再次读取
            String assetsDir = "book_data/" + bookId;
            FileUtils.copyAssetsFile(GlobalApp.getInstance(), assetsDir, GlobalConstants.BOOKS_DIR + "/" + bookId,
                    GlobalConstants.SKI_FILE_NAME);
            // Existence is checked again after the copy, so a failed copy still yields null.
            isExist = FileUtils.isFileExists(bookPath);
        }
        List<Volume> volumes = null;
        if(isExist){
            try {
                String fileContent = FileUtils.readFileToString(bookPath,"utf-8");
                volumes = JsonParser2.parseVolumes(fileContent);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (com.ixneren.dbservice.Exception.ErrorMsgException e) {
                e.printStackTrace();
            }
        }
        return volumes;
    }
}
