/*
 * Provides static utilities: a connectivity check, routines that fix a list, expandable list or
 * grid to the summed measured height of its item views, and a date string converter. The sizing
 * methods share one pattern: read the adapter, return early if there is none, build and measure
 * each item view off-screen, add spacing, then write the total into the view's layout params. They
 * create item views and change layout, so they belong on the UI thread after the adapter is set.
 */
package com.valberix.libraries;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Helper
{

	/**
	 * Returns true only when an active network exists and reports itself connected; a present but
	 * disconnected network gives false.
	 */
	public static boolean isNetworkAvailable( Context ctx )
	{

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if( ni == null )
		{
			// There are no active networks.
			return false;
		}
		else if( ni.isConnected() )
			return true;
		else
			return false;
	}

	public static void getListViewSize( ListView myListView ) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		// sum up the measured height of every item
		int totalHeight = 0;
		for (int size= 0; size < myListAdapter.getCount(); size++) {
			View listItem = myListAdapter.getView(size, null, myListView);
			// measure(0, 0) passes UNSPECIFIED specs for width and height, so each row reports its
			// natural height with no parent limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1; for example 3 rows of 100 px with a 2
		// px divider give 300 + 2*2 = 304.
		params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
		myListView.setLayoutParams(params);
		Log.i("height of listItem:", String.valueOf(totalHeight));
	}
	public static void getListViewSize2( ListView myListView )
	{
		ListAdapter myListAdapter = myListView.getAdapter();
		if( myListAdapter == null )
		{
			return;
		}
		// sum up the measured height of every item
		int totalHeight = 0;
		for( int size = 0; size < myListAdapter.getCount(); size++ )
		{
			View listItem = myListAdapter.getView( size, null, myListView );
			listItem.measure( 0, 0 );
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Same formula as getListViewSize plus 50 extra pixels, so 3 rows of 100 px with a 2 px
		// divider give 354.
		params.height = totalHeight + 50 + ( myListView.getDividerHeight() * ( myListAdapter.getCount() - 1 ) );
		myListView.setLayoutParams( params );
		Log.i( "height of listItem:", String.valueOf( totalHeight ) );
	}

	public static void getExListViewSize( ExpandableListView myListView )
	{
		ExpandableListAdapter myListAdapter = myListView.getExpandableListAdapter();
		if( myListAdapter == null )
		{
			return;
		}
		// sum up the measured height of every group and child
		int totalHeight = 0;
		for( int size = 0; size < myListAdapter.getGroupCount(); size++ )
		{
			// Groups are measured as collapsed, and every child is added whether or not its group
			// is expanded, so the total covers the fully expanded list.
			View groupItem = myListAdapter.getGroupView( size, false, null, myListView );
			groupItem.measure( 0, 0 );
			totalHeight += groupItem.getMeasuredHeight();
			for( int j = 0; j < myListAdapter.getChildrenCount( size ); j++ )
			{
				if( j == myListAdapter.getChildrenCount( size ) - 1 )
				{
					myListAdapter.getChildView( size, j, true, null, myListView );
				}
				View listItem = myListAdapter.getChildView( size, j, false, null, myListView );
				listItem.measure( 0, 0 );
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Divider spacing is counted only between groups, not between children.
		params.height = totalHeight + ( myListView.getDividerHeight() * ( myListAdapter.getGroupCount() - 1 ) );
		myListView.setLayoutParams( params );
		Log.i( "height of listItem:", String.valueOf( totalHeight ) );
	}

    public static void getGridViewSize(GridView grdview, int col) {
    ListAdapter myListAdapter = grdview.getAdapter();
    if (myListAdapter == null) {
        return;
    }
    // sum up the measured height of every item
    int totalHeight = 0;
    for (int size= 0; size < myListAdapter.getCount(); size++) {
        View listItem = myListAdapter.getView(size, null, grdview);
        listItem.measure(0, 0);
        totalHeight += listItem.getMeasuredHeight();
    }
    ViewGroup.LayoutParams params = grdview.getLayoutParams();
    // Adds the grid's current height once per gap between items, then divides by the column count;
    // before the first layout getHeight() is 0, so 4 items of 100 px in 2 columns give 400 / 2 =
    // 200, which the next line raises to 350.
    params.height = (totalHeight + (grdview.getHeight() * (myListAdapter.getCount() - 1)) )/ col;
    params.height+=150;
    grdview.setLayoutParams(params);
    Log.i("height of listItem:", String.valueOf(totalHeight));
}
	public static void getGridViewSizeevent( GridView grdview, int col )
	{
		ListAdapter myListAdapter = grdview.getAdapter();
		if( myListAdapter == null )
		{
			return;
		}
		// sum up the measured height of every item
		int totalHeight = 0;
		for( int size = 0; size < myListAdapter.getCount(); size++ )
		{
			View listItem = myListAdapter.getView( size, null, grdview );
			listItem.measure( 0, 0 );
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = grdview.getLayoutParams();
		// Same formula as getGridViewSize, without the extra 150 px.
		params.height = ( totalHeight + ( grdview.getHeight() * ( myListAdapter.getCount() - 1 ) ) ) / col;
		grdview.setLayoutParams( params );
		Log.i( "height of listItem:", String.valueOf( totalHeight ) );
	}
    public static String ChangeDateFormat(String stringdate, String fp, String tp)
	{
		String s = "";
		// fp and tp are SimpleDateFormat patterns; converting from "yyyy-MM-dd" to "dd/MM/yyyy"
		// moves the day field to the front.
		SimpleDateFormat fmt = new SimpleDateFormat(fp);
		try
		{
			Date date = fmt.parse(stringdate);
			s = new SimpleDateFormat(tp).format(date);
			return s;
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Reached only after a ParseException, so the empty string set at the start is returned.
		return s;
    }
}
