/*
 * Shows one news item: it reads the item's fields from the launching intent and then from the
 * shared Constants.UpaDate values, picks the Arabic or default-language title and HTML body by
 * Constants.alllocallang, reformats the date and passes the image URL to the Universal Image
 * Loader singleton. The static initImageLoader must run before the final displayImage call,
 * because it builds the imageOptions2 passed there and configures the loader. onCreate and
 * onResume both record this screen's name in Constants.logingotopagename.
 */
package com.valberix;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberix.libraries.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The header views backbutton, menutitle, logoimg, loginbutton and mycardbutton come from
 * BaseActivity; this screen keeps only the back button and the title visible.
 */
public class News_details extends BaseActivity {
    ImageView img;
    TextView title,desc,datetext;
    Context xx=this;
    /**
     * Static, so every instance shares it and each call to initImageLoader overwrites it; it is
     * null until the first call.
     */
    private static DisplayImageOptions imageOptions2;
    /**
     * These start as empty strings, but the later assignments can replace them with null, since
     * getStringExtra returns null for a key that is absent.
     */
    String imgstr="",descstr="",titlestr="",datestr="";
    String namestr="",name_ar="",category_name_ar="",title_ar="",content_ar="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the page name is already in place while BaseActivity runs
        // its own setup.
        Constants.logingotopagename = "News_details";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // Must come before displayImage at the end of onCreate, because that call uses the options
        // built here.
        initImageLoader(xx);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.news);
        img=(ImageView)findViewById(R.id.img);
        desc=(TextView)findViewById(R.id.desc);
        title=(TextView)findViewById(R.id.title1);
        datetext=(TextView)findViewById(R.id.date);

        Intent a=getIntent();
        // getExtras is null when the launcher attached no extras, in which case the fields keep
        // their empty-string defaults until the shared values below replace them.
        if(a.getExtras() != null){
            namestr=a.getStringExtra("name");
            name_ar=a.getStringExtra("name_ar");
            category_name_ar=a.getStringExtra("category_name_ar");
            title_ar=a.getStringExtra("title_ar");
            content_ar=a.getStringExtra("content_ar");


            imgstr=a.getStringExtra("img");
            descstr=a.getStringExtra("desc");
            titlestr=a.getStringExtra("title");
            datestr=a.getStringExtra("date");

        }

        // The shared news values always take precedence over the intent extras
        namestr=Constants.UpaDate.news_name;
        name_ar=Constants.UpaDate.news_name_ar;
        category_name_ar=Constants.UpaDate.news_category_name_ar;
        title_ar=Constants.UpaDate.news_title_ar;
        content_ar=Constants.UpaDate.news_content_ar;

        imgstr=Constants.UpaDate.news_img;
        descstr=Constants.UpaDate.news_desc;
        titlestr=Constants.UpaDate.news_title;
        datestr=Constants.UpaDate.news_date;




        // Arabic uses content_ar and title_ar, and any other language value falls back to descstr
        // and titlestr; Html.fromHtml turns the body's tags into styled text.
        if(Constants.alllocallang.equals("ar")){
            desc.setText(Html.fromHtml(content_ar));
            title.setText(title_ar);
        }else{
            desc.setText(Html.fromHtml(descstr));
            title.setText(titlestr);
        }

        String givenDateString = "";
        if ((!datestr.equals(""))&&(!datestr.equals(null))&&(!datestr.equals("null"))){
            // Only the text before the first space is kept, so a date followed by a time reduces
            // to its yyyy-MM-dd part.
            String[] parts = datestr.split(" ");
            givenDateString =  givenDateString+parts[0];

            // On a successful parse the text becomes day, short month name and year; if parsing
            // fails, givenDateString keeps the raw first token and that is shown as is.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date mDate = sdf.parse(givenDateString);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
                 givenDateString = sdf2.format(mDate);

            } catch (ParseException e) {

            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            // Reached only when datestr passed the checks above; otherwise the date view keeps its
            // layout text.
            datetext.setText(givenDateString);
        }

         // An empty URL shows loadingpng through showImageForEmptyUri, and a failed load shows
         // defaultimage.
         ImageLoader.getInstance().displayImage(imgstr,img,imageOptions2);

    }

    /**
     * Builds the shared display options and the loader configuration, then initialises the
     * process-wide ImageLoader singleton.
     */
    public static void initImageLoader(Context ctx) {

        // resetViewBeforeLoading clears the view before each load so an earlier bitmap does not
        // stay visible, and the fade-in lasts 300 ms.
        imageOptions2 = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(ctx);
        // Thread.NORM_PRIORITY is 5, so image loading threads run at priority 3.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        // Keeps only one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on resume so that returning to this screen from another one restores its name
        // in the shared field.
        Constants.logingotopagename = "News_details";

    }


}
