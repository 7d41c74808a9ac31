/*
 * Shows a district-wise summary list and four grand totals fetched from a SOAP service. onCreate
 * wires the views and, once a stored username is found, calls loadData, which refresh also uses.
 * loadData clears the old result, shows a blocking progress dialog and starts DashboardLoadTask.
 * The task encrypts a request string in the background, calls the service and stores the returned
 * rows in readerRows. onPostExecute then builds OutageItem entries for ColorReportAdapter and
 * fills the total buttons on the UI thread.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;
import app.ui.ColorReportAdapter;
import app.ui.OutageItem;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_rymc_distt extends AppCompatActivity {
    public ProgressDialog progressDialog;

    /**
     * Row container from the last response: it is written on the background thread and read in
     * onPostExecute, and stays null when the call fails.
     */
    public SoapObject readerRows;
    public RecyclerView recyclerView;
    public ColorReportAdapter adapter;
    /**
     * Starts empty so the field is never null before the first load; each load replaces it with an
     * array sized to the row count.
     */
    public OutageItem[] summaries = new OutageItem[0];
    public Button requiredTotalButton;
    public Button presentTotalButton;
    public Button existingTotalButton;
    public Button newTotalButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakashbi_rymc_distt);
        requiredTotalButton = findViewById(R.id.total1);
        presentTotalButton = findViewById(R.id.total2);
        existingTotalButton = findViewById(R.id.total3);
        newTotalButton = findViewById(R.id.total4);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Configure the layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        SessionPrefs session=new SessionPrefs(this);
        String username=session.getUsername();
        // An empty username means there is no session, so the screen sends the user to home,
        // clearing activities above it, and finishes without loading.
        if (username.equals(""))
        {
            Intent homeIntent = new Intent(this, home.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            startActivity(homeIntent);
            finish();
            return;
        }

        loadData();
    }
    public void clk_back(View view)
    {
        finish();

    }

    public void clk_home(View view)
    {
        Intent homeIntent = new Intent(this, home.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        startActivity(homeIntent);
    }
    public void refresh(View view)
    {
        loadData();


    }
    /**
     * Clearing readerRows and the adapter first means a failed reload shows an empty list, not
     * stale rows. The dialog is non-cancelable, so the screen stays blocked until onPostExecute
     * dismisses it.
     */
    public final void loadData() {
        readerRows=null;

        recyclerView.setAdapter(null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Show progress Dialog
        progressDialog.show();
        progressDialog.setCancelable(false);
        new DashboardLoadTask().execute();
    }
    public final class DashboardLoadTask extends AsyncTask{

        @Override
        public Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);

            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION =getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Gives a 14-digit stamp: two-digit day and month, a four-digit year, then hours,
            // minutes and seconds on the 24-hour clock.
            DateFormat stampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The plain request is the query name, the seckey_ma value and the timestamp, joined
            // by pipes.
            String cons_string = new StringBuilder("Select_RYMC_YJN_DASHBOARD_Disttwise|").append(getString(R.string.seckey_ma))
                    .append("|").append(stampFormat.format(now)).toString();

            String encrypted="";
            try {
                String key = getString(R.string.encr_decr_android);

                byte[] dataBytes = cons_string.getBytes("UTF-8");
                // AES-128 needs exactly 16 key bytes: a longer key string is cut to its first 16
                // UTF-8 bytes, and a shorter one is zero-filled, e.g. a 10-byte key fills bytes
                // 0-9 and leaves 10-15 at zero.
                byte[] keyBytes = new byte[16];
                byte[] keyBytesFull = key.getBytes("UTF-8");

                System.arraycopy(keyBytesFull, 0, keyBytes, 0,
                        Math.min(keyBytesFull.length, 16));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                // The same 16 bytes serve as both the key and the CBC initialization vector.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);

                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline. An
                // exception anywhere above is swallowed, leaving encrypted empty, and the request
                // is still sent.
                encrypted= Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request,"cons_string",encrypted);

            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                // The first property of the body is the method result, and its property at index 1
                // holds the data set containing DocumentElement, whose children are the rows. A
                // wrong cast or missing name throws, is printed, and leaves readerRows null.
                SoapObject response = (SoapObject) bodyIn.getProperty(0);


                SoapObject dataSet = (SoapObject) response.getProperty(1);
                readerRows = (SoapObject) dataSet.getProperty("DocumentElement");

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;

        }
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                int count=0;
                // A null readerRows throws here, and the catch dismisses the dialog and shows the
                // no-details toast. Slots for children that are not SoapObject stay null.
                summaries = new OutageItem[readerRows.getPropertyCount()];



                for (int i = 0; i < readerRows.getPropertyCount(); i++) {

                    Object child = readerRows.getProperty(i);

                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        count++;
                        // Grand totals come only from the row at index 1; if that child is not a
                        // SoapObject, the buttons keep their earlier text.
                        if(i==1) {
                            requiredTotalButton.setText(row.getProperty("NO_MTRRDR_REQ_TOT").toString());
                            presentTotalButton.setText(row.getProperty("NO_MTRRDR_ATPRESENT_TOT").toString());
                            existingTotalButton.setText(row.getProperty("NO_MTRRDR_EXIS_RYM_TOT").toString());
                            newTotalButton.setText(row.getProperty("NO_MTRRDR_NEW_RYM_TOT").toString());

                        }
                        // The row index plus one is the serial number, so index 0 shows as 1. A
                        // missing column throws and drops to the catch below.
                        summaries[i] = new OutageItem(row.getProperty("District").toString(), row.getProperty("NO_MTRRDR_ATPRESENT").toString(), row.getProperty("NO_MTRRDR_EXIS_RYM").toString(),
                                row.getProperty("NO_MTRRDR_NEW_RYM").toString(), Integer.toString(i + 1));

                    }
                }

            // count holds the number of SoapObject children; with none, a toast replaces the list.
            if(count>0) {
                // Initialize the adapter
                adapter = new ColorReportAdapter(summaries);

                // Associate the adapter with the RecyclerView
                recyclerView.setAdapter(adapter);
            }
            else
            {
                Toast.makeText(prakashbi_rymc_distt.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
            }
            catch(Exception ex)
            {
                progressDialog.dismiss();
                Toast.makeText(prakashbi_rymc_distt.this, "No details available ", Toast.LENGTH_SHORT).show();

            }
        }
    }


}
