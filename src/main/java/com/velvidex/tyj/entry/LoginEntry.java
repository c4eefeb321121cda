/*
 * Holds the signed-in user's profile and session in one lazily created, process-wide instance.
 * Instance() first restores it from UserManager's stored user info and falls back to an empty
 * object. isLogin() and getToken() read the SharedPreferences keys "ifLogin" and "token" when the
 * in-memory value is false or empty, and setLogin() writes the flag back. logout() resets fields
 * on that same object, so every holder of the instance sees the reset.
 */
package com.velvidex.tyj.entry;

import android.text.TextUtils;

import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.manager.UserManager;

import java.io.Serializable;

/**
 * @Description: 用户登陆信息
 */
public class LoginEntry implements Serializable {
	/**
	 * The shared instance; it stays null until Instance() or setLoginEntry() assigns it.
	 */
	private static LoginEntry loginEntry;
	/**
	 * The in-memory login flag. A false here does not mean logged out, because isLogin() then
	 * checks the stored "ifLogin" flag.
	 */
	private boolean isLogin = false;
	private String userId;//用户ID
	private String token;//验证Token 
	private String uuid;
	private String mobile;//手机号
	private String photo;//用户头像
	/**
	 * Boxed, so logout() can set it to null; getSex() turns that null back into 0.
	 */
	private Integer sex = 0;//性别
	private String birthday;//生日
	private Integer age = 0;//年龄
	private String nickname;//昵称
    private String province;//省
    private String city;//市
    private Integer points=0;//积分
    private Double height;
    private Double weight;
    private Integer  married=0;
    private Integer  hasHealthTest=0;
    private String homeId;//家庭ID
    private String homeName;//家庭名称
    private int platformSource;//注册来源
	private int ifFirstLogin; //是否首次登录
	private int messageCount;//消息数量
	private int pushSwitch;//消息推送开关
	private int ifFirstCollect;//是否第一次收藏
	private int ifBindingWeixin;//是否绑定微信
	private int ifKol;//是否是网络红人

	private String inviteCode;//邀请码
	private String inviteUrl;
	private int givePoints;
	private int inviteNumber;
	private int bonusPoints;//红包数量

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public int getGivePoints() {
		return givePoints;
	}

	public void setGivePoints(int givePoints) {
		this.givePoints = givePoints;
	}

	public int getInviteNumber() {
		return inviteNumber;
	}

	public void setInviteNumber(int inviteNumber) {
		this.inviteNumber = inviteNumber;
	}

