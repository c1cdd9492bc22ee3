/*
 * A plain account record that Gson fills from server JSON, using the key names in the
 * SerializedName tags. It is Serializable so UserManager can write it whole to its cache file. It
 * has only getters and setters and checks nothing it is given.
 */
package vn.com.elmevik.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Server-assigned id; it stays 0 on a user built from a Facebook result until the server
     * answers.
     */
    @SerializedName("uid")
    private int mId;
    @SerializedName("email")
    private String mEmail;
    /**
     * For Facebook users, a Graph picture URL built from the social id.
     */
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("birthday")
    private String mBirthday;
    @SerializedName("gender")
    private String mGender;
    /**
     * For Facebook users this holds the name after Formatter.encodeStr, not the raw name.
     */
    @SerializedName("fullname")
    private String mFullName;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("socialId")
    private String mSocialId;
    @SerializedName("auaid")
    private String mAuaid;
    /**
     * parseFromFacebookResult sets this to 1 for Facebook users.
     */
    @SerializedName("socialType")
    private int mSocialType;
    @SerializedName("dateCreated")
    private long mDateCreated;
    @SerializedName("lastLogin")
    private long mLastLogin;
    @SerializedName("appId")
    private int mAppId;
    /**
     * registerUser copies the push token in here just before the user is sent.
     */
    @SerializedName("token")
    private String mToken;

    public static final int ANONYMOUS_ID = -69;

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public int getId() {
        return mId;
    }

    public void setId(int uid) {
        mId = uid;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullname) {
        this.mFullName = fullname;
    }

    public String getSocialId() {
        return mSocialId;
    }

    public void setSocialId(String socialId) {
        mSocialId = socialId;
    }

    public String getAuaid() {
        return mAuaid;
    }

    public void setAuaid(String auaid) {
        mAuaid = auaid;
    }

    public int getSocialType() {
        return mSocialType;
    }

    public void setSocialType(int socialType) {
        mSocialType = socialType;
    }

    public long getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(long dateCreated) {
        mDateCreated = dateCreated;
    }

    public long getLastLogin() {
        return mLastLogin;
    }

    public void setLastLogin(long lastLogin) {
        mLastLogin = lastLogin;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
