/*
 * Holds one entry of a movie list as plain mutable fields with no checks; HostExample prints every
 * field and passes getDetailUrl to MovieInter.getMovieDetail to fetch the full page.
 */
package com.lorbemex.btmovieiter;

import java.util.List;

public class Movie {
    private String name;
    private String detailUrl;
    private String imageUrl;
    private String date;
    /**
     * The setter stores the given list itself rather than a copy, so later changes by the caller
     * show through getCategories; it is null until set.
     */
    private List<String> categories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
