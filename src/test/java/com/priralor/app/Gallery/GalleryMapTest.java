/*
 * Drives the gallery and map screens the way a user would, through the structure card, with the
 * backend server holding the data. Each test creates its owner and structure straight on the
 * server, opens the card, and follows each activity the card starts. The uploads go through the
 * real Upload screen, with the system picker's result handed over by Robolectric. Results travel
 * back through back, and the server's getpictures reply checks what actually changed.
 * GalleryCache.ids is read as the grid's photo ids in order.
 */
package com.priralor.app.Gallery;

import java.util.List;
import android.app.Dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.priralor.app.AppTest;
import com.priralor.app.R;
import com.priralor.app.Strutture.MainActivity;
import com.priralor.app.common.DettaglioStruttura;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.io.FileOutputStream;

/** Jobs 21-22: the photo gallery (grid, pager, owner's edits) and the map, from the structure card. */
public class GalleryMapTest extends AppTest {

    /** Registers an owner and saves a structure the way the app does; returns its id. */
    static int ownerWithStructure(String nick, String... more) {
        // The reply of register is used as the owner's token for every later call.
        String token = server.register(nick);
        String[] base = {"rbToken", token, "idStruttura", "0", "nomeStruttura", "Villa Rosa", "codiceLocalita", "C00007",
                "descrizioneLocalita", "Roma (RM)", "lat", "41.9028", "lon", "12.4964", "chkHotel", "true", "chk3Stelle", "true"};
        // Extra key/value pairs follow the 18 base entries; for example "videoStruttura",
        // "youtu.be/abc123" makes a 20-entry form.
        String[] all = Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        // The token goes into the app's preferences, so the card and gallery requests act as this
        // owner.
        prefs().edit().putString("rbToken", token).putString("lang", "en").apply();
        // The reply's messaggio, read as an int, is the id the tests open the card with.
        return JsonParser.parseString(server.call("sendhotel.php", all)).getAsJsonObject().get("messaggio").getAsInt();
    }

    static DettaglioStruttura card(int id, boolean owner) {
        Intent i = new Intent().putExtra("idStruttura", id);
        // tipoScheda "P" opens the owner's card; from "chat" opens the card as another user sees
        // it.
        DettaglioStruttura card = launch(DettaglioStruttura.class, owner ? i.putExtra("tipoScheda", "P") : i.putExtra("from", "chat"));
        // photoIds stays null until the card has loaded its photos, so waiting on it means the
        // screen has finished its request.
        waitFor(() -> card.photoIds != null);
        return card;
    }

    static String pictures(int id) {
        // Raw JSON as the server returns it; the tests check it literally for order and
        // membership.
        return server.call("getpictures.php", "idStruttura", String.valueOf(id));
    }

