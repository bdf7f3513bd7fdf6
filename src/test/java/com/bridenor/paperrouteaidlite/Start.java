/*
 * Copies an optional master file into the app folder before startup, then dumps what is visible:
 * each page's view tree, depth first, followed by the options menu titles.
 */
package com.bridenor.paperrouteaidlite;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app in Robolectric, its host here: mvn -q test -Dtest=Start [-Dmaster=master_file.txt]
 * With external storage mounted (RouteAidTest), copies the given master file into "Route Aid/",
 * starts MainActivity and prints what each page shows.
 */
public class Start extends RouteAidTest {

    @Test
    public void start() throws Exception {
        String master = System.getProperty("master");
        if (master != null && !master.isEmpty()) {
            dir.mkdirs();
            // Files.copy throws FileAlreadyExistsException if master_file.txt is already there and
            // NoSuchFileException if the given path does not exist.
            Files.copy(new File(master).toPath(), new File(dir, "master_file.txt").toPath());
        }
        MainActivity activity = startMain();
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("== " + page.getClass().getSimpleName());
            print(page.getView());
        }
        // RoboMenu collects the items that onCreateOptionsMenu adds, with no action bar needed.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("== menu");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println(menu.getItem(i).getTitle());
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            System.out.println("[" + ((Spinner) view).getSelectedItem() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
