/*
 * Robolectric tests that go from the home tile into the magazine screens: the latest issue, the
 * list of issues and a single issue's page. They check the viewer URL the reader loads, the shared
 * file, the saved download and the toast that ends it. Storage permissions are granted before
 * every test because sharing and downloading write files. assertShares and assertDownloads compare
 * the written file byte for byte against the server's copy of the same PDF, so a partial transfer
 * fails them.
 */
package com.valberix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Al Moallem magazine: the latest cover, reading, sharing and downloading an issue, the list of issues. */
public class MagazineTest extends AppTest {

    /**
     * Base of the issue asset URLs; cover and PDF file names are appended to it.
     */
    private static final String MAGAZINE = "http://portal.example/app/assets/magazine/";
    /**
     * The reader loads the PDF through this embedded viewer prefix. The assertions expect the PDF
     * URL appended as is, not URL-encoded.
     */
    private static final String VIEWER = "https://docs.google.com/gview?embedded=true&url=";

    @Before
    public void storage() {
        // Granted on the shadow application, so the storage writes aren't refused by a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static Almoallem openMagazine() {
        startInEnglish().findViewById(R.id.almoallem_ll).performClick();
        Almoallem magazine = follow(Almoallem.class);
        // The download button is shown only once the latest issue has loaded, so its visibility is
        // the ready signal.
        waitUntil("the latest issue", () -> magazine.findViewById(R.id.pdfbutton).isShown());
        return magazine;
    }

    /** Taps the cover and returns the document viewer URL the reader loads. */
    private static String read(Activity issue) {
        issue.findViewById(R.id.image).performClick();
        WebView web = follow(Pdf_read.class).findViewById(R.id.webview01);
        // The WebView shadow records the last URL handed to loadUrl.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Taps share: the chooser holds one PDF, a copy of the stand-in's file. */
    private static void assertShares(Activity issue, String pdf) throws Exception {
        issue.findViewById(R.id.sharebutton).performClick();
        // Files attached to a share chooser with this MIME type; exactly one must be attached.
        List<File> files = sharedFiles("application/pdf");
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().endsWith(pdf));
        assertArrayEquals(standInFile("magazine", pdf), Files.readAllBytes(files.get(0).toPath()));
    }

    /** Taps download; returns the toast that ends it. */
    private static String download(Activity issue) {
        // Counts toasts before the tap, so the wait ends on a new toast even when its text repeats
        // the previous one.
        int toasts = ShadowToast.shownToastCount();
        issue.findViewById(R.id.pdfbutton).performClick();
        waitUntil("the download toast", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps download: a new copy of the PDF is in the device's Downloads folder, and the toast says so. */
    private static void assertDownloads(Activity issue, String pdf) throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Names already present are recorded first, so only a file this tap adds counts; an
        // earlier test may have saved the same PDF.
        List<String> before = downloads.exists() ? Arrays.asList(downloads.list()) : Arrays.asList();
        assertEquals("Downloaded Successfully", download(issue));
        File saved = null;
        // A new file counts if its name ends with the PDF name, so the saver may prefix the name;
        // the last such file is kept.
        for (File f : downloads.listFiles()) {
            if (!before.contains(f.getName()) && f.getName().endsWith(pdf)) {
                saved = f;
            }
        }
        assertTrue("no " + pdf + " in " + downloads, saved != null);
        assertArrayEquals(standInFile("magazine", pdf), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void latestCoverOpensTheReaderOnItsPdf() {
        Almoallem magazine = openMagazine();
        assertEquals(MAGAZINE + "/cover-2026-12.png", imageUrl(magazine.findViewById(R.id.image)));
        assertEquals(VIEWER + MAGAZINE + "almoallem-2026-12.pdf", read(magazine));
    }

    @Test
    public void shareDownloadsThePdfIntoAShareChooser() throws Exception {
        assertShares(openMagazine(), "almoallem-2026-12.pdf");
    }

    @Test
    public void downloadSavesThePdfUnderDownloads() throws Exception {
        assertDownloads(openMagazine(), "almoallem-2026-12.pdf");
    }

    @Test
    public void aFailedDownloadSaysSo() {
        openMagazine().findViewById(R.id.viewallbutton).performClick();
        ListView rows = follow(Almoallemlistpage.class).findViewById(R.id.listView);
        waitUntil("the list of issues", () -> rows.getAdapter() != null);
        // performItemClick needs a row view, built here from the adapter without a recycled view;
        // position 3 is the fourth issue.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 0); // its PDF is gone from the server
        assertEquals("Please try again", download(follow(Almoallempage.class)));
    }

    @Test
    public void viewAllListsIssuesAndOneIssueIsReadSharedAndDownloaded() throws Exception {
        openMagazine().findViewById(R.id.viewallbutton).performClick();
        Almoallemlistpage list = follow(Almoallemlistpage.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil("the list of issues", () -> rows.getAdapter() != null);
        assertEquals(4, rows.getAdapter().getCount());
        assertFalse(calledInPlain("/webservices/magazine_list"));
        assertEquals("Al Moallem, December 2026", text(rows.getAdapter().getView(0, null, rows), R.id.title1));
        assertEquals("Back to school special.", text(rows.getAdapter().getView(1, null, rows), R.id.desc));

        // Downloading registers a receiver, so the count is taken before the issue opens and must
        // return to it after the page is destroyed.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        ActivityController<Almoallempage> page = followController(Almoallempage.class);
        Almoallempage issue = page.get();
        assertEquals(MAGAZINE + "cover-2026-09.png", imageUrl((ImageView) issue.findViewById(R.id.image)));
        assertEquals(VIEWER + MAGAZINE + "almoallem-2026-09.pdf", read(issue));
        assertShares(issue, "almoallem-2026-09.pdf");
        assertDownloads(issue, "almoallem-2026-09.pdf");
        // Destroy runs the page's teardown; the assertion below then checks the receiver was
        // unregistered there.
        page.pause().stop().destroy(); // the closed issue keeps no download receiver
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void issueWithoutPdfIgnoresTaps() {
        openMagazine().findViewById(R.id.viewallbutton).performClick();
        Almoallemlistpage list = follow(Almoallemlistpage.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil("the list of issues", () -> rows.getAdapter() != null);
        assertEquals("Print edition only.", text(rows.getAdapter().getView(2, null, rows), R.id.desc));
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 0);
        // Drains every started intent. None may name a component, so no screen is opened by the
        // tap.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the storage permission request
        }
    }
}
