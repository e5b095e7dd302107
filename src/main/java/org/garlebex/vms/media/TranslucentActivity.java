/*
 * Each instance adds itself to a static list in onCreate and drops out in onDestroy. closeAll
 * therefore reaches exactly the instances not yet destroyed.
 */
package org.garlebex.vms.media;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by the game to hold the ad. Each one stays known while it is open, so that closeAll can
 * finish every one still open.
 */
public class TranslucentActivity extends Activity {
    private static final List<TranslucentActivity> openActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    public static void closeAll() {
        // Loops over a copy, because onDestroy removes entries from the shared list.
        for (TranslucentActivity activity : new ArrayList<>(openActivities)) {
            activity.finish();
        }
    }
}
