/*
 * Plain data holder for one sound effect entry: an icon resource, a description, a type code, a
 * time value and a saved flag. @Keep stops code shrinking from removing or renaming it.
 */
package com.almefen.funnyvoicechanger.entity;

import androidx.annotation.Keep;

/**
 - 音效数据类
 */
@Keep
public class EffectInfo{

    private int icon;

    private String desc;

    private int type;

    /**
     * A boxed Long, so it stays null unless the four-argument constructor or setTime supplies a
     * value.
     */
    private Long time;

    /**
     * False by default; only setSaved changes it.
     */
    private boolean isSaved;

    public EffectInfo(){

    }

    public EffectInfo(int icon, int type){
        this.icon = icon;
        this.type = type;
    }

    public EffectInfo(int icon, String desc, int type, Long time){
        this.icon = icon;
        this.desc = desc;
        this.type = type;
        this.time = time;
    }

    public boolean isSaved(){
        return isSaved;
    }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    public Long getTime(){
        return time;
    }

    public void setTime(Long time){
        this.time = time;
    }

    public void setIcon(int icon){
        this.icon = icon;
    }

    public int getIcon(){
        return icon;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public String getDesc(){
        return desc;
    }

    public void setSaved(boolean isSaved){
        this.isSaved = isSaved;
    }
}
