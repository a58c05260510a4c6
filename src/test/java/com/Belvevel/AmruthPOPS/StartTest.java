/*
 * Asks the package manager for the app's activities that answer MAIN with the LAUNCHER category,
 * expects two, opens each and prints its label, class and shown texts, then checks that
 * ClientLogin shows its login button and EnterClient its distributor ID field.
 */
package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: every MAIN/LAUNCHER activity of the manifest opens and shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void eachLauncherShowsItsFirstScreen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        // The manifest is expected to declare exactly two launcher entries; adding or removing one
        // changes this count.
        assertEquals(2, found.size());
        java.util.Map<String, Activity> screens = new java.util.HashMap<String, Activity>();
        for (ResolveInfo info : found) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
            // Work started while the screen opens is settled before its texts are read.
            settle();
            String shown = texts(screen.getWindow().getDecorView());
            System.out.println(info.loadLabel(pm) + " (" + info.activityInfo.name + "): " + shown);
            screens.put(info.activityInfo.name, screen);
        }
        assertTrue(screens.get(ClientLogin.class.getName()).findViewById(R.id.BtnCLogin).isShown());
        assertTrue(screens.get(EnterClient.class.getName()).findViewById(R.id.et_distributorID).isShown());
    }
}
