/*
 * Holds one update-check result: release description, download URL, old and new version strings,
 * flags for upgrade, popup and forced upgrade, a channel id and a gray-scale marker. fromBean and
 * the deprecated fromJson build it from a network bean or raw JSON. ORMLite stores it in the
 * "upgrade" table under a fixed default id, and the Parcelable pair carries it between Android
 * components. getVerAndGrayInfo formats the version and gray-scale details, plus the installed app
 * version, as indented JSON.
 */
package com.telsavo.reader.db.po;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavo.reader.net.bean.CheckSoftUpdateBean;

import com.telsavo.reader.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "upgrade")
public class Upgrade implements Parcelable{
	public static final String UPGRADE_DESC_PARAM = "desc";
	public static final String UPGRADE_URL_PARAM = "url";
	public static final String UPGRADE_OLDVERSION_PARAM = "oldVersion";
	public static final String UPGRADE_VERSION_PARAM = "version";
	public static final String UPGRADE_UPGRADE_PARAM = "upgrade";
	public static final String UPGRADE_POPUP_PARAM = "popup";
	public static final String UPGRADE_FORCEUPGRADE_PARAM = "forceUpgrade";
	public static final String UPGRADE_IS_GRAY_SCALE = "grayScale";

	/** 渠道编号 */
	public static final String UPGRADE_CHANNELID_PARAM = "channelId";

	/**
	 * Copies every field of the bean, including checkUpUrl and checkUpVersion, which fromJson
	 * never sets. id stays at its default of 1.
	 */
	public static Upgrade fromBean(final CheckSoftUpdateBean result) {
		Upgrade upg = new Upgrade();
		upg.setChannelId(result.getChannelId());
		upg.setDesc(result.getDesc());
		upg.setUrl(result.getUrl());
		upg.setOldVersion(result.getOldVersion());
		upg.setVersion(result.getVersion());
		upg.setUpgrade(result.isUpgrade());
		upg.setPopup(result.isPopup());
		upg.setForceUpgrade(result.isForceUpgrade());
		upg.setGrayScale(result.getGrayscale());
		upg.setCheckUpUrl(result.getCheckUpUrl());
		upg.setCheckUpVersion(result.getCheckUpVersion());
		return upg;
	}

