/*
 * Covers the update dialog that the init config can trigger, and the account screenshot that a web
 * page can request. startWithUpdate sets the init answer before the game starts, so the dialog
 * appears during startup. screenshotTitle opens an SDK web page, calls sdkGetScreen through its JS
 * bridge and returns the dialog's title, which tells whether the image was saved.
 */
package com.lanrato.h5gamessdk.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.game.cqjycqsb.MainActivity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SdkServer;

public class UpdateAndScreenshotTest extends GameFlowBase {

    private SQUpdateDialog startWithUpdate(int type, String url) {
        // The update message and version "2.0" reappear in the dialog text and in the downloaded
        // file name. Only updateType and the URL vary between tests.
        SdkServer.setInitConfig("{\"code\":1,\"msg\":\"ok\",\"data\":{\"updateConfig\":{\"updateMsg\":\"新版本2.0\","
                + "\"updateUrl\":\"" + url + "\",\"updateVersion\":\"2.0\",\"updateType\":" + type + "}}}");
        startGame();
        // All shown dialogs are scanned for a showing SQUpdateDialog, so the result does not
        // depend on which dialog appeared last.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SQUpdateDialog && d.isShowing()) return (SQUpdateDialog) d;
        }
        throw new AssertionError("no update dialog");
    }

    @Test
    public void inAppUpdateDownloadsTheFileWithProgressThenShowsFinish() throws Exception {
        // The 20000 bytes come from a fixed seed, 7, so the content is repeatable. Comparing it
        // byte for byte with the saved file proves the download is complete and unchanged.
        byte[] apk = new byte[20000];
        new java.util.Random(7).nextBytes(apk);
        SdkServer.putFile("game.apk", apk);
        SQUpdateDialog dialog = startWithUpdate(1, SdkServer.fileUrl("game.apk"));
        View root = dialog.getRootView();
        assertEquals("新版本2.0", ((TextView) view(root, "text_dialog_msg")).getText().toString());
        idleFor(600); // past the SDK's fast-click guard
        view(root, "btn_ok").performClick();
        // The finish view is shown only when the download has ended, and at that point the
        // progress text must read 100 %.
        waitFor("download finish", () -> view(root, "sq_sdk_update_view_download_finish").getVisibility() == View.VISIBLE);
        assertEquals("更新中 - 100 %", ((TextView) view(root, "sq_sdk_update_text_progress")).getText().toString());
        // The file is named after the package, an underscore and updateVersion, and it sits in the
        // app's external Downloads folder.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "android.game.cqjycqsb_2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // After the download the SDK starts an install intent with the APK MIME type, pointing at
        // that same file.
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void otherUpdateTypesOpenTheUrlInABrowser() {
        // With type 2 the button does not download. It starts a browsable ACTION_VIEW intent with
        // the update URL.
        SQUpdateDialog dialog = startWithUpdate(2, "http://127.0.0.1/game.apk");
        idleFor(600);
        view(dialog.getRootView(), "btn_ok").performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://127.0.0.1/game.apk", browser.getDataString());
    }

    private String screenshotTitle() throws Exception {
        MainActivity act = game.get();
        SQGamesSDK.getInstance().sqLoadUrl(act, "http://127.0.0.1/account.html", "", null);
        WebViewActivity page = startNext(WebViewActivity.class);
        // The account and password go to the page as JSON. The dialog must show the account it was
        // given.
        js(view(page, "sq_h5_sdk_webview"), "sdkGetScreen", "{\"account\":\"player01\",\"pwd\":\"pw123456\"}");
        idle();
        AccountImageDialog dialog = (AccountImageDialog) ShadowDialog.getLatestDialog();
        assertEquals("player01", ((TextView) view(dialog.getRootView(), "text_save_account_account")).getText().toString());
        return ((TextView) view(dialog.getRootView(), "text_dialog_title")).getText().toString();
    }

    @Test
    public void accountScreenshotIsSavedAsAnImage() throws Exception {
        startGame();
        assertEquals(AccountImageDialog.TIPS_ACCOUNTINFO_SAVE_OK, screenshotTitle());
        // Exactly one image must be saved. Its name must contain the marker text and end in .png,
        // and its first four bytes must be the PNG signature.
        File[] saved = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().contains("_帐号截图") && saved[0].getName().endsWith(".png"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void failedScreenshotSaveShowsTheErrorState() throws Exception {
        startGame();
        // the Pictures folder is taken by a plain file, so the image cannot be written
        File pictures = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Environment.DIRECTORY_PICTURES);
        // createNewFile must return true. Otherwise the folder already existed and the save would
        // not fail.
        assertTrue(pictures.createNewFile());
        assertEquals(AccountImageDialog.TIPS_ACCOUNTINFO_SAVE_ERROR, screenshotTitle());
    }
}
