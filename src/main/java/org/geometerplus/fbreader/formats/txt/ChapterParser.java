package org.geometerplus.fbreader.formats.txt;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.common.GlobalConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of a book, saved as JSON in the book's folder under LOCAL_BOOK_DIR, which is
 * named by the hash code of the book id.
 */
public class ChapterParser {
    private final File myFile;

    public ChapterParser(int bookKey) {
        myFile = new File(GlobalConstants.LOCAL_BOOK_DIR + "/" + bookKey, "chapters.dir");
    }

    /**
     * The saved chapters without their text, or null when none were saved.
     */
    public List<Chapter> loadDir() {
        if (!myFile.isFile()) {
            return null;
        }
        final List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            final byte[] data = new byte[(int) myFile.length()];
            final FileInputStream in = new FileInputStream(myFile);
            try {
                int read = 0;
                while (read < data.length) {
                    final int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            final JSONArray array = new JSONArray(new String(data, "UTF-8"));
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject item = array.getJSONObject(i);
                final Chapter chapter = new Chapter();
                chapter.setBookId(item.optString("bid", null));
                chapter.setId(item.optString("id", null));
                chapter.setName(item.optString("n", ""));
                chapter.setIsVip(item.optString("vip", null));
                chapters.add(chapter);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
        return chapters;
    }

    public void saveDir(List<Chapter> chapters) {
        final JSONArray array = new JSONArray();
        try {
            for (Chapter chapter : chapters) {
                final JSONObject item = new JSONObject();
                item.put("bid", chapter.getBookId());
                item.put("id", chapter.getId());
                item.put("n", chapter.getName());
                item.put("vip", chapter.getIsVip());
                array.put(item);
            }
            myFile.getParentFile().mkdirs();
            final FileOutputStream out = new FileOutputStream(myFile);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