	@Deprecated
	public static Upgrade fromJson(final JSONObject data) throws JSONException {
		Upgrade upg = new Upgrade();
		if(data.has(UPGRADE_CHANNELID_PARAM)){
			upg.setChannelId(data.getString(UPGRADE_CHANNELID_PARAM).trim());
		}
		
		if (data.has(UPGRADE_DESC_PARAM)) {
			upg.setDesc(data.getString(UPGRADE_DESC_PARAM));
		}
		
		if (data.has(UPGRADE_URL_PARAM)) {
			upg.setUrl(data.getString(UPGRADE_URL_PARAM));
		}
		
		if (data.has(UPGRADE_OLDVERSION_PARAM)) {
			upg.setOldVersion(data.getString(UPGRADE_OLDVERSION_PARAM).trim());
		}
		
		if (data.has(UPGRADE_VERSION_PARAM)) {
			upg.setVersion(data.getString(UPGRADE_VERSION_PARAM).trim());
		}
		
		if (data.has(UPGRADE_UPGRADE_PARAM)) {
			upg.setUpgrade(data.getBoolean(UPGRADE_UPGRADE_PARAM));
		}
		
		if (data.has(UPGRADE_POPUP_PARAM)) {
			upg.setPopup(data.getBoolean(UPGRADE_POPUP_PARAM));
		}

		if(data.has(UPGRADE_FORCEUPGRADE_PARAM)){
			upg.setForceUpgrade(data.getBoolean(UPGRADE_FORCEUPGRADE_PARAM));
		}

		if(data.has(UPGRADE_IS_GRAY_SCALE)){
			upg.setGrayScale(data.getString(UPGRADE_IS_GRAY_SCALE));
		}
		
		return upg;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: five strings, three flag bytes,
	 * then three strings. Changing one side without the other shifts every later value. A flag
	 * comes back true only for byte 1. id is not parcelled, so the copy keeps the default 1.
	 */
	public static final Parcelable.Creator<Upgrade> CREATOR = new Parcelable.Creator<Upgrade>() {

		@Override
		public Upgrade createFromParcel(Parcel source) {
			Upgrade e = new Upgrade();
			e.setChannelId(source.readString());
			e.setDesc(source.readString());
			e.setUrl(source.readString());
			e.setOldVersion(source.readString());
			e.setVersion(source.readString());
			e.setUpgrade(source.readByte() == 1);
			e.setPopup(source.readByte() == 1);
            e.setForceUpgrade(source.readByte() == 1);
            e.setGrayScale(source.readString());
			e.setCheckUpUrl(source.readString());
			e.setCheckUpVersion(source.readString());
			return e;
		}

		@Override
		public Upgrade[] newArray(int size) {
			return new Upgrade[size];
		}
	};
	
	/**
	 * Defaults to 1, so instances built by fromBean, fromJson or CREATOR all share the same
	 * primary key unless setId changes it.
	 */
	@DatabaseField(id = true, uniqueIndex = true)
	private int id = 1;
	
	@DatabaseField
	private String desc;
	
	@DatabaseField
	private String url;
	
	@DatabaseField
	private String oldVersion;
	
	@DatabaseField
	private String version;
	
	@DatabaseField
	private boolean upgrade;
	
	@DatabaseField
	private boolean popup;

	@DatabaseField
	private boolean forceUpgrade;

	@DatabaseField
	private String channelId;

	/** 是否灰度发布 */
	private String grayScale;
	private String checkUpUrl;
	private String checkUpVersion;

	public int getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public String getVersion() {
		return version;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public boolean isPopup() {
		return popup;
	}

	public boolean isForceUpgrade(){
		return forceUpgrade;
	}

	public String getChannelId() {
		return channelId;
	}

	/** 判断是否是灰度发布 */
	public String isGrayScale() {
		return grayScale;
	}

	public String getCheckUpUrl() {
		return checkUpUrl;
	}

	public String getCheckUpVersion() {
		return checkUpVersion;
	}

	/**
	 * Puts targetVer, isGrayScale, channelId and the running app's version from DeviceUtils into a
	 * JSONObject and returns it indented by four spaces. A null field is left out, because
	 * JSONObject.put with a null value removes the key. If building fails, the stack trace is
	 * printed and an empty string is returned.
	 */
	public String getVerAndGrayInfo(Context context) {
		JSONObject object = new JSONObject();
		try {
			object.put("targetVer", version);
			object.put("isGrayScale", grayScale);
			object.put("channelId", channelId);
			object.put("lastVer", DeviceUtils.getAppVersion(context));
			return object.toString(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setForceUpgrade(boolean forceUpgrade){
		this.forceUpgrade = forceUpgrade;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setGrayScale(String grayScale) {
		this.grayScale = grayScale;
	}

	public void setCheckUpUrl(String checkUpUrl) {
		this.checkUpUrl = checkUpUrl;
	}

	public void setCheckUpVersion(String checkUpVersion) {
		this.checkUpVersion = checkUpVersion;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract CREATOR reads back. Each boolean goes out as a single
		// byte, 1 or 0.
		dest.writeString(channelId);
		dest.writeString(desc);
		dest.writeString(url);
		dest.writeString(oldVersion);
		dest.writeString(version);
		dest.writeByte((byte) (upgrade ? 1 : 0));
		dest.writeByte((byte) (popup ? 1 : 0));
		dest.writeByte((byte) (forceUpgrade ? 1 : 0));
		dest.writeString(grayScale);
		dest.writeString(checkUpUrl);
		dest.writeString(checkUpVersion);
	}
}
