/*
 * Walks through the ID check's front-side photo flow. The authentication screen's take-photo
 * choice must start the card camera for a result, with the front-side request code. The test then
 * builds that camera screen from the captured intent, shoots through RobolectricCamera and waits
 * for the screen to finish. The result must name a cropped front-side file that exists and decodes
 * to a bitmap wider than it is tall.
 */
package com.wildma.idcardcamera.camera;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.stub.device.RobolectricCamera;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.healthplan.water.AuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdCardCameraTest extends AppTest {

    /** ID check › front side › take photo: the card camera shoots, crops the card and hands the picture back. */
    @Test
    public void cardCameraShootsTheFrontSide() {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and both storage permissions are granted up front, because the flow shoots and
        // then writes the cropped file checked at the end.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.takePhotoMans(auth.findViewById(R.id.aa_ivTakePhotoMans));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        idle();
        // The camera is not launched for real. The intent it would start is taken from the shadow
        // and checked for its target class and request code.
        ShadowActivity.IntentForResult open = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(TyjCameraActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(IDCardCamera.TYPE_IDCARD_FRONT, open.requestCode);

        // The screen is built from the captured intent, so it gets exactly the extras the
        // authentication screen sent.
        TyjCameraActivity camera = Robolectric.buildActivity(TyjCameraActivity.class, open.intent).setup().visible().get();
        // Main-looper time is advanced by 600 ms so that delayed posts due within that window run
        // before the preview's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.act_cameraPreview).getVisibility());
        camera.findViewById(R.id.act_ivTake).performClick();
        // shoot() must return true after the take button is clicked. The screen then finishes
        // asynchronously, so the test awaits isFinishing rather than idling once.
        assertTrue(RobolectricCamera.shoot());
        await(camera::isFinishing);
        ShadowActivity shadow = shadowOf(camera);
        // The result code must be 17. The file path is then read back from the result intent with
        // IDCardCamera.getImagePath.
        assertEquals(17, shadow.getResultCode());
        String path = IDCardCamera.getImagePath(shadow.getResultIntent());
        assertTrue(path, path.endsWith("tyj.idCardFrontCrop.jpg") && new File(path).exists());
        Bitmap card = BitmapFactory.decodeFile(path);
        assertNotNull(card);
        // A landscape card crop must be wider than it is tall.
        assertTrue(card.getWidth() > card.getHeight());
    }
}
