/*
 * Contact screen built on BaseActivity's header: it relabels the header, then wires an underlined
 * email address to a send-email chooser and an underlined phone number to the dialer. A floating
 * button opens the Reachus screen, and an embedded map fragment gets one marker at a fixed
 * position. onResume recreates the screen when a static language flag in Constants has been
 * raised.
 */
package com.valberix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valberix.libraries.Constants;

public class Contactus extends BaseActivity {

    /**
     * Declaring telephone here hides BaseActivity's field of the same name. This one refers to the
     * content layout's view, while the base class's listener stays on the header view.
     */
    TextView emailid,telephone,myphone;
    MapView mMapView;
    private GoogleMap googleMap;
    GoogleMap gmap;
    private GoogleMap alert_googleMap;
    FloatingActionButton reachus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the page name is already recorded while the base class
        // builds the header.
        Constants.logingotopagename = "contactus";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        // Turns the shared header into a titled sub-page: back button and title shown, logo and
        // login controls hidden.
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.sidemainmenu_contactus);

        emailid = (TextView) findViewById(R.id.emailid);
        telephone = (TextView) findViewById(R.id.telephone);
        myphone = (TextView) findViewById(R.id.myphone);

        myphone.setPaintFlags(myphone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emailid.setPaintFlags(emailid.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        emailid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds an ACTION_SEND intent restricted to one mail package, prefilled with the
                // recipient array, subject, an empty body and an empty CC.
                final String text = "";
                final String subject = "Customer Feedback";

                final String emailid = "feedback@mail.example";
                String[] myarray = {emailid};
                final String cc = "";
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.google.android.gm");
                intent.setData(Uri.parse("mailto: "+emailid));
                intent.putExtra(Intent.EXTRA_EMAIL, myarray);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_CC, cc);
                intent.setType("plain/text");

                // If no activity can handle the chooser, ActivityNotFoundException is caught and
                // the user sees a toast instead.
                try {
                    // the user can choose the email client
                    startActivity(Intent.createChooser(intent, getString(R.string.sendmil)));

                    Log.i("Finished sending email", "");
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Contactus.this, getString(R.string.thereisisnoemail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        myphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + "15550100691"));
                startCall(callIntent);
            }
        });

        reachus = (FloatingActionButton) findViewById(R.id.reachus);
        reachus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Contactus.this, Reachus.class);
                startActivity(intent);
            }
        });
        // getMap() is only called while googleMap is still null. Any exception while finding the
        // fragment or adding the marker is caught and printed, leaving the map without a marker.
        try {
            if (googleMap == null) {
                googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                        R.id.map)).getMap();
            }
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // latitude and longitude
            final double latitude = 26.159111;
            final double longitude = 50.551375;

            LatLng location = new LatLng(latitude, longitude);
            googleMap.addMarker(new MarkerOptions().position(location).title("Contact Us"));
            // Centers the camera on the marker at zoom level 11 without animating.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 11));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A raised contactuslangflag1 is cleared before recreate() so the rebuilt screen does not
        // recreate itself again.
        if(Constants.contactuslangflag1 == 1){
            Constants.contactuslangflag1 = 0;
            recreate();
        }
        Constants.logingotopagename = "contactus";
    }

    /**
     * These lifecycle overrides only defer to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }
}