    /** Uploads a small PNG through the grid's add button, as the system's picker would hand it over. */
    static void upload(Activity grid, int color) throws Exception {
        grid.findViewById(R.id.btnAggiungiFoto).performClick();
        // The add button starts Upload, whose onCreate immediately starts the picker chooser.
        Activity up = next(grid);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The colour is part of the file name, so each upload in a test writes its own file.
        File f = new File(context().getCacheDir(), color + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        // Hands the file's URI back as the picker's result, as if the user had chosen it.
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        up.findViewById(R.id.btnCaricaFoto).performClick();
        // Upload finishes only when the server answers with code "00", so this waits for a
        // successful upload.
        waitFor(up::isFinishing);
        back(grid, up);
    }

    /** Hands the finished activity's result to the one that started it. */
    static void back(Activity to, Activity from) {
        // Robolectric matches the starting intent with the request code the starting activity
        // used, so the result reaches the same onActivityResult path as on a device.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static GridView grid(Activity grid) {
        GridView gv = grid.findViewById(R.id.gridView);
        // Idling lets the adapter lay out its cells before they are counted or tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return gv;
    }

    static int photosShown(GridView gv) {
        int n = 0;
        // Only ImageView cells count as photos; the blank cells of the first row are of another
        // view type.
        for (int i = 0; i < gv.getChildCount(); i++) if (gv.getChildAt(i) instanceof ImageView) n++;
        return n;
    }

    /** Long-presses the photo's cell and picks the context menu item. */
    static void contextItem(GridView gv, int photo, int item) {
        // Photos start after one blank row, so the child index is the column count plus the
        // photo's index; with 3 columns, photo 1 is child 4.
        gv.showContextMenuForChild(gv.getChildAt(gv.getNumColumns() + photo));
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog contextMenu = shown.get(shown.size() - 1);
        // Walks back from the newest shown dialog to the nearest framework AlertDialog, since the
        // context menu is shown as one.
        for (int i = shown.size() - 1; !(contextMenu instanceof android.app.AlertDialog); i--) contextMenu = shown.get(i);
        ListView menu = ((android.app.AlertDialog) contextMenu).getListView();
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == item) menu.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does the action, waits for the dialog it brings up and presses its OK/confirm button. */
    static void ok(Runnable action) {
        action.run();
        // Waits for an androidx AlertDialog that is showing, because the dialog may appear only
        // after a network reply.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownerUploadsRotatesSetsMainDeletesAndTheCardFollows() throws Exception {
        // The video link deliberately has no scheme, to check that the player adds one.
        int id = ownerWithStructure("gallery-owner", "videoStruttura", "youtu.be/abc123");
        DettaglioStruttura card = card(id, true);
        card.findViewById(R.id.tvGestioneFoto).performClick();
        Activity grid = next(card);
        upload(grid, Color.RED);
        upload(grid, Color.BLUE);
        GridView gv = grid(grid);
        waitFor(() -> photosShown(gv) == 2);

        // The photo at index 1 is the second upload.
        String rotated = GalleryCache.ids[1];
        contextItem(gv, 1, R.id.mi_galleryrotateright);
        // Rotation gives the photo a new id, so the test waits for index 1 to change instead of
        // for a fixed value.
        waitFor(() -> !GalleryCache.ids[1].equals(rotated));
        String newId = GalleryCache.ids[1];
        contextItem(gv, 1, R.id.mi_gallerydefault);
        // Making a photo the default puts it first in the server's list.
        waitFor(() -> pictures(id).startsWith("[{\"foto_id\":" + newId + "}"));
        // Deleting asks for confirmation; ok presses its positive button.
        ok(() -> contextItem(gv, 0, R.id.mi_gallerydelete));
        waitFor(() -> photosShown(gv) == 1);
        assertEquals("[{\"foto_id\":" + newId + "}]", pictures(id));

        // the structure's video link shows the video button, which opens the player
        View video = grid.findViewById(R.id.ivVideo);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Activity player = next(grid);
        assertEquals("https://youtu.be/abc123", shadowOf((WebView) player.findViewById(R.id.wvYoutube)).getLastLoadedUrl());

        grid.onBackPressed();
        // Returning from the grid makes the card reload, after which it shows one photo and a
        // count of "1".
        back(card, grid);
        waitFor(() -> card.photoIds.length == 1);
        assertEquals(newId, card.photoIds[0]);
        assertEquals("1", ((TextView) card.findViewById(R.id.tvNumeroFoto)).getText().toString());

        // a guest opens the same photos from the card: grid and pager, with no owner's tools
        prefs().edit().putString("rbToken", server.register("gallery-guest")).apply();
        DettaglioStruttura seen = card(id, false);
        seen.findViewById(R.id.ivFotoStruttura).performClick();
        Activity guestGrid = next(seen);
        GridView ggv = grid(guestGrid);
        waitFor(() -> photosShown(ggv) == 1);
        // The owner's top bar with the add button is hidden for a guest.
        assertEquals(View.GONE, guestGrid.findViewById(R.id.rlTopBarGallery).getVisibility());
        // The first cell after the blank row is the single photo.
        tapCell(ggv, ggv.getNumColumns());
        Activity pager = next(guestGrid);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, pager.findViewById(R.id.btnEliminaFoto).getVisibility());
    }

    @Test
    public void pagerDeletesThePhotoOnScreenAndOnlyWhatTheServerDeleted() throws Exception {
        int id = ownerWithStructure("pager-owner");
        DettaglioStruttura card = card(id, true);
        card.findViewById(R.id.tvGestioneFoto).performClick();
        Activity grid = next(card);
        upload(grid, Color.RED);
        upload(grid, Color.BLUE);
        GridView gv = grid(grid);
        waitFor(() -> photosShown(gv) == 2);
        String first = GalleryCache.ids[0], second = GalleryCache.ids[1];
        // The blank row above the photos is not a photo cell.
        tapCell(gv, 0);  // the blank row above the photos is no photo
        assertNull(shadowOf(grid).getNextStartedActivity());
        tapCell(gv, gv.getNumColumns());
        Activity pager = next(grid);
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);  // swipes to the second photo
        View delete = pager.findViewById(R.id.btnEliminaFoto);
        ok(delete::performClick);
        // An empty action just waits for the next dialog, the one shown after the delete reply,
        // and presses OK.
        ok(() -> { });
        assertTrue(pictures(id).contains(first) && !pictures(id).contains(second));
        back(grid, pager);
        waitFor(() -> photosShown(gv) == 1);
        // The remaining photo moves to index 0.
        assertEquals(first, GalleryCache.ids[0]);

