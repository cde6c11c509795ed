package com.valberix;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.valberix.libraries.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo gallery: categories, a category's photos by year and order, sharing a selection, the viewer. */
public class GalleryTest extends AppTest {

    /**
     * Expected image addresses start with these prefixes: category covers with CATEGORIES, photos
     * with PHOTOS.
     */
    private static final String CATEGORIES = "http://school-portal.example/app/assets/categories/";
    private static final String PHOTOS = "http://moedu.gov.bh/moetcc/assets/gallery/";

    @Before
    public void storage() {
        // Sharing copies photos to files, so storage permissions are granted before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static GridView openCategories() {
        startInEnglish().findViewById(R.id.photo_gallery_ll).performClick();
        GridView grid = follow(PhotoGallery.class).findViewById(R.id.grid);
        // The adapter stays null until the categories have loaded.
        waitUntil("the categories", () -> grid.getAdapter() != null);
        return grid;
    }

    private static EditText search(GridView categories) {
        // The search box is in the activity layout, reached through the grid's root view.
        return categories.getRootView().findViewById(R.id.search);
    }

    /** Taps a category (its row) and returns its photos screen once they are shown. */
    private static Photosgallary openCategory(GridView categories, int position) {
        // The click goes to the row's inner mylin layout, not through the grid's item click.
        row(categories, position).findViewById(R.id.mylin).performClick();
        Photosgallary photos = follow(Photosgallary.class);
        waitUntil("the photos", () -> grid(photos).getAdapter() != null);
        // settle runs after the adapter appears, so the rows are read only once the screen has
        // finished updating.
        settle();
        return photos;
    }

    private static GridView grid(Photosgallary photos) {
        return photos.findViewById(R.id.grid);
    }

