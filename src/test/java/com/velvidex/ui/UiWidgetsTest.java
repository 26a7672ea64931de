/*
 * Drives the widget library on a Robolectric FragmentActivity the way calling code does. The first
 * test covers a confirm dialog, toasts, a GradientButton built from XML attributes, a clickable
 * RecyclerView adapter, a list-row helper, and image loads from a loopback HTTP server and from a
 * file. The second test checks the spacing arithmetic of the grid and linear item decorations, a
 * centre-crop transformation and GradientButton corner radii. events records callback order within
 * a test, and idle() advances both the main looper and wall time so background image loading can
 * complete.
 */
package com.velvidex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.qualara.lib.dyui.R;
import com.sun.net.httpserver.HttpServer;
import com.velvidex.ui.button.GradientButton;
import com.velvidex.ui.dialog.ZConfirmDialog;
import com.velvidex.ui.imageLoader.IImageLoaderCallback;
import com.velvidex.ui.imageLoader.ImageLoaderHelperKt;
import com.velvidex.ui.imageLoader.transformation.ComplexTransformation;
import com.velvidex.ui.listadapter.BaseAdapterHelper;
import com.velvidex.ui.recyclerview.BaseRecyclerAdapter;
import com.velvidex.ui.recyclerview.GridSpacingItemDecoration;
import com.velvidex.ui.recyclerview.LinearSpaceItemDecoration;
import com.velvidex.ui.toast.ZToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The UI widgets on an activity, as their callers use them; then the offset and corner rules. */
@RunWith(RobolectricTestRunner.class)
public class UiWidgetsTest {
    private FragmentActivity activity;
    /**
     * JUnit builds a new instance per test, so the list starts empty in each one; the first test
     * clears it again before the image loads.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so fragments can be shown and views laid out.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void idle(long ms) throws InterruptedException {
        // Advances in 20 ms steps, giving the looper 20 ms of clock and real threads 20 ms of
        // sleep each round; an ms of 0 runs no steps.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A list adapter as its callers write one: a TextView per item showing the item. */
    private BaseRecyclerAdapter<String, RecyclerView.ViewHolder> textAdapter() {
        // customViewHolder returns a bare TextView, and binding shows the item that getItem reads
        // from the list given to setItems.
        return new BaseRecyclerAdapter<String, RecyclerView.ViewHolder>(activity) {
            @Override
            public RecyclerView.ViewHolder customViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(getItem(position));
            }
        };
    }

    @Test
    public void dialogToastButtonListsAndImages() throws Exception {
        ZConfirmDialog dialog = ZConfirmDialog.newInstance(activity.getSupportFragmentManager());
        dialog.setTitle("Title");
        dialog.setContent("Body");
        dialog.setConfirmListener(new ZConfirmDialog.OnConfirmSelectListener() {
            @Override public void onConfirm() { events.add("confirm"); }
            @Override public void onCancel() { events.add("cancel"); }
        });
        dialog.setOnDismissListener(() -> events.add("dismiss"));
        // Idling lets the fragment transaction commit, so getDialog() has a window to inspect.
        dialog.show(activity.getSupportFragmentManager());
        idle(20);
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Title", ((TextView) root.findViewById(R.id.z_confirm_tv_title)).getText().toString());
        // With only a title and body set, the cancel button keeps its default label.
        assertEquals("取消", ((TextView) root.findViewById(R.id.z_confirm_tv_cancel)).getText().toString());
        // While the dialog is attached, newInstance hands back that same dialog.
        assertSame(dialog, ZConfirmDialog.newInstance(activity.getSupportFragmentManager()));
        assertEquals(Gravity.CENTER, dialog.getDialog().getWindow().getAttributes().gravity);
        // Confirm runs the confirm listener, then the dismiss listener, and detaches the fragment.
        root.findViewById(R.id.z_confirm_tv_confirm).performClick();
        idle(20);
        assertEquals(Arrays.asList("confirm", "dismiss"), events);
        assertFalse(dialog.isAdded());

        ZToast.show("hello");
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.z_toast_tv_content);
        assertEquals("hello", toastText.getText().toString());
        // Given an icon, the toast's view is a GradientButton itself, not the text layout of the
        // plain toast.
        ZToast.show("with icon", new ColorDrawable(Color.RED));
        assertEquals("with icon", ((GradientButton) ShadowToast.getLatestToast().getView()).getText().toString());

        GradientButton button = new GradientButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.background_color, "#FF0000").addAttribute(R.attr.border_width, "2px")
                .addAttribute(R.attr.border_color, "#00FF00").addAttribute(R.attr.top_left_radius, "4px").build());
        // getCurrent picks the drawable now in use, which the test expects to be a
        // GradientDrawable.
        GradientDrawable background = (GradientDrawable) button.getBackground().getCurrent();
        assertEquals(Color.RED, background.getColor().getDefaultColor());
        // Radii come in x,y pairs from top-left clockwise, so the 4px top-left corner fills only
        // the first two slots.
        assertArrayEquals(new float[]{4, 4, 0, 0, 0, 0, 0, 0}, background.getCornerRadii(), 0f);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseRecyclerAdapter<String, RecyclerView.ViewHolder> adapter = textAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override public void onItemClick(String item, int position, View view) { events.add(item); }
        });
        list.setAdapter(adapter);
        // Items are set after the adapter is attached; idling after setContentView lays out one
        // child per item, so child 1 shows "b".
        adapter.setItems(Arrays.asList("a", "b", "c"));
        activity.setContentView(list);
        idle(20);
        list.getChildAt(1).performClick();
        assertEquals("b", events.get(events.size() - 1));

        // With a null convertView, the helper inflates the layout and records position 2.
        BaseAdapterHelper row = BaseAdapterHelper.get(activity, null, list, android.R.layout.simple_list_item_1, 2)
                .setText(android.R.id.text1, "row");
        assertEquals("row", ((TextView) row.getView(android.R.id.text1)).getText().toString());
        assertEquals(2, row.getPosition());

        // A blank 40x20 PNG, both served over HTTP and written to a temp file.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        File file = File.createTempFile("img", ".png");
        Files.write(file.toPath(), png.toByteArray());
        // Port 0 takes a free port; the URL is then built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
        IImageLoaderCallback callback = new IImageLoaderCallback() {
            @Override public void loadSuccess(Bitmap bitmap) { events.add("loaded"); }
            @Override public void loadFail() { events.add("failed"); }
        };
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        ImageView plain = new ImageView(activity), circle = new ImageView(activity), round = new ImageView(activity), local = new ImageView(activity);
        for (ImageView v : new ImageView[]{plain, circle, round, local}) {
            frame.addView(v, new FrameLayout.LayoutParams(40, 40));
        }
        events.clear();
        // Only the three URL loads report through callback; the file load takes none, so exactly
        // three "loaded" entries are expected, while all four views must end with a drawable.
        ImageLoaderHelperKt.loadImage(plain, url, 0, false, 40, 40, callback, 0, false);
        ImageLoaderHelperKt.loadCircleImage(circle, url, 0, false, 40, 40, callback, 0, false);
        ImageLoaderHelperKt.loadRoundImage(round, url, 0, 8, 0, false, 40, 40, callback, 0, false);
        ImageLoaderHelperKt.loadImageFromFile(local, file, 40, 40);
        // Waits up to 100 rounds of 50 ms for the three callbacks, then 300 ms more, so a late
        // extra or failed callback would break the exact-list assertion.
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            idle(50);
        }
        idle(300);
        server.stop(0);
        assertEquals(Arrays.asList("loaded", "loaded", "loaded"), events);
        for (ImageView v : new ImageView[]{plain, circle, round, local}) {
            assertTrue(v.getDrawable() != null);
        }
    }

    @Test
    public void decorationOffsetsAndCornerRadii() {
        RecyclerView list = new RecyclerView(activity);
        // Three columns: item 1 sits in the middle column of row 0, and item 3 starts row 1.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        BaseRecyclerAdapter<String, RecyclerView.ViewHolder> adapter = textAdapter();
        list.setAdapter(adapter);
        adapter.setItems(Arrays.asList("0", "1", "2", "3"));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.State state = new RecyclerView.State();
        Rect r = new Rect();
        // 3 columns, spacing 30 with edges: left/right 30/10, 20/20, 10/30; only the first row gets a top
        new GridSpacingItemDecoration(30, true).getItemOffsets(r, list.getChildAt(1), list, state);
        assertEquals(new Rect(20, 30, 20, 30), r);
        r.setEmpty();
        // Without edges, item 3 in column 0 gets left 0*30/3 = 0, right 30 - 1*30/3 = 20, top 30
        // since it is not in the first row, and no bottom.
        new GridSpacingItemDecoration(30, false).getItemOffsets(r, list.getChildAt(3), list, state);
        assertEquals(new Rect(0, 30, 20, 0), r);

        // The same four children are reused, and idling lays them out again as a vertical list.
        list.setLayoutManager(new LinearLayoutManager(activity));
        shadowOf(Looper.getMainLooper()).idle();
        int[] bottoms = new int[4];
        for (int i = 0; i < 4; i++) {
            r.setEmpty();
            new LinearSpaceItemDecoration(10, false).getItemOffsets(r, list.getChildAt(i), list, state);
            bottoms[i] = r.bottom;
        }
        // With the flag false, every item but the last gets the 10 px bottom gap.
        assertArrayEquals(new int[]{10, 10, 10, 0}, bottoms);

        // centre crop, as loadGifImage asks by default: a 40x20 image gives its 20x20 centre, unstretched
        Bitmap cropped = new ComplexTransformation(activity, new ComplexTransformation.ComplexParamsBuilder().setIsNeedCropCenter(true))
                .transform(BitmapResource.obtain(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), Glide.get(activity).getBitmapPool()), 40, 40).get();
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        GradientButton button = new GradientButton(activity, null);
        // The drawable is fetched once; the later assertions pass only because the setters change
        // this same object.
        GradientDrawable background = (GradientDrawable) button.getBackground().getCurrent();
        // Top-left fills slots 0-1 and bottom-right slots 4-5, following the clockwise order from
        // top-left.
        button.setTopLeftRadius(4);
        button.setBottomRightRadius(6);
        assertArrayEquals(new float[]{4, 4, 0, 0, 6, 6, 0, 0}, background.getCornerRadii(), 0f);
        // setRadius replaces all four corners, overwriting the per-corner values.
        button.setRadius(5);
        assertArrayEquals(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, background.getCornerRadii(), 0f);
        // a corner setter keeps the pill shape: the radius follows the bounds
        button.setRadiusAdjustBounds(true);
        button.setTopRightRadius(3);
        // Bounds 200x60 give a radius of 30, half the 60 px height.
        background.setBounds(0, 0, 200, 60);
        assertEquals(30f, background.getCornerRadius(), 0f);
    }
}
