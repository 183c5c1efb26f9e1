package com.priralor.app.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priralor.app.AppTest;

import org.junit.Test;

public class InfoPagesTest extends AppTest {
    @Test
    public void privacyPolicyShowsItsText() {
        prefs().edit().putString("lang", "en").apply();
        PrivacyPolicy screen = launch(PrivacyPolicy.class, new Intent());
        assertTrue(texts(screen), texts(screen).toLowerCase().contains("privacy"));
    }

    @Test
    public void infoPageShowsTheAskedTopic() {
        prefs().edit().putString("lang", "it").apply();
        Info screen = launch(Info.class, new Intent().putExtra("idInfo", "budget"));
        assertTrue(texts(screen), texts(screen).toLowerCase().contains("budget"));
    }
}
