/*
 * An Android screen that shows one consumer's electricity bill and lets the user switch between
 * recent bill months. onCreate checks the session and starts BillDataTask. That task builds a
 * pipe-delimited request, AES-encrypts and Base64-encodes it, posts it through a ksoap2 SOAP call,
 * and stores the returned "NewDataSet" in the shared dataSet field. Its onPostExecute copies the
 * rows into the tv* views, fills the month spinner on the first load only, and then starts
 * RebateTask, which reuses dataSet for the cumulative rebate line. Picking a spinner month clears
 * the views and reruns BillDataTask with a code built by toBillCode from the selected label.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ltbilldisplay extends AppCompatActivity {
    /**
     * Session store; an empty username from it makes onCreate send the user back to splashactivity
     * instead of loading a bill.
     */
    public SessionPrefs session;
    /**
     * Latest SOAP "NewDataSet" result, shared by both tasks: BillDataTask writes it and reads it
     * back in onPostExecute, then RebateTask overwrites it with its own reply. It is nulled before
     * each bill load, so a failed call leaves it null and the reading code falls into its catch.
     */
    public SoapObject dataSet;
    /**
     * Replaced with a new dialog on every load; onPostExecute dismisses whichever dialog this
     * field holds at that moment.
     */
    public ProgressDialog progressDialog;
    public Spinner spBillMonthList;
    public TextView tvTitle;
    public TextView tvTotalRebate;
    public TextView tvLblBillMonth;
    public TextView tvLblHeadPhone;
    public TextView tvLblZnDc;
    public TextView tvLbl1;
    public TextView tvLbl2;
    public TextView tvLbl3;
    public TextView tvLbl4;
    public TextView tvLbl5;
    public TextView tvLbl6;
    public TextView tvLbl7;
    public TextView tvLbl8;
    public TextView tvLbl9;
    public TextView tvLbl10;
    public TextView tvLbl11;
    public TextView tvLbl12;
    public TextView tvLbl13;
    public TextView tvLbl14;
    public TextView tvLbl15;
    public TextView tvLbl16;
    public TextView tvLbl17;
    public TextView tvLbl18;
    public TextView tvLbl19;
    public TextView tvLbl20;
    public TextView tvLbl21;
    public TextView tvLbl22;
    public TextView tvLbl23;
    public TextView tvLbl24;
    public TextView tvLbl25;
    public TextView tvLbl26;
    public TextView tvLbl27;
    public TextView tvLbl28;
    public TextView tvLbl29;
    public TextView tvLbl30;
    public TextView tvLbl31;
    public TextView tvLbl32;
    public TextView tvLbl35;
    public TextView tvLbl36;
    public TextView tvLbl38;
    public TextView tvLbl39;
    public TextView tvLbl40;
    public TextView tvZnDc;
    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tv4;
    public TextView tv5;
    public TextView tv6;
    public TextView tv7;
    public TextView tv8;
    public TextView tv9;
    public TextView tv10;
    public TextView tv11;
    public TextView tv12;
    public TextView tv13;
    public TextView tv14;
    public TextView tv15;
    public TextView tv16;
    public TextView tv17;
    public TextView tv18;
    public TextView tv19;
    public TextView tv20;
    public TextView tv21;
    public TextView tv22;
    public TextView tv23;
    public TextView tv24;
    public TextView tv25;
    public TextView tv26;
    public TextView tv27;
    public TextView tv28;
    public TextView tv29;
    public TextView tv30;
    public TextView tv31;
    public TextView tv32;
    public TextView tv33;
    public TextView tv34;
    public TextView tv35;
    public TextView tv36;
    public TextView tv37;
    public TextView tv38;
    public TextView tv39;
    public TextView tv40;
    public TextView tv41;
    public TextView tv42;
    public LinearLayout llSgReb;
    public LinearLayout llSgRebSpace;
    public LinearLayout llSgRebTill;
    /**
     * Hindi texts assigned in onCreate: a wait message for the progress dialog and an error
     * message for the failure toast.
     */
    public String waitMessage;
    public String errorMessage;
    /**
     * Stays empty until the first successful load, then holds the BILL_MNTH text of the newest
     * bill. Its being non-empty is what makes BillDataTask send the spinner's month instead of
     * asking for the default bill.
     */
    public String billMonth = "";
    /**
     * Consumer number taken from the "bp_no" intent extra and placed both inside and at the end of
     * each request string.
     */
    public String bpNo = "";
    /**
     * 0 until a bill load completes without an exception, then 1. While it is 0, onPostExecute
     * records billMonth and builds the spinner; after that both are left unchanged for later month
     * switches.
     */
    public Integer loadState = 0;
    /**
     * Spinner labels such as "Feb-24", newest first, rebuilt by fillMonthSpinner and handed
     * straight to the spinner's adapter.
     */
    public ArrayList monthList = new ArrayList();

    /** Formats the calendar's month as "yyyy/MM". */
    public static String formatYearMonth(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the +1. For example, March 2024 has MONTH 2, which
        // becomes "3", is padded to "03", and gives "2024/03". That output fits formatMonthLabel,
        // which reads the month at positions 5-6 and the short year at positions 2-3.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        return calendar.get(Calendar.YEAR) + "/" + month;
    }

    /**
     * Binds every view, sets the fixed Hindi captions, and then either redirects or starts the
     * first bill load. The spinner listener is registered after the if/else, so it is attached in
     * both branches.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ltbilldisplay);
        this.tvTitle = findViewById(R.id.tvtitle);
        this.tvTotalRebate = findViewById(R.id.tvtotalrebate);
        this.spBillMonthList = findViewById(R.id.spbillmonthlist);
        this.tvLblBillMonth = findViewById(R.id.tvlblbillmonth);
        this.llSgRebTill = findViewById(R.id.llsgrebtill);
        this.tvLblZnDc = findViewById(R.id.tvlblzndc);
        this.tvLbl1 = findViewById(R.id.tvlbl1);
        this.tvLbl2 = findViewById(R.id.tvlbl2);
        this.tvLbl3 = findViewById(R.id.tvlbl3);
        this.tvLbl4 = findViewById(R.id.tvlbl4);
        this.tvLbl5 = findViewById(R.id.tvlbl5);
        this.tvLbl6 = findViewById(R.id.tvlbl6);
        this.tvLbl7 = findViewById(R.id.tvlbl7);
        this.tvLbl8 = findViewById(R.id.tvlbl8);
        this.tvLbl9 = findViewById(R.id.tvlbl9);
        this.tvLbl10 = findViewById(R.id.tvlbl10);
        this.tvLbl11 = findViewById(R.id.tvlbl11);
        this.tvLbl12 = findViewById(R.id.tvlbl12);
        this.tvLbl13 = findViewById(R.id.tvlbl13);
        this.tvLbl14 = findViewById(R.id.tvlbl14);
        this.tvLbl15 = findViewById(R.id.tvlbl15);
        this.tvLbl16 = findViewById(R.id.tvlbl16);
        this.tvLbl17 = findViewById(R.id.tvlbl17);
        this.tvLbl18 = findViewById(R.id.tvlbl18);
        this.tvLbl19 = findViewById(R.id.tvlbl19);
        this.tvLbl20 = findViewById(R.id.tvlbl20);
        this.tvLbl21 = findViewById(R.id.tvlbl21);
        this.tvLbl22 = findViewById(R.id.tvlbl22);
        this.tvLbl23 = findViewById(R.id.tvlbl23);
        this.tvLbl24 = findViewById(R.id.tvlbl24);
        this.tvLbl25 = findViewById(R.id.tvlbl25);
        this.tvLbl26 = findViewById(R.id.tvlbl26);
        this.tvLbl27 = findViewById(R.id.tvlbl27);
        this.tvLbl28 = findViewById(R.id.tvlbl28);
        this.tvLbl29 = findViewById(R.id.tvlbl29);
        this.tvLbl30 = findViewById(R.id.tvlbl30);
        this.tvLbl31 = findViewById(R.id.tvlbl31);
        this.tvLbl32 = findViewById(R.id.tvlbl32);
        this.tvLbl35 = findViewById(R.id.tvlbl35);
        this.tvLbl36 = findViewById(R.id.tvlbl36);
        this.tvLbl38 = findViewById(R.id.tvlbl38);
        this.tvLbl39 = findViewById(R.id.tvlbl39);
        this.tvLbl40 = findViewById(R.id.tvlbl40);
        this.tvLblHeadPhone = findViewById(R.id.tvlblheadphon);
        this.tvZnDc = findViewById(R.id.tvzndc);
        this.tv1 = findViewById(R.id.tv1);
        this.tv2 = findViewById(R.id.tv2);
        this.tv3 = findViewById(R.id.tv3);
        this.tv4 = findViewById(R.id.tv4);
        this.tv5 = findViewById(R.id.tv5);
        this.tv6 = findViewById(R.id.tv6);
        this.tv7 = findViewById(R.id.tv7);
        this.tv8 = findViewById(R.id.tv8);
        this.tv9 = findViewById(R.id.tv9);
        this.tv10 = findViewById(R.id.tv10);
        this.tv11 = findViewById(R.id.tv11);
        this.tv12 = findViewById(R.id.tv12);
        this.tv13 = findViewById(R.id.tv13);
        this.tv14 = findViewById(R.id.tv14);
        this.tv15 = findViewById(R.id.tv15);
        this.tv16 = findViewById(R.id.tv16);
        this.tv17 = findViewById(R.id.tv17);
        this.tv18 = findViewById(R.id.tv18);
        this.tv19 = findViewById(R.id.tv19);
        this.tv20 = findViewById(R.id.tv20);
        this.tv21 = findViewById(R.id.tv21);
        this.tv22 = findViewById(R.id.tv22);
        this.tv23 = findViewById(R.id.tv23);
        this.tv24 = findViewById(R.id.tv24);
        this.tv25 = findViewById(R.id.tv25);
        this.tv26 = findViewById(R.id.tv26);
        this.tv27 = findViewById(R.id.tv27);
        this.tv28 = findViewById(R.id.tv28);
        this.tv29 = findViewById(R.id.tv29);
        this.tv30 = findViewById(R.id.tv30);
        this.tv31 = findViewById(R.id.tv31);
        this.tv32 = findViewById(R.id.tv32);
        this.tv33 = findViewById(R.id.tv33);
        this.tv34 = findViewById(R.id.tv34);
        this.tv35 = findViewById(R.id.tv35);
        this.tv36 = findViewById(R.id.tv36);
        this.tv37 = findViewById(R.id.tv37);
        this.tv38 = findViewById(R.id.tv38);
        this.tv39 = findViewById(R.id.tv39);
        this.tv40 = findViewById(R.id.tv40);
        this.tv41 = findViewById(R.id.tv41);
        this.tv42 = findViewById(R.id.tv42);
        this.llSgReb = findViewById(R.id.llsgreb);
        this.llSgRebSpace = findViewById(R.id.llsgrebspace);
        this.session = new SessionPrefs(this);
        this.tvTitle.setText(" बिजली बिल ");
        this.tvLblBillMonth.setText(" बिल माह चुने : ");
        this.tvLblHeadPhone.setText("  कार्यालयीन टेलीफोन / मोबाइल नं. की जानकारी  ");
        this.tvLblZnDc.setText("जोन / वितरण केंद्र :");
        this.tvLbl1.setText("बिल माह :");
        this.tvLbl2.setText("उपभोक्ता क्र.(BP No.) :");
        this.tvLbl3.setText("पिछला भुगतान :");
        this.tvLbl4.setText("उपभोक्ता का नाम एवं पता :");
        this.tvLbl5.setText("टैरिफ श्रेणी :");
        this.tvLbl6.setText("प्रयोजन :");
        this.tvLbl7.setText("अनुबंध भार :");
        this.tvLbl8.setText("सुरक्षा निधि :");
        this.tvLbl9.setText("औसत खपत :");
        this.tvLbl10.setText("गुणांक :");
        this.tvLbl11.setText("वर्तमान वाचन :");
        this.tvLbl12.setText("पूर्व वाचन :");
        this.tvLbl13.setText("विद्युत खपत :");
        this.tvLbl14.setText("पावर फैक्टर :");
        this.tvLbl15.setText("बिल मांग :");
        this.tvLbl16.setText("बिल आधार :");
        this.tvLbl17.setText("नियत / मांग प्रभार :");
        this.tvLbl18.setText("ऊर्जा प्रभार :");
        this.tvLbl19.setText("विद्युत शुल्क :");
        this.tvLbl20.setText("ऊर्जा विकास उपकर :");
        this.tvLbl21.setText("मीटर किराया :");
        this.tvLbl22.setText("पावर फैक्टर अधिभार / रियायत :");
        this.tvLbl23.setText("विशेष रियायत :");
        this.tvLbl24.setText("विकलन / आकलन समायोजन :");
        this.tvLbl25.setText("अति. सुरक्षा निधि :");
        this.tvLbl26.setText("सुरक्षा निधि ब्याज :");
        this.tvLbl27.setText("वी. सी. ए. :");
        this.tvLbl28.setText("कुल बिल :");
        this.tvLbl29.setText("पूर्व सुरक्षा निधि बकाया :");
        this.tvLbl30.setText("पूर्व बकाया :");
        this.tvLbl31.setText("पूर्व अधिभार :");
        this.tvLbl32.setText("अन्य प्रभार :");
        this.tvLbl35.setText("चेक हेतु अंतिम तिथि :");
        this.tvLbl36.setText("नगद हेतु अंतिम तिथि :");
        this.tvLbl38.setText("कार्यालय :");
        this.tvLbl39.setText("कनिष्ठ यंत्री / सहायक यंत्री :");
        this.tvLbl40.setText("सहायक यंत्री / कार्यपालन यंत्री :");
        this.waitMessage = "कृपया प्रतीक्षा करें...";
        this.errorMessage = "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नहीं हो पा रही है, कृपया थोड़े समय बाद पुनः प्रयास करें।";
        // No logged-in user: the splash screen is started with CLEAR_TOP and this screen finishes
        // without loading anything.
        if (this.session.getUsername().equals("")) {
            Intent intent = new Intent(this, splashactivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // The starting intent must carry extras with "bp_no". If getExtras() returns null,
            // this line throws before any load starts.
            this.bpNo = getIntent().getExtras().getString("bp_no");
            // Clears state before the first request: dataSet null, empty views, loadState 0 and an
            // empty billMonth. With billMonth empty, BillDataTask sends an empty month code.
            this.dataSet = null;
            resetViews();
            this.loadState = 0;
            this.billMonth = "";
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(this.waitMessage);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.show();
            // Not cancelable, so the spinner dialog blocks the screen until onPostExecute
            // dismisses it on success or failure.
            this.progressDialog.setCancelable(false);
            new BillDataTask().execute();
        }
        // Every spinner selection clears the views and re-runs the bill load. billMonth is already
        // non-empty by the time the spinner has items, so each of these loads requests the
        // selected month, and loadState 1 keeps the month list as it is.
        this.spBillMonthList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                ltbilldisplay.this.dataSet = null;
                ltbilldisplay.this.resetViews();
                ltbilldisplay.this.progressDialog = new ProgressDialog(ltbilldisplay.this);
                ltbilldisplay.this.progressDialog.setMessage(ltbilldisplay.this.waitMessage);
                ltbilldisplay.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ltbilldisplay.this.progressDialog.show();
                ltbilldisplay.this.progressDialog.setCancelable(false);
                new BillDataTask().execute();
            }

            @Override
            public final void onNothingSelected(AdapterView adapterView) {
            }
        });
    }

    /** Turns a spinner label like "Jan-24" into the request code "20" + year + month + "25". */
    public final String toBillCode(String monthLabel) {
        String monthCode;
        // Only the first three characters pick the month. Any prefix other than the twelve English
        // abbreviations returns "" at once. A label shorter than 3 characters throws, which
        // BillDataTask catches and turns into "".
        switch (monthLabel.substring(0, 3)) {
            case "Apr":
                monthCode = "0425";
                break;
            case "Aug":
                monthCode = "0825";
                break;
            case "Dec":
                monthCode = "1225";
                break;
            case "Feb":
                monthCode = "0225";
                break;
            case "Jan":
                monthCode = "0125";
                break;
            case "Jul":
                monthCode = "0725";
                break;
            case "Jun":
                monthCode = "0625";
                break;
            case "Mar":
                monthCode = "0325";
                break;
            case "May":
                monthCode = "0525";
                break;
            case "Nov":
                monthCode = "1125";
                break;
            case "Oct":
                monthCode = "1025";
                break;
            case "Sep":
                monthCode = "0925";
                break;
            default:
                return "";
        }
        // Characters 4-5 are the two-digit year after the dash. For "Jan-24": "20" + "24" + "0125"
        // = "20240125". A label shorter than 6 characters throws here. Because only two year
        // digits exist in the label, the year is always rebuilt as 20xx.
        return "20" + monthLabel.substring(4, 6) + monthCode;
    }

    /**
     * Closes this screen and returns to the activity beneath it on the back stack.
     */
    public void clk_back(View view) {
        finish();
    }

    /**
     * Opens cons_profile with CLEAR_TOP. If an instance is already on the back stack, the
     * activities above it, this one included, are removed. finish() is not called here.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, cons_profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Empties the value views tvZnDc and tv1-tv42 and hides the two rebate rows as INVISIBLE, so
     * they keep their space until a load sets them VISIBLE or GONE. tvTotalRebate and llSgRebTill
     * are left as they are, since RebateTask sets them after each bill load.
     */
    public final void resetViews() {
        this.llSgReb.setVisibility(View.INVISIBLE);
        this.llSgRebSpace.setVisibility(View.INVISIBLE);
        this.tvZnDc.setText("");
        this.tv1.setText("");
        this.tv2.setText("");
        this.tv3.setText("");
        this.tv4.setText("");
        this.tv5.setText("");
        this.tv6.setText("");
        this.tv7.setText("");
        this.tv8.setText("");
        this.tv9.setText("");
        this.tv10.setText("");
        this.tv11.setText("");
        this.tv12.setText("");
        this.tv13.setText("");
        this.tv14.setText("");
        this.tv15.setText("");
        this.tv16.setText("");
        this.tv17.setText("");
        this.tv18.setText("");
        this.tv19.setText("");
        this.tv20.setText("");
        this.tv21.setText("");
        this.tv22.setText("");
        this.tv23.setText("");
        this.tv24.setText("");
        this.tv25.setText("");
        this.tv26.setText("");
        this.tv27.setText("");
        this.tv28.setText("");
        this.tv29.setText("");
        this.tv30.setText("");
        this.tv31.setText("");
        this.tv32.setText("");
        this.tv33.setText("");
        this.tv34.setText("");
        this.tv35.setText("");
        this.tv36.setText("");
        this.tv37.setText("");
        this.tv38.setText("");
        this.tv39.setText("");
        this.tv40.setText("");
        this.tv41.setText("");
        this.tv42.setText("");
    }

    /**
     * Fetches one bill off the UI thread and then fills the screen on the UI thread. After a load
     * that throws no exception it chains RebateTask.
     */
    public final class BillDataTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // Endpoint, namespace and SOAP action come from string resources; the action is the
            // namespace followed by the method name "MA_cons_dataset".
            String url = ltbilldisplay.this.getString(R.string.wsdl_url_SY);
            String namespace = ltbilldisplay.this.getString(R.string.namespace_SY);
            String soapAction = ltbilldisplay.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(namespace, "MA_cons_dataset");
            // The timestamp format includes milliseconds ("SSS"); RebateTask's format stops at
            // seconds.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            Date date = new Date();
            String billCode;
            try {
                // Only a month picked from the spinner is sent; the first load asks for the latest bill
                if (ltbilldisplay.this.billMonth.length() > 0) {
                    // Also runs when no adapter is set yet: getSelectedItem() then gives null, the
                    // toString() call throws, and the catch below sends an empty code.
                    billCode = ltbilldisplay.this.toBillCode(ltbilldisplay.this.spBillMonthList.getSelectedItem().toString());
                } else {
                    billCode = "";
                }
            } catch (Exception e) {
                // Any failure while building the code falls back to "", the same value the first
                // load sends.
                billCode = "";
            }
            // Plain text layout: the request name, "|", bpNo, "|", the month code, "||", the key
            // resource, "|", whatever RequestUtil.dateSuffix appends from this formatter and time,
            // and finally bpNo again. For example, with an empty month code the middle reads
            // "|<bpNo>|||<key>|".
            StringBuilder builder = new StringBuilder("ZBAPI_BI_LTBILLDISP|");
            builder.append(ltbilldisplay.this.bpNo);
            builder.append("|");
            builder.append(billCode);
            builder.append("||");
            builder.append(ltbilldisplay.this.getString(R.string.seckey_ma));
            builder.append("|");
            RequestUtil.dateSuffix(simpleDateFormat, date, builder);
            String plainText = builder.append(ltbilldisplay.this.bpNo).toString();
            String encrypted = "";
            try {
                // AES/CBC with the first 16 key bytes used as both key and IV
                String keyString = ltbilldisplay.this.getString(R.string.encr_decr_android);
                byte[] bytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyStringBytes = keyString.getBytes("UTF-8");
                // The key string is cut or zero-filled to exactly 16 bytes, giving an AES-128 key.
                // A key string of 10 UTF-8 bytes leaves bytes 10-15 as zero; one of 20 bytes drops
                // its last 4.
                System.arraycopy(keyStringBytes, 0, keyBytes, 0, Math.min(keyStringBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT adds line breaks to the encoded text. If anything in this block
                // throws, encrypted stays "" and the request is still sent with that empty value.
                encrypted = Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT);
            } catch (Exception e) {
            }
            // The encrypted text goes out as the "cons_string" parameter. dotNet and bodyOut are
            // then set on the envelope this helper returns.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                // The result is taken as the "NewDataSet" child of the second property of the
                // first property of the response body. A failed call, a different response shape
                // or a cast failure is only logged, and dataSet keeps the null set before the task
                // started.
                ltbilldisplay.this.dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Maps the fixed row positions of dataSet to views: 0 header, 1 month and due dates, 2
         * load and readings, 3 charges, 4 last payment, 7 office contacts. Other rows are skipped.
         * Any exception, including a null dataSet, stops the rest of the method, shows the error
         * toast, leaves loadState as it was and does not start RebateTask.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Dismissed before the parsing, so the dialog closes even when a later line
                // throws.
                ltbilldisplay.this.progressDialog.dismiss();
                for (int i = 0; i < ltbilldisplay.this.dataSet.getPropertyCount(); i++) {
                    Object property = ltbilldisplay.this.dataSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject soapElement = (SoapObject) property;
                        // Row 0 also fills tv5 with the tariff code that row 3 reads back. The
                        // loop visits rows in order, so row 0 always comes before row 3.
                        if (i == 0) {
                            ltbilldisplay.this.tvZnDc.setText(soapElement.getProperty("DIVTXT").toString());
                            // Name and three address parts joined with ", ", then every
                            // "anyType{}" text is removed from the joined string. The separators
                            // stay, so an empty part leaves ", , ".
                            ltbilldisplay.this.tv4.setText((soapElement.getProperty("BP_NAME").toString() + ", " + soapElement.getProperty("ADD1").toString() + ", " + soapElement.getProperty("ADD2").toString() + ", " + soapElement.getProperty("ADD3").toString()).replace("anyType{}", ""));
                            ltbilldisplay.this.tv2.setText(soapElement.getProperty("BP_NO").toString());
                            ltbilldisplay.this.tv5.setText(soapElement.getProperty("RT_CT").toString());
                            ltbilldisplay.this.tv8.setText(soapElement.getProperty("SD_1").toString().trim());
                            ltbilldisplay.this.tv26.setText(soapElement.getProperty("SD_INT").toString().trim());
                        }
                        if (i == 1) {
                            // Only the first load records the bill month; later month switches
                            // keep the original newest month in billMonth.
                            if (ltbilldisplay.this.loadState == 0) {
                                ltbilldisplay.this.billMonth = soapElement.getProperty("BILL_MNTH").toString().trim();
                            }
                            ltbilldisplay.this.tv1.setText(ltbilldisplay.this.formatMonthLabel(soapElement.getProperty("BILL_MNTH").toString().trim()));
                            // Due dates are read as "yyyy-MM-dd…" by fixed positions and
                            // reordered. For example, "2024-03-15T00:00:00" becomes "15/03/2024".
                            // A value shorter than 10 characters throws and ends the whole method
                            // in the catch.
                            String chequeDueDay = soapElement.getProperty("DUEDT_CHQ").toString().substring(8, 10);
                            String chequeDueMonth = soapElement.getProperty("DUEDT_CHQ").toString().substring(5, 7);
                            String chequeDueYear = soapElement.getProperty("DUEDT_CHQ").toString().substring(0, 4);
                            ltbilldisplay.this.tv35.setText(chequeDueDay + "/" + chequeDueMonth + "/" + chequeDueYear);
                            String cashDueDay = soapElement.getProperty("DUE_DT").toString().substring(8, 10);
                            String cashDueMonth = soapElement.getProperty("DUE_DT").toString().substring(5, 7);
                            String cashDueYear = soapElement.getProperty("DUE_DT").toString().substring(0, 4);
                            ltbilldisplay.this.tv36.setText(cashDueDay + "/" + cashDueMonth + "/" + cashDueYear);
                        }
                        if (i == 2) {
                            // Contracted load: the trimmed CON_LD, a space, then CON_LOAD
                            // untrimmed.
                            ltbilldisplay.this.tv7.setText(soapElement.getProperty("CON_LD").toString().trim() + " " + soapElement.getProperty("CON_LOAD").toString());
                            ltbilldisplay.this.tv11.setText(soapElement.getProperty("CR_RD").toString().trim());
                            ltbilldisplay.this.tv12.setText(soapElement.getProperty("PR_RD").toString().trim());
                            ltbilldisplay.this.tv13.setText(soapElement.getProperty("CONS").toString().trim());
                            ltbilldisplay.this.tv14.setText(soapElement.getProperty("PF").toString().trim());
                            ltbilldisplay.this.tv15.setText(soapElement.getProperty("MD").toString().trim());
                            ltbilldisplay.this.tv6.setText(soapElement.getProperty("PURPOSE").toString().trim());
                            ltbilldisplay.this.tv16.setText(soapElement.getProperty("BILLING_TYPE").toString().trim());
                            ltbilldisplay.this.tv10.setText(soapElement.getProperty("MF").toString().trim());
                            ltbilldisplay.this.tv9.setText(soapElement.getProperty("AVRG_QTY").toString().trim());
                        }
                        if (i == 3) {
                            ltbilldisplay.this.tv17.setText(soapElement.getProperty("FIX_CH_1").toString().trim());
                            ltbilldisplay.this.tv18.setText(soapElement.getProperty("EC_1").toString().trim());
                            ltbilldisplay.this.tv19.setText(soapElement.getProperty("ED_1").toString().trim());
                            ltbilldisplay.this.tv20.setText(soapElement.getProperty("CESS_1").toString().trim());
                            ltbilldisplay.this.tv21.setText(soapElement.getProperty("MTR_1").toString().trim());
                            ltbilldisplay.this.tv22.setText(soapElement.getProperty("WTCS_1").toString().trim());
                            // Tariff codes with "SR" at positions 6-7 get the state rebate row
                            if (ltbilldisplay.this.tv5.getText().toString().substring(6, 8).equals("SR")) {
                                // Rebate branch: the special-concession field shows SG400U_50PR,
                                // and tv37 repeats that amount with every "-" removed (for example
                                // "-250.00" becomes "250.00") inside a Hindi sentence, with both
                                // rebate rows made visible. Otherwise REB_1 is shown, tv37 is
                                // emptied and both rows are GONE. If tv5 holds fewer than 8
                                // characters, the substring check throws and the catch runs.
                                ltbilldisplay.this.tv23.setText(soapElement.getProperty("SG400U_50PR").toString().trim());
                                ltbilldisplay.this.tv37.setText("इस माह बिजली बिल हाफ योजना अंतर्गत राज्य शासन से प्राप्त छूट रु. " + soapElement.getProperty("SG400U_50PR").toString().trim().replace("-", "") + " ");
                                ltbilldisplay.this.llSgReb.setVisibility(View.VISIBLE);
                                ltbilldisplay.this.llSgRebSpace.setVisibility(View.VISIBLE);
                            } else {
                                ltbilldisplay.this.tv23.setText(soapElement.getProperty("REB_1").toString().trim());
                                ltbilldisplay.this.tv37.setText("");
                                ltbilldisplay.this.llSgReb.setVisibility(View.GONE);
                                ltbilldisplay.this.llSgRebSpace.setVisibility(View.GONE);
                            }
                            ltbilldisplay.this.tv24.setText(soapElement.getProperty("ADJ_DMD_1").toString().trim());
                            ltbilldisplay.this.tv25.setText(soapElement.getProperty("ASD_1").toString().trim());
                            ltbilldisplay.this.tv27.setText(soapElement.getProperty("FCA_1").toString().trim());
                            ltbilldisplay.this.tv30.setText(soapElement.getProperty("PRE_ARR_1").toString().trim());
                            ltbilldisplay.this.tv32.setText(soapElement.getProperty("MIS_1").toString().trim());
                            // Net and gross amounts are shown as whole sentences with Hindi
                            // prefixes and a trailing rupee word, not as bare numbers.
                            ltbilldisplay.this.tv33.setText("  शुद्ध देयक : " + soapElement.getProperty("TOT_BILL_1").toString().trim() + " रु.  ");
                            ltbilldisplay.this.tv34.setText("  सकल देयक : " + soapElement.getProperty("AMT").toString().trim() + " रु.  ");
                            ltbilldisplay.this.tv32.setText(soapElement.getProperty("MIS_1").toString().trim());
                            ltbilldisplay.this.tv28.setText(soapElement.getProperty("NET_BILL").toString().trim());
                        }
                        if (i == 4) {
                            // PD1 is reordered into dd/MM/yyyy the same way as the due dates, and
                            // shown after the amount PA1.
                            String lastPayDay = soapElement.getProperty("PD1").toString().substring(8, 10);
                            String lastPayMonth = soapElement.getProperty("PD1").toString().substring(5, 7);
                            String lastPayYear = soapElement.getProperty("PD1").toString().substring(0, 4);
                            ltbilldisplay.this.tv3.setText(soapElement.getProperty("PA1").toString().trim() + " रु., दिनांक - " + lastPayDay + "/" + lastPayMonth + "/" + lastPayYear);
                        }
                        if (i == 7) {
                            // Contact fields drop "anyType{}" and every "-", so "12-34" is shown
                            // as "1234".
                            ltbilldisplay.this.tv38.setText(soapElement.getProperty("DCPHONE").toString().trim().replace("anyType{}", "").replace("-", ""));
                            ltbilldisplay.this.tv39.setText(soapElement.getProperty("JENAME").toString().trim().replace("anyType{}", "").replace("-", ""));
                            ltbilldisplay.this.tv40.setText(soapElement.getProperty("AENAME").toString().trim().replace("anyType{}", "").replace("-", ""));
                            ltbilldisplay.this.tv41.setText(soapElement.getProperty("JEPHONE").toString().trim().replace("anyType{}", "").replace("-", ""));
                            ltbilldisplay.this.tv42.setText(soapElement.getProperty("AEPHONE").toString().trim().replace("anyType{}", "").replace("-", ""));
                        }
                    }
                }
                // First successful load: builds the 24-month list from the recorded bill month.
                if (ltbilldisplay.this.loadState == 0) {
                    ltbilldisplay.this.fillMonthSpinner(ltbilldisplay.this.billMonth);
                }
                // Set after the list is filled, so a load that throws earlier keeps loadState 0,
                // and the next load that completes records the month and builds the list.
                ltbilldisplay.this.loadState = 1;
                // Starts after every bill load that completes without an exception, including each
                // month switch. It runs without a progress dialog.
                new RebateTask().execute();
            } catch (Exception e) {
                // Reached for any failure in the parsing above, including a null dataSet after a
                // failed call. Whatever views were filled before the exception keep their values.
                ltbilldisplay.this.progressDialog.dismiss();
                Toast.makeText(ltbilldisplay.this, ltbilldisplay.this.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the cumulative rebate for bpNo and shows or hides the llSgRebTill row. Its reply
     * replaces dataSet, so the bill rows are no longer held once it finishes.
     */
    public final class RebateTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url = ltbilldisplay.this.getString(R.string.wsdl_url_SY);
            String namespace = ltbilldisplay.this.getString(R.string.namespace_SY);
            String soapAction = ltbilldisplay.this.getString(R.string.namespace_SY) + "MA_cons_dataset";
            SoapObject request = new SoapObject(namespace, "MA_cons_dataset");
            // Seconds-precision timestamp, passed with "|" to RequestUtil.appendTimestamp. The
            // plain text is the request name, "|", bpNo, "|", the key resource, what that helper
            // appends, and bpNo again. Unlike the bill request, there is no month field.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            StringBuilder builder = new StringBuilder("ZBAPI_HALF_BIJLIBILL_YOJNA_DTL|");
            builder.append(ltbilldisplay.this.bpNo);
            builder.append("|");
            builder.append(ltbilldisplay.this.getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(builder, "|", simpleDateFormat, date);
            String plainText = builder.append(ltbilldisplay.this.bpNo).toString();
            String encrypted = "";
            try {
                // AES/CBC with the first 16 key bytes used as both key and IV
                String keyString = ltbilldisplay.this.getString(R.string.encr_decr_android);
                byte[] bytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyStringBytes = keyString.getBytes("UTF-8");
                System.arraycopy(keyStringBytes, 0, keyBytes, 0, Math.min(keyStringBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT);
            } catch (Exception e) {
            }
            // Same envelope, transport and response path as BillDataTask. A failure only logs and
            // leaves dataSet as it was before this call.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                ltbilldisplay.this.dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // The bound leaves out the last property. Each SoapObject row visited overwrites
                // the same text, so the last visited row decides what is shown. With fewer than
                // two properties the loop body never runs and the row keeps its previous state.
                for (int i = 0; i < ltbilldisplay.this.dataSet.getPropertyCount() - 1; i++) {
                    Object property = ltbilldisplay.this.dataSet.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject soapElement = (SoapObject) property;
                        // The total rebate is reported as a negative amount
                        if (soapElement.getProperty("EX_ZHALFBILLRBT").toString().trim().contains("-")) {
                            // A value containing "-" is shown with all hyphens removed: "-1200"
                            // becomes "1200". A value without "-" hides the row.
                            ltbilldisplay.this.tvTotalRebate.setText("योजना शुरू होने से लेकर अभी तक कुल छूट का लाभ रु. " + soapElement.getProperty("EX_ZHALFBILLRBT").toString().replace("-", ""));
                            ltbilldisplay.this.llSgRebTill.setVisibility(View.VISIBLE);
                        } else {
                            ltbilldisplay.this.tvTotalRebate.setText("");
                            ltbilldisplay.this.llSgRebTill.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // A null dataSet or a missing EX_ZHALFBILLRBT property clears and hides the rebate
                // row.
                ltbilldisplay.this.tvTotalRebate.setText("");
                ltbilldisplay.this.llSgRebTill.setVisibility(View.GONE);
            }
        }
    }

    /** Turns a "yyyy/MM..." date into a label like "Jan-24". */
    public final String formatMonthLabel(String date) {
        // Only the month at positions 5-6 and the year digits at 2-3 are read, so any separator
        // works. Both "2024/03" and "2024-03-15" give "Mar-24". A month outside "01"-"12" gives
        // "", and input shorter than 7 characters throws.
        String month = date.substring(5, 7);
        switch (month) {
            case "01":
                return "Jan-" + date.substring(2, 4);
            case "02":
                return "Feb-" + date.substring(2, 4);
            case "03":
                return "Mar-" + date.substring(2, 4);
            case "04":
                return "Apr-" + date.substring(2, 4);
            case "05":
                return "May-" + date.substring(2, 4);
            case "06":
                return "Jun-" + date.substring(2, 4);
            case "07":
                return "Jul-" + date.substring(2, 4);
            case "08":
                return "Aug-" + date.substring(2, 4);
            case "09":
                return "Sep-" + date.substring(2, 4);
            case "10":
                return "Oct-" + date.substring(2, 4);
            case "11":
                return "Nov-" + date.substring(2, 4);
            case "12":
                return "Dec-" + date.substring(2, 4);
            default:
                return "";
        }
    }

    /** Fills the spinner with the given bill month and the 23 months before it. */
    public final void fillMonthSpinner(String latestMonth) {
        this.monthList.clear();
        try {
            // latestMonth is read as year at positions 0-3 and month at 5-6, then parsed as the
            // first of that month, so the day never affects the stepping. A parse or substring
            // failure is swallowed: the list keeps the entries added so far, possibly none, and
            // the adapter is still set.
            Date firstOfMonth = new SimpleDateFormat("dd/MM/yyyy").parse("01/" + latestMonth.substring(5, 7) + "/" + latestMonth.substring(0, 4));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(firstOfMonth);
            // Adding zero months leaves the date unchanged, so the first entry is the newest bill
            // month itself.
            calendar.add(Calendar.MONTH, 0);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            // Each step moves back one month, with the Calendar rolling the year. Starting from
            // "2024/02", the list runs "Feb-24", "Jan-24", "Dec-23", … and ends at "Mar-22", 24
            // entries in all.
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
            calendar.add(Calendar.MONTH, -1);
            this.monthList.add(formatMonthLabel(formatYearMonth(calendar)));
        } catch (Exception e) {
        }
        // Set even after a parse failure. The spinner's first item is the newest month, matching
        // the bill loaded first.
        this.spBillMonthList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.monthList));
    }
}
