/*
 * Exercises the SDK's offerwall in three forms: the full-screen ad activity, offers merged into a
 * host app's own ListView by a wrapping adapter, and a hidden panel opened by dragging from the
 * screen edge. A fourth test covers the auto-fitting offer text. Each test lets the shared backend
 * answer and drives the main looper with waitUntil or settle until background work lands. It then
 * checks what the backend recorded or what the views show. OfferwallAdapter keeps its row layout
 * and handle colors in static fields, so the After method restores them and one test's changes do
 * not reach the next.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreno.ads.example.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

public class OfferwallTest extends SdkTestBase {

    /**
     * Runs together with the base class's resetSdk and sets the static row layout ids back to -1
     * and the handle colors back to light gray and white, so a test that customized them does not
     * change later tests.
     */
    @After
    public void defaultAdUnits() {
        OfferwallAdapter.customizeAdUnits(-1, -1, -1, -1);
        OfferwallAdapter.handleColor = Color.LTGRAY;
        OfferwallAdapter.handleArrowColor = Color.WHITE;
    }

    /**
     * Passes only for a BitmapDrawable that actually holds a bitmap, not for any other drawable or
     * for an empty one.
     */
    private static void assertShowsBitmap(ImageView view) {
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * The first child of android.R.id.content, which is the root view the activity passed to
     * setContentView.
     */
    private static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lays the list out as the screen would and waits until the SDK gave it its offers. */
    private static void waitForOffers(ListView list, int count) throws InterruptedException {
        // Each poll measures and lays out the list at a fixed 480 by 800, so it behaves as a list
        // shown on a screen would. The condition needs the adapter count to equal count exactly,
        // so too few or too many rows keep it waiting until the base class's timeout.
        waitUntil("offers in the list", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
    }

    /** A host activity of the example app showing a ListView of the app's own rows. */
    private static ActivityController<ExampleHost> hostWithList(int rows) {
        // The activity is only created at first, so the ListView becomes its content before it is
        // started, resumed, made visible and given window focus.
        ActivityController<ExampleHost> host = Robolectric.buildActivity(ExampleHost.class).create();
        ListView list = new ListView(host.get());
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) items.add("row " + i);
        list.setAdapter(new ArrayAdapter<>(host.get(), android.R.layout.simple_list_item_1, items));
        host.get().setContentView(list);
        return host.start().resume().visible().windowFocusChanged(true);
    }

    @Test
    public void fullScreenOfferwallShowsOffersOpensOneAndCloses() throws Exception {
        initialized();
        OfferwallAdapter.setHeaderTitleColor("#FF8800");
        boolean[] ran = {false};
        // A one-element array lets the lambda record that the callback ran, since a lambda can
        // only capture effectively final locals.
        assertTrue(AdJalrenoSDK.showOfferwall("top games", () -> ran[0] = true));

        // showOfferwall only asks for an activity to be started; startAdActivity builds it from
        // that intent, and the offerwall screen is marked with type 3.
        ActivityController<AdJalrenoActivity> screen = startAdActivity().windowFocusChanged(true);
        assertEquals(3, screen.getIntent().getIntExtra("type", 0));
        ViewGroup root = content(screen.get());
        // The root's children are read by position: 1 is the title, showing the requested text
        // upper-cased in the header color set before showing; 2 holds the list; 3 is the close
        // control.
        TextView title = (TextView) root.getChildAt(1);
        assertEquals("TOP GAMES", title.getText().toString());
        assertEquals(0xFFFF8800, title.getCurrentTextColor());

        ListView list = (ListView) ((ViewGroup) root.getChildAt(2)).getChildAt(0);
        waitForOffers(list, 2);
        // getView without a convertView builds a fresh row, and with the default row layout its
        // title has id 3.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("First offer", ((TextView) row.findViewById(3)).getText().toString());
        // The row icon loads in the background, so the test waits until the icon file was
        // requested before clicking.
        waitUntil("icon fetched", () -> !backend.requests("files/icon1.png").isEmpty());

        // The click must register with ad type O for the first offer's package and open its market
        // page; idleFor runs the delayed work the click posts.
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertClickOpensMarket("O", "com.example.advertised.first");

        // After the close control and the activity's teardown, the close callback must have run
        // and no ad may be marked as on screen.
        root.getChildAt(3).performClick();
        screen.pause().stop().destroy();
        assertTrue(ran[0]);
        assertFalse(AdConfig.adOnScreen);
    }

    @Test
    public void failedLoadWithoutCacheClosesTheScreen() throws Exception {
        initialized();
        // With the offers replaced by a plain string the reply cannot be used, and with no earlier
        // offers cached the screen must finish itself.
        backend.data().put("offers", "not a list");
        assertTrue(AdJalrenoSDK.showOfferwall());
        ActivityController<AdJalrenoActivity> screen = startAdActivity().windowFocusChanged(true);
        // Waiting for the request first shows that the screen asked before it gave up.
        waitUntil("request", () -> !backend.requests("offerwall/request").isEmpty());
        waitUntil("screen closed", () -> screen.get().isFinishing());
    }

    @Test
    public void offersFillTheAppsListViewAlsoWhenAskedBeforeInit() throws Exception {
        // No app rows, and showOfferwall(list) is called right after initialize without waiting
        // for readiness, so the request must still be made once initialization completes.
        ActivityController<ExampleHost> host = hostWithList(0);
        ListView list = (ListView) content(host.get());
        AdJalrenoSDK.initialize(host.get(), false, null);
        AdJalrenoSDK.showOfferwall(list);

        waitForOffers(list, 2);
        // The SDK places the list inside its own AdContainerLayout, and the early call sends
        // exactly one offer request.
        assertTrue(list.getParent() instanceof AdContainerLayout);
        assertEquals(1, backend.requests("offerwall/request").size());
    }

    @Test
    public void wrappedAdapterKeepsTheAppsRowsAndRequestsOffersOnce() throws Exception {
        ActivityController<ExampleHost> host = hostWithList(20);
        ListView list = (ListView) content(host.get());
        AdJalrenoSDK.initialize(host.get(), false, null);
        waitUntil("init", AdHelper::isSdkReady);
        // Row layout and view ids from the example app's resources replace the built-in row;
        // defaultAdUnits undoes this after the test.
        OfferwallAdapter.customizeAdUnits(R.layout.offer_row, R.id.offer_icon, R.id.offer_title, R.id.offer_desc);
        ArrayAdapter<?> appRows = (ArrayAdapter<?>) list.getAdapter();
        OfferwallAdapter wrapped = OfferwallAdapter.wrapListAdapter(host.get(), appRows, list);
        list.setAdapter(wrapped);

        // 20 app rows plus 2 ads gives 22 positions.
        waitForOffers(list, 22);
        // 20 rows and 2 ads: the ads sit at 6 and 13, the app's rows keep their order around them.
        assertNull(wrapped.getItem(6));
        assertNull(wrapped.getItem(13));
        // Positions after the first ad shift by one: position 7 is app row 6, and the last
        // position, 21, is app row 19, behind both ads.
        assertEquals("row 6", wrapped.getItem(7));
        assertEquals("row 19", wrapped.getItem(21));
        // The second ad row is built from the custom layout and shows the second offer's title.
        View ad = wrapped.getView(13, null, list);
        assertEquals("Second offer", ((TextView) ad.findViewById(R.id.offer_title)).getText().toString());

        // settle runs the full 2.5 s so a repeated request would have time to appear. Wrapping the
        // same app adapter again must reuse the offers already fetched, so the count stays at one.
        settle(2500);
        assertEquals(1, backend.requests("offerwall/request").size());
        OfferwallAdapter again = OfferwallAdapter.wrapListAdapter(host.get(), appRows, list);
        list.setAdapter(again);
        waitForOffers(list, 22);
        assertEquals(1, backend.requests("offerwall/request").size());
    }

    @Test
    public void wrappedAdapterBrandsItsOwnRowsOverASolidShapeBackground() throws Exception {
        ActivityController<ExampleHost> host = hostWithList(20);
        ListView list = (ListView) content(host.get());
        // A solid-color GradientDrawable becomes the list background. The ad row built over it
        // must still show its title under the default id 3.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF203040);
        list.setBackground(shape);
        AdJalrenoSDK.initialize(host.get(), false, null);
        waitUntil("init", AdHelper::isSdkReady);
        OfferwallAdapter wrapped = OfferwallAdapter.wrapListAdapter(host.get(), (ArrayAdapter<?>) list.getAdapter(), list);
        list.setAdapter(wrapped);

        waitForOffers(list, 22);
        // Position 6 holds the first ad, as in the previous test.
        View ad = wrapped.getView(6, null, list);
        assertEquals("First offer", ((TextView) ad.findViewById(3)).getText().toString());
    }

    /** Lays a view out at a fixed size, as its parent in a row would. */
    private static void layOut(View view, int width, int height) {
        // Exact measure specs force the given size, so the text view fits its text to fixed
        // bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void offerTextIsRefittedToNewLimitsAndNewTextStartsFromTheAppsSize() throws Exception {
        // startHost only supplies a Context for the views.
        FrameLayout row = new FrameLayout(startHost().get());
        AutoResizeTextView text = new AutoResizeTextView(row.getContext());
        // 40 px is the size the app sets. In a 400 by 100 row the short text is expected to grow
        // beyond it.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        row.addView(text);
        text.setText("A puzzle game");
        layOut(row, 400, 100);
        assertTrue(text.getTextSize() > 40);

        // New limits refit the same text in the same bounds; a minimum equal to the maximum pins it.
        text.setMaxTextSize(20);
        layOut(row, 400, 100);
        // With a maximum of 20 the fitted size ends strictly below 20, not at it.
        assertTrue(text.getTextSize() < 20);
        text.setMinTextSize(20);
        layOut(row, 400, 100);
        assertEquals(20, text.getTextSize(), 0);

        // New text starts again from the size the app set, not the fitted one.
        text.setText("A racing game");
        assertEquals(40, text.getTextSize(), 0);
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // The down time is 0 and the event time is chosen by the caller, so tests control how fast
        // a gesture runs. The event comes from a pool through obtain and is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void hiddenOfferwallOpensByDragWithItsOffersAndIsEmbeddedOnce() throws Exception {
        Activity host = hostWithList(3).get();
        AdJalrenoSDK.initialize(host, false, null);
        // The handle and arrow colors are set before embedding; both arrow views must then show
        // bitmaps.
        OfferwallAdapter.setHandleColor("#3366FF", "#FFCC00");
        AdJalrenoSDK.embedHiddenOfferwall(host);
        // Embedding completes only after initialization, so the test waits both for readiness and
        // for currentOfferwall to be set.
        waitUntil("embedded", () -> AdHelper.isSdkReady() && AdConfig.initializedInstance.currentOfferwall != null);
        SlideMenuLayout menu = AdConfig.initializedInstance.currentOfferwall;
        assertFalse(AdJalrenoSDK.isHiddenOfferwallOpened());
        assertShowsBitmap(menu.getArrowView());
        assertShowsBitmap(menu.getArrowOverlay());

        // A second embed into the same activity with other arguments must not add a second panel;
        // the embedded list stays at one.
        AdJalrenoSDK.embedHiddenOfferwall(host, true, "more games");
        settle(1500);
        assertEquals(1, AdConfig.initializedInstance.embeddedOfferwalls.size());

        // The user drags the content from the left edge across the screen.
        int width = DisplayUtils.getScreenWidth(host);
        // The menu is laid out at the full screen width, so touches at x 5 start at its left edge.
        menu.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, width, 800);
        // A slow drag: down at x 5, a small move at 100 ms, most of the width by 1000 ms, release
        // at 1100 ms.
        touch(menu, MotionEvent.ACTION_DOWN, 5, 400, 0);
        touch(menu, MotionEvent.ACTION_MOVE, 60, 400, 100);
        touch(menu, MotionEvent.ACTION_MOVE, width - 20, 400, 1000);
        touch(menu, MotionEvent.ACTION_UP, width - 20, 400, 1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AdJalrenoSDK.isHiddenOfferwallOpened());

        ViewGroup panel = (ViewGroup) menu.getBackgroundView();
        // The panel title is the upper-cased default, not the title passed to the second embed
        // call.
        assertEquals("RECOMMENDED APPS", ((TextView) panel.getChildAt(1)).getText().toString());
        ListView list = (ListView) ((ViewGroup) panel.getChildAt(2)).getChildAt(0);
        waitForOffers(list, 2);

        // Closed from code, so the next gesture starts from the closed state.
        AdJalrenoSDK.hiddenOfferwallSetState(false, false);
        assertFalse(AdJalrenoSDK.isHiddenOfferwallOpened());

        // A fast swipe all the way across opens it too.
        int y = menu.getCenterY();
        // Events 10 ms apart cross the width in 30 ms, starting at the menu's vertical center.
        touch(menu, MotionEvent.ACTION_DOWN, 5, y, 2000);
        touch(menu, MotionEvent.ACTION_MOVE, 40, y, 2010);
        touch(menu, MotionEvent.ACTION_MOVE, width - 1, y, 2020);
        touch(menu, MotionEvent.ACTION_UP, width - 1, y, 2030);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AdJalrenoSDK.isHiddenOfferwallOpened());
    }
}
