/*
 * Shows a navigation drawer whose header holds the app's account, language, contact and exit rows,
 * and lets activities that extend this one put their own layout inside the drawer's content frame.
 * onCreate sets the drawer layout and looks up the header rows. It shows or hides rows from islog
 * and Constants.logingotopagename, builds the welcome text from the current locale, and wires
 * click handlers for the text and image versions of the rows. The handlers share static flags in
 * Constants and the SharedPreferences file named Constants.PREF_NAME. Language switches save the
 * session with a new "lang" and restart this activity, and logouts blank the session fields. The
 * setContentView overrides route later content into view_stub, and onResume rebuilds the activity
 * when loginmenucountcreate or mainmenucountcreate is 1.
 */
package com.valberix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberix.libraries.Constants;

import java.util.Locale;

/**
 * A subclass that calls setContentView after super.onCreate() reaches the overrides below once
 * view_stub is set, so its layout lands inside the drawer's frame instead of replacing the drawer.
 */
public class Testnavi extends BaseActivity

{

private Toolbar toolbartoolbar;

	
	/**
	 * Frame that receives a subclass's content. It is null until onCreate finds it, and while it
	 * is null the setContentView overrides add nothing.
	 */
	FrameLayout view_stub;
	
 	/**
 	 * Most of these images repeat the action of the text row next to them, with their own click
 	 * handlers in onCreate.
 	 */
 	ImageView exitimagemenu,userimg_menu,userlanguagemenuimage,loginmenuimage,logoutimagemenu,
 	userprofileimge,changepwdimage,
 	contactusmenuimage,aboutusmenuimage;
 	
 	/**
 	 * Text rows of the drawer header. welcometext and userlanguage get their text from the locale
 	 * check in onCreate.
 	 */
 	TextView userlanguage,welcometext,userloginmenu,userloginmenulogout,changepassword,userprofilemenu,
	exitmenuside,aboutustxt,contactustxt;
 	
	/**
	 * Outer row containers. onCreate switches their visibility from the login state and
	 * logingotopagename.
	 */
	LinearLayout welcome_linid,myprofile_linid,language_linid,login_linid,logout_linid,changepwd_linid;
	LinearLayout welcome_linid_inner,myprofile_linid_inner,language_linid_inner,login_linid_inner,logout_linid_inner,changepwd_linid_inner;
	
	NavigationView navigation_view;
    /**
     * Every handler that leaves the screen first closes whichever side of this drawer is open.
     * Arabic opens the drawer on END and other languages open it on START, so both sides are
     * checked.
     */
    DrawerLayout mDrawerLayout;
    /**
     * Created last in onCreate. onPostCreate and onConfigurationChanged call into it, so onCreate
     * must finish before they run.
     */
    ActionBarDrawerToggle mDrawerToggle;
    Menu drawerMenu;
    
     View view;
     

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		// Calls the superclass setContentView directly. This class's own override would try to put
		// the drawer layout into view_stub, which is still null at this point, and would add
		// nothing.
		super.onCreate(savedInstanceState);
	    super.setContentView(R.layout.activity_testnavi);
	    
	    
	    
	 
		// Found right after the drawer layout is set, so any setContentView call a subclass makes
		// after super.onCreate() has a frame to fill.
		view_stub = (FrameLayout) findViewById(R.id.view_stub);
		navigation_view = (NavigationView) findViewById(R.id.navigation_view);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		
		// The account and language rows live inside the navigation header at index 0, not in the
		// menu, so each one below is found from this header view.
		View headerLayout = navigation_view.getHeaderView(0);	
		
		
		
		welcome_linid = (LinearLayout)headerLayout.findViewById(R.id.welcome_linid);
		myprofile_linid = (LinearLayout)headerLayout.findViewById(R.id.myprofile_linid);
		changepwd_linid = (LinearLayout)headerLayout.findViewById(R.id.changepwd_linid);
		login_linid = (LinearLayout)headerLayout.findViewById(R.id.login_linid);
		language_linid = (LinearLayout)headerLayout.findViewById(R.id.language_linid);
		logout_linid = (LinearLayout)headerLayout.findViewById(R.id.logout_linid);
		
		welcome_linid_inner = (LinearLayout)headerLayout.findViewById(R.id.welcome_linid_inner);
		myprofile_linid_inner = (LinearLayout)headerLayout.findViewById(R.id.myprofile_linid_inner);
		changepwd_linid_inner = (LinearLayout)headerLayout.findViewById(R.id.changepwd_linid_inner);
		login_linid_inner = (LinearLayout)headerLayout.findViewById(R.id.login_linid_inner);
		language_linid_inner = (LinearLayout)headerLayout.findViewById(R.id.language_linid_inner);
		logout_linid_inner = (LinearLayout)headerLayout.findViewById(R.id.logout_linid_inner);
		
		userlanguage = (TextView)headerLayout.findViewById(R.id.userlanguage);
		changepassword = (TextView)headerLayout.findViewById(R.id.changepassword);
		welcometext = (TextView)headerLayout.findViewById(R.id.welcometext);
		userloginmenulogout = (TextView)headerLayout.findViewById(R.id.userloginmenulogout);
		userloginmenu = (TextView)headerLayout.findViewById(R.id.userloginmenu);
		userprofilemenu = (TextView)headerLayout.findViewById(R.id.userprofilemenu);
		exitmenuside = (TextView)headerLayout.findViewById(R.id.exitmenuside);
		contactustxt = (TextView)headerLayout.findViewById(R.id.contactustxt);
		aboutustxt = (TextView)headerLayout.findViewById(R.id.aboutustxt);
		
