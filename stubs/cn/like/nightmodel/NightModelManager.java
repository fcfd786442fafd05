// Stand-in for the NightModel library (cn.like.nightmodel), which is not served: it keeps the
// attached activities and the day/night choice; the question page repaints itself from its theme.
package cn.like.nightmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class NightModelManager {

    private static final String PREFS = "night_model";
    private static final String KEY_NIGHT = "is_night";
    private static NightModelManager instance;

    private final List<AppCompatActivity> attached = new ArrayList<>();
    private boolean nightModel;
    private SharedPreferences prefs;

    public static synchronized NightModelManager getInstance() {
        if (instance == null) {
            instance = new NightModelManager();
        }
        return instance;
    }

    /** Reads the stored choice. */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        nightModel = prefs.getBoolean(KEY_NIGHT, false);
    }

    public void attach(AppCompatActivity activity) {
        if (!attached.contains(activity)) {
            attached.add(activity);
        }
    }

    public void detach(AppCompatActivity activity) {
        attached.remove(activity);
    }

    /**
     * In this stub, switching only attaches the activity and stores the choice, while the
     * NightModel library also restyles the attached pages to the night look.
     */
    public void applyNightModel(AppCompatActivity activity) {
        setNightModel(activity, true);
    }

    public void applyDayModel(AppCompatActivity activity) {
        setNightModel(activity, false);
    }

    private void setNightModel(AppCompatActivity activity, boolean night) {
        attach(activity);
        nightModel = night;
        if (prefs == null) {
            init(activity);
        }
        prefs.edit().putBoolean(KEY_NIGHT, night).apply();
    }
}
