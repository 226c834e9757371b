/*
 * Groups a list of PhotoPathModel entries under a week string. The list is stored and returned as
 * the same reference, and it stays null until setPath is called.
 */
package com.lordato.jhome.api.model.decoration;

import com.lordato.jhome.api.model.steward.PhotoPathModel;
import java.util.ArrayList;

public class PhotoPathSubject {
    private String week;
    private ArrayList<PhotoPathModel> path;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public ArrayList<PhotoPathModel> getPath() {
        return path;
    }

    public void setPath(ArrayList<PhotoPathModel> path) {
        this.path = path;
    }
}
