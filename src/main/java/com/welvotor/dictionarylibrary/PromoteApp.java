package com.welvotor.dictionarylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * The promotion offered when a screen closes. init takes the body of the promotion call:
 * {"package": "...", "title": "...", "description": "..."}, or "" for none.
 */
public class PromoteApp {
    private final Activity activity;
    private String packageName = "", title, description;

    public PromoteApp(Activity activity) {
        this.activity = activity;
    }

    /**
     * A body that is not such an object, or names no package, means no promotion.
     */
    public void init(String body) {
        packageName = "";
        try {
            JSONObject promotion = new JSONObject(body);
            packageName = promotion.optString("package");
            title = promotion.optString("title");
            description = promotion.optString("description");
        } catch (Exception e) {
        }
    }

    /**
     * Offers the promoted app, or closes the screen when there is none.
     */
    public void show() {
        if (packageName.isEmpty()) {
            activity.finish();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new TrungstormsixHelper(activity).gotoApp(packageName);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
