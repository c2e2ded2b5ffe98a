package com.meltevel.barScanner.mygallary;

/** One image row of the media store, as the gallery grid lists and sorts it. */
public class MediaInfoPojo {

    /** The row's place in the media store query, as text; the Location order sorts by it. */
    private String orderd;
    private int id;
    private String filePath;
    private String mimeType;
    private String thumbPath;
    private long dateTaken;
    private String photoLatitude;
    private String photoLongitude;
    private boolean selected;

    public String getOrderd() {
        return orderd;
    }

    public void setOrderd(String orderd) {
        this.orderd = orderd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setPhotoLatitude(String photoLatitude) {
        this.photoLatitude = photoLatitude;
    }

    public void setPhotoLongitude(String photoLongitude) {
        this.photoLongitude = photoLongitude;
    }

    public boolean isSelected() {
        return selected;
    }
}
