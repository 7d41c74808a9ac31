/*
 * Shows a consumer's bill-payment history as a table of up to 24 date and amount rows plus a bar
 * chart of at most six of them. onCreate checks the stored session, reads the bp_no extra, blanks
 * every row and the chart, shows a spinner that cannot be cancelled and starts LoadHistoryTask.
 * The task's background step builds a pipe-joined request, encrypts it with AES, Base64-encodes
 * it, calls the SOAP method and keeps the NewDataSet node in soapResult. Its UI-thread step walks
 * that node into the rows, collects chartEntries and chartLabels, then calls drawChart. The fields
 * carry state between these steps, so the order onCreate, doInBackground, onPostExecute, drawChart
 * must hold.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Must be started with an Intent carrying the string extra bp_no; clk_home and clk_back are its
 * navigation handlers.
 */
public class payhistory extends androidx.appcompat.app.AppCompatActivity {

    public TextView titleView;
    public TextView serialNoLabel;
    public TextView dateLabel;
    public TextView amountLabel;
    /**
     * Row n of the table is the pair payDateN and payAmountN; rows 1 to 6 also feed the chart,
     * while rows 7 to 24 appear only in the table.
     */
    public TextView payDate1;
    public TextView payAmount1;
    public TextView payDate2;
    public TextView payAmount2;
    public TextView payDate3;
    public TextView payAmount3;
    public TextView payDate4;
    public TextView payAmount4;
    public TextView payDate5;
    public TextView payAmount5;
    public TextView payDate6;
    public TextView payAmount6;
    public TextView payDate7;
    public TextView payAmount7;
    public TextView payDate8;
    public TextView payAmount8;
    public TextView payDate9;
    public TextView payAmount9;
    public TextView payDate10;
    public TextView payAmount10;
    public TextView payDate11;
    public TextView payAmount11;
    public TextView payDate12;
    public TextView payAmount12;
    public TextView payDate13;
    public TextView payAmount13;
    public TextView payDate14;
    public TextView payAmount14;
    public TextView payDate15;
    public TextView payAmount15;
    public TextView payDate16;
    public TextView payAmount16;
    public TextView payDate17;
    public TextView payAmount17;
    public TextView payDate18;
    public TextView payAmount18;
    public TextView payDate19;
    public TextView payAmount19;
    public TextView payDate20;
    public TextView payAmount20;
    public TextView payDate21;
    public TextView payAmount21;
    public TextView payDate22;
    public TextView payAmount22;
    public TextView payDate23;
    public TextView payAmount23;
    public TextView payDate24;
    public TextView payAmount24;
    /**
     * Filled only by drawChart, after onPostExecute has built chartEntries and chartLabels.
     */
    public BarChart chart;

    public SessionPrefs session;

    /**
     * Both are set in onCreate before the task starts; errorMessage is the only feedback shown for
     * any failure in onPostExecute.
     */
    public String waitMessage;
    public String errorMessage;
    public ProgressDialog progressDialog;
    /**
     * Read on the background thread when the request is built. It is assigned in onCreate before
     * execute(), so the task sees the final value.
     */
    public String bpNo = "";
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs in that order, so
     * the write is visible. It stays null when the call or the walk down the response fails, and
     * onPostExecute then throws into its catch and shows errorMessage.
     */
    public SoapObject soapResult;
    /**
     * Rebuilt on every onPostExecute. Entries and labels pair up by position: the k-th bar gets
     * the k-th label.
     */
    public ArrayList<BarEntry> chartEntries;
    public ArrayList<String> chartLabels;