        // refused (the photo went meanwhile, from another device): the error shows, nothing is reported deleted
        tapCell(gv, gv.getNumColumns());
        Activity again = next(grid);
        // Deletes the photo on the server directly with the owner's token, so the pager's later
        // request is refused.
        server.call("deletepic.php", "rbToken", prefs().getString("rbToken", ""), "idFoto", first);
        ok(again.findViewById(R.id.btnEliminaFoto)::performClick);
        ok(() -> { });
        // Passes when there is no result at all or when the result does not carry isCancellato
        // "S".
        assertTrue(shadowOf(again).getResultIntent() == null || !"S".equals(shadowOf(again).getResultIntent().getStringExtra("isCancellato")));
    }

    static GoogleMap map(Activity maps) {
        GoogleMap[] m = new GoogleMap[1];
        // The map arrives through a callback, so it is stored in a one-element array while waitFor
        // pumps the looper.
        mapFragment(maps).getMapAsync(g -> m[0] = g);
        waitFor(() -> m[0] != null);
        return m[0];
    }

    static SupportMapFragment mapFragment(Activity maps) {
        return (SupportMapFragment) ((AppCompatActivity) maps).getSupportFragmentManager().findFragmentById(R.id.map);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms of looper time lets the click handlers that the tap posts run before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void tapCell(GridView gv, int child) {
        View c = gv.getChildAt(child);
        // Cell bounds are relative to the grid, so a touch at the cell's centre sent to the grid
        // lands on that cell.
        tap(gv, (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f);
    }

    @Test
    public void cardShowsTheStructuresPlaceOnAReadOnlyMap() {
        int id = ownerWithStructure("map-owner");
        DettaglioStruttura card = card(id, false);
        ListView sections = card.findViewById(R.id.lvSezioniStruttura);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            // The map section is found by its shown name, since the row's position in the list is
            // not fixed.
            if (((TextView) row.findViewById(R.id.tvNomeSezione)).getText().toString().equals(card.getString(R.string.localita_mappa)))
                row.findViewById(R.id.boxStruttura).performClick();
        }
        Activity maps = next(card);
        LatLng at = map(maps).getCameraPosition().target;
        // The camera centres on the coordinates the structure was saved with, within 1e-4 degrees.
        assertEquals(41.9028, at.latitude, 1e-4);
        assertEquals(12.4964, at.longitude, 1e-4);
        // A hidden bottom container means no save controls, so the map is read-only.
        assertEquals(View.GONE, maps.findViewById(R.id.llBottomContainer).getVisibility());
    }

    @Test
    public void wizardMapPickReturnsTheTappedPlace() {
        prefs().edit().putString("rbToken", server.register("wizard-owner")).putString("lang", "en").apply();
        Activity main = launch(MainActivity.class, new Intent().putExtra("nomeUtente", "wizard-owner"));
        ((TabLayout) main.findViewById(R.id.tabsMain)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView city = main.findViewById(R.id.acLocalita);
        city.requestFocus();
        city.setText("Rom");
        // Suggestions come from the server, so the test waits until the adapter has at least one.
        waitFor(() -> city.getAdapter().getCount() > 0);
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);  // picks the first suggestion
        main.findViewById(R.id.btnMappa).performClick();
        Activity maps = next(main);
        LatLng start = map(maps).getCameraPosition().target;
        assertEquals(41.9028, start.latitude, 1e-4);
        View mv = mapFragment(maps).getView();
        // Tapping 40 px right of and 30 px above the centre should give a larger longitude and
        // latitude than the start point, which the asserts below check.
        tap(mv, mv.getWidth() / 2f + 40, mv.getHeight() / 2f - 30);
        maps.findViewById(R.id.btnSalva).performClick();
        Intent picked = shadowOf(maps).getResultIntent();
        assertTrue(Double.parseDouble(picked.getStringExtra("returnLat")) > start.latitude);
        assertTrue(Double.parseDouble(picked.getStringExtra("returnLon")) > start.longitude);
        back(main, maps);
        main.findViewById(R.id.btnMappa).performClick();
        // The next map intent carries the picked strings as lat and lon, showing that the wizard
        // kept the place.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(picked.getStringExtra("returnLat"), again.getStringExtra("lat"));
        assertEquals(picked.getStringExtra("returnLon"), again.getStringExtra("lon"));
    }
}
