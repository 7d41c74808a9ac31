/*
 * Shows an outage report. On start it checks the stored session, fetches the user's zone codes
 * over SOAP into a spinner, and sets both date boxes to today. loadOutages then runs
 * OutageLoadTask, which encrypts a request built from the two dates and zoneCode, calls the
 * service, and fills the list and the three total buttons. Both background tasks leave their
 * parsed node in the shared resultNode field for their onPostExecute to read on the main thread,
 * and each dismisses the shared progressDialog when it finishes.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ColorReportAdapter;
import app.ui.OutageItem;
import app.ui.OutageReportRadioListener;
import app.ui.OutageReportSpinnerListener;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class outage_report extends AppCompatActivity {
	
	public TextView fromDateView, toDateView;
	public LinearLayout datePeriodLayout, zoneSelectLayout;
	public Button totalCountButton, totalPmButton, totalBmButton;
  public Calendar calendar;
  /**
   * Set in onCreate to today's year, zero-based month and day, and used as the initial selection
   * of both date pickers.
   */
  public int year, month, dayOfMonth;
  public RadioGroup filterRadioGroup; 
  public RadioButton allRadio, liveRadio;
  /**
   * Sent after four zeros in the outage request, so a code Z goes out as 0000Z; while it is empty,
   * only 0000 is sent.
   */
  public String zoneCode="";
	public ProgressDialog progressDialog;
	public RecyclerView recyclerView;
    public ColorReportAdapter outageAdapter;
	/**
	 * Starts empty; OutageLoadTask replaces it with an array sized by its counting pass before
	 * handing it to ColorReportAdapter.
	 */
	public OutageItem[] outageItems = new OutageItem[0];
	/**
	 * Passes results from background to main thread: ZoneListTask stores the DocumentElement node
	 * here, OutageLoadTask the NewDataSet node. It stays null if the SOAP call fails.
	 */
	public SoapObject resultNode;
	public Spinner zoneSpinner;
	public SessionPrefs session;
	
  @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outage_report);
        totalCountButton = findViewById(R.id.total1);
        totalPmButton = findViewById(R.id.total2);
        totalBmButton = findViewById(R.id.total3);
		fromDateView = findViewById(R.id.tvdt1);
	    toDateView = findViewById(R.id.tvdt2);

	    datePeriodLayout = findViewById(R.id.lldateperiod);
  	filterRadioGroup = findViewById(R.id.outagerptgrprdo);
	    allRadio = findViewById(R.id.rdoall);
	    liveRadio = findViewById(R.id.rdolive);
		zoneSpinner = findViewById(R.id.spdczonelist);
		zoneSelectLayout = findViewById(R.id.llselectdczone);
	  	recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// Themed context wrapper and its layout inflater
		ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) new AlertDialog.Builder(this).getContext();
		LayoutInflater dialogInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		session=new SessionPrefs(outage_report.this);
		// An empty stored username sends the user back to home with the activities above it
		// cleared; the return skips the rest of setup, including the zone request.
		if(session.getUsername().equals(""))
		{
			Intent welcome_page = new Intent(outage_report.this, home.class);
	    	welcome_page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(welcome_page);
	    	finish();
	    	return;
		}
  	 //Instantiate calendar object and instantiate calendar variables
  	 calendar = Calendar.getInstance();
  	 year = calendar.get(Calendar.YEAR);
  	 month = calendar.get(Calendar.MONTH);
  	 dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);    	    	
		resultNode = null;
	    progressDialog = new ProgressDialog(outage_report.this);
	    progressDialog.setMessage("Please wait...");
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    // The dialog cannot be cancelled and stays up until ZoneListTask's onPostExecute dismisses
	    // it, on success or failure.
	    progressDialog.show();
	    progressDialog.setCancelable(false); 
	    new ZoneListTask().execute();
		zoneSelectLayout.setVisibility(View.VISIBLE);
        zoneSpinner.setOnItemSelectedListener(new OutageReportSpinnerListener(outage_report.this));
        // Both boxes start at today in dd/MM/yyyy, the layout that OutageLoadTask slices by
        // character position.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate = new Date();
        // Set today's date in both text views
        fromDateView.setText(df.format(startDate));
        toDateView.setText(df.format(startDate));
        filterRadioGroup.setOnCheckedChangeListener(new OutageReportRadioListener(outage_report.this));
    }
  /**
   * Clears the totals, the old result node and the list before starting a new load, so old rows
   * never stay on screen when the new request returns nothing. A new progress dialog replaces the
   * field, and OutageLoadTask dismisses that one.
   */
  public final void loadOutages() {
		totalCountButton.setText("");
		totalPmButton.setText("");
		totalBmButton.setText("");
		resultNode = null;
		recyclerView.setAdapter(null);
		progressDialog = new ProgressDialog(outage_report.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false); 
       	new OutageLoadTask().execute();
  } 
	/**
	 * Fetches outages for the chosen dates and zone in the background, then filters them by the
	 * All or Live radio choice and fills the list on the main thread.
	 */
	public final class OutageLoadTask extends AsyncTask<Object, Integer, Object> {
		@Override
        public final Object doInBackground(Object... data) {
			String URL= getString(R.string.wsdl_url_SY); 
			String NAMESPACE=getString(R.string.namespace_SY);
			String METHOD_NAME ="MA_cons_dataset";
			String SOAP_ACTION =getString(R.string.namespace_SY)+"MA_cons_dataset";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
			Date date = new Date();
			String access ="ZPM_OUTAGE_BAPI_DIVISION|";
			String fromDateStrings=fromDateView.getText().toString();
			String toDateStrings=toDateView.getText().toString();
			// Reorders dd/MM/yyyy into yyyyMMdd by position: characters 6-9 hold the year, 3-4 the
			// month and 0-1 the day.
			fromDateStrings = fromDateStrings.substring(6,10) + fromDateStrings.substring(3,5) + fromDateStrings.substring(0,2);
			toDateStrings = toDateStrings.substring(6,10) + toDateStrings.substring(3,5) + toDateStrings.substring(0,2);
			// Plain request: the fixed operation name, both dates, zoneCode after four zeros, a
			// resource value and the current time as ddMMyyyyHHmmss, joined by pipes.
			access= access + fromDateStrings + "|" + toDateStrings + "|" + "0000" + zoneCode + "|" + 
		    getString(R.string.seckey_ma) + "|" + dateFormat.format(date);
			String constring = "";
			try
	    	{
	    	String key = getString(R.string.encr_decr_android);
	    	byte[] plaintext = access.getBytes("UTF-8");
	    	byte[] iv = new byte[16]; // 16 bytes IV
	    	byte[] keyBytes = key.getBytes("UTF-8");
	    	// Copies at most the first 16 UTF-8 bytes of the key resource into the zero-filled
	    	// array, so a shorter key leaves trailing zeros. That same array is both the AES-128
	    	// key and the CBC IV.
	    	System.arraycopy(keyBytes, 0, iv, 0, Math.min(keyBytes.length, iv.length));
	    	Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    	SecretKeySpec secretSpec = new SecretKeySpec(iv, "AES");
	    	IvParameterSpec ivSpec = new IvParameterSpec(iv);
	    	cipher.init(Cipher.ENCRYPT_MODE, secretSpec, ivSpec);
	    	byte[] encryptedBytes = cipher.doFinal(plaintext);
	    	// Base64 DEFAULT output breaks longer results across lines. If any step throws,
	    	// constring stays empty and the request is still sent with it.
	    	constring = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);	    	
	    	}
	    	catch(Exception e)
	    	{
	    	}
			
			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", constring);
			// dotNet makes ksoap2 use .NET-style encoding; bodyOut is set to the same request
			// object.
			envelope.dotNet = true;
			envelope.bodyOut = request;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseBody = (SoapObject)(envelope.bodyIn);
                // The data is reached through fixed positions: the body's first child, its second
                // child, then the NewDataSet property. A missing level throws, the trace is
                // printed, and resultNode stays null.
                SoapObject resultWrapper = (SoapObject)responseBody.getProperty(0);
			    SoapObject resultData = (SoapObject)resultWrapper.getProperty(1);
			    resultNode =(SoapObject) resultData.getProperty("NewDataSet");
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			return null;
        }
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
	        try
			{
			// If resultNode is null, the first loop throws and the catch below turns that into the
			// no-details toast.
			progressDialog.dismiss();
	        int nodeCount = 0;
	        // This first pass only counts rows so outageItems can be sized. The bound stops one
	        // short of getPropertyCount, so neither pass visits the last property; properties that
	        // are not SoapObjects are ignored.
	        for(int i=0;i < resultNode.getPropertyCount()-1;i++){ 
	         Object property = resultNode.getProperty(i);
	         if (property instanceof SoapObject)
		      {
		       SoapObject row = (SoapObject) property;
		       // In All mode every row counts; in Live mode a row counts only when the current
		       // time lies between its start and end, both ends included.
		       if(allRadio.isChecked()){ nodeCount++; }
		       if(liveRadio.isChecked()){
				   String outStart = row.getProperty("OUTSTART").toString();
				   String outEnd = row.getProperty("OUTEND").toString();
				   // OUTSTART is read by position, year from 0-3, month from 5-6 and day from 8-9,
				   // and rebuilt as dd/MM/yyyy so it can be joined with the time and parsed.
				   String outStart1 = outStart.substring(8,10) +"/"+outStart.substring(5,7) + "/" + outStart.substring(0,4);
				   String outEnd1 = outEnd.substring(8,10) +"/"+outEnd.substring(5,7) + "/" + outEnd.substring(0,4);
					SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      				Date date = new Date();
					// A parse failure leaves the Date null, so the comparison below throws and the
					// outer catch shows the no-details toast.
					Date outstartdate = null;try {
						outstartdate = dateformat.parse(outStart1+" "+row.getProperty("OUTSTARTTIME").toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Date outenddate = null;try {
						outenddate = dateformat.parse(outEnd1 +" "+row.getProperty("OUTENDTIME").toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(date.compareTo(outstartdate)>=0 && outenddate.compareTo(date)>=0){
						nodeCount++;
					}	  
		       }
	      }
		} 
	        // The second pass fills the array and the PM and BM tallies; nodeCount restarts at
	        // zero and becomes the total shown on the first button.
	        outageItems = new OutageItem[nodeCount];
	        nodeCount=0;
	        int pmCount=0,bmCount=0;
	         for(int i=0;i < resultNode.getPropertyCount()-1;i++){ 
	         Object property = resultNode.getProperty(i);
		     if (property instanceof SoapObject)
		      {
		       SoapObject row = (SoapObject) property;
		       String msgSent = "";
		       if(allRadio.isChecked()){ 
		        nodeCount++;
		        if(row.getProperty("MAINTTYP").toString().equals("PM")){ pmCount++; }
		        else if(row.getProperty("MAINTTYP").toString().equals("BM")){ bmCount++; }
		       	String outStart = row.getProperty("OUTSTART").toString();
		       	String outEnd =  row.getProperty("OUTEND").toString();
           // MSG_SENT equal to X after trimming shows as Yes; any other value shows as No.
           if(row.getProperty("MSG_SENT").toString().trim().equals("X")){ msgSent ="Yes"; }
           else{ msgSent ="No"; }
    
           // Display dates use a two-digit year, taken from characters 2-3, so the value shows as
           // dd/MM/yy with the time on a second line.
           String outStart1 = outStart.substring(8,10) +"/"+outStart.substring(5,7) + "/" +outStart.substring(2,4);
           String outEnd1 = outEnd.substring(8,10) +"/"+outEnd.substring(5,7) + "/" +outEnd.substring(2,4);
        
           // In All mode the slot and the serial both come from the property position i, so slot 0
           // shows serial 1.
           outageItems[i] = new OutageItem(msgSent, row.getProperty("PLTXT").toString()+" ("+row.getProperty("MAINTTYP").toString()+")",outStart1+"\n"+row.getProperty("OUTSTARTTIME").toString(), outEnd1+"\n"+row.getProperty("OUTENDTIME").toString(), Integer.toString(i+1));
	       } 
	       
	       if(liveRadio.isChecked()){
		    	String outStart = row.getProperty("OUTSTART").toString();
						String outEnd = row.getProperty("OUTEND").toString();
		        String outStartftch = row.getProperty("OUTSTART").toString();
		        String outEndftch =  row.getProperty("OUTEND").toString();
            if(row.getProperty("MSG_SENT").toString().trim().equals("X")){ msgSent ="Yes"; }
            else{ msgSent ="No"; }
            // Live mode parses with four-digit years for the time check but displays the
            // two-digit-year copies built just above.
            String outStart1 = outStart.substring(8,10) +"/"+outStart.substring(5,7) + "/" + outStart.substring(0,4);
	          String outEnd1 = outEnd.substring(8,10) +"/"+outEnd.substring(5,7) + "/" + outEnd.substring(0,4);
	          String outStartftch1 = outStartftch.substring(8,10) +"/"+outStartftch.substring(5,7) + "/" + outStartftch.substring(2,4);
				    String outEndftch1 = outEndftch.substring(8,10) +"/"+outEndftch.substring(5,7) + "/" + outEndftch.substring(2,4);
					SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      	Date date = new Date();
				Date outstartdate = null;try {
					outstartdate = dateformat.parse(outStart1+" "+row.getProperty("OUTSTARTTIME").toString());
				} catch (ParseException e) {
						e.printStackTrace();
				}
				Date outenddate = null;try {
					outenddate = dateformat.parse(outEnd1+" "+row.getProperty("OUTENDTIME").toString());	
				} catch (ParseException e) {
						e.printStackTrace();
				}
				if(date.compareTo(outstartdate)>=0 && outenddate.compareTo(date)>=0){
				 					// PM and BM are tallied only for rows inside the live window;
				 					// any other MAINTTYP value adds to the total alone.
				 					if(row.getProperty("MAINTTYP").toString().equals("PM")){ pmCount++; }
		            else if(row.getProperty("MAINTTYP").toString().equals("BM")){ bmCount++; }
					        // The slot index is read before nodeCount increments and
					        // Integer.toString runs after it, so the first live match fills slot 0
					        // with serial 1 and the second fills slot 1 with serial 2.
					        outageItems[nodeCount++] = new OutageItem(msgSent, row.getProperty("PLTXT").toString()+" ("+row.getProperty("MAINTTYP").toString()+")",outStartftch1+"\n"+row.getProperty("OUTSTARTTIME").toString(), outEndftch1+"\n"+row.getProperty("OUTENDTIME").toString(), Integer.toString(nodeCount));
				}		       	
	       } 
	      }
	     }
	     // With no matching rows, the list stays cleared, the totals stay blank and a toast says
	     // so.
	     if(nodeCount>0){
	     outageAdapter = new ColorReportAdapter(outageItems);
	     recyclerView.setAdapter(outageAdapter);
	     totalCountButton.setText(String.valueOf(nodeCount));
	     totalPmButton.setText(String.valueOf(pmCount));
	     totalBmButton.setText(String.valueOf(bmCount));
	     }
	     else {
	     	Toast.makeText(outage_report.this, "No details available ", Toast.LENGTH_SHORT).show();
	     }
	     }catch(Exception e)
	 {
		progressDialog.dismiss();
		Toast.makeText(outage_report.this, "No details available ", Toast.LENGTH_SHORT).show();
	 }
       }
   }
   /**
    * Fetches the zone codes the user may query and loads them into zoneSpinner; onCreate starts it
    * once.
    */
   public final class ZoneListTask extends AsyncTask<Object, Integer, Object> {
		@Override
        public final Object doInBackground(Object... data) {
			String URL= getString(R.string.wsdl_url_SY); 
			String NAMESPACE=getString(R.string.namespace_SY);
			String METHOD_NAME ="MA_cons_datatable";
			String SOAP_ACTION =getString(R.string.namespace_SY)+"MA_cons_datatable";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
			Date date = new Date();
			StringBuilder accessBuilder = new StringBuilder("Prakash_splash_login|");
			// The plain text is the fixed login operation name, then session data added through
			// the RequestUtil helpers, a resource value and the current time. It is then encrypted
			// the same way as the outage request.
			RequestUtil.appendSession(session, accessBuilder, "|");
			accessBuilder.append(getString(R.string.seckey));
			accessBuilder.append("|");
			RequestUtil.dateSuffix(dateFormat, date, accessBuilder);
			String access = RequestUtil.endWithUser(session, accessBuilder);
			String constring = "";
			try
	    	{
	    	String key = getString(R.string.encr_decr_android);
	    	byte[] plaintext = access.getBytes("UTF-8");
	    	byte[] iv = new byte[16]; // 16 bytes IV
	    	byte[] keyBytes = key.getBytes("UTF-8");
	    	System.arraycopy(keyBytes, 0, iv, 0, Math.min(keyBytes.length, iv.length));
	    	Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    	SecretKeySpec secretSpec = new SecretKeySpec(iv, "AES");
	    	IvParameterSpec ivSpec = new IvParameterSpec(iv);
	    	cipher.init(Cipher.ENCRYPT_MODE, secretSpec, ivSpec);
	    	byte[] encryptedBytes = cipher.doFinal(plaintext);
	    	constring = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);	    	
	    	}
	    	catch(Exception e)
	    	{
	    	}        
			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", constring);
			envelope.dotNet = true;
			envelope.bodyOut = request;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseBody = (SoapObject)(envelope.bodyIn);
                SoapObject resultWrapper = (SoapObject)responseBody.getProperty(0);
			    SoapObject resultData = (SoapObject)resultWrapper.getProperty(1);
			    // Zone rows are read from DocumentElement at the same fixed positions the outage
			    // request uses.
			    resultNode =(SoapObject) resultData.getProperty("DocumentElement");
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			return null;
        }
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
	        try
			{
	        	progressDialog.dismiss();
                List<String> items = new ArrayList<String>();
            	String zonelst = "";
    	        // Unlike the outage loops, this loop visits every property.
    	        for(int i=0;i < resultNode.getPropertyCount();i++){
    	        Object property = resultNode.getProperty(i);
    	        if (property instanceof SoapObject)
        		   {
        			 SoapObject row = (SoapObject) property;
        			 String loginStatus = row.getProperty("loginStatus").toString();
        			 // Only rows whose loginStatus is exactly True add their CC_CODE, separated by
        			 // pipes. If the last row is not True the string ends in a pipe, for example
        			 // A|B|, and split drops the trailing empty entry, giving A and B.
        			 if(loginStatus.equals("True")){
        			 if(i==resultNode.getPropertyCount()-1){ zonelst = zonelst + row.getProperty("CC_CODE").toString(); } 
        			 else { zonelst = zonelst + row.getProperty("CC_CODE").toString()+"|"; } 
        		   } 
    	   	  }   
    	    }
    	    // If no zone is allowed, the user goes back to home and this screen closes.
    	    if(zonelst.length()>0){
    	    	String[] zones = zonelst.split("\\|"); 
                items = Arrays.asList(zones);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(outage_report.this, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The spinner lists the allowed zone codes in the order the response gave them.
                zoneSpinner.setAdapter(adapter);
    	    }else{
			    Intent welcome_page = new Intent(outage_report.this, home.class);
			    startActivity(welcome_page);
			    finish();
    	    }
	     }catch(Exception e)
	     {
			// A null resultNode or a missing column ends here: the dialog is dismissed and the
			// screen closes.
			progressDialog.dismiss(); 
			finish();
	     }
       }
   }
   /**
    * Closes only this screen, going back to the activity below it.
    */
   public void clk_back(View v) {
	   finish();
   }
   public void clk_home(View v) {
   	// FLAG_ACTIVITY_CLEAR_TOP brings an existing home instance to the front and closes the
   	// activities above it, this one included when home is below it.
   	Intent welcome_page = new Intent(outage_report.this, home.class);
   	welcome_page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   	startActivity(welcome_page);
   }
   /**
    * Runs the outage query again with the current dates, zone and radio choice.
    */
   public void refresh(View v) { loadOutages(); }
   
   /**
    * Opens a picker at the date stored in onCreate, and fromDateListener receives the choice; the
    * method always returns null.
    */
   public Dialog select_dt1(View v){
	   DatePickerDialog dpd = new DatePickerDialog(this,
            fromDateListener, year, month, dayOfMonth);
    dpd.show();
   	return null;
   }
  
   /**
    * Same as select_dt1, but toDateListener receives the choice.
    */
   public Dialog select_dt2(View v){
	   DatePickerDialog dpd = new DatePickerDialog(this,
            toDateListener, year, month, dayOfMonth);
    dpd.show();
   	return null;
   	
   }
   // create an OnDateSetListener
   public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
       @Override
       public void onDateSet(DatePicker view, int year, int monthOfYear,
               int dayOfMonth) {
  	   try{
        // DatePicker months count from zero, so one is added, and day and month get a leading zero
        // when needed: day 5 with month index 2 becomes 05/03/ followed by the year, the
        // dd/MM/yyyy layout OutageLoadTask slices.
        String dt = Integer.toString(dayOfMonth);
        String mn = Integer.toString(monthOfYear+1);
        if(dt.length()==1){ dt="0"+dt; }
        if(mn.length()==1){ mn="0"+mn; }
        String result = dt+"/"+mn+"/"+year;
        fromDateView.setText(result);
  	   } catch(Exception err)
  	   {
        err.printStackTrace();	   
  	   }
       }
    };
   public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
       @Override
       public void onDateSet(DatePicker view, int year, int monthOfYear,
               int dayOfMonth) {
  	   try{
        // Same formatting as fromDateListener, written to the end-date box.
        String dt = Integer.toString(dayOfMonth);
        String mn = Integer.toString(monthOfYear+1);
        if(dt.length()==1){ dt="0"+dt; }
        if(mn.length()==1){ mn="0"+mn; }
        String result = dt+"/"+mn+"/"+year;
        toDateView.setText(result);
  	   } catch(Exception err)
  	   {
        err.printStackTrace();	   
  	   }
       }
    };
    
}
