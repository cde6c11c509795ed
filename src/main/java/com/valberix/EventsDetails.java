/*
 * Shows one event's details from the intent extras put by the list screen, without querying the
 * event service again. onCreate sets up the shared image loader, picks Arabic or default title,
 * content and address by Constants.alllocallang, reformats the start and end dates, and loads the
 * image URL into the header image.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventsDetails extends BaseActivity{
    ImageView img;
    TextView title,desc,datetext,houerstext,addresstxt;
    private ProgressDialog pDialog;
    private String jsonStr;
    private String jsonStr1;
    Context xx=this;
    private static DisplayImageOptions imageOptions2;
    String imgstr="",descstr="",titlestr="",datestr="",houerstextstr="",addressstr="";
    String pagesids="1",addressstr_ar="";
    String category_name_ar="",content_ar="",title_ar="";
    protected void onCreate(Bundle savedInstanceState){
        // Set before super.onCreate and again in onResume, so it names this screen on creation and
        // on each return.
        Constants.logingotopagename="EventsDetails";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_details);
        initImageLoader(xx);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        img=(ImageView)findViewById(R.id.img);
        desc=(TextView)findViewById(R.id.desc);
        title=(TextView)findViewById(R.id.title1);
        datetext=(TextView)findViewById(R.id.date);
        houerstext=(TextView)findViewById(R.id.startdate);
        addresstxt=(TextView)findViewById(R.id.addresstxt);
        menutitle.setText(R.string.events);
        Intent intent=getIntent();
        // With no extras every view keeps its layout default and no image is requested.
        if(intent.getExtras()!=null){
            pagesids=intent.getStringExtra("ids");

            category_name_ar=intent.getStringExtra("category_name_ar");
            content_ar=intent.getStringExtra("content_ar");
            title_ar=intent.getStringExtra("title_ar");

            imgstr=intent.getStringExtra("image");
            descstr=intent.getStringExtra("content");
            titlestr=intent.getStringExtra("title");
            houerstextstr=intent.getStringExtra("start_date");
            datestr=intent.getStringExtra("end_date");
            addressstr_ar=intent.getStringExtra("address_ar");
            addressstr=intent.getStringExtra("address");
            // Any locale other than ar uses the default fields; content and address are HTML,
            // rendered by Html.fromHtml.
            if(Constants.alllocallang.equals("ar")){
                desc.setText(Html.fromHtml(content_ar));
                addresstxt.setText(Html.fromHtml(addressstr_ar));
                title.setText(title_ar);
            }else{
                desc.setText(Html.fromHtml(descstr));
                addresstxt.setText(Html.fromHtml(addressstr));
                title.setText(titlestr);
            }
            String dateParts[];
            // Keeps the part before the first space; an empty end date splits into one empty
            // string whose parse throws, leaving the start text already set.
            dateParts =houerstextstr.split(" ");
            String startDatePart=""+dateParts[0];
            dateParts =datestr.split(" ");
            String endDatePart=""+dateParts[0];
            String inputPattern = "yyyy-MM-dd";
            String outputPattern = "dd MMM yyyy";
            // The default locale names the month, so the same date can print differently per
            // device language.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            Date date = null;
            String startDateText="",endDateText="";
            try
            {
                date = inputFormat.parse(startDatePart);
                String loggedStartDate=outputFormat.format(date);
                startDateText = outputFormat.format(date);
                date = inputFormat.parse(endDatePart);
                endDateText = outputFormat.format(date);
                System.out.println(loggedStartDate);
            }
            catch (android.net.ParseException e)
            {
            } catch (ParseException e) {
                e.printStackTrace();
            }
            houerstext.setText(startDateText);
            // The end date is shown only when the extra is neither empty nor the literal text
            // null; otherwise the view keeps its layout text.
            if(!datestr.equals("")&&!datestr.equals(null)&&!datestr.equals("null")){
                datetext.setText(endDateText);
            }
            ImageLoader.getInstance().displayImage(imgstr, img, imageOptions2);
        }
    }

    public void onResume(){
        super.onResume();
        Constants.logingotopagename="EventsDetails";
    }

    /**
     * Same loader setup as the list screen but with a 300 millisecond fade-in instead of rounded
     * corners; this class keeps its own static options, which are passed explicitly to
     * displayImage.
     */
    public static void initImageLoader(Context context)
    {
        imageOptions2=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        ImageLoader.getInstance().init(config.build());
    }
}
