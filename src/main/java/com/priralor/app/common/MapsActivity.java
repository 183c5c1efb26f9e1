/*
 * Shows a Google map centred on coordinates from the "lat" and "lon" extras, with a marker and the
 * zoom from "zoomLevel". Unless "from" equals "DettaglioStruttura", taps move the single marker
 * and update the stored coordinates. The save button then returns the coordinates and the current
 * camera zoom as an OK result and closes. When opened with that value the save container is hidden
 * and taps are ignored, so the screen is view-only. The map field stays null until onMapReady, and
 * the click handlers share the coordinate strings with it.
 */
package com.priralor.app.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.priralor.app.R;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * Null until onMapReady runs, which is why the save handler checks it before reading the
     * camera.
     */
    private GoogleMap map;
    /**
     * The coordinates are kept as strings: parsed in onMapReady, overwritten by map taps, and
     * returned unchanged as string extras.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    /**
     * 12 is used when the caller sends no "zoomLevel" extra.
     */
    private float zoomLevel = 12;
    /**
     * Compared with "DettaglioStruttura" both here and in the map click listener to switch to
     * view-only mode.
     */
    private String origin = "";

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Intent intent = getIntent();
        latitude = intent.getStringExtra("lat");
        longitude = intent.getStringExtra("lon");
        zoomLevel = intent.getFloatExtra("zoomLevel", 12);
        origin = intent.getStringExtra("from");

        final RelativeLayout llBottomContainer = findViewById(R.id.llBottomContainer);
        // In view-only mode the bottom container with the save button is hidden, so no result can
        // be returned.
        if (origin.equals("DettaglioStruttura"))
        { llBottomContainer.setVisibility(View.GONE); } else { llBottomContainer.setVisibility(View.VISIBLE); }

        // Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.map_toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        Button btnAccedi = findViewById(R.id.btnSalva);
        // A null transformation method turns off the button's default all-caps styling, so its
        // label shows as written.
        btnAccedi.setTransformationMethod(null);
        btnAccedi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the map is ready, takes the zoom the user left the camera at, not the one passed in.
                if (map != null) zoomLevel = map.getCameraPosition().zoom;

                // SALVA NELL'INTENT DI RISPOSTA
                Intent returnIntent = new Intent();

                // Returned exactly as held. After a tap they are String.valueOf of the tapped
                // doubles; otherwise they are the strings that were passed in.
                returnIntent.putExtra("returnLat", latitude);
                returnIntent.putExtra("returnLon", longitude);
                returnIntent.putExtra("returnZoomLevel", zoomLevel);
                // The city name is always returned empty.
                returnIntent.putExtra("returnCityName", "");

                // The result is set before onBackPressed finishes the activity, so the caller
                // receives it.
                setResult(Activity.RESULT_OK, returnIntent);

                onBackPressed();
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbar_title_map);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        toolbarTitle.setTypeface(font);
        toolbarTitle.setText("Roomora");

        ImageView ivBackToolbar = findViewById(R.id.ivBackMap);
        ivBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady is called later with the map instance.
        mapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;

        // Parses the string extras into doubles for the camera target.
        LatLng locationPosition = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        // Animates to the target at the requested zoom rather than jumping there.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(locationPosition, zoomLevel));

        map.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))));

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng)
            {
                // In view-only mode taps leave the marker and coordinates untouched.
                if (origin.equals("DettaglioStruttura")) return;

                // clear removes every marker first, so only the newly tapped position stays
                // marked.
                map.clear();
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                );
                // The tapped position is stored back as strings, ready to be returned by the save
                // button.
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);
            }
        });
    }
}
