/*
 * Shows a single article. onCreate sets up the shared header and the image loader, picks the
 * article id and, when a network is available, starts CallServerData. That task shows a blocking
 * progress dialog, posts to the article_detail endpoint off the UI thread and keeps the raw reply
 * in jsonStr. Back on the UI thread it parses the reply, copies the fields into the String fields
 * at the bottom of the class, and fills the views in Arabic or English according to
 * Constants.alllocallang. It then loads the article image and the author photo through
 * ImageLoader, using the options that initImageLoader built, so initImageLoader has to run before
 * the task finishes.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Article_details extends BaseActivity{

	ImageView img,userimgarticle;
	TextView desc,title,datetext,writtenby;
	private ProgressDialog pDialog;
	private String jsonStr,jsonStr1;
	Context xx=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this screen's name in shared state. onResume sets it again, so the value is
		// current again whenever the user comes back to this screen.
		Constants.logingotopagename="Article_details";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_details);
		// Builds the static imageOptions2 and imageOptions23 that onPostExecute passes to
		// displayImage, so this must happen before any server reply is handled.
		initImageLoader(xx);
		// The header views come from BaseActivity. This screen shows the back button and the
		// title, and hides the logo, login and card buttons.
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		img=(ImageView)findViewById(R.id.img);
		userimgarticle=(ImageView)findViewById(R.id.userimgarticle);
		desc=(TextView)findViewById(R.id.desc);
		title=(TextView)findViewById(R.id.title1);
		datetext=(TextView)findViewById(R.id.date);
		writtenby=(TextView)findViewById(R.id.writtenby);
		menutitle.setText(R.string.articles);
		Intent intent = getIntent();
		
       if(intent.getExtras()!=null){
        pagesids = intent.getStringExtra("ids");
       }
		
		// This assignment replaces whatever the "ids" extra supplied, so the id that is actually
		// requested is Constants.UpaDate.article_id, which Articles sets just before it starts
		// this screen.
		pagesids=Constants.UpaDate.article_id;
		
		
		
		// With no network, only a toast appears and the views keep their layout defaults. Nothing
		// retries later.
		if(LibraryHelper.isNetworkAvailable(Article_details.this)){ 
			new CallServerData().execute(); 
		}else{
			Toast.makeText(this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
		}
	}

	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		    // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
		    // dismisses it.
		    pDialog = new ProgressDialog(Article_details.this);
		    pDialog.setMessage(getText( R.string.pleasewait));
		    pDialog.setCancelable(false);
		    pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
						
			 ServiceHandler sh = new ServiceHandler();
			 
			 // The parameter list stays empty. The article id travels as the last path segment of
			 // the URL instead.
			 List<NameValuePair> params = new ArrayList<NameValuePair>(3);
	         
		     String url="http://portal.example/moetcc/admin/webservices/article_detail/"+pagesids;
		        
		        
					// Runs off the UI thread. A null reply means the call failed, and
					// onPostExecute turns it into the network-failure toast.
					jsonStr = sh.makeServiceCall(url,ServiceHandler.POST,params);
		      
				
		        Log.d("Response: ", "> " + jsonStr);
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			String dd="";
			
		// The dismiss is wrapped so that an exception from the dialog cannot stop the reply
		// handling below. pDialog is cleared whether or not the dismiss succeeds.
		try {
			if (pDialog != null&& pDialog.isShowing()){
				pDialog.dismiss();
				}
			pDialog = null; 
			} catch (Exception e) {
			
			}finally{
			pDialog = null;
			}
			
			if (jsonStr != null) {
			try {

			     // The reply must be an object whose "article_detail" value is itself a JSON
			     // object, read as text and parsed again. If any requested key is missing, a
			     // JSONException jumps to the retry alert, and the views after that point stay
			     // unset.
			     JSONObject jsonObj = new JSONObject(jsonStr);
			     String jarray = jsonObj.getString("article_detail");
			      JSONObject c = new JSONObject(jarray);
			    	     HashMap<String, String> map = new HashMap<String, String>();
			              map.put("article_id", c.getString("article_id"));
			              titlestr=c.getString("title");
			              title_ar=c.getString("title_ar");
			              content_ar=c.getString("content_ar");
			              name_ar=c.getString("content_ar");
			              String photo=c.getString("photo");
			              map.put("title",  c.getString("title"));
			               descstr=c.getString("content");
			              map.put("content",  c.getString("content"));
			              map.put("category_category_id",  c.getString("category_category_id"));
			              map.put("article_created_by",  c.getString("article_created_by"));
			              map.put("status",c.getString("status"));
			              map.put("name",c.getString("name"));
			              map.put("updated_date",c.getString("updated_date"));
			              datestr=c.getString("updated_date");
			              writtenstr_en=c.getString("name");
			              writtenby_ar=c.getString("name_ar");
			              
			              // A language of "ar" selects the Arabic fields and any other value
			              // selects the English ones. Content is HTML and is rendered through
			              // Html.fromHtml, while titles are set as plain text.
			              if( Constants.alllocallang.equals("ar") )
					       { 
						     desc.setText(Html.fromHtml(content_ar));
						     title.setText(title_ar);
						     writtenby.setText("كتب بواسطة  :" +writtenby_ar);
					       }else{
					    	 desc.setText(Html.fromHtml(descstr));
							 title.setText(titlestr);
							 writtenby.setText("Written by  :" +writtenstr_en);  
					       }
			              
			            
			              
			              // getString returns the text "null" for a JSON null, which is why that
			              // string is checked. Only the part before the first space is parsed with
			              // yyyy-MM-dd and shown as day, short month name and year. If parsing
			              // fails, dd stays empty and the date view is cleared.
			              if(!datestr.equals("")&& !datestr.equals(null) && !datestr.equals("null")){
			            	  String inputPattern = "yyyy-MM-dd";
			            	  String outputPattern = "dd MMM yyyy";
			            	  String getdateonly=datestr.split(" ")[0];

			            	  SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
			            	  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

			            	  Date date = null;

			            	  try {
			            	      date = inputFormat.parse(getdateonly);
			            	       dd = outputFormat.format(date);
			            	  } catch (ParseException e) { }catch (java.text.ParseException e) {
			            		e.printStackTrace();
			            	}
			            	  
			            	  datetext.setText(dd);
			              }
			              
			              // Both URLs are built by appending the returned file names to the asset
			              // base paths. The author photo uses the rounded-corner options and the
			              // article image uses the fade-in options.
			              String imagetext=c.getString("image");
			             imgstr = "http://portal.example/moetcc/assets/articles/" + imagetext;
			          
			              userimgstr = "http://portal.example/moetcc/assets/users/" + photo;
			              ImageLoader.getInstance().displayImage(userimgstr, userimgarticle,imageOptions23);
			              ImageLoader.getInstance().displayImage(imgstr, img, imageOptions2);
			} catch (JSONException e) {
				e.printStackTrace();
				LibraryHelper.alertmessage("",getString(R.string.pleasetryagain),Article_details.this);
			}
		  } else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
			Toast.makeText(Article_details.this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
		}
	
		}
}
	
	/**
	 * Static options shared by every instance and rebuilt by initImageLoader: imageOptions2 fades
	 * the image in over 300 ms, and imageOptions23 rounds its corners with a radius of 40 px.
	 */
	private static DisplayImageOptions imageOptions2;
	private static DisplayImageOptions imageOptions23;
	/**
	 * Configures the process-wide ImageLoader singleton: below-normal thread priority, one size
	 * per image kept in memory, a 50 MiB disk cache with files named by the MD5 of the URL, and
	 * LIFO order so the newest requests load first.
	 */
	public static void initImageLoader(Context context) {
		imageOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new  FadeInBitmapDisplayer(300))
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.defaultDisplayImageOptions(imageOptions2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
		imageOptions23 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new  RoundedBitmapDisplayer(40))
				.build();
		ImageLoaderConfiguration.Builder config1 = new ImageLoaderConfiguration.Builder(context);
		config1.threadPriority(Thread.NORM_PRIORITY - 2);
		config1.defaultDisplayImageOptions(imageOptions2);
		config1.denyCacheImageMultipleSizesInMemory();
		config1.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config1.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config1.tasksProcessingOrder(QueueProcessingType.LIFO);
		config1.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  Constants.logingotopagename="Article_details";
	}
	
	
	/**
	 * Filled by onPostExecute. The default "1" for pagesids applies only until onCreate assigns
	 * the real id.
	 */
	String pagesids="1",name_ar="",title_ar="",content_ar="",userimgstr="";
	String imgstr="",descstr="",titlestr="",datestr="",writtenstr_en="",writtenby_ar="";
}
