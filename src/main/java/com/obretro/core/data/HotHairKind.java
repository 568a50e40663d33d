package com.obretro.core.data;

/**
 * Hair category stored in the HOT_HAIR_KIND table and parsed by Gson from the category list, so
 * the field names are the JSON keys.
 */
public class HotHairKind {

    private int kind;
    private String name;
    private int type;
    private String url;
    private String image;

    public HotHairKind() {
    }

    public HotHairKind(int kind, String name, int type, String url, String image) {
        this.kind = kind;
        this.name = name;
        this.type = type;
        this.url = url;
        this.image = image;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
