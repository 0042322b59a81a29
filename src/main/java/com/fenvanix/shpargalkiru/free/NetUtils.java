/*
 * Network helpers: a static downloader that returns a URL's text as one string, and two checks
 * that read the active network from the system ConnectivityManager. Any download failure gives an
 * empty string rather than an exception. getNetworkType additionally checks the Wi-Fi network
 * state.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

	public class NetUtils {
	    
	
	public NetUtils ()
	{
		
	}
		  // Downloads the text at the given URL with its lines joined;
		  // returns an empty string on any failure
	 public static String downloadText(String sUrl) {
			 
				try {
				    
				URL url = new URL(sUrl);
			    URLConnection connection = url.openConnection();
			    // Both timeouts are 6 seconds, so an unreachable host yields "" after about that
			    // long.
			    connection.setConnectTimeout(6000);
			    connection.setReadTimeout(6000);
			    connection.connect();

			    InputStream input = connection.getInputStream();
			    
	            BufferedReader r = new BufferedReader(new InputStreamReader(input));
	            StringBuilder total = new StringBuilder();
	            String line;
	            // readLine drops the line breaks, so "a\nb" comes back as "ab"; the reader uses
	            // the platform default charset.
	            while ((line = r.readLine()) != null) {
	                total.append(line);
	            }

			    input.close();

			    return total.toString();
			    		
		      } catch (Exception e) {
		        return "";
		      }
		 
		 }

	  public boolean isOnline(Context act) {
		    ConnectivityManager cm = (ConnectivityManager)
		        act.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // False when there is no active network, because the null check short-circuits before
		    // the other calls.
		    return cm.getActiveNetworkInfo() != null &&
		       cm.getActiveNetworkInfo().isAvailable() &&
		       cm.getActiveNetworkInfo().isConnected();
		}

	    // 0 - offline, 1 - connected but not via Wi-Fi, 2 - connected via Wi-Fi
	    public Integer getNetworkType(Context act)
	    {
		    Integer iResult = 0;
		    
		    ConnectivityManager cm = (ConnectivityManager)
		        act.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm.getActiveNetworkInfo() != null &&
		       cm.getActiveNetworkInfo().isAvailable() &&
		       cm.getActiveNetworkInfo().isConnected())
		    	{
		    		// Result 2 depends only on the Wi-Fi network's state, so a connected Wi-Fi
		    		// network returns 2 regardless of which network is active.
		    		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
		    		{
		    		    iResult = 2;
		    		}
		    		else
		    		{
		    			iResult = 1;
		    		}
		    		
		    	}
		    return iResult;
	    }

}
