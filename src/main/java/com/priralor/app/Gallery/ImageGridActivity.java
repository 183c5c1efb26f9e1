/*
 * Hosts the photo grid fragment under a custom toolbar, and offers a video button that opens the
 * YouTube player when the launching intent carries a usable link. The grid fragment reports
 * changes through setDataChanged. On leaving, the activity returns rileggiFoto = "S" when a change
 * was reported and "N" otherwise, so the caller can decide whether to reload its photos.
 */
package com.priralor.app.Gallery;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.priralor.app.BuildConfig;
import com.priralor.app.R;
import com.priralor.app.common.YouTubePlayer;

public class ImageGridActivity extends androidx.appcompat.app.AppCompatActivity implements GalleryFragment.ImageGridListener {
    public boolean refreshNeeded = false;
    public String youtubeUrl = "";
    Toolbar toolbar;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class VideoClickListener implements View.OnClickListener {
        VideoClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), YouTubePlayer.class);
            intent.putExtra("linkYoutube", youtubeUrl);
            // Request code 84 identifies the player's result; this activity does not override
            // onActivityResult.
            startActivityForResult(intent, 84);
        }
    }

    /**
     * Called by GalleryFragment; the last value passed decides the rileggiFoto extra sent back in
     * onBackPressed.
     */
    @Override
    public void setDataChanged(boolean secondCall) {
        this.refreshNeeded = secondCall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (BuildConfig.DEBUG) {
            CompatUtils.enableStrictMode();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_main);
        this.toolbar = (Toolbar) findViewById(R.id.gallery_toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.youtubeUrl = getIntent().getStringExtra("urlYoutube");
        TextView toolbar_title_scheda = findViewById(R.id.toolbar_title_scheda);
        toolbar_title_scheda.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        toolbar_title_scheda.setText("Priralor");
        ((ImageView) findViewById(R.id.ivBackScheda)).setOnClickListener(new BackClickListener());
        // After a configuration change the fragment manager restores the tagged fragment itself,
        // so it is added only when none with this tag exists, which avoids a second grid.
        if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.galleryGridContainer, new GalleryFragment(), "ImageGridActivity");
            transaction.commit();
        }
        ImageView ivVideo = findViewById(R.id.ivVideo);
        // The video button is shown only when the trimmed link is longer than 4 characters, e.g.
        // "abcd" hides it and a full URL shows it; INVISIBLE keeps its space in the layout.
        boolean isVideoPresent = this.youtubeUrl != null && this.youtubeUrl.trim() != null && this.youtubeUrl.trim().length() > 4;
        if (isVideoPresent) {
            ivVideo.setVisibility(View.VISIBLE);
        } else {
            ivVideo.setVisibility(View.INVISIBLE);
        }
        ivVideo.setOnClickListener(new VideoClickListener());
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The caller gets "S" to reload its photos after a reported change, else "N".
        if (this.refreshNeeded) {
            returnIntent.putExtra("rileggiFoto", "S");
        } else {
            returnIntent.putExtra("rileggiFoto", "N");
        }
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }
}
