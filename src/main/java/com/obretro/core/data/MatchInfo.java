/*
 * Serializable holder for a match entry with an id, name, text content, two image paths and the
 * photo's pixel size. getImage and getPhoto each return the stored path with
 * Cfgman.ServerAddrImgShow in front. The setters and the serialized form keep only the bare paths.
 */
package com.obretro.core.data;

import com.obretro.Cfgman;

import java.io.Serializable;

public class MatchInfo implements Serializable {

    private int id;
    private String image;
    private String name;
    private String content;
    private String photo;
    /**
     * Width and height are stored as supplied, and nothing here checks them against the actual
     * photo.
     */
    private int photowidth;
    private int photoheight;



    public void setImage(String image) {
        this.image = image;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setPhotoheight(int photoheight) {
        this.photoheight = photoheight;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setPhotowidth(int photowidth) {
        this.photowidth = photowidth;
    }

    public String getImage() {
        return Cfgman.ServerAddrImgShow + image;
    }
    public String getName() {
        return name;
    }
    public String getPhoto() {
        return Cfgman.ServerAddrImgShow + photo;
    }
    public int getId() {
        return id;
    }
    public int getPhotoheight() {
        return photoheight;
    }
    public String getContent() {
        return content;
    }
    public int getPhotowidth() {
        return photowidth;
    }
}
