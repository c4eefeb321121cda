package com.ralbero.mitacsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * band.reconnect: with the band as the step source, the main screen finds the user's bound Qi band
 * again when it resumes, connects it and takes its steps.
 */
public class BandReconnectTest extends AppTest {

    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            try {
                main.pause().stop().destroy();
            } catch (VerifyError e) {
                // the Tencent location SDK's classes need Robolectric's instrumentation; the screen's
                // own clean-up ran before its last call
            }
        }
        HeHaUtil.Instance().setConnected(false);
    }

    @Test
    public void mainScreenReconnectsTheBoundBandAndShowsItsSteps() {
        Application app = RuntimeEnvironment.getApplication();
        RobolectricBle.enable();
        logIn();
        QiBand band = new QiBand("S00777", "DC:0D:30:00:02:01");
        band.walk(2345);
        HeHaUtil.Instance().saveHeheBingInfo(app, "HeHa Qi", "S00777", "1");

        main = Robolectric.buildActivity(MainActivity.class).setup();
        RobolectricBle.advertise(new QiBand("S00999", "DC:0D:30:00:02:02"));
        RobolectricBle.advertise(band);
        await(() -> HeHaUtil.Instance().getHehaStepNumber() == 2345);
        assertEquals(true, band.isConnected());
    }
}
