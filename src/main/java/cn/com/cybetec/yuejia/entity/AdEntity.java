/*
 * Holds one advertisement's image, title, link and type as strings. They are set and read through
 * plain accessors, with no parsing or checks.
 */
package cn.com.cybetec.yuejia.entity;

public class AdEntity {
    private String adimg;
    private String adtitle;
    private String adurl;
    /**
     * type is stored exactly as given; nothing here interprets its value.
     */
    private String type;

    public String getAdimg() {
        return adimg;
    }

    public void setAdimg(String adimg) {
        this.adimg = adimg;
    }

    public String getAdtitle() {
        return adtitle;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