	public int getBonusPoints() {
		return bonusPoints;
	}

	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}

	public boolean isIntegrity() {
		return isIntegrity;
	}

	public void setIntegrity(boolean integrity) {
		isIntegrity = integrity;
	}

	/**
	 * Kept only in memory; toString() leaves it out.
	 */
	private boolean isIntegrity ;//是否是专家达人

	/**
	 * Replaces the instance that Instance() returns. Passing null makes the next Instance() call
	 * reload from UserManager.
	 */
	public static void setLoginEntry(LoginEntry loginEntry) {
		LoginEntry.loginEntry = loginEntry;
	}

	public int getIfFirstCollect() {
		return ifFirstCollect;
	}

	public void setIfFirstCollect(int ifFirstCollect) {
		this.ifFirstCollect = ifFirstCollect;
	}

	/**
	 * Synchronized, so two threads calling at once cannot each build a separate first instance.
	 * Once set, the instance is returned as it is without reloading.
	 */
	public static synchronized LoginEntry Instance() {
		if (loginEntry==null){
			loginEntry= UserManager.Instance().getUserInfoFromSp();
			if (loginEntry==null){
				loginEntry=new LoginEntry();
			}
		}
		return loginEntry;
	}


	/**
	 * Resets the instance in place rather than replacing it. Boxed fields become null, so
	 * afterwards getPoints() and getHeight() return null while getSex() and getAge() return 0.
	 * Fields not named here, such as birthday, the invite fields, ifKol and isIntegrity, keep
	 * their values.
	 */
	public void logout(){
		isLogin=false;
		// Writes false to the stored "ifLogin" flag as well. Without this, isLogin() would read
		// true back from storage straight after logout.
		setLogin(false);
		userId=null;
		token=null;
		uuid=null;
		mobile=null;
		photo=null;
		sex=null;
		age=null;
		nickname=null;
		province=null;
		city=null;
		points=null;
		height=null;
		weight=null;
		married=null;
		hasHealthTest=null;
		homeId=null;
		homeName=null;
		platformSource=0;
		ifFirstLogin=0;
		messageCount=0;
		// 1 is the value the push switch takes after logout; the other int fields go to 0.
		pushSwitch=1;
		pushSwitch=1;
	}

	/**
	 * Reads storage only while the in-memory flag is false. Once it is true, later changes to the
	 * stored flag go unseen until setLogin() or logout() runs.
	 */
	public boolean isLogin() {
		if (!isLogin){
			isLogin =new SharedPreferencesUtil(TyjApp.getInstance()).getBoolean("ifLogin");
		}
		return isLogin;
	}

	/**
	 * Updates both the field and the stored "ifLogin" key, keeping isLogin() consistent after a
	 * restart.
	 */
	public void setLogin(boolean login) {
		isLogin = login;
		new SharedPreferencesUtil(TyjApp.getInstance()).saveBoolean("ifLogin",isLogin);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * When the in-memory token is null or "", the stored "token" value is loaded and cached. An
	 * instance restored without a token therefore still returns the saved one.
	 */
	public String getToken() {
		if (TextUtils.isEmpty(token)){
			token=new SharedPreferencesUtil(TyjApp.getInstance()).getString("token");
		}
		return token;
	}

	/**
	 * Sets only the in-memory value; nothing is written to the stored "token" key here.
	 */
	public void setToken(String token) {
		this.token = token;
	}


	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Returns 0 in place of null, for example after logout(), so callers can unbox safely.
	 */
	public Integer getSex() {
		if (sex==null){
			return 0;
		}else {
			return sex;
		}

	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}


	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Same null-to-0 rule as getSex().
	 */
	public Integer getAge() {
		if (age==null){
			return 0;
		}else {
			return age;
		}

	}

	public void setAge(Integer age) {
		this.age = age;
	}


	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	/**
	 * Unlike getSex() and getAge(), this may return null after logout().
	 */
	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Integer getMarried() {
		return married;
	}

	public void setMarried(Integer married) {
		this.married = married;
	}

	public Integer getHasHealthTest() {
		return hasHealthTest;
	}

	public void setHasHealthTest(Integer hasHealthTest) {
		this.hasHealthTest = hasHealthTest;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}


	public int getPlatformSource() {
		return platformSource;
	}

	public void setPlatformSource(int platformSource) {
		this.platformSource = platformSource;
	}

	public int getIfFirstLogin() {
		return ifFirstLogin;
	}

	public void setIfFirstLogin(int ifFirstLogin) {
		this.ifFirstLogin = ifFirstLogin;
	}


	public int getIfBindingWeixin() {
		return ifBindingWeixin;
	}

	public void setIfBindingWeixin(int ifBindingWeixin) {
		this.ifBindingWeixin = ifBindingWeixin;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getPushSwitch() {
		return pushSwitch;
	}

	public void setPushSwitch(int pushSwitch) {
		this.pushSwitch = pushSwitch;
	}

	public int getIfKol() {
		return ifKol;
	}

	public void setIfKol(int ifKol) {
		this.ifKol = ifKol;
	}

	/**
	 * Includes the token and mobile number. The invite fields, bonusPoints, ifKol and isIntegrity
	 * are left out.
	 */
	@Override
	public String toString() {
		return "LoginEntry{" +
				"isLogin=" + isLogin +
				", userId='" + userId + '\'' +
				", token='" + token + '\'' +
				", uuid='" + uuid + '\'' +
				", mobile='" + mobile + '\'' +
				", photo='" + photo + '\'' +
				", sex=" + sex +
				", birthday='" + birthday + '\'' +
				", age=" + age +
				", nickname='" + nickname + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", points=" + points +
				", height=" + height +
				", weight=" + weight +
				", married=" + married +
				", hasHealthTest=" + hasHealthTest +
				", homeId='" + homeId + '\'' +
				", homeName='" + homeName + '\'' +
				", platformSource=" + platformSource +
				", ifFirstLogin=" + ifFirstLogin +
				", messageCount=" + messageCount +
				", pushSwitch=" + pushSwitch +
				", ifFirstCollect=" + ifFirstCollect +
				", ifBindingWeixin=" + ifBindingWeixin +
				'}';
	}
}
