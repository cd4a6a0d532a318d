package com.telsavo.reader.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.shelf.dialog.AgreementDialog;
import app.util4.AppSettings;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-APP-03 up to the consent: a first start asks for it and goes nowhere before it is given. Agreeing runs
 * the signature check, which stays in force and ends an unsigned process, so the main screen's test begins
 * behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void firstStartShowsTheAgreementAndWaitsForConsent() {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = dialog.contentView.getText().toString();
        assertTrue(text.contains("《用户协议》") && text.contains("《隐私政策》"));
        assertFalse(AppSettings.isPrivacyAgreed());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