    /** The photo files shown, in grid order. */
    private static List<String> shown(Photosgallary photos) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(photos).getAdapter().getCount(); i++) {
            String url = imageUrl((ImageView) row(grid(photos), i).findViewById(R.id.img));
            // Every photo address must carry the PHOTOS prefix; the address itself is the failure
            // message.
            assertTrue(url, url.startsWith(PHOTOS));
            names.add(url.substring(PHOTOS.length()));
        }
        return names;
    }

    /** Picks a spinner item as a user does, then waits for the reload it causes. */
    private static void pick(Photosgallary photos, int spinner, int position) {
        // Settling first keeps an earlier reload from being mistaken for the one this pick causes.
        settle();
        Object adapter = grid(photos).getAdapter();
        ((Spinner) photos.findViewById(spinner)).setSelection(position);
        // A reload is seen as a different adapter instance, not as changed content.
        waitUntil("the photos reloaded", () -> grid(photos).getAdapter() != adapter);
        settle();
    }

    private static boolean marked(Photosgallary photos, int position) {
        return row(grid(photos), position).findViewById(R.id.imageselector).getVisibility() == View.VISIBLE;
    }

    private static void tap(Photosgallary photos, int position) {
        // Passes id 0; only the position and view identify the photo.
        grid(photos).performItemClick(row(grid(photos), position), position, 0);
    }

    private static void longPress(Photosgallary photos, int position) {
        GridView grid = grid(photos);
        // Calls the grid's long-click listener directly, so a listener must have been set on the
        // grid.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, position), position, 0);
    }

    @Test
    public void categoriesShowCoversAndEitherKindOpensItsPhotos() {
        GridView categories = openCategories();
        // Three categories load, and the first two are checked by title and cover.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("School events", text(row(categories, 0), R.id.title1));
        assertEquals(CATEGORIES + "gal_events.png", imageUrl((ImageView) row(categories, 0).findViewById(R.id.img)));
        assertEquals("Teachers' Day", text(row(categories, 1), R.id.title1));
        assertEquals(CATEGORIES + "gal_teachersday.png", imageUrl((ImageView) row(categories, 1).findViewById(R.id.img)));

        Photosgallary plain = openCategory(categories, 0);
        // The default order is checked exactly, and the sort and reset checks below compare
        // against it; the count label shows 4.
        assertEquals(Arrays.asList("photo902.png", "photo901.png", "photo904.png", "photo903.png"), shown(plain));
        assertEquals("There are found in 4", text(plain, R.id.resultsare));

        // A category flagged with subcategories still opens the same photo screen, showing its own
        // two photos.
        Photosgallary withSubcategories = openCategory(categories, 1); // subcatgory "yes"
        assertEquals(Arrays.asList("photo906.png", "photo907.png"), shown(withSubcategories));
    }

    @Test
    public void categoriesFilterByNameAsYouType() {
        GridView categories = openCategories();
        EditText search = search(categories);
        search.setText("no such category");
        waitUntil("no category left", () -> categories.getAdapter().getCount() == 0);
        // "CER" leaving only "Awards ceremony" shows the filter matches part of the name
        // regardless of case.
        search.setText("CER");
        waitUntil("one category left", () -> categories.getAdapter().getCount() == 1);
        assertEquals("Awards ceremony", text(row(categories, 0), R.id.title1));
        assertEquals(Arrays.asList("photo908.png"), shown(openCategory(categories, 0)));
    }

    @Test
    public void photosFilterByYearSortByTitleOrDateAndViewAllResets() {
        Photosgallary photos = openCategory(openCategories(), 0);
        Spinner years = photos.findViewById(R.id.fiterwithyear);
        // The year spinner holds "All" then the years, newest first.
        assertEquals(3, years.getAdapter().getCount());
        assertEquals("All", years.getAdapter().getItem(0));
        assertEquals("2026", years.getAdapter().getItem(1));
        assertEquals("2025", years.getAdapter().getItem(2));

        // Position 2 is 2025, which leaves photos 904 and 903 in default order.
        pick(photos, R.id.fiterwithyear, 2);
        assertEquals(Arrays.asList("photo904.png", "photo903.png"), shown(photos));
        assertEquals("2025", ((Spinner) photos.findViewById(R.id.fiterwithyear)).getSelectedItem());
        pick(photos, R.id.fiterwithascdesc, 2); // Date modified: oldest first
        assertEquals(Arrays.asList("photo903.png", "photo904.png"), shown(photos));
        pick(photos, R.id.fiterwithascdesc, 1); // Title: A-Z
        // Sorting by title gives 904 before 903 for this year.
        assertEquals(Arrays.asList("photo904.png", "photo903.png"), shown(photos));
        pick(photos, R.id.fiterwithyear, 1); // another year keeps the order by title
        // The 2026 photos come out as 901, 902, the reverse of their default order.
        assertEquals(Arrays.asList("photo901.png", "photo902.png"), shown(photos));

        Object adapter = grid(photos).getAdapter();
        // View all restores every photo in default order and puts both spinners back at position
        // 0.
        photos.findViewById(R.id.viewallnews).performClick();
        waitUntil("all photos", () -> grid(photos).getAdapter() != adapter);
        assertEquals(Arrays.asList("photo902.png", "photo901.png", "photo904.png", "photo903.png"), shown(photos));
        assertEquals(0, ((Spinner) photos.findViewById(R.id.fiterwithyear)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) photos.findViewById(R.id.fiterwithascdesc)).getSelectedItemPosition());
    }

    @Test
    public void longPressSelectsTapsToggleAndShareSendsTheSelectedPhotos() throws Exception {
        Photosgallary photos = openCategory(openCategories(), 0);
        View shareBar = photos.findViewById(R.id.shareimages_lin);
        // A long press starts selection: the row is marked and the share bar appears.
        longPress(photos, 0);
        assertTrue(marked(photos, 0));
        assertTrue(shareBar.isShown());
        // While selecting, taps toggle rows: 2 on, 3 on, 2 off, leaving rows 0 and 3.
        tap(photos, 2);
        tap(photos, 3);
        tap(photos, 2);
        assertTrue(marked(photos, 3));
        assertFalse(marked(photos, 2));

        photos.findViewById(R.id.shareimages).performClick();
        // Shared files follow grid order, so row 0 gives photo902 and row 3 gives photo903.
        List<File> files = sharedFiles("image/*");
        assertEquals(2, files.size());
        assertTrue(files.get(0).getName().endsWith("photo902.png"));
        assertArrayEquals(standInFile("gallery", "photo902.png"), Files.readAllBytes(files.get(0).toPath()));
        assertTrue(files.get(1).getName().endsWith("photo903.png"));
        assertArrayEquals(standInFile("gallery", "photo903.png"), Files.readAllBytes(files.get(1).toPath()));
        assertFalse(shareBar.isShown()); // after a share the selection is over: a tap opens the viewer
        tap(photos, 1);
        // follow fails unless the tap started the Photos viewer.
        follow(Photos.class);
    }

    @Test
    public void tapsThatClearTheSelectionHideTheShareBarThenATapOpensTheViewer() {
        Photosgallary photos = openCategory(openCategories(), 0);
        longPress(photos, 1);
        // Tapping the only selected row clears it; an empty selection hides the share bar and ends
        // selection mode.
        tap(photos, 1);
        assertFalse(marked(photos, 1));
        assertFalse(photos.findViewById(R.id.shareimages_lin).getVisibility() == View.VISIBLE);

        tap(photos, 2);
        Photos viewer = follow(Photos.class);
        // The viewer gets the position as a string extra and the same index in the static
        // Constants.UpaDate.gallery_pos.
        assertEquals("2", viewer.getIntent().getStringExtra("position"));
        assertEquals(2, Constants.UpaDate.gallery_pos);
        assertEquals("Art exhibition", text(viewer, R.id.title1));
        assertTrue(belowHeader(viewer, viewer.findViewById(R.id.photo)));
        // Position 2 in default order is photo904.
        assertEquals(PHOTOS + "photo904.png", imageUrl((ImageView) viewer.findViewById(R.id.photo)));
    }
}
