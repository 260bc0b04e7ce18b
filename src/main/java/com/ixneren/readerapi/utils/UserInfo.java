/*
 * Holds a social-login user profile filled by ShareLogin and serialises it to JSON. toJson writes
 * "" for every null field, and when the union id is missing it falls back to the open id.
 */
package com.ixneren.readerapi.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private String openId;
	private String nickname;
	private String headImgUrl;
	private String unionId;
	private String country;
	private String province;
	private String city;
	private String sex;
	private String platform;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid", openId == null ? "" : openId);
			jsonObject.put("nickname", nickname == null ? "" : nickname);
			jsonObject.put("sex", sex == null ? "" : sex);
			jsonObject.put("country", country == null ? "" : country);
			jsonObject.put("province", province == null ? "" : province);
			jsonObject.put("city", city == null ? "" : city);
			// Fallback order: unionId, then openId, then "".
			jsonObject.put("unionid", unionId == null ? (openId == null ? "" : openId) : unionId);
			jsonObject.put("headimgurl", headImgUrl == null ? "" : headImgUrl);
			jsonObject.put("platform", platform == null ? "" : platform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