    /**
     * All views are looked up before the session check because the else branch writes to every one
     * of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payhistory);

        titleView = findViewById(R.id.tvtitle);

        serialNoLabel = findViewById(R.id.tvlblsrno);
        dateLabel = findViewById(R.id.tvlbldate);
        amountLabel = findViewById(R.id.tvlblpaymentamt);

        payDate1 = findViewById(R.id.tvpaydt1);
        payAmount1 = findViewById(R.id.tvpayamt1);

        payDate2 = findViewById(R.id.tvpaydt2);
        payAmount2 = findViewById(R.id.tvpayamt2);

        payDate3 = findViewById(R.id.tvpaydt3);
        payAmount3 = findViewById(R.id.tvpayamt3);

        payDate4 = findViewById(R.id.tvpaydt4);
        payAmount4 = findViewById(R.id.tvpayamt4);

        payDate5 = findViewById(R.id.tvpaydt5);
        payAmount5 = findViewById(R.id.tvpayamt5);

        payDate6 = findViewById(R.id.tvpaydt6);
        payAmount6 = findViewById(R.id.tvpayamt6);

        payDate7 = findViewById(R.id.tvpaydt7);
        payAmount7 = findViewById(R.id.tvpayamt7);

        payDate8 = findViewById(R.id.tvpaydt8);
        payAmount8 = findViewById(R.id.tvpayamt8);

        payDate9 = findViewById(R.id.tvpaydt9);
        payAmount9 = findViewById(R.id.tvpayamt9);

        payDate10 = findViewById(R.id.tvpaydt10);
        payAmount10 = findViewById(R.id.tvpayamt10);

        payDate11 = findViewById(R.id.tvpaydt11);
        payAmount11 = findViewById(R.id.tvpayamt11);

        payDate12 = findViewById(R.id.tvpaydt12);
        payAmount12 = findViewById(R.id.tvpayamt12);

        payDate13 = findViewById(R.id.tvpaydt13);
        payAmount13 = findViewById(R.id.tvpayamt13);

        payDate14 = findViewById(R.id.tvpaydt14);
        payAmount14 = findViewById(R.id.tvpayamt14);

        payDate15 = findViewById(R.id.tvpaydt15);
        payAmount15 = findViewById(R.id.tvpayamt15);

        payDate16 = findViewById(R.id.tvpaydt16);
        payAmount16 = findViewById(R.id.tvpayamt16);

        payDate17 = findViewById(R.id.tvpaydt17);
        payAmount17 = findViewById(R.id.tvpayamt17);

        payDate18 = findViewById(R.id.tvpaydt18);
        payAmount18 = findViewById(R.id.tvpayamt18);

        payDate19 = findViewById(R.id.tvpaydt19);
        payAmount19 = findViewById(R.id.tvpayamt19);

        payDate20 = findViewById(R.id.tvpaydt20);
        payAmount20 = findViewById(R.id.tvpayamt20);

        payDate21 = findViewById(R.id.tvpaydt21);
        payAmount21 = findViewById(R.id.tvpayamt21);

        payDate22 = findViewById(R.id.tvpaydt22);
        payAmount22 = findViewById(R.id.tvpayamt22);

        payDate23 = findViewById(R.id.tvpaydt23);
        payAmount23 = findViewById(R.id.tvpayamt23);

        payDate24 = findViewById(R.id.tvpaydt24);
        payAmount24 = findViewById(R.id.tvpayamt24);

        chart = findViewById(R.id.chart1);

        session = new SessionPrefs(this);

        // Fixed Devanagari UI strings are set in code here rather than in the layout.
        titleView.setText(" \u092c\u093f\u0932 \u092d\u0941\u0917\u0924\u093e\u0928 \u0935\u093f\u0935\u0930\u0923 ");
        serialNoLabel.setText("\u0915\u094d\u0930.");
        dateLabel.setText("\u092d\u0941\u0917\u0924\u093e\u0928 \u0926\u093f\u0928\u093e\u0901\u0915");
        amountLabel.setText("\u092d\u0941\u0917\u0924\u093e\u0928 \u0930\u093e\u0936\u093f (\u0930\u0941.)");
        waitMessage = "\u0915\u0943\u092a\u092f\u093e \u092a\u094d\u0930\u0924\u0940\u0915\u094d\u0937\u093e \u0915\u0930\u0947\u0902...";
        errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";

        // An empty stored username sends the user to splashactivity with CLEAR_TOP and finishes
        // this screen, so no request is made. getUsername must not return null, since equals is
        // called on it.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(payhistory.this, splashactivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            // getExtras returns null when the Intent has no extras, so starting this screen
            // without bp_no throws here.
            bpNo = extras.getString("bp_no");

            // Starts as null so a failed call leaves nothing for onPostExecute to read.
            soapResult = null;

            // Every row is blanked first; rows the response never reaches stay empty.
            payDate1.setText("");
            payAmount1.setText("");

            payDate2.setText("");
            payAmount2.setText("");

            payDate3.setText("");
            payAmount3.setText("");

            payDate4.setText("");
            payAmount4.setText("");

            payDate5.setText("");
            payAmount5.setText("");

            payDate6.setText("");
            payAmount6.setText("");

            payDate7.setText("");
            payAmount7.setText("");

            payDate8.setText("");
            payAmount8.setText("");

            payDate9.setText("");
            payAmount9.setText("");

            payDate10.setText("");
            payAmount10.setText("");

            payDate11.setText("");
            payAmount11.setText("");

            payDate12.setText("");
            payAmount12.setText("");

            payDate13.setText("");
            payAmount13.setText("");

            payDate14.setText("");
            payAmount14.setText("");

            payDate15.setText("");
            payAmount15.setText("");

            payDate16.setText("");
            payAmount16.setText("");

            payDate17.setText("");
            payAmount17.setText("");

            payDate18.setText("");
            payAmount18.setText("");

            payDate19.setText("");
            payAmount19.setText("");

            payDate20.setText("");
            payAmount20.setText("");

            payDate21.setText("");
            payAmount21.setText("");

            payDate22.setText("");
            payAmount22.setText("");

            payDate23.setText("");
            payAmount23.setText("");

            payDate24.setText("");
            payAmount24.setText("");

            chart.invalidate();
            // Reset the chart's previous state before loading new data
            chart.clear();
            chart.invalidate();

            // The spinner blocks the screen until onPostExecute dismisses it, on both the success
            // path and the error path.
            progressDialog = new ProgressDialog(payhistory.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new LoadHistoryTask().execute();
        }
    }

    /**
     * Inner task that reads and writes the activity's fields directly. Its parameters and return
     * value are unused; all output travels through soapResult.
     */
    public final class LoadHistoryTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object[] param) {

            // The endpoint, namespace and key come from string resources; the SOAPAction is the
            // namespace followed by the method name.
            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String method = "MA_cons_dataset";
            String soapAction = getString(R.string.namespace_SY) + method;
            SoapObject request = new SoapObject(namespace, method);
            // Gives a 14-digit day, month, year, hour, minute, second stamp with no separators, in
            // the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date currentDate = new Date();
            // Five pipe-separated fields: a fixed function name, bpNo, the seckey_ma resource, the
            // timestamp, then bpNo again. For bpNo "B1" the shape is
            // "ZBAPI_ISU_WEBPAYMENT_LT|B1|<key>|<14 digits>|B1".
            String requestString = "ZBAPI_ISU_WEBPAYMENT_LT" + "|" + bpNo + "|" + getString(R.string.seckey_ma) + "|" + sdf.format(currentDate) + "|" + bpNo;

            String encryptedRequest = "";

            try {
                String key = getString(R.string.encr_decr_android);
                byte[] inputBytes = requestString.getBytes("UTF-8");
                // AES-128 needs exactly 16 key bytes. A shorter key is padded with zero bytes at
                // the end and a longer one is cut: a 10-byte key leaves bytes 10 to 15 at zero,
                // and a 24-byte key keeps only its first 16 bytes.
                byte[] keyBytes = new byte[16];
                byte[] providedKeyBytes = key.getBytes("UTF-8");
                System.arraycopy(providedKeyBytes, 0, keyBytes, 0, Math.min(providedKeyBytes.length, 16));
                // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes: a
                // 45-byte request becomes 48 bytes, and one of exactly 48 bytes becomes 64.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                // The key bytes also serve as the IV
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encryptedBytes = cipher.doFinal(inputBytes);
                // Android's Base64.DEFAULT inserts line breaks into longer output, so the text
                // sent may contain newlines.
                encryptedRequest = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            // The request and the encrypted text go to RequestUtil.buildEnvelope under the
            // property name cons_string.
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);

            // Turns on ksoap2's .NET-compatible encoding, and bodyOut is set to the same request
            // object.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            try {
                // A blocking network call, which is allowed here because doInBackground runs off
                // the main thread.
                androidHttpTransport.call(soapAction, soapEnvelope);
                // The data set is expected three levels down: the first child of the body, that
                // child's second child, then the NewDataSet element. Any failed cast or missing
                // child throws, is logged, and leaves soapResult null.
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;
                SoapObject response1 = (SoapObject) response.getProperty(0);
                SoapObject response2 = (SoapObject) response1.getProperty(1);
                soapResult = (SoapObject) response2.getProperty("NewDataSet");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the UI thread. The spinner is dismissed before anything else so it closes
            // even when parsing succeeds.
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                SoapObject detailTable;

                chartEntries = new ArrayList<>();
                chartLabels = new ArrayList<>();

                int i = 1;
                // Rows are read from the end; the row index is also the display slot
                int slot = soapResult.getPropertyCount() - 2;
                // The first bar added lands at x = 0.5, the next at 1.5, and so on, so the bars
                // sit midway between whole-number grid lines.
                float barX = -0.5f;
                for (i = 1; i < soapResult.getPropertyCount(); i++) {
                    Object property = soapResult.getProperty(slot);

                    // A child that is not a SoapObject does not decrement slot, so every later
                    // iteration reads the same index again.
                    if (property instanceof SoapObject) {
                        detailTable = (SoapObject) property;
                        // Empty elements arrive as the text anyType{}, which becomes "" for the
                        // date and "0" for the amount. The label is the first five characters of
                        // dd/MM/yyyy, that is dd/MM.
                        if (slot == 1) {
                            barX = barX + 1f;
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");

                            payDate1.setText(formatDate(paidDate));
                            // Removes every ".00": "1500.00" becomes "1500", while "1500.50" is
                            // kept and later parses as 1500.5.
                            payAmount1.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));

                            // The amount is parsed back from the view's text. A non-numeric value
                            // throws NumberFormatException: the catch shows errorMessage, rows
                            // already filled stay visible and the chart is not drawn.
                            chartEntries.add(new BarEntry(barX, Float.parseFloat(payAmount1.getText().toString().trim())));
                            chartLabels.add(payDate1.getText().toString().substring(0, 5));
                        }
                        // Because slot counts down, slot 6 is handled first and gets the bar at x
                        // = 0.5, and slot 1 gets x = 5.5. For N=5 only slots 3, 2 and 1 are
                        // reached, giving bars at 0.5, 1.5 and 2.5.
                        if (slot == 2) {
                            barX = barX + 1f;
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate2.setText(formatDate(paidDate));
                            payAmount2.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                            chartEntries.add(new BarEntry(barX, Float.parseFloat(payAmount2.getText().toString().trim())));
                            chartLabels.add(payDate2.getText().toString().substring(0, 5));
                        }
                        if (slot == 3) {
                            barX = barX + 1f;
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate3.setText(formatDate(paidDate));
                            payAmount3.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                            chartEntries.add(new BarEntry(barX, Float.parseFloat(payAmount3.getText().toString().trim())));
                            chartLabels.add(payDate3.getText().toString().substring(0, 5));
                        }
                        if (slot == 4) {
                            barX = barX + 1f;
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate4.setText(formatDate(paidDate));
                            payAmount4.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                            chartEntries.add(new BarEntry(barX, Float.parseFloat(payAmount4.getText().toString().trim())));
                            chartLabels.add(payDate4.getText().toString().substring(0, 5));
                        }
                        if (slot == 5) {
                            barX = barX + 1f;
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate5.setText(formatDate(paidDate));
                            payAmount5.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                            chartEntries.add(new BarEntry(barX, Float.parseFloat(payAmount5.getText().toString().trim())));
                            chartLabels.add(payDate5.getText().toString().substring(0, 5));
                        }
                        if (slot == 6) {
                            barX = barX + 1f;
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate6.setText(formatDate(paidDate));
                            payAmount6.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                            chartEntries.add(new BarEntry(barX, Float.parseFloat(payAmount6.getText().toString().trim())));
                            chartLabels.add(payDate6.getText().toString().substring(0, 5));
                        }
                        // Rows 7 and above only fill the table; they add no bar and do not move
                        // barX.
                        if (slot == 7) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate7.setText(formatDate(paidDate));
                            payAmount7.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 8) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate8.setText(formatDate(paidDate));
                            payAmount8.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));

                        }
                        if (slot == 9) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate9.setText(formatDate(paidDate));
                            payAmount9.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 10) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate10.setText(formatDate(paidDate));
                            payAmount10.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 11) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate11.setText(formatDate(paidDate));
                            payAmount11.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 12) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate12.setText(formatDate(paidDate));
                            payAmount12.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 13) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate13.setText(formatDate(paidDate));
                            payAmount13.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 14) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate14.setText(formatDate(paidDate));
                            payAmount14.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 15) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate15.setText(formatDate(paidDate));
                            payAmount15.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 16) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate16.setText(formatDate(paidDate));
                            payAmount16.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 17) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate17.setText(formatDate(paidDate));
                            payAmount17.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 18) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate18.setText(formatDate(paidDate));
                            payAmount18.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 19) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate19.setText(formatDate(paidDate));
                            payAmount19.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 20) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate20.setText(formatDate(paidDate));
                            payAmount20.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 21) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate21.setText(formatDate(paidDate));
                            payAmount21.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 22) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate22.setText(formatDate(paidDate));
                            payAmount22.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 23) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate23.setText(formatDate(paidDate));
                            payAmount23.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        if (slot == 24) {
                            String paidDate = detailTable.getProperty("LVMONTH").toString().trim().replace("anyType{}", "");
                            payDate24.setText(formatDate(paidDate));
                            payAmount24.setText(detailTable.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00",""));
                        }
                        // Decremented only after a SoapObject child, which keeps slot matched to
                        // the child index read on the next pass.
                        slot--;
                    }

                }
                // Reached only when the whole loop finishes without throwing.
                drawChart();

            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(payhistory.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Draws one bar data set from chartEntries and chartLabels, so it must run after onPostExecute
     * has filled both lists.
     */
    public void drawChart() {
        BarDataSet set1;

        set1 = new BarDataSet(chartEntries, "बिल पेमेंट पैटर्न");
        set1.setColors(ColorTemplate.COLORFUL_COLORS);
        set1.setValueTextSize(14f);

        BarData data = new BarData(set1);
        // With bars centred on half units, a width of 0.8 makes the bar at 0.5 span 0.1 to 0.9,
        // leaving a 0.2 gap between neighbours.
        data.setBarWidth(0.8f);

        chart.setData(data);
        chart.notifyDataSetChanged();
        chart.getDescription().setText("");
        XAxis xAxis = chart.getXAxis();
        // The x-axis takes its labels by position from chartLabels, the list built in the same
        // order as the bars.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(chartLabels));
        // The left axis starts at zero, so bar heights compare from a common base.
        chart.getAxisLeft().setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(0f);
        xAxis.setDrawGridLines(true);
        xAxis.setGranularityEnabled(true);
        // Centred labels fall between grid lines, where the half-unit bars are.
        xAxis.setCenterAxisLabels(true);
        // The x range is fixed at 0 to 6, which fits six bars at 0.5 to 5.5; with fewer bars the
        // right side stays empty.
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setAxisMaximum(6f);

    }

    /**
     * Takes characters 0 to 3 as year, 5 to 6 as month and 8 to 9 as day, and ignores characters 4
     * and 7. For example "abcd-ef-gh" becomes "gh/ef/abcd". Input shorter than 10 characters, such
     * as the "" produced for an empty LVMONTH, throws StringIndexOutOfBoundsException.
     */
    public static String formatDate(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);
        return day + "/" + month + "/" + year;
    }

    /**
     * Public with a View parameter so it can serve as a click handler. CLEAR_TOP finishes any
     * activities above an existing cons_profile in the task; this screen is not finished directly.
     */
    public void clk_home(View v) {
        Intent intent = new Intent(payhistory.this, cons_profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Closes this screen and returns to whatever started it.
     */
    public void clk_back(View v) {
        finish();
    }
}
