/*
 * Posts an event as JSON to the owner's updateUrl off the UI thread and reports the outcome on the
 * EditEvent screen. onPreExecute shows a modal progress dialog and doInBackground runs postJson.
 * onPostExecute then passes the "Success" or "Failure" string to onResult, which dismisses the
 * dialog and either closes the screen with RESULT_OK or shows a failure toast.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

	// SaveEventTask Class
	class SaveEventTask extends AsyncTask<String, Void, String>
	{
		private ProgressDialog progressDialog;
		final EditEvent owner;
		
		SaveEventTask(EditEvent owner)
		{
			this.owner = owner;
		    // The dialog is tied to the owner activity and is created once for each task instance.
		    progressDialog = new ProgressDialog(owner);
		}
		
		protected String postJson(String... args)
    	{
			HttpClient client=new DefaultHttpClient();
	    	HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
	    	try
	    	{
	    		HttpPost post=new HttpPost(owner.updateUrl);
	    		System.out.println("json being sent : " + args[0]);
	    		// Only the first argument is sent, as the body, and calling execute with no
	    		// arguments ends in Failure through the catch.
	    		post.setEntity(new StringEntity(args[0]));
	    		post.setHeader("Accept", "application/json");
		        post.setHeader("Content-type", "application/json");
		       
		        HttpResponse response=client.execute(post);
		        if(response!=null)
		        {
		        	String responsestring=EntityUtils.toString(response.getEntity());
		         	 System.out.println("response from server :" +  responsestring );
		         
		         	 // Any response body that contains the exact, case-sensitive text Success
		         	 // counts as saved, whatever the HTTP status.
		         	 if ((responsestring.contains("Success")))
		             {
		             	return "Success";
		             }
		         	 else
		         		 return "Failure";
		        }
		        else
		        	return "Failure";
		        
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		// Any exception, including a failure to connect within 10 seconds, is reduced to
	    		// Failure.
	    		return "Failure";
	    	} finally {
	    		// The connection manager is shut down on every path, so each call uses a fresh
	    		// client.
	    		client.getConnectionManager().shutdown();
	    	}
    	}
		
		@SuppressLint("DefaultLocale")
		protected void onResult(String result)
		{
			 if(progressDialog.isShowing())
			 {
				 progressDialog.dismiss();
	         }
			 
			 if (result.equals("Success"))
			 {  
		       	Toast.makeText(owner, "Event saved successfully!", Toast.LENGTH_SHORT).show();
		       	
		       	owner.setResult(owner.RESULT_OK);
				owner.finish();

	         } 
			 else
			 	{Toast.makeText(owner, "Failed to save", Toast.LENGTH_SHORT).show();}  
		}
		
		@Override
		protected String doInBackground(String... params) {
			return postJson(params);
		}
		
		

		@Override
	protected void onPostExecute(String result) {
			onResult(result);
		}
		
		
		
		@Override
		protected void onPreExecute() {
		        
			System.out.println("preexecute");
			progressDialog.setMessage("Saving ...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

		}

	}
