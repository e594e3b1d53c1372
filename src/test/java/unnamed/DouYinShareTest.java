package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinAppStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jj.douyinext.DouYinEntryBaseActivity;
import cn.jj.share.ITKShareCallback;
import cn.jj.share.shareobject.TKShareImageObject;
import cn.jj.share.shareobject.TKShareVideoObject;
import cn.jj.share.shareobject.TKShareWebpageObject;

/** A game shares and publishes through DouYinShareManager; Android starts the entry activity. */
@RunWith(RobolectricTestRunner.class)
public class DouYinShareTest {
    /**
     * Installing this package makes Douyin present; publishCodesMapToShareCodes removes it again
     * to make a send fail.
     */
    private static final String LITE = "com.ss.android.ugc.aweme.lite";
    private Application app;
    private DouYinShareManager manager;
    private final List<Integer> results = new ArrayList<>();
    /**
     * Every code the manager reports lands in results, in order.
     */
    private final ITKShareCallback callback = results::add;
    private final List<String> authResults = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton keeps an earlier test's init from carrying over, since later init
        // calls keep the first context.
        DouYinShareManager.instance = null;
        manager = DouYinShareManager.getInstance();
        DouYinAppStandIn.reset();
        // Auth outcomes reach the reporter's listener and are recorded as "code:message".
        DouYinResultReporter.getInstance().authListener = (code, msg) -> authResults.add(code + ":" + msg);
    }

    @Test
    public void initChecksInputAndKeepsTheFirstCall() {
        assertFalse(manager.init(null, "key"));
        assertFalse(manager.init(app, ""));
        assertTrue(manager.init(app, "key"));
        Activity other = Robolectric.buildActivity(Activity.class).get();
        assertTrue(manager.init(other, "other"));
        // The second init returns true but leaves the context from the first call in place.
        assertSame(app, manager.context);
    }

    @Test
    public void shareWebpageAndImageToContacts() throws IOException {
        assertEquals(1, manager.share(webpage(), callback));
        manager.init(app, "key");
        // The share codes returned are 1 before init, 5 for a null object and 8 while Douyin is
        // not installed.
        assertEquals(5, manager.share(null, callback));
        assertEquals(8, manager.share(webpage(), callback));
        install();

        assertEquals(0, manager.share(webpage(), callback));
        sendAndAnswer();
        TKShareImageObject image = new TKShareImageObject();
        image.image = file("shot.png").getPath();
        assertEquals(0, manager.share(image, callback));
        sendAndAnswer();
        DouYinAppStandIn.supportsShareToContacts = false;
        assertEquals(0, manager.share(webpage(), callback));
        // Without contacts support, share still returns 0, but a single launch reports 3 and
        // starts nothing more.
        launchNext();

        assertEquals(Arrays.asList(0, 0, 3), results);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void publishVideoWithTitleAndHashtag() throws IOException {
        manager.init(app, "key");
        install();
        assertEquals(0, manager.publish(video(), callback));
        // The reporter keeps the publish request: the title comes from descr and the short title
        // from the video's title.
        Share.Request request = DouYinResultReporter.getInstance().getPublishRequest();
        assertEquals("a match", request.shareParam.titleObject.title);
        assertEquals("Final", request.shareParam.titleObject.shortTitle);
        sendAndAnswer();

        assertEquals(Arrays.asList(0), results);
        // A webpage object cannot be published and returns 5.
        assertEquals(5, manager.publish(webpage(), callback));
    }

    @Test
    public void authorizeAsksForUserInfoAndTheOptionScope() {
        manager.init(app, "key");
        install();
        authorize("friend_relation");
        // The fixed user-info scope and the option scope are joined with a comma.
        assertEquals(Arrays.asList("0:auth_key_user_info,friend_relation"), authResults);
    }

    @Test
    public void contactCodesMapToShareCodes() {
        manager.init(app, "key");
        install();
        // Each row holds a Douyin answer code and the share code expected from it; an unlisted
        // code such as 12345 is passed through unchanged.
        int[][] table = {{20000, 0}, {20013, 2}, {20004, 2}, {20003, 7}, {20005, 7}, {20008, 5}, {20001, 1}, {12345, 12345}};
        for (int[] row : table) {
            DouYinAppStandIn.answerCode = row[0];
            manager.share(webpage(), callback);
            sendAndAnswer();
            // remove(0) takes this row's result off the list, so the next row starts empty.
            assertEquals("douyin " + row[0], Integer.valueOf(row[1]), results.remove(0));
        }
    }

    @Test
    public void publishCodesMapToShareCodes() throws IOException {
        manager.init(app, "key");
        install();
        // For -9, the reported code is the subErrorCode, set to 33 on the next line.
        int[][] table = {{0, 0}, {-2, 2}, {-3, 4}, {-4, 7}, {-5, 6}, {-9, 33}};
        DouYinAppStandIn.answerSubCode = 33;
        for (int[] row : table) {
            DouYinAppStandIn.answerCode = row[0];
            manager.publish(video(), callback);
            sendAndAnswer();
            assertEquals("douyin " + row[0], Integer.valueOf(row[1]), results.remove(0));
        }
        // Douyin gone by the time the entry activity sends: the api call fails.
        manager.publish(video(), callback);
        shadowOf(app.getPackageManager()).removePackage(LITE);
        launchNext();
        // The package is removed after publish returns 0 but before the entry activity sends, so
        // the callback gets 4.
        assertEquals(Arrays.asList(4), results);
    }

    @Test
    public void authCodesMapToReporterCodes() {
        manager.init(app, "key");
        install();
        DouYinAppStandIn.answerCode = -2;
        authorize("");
        DouYinAppStandIn.answerCode = -1;
        authorize("");
        DouYinAppStandIn.answerCode = -7;
        authorize("");
        // -2 maps to 1 and -1 maps to 2; any other code, such as -7, passes through, and each
        // message reads "errorCode <n>".
        assertEquals(Arrays.asList("1:errorCode -2", "2:errorCode -1", "-7:errorCode -7"), authResults);
    }

    private void authorize(String optionScope) {
        // An intent with type 1 makes the entry activity authorize with the given option scope;
        // launchNext then delivers Douyin's answer.
        Intent intent = new Intent(app, DouYinEntryBaseActivity.class).putExtra("type", 1).putExtra("optionScope", optionScope);
        Robolectric.buildActivity(DouYinEntryBaseActivity.class, intent).setup();
        launchNext();
    }

    /** Android starts the entry activity that sends the request, then the one Douyin answers to. */
    private void sendAndAnswer() {
        launchNext();
        launchNext();
    }

    private void launchNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Every step expects an activity to have been started; a missing one fails here.
        assertNotNull(intent);
        Robolectric.buildActivity(DouYinEntryBaseActivity.class, intent).setup();
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = LITE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static TKShareWebpageObject webpage() {
        TKShareWebpageObject page = new TKShareWebpageObject();
        page.webpageUrl = "https://example.org/match/7";
        page.title = "Final";
        page.descr = "a match";
        page.thumb = "https://example.org/thumb.png";
        return page;
    }

    private TKShareVideoObject video() throws IOException {
        TKShareVideoObject video = new TKShareVideoObject();
        video.videoPath = file("clip.mp4").getPath();
        video.title = "Final";
        video.descr = "a match";
        video.hashTag = "game";
        return video;
    }

    private File file(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes are enough for the path to name an existing, non-empty file.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
