/*
 * Robolectric tests of DevelopUtil.init, whose effect depends on the promoter id, the JJLog debug
 * flag and a JJDev.txt file at the root of external storage. Each test builds an activity with
 * startGame and counts the decor view's children. It then calls init and checks for an added view
 * and for a started activity. tearDown undoes the static state that init and startGame leave
 * behind: it calls unInit, turns debug off and resets isOpenFileBrowser through reflection.
 */
package cn.jj.component.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jj.common.log.JJLog;
import cn.jj.common.utils.CommonUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DevelopUtilTest {

    /**
     * CommonUtil.init and JJLog.setDebugOn must run before DevelopUtil.init, because the promoter
     * id and debug flag given here decide what init adds in the tests below.
     */
    private Activity startGame(String promoterId, boolean debug) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil.init(activity.getApplicationContext(), activity, promoterId);
        JJLog.setDebugOn(debug);
        return activity;
    }

    /**
     * Views that init adds appear as extra decor children, so each test compares the child count
     * before and after.
     */
    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        DevelopUtil.unInit();
        JJLog.setDebugOn(false);
        // The browser flag is meant to last for the process; each test here stands for a new one.
        Field flag = DevelopUtil.class.getDeclaredField("isOpenFileBrowser");
        flag.setAccessible(true);
        // The field is static, so the reflective write takes a null receiver.
        flag.setBoolean(null, false);
    }

    @Test
    public void testPromoterWithDebugShowsTickingClockUntilUnInit() {
        Activity activity = startGame("99999", true);
        int children = decor(activity).getChildCount();

        DevelopUtil.init(activity);
        // Runs the posted main-looper work, so the clock has its first text before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals(children + 1, decor(activity).getChildCount());
        TextView clock = (TextView) decor(activity).getChildAt(children);
        // The clock text is three two-digit groups joined by colons.
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // With debug on but no flag file, the clock shows and nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Wall time is real here, so blank the text and see the next tick write it again.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", clock.getText().toString());
        // After 500 ms the text is still blank, and by 1100 ms in total it has been rewritten, so
        // the next tick falls in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        DevelopUtil.unInit();
        clock.setText("");
        // Three seconds of idling after unInit leave the text blank, so unInit stopped the
        // ticking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void flagFileOpensBrowserThatListsAndOpensFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File logs = new File(root, "logs");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(logs.mkdirs() || logs.isDirectory());
        new File(root, "JJDev.txt").createNewFile();
        new File(logs, "a.txt").createNewFile();
        Activity activity = startGame("999999", true);
        int children = decor(activity).getChildCount();

        // No idling follows, so init adds its view and starts the browser before it returns.
        DevelopUtil.init(activity);

        assertEquals(children + 1, decor(activity).getChildCount());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        FileBrowserActivity browser =
                Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        ViewGroup content = browser.findViewById(android.R.id.content);
        // The file list is the only content child that is read: child 0 of android.R.id.content.
        ListView list = (ListView) content.getChildAt(0);
        assertEquals("JJDev.txt", list.getAdapter().getItem(0));
        // Folders are listed with a trailing slash, and here the file comes before the folder.
        assertEquals("logs/", list.getAdapter().getItem(1));

        // Clicking position 1, "logs/", replaces the list with that folder's single entry.
        list.performItemClick(null, 1, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a.txt", list.getAdapter().getItem(0));
    }

    @Test
    public void otherPromoterOrDebugOffAddsAndOpensNothing() throws Exception {
        // Another promoter id: nothing, even with debug on and the flag file present.
        File flagFile = new File(Environment.getExternalStorageDirectory(), "JJDev.txt");
        assertTrue(flagFile.getParentFile().mkdirs() || flagFile.getParentFile().isDirectory());
        flagFile.createNewFile();
        Activity activity = startGame("12345", true);
        int children = decor(activity).getChildCount();
        DevelopUtil.init(activity);
        ShadowLooper.idleMainLooper();
        // Promoter "12345" gets no view and no activity, even with debug on and the flag file
        // present.
        assertEquals(children, decor(activity).getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A test promoter id with debug off and no flag file: nothing either.
        assertTrue(flagFile.delete());
        activity = startGame("99999", false);
        children = decor(activity).getChildCount();
        DevelopUtil.init(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(children, decor(activity).getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