		userimg_menu = (ImageView)headerLayout.findViewById(R.id.userimg_menu);
		userprofileimge = (ImageView)headerLayout.findViewById(R.id.userprofileimge);
		changepwdimage = (ImageView)headerLayout.findViewById(R.id.changepwdimage);
		loginmenuimage = (ImageView)headerLayout.findViewById(R.id.loginmenuimage);
		userlanguagemenuimage = (ImageView)headerLayout.findViewById(R.id.userlanguagemenuimage);
		logoutimagemenu = (ImageView)headerLayout.findViewById(R.id.logoutimagemenu);
		exitimagemenu = (ImageView)headerLayout.findViewById(R.id.exitimagemenu);
		contactusmenuimage = (ImageView)headerLayout.findViewById(R.id.contactusmenuimage);
		aboutusmenuimage = (ImageView)headerLayout.findViewById(R.id.aboutusmenuimage);
		
		
		 if(Constants.alllocallang.equals("ar"))
		 {
			 userlanguage.setGravity(Gravity.END);
		 }
		 else
		 {
			 userlanguage.setGravity(Gravity.END);
		 }
		
		
		// Opens the About screen on top of this activity, which stays on the back stack. The
		// shared onflag is set to true first.
		aboutustxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				 Constants.onflag=true;
				
