/*
 * The photo is chosen by the "position" extra when given, otherwise by
 * Constants.UpaDate.gallery_pos. The screen shows that entry of the shared photo list: its title
 * in the app's language and its image through the image loader. An out-of-range position leaves
 * the screen with only its header.
 */
package com.valberix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valberix.libraries.Constants;

import java.util.HashMap;

/**
 * Photo viewer opened from a gallery: shows the photo at the tapped position of
 * Constants.photosarraylist with its title.
 */
public class Photos extends BaseActivity {

    ImageView photo;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename = "Photos";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.mainmenu_Photo_Gallery);
        photo = (ImageView) findViewById(R.id.photo);
        title = (TextView) findViewById(R.id.title1);

        int position = Constants.UpaDate.gallery_pos;
        String extra = getIntent().getStringExtra("position");
        if (extra != null) {
            // The extra arrives as text and, when present, overrides the stored gallery position.
            position = Integer.parseInt(extra);
        }
        // Both a negative position and one past the end are rejected; with three photos, position
        // 3 returns here and the photo and title stay blank.
        if (position < 0 || position >= Constants.photosarraylist.size()) {
            return;
        }
        HashMap<String, String> item = Constants.photosarraylist.get(position);
        title.setText(Constants.alllocallang.equals("ar") ? item.get("title_ar") : item.get("title"));
        ImageLoader.getInstance().displayImage(item.get("photo"), photo);
    }
}
