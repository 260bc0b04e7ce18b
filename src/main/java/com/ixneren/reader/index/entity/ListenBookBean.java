/*
 * Parses whether the user may listen to novels from a response shaped as code plus data with type
 * and totalNum, and offers isListen to test the type code.
 */
package com.ixneren.reader.index.entity;

import android.text.TextUtils;

import com.ixneren.readerapi.entity.BaseBean;

import org.json.JSONObject;

//书架用户是否能听小说信息Bean
public class ListenBookBean extends BaseBean{

    private int totalNum;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public Object parseJson(String s) {
        if (TextUtils.isEmpty(s)){
            return null;
        }
        ListenBookBean listenBookData = new ListenBookBean();
        // A missing or non-integer code, data, type or totalNum makes org.json throw, and the
        // catch turns any such failure into null rather than a partly filled bean.
        try{
            JSONObject jsonObjectRoot = new JSONObject(s);
            listenBookData.setCode(jsonObjectRoot.getInt("code"));

            JSONObject jsonObject = jsonObjectRoot.getJSONObject("data");
            if (null != jsonObject){
                listenBookData.setType(jsonObject.getInt("type"));
                listenBookData.setTotalNum(jsonObject.getInt("totalNum"));
            }
        }catch (Exception e){
            return null;
        }

        return listenBookData;
    }

    /**
     * @param type 1:可以听小说
     */
    public static boolean isListen(int type) {
        // LISTEN is the second constant, so its ordinal is 1: type 1 returns true, while 0 or any
        // other value returns false, and reordering the enum would change this.
        return ListenEnum.LISTEN.ordinal() == type;
    }

    //可以听小说枚举
    private enum ListenEnum{
        UN_LISTEN, //不可以听小说
        LISTEN //可以听小说
    }
}
