/*
 * Shows one complaint picked by the pipe-separated comp_info extra, and lets users with role 3 or
 * 16 change its status. onCreate picks one of several SOAP loaders from the mode and the shape of
 * the complaint number. Each loader's onPostExecute fills the detail views and then starts the
 * next loaders in a chain: payment details, the gang list for roles 3 and 16, and the location and
 * photo. The loaders share the fields dataSet, resultTable and progressDialog, so every later call
 * overwrites what an earlier one left, and each dismiss closes whichever dialog was created last.
 * A status change goes out through ComplaintCloseSubmitter or ComplaintStatusUpdater, and the
 * activity then finishes.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.SessionPrefs;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.net.URLEncoder;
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

/**
 * Every AsyncTask below is an inner class, so its background and UI callbacks read and write this
 * activity's public fields directly rather than passing values through their parameters and
 * results.
 */
public class Main3Activity extends AppCompatActivity {

    /**
     * Detail views that the loaders fill. clicksms, ComplaintCloseSubmitter,
     * ComplaintStatusUpdater and loadPaymentDetails later read their text back, so these views are
     * also where the complaint id, BP number and phone are kept for later steps.
     */
    public TextView complaintIdText;
    public TextView statusText;
    public TextView consumerNameText;
    public TextView addressText;
    public TextView complaintTypeText;
    public TextView complaintSubTypeText;
    public TextView regDateText;
    public TextView bpNumberText;
    public TextView mobileText;
    public TextView pendencyText;
    /**
     * complaintNo and dcCode are fields 1 and 0 of comp_info. Each loader compares complaintNo
     * with the id column of every returned row to find the one to show.
     */
    public String complaintNo;
    public String dcCode;
    public Button actionButton;
    public SessionPrefs sessionHelper;
    /**
     * Written by ComplaintDatasetLoader, ZoneComplaintLoader, CompletedComplaintLoader and
     * ComplaintCloseSubmitter, and cleared by loadPaymentDetails, so it only holds the response of
     * whichever of these ran last.
     */
    public SoapObject dataSet;
    public List<String> complaintInfoList;
    /**
     * complaintMode is field 2 of comp_info, from "0" to "3". complaintModeCode is the P or C flag
     * that ComplaintDatasetLoader puts into its request, and onCreate sets it for modes 2 and 3.
     */
    public String complaintMode;
    public String complaintModeCode = "P";
    /**
     * Set to "A" or "C" by the confirm dialog just before a submitter runs. ComplaintStatusUpdater
     * sends it as the sts property.
     */
    public String statusCode = "";
    public TextView arrearsText;
    public TextView lastPaymentText;
    /**
     * The "0.00" default means no location. openmap and clicksms test for exactly this text, and
     * LocationPhotoLoader replaces it with the server's GPS values.
     */
    public String latitude = "0.00";
    public String longitude = "0.00";

    /**
     * Base64 photo text from LocationPhotoLoader. It stays empty when the server sends none, and
     * openphoto then shows a toast instead of opening the viewer.
     */
    public String photoBase64 = "";
    public ImageView photoView;
    public TextView durationLabel;
    public LinearLayout gangRemarkLayout;
    public Spinner statusSpinner;
    public Spinner gangRemarkSpinner;
    public Spinner gangSpinner;
    /**
     * Shared result table for GangListLoader, ClosedComplaintLoader, PendingComplaintLoader and
     * ComplaintStatusUpdater. Each of them overwrites it in doInBackground and reads it in
     * onPostExecute.
     */
    public SoapObject resultTable;
    public LinearLayout gangLayout;

    public LinearLayout gangCallSmsLayout;

    public TextView imageStatusText;
    public TextView locationStatusText;
    /**
     * A new dialog is assigned here before most loaders start. A later dismiss() therefore acts on
     * the newest dialog, even when it comes from a loader that did not create that dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Only ComplaintCloseSubmitter reads this. The confirm dialog sets it to one of two fixed
     * codes, depending on the chosen status.
     */
    public String gangCode = "";
    public String smsMobileNumber;
    public String smsMessage;
    /**
     * GangListLoader adds one for every gang it lists and sets it back to zero only when it fails.
     * The confirm dialog allows "Assign to Gang" only while this count is above zero.
     */
    public Integer gangCount = 0;

    public AlertDialog.Builder dialogBuilder;

    /**
     * Opens the map activity named below at the loaded coordinates, and confirms them in a toast.
     * If no location was loaded, it only shows "Location not available".
     */
    public void openmap(View view) {
        String msg = "Location not available";
        // The test compares against the field's initial text. It is therefore true only while
        // LocationPhotoLoader has not stored coordinates.
        if(!latitude.equals("0.00")) {
            String mapsUrl = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (Label which you want)";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(mapsUrl));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
            msg ="latitude :"+latitude+" longitude :"+longitude;
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Spinner entries are built by GangListLoader as "GANG_NAME~MOB_NO", so index 1 after
     * splitting on '~' is the gang's phone number. ACTION_DIAL only fills in the dialer, so the
     * user still places the call. An empty spinner or an entry without '~' throws, and the catch
     * below ignores that silently.
     */
    public void clickcall(View v) {
        try {

            String selectedGang = gangSpinner.getSelectedItem().toString();
            List<String> gangParts = Arrays.asList(selectedGang.split("\\~"));

            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + gangParts.get(1)));
            startActivity(dialIntent);

        } catch (Exception ex) {


        }
    }

