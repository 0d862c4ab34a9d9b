/*
 * Parcelable model of a media file: title, size, duration, local path and URL, plus the selection
 * and playing flags. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, or values land in the wrong fields. isSelfPath and getId identify an entry by its path
 * and URL together.
 */
package com.almefen.funnyvoicechanger.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 - 媒体库文件数据模型
 */
@Keep
public class RingtoneInfo implements Parcelable {
    private String title; // 标题
    private long size; // 大小
    private long duration; // 时长
    private String path; // 地址
    private String url; // URL地址

    public boolean currentSource; // 是否选中
    public boolean isPlaying; // 是否正在播放

    /**
     * Used by Android to rebuild instances and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<RingtoneInfo> CREATOR = new Creator<RingtoneInfo>() {
        @Override
        public RingtoneInfo createFromParcel(Parcel source) {
            return new RingtoneInfo(source);
        }

        @Override
        public RingtoneInfo[] newArray(int size) {
            return new RingtoneInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeString(url);
        // Parcel has no plain boolean writer here, so each flag is stored as the byte 1 or 0 and
        // read back as true for any nonzero byte.
        dest.writeByte((byte) (currentSource ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }

    public RingtoneInfo() {
    }

    public RingtoneInfo(Parcel in) {
        this.title = in.readString();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.path = in.readString();
        this.url = in.readString();
        this.currentSource = in.readByte() != 0;
        this.isPlaying = in.readByte() != 0;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null or empty input is never a match; otherwise the entry matches when the input equals
     * either its path or its URL.
     */
    public boolean isSelfPath(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        else
            return TextUtils.equals(path, this.path) || TextUtils.equals(path, this.url);
    }

    public String getId() {
        // Null fields print as "null", so url null with path /a.mp3 gives "url:null,path:/a.mp3";
        // two entries share an id only when both fields agree.
        return String.format("url:%s,path:%s", url, path);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