				Intent in = new Intent(Testnavi.this,Aboutus.class);				
				startActivity(in);
			}
			
		});
		
		// The image beside the About text does the same as the text row.
		aboutusmenuimage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				 Constants.onflag=true;
				Intent in = new Intent(Testnavi.this,Aboutus.class);				
				startActivity(in);
			}
			
		});
		
		// Opens Contact us over this screen after setting onflag to true. This screen is not
		// finished.
		contactustxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				 Constants.onflag=true;
				
				Intent in = new Intent(Testnavi.this,Contactus.class);				
				startActivity(in);
			}
			
		});
		
		// The image twin of the Contact us row.
		contactusmenuimage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				 Constants.onflag=true;
				
				Intent in = new Intent(Testnavi.this,Contactus.class);				
				startActivity(in);
			}
			
		});
		
		// Kills the app's own process, so every activity in it ends at once rather than only this
		// screen.
		exitmenuside.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
			
		});
		
		// The exit image ends the process the same way as the exit text row.
		exitimagemenu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Process.killProcess(Process.myPid());
				 System.exit(0);
			}
			
		});
		
		
		// The welcome row appears only for a logged-in session.
		if(islog==true)
		{
			welcome_linid.setVisibility(LinearLayout.VISIBLE);
		}
		else
		{
			welcome_linid.setVisibility(LinearLayout.GONE);
		}
		
		
		// The name shown after the greeting. It stays empty when nobody is logged in and the
		// previous language was not Arabic.
		String comename="";
		
      
		
		if(islog)
		{
		  // Reads the saved display name from the same preference file that the language and
		  // logout handlers write.
		  SharedPreferences spname = this.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		  comename = spname.getString("username", "");
		  spname.getString("photo", "");			  
	    }	
		
		// Uses the alllocallang value from before this method runs, because the locale block below
		// overwrites it. So a session left in Arabic shows ccname_ar in place of the English
		// username, whether or not islog is set.
		if(Constants.alllocallang.equals("ar"))
		{
			comename=ccname_ar;
		}
		
		if(comename.equals(""))
		{
			
			
			
		}
		else
		{
		  if(comename.equals("null"))
		  {
			  
			  
			  
		  }
		  else
		  {
		    if(comename.equals(null))
		    {
		    	
		    	
		    	
		    }
		  }
		}
		
		

		
		
		// getDisplayName() names the resource locale in the default locale's language, so one
		// language can arrive under several spellings. The chain below maps each known spelling to
		// a label for the other language, a greeting and an alllocallang value.
		String locals = getResources().getConfiguration().locale.getDisplayName();
 		
 		// Example: "English (United States)" matches here. "English (United Kingdom)" matches none
 		// of the three exact English spellings and falls to the final else, which also chooses
 		// English.
 		if(locals.equals("English (United States)"))		 	 				 	 			
 		{
 				userlanguage.setText("العربية");
 				welcometext.setText("Welcome "+comename);
 				// Setting alllocallang here keeps it in step with the resources actually in use,
 				// whatever value an earlier screen left in it.
 				Constants.alllocallang="en";						
 		}
 		else  if(locals.equals("English"))		 	 				 	 			
 		{
 			
 				userlanguage.setText("العربية");
 				welcometext.setText("Welcome "+""+" "+comename);
 				Constants.alllocallang="en";						
 		}
 		else  if(locals.equals("en"))		 	 				 	 			
 		{
 			
 				userlanguage.setText("العربية");
 				welcometext.setText("Welcome "+" "+comename);
 				Constants.alllocallang="en";						
 		}
 		
 		else  if(locals.equals("ar"))
 		{
 			
 				userlanguage.setText("English");
 				welcometext.setText("مرحبا بك"+" "+comename);
 				Constants.alllocallang="ar";						
 		}
 		else  if(locals.equals("Arabic"))		 	 				 	 			
 		{
 			
 				userlanguage.setText("English");
 				welcometext.setText("مرحبا بك"+" "+comename);
 				Constants.alllocallang="ar";						
 		}
 		
 		else  if(locals.equals("مرحبا بك "))		 	 				 	 			
 		{
 				userlanguage.setText("English");
 				welcometext.setText("مرحبا بك"+" "+comename);
 				Constants.alllocallang="ar";						
 		}
 		else  if(locals.equals("العربية"))		 	 				 	 			
 		{
 			
 				userlanguage.setText("English");
 				welcometext.setText("مرحبا بك"+" "+comename);
 				Constants.alllocallang="ar";						
 		}
 		
 		else
 		{
 		
 				userlanguage.setText("العربية");
 				welcometext.setText("Welcome "+" "+comename);
 				Constants.alllocallang="en";			
 		}
 		
 		
 		
 				
		
		// When logingotopagename is "Myprofile" the profile row is hidden, and when it is
		// "Resetpasswrd" the change-password row is hidden.
		if(islog)
		{
			 if(Constants.logingotopagename.equals("Myprofile"))
			 {
				 myprofile_linid.setVisibility(LinearLayout.GONE);
			 }
			 else
			 {
				 myprofile_linid.setVisibility(LinearLayout.VISIBLE);
			 }
			 
			 if(Constants.logingotopagename.equals("Resetpasswrd"))
			 {
				 changepwd_linid.setVisibility(LinearLayout.GONE);
			 }
			 else
			 {
				 changepwd_linid.setVisibility(LinearLayout.VISIBLE);
			 }
			 
			 	// A logged-in drawer never shows the login row; the logout row takes its place.
			 	login_linid.setVisibility(LinearLayout.GONE);
			 	logout_linid.setVisibility(LinearLayout.VISIBLE);
		}
		else
		{
			// When logged out, only the login row of these four is shown, because profile,
			// password change and logout all need a session.
			logout_linid.setVisibility(LinearLayout.GONE);	
			changepwd_linid.setVisibility(LinearLayout.GONE);
			myprofile_linid.setVisibility(LinearLayout.GONE);
			login_linid.setVisibility(LinearLayout.VISIBLE);
		}
		

		    
		   // Switches between English and Arabic. It picks the opposite of the current resource
		   // language, applies it, saves it with the session, and restarts this activity so every
		   // view is inflated again in the new language.
		   userlanguage.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	     
		        	
		        	 // onflag is set to true just before the test, so loginmenucount always ends
		        	 // at 0 in this handler.
		        	 Constants.onflag=true;
		        	if(Constants.onflag)
			 	     {
			 	    	 Constants.loginmenucount = 0;
			 	     }
			 	     else
			 	     {
			 	    	 Constants.loginmenucount = 1;
			 	     }   
		        	
		        	 Constants.menuloading = "1";
		        	
		        	String locals = getResources().getConfiguration().locale.getDisplayName();
		        		 	 				
		        		// startsWith catches every English display name, regional ones included,
		        		// so "English (United States)" gives "ar" and an exact "en" also gives
		        		// "ar". Every other name, for example "Arabic" or "French (France)", ends
		        		// as "en".
		        		if(locals.startsWith("English"))		 	 				 	 			
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="ar";						
		        		}
		        		else  if(locals.equals("English"))		 	 				 	 			
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="ar";						
		        		}
		        		else  if(locals.equals("en"))		 	 				 	 			
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="ar";						
		        		}
		        		
		        		else  if(locals.equals("ar"))
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		else  if(locals.equals("Arabic"))		 	 				 	 			
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		
		        		else  if(locals.equals("مرحبا بك "))		 	 				 	 			
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		else  if(locals.equals("العربية"))		 	 				 	 			
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		
		        		else
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";					
		        		}
		        		
		        		 // Sets the whole group of per-screen language flags in Constants to 1,
		        		 // whichever branch ran above.
		        		 Constants.langflag=1;
	    	 			 Constants.langflag1=1;
	    	 			 Constants.artlangflag1=1;
	    	 			 Constants.newslangflag1=1;
	    	 			 Constants.mycardlangflag1=1;
	    	 			 Constants.dealsofferlistlangflag1=1;
	    	 			 Constants.dealsofferlangflag1=1;
	    	 			 Constants.eventlistlangflag1=1;
	    	 			 Constants.contactuslangflag1=1;
	    	 			 Constants.eventlangflag1=1;
	    	 			 Constants.almollemlistnextlangflag1=1;
	    	 			 Constants.almollemlistlangflag1=1;
	    	 			 Constants.almollemlangflag1=1;
	    	 			 Constants.photocatyearlangflag1=1;
	    	 			 Constants.photocatlangflag1=1;
	    	 			 Constants.photolangflag1=1;
	    	 			 Constants.loginlangflag1=1;
	    	 			 Constants.registerlangflag1=1;
	    	 			 Constants.gorgetpasslangflag1=1;	    	 			 
	    	 			
	    	 			 
		        		// Locale.setDefault also changes the language getDisplayName() writes in,
		        		// so the name checks may see an Arabic-script spelling after a switch to
		        		// Arabic. The fresh Configuration carries only the new locale into the
		        		// base context's resources.
		        		Locale myLocale = new Locale(Constants.alllocallang);
							Locale.setDefault(myLocale);
							android.content.res.Configuration config =
							new android.content.res.Configuration();
							config.locale = myLocale;
							getBaseContext().getResources().
							updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());		        		
		        		
		        		
		        		
		        		// Rewrites the whole session next to the new "lang", so the restarted
		        		// activity reads the same login state. commit() writes synchronously, so
		        		// the values are stored before finish().
		        		SharedPreferences sp = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		   		   	    SharedPreferences.Editor Ed = sp.edit();
		   		   	    Ed.putString("lang", Constants.alllocallang);
		   		  	    Ed.putBoolean("AlreadyRegister",islog);
		   		  	    Ed.putString("user_id",ccuser_id);
		   		  	    Ed.putString("username",ccusername);
		   		  	    Ed.putString("name_ar",ccname_ar);
		   		  	    Ed.putString("photo",ccphoto);
		   		  	    Ed.putString("lang",Constants.alllocallang);
		   		  	    Ed.putString("contact",cccontact);
		   		  	    Ed.putString("type_of_card",type_of_card);	
		   		  	    Ed.putString("app_first", "no");
		   		  	    Ed.commit();	
		        		
		        		
		        		// Closes the open drawer first so it is not left open while the activity
		        		// goes away.
		        		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
			  			{
			  				mDrawerLayout.closeDrawer(GravityCompat.START);
			  			} 
			  			else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
			  			{
			  				mDrawerLayout.closeDrawer(GravityCompat.END);
			  			} 
		        		// finish() followed by startActivity(getIntent()) restarts this same
		        		// screen with its original intent, now under the new locale.
		        		finish();
		        		
		        		
		        		startActivity(getIntent());
						
		        	}		
		        });
		    
		  
		   
		   // Sets the shared resetflag to 1, closes the drawer, and opens the password screen over
		   // this activity, which stays on the back stack.
		   changepassword.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	
		        	
		        	
		        	
		        	Constants.resetflag = 1;
		        	
		        	
		        	Constants.onflag=true;
		        	
		        	if(Constants.onflag)
			 	     {
			 	    	 Constants.loginmenucount = 0;
			 	     }
			 	     else
			 	     {
			 	    	 Constants.loginmenucount = 1;
			 	     }
		        	
		        	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
		  			{
		  				mDrawerLayout.closeDrawer(GravityCompat.START);
		  			} 
		  			else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
		  			{
		  				mDrawerLayout.closeDrawer(GravityCompat.END);
		  			}
		        	
		        	
		        	  
		        	Intent in = new Intent(Testnavi.this,Resetpasswrd.class);				
					startActivity(in);
	         	
	    	    }		
		    });
		    
		   // With a session, this row asks for confirmation before logging out. Without one, it
		   // opens Login and finishes this activity.
		   userloginmenulogout.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	        	
		        	
		        	
		        	
		        	if(islog)
					{

					    			AlertDialog.Builder builder1 = new AlertDialog.Builder(Testnavi.this);
					    				builder1.setMessage(getResources().getString(R.string.menulogoutss));
					    				// The dialog cannot be dismissed with back or an outside
					    				// touch, so the user must pick one of its two buttons.
					    				builder1.setCancelable(false);
					    		        // The positive slot carries the Cancel label. It only
					    		        // closes the drawer and dismisses the dialog, leaving the
					    		        // session untouched.
					    		        builder1.setPositiveButton(R.string.Cancel,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    	 		              if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.START);
							 					        } 
							 					        else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					        } 
					    		                    	
					    		                        dialog.cancel();
					    		                    }
					    		                });
					    		        
					    		        // The negative slot carries the Ok label and performs the
					    		        // logout.
					    		        builder1.setNegativeButton(R.string.Ok,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                    	
					    		                    	// Blanks every session field and stores
					    		                    	// AlreadyRegister as false, but keeps the current
					    		                    	// language so the app stays in it after logout.
					    		                    	SharedPreferences sp = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
					    		              		    SharedPreferences.Editor Ed = sp.edit();
					    		              		    Ed.putBoolean("AlreadyRegister",false);
					    		              		    Ed.putString("lang", Constants.alllocallang);
					    		              		    Ed.putString("username","");
					    		              		    Ed.putString("name_ar","");
					    		              		    Ed.putString("user_id","");
					    		              		    Ed.putString("contact","");
					    		              		    Ed.putString("photo","");
					    		              		    Ed.putString("type_of_card","");
					    		              		    Ed.putString("app_first", "no");
					    		              		    
					    		              		    // With loginmenucountcreate at 1, any instance of
					    		              		    // this class that reaches onResume afterwards
					    		              		    // recreates itself and resets the flag.
					    		              		    Constants.loginmenucountcreate = 1;	
					    		              		    Constants.menuloading = "1";
					    		              		    
					    		              		    
					    		              		    // Clears islog in memory as well as in the file, so
					    		              		    // code that runs before the restart sees the
					    		              		    // logged-out state.
					    		              		    islog=false;
					    		              		    Ed.commit(); 
					    		                    	
					    		                    	dialog.cancel();
					    		                    	
					    		                    	
					    		                    	
					    		                    	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
				    		 					        {
				    		 					         mDrawerLayout.closeDrawer(GravityCompat.START);
				    		 					        } 
				    		 					        else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
				    		 					        {
				    		 					         mDrawerLayout.closeDrawer(GravityCompat.END);
				    		 					        } 
					    		                    	
					    		                    	
					    		                    	
					    					    	    Intent in = new Intent(Testnavi.this,Mainmenu.class);				
					    							// NEW_TASK together with CLEAR_TASK removes every
					    							// activity beneath the new Mainmenu, so back cannot
					    							// return to a screen from the ended session.
					    							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    					    	startActivity(in);
					    					    	finish();
					    		                    	
					    		                    }
					    		                });
					    		       
					    		        AlertDialog alert11 = builder1.create();
					    		        alert11.show();
					          
					    			
					    			
					    		
				      }
		        	
		        	else
		        	{
		        		
		        		
		        		// No session: close the drawer, open Login, and finish this screen so back
		        		// does not return to it.
		        		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
						{
							mDrawerLayout.closeDrawer(GravityCompat.START);
						} 
						else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
						{
							mDrawerLayout.closeDrawer(GravityCompat.END);
						} 
		        		
		        		
		        		Intent in = new Intent(Testnavi.this,Login.class);				
					    startActivity(in);
		        		finish();
		        		
		        	}
		        	
	    	    }		
		    });
		   
		   // Sets myprofileflag to 1 and opens Myprofile. The Intent is built before the drawer
		   // closes and started after it.
		   userprofilemenu.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	        	
	        	
	        	
	        	 Constants.onflag=true;
	        	 Constants.myprofileflag = 1;
	        	 if(Constants.onflag)
		 	     {
		 	    	 Constants.loginmenucount = 0;
		 	     }
		 	     else
		 	     {
		 	    	 Constants.loginmenucount = 1;
		 	     }
	    	 
		        	
		        	
		        	
		        	
		        	
		        	
		        	Intent in = new Intent(Testnavi.this,Myprofile.class);
		        	
		        	
					if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
					{
						mDrawerLayout.closeDrawer(GravityCompat.START);
					} 
					else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
					{
						mDrawerLayout.closeDrawer(GravityCompat.END);
					} 
					
					  startActivity(in);
					
	    	    }		
		    });
		   
		   // Sets onflag to false first, so loginmenucount always becomes 1 here, unlike the rows
		   // that set it to 0.
		   userloginmenu.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	     
		        	
		           Constants.onflag=false;
	        	   
		           if(Constants.onflag)
		 	     {
		 	    	 Constants.loginmenucount = 0;
		 	     }
		 	     else
		 	     {
		 	    	 Constants.loginmenucount = 1;
		 	     }

		        	
		        
		        	// A logged-in session gets the same logout confirmation as the logout row, but
		        	// confirming recreates this activity instead of going to Mainmenu.
		        	if(islog)
					{
					    			AlertDialog.Builder builder1 = new AlertDialog.Builder(Testnavi.this);
					    				builder1.setMessage(getResources().getString(R.string.menulogoutss));
					    				builder1.setCancelable(false);
					    		        builder1.setPositiveButton(R.string.cancel,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                    	
					    		                    	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.START);
							 					        } 
							 					        else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					        } 
					    		                    	
					    		                    	
					    		                    	dialog.cancel();
					    		                    }
					    		                });
					    		        
					    		        builder1.setNegativeButton(R.string.yes,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                    	
					    		                    	
					    		                    	// Clears the same session fields as the logout row
					    		                    	// and keeps "lang", then commits before the dialog
					    		                    	// closes.
					    		                    	SharedPreferences sp = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
					    		              		    SharedPreferences.Editor Ed = sp.edit();
					    		              		    Ed.putBoolean("AlreadyRegister",false);
					    		              		    Ed.putString("username","");
					    		              		    Ed.putString("name_ar","");
					    		              		    Ed.putString("user_id","");
					    		              		    Ed.putString("contact","");
					    		              		    Ed.putString("photo","");
					    		              		    Ed.putString("lang", Constants.alllocallang);
					    		              		    Ed.putString("type_of_card","");
					    		              		    Ed.putString("app_first", "no");
					    		              		    
					    		              		    islog=false;
					    		              		    Ed.commit(); 
					    		              		    
					    		                    	dialog.cancel();
					    		                    	
					    		                    	// Both flags are set before recreate(), so the
					    		                    	// rebuilt instance sees loginmenucountcreate at 1 in
					    		                    	// its onResume.
					    		                    	Constants.loginmenucountcreate = 1;
					    		                    	Constants.menuloading = "1";
					    		                    	
					    		                    	
					    		                    	
					    		                    	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.START);
							 					        } 
							 					        else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					        } 
					    		                    	
					    		                    	
					    		                    	// recreate() rebuilds this screen so the drawer
					    		                    	// shows the logged-out rows.
					    		                    	recreate();
					    		                    	
					    		                    }
					    		                });
					    		       
					    		        AlertDialog alert11 = builder1.create();
					    		        alert11.show();
					          
					    			
					    			
					    		
				    }
		        	
		        	else
		        	{
		        		
		        		
		        		
		        		// Whatever logingotopagename holds, Login opens on top of this screen,
		        		// which stays on the back stack so back returns here.
		        		if(Constants.logingotopagename.equals(""))
		        		{
		        			
		        			
		        			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							{
								mDrawerLayout.closeDrawer(GravityCompat.START);
							} 
							else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							{
								mDrawerLayout.closeDrawer(GravityCompat.END);
							} 
		        		
							
							Intent	in = new Intent(Testnavi.this,Login.class);									
									startActivity(in);	
		        			
		        		}
		        		else
		        		{
		        			
		        			
		        			
		        			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							{
								mDrawerLayout.closeDrawer(GravityCompat.START);
							} 
							else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							{
								mDrawerLayout.closeDrawer(GravityCompat.END);
							} 
		        			
		        			
		        		Intent in = new Intent(Testnavi.this,Login.class);				
		        		startActivity(in);
		        		
		        		}
		        		
					
					}
		        	
	    	    }		
		    });
		   
		   /**
		    * 
		    * start img menubar
		    * 
		    */
		   
		   
		   userlanguagemenuimage.setOnClickListener( new OnClickListener() {
	
		        // The image twin of the language row: the same toggle, save and restart, except
		        // that finish() is called before the drawer is closed.
		        @Override
		        public void onClick(View view)
		        {	        	
		        	
		        	 Constants.onflag=true;		        	
		        	if(Constants.onflag)
			 	     {
			 	    	 Constants.loginmenucount = 0;
			 	     }
			 	     else
			 	     {
			 	    	 Constants.loginmenucount = 1;
			 	     }    	
		        	
		        	 Constants.menuloading = "1";
		        	
		        	String locals = getResources().getConfiguration().locale.getDisplayName();
		        		 	 				
		        		// The same mapping as the text row: an English display name or an exact
		        		// "en" gives "ar", and anything else gives "en".
		        		if(locals.startsWith("English"))		 	 				 	 			
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="ar";						
		        		}
		        		else  if(locals.equals("English"))		 	 				 	 			
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="ar";						
		        		}
		        		else  if(locals.equals("en"))		 	 				 	 			
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="ar";						
		        		}
		        		
		        		else  if(locals.equals("ar"))
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		else  if(locals.equals("Arabic"))		 	 				 	 			
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		
		        		else  if(locals.equals("مرحبا بك "))		 	 				 	 			
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		else  if(locals.equals("العربية"))		 	 				 	 			
		        		{
		        			
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";						
		        		}
		        		
		        		else
		        		{
		        				Constants.langflag=1;
		        				Constants.alllocallang="en";					
		        		}
		        		
		        		 // The same group of per-screen language flags is set to 1 here as in the
		        		 // text row.
		        		 Constants.langflag=1;
	    	 			 Constants.langflag1=1;
	    	 			 Constants.artlangflag1=1;
	    	 			 Constants.newslangflag1=1;
	    	 			 Constants.mycardlangflag1=1;
	    	 			 Constants.dealsofferlistlangflag1=1;
	    	 			 Constants.dealsofferlangflag1=1;
	    	 			 Constants.eventlistlangflag1=1;
	    	 			 Constants.contactuslangflag1=1;
	    	 			 Constants.eventlangflag1=1;
	    	 			 Constants.almollemlistnextlangflag1=1;
	    	 			 Constants.almollemlistlangflag1=1;
	    	 			 Constants.almollemlangflag1=1;
	    	 			 Constants.photocatyearlangflag1=1;
	    	 			 Constants.photocatlangflag1=1;
	    	 			 Constants.photolangflag1=1;
	    	 			 Constants.loginlangflag1=1;
	    	 			 Constants.registerlangflag1=1;
	    	 			 Constants.gorgetpasslangflag1=1;
	    	 			 
	    	 			 	    	 			
	    	 			 
		        		// Moves both the default locale and the base context's resources to the
		        		// chosen language, as the text row does.
		        		Locale myLocale = new Locale(Constants.alllocallang);
							Locale.setDefault(myLocale);
							android.content.res.Configuration config =
							new android.content.res.Configuration();
							config.locale = myLocale;
							getBaseContext().getResources().
							updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());		        		
		        		
		        		
		        		
		        		// The same session rewrite as the text row, committed before the restart
		        		// below.
		        		SharedPreferences sp = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		   		   	    SharedPreferences.Editor Ed = sp.edit();
		   		   	    Ed.putString("lang", Constants.alllocallang);
		   		  	    Ed.putBoolean("AlreadyRegister",islog);
		   		  	    Ed.putString("user_id",ccuser_id);
		   		  	    Ed.putString("username",ccusername);
		   		  	    Ed.putString("name_ar",ccname_ar);
		   		  	    Ed.putString("photo",ccphoto);
		   		  	    Ed.putString("lang",Constants.alllocallang);
		   		  	    Ed.putString("contact",cccontact);
		   		  	    Ed.putString("type_of_card",type_of_card);	   		  	    
		   		  	    Ed.putString("app_first", "no");
		   		  	    Ed.commit();	
		        		
		        		
		        		// Once finish() has been called, startActivity(getIntent()) below brings
		        		// up a fresh copy of this screen in the new language.
		        		finish();
		        		
		        		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
			  			{
			  				mDrawerLayout.closeDrawer(GravityCompat.START);
			  			} 
			  			else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
			  			{
			  				mDrawerLayout.closeDrawer(GravityCompat.END);
			  			} 
		        		
		        		
		        		startActivity(getIntent());
						
		        	}		
		        });
		    
		  
		   
		   // The image twin of the change-password row: resetflag and onflag are set,
		   // loginmenucount ends at 0, and the password screen opens over this one.
		   changepwdimage.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	
		        	
		        	Constants.resetflag = 1;		        	
		        	
		        	Constants.onflag=true;		        	
		        	if(Constants.onflag)
			 	     {
			 	    	 Constants.loginmenucount = 0;
			 	     }
			 	     else
			 	     {
			 	    	 Constants.loginmenucount = 1;
			 	     }		        	
		        	
		        	
		        	 
		        	 if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
		  			{
		  				mDrawerLayout.closeDrawer(GravityCompat.START);
		  			} 
		  			else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
		  			{
		  				mDrawerLayout.closeDrawer(GravityCompat.END);
		  			}
		        	
		        	  
		        	Intent in = new Intent(Testnavi.this,Resetpasswrd.class);				
					startActivity(in);
	         	
	    	    }		
		    });
		   
		   // The image twin of the logout row. Here the Ok button closes the drawer before writing
		   // the preferences rather than after.
		   logoutimagemenu.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	        	
		        	
		        	
		        	
		        	if(islog)
					{

					    			AlertDialog.Builder builder1 = new AlertDialog.Builder(Testnavi.this);
					    				builder1.setMessage(getResources().getString(R.string.menulogoutss));
					    				builder1.setCancelable(false);
					    		        builder1.setPositiveButton(R.string.Cancel,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                
							 					     if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					      {
							 					        mDrawerLayout.closeDrawer(GravityCompat.START);
							 					      } 
							 					     else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					      {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					      } 
					    		                    	
					    		                    	
					    		                        dialog.cancel();
					    		                    }
					    		                });
					    		        
					    		        builder1.setNegativeButton(R.string.Ok,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                    	
					    		              		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					      {
							 					        mDrawerLayout.closeDrawer(GravityCompat.START);
							 					      } 
							 					    else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					      {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					      } 
					    		                    	
					    		                    	
					    		                    	// Clears the same session fields as the text logout
					    		                    	// row and keeps "lang".
					    		                    	SharedPreferences sp = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
					    		              		    SharedPreferences.Editor Ed = sp.edit();
					    		              		    Ed.putBoolean("AlreadyRegister",false);
					    		              		    Ed.putString("lang", Constants.alllocallang);
					    		              		    Ed.putString("username","");
					    		              		    Ed.putString("name_ar","");
					    		              		    Ed.putString("user_id","");
					    		              		    Ed.putString("contact","");
					    		              		    Ed.putString("photo","");
					    		              		    Ed.putString("type_of_card","");
					    		              		    Ed.putString("app_first", "no");
					    		              		    
					    		              		    Constants.loginmenucountcreate = 1;	
					    		              		    Constants.menuloading = "1";
					    		              		    
					    		              		    
					    		              		    islog=false;
					    		              		    Ed.commit(); 
					    		              		    
					    		              		    
					    		                    	dialog.cancel();					    		
					    		                    	
					    		                 		                	
					    					    	    // Clears the task and starts Mainmenu fresh, then
					    					    	    // finishes this instance.
					    					    	    Intent in = new Intent(Testnavi.this,Mainmenu.class);				
					    							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    					    	startActivity(in);
					    					    	finish();					    					    	
					    		                    }
					    		                });
					    		       
					    		        AlertDialog alert11 = builder1.create();
					    		        alert11.show();
					          
					    	}
		        	
		        	else
		        	{		        		
		        		
		        		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
						{
							mDrawerLayout.closeDrawer(GravityCompat.START);
						} 
						else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
						{
							mDrawerLayout.closeDrawer(GravityCompat.END);
						} 
		        		
		        		// Logged out: Login replaces this screen.
		        		Intent in = new Intent(Testnavi.this,Login.class);				
					    startActivity(in);
		        		finish();		        		
		        	}		        	
	    	    }		
		    });
		   
		   
		   // The image twin of the profile row: it sets myprofileflag to 1, closes the drawer and
		   // opens Myprofile.
		   userprofileimge.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	        	
	        	
	        	
	        	 Constants.onflag=true;
	        	 Constants.myprofileflag = 1;
	        	 if(Constants.onflag)
		 	     {
		 	    	 Constants.loginmenucount = 0;
		 	     }
		 	     else
		 	     {
		 	    	 Constants.loginmenucount = 1;
		 	     }
	    	 
		        	
		        	
		        	Intent in = new Intent(Testnavi.this,Myprofile.class);
		        	
		        	
					if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
					{
						mDrawerLayout.closeDrawer(GravityCompat.START);
					} 
					else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
					{
						mDrawerLayout.closeDrawer(GravityCompat.END);
					} 
					
					  startActivity(in);
				
	    	    }		
		    });
		   
		  
		   
		   // The image twin of the login row. Setting onflag to false makes loginmenucount 1.
		   loginmenuimage.setOnClickListener( new OnClickListener() {

		        @Override
		        public void onClick(View view)
		        {	
		        	
		        	
		        	
		           Constants.onflag=false;
	        	   
		           if(Constants.onflag)
		 	     {
		 	    	 Constants.loginmenucount = 0;
		 	     }
		 	     else
		 	     {
		 	    	 Constants.loginmenucount = 1;
		 	     }
		        	  

		        	
		        
		        	if(islog)
					{
					    			AlertDialog.Builder builder1 = new AlertDialog.Builder(Testnavi.this);
					    				builder1.setMessage(getResources().getString(R.string.menulogoutss));
					    				builder1.setCancelable(false);
					    		        builder1.setPositiveButton(R.string.cancel,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                    	
					    		                    	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.START);
							 					        } 
							 					        else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					        } 
					    		                    	
					    		                    	
					    		                    	dialog.cancel();
					    		                    }
					    		                });
					    		        
					    		        builder1.setNegativeButton(R.string.yes,
					    		                new DialogInterface.OnClickListener() {
					    		                    public void onClick(DialogInterface dialog, int id) {
					    		                    	
					    		                    	
					    		                    	
					    		                    	SharedPreferences sp = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
					    		              		    SharedPreferences.Editor Ed = sp.edit();
					    		              		    Ed.putBoolean("AlreadyRegister",false);
					    		              		    Ed.putString("username","");
					    		              		    Ed.putString("name_ar","");
					    		              		    Ed.putString("user_id","");
					    		              		    Ed.putString("contact","");
					    		              		    Ed.putString("photo","");
					    		              		    Ed.putString("lang", Constants.alllocallang);
					    		              		    Ed.putString("type_of_card","");
					    		              		    Ed.putString("app_first", "no");
					    		              		    
					    		              		    // menuloading is set here, and loginmenucountcreate
					    		              		    // is set after the dialog is dismissed, both before
					    		              		    // recreate().
					    		              		    Constants.menuloading = "1";	    		              		    
					    		              		   
					    		              		    islog=false;
					    		              		    Ed.commit(); 
					    		              		    
					    		                    	dialog.cancel();
					    		                    	
					    		                    	Constants.loginmenucountcreate = 1;
					    		                    	
					    		                    	
					    		                    	
					    		                    	if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.START);
							 					        } 
							 					        else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							 					        {
							 					         mDrawerLayout.closeDrawer(GravityCompat.END);
							 					        } 
					    		                    	
					    		                    	
					    		                    	recreate();
					    		                    	
					    		                    }
					    		                });
					    		       
					    		        AlertDialog alert11 = builder1.create();
					    		        alert11.show();					  
					    		
				      }		        	
		        	else
		        	{	        		
		        		
		        		// Either branch opens Login on top of this screen without finishing it.
		        		if(Constants.logingotopagename.equals(""))
		        		{
		        			
		        		
		        			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							{
								mDrawerLayout.closeDrawer(GravityCompat.START);
							} 
							else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							{
								mDrawerLayout.closeDrawer(GravityCompat.END);
							} 
		        		
							
							Intent	in = new Intent(Testnavi.this,Login.class);									
									startActivity(in);	
		        			
		        		}
		        		else
		        		{
		        			
		        			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) 
							{
								mDrawerLayout.closeDrawer(GravityCompat.START);
							} 
							else if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
							{
								mDrawerLayout.closeDrawer(GravityCompat.END);
							} 
		        			
		        		Intent in = new Intent(Testnavi.this,Login.class);				
		        		startActivity(in);
		        		
		        		}
		        		
					
					}
		        	
	    	    }		
		    });
		   
		/**
		 * 
		 * menu bar
		 */
		 settingbutton.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick(View v) {
				
				// The drawer sits on the END side in Arabic and on the START side otherwise, and
				// each press toggles that side. For example, with "ar" and the drawer closed, it
				// opens from END.
				if(Constants.alllocallang.equals("ar"))
				{
					 if (mDrawerLayout.isDrawerOpen(GravityCompat.END))
				        {
				            mDrawerLayout.closeDrawer(GravityCompat.END);
				        }
				        else
				        {
				        	mDrawerLayout.openDrawer(GravityCompat.END);
				        }
				}
				else
				{
					 if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
				        {
				            mDrawerLayout.closeDrawer(GravityCompat.START);
				        }
				        else
				        {
				        	mDrawerLayout.openDrawer(GravityCompat.START);
				        }
				}
				}
			});
		 
		    // No toolbar is passed. The toggle is registered as the drawer listener so its state
		    // follows the drawer as it opens and closes.
		    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0); 
		    mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{	   
		super.onPostCreate(savedInstanceState);
		// Brings the toggle's indicator in line with the drawer's restored open or closed state.
		// This needs mDrawerToggle from onCreate.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	
		super.onConfigurationChanged(newConfig);
	    // Passes the new configuration on so the toggle can update itself after a configuration
	    // change.
	    mDrawerToggle.onConfigurationChanged(newConfig);	    
	}
	
    @Override
    public void setContentView(int layoutResID)
    {
        // Skipped while view_stub is null, which is why onCreate calls super.setContentView for
        // the drawer layout itself.
        if (view_stub != null)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflates against view_stub without attaching, then adds the view with MATCH_PARENT
            // params, so the content fills the frame whatever size its layout root asks for.
            View view = inflater.inflate(layoutResID, view_stub, false);
            view_stub.addView(view, layoutParams);
           
        }
    }
    
    @Override
    public void setContentView(View view)
    {
        if (view_stub != null)
        {
           // An already built view gets the same full-size params.
           ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
           view_stub.addView(view, layoutParams);
          
        }
    }

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
	{
		if (view_stub != null)
		{
		  // Keeps the caller's own layout params instead of forcing MATCH_PARENT.
		  view_stub.addView(view, layoutParams);
		  
		}
	}
		
	
	@Override
	public void onBackPressed()
	{
	
		// An open drawer on either side is closed first. Back only leaves the screen when no
		// drawer is open.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
			
        } 
		else if (drawer.isDrawerOpen(GravityCompat.END))
        {
			drawer.closeDrawer(GravityCompat.END);
        }
		else
		{
			
			super.onBackPressed();
		
			
		}
		
		
	}
	
	/**
	 * recreate() needs API level 11, and the annotation silences lint's API check for it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {

		super.onResume();
		
		// A 1 in loginmenucountcreate or mainmenucountcreate asks for a rebuild. The flag is reset
		// to 0 before recreate(), so the instance this creates does not rebuild again in its own
		// onResume.
		if(Constants.loginmenucountcreate==1)
           {
        	  Constants.loginmenucountcreate = 0; 
        	  recreate();
           }
           else
           {
        	   if(Constants.mainmenucountcreate==1)
               {
            	  Constants.mainmenucountcreate = 0; 
            	  recreate();
               }
               else
               {
            	   // Neither flag was 1, so both are simply reset to 0.
            	   Constants.loginmenucountcreate = 0;
            	   Constants.mainmenucountcreate = 0;
               }
        	   
           }
		
	}
	

}
