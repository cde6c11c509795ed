/*
 * Holds process-wide values as public static fields: a preferences name, an offline message, a
 * camera request code, fixed service base addresses, many int flags and counters, a shared list of
 * string maps and assorted strings, plus a nested holder of item detail strings. Most fields are
 * not final, so any class can read or overwrite them, and the last write stays in effect for the
 * whole process until something assigns them again.
 */
package com.valberix.libraries;

import java.util.ArrayList;
import java.util.HashMap;

public final  class Constants
{

    /**
     * Unlike the addresses below, these two strings are not final and can be reassigned at
     * runtime.
     */
    public static String PREF_NAME = "MOE",networkfailuremsg="No Internet Connection";
    public static final int REQUEST_CAMERA = 1;

    public static final String
            url = "http://portal.example/site/admin/webservices/",
            registerurl = "http://portal.example/site/admin/webservices/",
            loginurl="https://portal.example/site/login/login_auth",
            imgurl="http://portal.example/site/assets/",
            awardurl="http://app.example/awards",
            profileurl="http://app.example/admin/webservices/teacher_profile/",
            pdfurl="app.example/assets/";

    /**
     * Every flag and counter starts at 0 and is a plain static int, so a value set on one screen
     * is still seen by the others until code sets it again or the process ends.
     */
    public static int langflag=0,resetflag=0,myprofileflag=0,articlelangflag=0,langflag1=0,check1langflag1=0,loginlangflag1=0,registerlangflag1=0,gorgetpasslangflag1=0,
            artlangflag1=0,newslangflag1=0,mycardlangflag1=0,dealsofferlangflag1=0,dealsofferlistlangflag1=0 ,spicalofferlistlangflag1=0,eventlistlangflag1=0,eventlangflag1=0,
            contactuslangflag1=0,almollemlangflag1=0,almollemlistlangflag1=0,almollemlistnextlangflag1=0,photolangflag1=0,photocatlangflag1=0,photocatyearlangflag1=0,
            loginmenucount = 0,locationcount=0,locationcount1=0,resetpwd=0,loginflagset=0,loginmenucountcreate=0,
            teachercardmenucountcreate=0,mainmenucountcreate=0,logingotopage=0;




    /**
     * One shared list instance; entries added by any caller stay visible to every other caller.
     */
    public  static ArrayList<HashMap<String, String>> photosarraylist=new ArrayList<>();
    public static Boolean onflag=false;
    public static String alllocallang="",logingotopagestring="",logingotopagename="",loginpagegoto="",
            name_ar="",menuloading="0";



    /**
     * Nested static holder whose strings all start empty; gallery_pos has no initializer and so
     * starts at 0.
     */
    public static class UpaDate {
        public static String news_title="",news_title_ar="",news_desc="",news_content_ar="",
                news_name="",news_name_ar="",news_category_name_ar="",news_img="",article_id="",news_date="",gallery_id="",almoallem_title="",almoallem_img="",almoallem_pdffiles="";
        public static int gallery_pos;

    }
}
