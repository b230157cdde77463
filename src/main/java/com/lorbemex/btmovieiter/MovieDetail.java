/*
 * Carries what one movie's detail page yields: title, view count, info lines, image links, a main
 * download link and a list of named downloads, each a MoviceDownload pair. Each field stays at its
 * default (null, or 0 for views) until its setter runs, and the list setters keep the list they
 * are given.
 */
package com.lorbemex.btmovieiter;

import java.util.List;

public class MovieDetail {
    private String title;
    private int views;
    private List<String> infos;
    private List<String> imageUrls;
    private String downloadUrl;
    /**
     * Can stay null; HostExample checks for null before looping over it.
     */
    private List<MoviceDownload> downloads;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public List<String> getInfos() {
        return infos;
    }

    public void setInfos(List<String> infos) {
        this.infos = infos;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<MoviceDownload> getDownloads() {
        return downloads;
    }

    public void setDownloads(List<MoviceDownload> downloads) {
        this.downloads = downloads;
    }

    /**
     * Name and link pair set once through the constructor; it has no setters.
     */
    public static class MoviceDownload {
        private String name;
        private String downurl;

        public MoviceDownload(String name, String downurl) {
            this.name = name;
            this.downurl = downurl;
        }

        public String getName() {
            return name;
        }

        public String getDownurl() {
            return downurl;
        }
    }
}
