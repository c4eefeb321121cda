/*
 * Carries one content item's detail fields and lets Android pass it between components as a
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR calls that constructor. The two must change together, since any
 * mismatch shifts every later field. Plain getters and setters sit beside the public fields, so
 * either route reads the same values.
 */
package com.velvidex.tyj.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class CmsInfoDetailDTO implements Parcelable {

    public String id;
    public String summary;
    public String content;
    public String author;
    public String infoId;
    /**
     * showQRCode and vigorIndex are boxed Integers and may be null, which is why they go through
     * writeValue and readValue rather than writeInt.
     */
    public Integer showQRCode;
    public Integer vigorIndex;
    public String sectionName;
    public String surfaceUrl;
    public String pubDate;
    public int praiseCount;// 点赞数
    public String subject;
    public String sectionId;// 栏目id
    public int commentCount;// 评论数

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getSummary() {

        return summary;
    }

    public void setSummary(String summary) {

        this.summary = summary;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {

        this.content = content;
    }

    public String getAuthor() {

        return author;
    }

    public void setAuthor(String author) {

        this.author = author;
    }

    public String getInfoId() {

        return infoId;
    }

    public void setInfoId(String infoId) {

        this.infoId = infoId;
    }

    public Integer getShowQRCode() {

        return showQRCode;
    }

    public void setShowQRCode(Integer showQRCode) {

        this.showQRCode = showQRCode;
    }

    public Integer getVigorIndex() {

        return vigorIndex;
    }

    public void setVigorIndex(Integer vigorIndex) {

        this.vigorIndex = vigorIndex;
    }

    public String getSectionName() {

        return sectionName;
    }

    public void setSectionName(String sectionName) {

        this.sectionName = sectionName;
    }

    public String getSurfaceUrl() {

        return surfaceUrl;
    }

    public void setSurfaceUrl(String surfaceUrl) {

        this.surfaceUrl = surfaceUrl;
    }

    public String getPubDate() {

        return pubDate;
    }

    public void setPubDate(String pubDate) {

        this.pubDate = pubDate;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeString(this.author);
        dest.writeString(this.infoId);
        dest.writeValue(this.showQRCode);
        dest.writeValue(this.vigorIndex);
        dest.writeString(this.sectionName);
        dest.writeString(this.surfaceUrl);
        dest.writeString(this.pubDate);
        // writeValue boxes the int praiseCount to an Integer, so the reader must read it with
        // readValue and unbox it; it can't be null here.
        dest.writeValue(this.praiseCount);
        dest.writeString(this.subject);
        dest.writeString(this.sectionId);
        // commentCount is written as a plain int and read back with readInt, the matching call.
        dest.writeInt(this.commentCount);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's default no-argument one; this
     * one leaves every field null or 0.
     */
    public CmsInfoDetailDTO() {
    }

    protected CmsInfoDetailDTO(Parcel in) {
        this.id = in.readString();
        this.summary = in.readString();
        this.content = in.readString();
        this.author = in.readString();
        this.infoId = in.readString();
        // readValue needs a class loader to rebuild the boxed value; a null written earlier comes
        // back as null.
        this.showQRCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vigorIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sectionName = in.readString();
        this.surfaceUrl = in.readString();
        this.pubDate = in.readString();
        // Cast and then auto-unboxed into the int field, matching the writeValue call for
        // praiseCount in writeToParcel.
        this.praiseCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subject = in.readString();
        this.sectionId = in.readString();
        this.commentCount = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<CmsInfoDetailDTO> CREATOR = new Parcelable.Creator<CmsInfoDetailDTO>() {
        @Override
        public CmsInfoDetailDTO createFromParcel(Parcel source) {
            return new CmsInfoDetailDTO(source);
        }

        @Override
        public CmsInfoDetailDTO[] newArray(int size) {
            return new CmsInfoDetailDTO[size];
        }
    };
}
