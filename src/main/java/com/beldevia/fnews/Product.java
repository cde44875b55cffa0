package com.beldevia.fnews;

/**
 * One news row of a feed page: the fields of one object of a.php's or all.php's JSON array.
 */
public class Product {
    private int id;
    private String title, src, date, image;

    public Product(int id, String title, String src, String date, String image) {
        this.id = id;
        this.title = title;
        this.src = src;
        this.date = date;
        this.image = image;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The one-letter source code, such as "b" or "v".
     */
    public String getSrc() {
        return src;
    }

    public String getDate() {
        return date;
    }

    /**
     * The picture's file name under the feed host's pics/ folder.
     */
    public String getImage() {
        return image;
    }
}
