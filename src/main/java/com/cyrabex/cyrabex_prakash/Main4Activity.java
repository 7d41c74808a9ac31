/*
 * Shows the complaint lists of one office, picked from the user's offices, and lets the user open
 * a complaint. At startup a role-16 user gets a single gang office from Fetch_Gangs_main. Other
 * users get their login-approved offices in the spinner from Login. Either path sets officeCode
 * and runs SY_MAC_ZONE, whose reply sets officeType and calls Reload; Reload picks one list task
 * from listMode and officeType. Each task sends a SOAP call, most with a pipe-joined,
 * AES-encrypted, Base64 cons_string, stores the reply in a shared field and, on the UI thread,
 * fills the RecyclerView with ScheduledTask rows that match officeCode. The fields officeCode,
 * officeType, listMode, response and dialog are shared by every task, so each network step must
 * finish before the next one reads them.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;

import com.google.android.material.navigation.NavigationView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Main4Activity extends AppCompatActivity {

    /**
     * Holds "NAME~CODE" entries built by Login; choosing one sets officeCode and starts a new
     * office-type lookup.
     */
    public Spinner officeSpinner;
    public RecyclerView recyclerView;
    public ArrayAdapter<String> officeAdapter;
    public TextView complaintHeading, officeHeading;

    public Intent complaintIntent,helpDeskIntent,gangIntent;
    /**
     * response is one reply slot shared by Fetch_Gangs_main, SY_MAC_ZONE, Login, the zone tasks
     * and the commercial task, so each call overwrites the previous reply. The DC tasks use
     * pendingComplaints and resolvedComplaints instead.
     */
    public SoapObject pendingComplaints,resolvedComplaints,response;

    /**
     * Replaced by a new non-cancelable dialog before each load; each task's onPostExecute
     * dismisses whichever dialog the field holds when it runs.
     */
    public ProgressDialog dialog;
    public List<String> officeItems,selectedParts;
    /**
     * Pipe-joined office list set only by Login, so it stays null on the role-16 path. It is
     * passed on to the analysis, appraisal and gang activities.
     */
    public String userOffices;
    public ComplaintAdapter complaintAdapter;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    public TextView user_name;
    /**
     * Both arrays start empty and are rebuilt from each reply. Click handlers index into them by
     * adapter position.
     */
    public ScheduledTask[] complaintItems=new ScheduledTask [0];
    public ScheduledTask[] resolvedItems=new ScheduledTask [0];
    public SessionPrefs sessionPrefs;
    /**
     * 0 pending, 1 resolved, 2 commercial pending, 3 commercial closed. The value is also sent to
     * the detail screen as the third comp_info field.
     */
    public Integer listMode = 0;
    /**
     * Set from the SY_MAC_ZONE reply to "DC" or "ZN", or to "OT" when the reply is "0". Only
     * Reload reads it.
     */
    public String officeType = "DC";
    /**
     * Status field of the commercial request: "P" for listMode 2 and "C" for listMode 3, always
     * set by Reload just before FETCH_COMMERCIAL_SPINNER runs.
     */
    public String commercialStatus = "P";
    /**
     * Empty until a spinner selection or a gang row sets it. Every list request sends it, and
     * every list filter compares rows against it.
     */
    public String officeCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        officeSpinner = findViewById(R.id.sp1);
        complaintHeading = findViewById(R.id.tv6);
        officeHeading = findViewById(R.id.textView5);
        NavigationView navigationView = findViewById(R.id.navigation_menu);
        View header = navigationView.getHeaderView(0);
        user_name = header.findViewById(R.id.user_name);
        sessionPrefs = new SessionPrefs(this);
        helpDeskIntent= new Intent(this, help_desk.class);
        gangIntent = new Intent(this, gang_mgmt.class);
        complaintIntent = new Intent(this, Main3Activity.class);
        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState(); //sync the toggle with drawer toggle

        // Shown before either startup task runs; Fetch_Gangs_main or Login dismisses it in
        // onPostExecute, on success or failure.
        dialog=new ProgressDialog( this );//Assign loading logo
        dialog.setMessage("Please wait...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);

        // Role 16 gets exactly one office from the gang service and never sees the spinner; every
        // other role goes through Login and the spinner.
        if(sessionPrefs.getRoleId() == 16){
            //Show a single gang and it's ID (No Spinner should display on the screen)
            //Load its complaints
            new Fetch_Gangs_main().execute(); //Getting the Gang mac and username
            officeHeading.setVisibility(View.GONE);
            officeSpinner.setVisibility(View.GONE);

            //Disable the drawer Panel
            toolbar.setEnabled(false);
            // With the toolbar gone and the drawer locked closed, the menu cannot be reached, so
            // for role 16 listMode stays 0 and only the pending list of the gang's office is
            // shown.
            toolbar.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        else{
            //Show 1 or more Gang in Spinner View
            //Load its complaints
            new Login().execute();
            // The non-16 path keeps the spinner and the toolbar visible so the user can switch
            // offices and list modes.
            officeHeading.setVisibility(View.VISIBLE);
            officeSpinner.setVisibility(View.VISIBLE);
            toolbar.setEnabled(true);
            toolbar.setVisibility(View.VISIBLE);
        }

        // The layout manager must be set before Reload or a task attaches an adapter, or the list
        // would not lay out.
        recyclerView = findViewById(R.id.recyclerView);//recycler view binding
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Main4Activity.this));

        // A Spinner reports its first item as selected once an adapter is attached, so setting the
        // adapter in Login also loads the first office without a tap.
        officeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry is split on "~": "X~12" gives name "X" and officeCode "12". An entry
                // without "~" has no index 1 and throws here.
                selectedParts= Arrays.asList(officeSpinner.getSelectedItem().toString().split("\\~"));
                officeCode = selectedParts.get(1);

                user_name.setText(selectedParts.get(0));
                // Clears the previous office's list at once, so stale rows are not shown while the
                // new type lookup runs.
                recyclerView.setAdapter(null); //clear the recycle view
                dialog=new ProgressDialog(Main4Activity.this);
                dialog.setMessage("Please wait...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
                dialog.setCancelable(false);
                // Runs the type lookup for the new officeCode; its onPostExecute calls Reload,
                // which uses the current listMode.
                new SY_MAC_ZONE().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //nav drawer item selection
        navigationView.setNavigationItemSelectedListener(item -> {
            // The four list items only change listMode and call Reload, which keeps the current
            // officeCode and officeType.
            switch (item.getItemId()) {
                case R.id.pending_task:
                    listMode = 0;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                //Resolved (1), commercial pending (2) and closed (3) lists of the selected office
                case R.id.resolved_task:
                    listMode = 1;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.commercial_pending:
                    listMode = 2;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.commercial_closed:
                    listMode = 3;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                //Complaint analysis and performance appraisal of the user's offices
                case R.id.comp_analysis:
                    // Both analysis screens get the same pipe-joined office list that Login built.
                    startActivity(new Intent(this, comp_analysis.class).putExtra("intent_companalysis", userOffices));
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.perf_appraisal:
                    startActivity(new Intent(this, perf_appraisal.class).putExtra("intent_perf_analysis", userOffices));
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.help_desk:
                    //Open help-desk activity
                    startActivity(helpDeskIntent);
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.Logout:
                    drawerLayout.closeDrawers();
                    // Clears the stored login values and the login date, then closes this screen
                    // without starting any other activity.
                    sessionPrefs.saveLogin(0, 0, "");
                    sessionPrefs.saveLoginDate("");
                    finish();
                    return true;

                case R.id.switch_gang:
                    //Open gang management activity with the user's offices ("NAME~CODE|...")
                    gangIntent.putExtra("intent_gangmgmt", userOffices);
                    startActivity(gangIntent);
                    drawerLayout.closeDrawers();
                    return true;

                // Unknown items set the toolbar title and reopen the drawer. Returning false
                // leaves the item unselected.
                default:
                    toolbar.setTitle("Menu");
                    drawerLayout.openDrawer(Gravity.START);
                    return false;
            }
        });

    }

    /**
     * Reloads the current office with the current listMode; the View argument is not used.
     */
    public void refresh(View v){
        recyclerView.setAdapter(null);
        Reload();
    }

    /**
     * Clears old results, shows a fresh dialog and starts the task for the current listMode. Modes
     * 2 and 3 run the commercial task whatever officeType is, while modes 0 and 1 branch on "DC"
     * or "ZN". Example: officeType "OT" with listMode 0 starts nothing, so the last check closes
     * the dialog at once; with listMode 2 the commercial task still runs.
     */
    public final void Reload() {
        // Nulling the reply fields makes a failed call leave null behind, so the task's
        // onPostExecute throws and shows its "No … Complaints" toast instead of listing old rows.
        response = null;
        pendingComplaints = null;
        recyclerView.setAdapter(null);
        dialog=new ProgressDialog(Main4Activity.this);
        dialog.setMessage("Please wait...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
        if(listMode.equals(2)){
            commercialStatus = "P";
            new FETCH_COMMERCIAL_SPINNER().execute();
        }
        if(listMode.equals(3)){
            commercialStatus = "C";
            new FETCH_COMMERCIAL_SPINNER().execute();
        }
        //For Discom Complaints
        if(officeType.equals("DC")){
            if(listMode.equals(0)){
                new PENDING_DC_COMPLAINT().execute();
            }
            if(listMode.equals(1)){
                new RESOLVED_DC_COMPLAINT().execute();
            }
        }
        //For Zonal Complaints
        if(officeType.equals("ZN")){
            if(listMode.equals(0)){
                new PENDING_ZONE_COMPLAINT().execute();
            }
            if(listMode.equals(1)){
                new RESOLVED_ZONE_COMPLAINT().execute();
            }
        }
        //No list of an office that is neither a DC nor a zone
        if(!officeType.equals("DC") && !officeType.equals("ZN") && listMode < 2){
            // No task was started in this case, so nothing else would close the dialog opened
            // above.
            dialog.dismiss();
        }
    }

    //fetching gang IDs
    public final class Fetch_Gangs_main extends AsyncTask<Object,String,Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE=getString(R.string.namespace_Prakash); //appears in soap action too
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); // object passed to request
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            //Fetch gangs under a controller
            StringBuilder sb = new StringBuilder();
            sb.append("MA_Prakash_NonRAPDRP_Select_Gang_USERWISE").append("|");
            sb.append(sessionPrefs.getUsername()).append("|");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(simpleDateFormat.format(now)).append("|");
            sb.append(sessionPrefs.getUsername());
            String plainText = sb.toString();

            //Encrypt query
            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                // The key string's UTF-8 bytes go into a fixed 16-byte buffer, the AES-128 key
                // size. A 20-byte string keeps its first 16 bytes; a 10-byte string fills 10 bytes
                // and leaves six zeros.
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                int len = keyMaterial.length > keyBytes.length ? keyBytes.length : keyMaterial.length;
                System.arraycopy(keyMaterial, 0, keyBytes, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                // Base64.DEFAULT wraps long output with line breaks; the encoded text is sent in
                // cons_string exactly as produced.
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) { }
            request.addProperty("cons_string", cipherText);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The .NET-style reply nests the rows under result child 1, then DocumentElement;
                // child 0 of the result is skipped.
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject data = (SoapObject) result.getProperty(1);
                response = (SoapObject) data.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                dialog.dismiss();
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        officeCode = row.getProperty("CC_CODE").toString();
                        user_name.setText(row.getProperty("GANG_NAME").toString());
                        recyclerView.setAdapter(null); //clear the recycle view
                        // Each row gets its own dialog and type lookup; with several rows,
                        // officeCode and the header end up holding the last row's values.
                        dialog=new ProgressDialog(Main4Activity.this);
                        dialog.setMessage("Please wait...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();
                        dialog.setCancelable(false);

                        new SY_MAC_ZONE().execute();
                    }
                }
            }
            catch (Exception e){
                dialog.dismiss();
            }
        }
    }

    public final class SY_MAC_ZONE extends AsyncTask<Object, String, Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE=getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); // object passed to request

            StringBuilder sb = new StringBuilder();
            sb.append("MA_DC_ZN").append("|");
            sb.append(officeCode).append("|");
            sb.append(getString(R.string.seckey_ma));
            String plainText = sb.toString();

            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                int len = keyMaterial.length > keyBytes.length ? keyBytes.length : keyMaterial.length;
                System.arraycopy(keyMaterial, 0, keyBytes, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cipherText);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // This call returns a plain string, so the body itself is kept and
                // MA_cons_stringResult is read from it later.
                response = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                dialog.dismiss();
                if(!response.getProperty("MA_cons_stringResult").toString().equals("0")){
                    officeType = response.getProperty("MA_cons_stringResult").toString();
                    Reload();
                } 
                else{
                    officeType = "OT";
                }
            }
            catch (Exception e){
                dialog.dismiss();
            }
        }
    }

    public final class PENDING_DC_COMPLAINT extends AsyncTask<Object, String, Object> {

        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "Prakash_NonRAPDRP_Pending_Complaint_DCWise";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("DC_CODE", officeCode);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                // Rows come from result child 1, then DocumentElement, the same shape as the login
                // and gang replies.
                pendingComplaints = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // The array is as long as the reply. A matching row is stored at its own reply
                // index i, and its serial is i+1, so rows that do not match leave null slots.
                complaintItems = new ScheduledTask[pendingComplaints.getPropertyCount()];
                int count = 0;
                for (int i = 0; i < pendingComplaints.getPropertyCount(); i++) {
                    Object property = pendingComplaints.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if (row.getProperty("DC_CODE").toString().equals(officeCode)){
                            count++;
                            String complaintId = row.getProperty("COMP_ID").toString();
                            String consumerName = row.getProperty("Column1").toString();
                            // Example: if only rows 0 and 2 match officeCode, items sit at indexes
                            // 0 and 2 with serials "1" and "3", and index 1 stays null.
                            complaintItems[i] = new ScheduledTask(complaintId,consumerName,Integer.toString(i+1));
                        }
                    }
                }
                // The adapter is attached only when at least one row matched; otherwise the list
                // stays cleared and a toast says so.
                if(count>0){
                    complaintAdapter = new ComplaintAdapter(complaintItems);
                    recyclerView.setAdapter(complaintAdapter);
                    complaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                            @Override
                             public void onItemClick(int position) {
                             // With officeCode "12", complaint "C5" and listMode 0 the extra is
                             // "12|C5|0". The same intent object is reused, so each tap overwrites
                             // the previous extra.
                             complaintIntent.putExtra("comp_info",officeCode+"|"+complaintItems[position].first+"|"+listMode); // DC-CODE, COMPLAINT ID,FLAG
                             startActivity(complaintIntent);
                            }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
                }
                // Reached on the normal path; the catch below closes the dialog when the reply is
                // null or a column is missing.
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                // A null reply, after a failed call, lands here and shows the same text as an
                // office with no pending complaints.
                Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class RESOLVED_DC_COMPLAINT extends AsyncTask<Object, String, Object>{
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "Prakash_NonRAPDRP_Closed_Complaint_DCWise";
            String SOAP_ACTION =getString(R.string.namespace_SY)   + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("DC_CODE", officeCode);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                resolvedComplaints = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Uses its own resolvedItems array with the same index-aligned filling as the
                // pending list, so rows that do not match leave null slots.
                resolvedItems = new ScheduledTask[resolvedComplaints.getPropertyCount()];
                int count=0;
                for (int i = 0; i < resolvedComplaints.getPropertyCount(); i++) {
                    Object property = resolvedComplaints.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if(row.getProperty("DC_CODE").toString().equals(officeCode)){
                            count++;
                            String complaintId = row.getProperty("COMP_ID").toString();
                            String consumerName = row.getProperty("Column1").toString();
                            resolvedItems[i] = new ScheduledTask(complaintId,consumerName,Integer.toString(i+1));
                        }

                    }
                }
                if(count>0){
                    complaintAdapter = new ComplaintAdapter(resolvedItems);
                    recyclerView.setAdapter(complaintAdapter);
                    complaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The click reads resolvedItems, so a resolved list never reuses
                            // complaintItems left over from a pending load.
                            complaintIntent.putExtra("comp_info",officeCode+"|"+resolvedItems[position].first+"|"+listMode); // DC-CODE, COMPLAINT ID,FLAG
                            startActivity(complaintIntent);
                        }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Resolved Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            } catch (Exception e) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Resolved Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class PENDING_ZONE_COMPLAINT extends AsyncTask<Object, String, Object>{
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            StringBuilder sb = new StringBuilder();
            sb.append("ZRCRM_ZONE_04A_NEW").append("|");
            sb.append(officeCode).append("|");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(simpleDateFormat.format(now)).append("|");
            sb.append(officeCode);
            String plainText = sb.toString();

            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                int len = keyMaterial.length > keyBytes.length ? keyBytes.length : keyMaterial.length;
                System.arraycopy(keyMaterial, 0, keyBytes, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cipherText);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);

                response = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // The zone lists skip the last child of NewDataSet: with 5 children, slots 0 to 3
                // are sized and scanned. An empty set gives size -1, which throws and falls into
                // the catch toast.
                complaintItems = new ScheduledTask[response.getPropertyCount()-1];
                int count=0;
                for (int i = 0; i < response.getPropertyCount()-1; i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Zone rows are matched on ZZONE and read COMP_ID and CONS_NAME, not the
                        // DC column names.
                        if(row.getProperty("ZZONE").toString().equals(officeCode)){
                            count++;
                            String complaintId = row.getProperty("COMP_ID").toString();
                            String consumerName = row.getProperty("CONS_NAME").toString();
                            complaintItems[i] = new ScheduledTask(complaintId,consumerName,Integer.toString(i+1));
                        }
                        }
                    }
                if(count>0){
                    complaintAdapter = new ComplaintAdapter(complaintItems);
                    recyclerView.setAdapter(complaintAdapter);
                    complaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The extra keeps the same "office|complaint|mode" order as the DC
                            // lists, with the zone code in the first field.
                            complaintIntent.putExtra("comp_info",officeCode+"|"+complaintItems[position].first+"|"+listMode); // DC-CODE, COMPLAINT ID,FLAG
                            startActivity(complaintIntent);
                        }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                }
            catch (Exception e) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class RESOLVED_ZONE_COMPLAINT extends AsyncTask<Object,String,Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            StringBuilder sb = new StringBuilder();
            sb.append("ZRCRM_ZONE_03A_NEW").append("|");
            // The double bar leaves an empty field between officeCode and the secret key, so this
            // plaintext has six fields against five in the pending zone request.
            sb.append(officeCode).append("||");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(simpleDateFormat.format(now)).append("|");
            sb.append(officeCode);
            String plainText = sb.toString();

            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                int len = keyMaterial.length > keyBytes.length ? keyBytes.length : keyMaterial.length;
                System.arraycopy(keyMaterial, 0, keyBytes, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cipherText);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                response = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                // Uses the same last-child exclusion as the pending zone list and writes into
                // complaintItems, so a click reads this list.
                complaintItems = new ScheduledTask[response.getPropertyCount()-1];
                int count=0;
                for (int i = 0; i < response.getPropertyCount()-1; i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if(row.getProperty("ZZONE").toString().equals(officeCode)){
                            count++;
                            // Closed zone rows use OBJECT_ID and CON_NAME as their id and name
                            // columns.
                            String complaintId = row.getProperty("OBJECT_ID").toString();
                            String consumerName = row.getProperty("CON_NAME").toString();
                            complaintItems[i] = new ScheduledTask(complaintId,consumerName,Integer.toString(i+1));
                        }
                    }
                }
                if(count>0){
                    complaintAdapter = new ComplaintAdapter(complaintItems);
                    recyclerView.setAdapter(complaintAdapter);
                    complaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            complaintIntent.putExtra("comp_info",officeCode+"|"+complaintItems[position].first+"|"+listMode); // DC-CODE, COMPLAINT ID,FLAG
                            startActivity(complaintIntent);
                        }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Closed Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            catch (Exception e) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Closed Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class FETCH_COMMERCIAL_SPINNER extends AsyncTask<Object,String,Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyyMMdd");

            Date now = new Date();
            String today = now.toString();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                calendar.setTime(fromDateFormat.parse(today));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Sets the window start 90 days back; changing this number changes how far back
            // commercial complaints are requested.
            calendar.add(Calendar.DATE, -90);//Change the days here

            String fromDate=fromDateFormat.format(calendar.getTime());
            String toDate=toDateFormat.format(now); //get the current date

            SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date requestTime = new Date();

            StringBuilder sb = new StringBuilder();
            // Eight fields: procedure, office, status, from date, to date, seckey_ma,
            // ddMMyyyyHHmmss timestamp, office.
            sb.append("ZBAPI_COMMERCIAL_COMPLAINT").append("|");
            sb.append(officeCode).append("|");
            sb.append(commercialStatus).append("|");
            sb.append(fromDate).append("|");
            sb.append(toDate).append("|");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(timestampFormat.format(requestTime)).append("|");
            sb.append(officeCode);
            String plainText = sb.toString();

            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                int len = keyMaterial.length > keyBytes.length ? keyBytes.length : keyMaterial.length;
                System.arraycopy(keyMaterial, 0, keyBytes, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cipherText);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);

                // Like the zone calls, rows come from NewDataSet, but this list scans every child
                // with no last-row exclusion.
                response = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                complaintItems = new ScheduledTask[response.getPropertyCount()];
                int count=0;
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;

                        // Commercial rows are matched on DC_CODE_EXP, whatever officeType is.
                        if(row.getProperty("DC_CODE_EXP").toString().equals(officeCode)){
                            count++;
                            String complaintId = row.getProperty("COMPLAINT_ID").toString();
                            // ksoap2 renders an empty element as "anyType{}", so removing it
                            // leaves a blank consumer name instead of that text.
                            String consumerName = row.getProperty("CONSUMER_NAME").toString().replace("anyType{}", "");
                            complaintItems[i] = new ScheduledTask(complaintId,consumerName,Integer.toString(i+1));
                        }

                    }
                }
                if(count>0){
                        complaintAdapter = new ComplaintAdapter(complaintItems);
                        recyclerView.setAdapter(complaintAdapter);
                        complaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                complaintIntent.putExtra("comp_info", officeCode + "|" + complaintItems[position].first + "|" + listMode); // DC-CODE, COMPLAINT ID,FLAG
                                startActivity(complaintIntent);
                            }
                        });
                    }
                else{
                    // One message serves both status "P" and status "C", since this task handles
                    // both commercial modes.
                    Toast.makeText(Main4Activity.this,"No Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            catch (Exception e) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Fetches the MA codes with a successful login and fills the spinner with them
    public final class Login extends AsyncTask<Object, String, Object> {

        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE=getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            StringBuilder sb = new StringBuilder();
            sb.append("Prakash_splash_login").append("|");
            sb.append(sessionPrefs.getUsername()).append("|");
            sb.append(getString(R.string.seckey)).append("|");
            sb.append(simpleDateFormat.format(now)).append("|");
            sb.append(sessionPrefs.getUsername());
            String plainText = sb.toString();

            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                int len = keyMaterial.length > keyBytes.length ? keyBytes.length : keyMaterial.length;
                System.arraycopy(keyMaterial, 0, keyBytes, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                cipherText = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception e) {}


            request.addProperty("cons_string", cipherText);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject data = (SoapObject) result.getProperty(1);
                response = (SoapObject) data.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                dialog.dismiss();
                String officeList ="";
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        if(row.getProperty("loginStatus").toString().equals("True")){
                            if(i==response.getPropertyCount()-1){
                                officeList= officeList +row.getProperty("CC_CODE").toString();
                            }
                            else{
                                officeList=officeList +row.getProperty("CC_CODE").toString()+"|";
                            }
                        }
                    }

                }
                // A non-empty list fills the spinner, whose automatic first selection then starts
                // the type lookup. With no approved office the user is sent to the home activity
                // and this screen closes.
                if(officeList.length()>0){
                    userOffices = officeList;
                    officeItems = Arrays.asList(userOffices.split("\\|"));
                    officeAdapter= new ArrayAdapter<>(Main4Activity.this, android.R.layout.simple_spinner_item,officeItems);
                    officeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    officeSpinner.setAdapter(officeAdapter);

                }
                else{
                    startActivity(new Intent(Main4Activity.this,home.class));
                    finish();
                }
            } catch (Exception e) {
                // A failed call or an unexpected row closes this screen without opening another
                // one.
                dialog.dismiss();
                finish();
            }
        }
    }
}
