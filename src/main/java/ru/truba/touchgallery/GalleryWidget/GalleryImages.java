package ru.truba.touchgallery.GalleryWidget;

import java.io.Serializable;

/*
 * The class that contains information about pictures of the gallery
 */
public class GalleryImages implements Serializable {
    // Picture Id
    public String id;
    // Тип
    public int kind;
    // ссылка на изображение высокого качества
    public String HighQualityPicture;
    // ссылка на изображение низкого качества
    public String LowQualityPicture;
    // Logic height and width
    public int Width, Height;
    // An indicator of the completion of the loading of high quality pictures
    public boolean HighComplated;
    // An indicator of the completion of the loading of low quality pictures
    public boolean LowComplated;

    /**
     * High and Low become HighQualityPicture and LowQualityPicture. Both loading flags start
     * false.
     */
    public GalleryImages(String id, int kind, String High, String Low, int Width, int Height) {
        this.id = id;
        this.kind = kind;
        this.HighQualityPicture = High;
        this.LowQualityPicture = Low;
        this.Width = Width;
        this.Height = Height;
    }

    /**
     * Leaves every field at its default value: null strings, zero numbers and false flags.
     */
    public GalleryImages() {
    }
}
