package com.velvidex.tyj.support;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvidex.tyj.stub.device.RobolectricBle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app runs on, the same for each test's fresh install and for the run command: the
 * screen of robolectric.properties, Bluetooth LE (the vendor's BleService bindable), an SD card
 * mounted with two pictures in the gallery (the media store), and a step counter. The camera is
 * Robolectric's; RobolectricCamera feeds it frames. The phone's gallery and camera apps take the
 * app's pick and capture requests ({@link #appFor}).
 */
public final class Phone {
    private static final int[][] PICTURES = {{640, 480, Color.rgb(64, 160, 96)}, {480, 640, Color.rgb(224, 128, 48)}};
    private static final byte[][] png = new byte[PICTURES.length][];
    private static File[] gallery;
    private static Sensor counter;
    private static int sinceBoot;
    private static final Set<SensorEventListener> heard = new HashSet<>();
    /** The SD card's folder: the same for the whole run, as on a phone (the app keeps the paths it read first). */
    private static File sdCard;

    private Phone() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RobolectricBle.bindService();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (sdCard == null) {
            sdCard = Environment.getExternalStorageDirectory();
        }
        ShadowEnvironment.setExternalStorageDirectory(sdCard.toPath());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        gallery = new File[PICTURES.length];
        for (int i = 0; i < PICTURES.length; i++) {
            gallery[i] = new File(camera, String.format("IMG_000%d.png", i + 1));
            try (FileOutputStream out = new FileOutputStream(gallery[i])) {
                out.write(picture(i));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        MediaProvider.scanned.clear();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, GalleryApp.class));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, CameraApp.class));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors().addSensor(counter);
        sinceBoot = 0;
        heard.clear();
    }

    /** A solid-colour PNG, made once. */
    private static byte[] picture(int i) {
        if (png[i] == null) {
            Bitmap b = Bitmap.createBitmap(PICTURES[i][0], PICTURES[i][1], Bitmap.Config.ARGB_8888);
            b.eraseColor(PICTURES[i][2]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            png[i] = out.toByteArray();
        }
        return png[i];
    }

    /** The step counter reads this count since boot: it reports it to its listeners, as the chip does. */
    public static void stepsSinceBoot(int count) {
        sinceBoot = count;
        ShadowSensorManager sensors = sensors();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{count}).build(), counter);
        heard.addAll(sensors.getListeners());
    }

    /** The user walks: the counter reports that many steps more. */
    public static void walk(int steps) {
        stepsSinceBoot(sinceBoot + steps);
    }

    /** A listener of the step counter that came since the last report hears the count at once, as from a chip switched on. */
    public static void stepCounterReports() {
        for (SensorEventListener l : sensors().getListeners()) {
            if (sensors().hasListener(l, counter) && heard.add(l)) {
                l.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{sinceBoot}).build());
            }
        }
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** The phone's app that takes an outside request: the gallery's picker (a pick of images), the camera (a capture); else null. */
    public static Class<? extends Activity> appFor(Intent in) {
        boolean images = String.valueOf(in.getType()).startsWith("image/") || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(in.getData());
        if (images && (Intent.ACTION_PICK.equals(in.getAction()) || Intent.ACTION_GET_CONTENT.equals(in.getAction()))) {
            return GalleryApp.class;
        }
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(in.getAction()) ? CameraApp.class : null;
    }

    /** The gallery app's picker: the media store's pictures, each known by its name; a tap hands back its content URI. */
    public static class GalleryApp extends Activity {
        @Override
        protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            GridView grid = new GridView(this);
            grid.setNumColumns(3);
            grid.setAdapter(new ArrayAdapter<File>(this, 0, gallery) {
                @Override
                public View getView(int i, View old, ViewGroup parent) {
                    ImageView v = new ImageView(getContext());
                    v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 3));
                    v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    v.setImageBitmap(BitmapFactory.decodeFile(gallery[i].getPath()));
                    v.setContentDescription(gallery[i].getName());
                    return v;
                }
            });
            grid.setOnItemClickListener((g, v, i, id) -> {
                setResult(RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1)));
                finish();
            });
            setContentView(grid);
        }
    }

    /** The camera app: takes a picture at once into the request's output (without one, hands back a thumbnail) and returns. */
    public static class CameraApp extends Activity {
        @Override
        protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            Bitmap shot = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.rgb(96, 128, 200));
            Uri out = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Intent data = new Intent();
            if (out == null) {
                data.putExtra("data", Bitmap.createScaledBitmap(shot, 120, 160, true));
            } else {
                try (OutputStream os = getContentResolver().openOutputStream(out)) {
                    shot.compress(Bitmap.CompressFormat.JPEG, 90, os);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The media store's images: the gallery's pictures, newest first, by id (content://media/external/images/media/ID). */
    public static class MediaProvider extends ContentProvider {
        private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_ADDED};

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Files scanned in after the gallery's pictures (a capture's output file), by id from gallery.length + 1. */
        private static final List<File> scanned = new ArrayList<>();

        private static File file(Uri uri) {
            String id = uri.getLastPathSegment();
            int n = id != null && id.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(id) : 0;
            return n < 1 ? null : n <= gallery.length ? gallery[n - 1] : n - gallery.length <= scanned.size() ? scanned.get(n - gallery.length - 1) : null;
        }

        /** MediaStore.scanFile (the framework's, for a capture request's file:// output; arg is the path): the file gets a content URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            scanned.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.length + scanned.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection == null ? COLUMNS : projection);
            File one = file(uri);
            for (int i = gallery.length - 1; i >= 0 && uri.getPathSegments().contains("images"); i--) {
                if (one != null && one != gallery[i]) {
                    continue;
                }
                Object[] all = {i + 1, gallery[i].getPath(), gallery[i].getName(), "image/png", PICTURES[i][0], PICTURES[i][1],
                        gallery[i].lastModified() / 1000 + i};
                MatrixCursor.RowBuilder row = rows.newRow();
                for (int c = 0; c < COLUMNS.length; c++) {
                    row.add(COLUMNS[c], all[c]);
                }
            }
            return rows;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = file(uri);
            if (f == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return file(uri) != null ? "image/png" : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
