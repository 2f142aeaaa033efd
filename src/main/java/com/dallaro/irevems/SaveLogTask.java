/*
 * Sends a product log entry as JSON to the owner's productLogUrl in the background and reports
 * back on EnterProductData. Unlike the other save tasks, it reuses the owner's progressDialog
 * instead of creating its own, showing it before the request and dismissing it in onResult. On
 * success it clears the quantity field so the next entry starts empty. On failure it only shows a
 * toast and leaves the form as it is.
 */
package com.dallaro.irevems;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

//AsyncTask for sending product entry details to Service 
class SaveLogTask extends AsyncTask<String, Void, String>
{
	final EnterProductData owner;
	
	SaveLogTask(EnterProductData owner)
	{
		this.owner = owner;
	}
	
	protected String postJson(String... args)
	{
		HttpClient client=new DefaultHttpClient();
    	HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
    	try
    	{
    		HttpPost post=new HttpPost(owner.productLogUrl);
    		System.out.println("json being sent : " + args[0]);
    		// args[0] is the whole request body, and calling execute with no strings ends in
    		// Failure through the catch.
    		post.setEntity(new StringEntity(args[0]));
    		post.setHeader("Accept", "application/json");
	        post.setHeader("Content-type", "application/json");
	       
	        HttpResponse response=client.execute(post);
	        if(response!=null)
	        {
	        	String responsestring=EntityUtils.toString(response.getEntity());
	         	 System.out.println("response from server :" +  responsestring );
	         
	         	 // Both Success and success are accepted here, while the event task checks only
	         	 // the capitalised form.
	         	 if ((responsestring.contains("Success")) || (responsestring.contains("success")))	             
	             	return "Success";	        	         		     	 
	         	 else         		
	         		 return "Failure";	         		
	        }
	        else	        	
	        	return "Failure";
	        
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Every exception becomes Failure, so timeouts and server errors produce the same
    		// toast.
    		return "Failure";
    	} finally {
    		// Shutting down the connection manager releases the client's connections after every
    		// request, whether it succeeded or not.
    		client.getConnectionManager().shutdown();
    	}
	}
	
	@SuppressLint("DefaultLocale")
	protected void onResult(String result)
	{
		 if(owner.progressDialog.isShowing())
		 {
			 owner.progressDialog.dismiss();
         }
		 
		 if (result.equals("Success"))
		 {  		    	
	       	owner.quantityEdit.setText("");
	       	Toast.makeText(owner, "Log saved successfully!", Toast.LENGTH_SHORT).show();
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
		owner.progressDialog.setMessage("Saving ...");
		owner.progressDialog.setCanceledOnTouchOutside(false);
		owner.progressDialog.show();

	}

}