    /**
     * Dials the consumer only when the mobile text is exactly 10 characters. The loaders leave it
     * empty, or cut it to its first 10 characters, when the server value is missing.
     */
    public void clickcall_cons(View v) {
        try {

            // A value of any other length, including the empty text set when the server sends
            // none, gets the toast instead of the dialer.
            if(mobileText.getText().toString().length()==10) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + mobileText.getText().toString()));
                startActivity(dialIntent);
            }else{
                Toast.makeText(this, "Consumer contact details not available.", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception ex) {


        }
    }

    /**
     * Builds a plain-text summary of the complaint from the on-screen views and opens a message to
     * the selected gang's phone number in the messaging app.
     */
    public void clicksms(View v) {
        try {


            String selectedGang = gangSpinner.getSelectedItem().toString();
            List<String> gangParts = Arrays.asList(selectedGang.split("\\~"));

            // Same "GANG_NAME~MOB_NO" split as in clickcall. Index 1 is the destination number.
            smsMobileNumber=gangParts.get(1);

            // A map link is appended only when a location was loaded. Otherwise the message ends
            // after the type and sub type.
            if(!latitude.equals("0.00")) {
                smsMessage ="Complaint Id :- "+complaintIdText.getText().toString()+",\nBP Number :- "+ bpNumberText.getText().toString()+",\nName :- "+
                        consumerNameText.getText().toString()+",\nAddress :- "+addressText.getText().toString()+", \nMobile No :- "+mobileText.getText().toString()+",\nComplaint Type Sub Type :- "+
                        complaintTypeText.getText().toString()+"-"+complaintSubTypeText.getText().toString()+"\nLocation :- http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;


            }else{
                smsMessage ="Complaint Id :- "+complaintIdText.getText().toString()+",\nBP Number :- "+ bpNumberText.getText().toString()+",\nName :- "+
                        consumerNameText.getText().toString()+",\nAddress :- "+addressText.getText().toString()+","+" \nMobile No :- "+mobileText.getText().toString()+",\nComplaint Type Sub Type :- "+
                        complaintTypeText.getText().toString()+"-"+complaintSubTypeText.getText().toString();


            }


            PackageManager packageManager = getPackageManager();
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

            // This inner catch covers only the URL building and the launch. A failure in the
            // spinner split above is caught by the outer catch instead.
            try {
                // The fixed +91 prefix goes before the number, and the message is URL-encoded as
                // UTF-8. For example, each "\n" separator becomes %0A and each space becomes '+'.
                String url = "https://api.whatsapp.com/send?phone=" + "+91"+smsMobileNumber + "&text=" + URLEncoder.encode(smsMessage, "UTF-8");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.setData(Uri.parse(url));
                // resolveActivity returns null when no installed activity in that package handles
                // the URL. In that case nothing is started and no message is shown.
                if (whatsappIntent.resolveActivity(packageManager) != null) {
                    startActivity(whatsappIntent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception ex) {


        }
    }


    /**
     * Passes the whole Base64 photo text to comp_photo under the "comp_photo" extra. The text is
     * not decoded here.
     */
    public void openphoto(View v) {
        if (!photoBase64.trim().equals("")) {
            Intent photoIntent = new Intent(this, comp_photo.class);
            photoIntent.putExtra("comp_photo", photoBase64);
            startActivity(photoIntent);
        } else {
            Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads comp_info, binds the views and starts the loader that matches the mode. It then sets
     * up the status-change dialog and the spinner listener. No loader is started when the mode is
     * not "0" to "3".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        imageStatusText = findViewById(R.id.tvimgsts);
        locationStatusText = findViewById(R.id.tvlocsts);
        durationLabel = findViewById(R.id.tvlblpenddur);

        arrearsText = findViewById(R.id.tvoutamt);
        lastPaymentText = findViewById(R.id.tvlastpayment);
        gangRemarkLayout = findViewById(R.id.llgangremark);
        statusSpinner = findViewById(R.id.spcompstatus);
        gangRemarkSpinner = findViewById(R.id.spgangremark);
        gangLayout = findViewById(R.id.ganglinearlayout);
        gangCallSmsLayout = findViewById(R.id.gangcallsmslinearlayout);


        photoView = findViewById(R.id.imgcompphoto);

        complaintIdText = findViewById(R.id.tv1);
        consumerNameText = findViewById(R.id.tv2);
        addressText = findViewById(R.id.tv3);
        complaintTypeText = findViewById(R.id.tv4);
        regDateText = findViewById(R.id.tv5);
        statusText = findViewById(R.id.tv6);
        bpNumberText = findViewById(R.id.tv7);
        mobileText = findViewById(R.id.tv8);
        pendencyText = findViewById(R.id.tv9);
        complaintSubTypeText = findViewById(R.id.tv10);
        actionButton = findViewById(R.id.btn1);
        gangSpinner = findViewById(R.id.spgang);

        sessionHelper = new SessionPrefs(this);
        // comp_info must hold at least three '|'-separated parts. For example, "D1|6000000001|0"
        // gives dcCode "D1", complaintNo "6000000001" and mode "0", which shows a pending
        // complaint.
        complaintInfoList = Arrays.asList(getIntent().getStringExtra("comp_info").split("\\|"));
        dcCode = complaintInfoList.get(0);
        complaintNo = complaintInfoList.get(1);
        complaintMode = complaintInfoList.get(2);


        // Mode 0 is a pending complaint. Only roles 3 and 16 see the button that opens the status
        // dialog.
        if (complaintMode.equals("0")) {
            if (sessionHelper.getRoleId() == 3 || sessionHelper.getRoleId() == 16) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // The dialog is shown before it is made non-cancelable. This ordering has no visible
            // effect because both calls run before control returns to the UI thread.
            progressDialog.setCancelable(false);


            durationLabel.setText("Pending Duration");
            // A 10-character number starting with '6' goes to the zone loader. For example,
            // "6000000001" uses ZoneComplaintLoader, while "1234567" or an 11-character number
            // uses PendingComplaintLoader.
            if (complaintNo.length() == 10 && complaintNo.substring(0, 1).equals("6")) {
                new ZoneComplaintLoader().execute();
            } else {
                new PendingComplaintLoader().execute();
            }
        }

        // Mode 1 is a closed complaint. The same number test picks between the zone query for
        // completed complaints and the DC-wise closed list, and the action button is always
        // hidden.
        if (complaintMode.equals("1")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);


            durationLabel.setText("Completion Duration");

            if (complaintNo.length() == 10 && complaintNo.substring(0, 1).equals("6")) {
                new CompletedComplaintLoader().execute();
            } else {
                new ClosedComplaintLoader().execute();
            }
            actionButton.setVisibility(View.GONE);
        }

        // Modes 2 and 3 both use ComplaintDatasetLoader. They differ only in the P or C flag it
        // sends and in the duration label, and both are read-only.
        if (complaintMode.equals("2")) {
            // Cleared so that an earlier response cannot be shown if the new request fails. A
            // failed request leaves dataSet null, and onPostExecute then reports "Complaint not
            // found".
            dataSet = null;
            complaintModeCode = "P";

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);


            durationLabel.setText("Pending Duration");
            new ComplaintDatasetLoader().execute();
            actionButton.setVisibility(View.GONE);
        }

        if (complaintMode.equals("3")) {
            dataSet = null;
            complaintModeCode = "C";


            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);


            durationLabel.setText("Completion Duration");
            new ComplaintDatasetLoader().execute();
            actionButton.setVisibility(View.GONE);
        }

        // One builder serves every click. Each click sets the buttons and messages again, so the
        // last setup is the one the new dialog uses.
        dialogBuilder = new AlertDialog.Builder(this);


        actionButton.setOnClickListener(v -> {
            // Skips showing a dialog when the activity is already finishing, for example after a
            // submitter has called finish().
            if (isFinishing()) {
                return;
            }
            dialogBuilder.setMessage(R.string.dialog_message);
            dialogBuilder.setTitle(R.string.dialog_title);
            // This later setMessage replaces the resource message set two lines above, so the
            // question text is what the user sees.
            dialogBuilder.setMessage("Are you sure to change the status of complaint?");

            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("Yes", (dialog, which) -> {
                try{
                    // If the status spinner is empty, getSelectedItem() is null and equals throws.
                    // The catch below then ignores that click. Choosing "Gang Report" matches none
                    // of the branches and does nothing.
                    if (statusSpinner.getSelectedItem().equals("In Process")) {
                        Toast.makeText(Main3Activity.this, "Please change status and then submit.", Toast.LENGTH_SHORT).show();
                    } else if (statusSpinner.getSelectedItem().equals("Assign to Gang")) {
                        // The gang count comes from GangListLoader. With no listed gang there is
                        // nothing to assign, so only a toast is shown.
                        if (gangCount > 0) {

                            statusCode = "A";
                            progressDialog = new ProgressDialog(Main3Activity.this);
                            progressDialog.setMessage("Please wait...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.show();
                            progressDialog.setCancelable(false);
                            // Zone-style numbers (10 characters starting with '6') go through the
                            // encrypted ComplaintCloseSubmitter with a fixed gang code. All other
                            // numbers use ComplaintStatusUpdater, which sends statusCode.
                            if (complaintNo.length() == 10 && complaintNo.substring(0, 1).equals("6")) {
                                gangCode = "E0008";
                                new ComplaintCloseSubmitter().execute();
                            } else {
                                new ComplaintStatusUpdater().execute();
                            }
                        } else {
                            Toast.makeText(Main3Activity.this, "Please configure gang and select gang.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusSpinner.getSelectedItem().equals("Completed")) {

                        // Same routing as "Assign to Gang", but it sends status C and the other
                        // fixed gang code, and it does not require a listed gang.
                        statusCode = "C";

                        progressDialog = new ProgressDialog(Main3Activity.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        if (complaintNo.length() == 10 && complaintNo.substring(0, 1).equals("6")) {
                            gangCode = "E0004";
                            new ComplaintCloseSubmitter().execute();
                        } else {
                            new ComplaintStatusUpdater().execute();
                        }
                    }
                }catch (Exception ae){

                }
            });
            // Declining also closes this screen, which returns the user to the list.
            dialogBuilder.setNegativeButton("No", (dialog, id) -> {
                dialog.cancel();
                finish();
                Toast.makeText(Main3Activity.this, "Back to Pending complaints list", Toast.LENGTH_SHORT).show();
            });

                // setTitle on the created dialog replaces the title resource set on the builder.
                // show() is wrapped because it can throw when the window is no longer valid.
                AlertDialog alertDialog=dialogBuilder.create();
                alertDialog.setTitle("Prakash Complaint Closure");
                try {
                    alertDialog.show();
                }catch (Exception ae){


                }

        });


        // The gang remark row is shown only for "Completed", because the submitters send a gang
        // report only for that status.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (statusSpinner.getSelectedItem().equals("In Process")) {
                    gangRemarkLayout.setVisibility(View.GONE);

                } else if (statusSpinner.getSelectedItem().equals("Assign to Gang")) {
                    gangRemarkLayout.setVisibility(View.GONE);

                } else if (statusSpinner.getSelectedItem().equals("Completed")) {
                    gangRemarkLayout.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Fetches a consumer's arrears and last payment for the BP number on screen. Unlike the other
     * dataset loaders, it returns the table rather than storing it in dataSet.
     */
    public final class PaymentDetailLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodname = "MA_cons_dataset";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);

            String cipherText = "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Request format: operation name, BP number and key resource, joined by '|', followed
            // by the ddMMyyyyHHmmss timestamp with the BP number appended directly after it,
            // without a separator.
            String plainText = "ZBAPI_CS_CTI_DET_PART|" + bpNumberText.getText().toString() + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + bpNumberText.getText().toString();

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                // The first 16 UTF-8 bytes of the key string form the AES-128 key. A shorter
                // string is padded with zero bytes, so a 10-byte string gives 10 key bytes
                // followed by 6 zeros. The same 16 bytes are also used as the CBC IV.
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = key.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(plainBytes);

                // Base64.DEFAULT inserts line breaks into long output. The resulting text is sent
                // unchanged as the cons_string property.
                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            // If encryption threw, cipherText is still the empty string and is sent as it is.
            request.addProperty("cons_string", cipherText);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request the way a .NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                // The response result holds the dataset. Its second child contains the NewDataSet
                // rows, which this method returns. On any failure, null is returned instead.
                return (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result makes the loop below throw. The catch then only dismisses the dialog,
            // so the payment views keep their layout text.
            SoapObject payments = (SoapObject) result;
            try {
                progressDialog.dismiss();

                String paymentDate = "";
                String paymentAmount = "";
                for (int index = 0; index < payments.getPropertyCount(); index++) {
                    Object property = payments.getProperty(index);
                    if (property instanceof SoapObject) {


                        // Only the first row is used. Rows after it are visited but ignored.
                        if (index == 0) {
                            SoapObject payment = (SoapObject) property;
                            arrearsText.setText(payment.getProperty("E_TOT_ARREARS").toString().trim() + " Rs.");
                            paymentDate = payment.getProperty("E_LAST_PAYMENT_DATE").toString().trim();
                            paymentAmount = payment.getProperty("E_LAST_PAYMENT_AMOUNT").toString().trim();
                        // Assumes a date that starts as yyyy-MM-dd and rearranges it by position
                        // into dd/MM/yyyy. A value shorter than 10 characters throws, and the
                        // catch then stops before lastPaymentText is set.
                        paymentDate = paymentDate.substring(8, 10) + "/" + paymentDate.substring(5, 7) + "/" + paymentDate.substring(0, 4);

                        lastPaymentText.setText(paymentAmount + " Rs., Date-" + paymentDate);
                        }

                    }


                }
            } catch (Exception ex) {
                progressDialog.dismiss();
            }


        }

    }

    /**
     * Looks up the complaint in a 90-day commercial complaint dataset for dcCode. It is used by
     * modes 2 and 3, with the P or C flag set in onCreate.
     */
    public final class ComplaintDatasetLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodname = "MA_cons_dataset";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);

            DateFormat toDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date today = new Date();
            String todayText = today.toString();
            Calendar calendar = Calendar.getInstance();
            DateFormat fromDateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                // today.toString() is not in the yyyyMMdd form, so this parse fails. The calendar
                // then keeps the current time from getInstance(), and fromDate still ends up 90
                // days before now.
                calendar.setTime(fromDateFormat.parse(todayText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // complaints of the last 90 days
            calendar.add(Calendar.DATE, -90);
            String fromDate = fromDateFormat.format(calendar.getTime());
            // toDate is today as yyyyMMdd, so the range is from 90 days ago up to today.
            String toDate = toDateFormat.format(today);

            String cipherText = "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Fields are the operation, dcCode, P or C flag, from and to dates and the key
            // resource. The timestamp is followed by dcCode without a separator, and the string is
            // encrypted as in PaymentDetailLoader.
            String plainText = "ZBAPI_COMMERCIAL_COMPLAINT|" + dcCode + "|" + complaintModeCode + "|" + fromDate + "|" + toDate + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + dcCode;

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = key.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(plainBytes);

                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            request.addProperty("cons_string", cipherText);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                // The table is stored in the shared dataSet instead of being returned, and
                // onPostExecute reads it from there.
                dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // A null dataSet throws here and leads to the "Complaint not found" toast. A
                // dataset that simply lacks the id leaves the views unfilled but still starts the
                // payment and photo loads.
                for (int i = 0; i < dataSet.getPropertyCount(); i++) {
                    Object property = dataSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject complaint = (SoapObject) property;
                        if (complaint.getProperty("COMPLAINT_ID").toString().equals(complaintNo)) {
                            complaintIdText.setText(complaint.getProperty("COMPLAINT_ID").toString());
                            // "anyType{}" is what an empty element gives as text here. It is
                            // removed so that blank fields show as empty.
                            consumerNameText.setText(complaint.getProperty("CONSUMER_NAME").toString().replace("anyType{}", ""));
                            addressText.setText(complaint.getProperty("CONSUMER_ADDRESS").toString().replace("anyType{}", ""));
                            complaintTypeText.setText(complaint.getProperty("COMPLAINT_TYPE").toString().replace("anyType{}", ""));
                            complaintSubTypeText.setText(complaint.getProperty("COMPLAINT_SUB_TYPE").toString().replace("anyType{}", ""));
                            String compDate = complaint.getProperty("COMPLAINT_REG_DATE").toString().replace("anyType{}", "");
                            // Rearranges a yyyy-MM-dd value into dd/MM/yyyy by character position,
                            // then appends the separate time column.
                            compDate = compDate.substring(8, 10) + "/" + compDate.substring(5, 7) + "/" + compDate.substring(0, 4);
                            regDateText.setText(compDate + " " + complaint.getProperty("COMPLAINT_REG_TIME").toString().replace("anyType{}", ""));
                            statusText.setText(complaint.getProperty("COMPLAINT_STATUS").toString().replace("anyType{}", ""));
                            // An empty BP number shows "Not Informed". That text is 12 characters
                            // long, so loadPaymentDetails later skips the payment lookup.
                            if (complaint.getProperty("BP_NO").toString().equals("anyType{}")) {
                                bpNumberText.setText("Not Informed");
                            } else {
                                bpNumberText.setText(complaint.getProperty("BP_NO").toString().replace("anyType{}", ""));
                            }
                            mobileText.setText(complaint.getProperty("MOBILE_NO").toString().replace("anyType{}", ""));
                            pendencyText.setText(complaint.getProperty("PENDENCY_DUR").toString().replace("anyType{}", ""));

                            // pendency is given in minutes
                            long pendencyMinutes = Long.parseLong(complaint.getProperty("PENDENCY_DUR").toString().replace("anyType{}", "").trim());
                            // Splits a minute count into hours and minutes. For example, 135 gives
                            // 135/60 = 2 and 135%60 = 15, so the view shows "2 Hrs 15 Min".
                            // Non-numeric text throws in parseLong, and the catch then skips the
                            // payment and photo loads.
                            long diffHours = pendencyMinutes / 60;
                            long diffMinutes = pendencyMinutes % 60;

                            pendencyText.setText(diffHours + " Hrs " + diffMinutes + " Min");
                            break;
                        }

                    }
                }
                // Called after the views are filled, because loadPaymentDetails reads the BP
                // number from bpNumberText.
                loadPaymentDetails();
                loadLocationPhoto();
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(Main3Activity.this, "Complaint not found", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Loads the zone dataset for dcCode and fills the views for zone-style pending complaints (10
     * digits starting with '6'). It sets the status options, computes the time pending since
     * registration, and then chains the next loaders based on role.
     */
    public final class ZoneComplaintLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodname = "MA_cons_dataset";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);

            String cipherText = "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Request: operation name, dcCode and key resource, joined by '|', then the timestamp
            // with dcCode appended directly after it.
            String plainText = "ZRCRM_ZONE_04A_NEW|" + dcCode+ "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + dcCode;

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = key.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(plainBytes);

                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            request.addProperty("cons_string", cipherText);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                for (int i = 0; i < dataSet.getPropertyCount() - 1; i++) {
                    Object property = dataSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject complaint = (SoapObject) property;
                        if (complaint.getProperty("COMP_ID").toString().equals(complaintNo)) {
                            complaintIdText.setText(complaint.getProperty("COMP_ID").toString());


                            consumerNameText.setText(complaint.getProperty("CONS_NAME").toString().replace("anyType{}", ""));
                            addressText.setText(complaint.getProperty("ADDRESS").toString().replace("anyType{}", ""));
                            complaintTypeText.setText(complaint.getProperty("COMP_TYPE").toString().replace("anyType{}", ""));
                            complaintSubTypeText.setText(complaint.getProperty("COMP_SUB_TYPE").toString().replace("anyType{}", ""));
                            // The registration date and time are read by position, at properties
                            // 12 and 13, not by name. A change in the server's column order would
                            // therefore change what is parsed here.
                            String compDate = complaint.getProperty(12).toString().replace("anyType{}", "");
                            compDate = compDate.substring(8, 10) + "/" + compDate.substring(5, 7) + "/" + compDate.substring(0, 4);
                            regDateText.setText(compDate + " " + complaint.getProperty(13).toString().replace("anyType{}", ""));
                            if (complaint.getProperty("BP_NO").toString().equals("anyType{}")) {
                                bpNumberText.setText("Not Informed");
                            } else {
                                bpNumberText.setText(complaint.getProperty("BP_NO").toString().replace("anyType{}", ""));

                            }

                            try{
                                // Keeps the first 10 characters of the number. A value shorter
                                // than 10 characters, including an emptied one, throws, and the
                                // inner catch sets the text to empty.
                                mobileText.setText(complaint.getProperty("MOBILE_NO").toString().replace("anyType{}", "").substring(0, 10));

                            }catch(Exception ab){
                                mobileText.setText("");
                            }



                            // An empty gang remark becomes "In Process", which gives the starting
                            // options. Text that matches none of the known statuses leaves the
                            // status spinner empty.
                            refreshStatusOptions(complaint.getProperty("GANG_REMARK").toString().replace("anyType{}", "In Process"));


                            // pending duration
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date now = new Date();

                            // The registration time is parsed back using the same dd/MM/yyyy
                            // string shown on screen. If parsing fails, the outer catch shows
                            // "Complaint not found" even though the views are already filled.
                            Date registered = dateFormat.parse(compDate + " " + complaint.getProperty(13).toString().replace("anyType{}", ""));
                            long diff = now.getTime() - registered.getTime();
                            // For a difference of 8,100,000 ms, the minutes are 8,100,000/60,000 =
                            // 135, and 135 % 60 = 15. The hours are 8,100,000/3,600,000 = 2, so
                            // the text is "2 Hrs 15 Min".
                            long diffMinutes = diff / (60 * 1000) % 60;
                            long diffHours = diff / (60 * 60 * 1000);

                            pendencyText.setText(diffHours + " Hrs " + diffMinutes + " Min");





                            break;
                        }

                    }
                }

                loadPaymentDetails();


                // Roles 3 and 16 get the photo through GangListLoader, which calls
                // loadLocationPhoto after it finishes. Other roles call it directly, so either way
                // the photo is loaded once.
                if (sessionHelper.getRoleId() == 3 || sessionHelper.getRoleId() == 16) {
                } else {
                    loadLocationPhoto();
                }
                if (sessionHelper.getRoleId() == 3 || sessionHelper.getRoleId() == 16) {
                    progressDialog = new ProgressDialog(Main3Activity.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new GangListLoader().execute();
                }
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(Main3Activity.this, "Complaint not found", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Fetches the gangs for dcCode and fills the gang spinner with the ones this user may pick. It
     * then always starts the location and photo load.
     */
    public final class GangListLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "Prakash_NonRAPDRP_Select_Gang";
            String methodname = "Prakash_NonRAPDRP_Select_Gang";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);
            // The request is a plain SOAP call with DC_CODE as its only property, so it is not
            // encrypted.
            request.addProperty("DC_CODE", dcCode);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                resultTable = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                List<String> gangNameList = new ArrayList<String>();
                Integer listedGangs = 0;
                for (int index = 0; index < resultTable.getPropertyCount(); index++) {
                    Object property = resultTable.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject gangDetails = (SoapObject) property;
                        // Role 3 gets every gang in its DC. Role 16 gets only the gang whose
                        // MOB_NO equals the logged-in username.
                        if (sessionHelper.getRoleId() == 3) {
                            if (gangDetails.getProperty("CC_CODE").toString().equals(dcCode)) {
                                // Each entry is "GANG_NAME~MOB_NO". clickcall, clicksms and both
                                // submitters split on '~' or send the whole entry.
                                gangNameList.add(gangDetails.getProperty("GANG_NAME").toString() + "~" + gangDetails.getProperty("MOB_NO").toString());
                                listedGangs += 1;
                                gangCount += 1;
                            }
                        } else if (sessionHelper.getRoleId() == 16) {
                            if (gangDetails.getProperty("CC_CODE").toString().equals(dcCode)) {
                                if (gangDetails.getProperty("MOB_NO").toString().equals(sessionHelper.getUsername())) {
                                    gangNameList.add(gangDetails.getProperty("GANG_NAME").toString() + "~" + gangDetails.getProperty("MOB_NO").toString());
                                    listedGangs += 1;
                                    gangCount += 1;
                                }
                            }
                        }

                    }
                }

                // The gang row and the call and message buttons are shown only when at least one
                // gang was listed.
                if (listedGangs > 0) {
                    gangLayout.setVisibility(View.VISIBLE);
                    gangCallSmsLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Main3Activity.this,
                            android.R.layout.simple_spinner_item, gangNameList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    gangSpinner.setAdapter(dataAdapter);
                } else {
                    gangLayout.setVisibility(View.GONE);
                    gangCallSmsLayout.setVisibility(View.GONE);

                }
            } catch (Exception ex) {
                progressDialog.dismiss();
                // Clearing the count after a failure blocks "Assign to Gang" in the confirm
                // dialog.
                gangCount = 0;
            }
            try {

                // Runs whether or not the gang list loaded, so the location and photo still appear
                // after a failure.
                loadLocationPhoto();

            } catch (Exception exc) {


            }

        }

    }

    /**
     * Finds the complaint in the DC-wise closed-complaint table and shows its values. Apart from
     * the BP check, the values are shown without stripping "anyType{}".
     */
    public final class ClosedComplaintLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "Prakash_NonRAPDRP_Closed_Complaint_DCWise";
            String methodname = "Prakash_NonRAPDRP_Closed_Complaint_DCWise";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);
            request.addProperty("DC_CODE", dcCode);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                resultTable = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                for (int index = 0; index < resultTable.getPropertyCount(); index++) {
                    Object property = resultTable.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject complaint = (SoapObject) property;

                        if (complaint.getProperty("COMP_ID").toString().equals(complaintNo)) {
                            complaintIdText.setText(complaint.getProperty("COMP_ID").toString());
                            // The server returns the consumer name under the column name
                            // "Column1".
                            consumerNameText.setText(complaint.getProperty("Column1").toString());
                            addressText.setText(complaint.getProperty("CONS_ADDR").toString());
                            complaintTypeText.setText(complaint.getProperty("COMP_TYP_STYP").toString());
                            complaintSubTypeText.setText(complaint.getProperty("COMP_STYP").toString());
                            regDateText.setText(complaint.getProperty("COMP_REG_DT_TM").toString());
                            statusText.setText(complaint.getProperty("COMP_STATUS_DESC").toString());
                            if (complaint.getProperty("BP_NO").toString().equals("anyType{}")) {
                                bpNumberText.setText("Not Informed");
                            } else {
                                bpNumberText.setText(complaint.getProperty("BP_NO").toString());
                            }

                            mobileText.setText(complaint.getProperty("MOB_NO").toString());
                            pendencyText.setText(complaint.getProperty("PEND_DUR").toString());
                            break;
                        }

                    }
                }
                // The dialog is dismissed after the loop, and the payment and photo loads follow.
                // loadLocationPhoto opens a new dialog of its own.
                progressDialog.dismiss();
                loadPaymentDetails();


                loadLocationPhoto();

            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(Main3Activity.this, "Complaint not available", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Sends an encrypted close or assign request for zone-style complaints and reports the
     * service's Y or not-Y answer. Afterwards it finishes the activity.
     */
    public final class ComplaintCloseSubmitter extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            try {

                String URL = getString(R.string.wsdl_url_SY);
                String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
                String methodname = "MA_cons_string";
                SoapSerializationEnvelope envelope;
                SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);

                // Remark entries are "GANG_REMARK_SDESC~GANG_REMARK_DESC" from GangRemarkLoader,
                // so part 0 is the short remark code that gets sent.
                String selectedRemark = gangRemarkSpinner.getSelectedItem().toString();
                List<String> remarkParts = Arrays.asList(selectedRemark.split("\\~"));


                String cipherText = "";

                Date date = new Date();

                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");


                String gangReport = remarkParts.get(0);
                String gang = gangSpinner.getSelectedItem().toString();
                // For role 16, the gang text is sent with "Self - " in front of the full
                // "GANG_NAME~MOB_NO" entry.
                if (sessionHelper.getRoleId() == 16) {
                    gang = "Self - " + gang;
                }
                // The gang report is sent only for "Completed". For "Assign to Gang" that field is
                // left empty.
                if (!statusSpinner.getSelectedItem().toString().equals("Completed")) {
                    gangReport = "";
                }
                // Fields are the operation, complaint id, gangCode, gang report, gang, username
                // and key resource. The timestamp is followed by the complaint id without a
                // separator.
                String plainText = "ZCRM_COMPLAINT_CLOSE_MOR_BIJLI_20210827|" + complaintIdText.getText().toString() + "|" + gangCode + "|" + gangReport + "|" + gang + "|" + sessionHelper.getUsername() + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + complaintIdText.getText().toString();

                try {

                    String key = getString(R.string.encr_decr_android);
                    byte[] plainBytes = plainText.getBytes("UTF-8");

                    byte[] keyBytes = new byte[16];
                    byte[] keyMaterial = key.getBytes("UTF-8");
                    System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                    IvParameterSpec iv = new IvParameterSpec(keyBytes);
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                    byte[] cipherBytes = cipher.doFinal(plainBytes);

                    cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
                } catch (Exception e) {
                }


                request.addProperty("cons_string", cipherText);


                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE htse = new HttpTransportSE(URL);
                try {
                    htse.call(SOAP_ACTION, envelope);
                    // The whole response body is kept, because the answer is a single
                    // MA_cons_stringResult value and not a dataset.
                    dataSet = (SoapObject) envelope.bodyIn;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {


            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {


                progressDialog.dismiss();
                // Only the exact text "Y" counts as success. Any other answer shows the
                // not-changed toast, and the screen closes in both cases.
                if (dataSet.getProperty("MA_cons_stringResult").toString().equals("Y")) {
                    Toast.makeText(Main3Activity.this, "Your Complaint status changed sucessfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Main3Activity.this, "Complaint status not changed, Please contact Prakash EITC Team.", Toast.LENGTH_SHORT).show();
                }
                finish();
            } catch (Exception ex) {
                // If the response could not be read, the dialog is dismissed but the activity
                // stays open.
                progressDialog.dismiss();

            }
        }

    }

    /**
     * Loads the zone dataset for completed complaints and fills the views for zone-style closed
     * complaints. It shows the time from registration to resolution.
     */
    public final class CompletedComplaintLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodname = "MA_cons_dataset";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);

            String cipherText = "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The empty field between the two '|' characters comes directly after dcCode. The rest
            // follows the same key and timestamp pattern.
            String plainText = "ZRCRM_ZONE_03A_NEW|" + dcCode + "||" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + dcCode;

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = key.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(plainBytes);

                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            request.addProperty("cons_string", cipherText);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                for (int i = 0; i < dataSet.getPropertyCount() - 1; i++) {
                    Object property = dataSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject complaint = (SoapObject) property;
                        if (complaint.getProperty("OBJECT_ID").toString().equals(complaintNo)) {
                            complaintIdText.setText(complaint.getProperty("OBJECT_ID").toString());


                            consumerNameText.setText(complaint.getProperty("CON_NAME").toString().replace("anyType{}", ""));
                            addressText.setText(complaint.getProperty("ADDRESS").toString().replace("anyType{}", ""));
                            complaintTypeText.setText(complaint.getProperty("COMP_TYPE").toString().replace("anyType{}", ""));
                            complaintSubTypeText.setText(complaint.getProperty("COMP_STYPE").toString().replace("anyType{}", ""));
                            String compDate = complaint.getProperty("COMP_DATE1").toString().replace("anyType{}", "");
                            compDate = compDate.substring(8, 10) + "/" + compDate.substring(5, 7) + "/" + compDate.substring(0, 4);
                            regDateText.setText(compDate + " " + complaint.getProperty("COMP_TIME").toString().replace("anyType{}", ""));

                            if (complaint.getProperty("PARTNER").toString().equals("anyType{}")) {
                                bpNumberText.setText("Not Informed");
                            } else {
                                bpNumberText.setText(complaint.getProperty("PARTNER").toString().replace("anyType{}", ""));

                            }
                            try{
                                mobileText.setText(complaint.getProperty("TEL_NUMBER").toString().replace("anyType{}", "").substring(0, 10));

                            }catch(Exception abc){
                                mobileText.setText("");
                            }


                            // A completed complaint offers only "Completed". The action button is
                            // hidden in mode 1, so no status change can be made from here.
                            refreshStatusOptions("Completed");
                            // The resolution date is rearranged into dd/MM/yyyy by position, so
                            // that it parses with the same format as the registration date.
                            String resolveDate = complaint.getProperty("COMP_RESOLVE_DATE").toString().replace("anyType{}", "");
                            resolveDate = resolveDate.substring(8, 10) + "/" + resolveDate.substring(5, 7) + "/" + resolveDate.substring(0, 4);

                            // completion duration
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");


                            Date registered = dateFormat.parse(compDate + " " + complaint.getProperty("COMP_TIME").toString().replace("anyType{}", ""));
                            Date resolved = dateFormat.parse(resolveDate + " " + complaint.getProperty("COMP_RESOLVE_TIME").toString().replace("anyType{}", ""));
                            // For a resolution 90 minutes after registration, diff is 5,400,000
                            // ms, which gives 1 hour and 90 % 60 = 30 minutes: "1 Hrs 30 Min".
                            long diff = resolved.getTime() - registered.getTime();
                            long diffMinutes = diff / (60 * 1000) % 60;
                            long diffHours = diff / (60 * 60 * 1000);

                            pendencyText.setText(diffHours + " Hrs " + diffMinutes + " Min");


                            break;
                        }

                    }


                }
                // Here the photo loads before the payment details. Both run in parallel and write
                // different views.
                loadLocationPhoto();
                loadPaymentDetails();
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(Main3Activity.this, "Complaint not found", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Finds the complaint in the plain DC-wise pending table. It sets the status options from the
     * complaint's current status, and then chains the gang list or the photo load based on role.
     */
    public final class PendingComplaintLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "Prakash_NonRAPDRP_Pending_Complaint_DCWise";
            String methodname = "Prakash_NonRAPDRP_Pending_Complaint_DCWise";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);
            request.addProperty("DC_CODE", dcCode);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                resultTable = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                for (int index = 0; index < resultTable.getPropertyCount(); index++) {
                    Object property = resultTable.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject complaint = (SoapObject) property;
                        if (complaint.getProperty("COMP_ID").toString().equals(complaintNo)) {
                            complaintIdText.setText(complaint.getProperty("COMP_ID").toString());
                            consumerNameText.setText(complaint.getProperty("Column1").toString().replace("anyType{}", ""));
                            addressText.setText(complaint.getProperty("CONS_ADDR").toString().replace("anyType{}", ""));
                            complaintTypeText.setText(complaint.getProperty("COMP_TYP_STYP").toString());
                            complaintSubTypeText.setText(complaint.getProperty("COMP_STYP").toString());
                            regDateText.setText(complaint.getProperty("COMP_REG_DT_TM").toString());
                            if (complaint.getProperty("BP_NO").toString().equals("anyType{}")) {
                                bpNumberText.setText("Not Informed");
                            } else {
                                bpNumberText.setText(complaint.getProperty("BP_NO").toString().replace("anyType{}", ""));
                            }

                            mobileText.setText(complaint.getProperty("MOB_NO").toString().replace("anyType{}", ""));
                            pendencyText.setText(complaint.getProperty("PEND_DUR").toString().replace("anyType{}", ""));
                            // The current status decides which next statuses the spinner offers,
                            // and it also starts the gang remark load.
                            setStatusOptions(complaint.getProperty("COMP_STATUS_DESC").toString());
                            break;
                        }

                    }
                }
                progressDialog.dismiss();
                loadPaymentDetails();


                // For roles 3 and 16 the photo loads after the gang list. Other roles load it
                // directly.
                if (sessionHelper.getRoleId() == 3 || sessionHelper.getRoleId() == 16) {
                    progressDialog = new ProgressDialog(Main3Activity.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new GangListLoader().execute();
                } else {
                    loadLocationPhoto();

                }

            } catch (Exception ex) {
                progressDialog.dismiss();

                Toast.makeText(Main3Activity.this, "Pending Complaint not available", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Starts the payment lookup only for a BP number that is 10 characters long and begins with
     * '1'. For example, "1000000001" qualifies, while "Not Informed" or an empty value is skipped.
     */
    public void loadPaymentDetails() {
        if (bpNumberText.getText().toString().length() == 10 && bpNumberText.getText().toString().substring(0, 1).equals("1")) {
            // Clears the shared dataSet before the lookup. PaymentDetailLoader returns its table
            // and does not store it in this field.
            dataSet = null;


            new PaymentDetailLoader().execute();
        }
    }

    /**
     * Shows a new wait dialog and starts LocationPhotoLoader. The loader dismisses whichever
     * dialog is current when it finishes.
     */
    public void loadLocationPhoto() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new LocationPhotoLoader().execute();
    }

    public final class LocationPhotoLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String methodname = "MA_cons_datatable";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);
            String cipherText = "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Request: operation name, complaintNo and key resource, joined by '|', then the
            // timestamp with complaintNo appended directly after it.
            String plainText = "MA_get_comp_LAT_LONG_PHOTO|" + complaintNo + "|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + complaintNo;

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = key.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(plainBytes);

                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            request.addProperty("cons_string", cipherText);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                return (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            SoapObject locations = (SoapObject) result;
            try {
                progressDialog.dismiss();

                // Every row overwrites latitude, longitude and photoBase64, so if several rows
                // come back, the last one wins.
                for (int index = 0; index < locations.getPropertyCount(); index++) {
                    Object property = locations.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject location = (SoapObject) property;
                        latitude = location.getProperty("GPS_LAT").toString().replace("anyType{}", "");
                        longitude = location.getProperty("GPS_LONG").toString().replace("anyType{}", "");
                        photoBase64 = location.getProperty("COMP_PHOTO").toString().replace("anyType{}", "");

                        // The photo is decoded to a bitmap only when text is present. Invalid
                        // Base64 throws, and the catch then leaves the status texts unchanged.
                        if (!photoBase64.trim().equals("")) {
                            byte[] photoBytes = Base64.decode(photoBase64, Base64.DEFAULT);
                            Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                            photoView.setImageBitmap(photo);
                        }

                        // Both an empty value and the "0.00" default count as no location. Only a
                        // real value turns the label green.
                        if (latitude.trim().equals("") || latitude.equals("0.00")) {
                            locationStatusText.setText("Location not available");
                        } else {
                            locationStatusText.setText("Location available");
                            locationStatusText.setTextColor(Color.parseColor("#228B22"));
                        }
                        if (photoBase64.trim().equals("")) {
                            imageStatusText.setText("Image not available");
                        } else {
                            imageStatusText.setText("Image available");
                            imageStatusText.setTextColor(Color.parseColor("#228B22"));
                        }

                    }
                }
            } catch (Exception ex) {
                progressDialog.dismiss();


            }


        }

    }

    /**
     * Fills the status spinner with the statuses allowed after the given one, and enables it only
     * for roles 3 and 16. It then starts loading the gang remark choices.
     */
    public void setStatusOptions(String status) {
        List<String> statusList = new ArrayList<String>();
        if (sessionHelper.getRoleId() == 3 || sessionHelper.getRoleId() == 16) {
            statusSpinner.setEnabled(true);
        } else {
            statusSpinner.setEnabled(false);
        }
        // Allowed moves: "In Process" can go to "Assign to Gang". "Assign to Gang" and "Gang
        // Report" can each go to "Completed". "Completed" stays as it is. Any other text gives an
        // empty spinner.
        if (status.equals("In Process")) {

            statusList.add("In Process");
            statusList.add("Assign to Gang");

        } else if (status.equals("Assign to Gang")) {

            statusList.add("Assign to Gang");
            statusList.add("Completed");
        } else if (status.equals("Gang Report")) {
            statusList.add("Gang Report");
            statusList.add("Completed");

        } else if (status.equals("Completed")) {
            statusList.add("Completed");

        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, statusList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(dataAdapter);
        // The remark list is loaded here, so it is ready before a "Completed" choice shows the
        // remark row.
        new GangRemarkLoader().execute();

    }

    /**
     * Builds the same status choices and spinner state as setStatusOptions. The zone loaders and
     * the completed-complaint loader call this one.
     */
    public void refreshStatusOptions(String status) {

        List<String> statusList = new ArrayList<String>();
        if (sessionHelper.getRoleId() == 3 || sessionHelper.getRoleId() == 16) {
            statusSpinner.setEnabled(true);
        } else {
            statusSpinner.setEnabled(false);
        }


        // The current status comes first in every list. It is therefore the default selection, and
        // submitting without a change hits the "In Process" toast or sends the current status
        // again.
        if (status.equals("In Process")) {

            statusList.add("In Process");
            statusList.add("Assign to Gang");

        } else if (status.equals("Assign to Gang")) {
            statusList.add("Assign to Gang");
            statusList.add("Completed");
        } else if (status.equals("Gang Report")) {
            statusList.add("Gang Report");
            statusList.add("Completed");

        } else if (status.equals("Completed")) {
            statusList.add("Completed");

        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, statusList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(dataAdapter);
        new GangRemarkLoader().execute();
    }

    /**
     * Fetches all gang remark choices and fills the remark spinner with "SDESC~DESC" entries. The
     * submitters later send only the part before '~'.
     */
    public final class GangRemarkLoader extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String methodname = "MA_cons_datatable";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);


            String cipherText = "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // This request has no parameter fields. Only dcCode follows the timestamp.
            String plainText = "MA_getgangremark|" + getString(R.string.seckey_ma) + "|" + dateFormat.format(date) + dcCode;

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");

                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = key.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(plainBytes);

                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            request.addProperty("cons_string", cipherText);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                return (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            SoapObject remarks = (SoapObject) result;
            try {
                progressDialog.dismiss();
                List<String> gangRemarkList = new ArrayList<>();
                for (int index = 0; index < remarks.getPropertyCount(); index++) {
                    Object property = remarks.getProperty(index);
                    if (property instanceof SoapObject) {
                        SoapObject remark = (SoapObject) property;
                        // Each entry joins the short code and its description with '~'. Both
                        // submitters split on that character.
                        gangRemarkList.add(remark.getProperty("GANG_REMARK_SDESC").toString() + "~" + remark.getProperty("GANG_REMARK_DESC").toString());
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Main3Activity.this,
                        android.R.layout.simple_spinner_item, gangRemarkList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                gangRemarkSpinner.setAdapter(dataAdapter);
            } catch (Exception ex) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Sends a plain SOAP status change for complaints that are not zone-style, and reports the
     * RESULT returned in the response table. Afterwards it finishes the activity.
     */
    public final class ComplaintStatusUpdater extends AsyncTask {
        @Override
        public Object doInBackground(Object[] args) {

            String URL = getString(R.string.wsdl_url_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "Prakash_Comp_Close_sts_20210827";
            String methodname = "Prakash_Comp_Close_sts_20210827";
            SoapSerializationEnvelope envelope;
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), methodname);

            try {
                String selectedRemark = gangRemarkSpinner.getSelectedItem().toString();
                List<String> remarkParts = Arrays.asList(selectedRemark.split("\\~"));
                // The gang report and its "Completed"-only rule are the same as in
                // ComplaintCloseSubmitter.
                String gangReport = remarkParts.get(0);
                if (!statusSpinner.getSelectedItem().toString().equals("Completed")) {
                    gangReport = "";
                }
                request.addProperty("COMP_ID", complaintIdText.getText().toString());
                request.addProperty("GANG_RPT", gangReport);
                String gang = gangSpinner.getSelectedItem().toString();
                if (sessionHelper.getRoleId() == 16) {
                    gang = "Self - " + gang;
                }
                request.addProperty("GANG", gang);
                request.addProperty("sts", statusCode);
                request.addProperty("PRAKASH_ID", sessionHelper.getUsername());
                // This call uses the seckey resource, not the seckey_ma resource used inside the
                // encrypted strings.
                request.addProperty("seckey", getString(R.string.seckey));
            } catch (Exception errex) {
                // If reading the spinners fails, for example because a spinner has no selection,
                // the request is still sent with blank properties.
                request.addProperty("COMP_ID", "");
                request.addProperty("GANG_RPT", "");
                request.addProperty("GANG", "");
                request.addProperty("sts", "");
                request.addProperty("seckey", "");
            }

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE htse = new HttpTransportSE(URL);
            try {
                htse.call(SOAP_ACTION, envelope);
                resultTable = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn)
                        .getProperty(0)).getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                progressDialog.dismiss();
                // A missing or null resultTable throws, and the catch only dismisses the dialog,
                // leaving the screen open.
                for (int index = 0; index < resultTable.getPropertyCount(); index++) {
                    Object property = resultTable.getProperty(index);
                    if (property instanceof SoapObject) {

                        SoapObject answer = (SoapObject) property;
                        // Only the text "TRUE" counts as success.
                        if (answer.getProperty("RESULT").toString().equals("TRUE")) {
                            Toast.makeText(Main3Activity.this, "Your Complaint status changed sucessfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Main3Activity.this, "Complaint status not changed, Please contact Prakash EITC Team.", Toast.LENGTH_SHORT).show();
                        }
                        // finish() is called once for each row read, so the activity closes after
                        // the first answer row.
                        finish();
                    }
                }


            } catch (Exception ex) {
                progressDialog.dismiss();

            }
        }

    }

}
